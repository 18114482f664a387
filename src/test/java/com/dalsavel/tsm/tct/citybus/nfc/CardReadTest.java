/*
 * Tests card reading over NFC, with ShadowSimIsoDep presenting SimCard objects as cards.
 * launchWithNfc turns NFC on in Robolectric before the app starts, and tile opens the screen
 * behind an Index tile. started waits for a given screen among the intents a screen starts,
 * printing any others. The tests read a card held to the query screen after one that does not
 * answer, a card number past the int range, and another city's card placed before launch. The last
 * test checks record and balance parsing directly.
 */
package com.dalsavel.tsm.tct.citybus.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.citycard.cityic.FuZhouIC;
import com.dalsavel.tsm.citycard.cityic.ShenYangIC;
import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.stub.ShadowSimIsoDep;
import com.dalsavel.tsm.tct.citybus.stub.SimCard;
import com.dalsavel.tsm.tct.citybus.ui.CardQueryActivity;
import com.dalsavel.tsm.tct.citybus.ui.LaunchTest;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.SendMailActivity;
import com.dalsavel.tsm.tct.citybus.ui.TradeDetailsActivity;
import com.dalsavel.tsm.tct.citybus.ui.TradeRecordActivity;
import com.dalsavel.tsm.tct.citybus.utils.FormatUtils;
import com.fenvator.cardnfc.NFCCardManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** Reading a card over NFC: the card-query tile, a card held to the phone, its records, a record's details. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the job first: the Fuzhou card stays on the phone
@Config(shadows = ShadowSimIsoDep.class)
public class CardReadTest extends AppTest {

    /** Launches the app on a phone with NFC on. */
    static MainActivity launchWithNfc() throws Exception {
        // Sets the hardware flag, the FEATURE_NFC system feature and the adapter's enabled state
        // before launch, so the app sees NFC on from its start.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        return LaunchTest.launch();
    }

    /** Presses the Index tab's tile at position; returns the screen it starts. */
    static <T extends Activity> ActivityController<T> tile(MainActivity main, int position, Class<T> screen) throws Exception {
        // Clearing earlier starts keeps started from printing intents that this click did not
        // cause.
        shadowOf(main).clearNextStartedActivities();
        ((GridView) main.findViewById(R.id.business_gv)).performItemClick(null, position, position);
        return Robolectric.buildActivity(screen, started(main, screen)).setup();
    }

