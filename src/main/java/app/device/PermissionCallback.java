/*
 * When permissions are granted, marks SDK init as complete and calls complete() on the
 * OnInitListener held by the InitPermissionHandler passed in as callback.
 */
package app.device;

import android.util.Log;

import app.core.init.InitPermissionHandler;

import com.qmo.game.mpsdk.base.OnInitListener;
import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

public final class PermissionCallback implements PermissionResultListener {
    public final InitCallback callback;

    public PermissionCallback(InitCallback callback) {
        this.callback = callback;
    }

    public void onPermissionGranted() {
        Log.e("MpsdkNativeUtils", "权限申请完成");
        // An already-flagged init returns here, so a later grant doesn't call complete() again.
        if (MpsdkNativeUtils.initCompleted) {
            return;
        }
        MpsdkNativeUtils.setInitCompleted(true);
        final OnInitListener listener = ((InitPermissionHandler) callback).onInitListener;

        if (listener != null) {
            listener.complete();
        }
    }
}
