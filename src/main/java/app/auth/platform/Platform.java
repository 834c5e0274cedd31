/*
 * Login platforms, each carrying the text key that AuthManager.login takes.
 */
package app.auth.platform;

public enum Platform {
    WX("WX"),
    ALIPAY("ALIPAY");

    public final String value;

    Platform(String value) {
        this.value = value;
    }
}
