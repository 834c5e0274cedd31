/*
 * Gathers device identifiers and environment facts: Android ID, IMEI, MEID, Wi-Fi MAC address, SIM
 * state, VPN interfaces and CPU ABI. Most getters catch their own failures and return a fallback,
 * such as an empty string or false, instead of throwing. The no-argument variants take their
 * Context from AppHolder.getContext(). getMacAddressFromContext picks a MAC source by API level.
 * Below M it uses WifiManager, on M the wlan0 sysfs file, and on N and later the first non-empty
 * of three interface-based helpers.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import app.core.AppHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtils {

    /**
     * A thrown exception or a null from Settings both end as an empty string, so callers never get
     * null here.
     */
    public static String getAndroidId(Context context) {
        String result = "";
        try {
            result = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Any throw from the AppHolder context lookup also ends as an empty string.
     */
    public static String getAndroidIdFromApp() {
        String result = "";
        try {
            result = getAndroidId(AppHolder.getContext());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Starts busybox ifconfig and reads its output until the first line that contains HWaddr, then
     * cuts the MAC out of that line.
     */
    public static String getMacFromIfconfig() {

        String str = "";
        String macSerial = "";
        try {
            Process process = Runtime.getRuntime().exec("busybox ifconfig");
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The loop stops on readLine's null at end of output, or at the first HWaddr line.
            // That line stays in str and is never appended to macSerial.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    if (str.contains("HWaddr")) {
                        break;
                    }
                    macSerial += str;

                }
            }
            input.close();
            process.destroy();
        } catch (Exception ex) {
            // On failure str takes the lines gathered so far, or an empty string if exec itself
            // threw. These lines never contain HWaddr, so they are returned unchanged.
            str = macSerial;
            ex.printStackTrace();
        }
        if (null != str) {
            if (str.length() > 0) {
                if (str.contains("HWaddr")) {
                    // Example: for "eth0 Link encap:Ethernet HWaddr 00:11:22:33:44:55", the text
                    // after the six letters of HWaddr, trimmed, gives "00:11:22:33:44:55".
                    int indexOf = str.indexOf("HWaddr");
                    // Keeps what follows "HWaddr", without the spaces around it. If no line matched,
                    // str is null at the end of the loop, and null is returned.
                    str = str.substring(indexOf + 6).trim();
                }
            }
        }

        return str;

    }

    /**
     * Any throw, such as a failed context lookup, yields an empty string.
     */
    public static String getMacAddress() {
        String result = "";
        try {
            result = getMacAddressFromContext(AppHolder.getContext());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns the first line of the wlan0 address file as read. It returns an empty string if
     * opening or reading throws, and null if the file has no lines.
     */
    public static String readWlanMacAddress(Context context) {
        String strMacURL = "/sys/class/net/wlan0/address";
        String macSerial = "";
        try {
            FileReader localFileReader = new FileReader(new File(strMacURL));
            BufferedReader br = new BufferedReader(localFileReader);
            macSerial = br.readLine();
            br.close();
        } catch (Exception e) {
            Log.e("DeviceUtils" + "NetInfoManager", "getMacAddress:" + e.toString());
        }
        Log.d("DeviceUtils", "getMacAddress macSerial: " + macSerial);
        return macSerial;
    }

    /**
     * Walks the interfaces in enumeration order and returns the first hardware address found, as
     * uppercase hex pairs joined by colons. It returns null if the interfaces can't be listed or
     * none has an address.
     */
    public static String getMacFromNetworkInterfaces() {
        Enumeration<NetworkInterface> interfaces = null;
        String mac = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (interfaces == null) return null;
        while (interfaces.hasMoreElements()) {
            NetworkInterface nif = interfaces.nextElement();
            try {
                byte[] macBytes = nif.getHardwareAddress();
                // Clearing mac for an interface without an address keeps the loop going, so only a
                // non-null mac ends the search.
                if (macBytes == null || macBytes.length == 0) {
                    mac = null;
                } else {
                    StringBuilder macBuilder = new StringBuilder();
                    // %02X on a byte prints its unsigned two-digit form. Example: bytes 0x0A and
                    // 0xFF (-1) build "0A:FF:", and the trailing colon is then deleted.
                    for (byte b : macBytes) {
                        macBuilder.append(String.format("%02X:", b));
                    }
                    if (macBuilder.length() > 0) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    mac = macBuilder.toString();
                }
                if (mac != null) {
                    break;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * Starts as true, so a failure to read the state (such as a null service) reports the SIM as
     * ready. Only ABSENT or UNKNOWN give false.
     */
    public static boolean isSimReady() {

        boolean result = true;
        try {
            TelephonyManager tm = (TelephonyManager) AppHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tm.getSimState();
            if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                result = false; // 没有SIM卡
            } else {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reports a VPN when any interface that is up and has at least one address is named tun0 or
     * ppp0. Any Throwable yields false.
     */
    public static boolean isVpnUsed() {
        //正常情况下exception不应该为非空，用try catch避免崩溃。
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    Log.d("DeviceUtils", "isVpnUsed() NetworkInterface Name: " + intf.getName());
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads ro.product.cpu.abi through getprop and returns true only when the value contains x86;
     * x86_64 also matches.
     */
    public static boolean isX86Cpu() {
        // 默认ANDROID_ABI是armeabi
        String androidAbi = "armeabi";

        try {
            String ret = null;
            BufferedReader in = null;
            Process pro = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            in = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            ret = in.readLine();
            in.close();
            pro.destroy();
            Log.d("DeviceUtils", "os_cpuabi: " + ret);

            // If getprop prints nothing, readLine returns null and contains throws here. That is
            // caught, so the default stays in place and the result is false. Only the x86 branch
            // changes the returned value.
            if (ret.contains("x86")) {
                // x86架构
                androidAbi = "x86";
            } else if (ret.contains("armeabi-v7a") || ret.contains("arm64-v8a")) {
                // armeabi-v7a架构
                androidAbi = "armeabi-v7a";
            } else {
                // 其它非x86架构
                androidAbi = "armeabi";
            }
        } catch (Exception e) {
        }
        Log.d("DeviceUtils", "CPUABI: " + androidAbi);
        // x86架构为true
        return "x86".equals(androidAbi);
    }

    /**
     * Any throw, including from the AppHolder context lookup, yields an empty string.
     */
    public static String getImei() {
        String result = "";
        try {
            result = getImei(AppHolder.getContext());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns empty on Android Q and later, and when READ_PHONE_STATE is not granted. Otherwise it
     * returns the TelephonyManager device id, with exceptions and null both mapped to an empty
     * string.
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Log.d("DeviceUtils", "imei ");
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DeviceUtils", "getIMEI error");
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    public static String getMacAddressFromContext(Context context) {
        String result = "";
        Log.d("DeviceUtils", "getMac ");

        try {
            String address = "";
            // Below M, a null context, WifiManager or WifiInfo returns an empty string early from
            // inside the try.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (context == null) {
                    address = "";
                    return address;
                }

                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr == null) {
                    address = "";
                    return address;
                }

                WifiInfo info = null;
                try {
                    info = wifiMgr.getConnectionInfo();
                } catch (Exception e) {
                    ;
                }

                if (info == null) {
                    address = "";
                    return address;
                }

                address = info.getMacAddress();
                if (!TextUtils.isEmpty(address)) {
                    address = address.toUpperCase(Locale.ENGLISH);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                address = readWlanMacAddress(context);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return "";
                }

                // The first source that returns a non-empty value wins. The chosen source is then
                // called a second time to get its value, which repeats its probe; for ifconfig
                // that means starting another process.
                if (!TextUtils.isEmpty(getInetMacAddress())) {
                    address = getInetMacAddress();
                } else if (!TextUtils.isEmpty(getMacFromNetworkInterfaces())) {
                    address = getMacFromNetworkInterfaces();
                } else if (!TextUtils.isEmpty(getMacFromIfconfig())) {
                    address = getMacFromIfconfig();
                } else {
                    address = "";
                }
            }

            result = address;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DeviceUtils", "getMac error " + e.getMessage());
        }
        // readWlanMacAddress and WifiInfo.getMacAddress can give null. This check keeps the
        // returned value non-null.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Picks the first non-loopback address whose text has no colon, which excludes IPv6 forms. It
     * then formats that interface's hardware address as uppercase colon-separated hex pairs. If no
     * address matches, inetAddress stays null and the lookup throws inside the outer try, so the
     * result is an empty string.
     */
    public static String getInetMacAddress() {
        String macAddress = "";
        try {
            InetAddress inetAddress = null;
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        inetAddress = inetAddresses.nextElement();
                        // On a match the inner break keeps the address. Otherwise it is reset to
                        // null so the outer check can tell whether this interface matched.
                        if (!inetAddress.isLoopbackAddress() && (inetAddress.getHostAddress().indexOf(":") == -1)) {
                            break;
                        } else {
                            inetAddress = null;
                        }
                    }

                    if (inetAddress != null) {
                        break;
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }

            NetworkInterface byInetAddress = NetworkInterface.getByInetAddress(inetAddress);
            byte[] macBytes = byInetAddress.getHardwareAddress();
            StringBuffer macSb = new StringBuffer();
            for (int i = 0; i < macBytes.length; i++) {
                if (i != 0) {
                    macSb.append(':');
                }
                // Masking with 0xFF gives the unsigned value, and a single hex digit gets a
                // leading zero. Example: byte 0x0A gives "a", then "0a", which is later uppercased
                // to "0A".
                String str = Integer.toHexString(macBytes[i] & 0xFF);
                macSb.append(str.length() == 1 ? 0 + str : str);
            }
            macAddress = macSb.toString().toUpperCase();
        } catch (Exception e) {

        }
        return macAddress;
    }

    /**
     * Returns empty on Android Q and later. Otherwise it tries TelephonyManager.getMeid, then the
     * ril.cdma.meid system property read through reflection on android.os.SystemProperties. Only
     * the four reflection exceptions below are caught.
     */
    @SuppressLint("MissingPermission")
    public static String getMeid(Context context) {
        String meid = "";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If the getDeviceId(int) lookup throws NoSuchMethodException, control jumps to the
            // catch and skips the property fallback, so an empty string is returned.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // 不存在 getDeviceId(int) 时抛出 NoSuchMethodException
                tm.getClass().getMethod("getDeviceId", int.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    meid = tm.getMeid();
                }
            }
            // Also reached without the permission or below O, because meid is still empty in those
            // cases.
            if (TextUtils.isEmpty(meid)) {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method method = systemProperties.getMethod("get", String.class, String.class);
                String cdmaMeid = (String) method.invoke(null, "ril.cdma.meid", "");
                meid = cdmaMeid;
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.d("DeviceUtils", "getMEID1 error");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.d("DeviceUtils", "getMEID2 error");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.d("DeviceUtils", "getMEID3 error");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("DeviceUtils", "getMEID4 error");
        }

        if (meid == null) {
            meid = "";
        }
        return meid;
    }
}
