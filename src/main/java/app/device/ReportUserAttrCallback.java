/*
 * Logs the outcome of a user attribute report under the Statistic tag. Success prints the
 * attribute id, both params and the server response, and the error log prints only the error text.
 * Reporter builds one for each request, with the values it sent.
 */
package app.device;

import android.util.Log;

public final class ReportUserAttrCallback implements ResponseCallback {
    public final String attrId;
    public final String param1;
    public final String param2;

    public ReportUserAttrCallback(String attrId, String param1, String param2) {
        this.attrId = attrId;
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public void onSuccess(String response) {
        Log.i("Statistic", "mpsdk--reportAppUserAttr--" + "上报用户属性--attrId=" + attrId + ",param1=" +
                param1 + ",param2=" + param2 + ", response=" + response);
    }

    @Override
    public void onError(String error) {
        Log.i("Statistic", "mpsdk--reportAppUserAttr--" + "上报用户属性失败，error=" + error);
    }
}
