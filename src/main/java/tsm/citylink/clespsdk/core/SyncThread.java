package tsm.citylink.clespsdk.core;

import android.os.HandlerThread;

/**
 * Looper thread on which CldCore sends its ServiceAuthRequest.
 */
public class SyncThread extends HandlerThread {

    public SyncThread(String name) {
        super(name);
    }
}
