/*
 * Hashes the string's bytes in the platform default charset with MD5 and returns 32 uppercase hex
 * digits. It returns null only if MD5 is unavailable.
 */
package app.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件描述：MD5加密工具
 */
public class Md5Utils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();


    /**
     * 字符串转md5
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes());
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The high nibble goes first, shifted and masked into 0..15. Example: byte 0xA5
                // appends "A" then "5".
                sb.append(HEX_DIGITS[(b >> 4) & 0xf]);
                sb.append(HEX_DIGITS[b & 0xf]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
