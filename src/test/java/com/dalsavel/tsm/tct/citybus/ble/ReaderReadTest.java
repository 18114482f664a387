/*
 * Reads a SimCard through a SimReader. The card-query tile opens CardQueryActivity, and its reader
 * option starts a scan. The chooser lists the installed readers, and the chosen reader's card
 * number, balance and records reach TradeRecordActivity. runUntil, started and readerPage are
 * shared with the other reader tests through static imports. Time moves on Robolectric's clock, so
 * the scan countdown and polling delays pass without waiting real seconds.
 */
package com.dalsavel.tsm.tct.citybus.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.stub.SimCard;
import com.dalsavel.tsm.tct.citybus.stub.SimReader;
import com.dalsavel.tsm.tct.citybus.ui.CardQueryActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.TradeRecordActivity;
import com.dalsavel.tsm.tct.citybus.ui.LaunchTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Reading a card through a Bluetooth reader from the card-query tile. */
public class ReaderReadTest extends AppTest {

    /** Runs the main looper and Robolectric's clock (the scan countdown and the polls are Handler delays) until the condition holds. */
    static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        // The 30 s bound is in real time; each pass moves the looper's clock 100 ms forward, so
        // the app's delayed posts fire long before that limit.
        long end = System.currentTimeMillis() + 30000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives network and reader threads time to post their results to
            // the main looper.
            Thread.sleep(10);
        }
    }

    /** The next start of that screen, past the others started meanwhile (MainActivity's permission request, the splash's own hand-over). */
    static Intent started(Activity activity, Class<?> screen) {
        Intent next;
        // Each getNextStartedActivity call consumes one start, so starts of other screens are
        // dropped. The result is null once the queue is empty, which lets callers poll until it is
        // not.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())));
        return next;
    }

    static CardQueryActivity readerPage() throws Exception {
        MainActivity main = LaunchTest.launch();
        GridView tiles = (GridView) main.findViewById(R.id.business_gv);
        // Position 5 of the business grid must start CardQueryActivity, as the next line checks;
        // the click passes a view built from the adapter for that position.
        tiles.performItemClick(tiles.getAdapter().getView(5, null, tiles), 5, 5);
        Intent next = started(main, CardQueryActivity.class);
        CardQueryActivity query = Robolectric.buildActivity(CardQueryActivity.class, next).setup().get();
        query.findViewById(R.id.tv_reader).performClick();
        return query;
    }

    @Test
    public void aChosenReaderReadsNumberBalanceAndRecords() throws Exception {
        SimReader.install(new SimCard("2154", "2154000000000001", 99));
        // A second reader, with its own address, holds the card with two records; that card's
        // balance of 1234 is in cents.
        SimReader.install(new SimCard("2154", "2154000012345678", 1234)
                .record(9, 200, "000000002154", "20240301081500").record(2, 5000, "000000002154", "20240302090000"), "00:11:22:33:44:66");
        final CardQueryActivity query = readerPage();
        runUntil("the reader chooser", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请选择蓝牙设备".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ListAdapter readers = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(2, readers.getCount());
        // The chooser's order is not relied on: the item labelled TKB-SIM-66 is clicked at
        // whichever position it holds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem("TKB-SIM-66".equals(readers.getItem(0).toString()) ? 0 : 1);
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found.
        runUntil("the card read", () -> (next[0] = started(query, TradeRecordActivity.class)) != null);
        screen(query);
        assertEquals("2", next[0].getStringExtra("flag"));
        String shown = screen(Robolectric.buildActivity(TradeRecordActivity.class, next[0]).setup().get());
        // The shown number is the card's first argument followed by its number, 2154 +
        // 2154000012345678. Its balance of 1234 shows as 12.34, and the record amounts 200 and
        // 5000 show as 2.00 and 50.00.
        assertTrue(shown, shown.contains("| 21542154000012345678 | 12.34 |"));
        assertTrue(shown, shown.contains("公交刷卡") && shown.contains("2.00") && shown.contains("卡片充值") && shown.contains("50.00"));
    }
}
