/*
 * Checks the reader scan in a test that installs no reader itself. The scan runs out on
 * Robolectric's clock, and the screen then shows its own charge_reminder15 message. It also
 * reports no connected reader and starts no record screen.
 */
package com.dalsavel.tsm.tct.citybus.ble;

import static com.dalsavel.tsm.tct.citybus.ble.ReaderReadTest.readerPage;
import static com.dalsavel.tsm.tct.citybus.ble.ReaderReadTest.runUntil;
import static com.dalsavel.tsm.tct.citybus.ble.ReaderReadTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.CardQueryActivity;
import com.dalsavel.tsm.tct.citybus.ui.TradeRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reader page's scan with no reader in range: after its six seconds, the screen's own message. */
public class ReaderScanTest extends AppTest {

    @Test
    public void withNoReaderInRangeTheScanTimesOut() throws Exception {
        final CardQueryActivity query = readerPage();
        // The scan's end is recognised by the dialog message matching the app's own string
        // resource, so the check follows any change to that text.
        runUntil("the scan's end", () -> ShadowAlertDialog.getLatestAlertDialog() != null && query.getString(R.string.charge_reminder15)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("未连接蓝牙读卡器", ((TextView) query.findViewById(R.id.tv_bluetooth_type)).getText().toString());
        // started returns null once no TradeRecordActivity start remains, which shows the records
        // screen never opened.
        assertNull(started(query, TradeRecordActivity.class));
    }
}
