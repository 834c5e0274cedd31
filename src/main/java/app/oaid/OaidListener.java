/*
 * Receives device identifiers from the identifier SDK's callback, logs them, and passes them on.
 * OnSupport ignores a null supplier and turns each null id into an empty string. When listener is
 * set, it calls onOaidResult with the support flag, the three ids and two empty strings. The enum
 * singleton holds one shared listener instance.
 */
package app.oaid;

import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

public class OaidListener
        implements IIdentifierListener {
    public OaidCallback listener;

    /**
     * Declares no methods. A listener stored here must also be an MpsdkNativeUtils.OaidSink,
     * because OnSupport casts it to that type.
     */
    public interface OaidCallback {
    }

    public enum OaidSingleton {
        INSTANCE;

        public OaidListener oaidListener;

        OaidSingleton() {
            this.oaidListener = new OaidListener();
        }
    }

    public OaidListener() {
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier ids) {
        if (ids == null) {
            return;
        }

        // Each getter is called up to twice, and a null id becomes an empty string.
        String oaid = ids.getOAID() == null ? "" : ids.getOAID();
        String vaid = ids.getVAID() == null ? "" : ids.getVAID();
        String aaid = ids.getAAID() == null ? "" : ids.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idsStr = builder.toString();

        Log.d(OaidListener.class.getSimpleName(), "msa oaid: " + idsStr);
        // When no listener is set, the ids are only logged.
        if (listener != null) {
            ((MpsdkNativeUtils.OaidSink) listener).onOaidResult(isSupport, oaid, vaid, aaid, "", "");
        }
    }
}
