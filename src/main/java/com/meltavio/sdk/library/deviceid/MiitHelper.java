/*
 * getDeviceIds answers at once, on the calling thread, with isSupport false and "" as idsInfo;
 * with a null listener it does nothing. No call waits for a later result.
 */
package com.meltavio.sdk.library.deviceid;

import android.content.Context;

/**
 * OAID (MSA) helper. No OAID provider is linked here, so every device is reported as not supported.
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(boolean isSupport, String idsInfo);
    }

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context ctx) {
        if (listener != null) {
            listener.OnIdsAvalid(false, "");
        }
    }
}
