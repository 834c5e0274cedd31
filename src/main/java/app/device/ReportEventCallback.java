/*
 * Logs the outcome of an event report under the Statistic tag. Success names the event id and the
 * response, and the error log gives only the error text.
 */
package app.device;

import android.util.Log;

public final class ReportEventCallback implements ResponseCallback {
    public final String eventId;

    public ReportEventCallback(String eventId){
        this.eventId = eventId;
    }

    @Override
    public void onSuccess(String response) {
        Log.i("Statistic", "mpsdk--reportSenevent--" + "上报特定事件--eventId=" + eventId + ", response=" + response);
    }

    @Override
    public void onError(String error) {
        Log.i("Statistic", "mpsdk--reportSenevent--" + "上报特定事件失败，error=" + error);
    }
}