    /** Waits until the app starts screen (activities started meanwhile by other screens are printed and passed over). */
    static Intent started(Activity from, Class<?> screen) throws Exception {
        // A one-element array lets the lambda store the match, since a lambda can only capture
        // effectively final locals.
        Intent[] next = {null};
        waitUntil(screen.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Each poll takes one intent off the queue: a match is kept and anything else is
            // printed and dropped, so a screen started twice needs two calls.
            if (i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) next[0] = i;
            else if (i != null) System.out.println("(also started: " + i + ")");
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void cardHeldToCardQueryShowsNumberBalanceAndRecords() throws Exception {
        ActivityController<CardQueryActivity> query = tile(launchWithNfc(), 5, CardQueryActivity.class);
        // A muted card goes first and must bring the retry toast; then a readable card is
        // presented to the same screen.
        SimCard mute = new SimCard("2154", "0000004457572830", 1250);
        mute.mute = true;
        ShadowToast.reset();
        ShadowSimIsoDep.present(query, mute);
        waitUntil("the screen's error", () -> "请尝试重新贴卡 ...".equals(ShadowToast.getTextOfLatestToast()));

        // Amounts are in cents. Balance 1250 shows as 12.50, and the records of 1000 and 200,
        // types 2 and 9, show as a 10.00 recharge and a 2.00 bus ride.
        ShadowSimIsoDep.present(query, new SimCard("2154", "0000004457572830", 1250)
                .record(2, 1000, "000000002154", "20240501093000").record(9, 200, "000000002154", "20240502081500"));
        TradeRecordActivity records = Robolectric.buildActivity(TradeRecordActivity.class,
                started(query.get(), TradeRecordActivity.class)).setup().get();
        String shown = screen(records);
        assertTrue(shown, shown.contains("| 1465329712 | 12.50 | 卡片充值 | 2024-05-01 09:30:00 | 10.00 | 公交刷卡 | 2024-05-02 08:15:00 | 2.00"));

        ListView list = records.findViewById(R.id.listview);
        // Row 0 is the recharge and row 1 the bus ride, in the order the screen lists them.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TradeDetailsActivity details = Robolectric.buildActivity(TradeDetailsActivity.class,
                started(records, TradeDetailsActivity.class)).setup().get();
        shown = screen(details);
        assertTrue(shown, shown.contains("卡片充值") && shown.contains("1465329712") && shown.contains("2024-05-01 09:30:00"));
        details.findViewById(R.id.btn_billmail).performClick();
        // Only checks that the mail button starts SendMailActivity.
        started(details, SendMailActivity.class);
        list.performItemClick(list.getChildAt(1), 1, 1);
        shown = screen(Robolectric.buildActivity(TradeDetailsActivity.class, started(records, TradeDetailsActivity.class)).setup().get());
        assertTrue(shown, shown.contains("公交刷卡") && shown.contains("2024-05-02 08:15:00"));
    }

    @Test
    public void cardNumberAboveTheIntRangeIsRead() throws Exception {
        // The card is handed to NFCCardManager before launch, so it is already present when the
        // query screen opens.
        NFCCardManager.initNFCCard(ShadowSimIsoDep.intent(new SimCard("2154", "00000000A0000001", 500)), null, null);
        ActivityController<CardQueryActivity> query = tile(launchWithNfc(), 5, CardQueryActivity.class);
        String shown = screen(Robolectric.buildActivity(TradeRecordActivity.class,
                started(query.get(), TradeRecordActivity.class)).setup().get());
        // 2684354561 is 0xA0000001, the card number's last eight hex digits read as unsigned; it
        // exceeds Integer.MAX_VALUE, which is 2147483647.
        assertTrue(shown, shown.contains("| 2684354561 | 5.00 |"));
    }

    @Test
    public void fuzhouCardIsReadUnderFuZhouICsNames() throws Exception {
        // The app hands the engine "2154" (ShenYangIC) at each tap; handed no code, the engine takes the
        // card's own city code (3501, FuZhouIC). The card lies on the phone when the screen opens.
        SimCard card = new SimCard("3501", "0031003200330034", 3000).record(6, 150, "000000003501", "20240601120000");
        NFCCardManager.initNFCCard(ShadowSimIsoDep.intent(card), null, null);
        ActivityController<CardQueryActivity> query = tile(launchWithNfc(), 5, CardQueryActivity.class);
        assertTrue(NFCCardManager.getCityCard() instanceof FuZhouIC);
        String shown = screen(Robolectric.buildActivity(TradeRecordActivity.class,
                started(query.get(), TradeRecordActivity.class)).setup().get());
        // Balance 3000 shows as 30.00, and the type 6 record of 150 shows as a 1.50 bus ride.
        assertTrue(shown, shown.contains("| 35011234 | 30.00 | 公交刷卡 | 2024-06-01 12:00:00 | 1.50"));
    }

    @Test
    public void recordAndBalanceParsing() {
        // The record string holds the amount, type, date and time at fixed offsets, which the
        // asserts below pin.
        TradeRecord r = new TradeRecord("0007000000000003E802000000002154202405010930009000");
        assertEquals("000003E8", r.amount);
        assertEquals("02", r.tradeType);
        assertEquals("20240501", r.tradeDate);
        assertEquals("093000", r.tradeTime);
        // A reply too short to be a record leaves tradeType null rather than throwing.
        assertNull(new TradeRecord("6A83").tradeType);
        // Hex 4E2 is 1250 cents, so both the formatter and ShenYangIC give 12.50.
        assertEquals("12.50", FormatUtils.formatAmount("000004E2"));
        assertEquals("12.50", new ShenYangIC().getCardBalance("000004E2"));
        // FuZhouIC also reads hex cents, so 5 becomes 0.05.
        assertEquals("0.05", new FuZhouIC().getCardBalance("00000005"));
        assertEquals("000123456", new ShenYangIC().getCardNum("21540000000000000001E240"));
    }
}
