/*
 * Callback taking a boolean state; BleCardManager only stores it during init.
 */
package com.dalsavel.tsm.blecitycard.core;

public interface CardStateListener {
    void onStateChanged(boolean state);
}
