/*
 * Drives a supplementary recharge of a bound card from the recharge menu to the result screen. It
 * opens the bound-card list, presses recharge on the second card and reads the query that the
 * payment page posted. It then does the page's part itself: it posts the payment form to the local
 * server with BackendServer.paymentPaid set, and calls the WebView's JavaScript interface with the
 * reply. After that the result screen must show success and ¥20. BoundCardTest supplies the
 * navigation helpers.
 */
package com.dalsavel.tsm.tct.citybus.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ShadowPostWebView;
import com.dalsavel.tsm.tct.citybus.stub.BackendServer;
import com.dalsavel.tsm.tct.citybus.ui.BdBindCardActivity;
import com.dalsavel.tsm.tct.citybus.ui.BdCardRechargeActivity;
import com.dalsavel.tsm.tct.citybus.ui.BdRechargeResultActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeOneActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** A bound card's supplementary recharge: the payment page (card type 05), then the result screen. */
public class BdCardRechargeTest extends AppTest {

    @Test
    public void aPaidRechargeOfACardWithNoRemarkShowsTheResult() throws Exception {
        RechargeOneActivity one = BoundCardTest.rechargeOne();
        one.findViewById(R.id.rl_actual_skip).performClick();
        BdBindCardActivity list = BoundCardTest.next(one, BdBindCardActivity.class);
        BoundCardTest.cards(list, 2).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_recharge).performClick();
        BdCardRechargeActivity page = BoundCardTest.next(list, BdCardRechargeActivity.class);
        WebView web = page.findViewById(R.id.wb_recharge);
        // What the stand-in's page does when "pay" is pressed: post its query and the amount, then call the app's interface.
        Uri q = ShadowPostWebView.posted(web);
        assertEquals("05", q.getQueryParameter("cardType"));
        BackendServer.paymentPaid = true;
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/page/recharge/pay").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + q.getQueryParameter("token") + "&mobileNo=" + q.getQueryParameter("mobileNo") + "&cardType=05&cardno="
                    + q.getQueryParameter("cardno") + "&amount=20").getBytes(StandardCharsets.UTF_8));
        }
        // The \\A delimiter matches only at the start of input, so next() returns the whole reply
        // body as one string.
        JSONObject r = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertEquals("0", r.getString("respStatus"));
        Object android = shadowOf(web).getJavascriptInterface("android");
        // getMethod finds only public methods, and setAccessible lets the call through even when
        // the interface's class is not public.
        Method result = android.getClass().getMethod("chargeResult", String.class, String.class, String.class, String.class);
        result.setAccessible(true);
        result.invoke(android, "0", r.getString("amount"), q.getQueryParameter("cardno"), r.getString("time"));
        // Runs the main-looper tasks due within one second, so whatever chargeResult queued there
        // has started the result screen before next reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = screen(BoundCardTest.next(page, BdRechargeResultActivity.class));
        assertTrue(shown.contains("充值成功") && shown.contains("¥20"));
    }
}
