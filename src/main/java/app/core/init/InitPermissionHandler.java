package app.core.init;

import app.device.InitCallback;

import com.qmo.game.mpsdk.base.OnInitListener;

/**
 * Holds the game's OnInitListener for the permission step that MpsdkApi.init starts through
 * PermissionCallback.
 */
public class InitPermissionHandler implements InitCallback {
    public OnInitListener onInitListener;

    public InitPermissionHandler(OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
    }
}
