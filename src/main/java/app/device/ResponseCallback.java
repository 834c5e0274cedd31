/*
 * Outcome of AppContext.request: the response body on success, error text otherwise.
 */
package app.device;

public interface ResponseCallback {
    void onSuccess(String response);

    void onError(String error);
}
