/*
 * Keeps one shared MpConfig in a static field for use inside the library. The getters return an
 * empty string while no config is set; otherwise they return the field as stored, which may itself
 * be null.
 */
package app.device;

import androidx.annotation.RestrictTo;

import app.config.MpConfig;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MpConfigHolder {
    public static MpConfig config;

    public static String getGameId() {
        if (MpConfigHolder.c() == null) {
            return "";
        }

        return MpConfigHolder.c().gameId;
    }

    public static String getGamePath() {
        if (MpConfigHolder.c() == null) {
            return "";
        }

        return MpConfigHolder.c().gamePath;
    }

    public static MpConfig c() {
        return config;
    }
}
