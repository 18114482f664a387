/*
 * Contract that BleCardFacade forwards to: configuration and city setup, device opening, handler
 * access, and APDU exchange, either with a city code or as a single APDU without one.
 */
package com.dalsavel.tsm.blecitycard.core;

import android.content.Context;

public interface BleCardService {
    CardHandlerBase getCardHandler();

    CardInfo getCityInfo();

    void init(Context context, String citycode);

    void init(Context context, String citycode, CardStateListener cardStateListener);

    void initDevice(String name, Object driverObj, String citycode);

    boolean isSupported(String name);

    void prepare();

    void release();

    void runXmlCommands(String citycode);

    void setCardHandler(CardHandlerBase cardHandlerBase);

    String transmit(String citycode, String apdu);

    String transmitSingle(String apdu);
}
