/*
 * Static entry point that forwards every call to the single BleCardService from BleCardManager. A
 * missing service gives null, false or no action. Typical order is init, then initDevice once a
 * device driver exists, then runXmlCommands or transmit.
 */
package com.dalsavel.tsm.blecitycard.core;

import android.content.Context;

public class BleCardFacade {
    /**
     * Captured once when the class loads. BleCardManager.release clears only the manager's own
     * static field, so this reference keeps pointing at the same object after release.
     */
    private static BleCardService manager = BleCardManager.getInstance();

    public static void init(Context context, String citycode) {
        if (manager != null) {
            manager.init(context, citycode);
        }
    }

    public static void init(Context context, String citycode, CardStateListener listener) {
        if (manager != null) {
            manager.init(context, citycode, listener);
        }
    }

    public static void prepare() {
        if (manager != null) {
            manager.prepare();
        }
    }

    public static void release() {
        if (manager != null) {
            manager.release();
        }
    }

    public static boolean isSupported(String type) {
        if (manager != null) {
            return manager.isSupported(type);
        }
        return false;
    }

    public static void initDevice(String name, Object deviceDriver, String citycode) {
        if (manager != null) {
            manager.initDevice(name, deviceDriver, citycode);
        }
    }

    public static String transmit(String citycode, String apdu) {
        if (manager != null) {
            return manager.transmit(citycode, apdu);
        }
        return null;
    }

    public static void setCardHandler(CardHandlerBase cardHandler) {
        if (manager != null) {
            manager.setCardHandler(cardHandler);
        }
    }

    public static void runXmlCommands(String citycode) {
        if (manager != null) {
            manager.runXmlCommands(citycode);
        }
    }

    public static CardInfo getCityInfo() {
        if (manager != null) {
            return manager.getCityInfo();
        }
        return null;
    }

    public static CardHandlerBase getCardHandler() {
        if (manager != null) {
            return manager.getCardHandler();
        }
        return null;
    }

    public static String transmitSingle(String apdu) {
        if (manager != null) {
            return manager.transmitSingle(apdu);
        }
        return null;
    }
}
