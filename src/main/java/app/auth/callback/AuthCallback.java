/*
 * Receives a login's outcome: cancel, denial, coded error or auth code.
 */
package app.auth.callback;

public interface AuthCallback {
    void onCancel();

    void onDenied();

    void onError(String code, String message);

    void onAuthCode(String authCode);
}
