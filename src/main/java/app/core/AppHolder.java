package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppHolder {
    /**
     * Set by MpsdkApi.init to the application context. It is null before that, so everything
     * reading it needs init first.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * True when the package is installed and was first installed after clickTime (ms).
     */
    public static boolean isInstalledAfterClick(String pkg, long clickTime) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            // Strictly later: an install in the same millisecond as the click does not count.
            return info.firstInstallTime > clickTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
