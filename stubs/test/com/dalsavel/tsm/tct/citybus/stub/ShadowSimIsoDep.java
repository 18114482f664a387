// A stand-in for the NFC hardware under Robolectric (not a real reader): IsoDep talks to the SimCard its tag carries.
package com.dalsavel.tsm.tct.citybus.stub;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Use with @Config(shadows = ShadowSimIsoDep.class). */
@Implements(IsoDep.class)
public class ShadowSimIsoDep extends ShadowIsoDep {
    private static final List<SimCard> CARDS = new ArrayList<>();
    private SimCard card;

    /** A tag carrying IsoDep; its id names the card. */
    public static synchronized Tag tag(SimCard card) {
        CARDS.add(card);
        int n = CARDS.size() - 1;
        byte[] id = {0x04, 0x53, 0x49, 0x4D, (byte) (n >> 8), (byte) n};
        return Tag.createMockTag(id, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, n);
    }

    /** The intent the NFC service delivers through foreground dispatch when the card is held to the phone. */
    public static Intent intent(SimCard card) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(card));
    }

    /** Holds the card to a resumed screen: onPause, onNewIntent, onResume, as Android does. */
    public static void present(ActivityController<? extends Activity> screen, SimCard card) {
        screen.pause().newIntent(intent(card)).resume();
    }

    @Override
    @Implementation
    protected void __constructor__(Tag tag) {
        byte[] id = tag.getId();
        synchronized (ShadowSimIsoDep.class) {
            card = id.length == 6 ? CARDS.get(((id[4] & 0xFF) << 8) | (id[5] & 0xFF)) : null;
        }
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] apdu) throws IOException {
        if (card == null || !isConnected()) {
            throw new TagLostException("no card");
        }
        return card.transceive(apdu);
    }
}
