/*
 * Recharges a SimCard through a SimReader end to end. The recharge tile leads to
 * RechargeOneActivity, then BlueRechargeActivity reads the card and opens RechargeThreeActivity.
 * pay imitates that screen's payment web page, and a paid order sends the flow back to
 * BlueRechargeActivity to write the load. The static BackendServer.paymentPaid flag decides
 * whether a payment succeeds. The backend's served list, with entries such as /api/apdu#1005,
 * shows which card requests were made.
 */
package com.dalsavel.tsm.tct.citybus.ble;

import static com.dalsavel.tsm.tct.citybus.ble.ReaderReadTest.runUntil;
import static com.dalsavel.tsm.tct.citybus.ble.ReaderReadTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ShadowPostWebView;
import com.dalsavel.tsm.tct.citybus.stub.BackendServer;
import com.dalsavel.tsm.tct.citybus.stub.SimCard;
import com.dalsavel.tsm.tct.citybus.stub.SimReader;
import com.dalsavel.tsm.tct.citybus.ui.BlueRechargeActivity;
import com.dalsavel.tsm.tct.citybus.ui.LaunchTest;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeOneActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeResultActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeThreeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

/** Recharging a card through a Bluetooth reader: the recharge tile, the reader screen, the payment page, the reader screen again. */
public class ReaderRechargeTest extends AppTest {
    @After
    public void unpaid() {
        // paymentPaid is static and shared by all tests, so clearing it keeps a paid state from
        // carrying into later tests.
        BackendServer.paymentPaid = false;
    }

    /** What the stand-in's payment page does on 支付: posts its order, and on success calls android.chargePro. */
    private JSONObject pay(RechargeThreeActivity three, String amount) throws Exception {
        // The page was opened with a POST; its address and form come back as a Uri, so each form
        // field can be read as a query parameter.
        Uri page = ShadowPostWebView.posted((WebView) three.findViewById(R.id.wb_recharge));
        StringBuilder form = new StringBuilder("amount=" + amount);
        // Copies the fields the page was posted with into the payment form, URL-encoded, after the
        // caller's amount ("20" in the test).
        for (String key : new String[]{"token", "mobileNo", "cardType", "cardno"}) {
            form.append('&').append(key).append('=').append(URLEncoder.encode(page.getQueryParameter(key), "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(page.getScheme() + "://" + page.getAuthority() + "/page/recharge/pay").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes("UTF-8"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) body.write(b);
        }
        JSONObject r = new JSONObject(body.toString("UTF-8"));
        // A respStatus of "0" means the order was paid; only then is the page's JavaScript bridge
        // called.
        if ("0".equals(r.getString("respStatus"))) {
            Object js = shadowOf((WebView) three.findViewById(R.id.wb_recharge)).getJavascriptInterface("android");
            // The bridge registered as android is found reflectively, and its chargePro method is
            // called with four fields of the reply; setAccessible lets the call go through even if
            // the class is not public.
            Method chargePro = js.getClass().getMethod("chargePro", String.class, String.class, String.class, String.class);
            chargePro.setAccessible(true);
            chargePro.invoke(js,
                    r.getString("amount"), r.getString("encParam"), r.getString("channelType"), r.getString("serial"));
        }
        return r;
    }

    @Test
    public void unpaidLeavesTheCardAsItWasAndPaidLoadsItThroughTheReader() throws Exception {
        SimCard card = new SimCard("2154", "2154000012345678", 1234);
        SimReader.install(card);
        LaunchTest.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000000", "123456")).setup().get();
        GridView tiles = (GridView) main.findViewById(R.id.business_gv);
        tiles.performItemClick(tiles.getAdapter().getView(2, null, tiles), 2, 2);
        // Grid position 2 must start RechargeOneActivity; its rl_ble_skip click then leads to the
        // reader recharge screen.
        RechargeOneActivity one = Robolectric.buildActivity(RechargeOneActivity.class, started(main, RechargeOneActivity.class)).setup().get();
        one.findViewById(R.id.rl_ble_skip).performClick();
        final ActivityController<BlueRechargeActivity> blue = Robolectric.buildActivity(BlueRechargeActivity.class,
                started(one, BlueRechargeActivity.class)).setup();
        final Intent[] next = new Intent[1];
        runUntil("the payment page", () -> (next[0] = started(blue.get(), RechargeThreeActivity.class)) != null);
        // The card is read with a 1010 request before the payment page opens.
        assertTrue(server.served.contains("/api/apdu#1010"));
        // The reader screen is paused and stopped while the payment page is in front; it is later
        // restarted on the same controller.
        blue.pause().stop();
        final RechargeThreeActivity three = Robolectric.buildActivity(RechargeThreeActivity.class, next[0]).setup().get();
        String shown = screen(three);
        assertTrue(shown, shown.contains("卡号 : 21542154000012345678") && shown.contains("余额 : 12.34"));

        assertEquals("订单未支付", pay(three, "20").getString("respMsg"));
        // Five seconds of looper time pass with no 1005 request and an unchanged balance, which
        // shows an unpaid order writes nothing to the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(server.served.contains("/api/apdu#1005"));
        assertEquals(1234, card.balance);

        BackendServer.paymentPaid = true;
        pay(three, "20");
        runUntil("the return to the reader screen", () -> (next[0] = started(three, BlueRechargeActivity.class)) != null);
        // ChargeStep would read 2 if missing, so the return intent must carry 4 for the write
        // step.
        assertEquals(4, next[0].getIntExtra("ChargeStep", 2));
        // The new intent goes to the existing controller, so the same screen instance resumes
        // instead of a fresh one being built.
        blue.newIntent(next[0]).restart().resume();
        runUntil("the recharge result", () -> (next[0] = started(blue.get(), RechargeResultActivity.class)) != null);
        assertTrue(server.served.contains("/api/apdu#1005"));
        // Paying "20" adds 2000 cents: 1234 + 2000 = 3234, shown below as 32.34 after 12.34
        // before.
        assertEquals(1234 + 2000, card.balance);
        shown = screen(Robolectric.buildActivity(RechargeResultActivity.class, next[0]).setup().get());
        assertTrue(shown, shown.contains("充前余额 : 12.34") && shown.contains("当前余额 : 32.34"));
    }
}
