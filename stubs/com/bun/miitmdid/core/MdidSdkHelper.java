// Stand-in for the MSA OAID SDK's MdidSdkHelper: behaves as on a device without the ids service.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** Returned by InitSdk: the device does not support the ids service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** Answers at once, on the caller's thread, with an unsupported supplier whose ids are null. */
    public static int InitSdk(Context ctx, boolean isLogOn, IIdentifierListener listener) {
        Log.i("MdidSdkHelper", "InitSdk: device not supported");
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return null;
            }

            @Override
            public String getVAID() {
                return null;
            }

            @Override
            public String getAAID() {
                return null;
            }

            @Override
            public boolean isSupported() {
                return false;
            }
        };
        if (listener != null) {
            listener.OnSupport(false, supplier);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
