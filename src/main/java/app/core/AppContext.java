/*
 * Builds SDK server URLs from the static serverUrl and runs GET requests on a new thread, handing
 * the outcome to a ResponseCallback. url produces the address that request fetches, and getContext
 * reads the application context that MpsdkApi.init stores in AppHolder. serverUrl is shared static
 * state, so changing it redirects every later url call.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.device.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppContext {
    /**
     * The SDK server's base address; a run on this machine points it at the stand-in.
     */
    public static String serverUrl = "https://report.example";

    public static Context getContext() {
        return AppHolder.getContext();
    }

    /**
     * The server's address for path, with each name-value pair as an encoded query parameter.
     */
    public static String url(String path, String... pairs) {
        // The fixed version parameter comes first, so each pair below is added with a leading
        // ampersand.
        StringBuffer buffer = new StringBuffer(serverUrl).append(path).append("?version=v1");
        // pairs are read two at a time as name then value, and an odd count throws
        // ArrayIndexOutOfBoundsException. Names go in as given and only values are encoded. For
        // example, url("/a", "code", "x y") gives serverUrl + "/a?version=v1&code=x%20y".
        for (int i = 0; i < pairs.length; i += 2) {
            buffer.append("&").append(pairs[i]).append("=").append(Uri.encode(pairs[i + 1]));
        }
        return buffer.toString();
    }

    /**
     * HTTP GET off the main thread; the body goes to onSuccess, a failure to onError, both on the
     * main thread.
     */
    public static void request(final String url, final ResponseCallback callback) {
        // The handler is bound to the main looper here, so the callback lands on the main thread
        // whichever thread called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int code = conn.getResponseCode();
                    // Status 400 and up is read from the error stream, which can be null; the loop
                    // guard then leaves the text empty.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while (in != null && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    conn.disconnect();
                    if (code < 400) {
                        body = out.toString("UTF-8");
                    } else {
                        // A 404 with body "nf" becomes the error "HTTP 404: nf".
                        error = "HTTP " + code + ": " + out.toString("UTF-8");
                    }
                } catch (Exception e) {
                    // Any exception, including a malformed URL or a 10 s timeout, becomes its
                    // toString as the error, and body stays null.
                    error = String.valueOf(e);
                }
                final String result = body;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
