package com.dalsavel.tsm.tct.citybus.nfc;

import static com.dalsavel.tsm.tct.citybus.nfc.CardReadTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ShadowPostWebView;
import com.dalsavel.tsm.tct.citybus.stub.BackendServer;
import com.dalsavel.tsm.tct.citybus.stub.ShadowSimIsoDep;
import com.dalsavel.tsm.tct.citybus.stub.SimCard;
import com.dalsavel.tsm.tct.citybus.ui.CardQueryActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeFourActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeOneActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeResultActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeThreeActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeTwoActivity;
import com.dalsavel.tsm.tct.citybus.ui.TradeRecordActivity;
import com.fenvator.cardnfc.NFCCardManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Recharging a card over NFC: the server drives the card's APDUs through the four recharge screens. */
@Config(shadows = ShadowSimIsoDep.class)
public class RechargeTest extends AppTest {

    @Test
    public void muteCardIsRefusedThenAPaidRechargeRaisesTheCardsBalance() throws Exception {
        // The recharge screens run under this session; the payment URL read below carries token
        // and mobileNo parameters that the form forwards unchanged.
        logIn("13800000000", "123456");
        MainActivity main = CardReadTest.launchWithNfc();
        RechargeOneActivity one = CardReadTest.tile(main, 2, RechargeOneActivity.class).get();
        // Skipping the intro starts RechargeTwoActivity; started(...) takes that intent, so the
        // controller builds the screen the app asked for, extras included.
        one.findViewById(R.id.rl_nfc_skip).performClick();
        ActivityController<RechargeTwoActivity> two = Robolectric.buildActivity(RechargeTwoActivity.class,
                started(one, RechargeTwoActivity.class)).setup();
        // A card with no transit application: the screen says so and the presenter thread lives on.
        SimCard mute = new SimCard("2154", "0000004457572830", 1250);
        mute.mute = true;
        // The muted card goes first to show that a failed read leaves the same controller able to
        // take a readable card without being rebuilt.
        ShadowSimIsoDep.present(two, mute);
        waitUntil("the read failure", () -> screen(two.get()).contains("读卡失败，请重新贴卡"));
        // The balance 1250 is in hundredths and shows as 12.50 on the next screen.
        SimCard card = new SimCard("2154", "0000004457572830", 1250).record(9, 200, "000000002154", "20240502081500");
        ShadowSimIsoDep.present(two, card);
        RechargeThreeActivity three = Robolectric.buildActivity(RechargeThreeActivity.class,
                started(two.get(), RechargeThreeActivity.class)).setup().get();
        assertTrue(screen(three).contains("卡号 : 1465329712 | 余额 : 12.50"));

        // The payment page, as its script does: post the order, then hand the paid order to android.chargePro.
        WebView web = three.findViewById(R.id.wb_recharge);
        // posted(web) gives the URL the WebView was told to POST to; its query holds the order
        // fields copied into the form below.
        Uri page = ShadowPostWebView.posted(web);
        assertEquals("1465329712", page.getQueryParameter("cardno"));
        // A plain GET of the page confirms its script hands the paid order's four fields to
        // android.chargePro, which this test then does by hand.
        assertTrue(http(page.toString(), null).contains("android.chargePro(r.amount,r.encParam,r.channelType,r.serial)"));
        // The flag makes the server answer this one pay request as paid, and it is cleared right
        // after so later requests see unpaid replies.
        BackendServer.paymentPaid = true;
        // Amount 10 added to 12.50 gives the 22.50 asserted on the result screen; values are
        // re-encoded because getQueryParameter returns them decoded.
        StringBuilder form = new StringBuilder("amount=10");
        for (String k : new String[]{"token", "mobileNo", "cardType", "cardno"}) {
            form.append('&').append(k).append('=').append(URLEncoder.encode(page.getQueryParameter(k), "UTF-8"));
        }
        JSONObject paid = new JSONObject(http("http://127.0.0.1:18080/page/recharge/pay", form.toString()));
        BackendServer.paymentPaid = false;
        Object js = shadowOf(web).getJavascriptInterface("android");
        // The method is looked up on the registered object's runtime class and invoked with the
        // amount, encParam, channelType and serial strings from the pay reply.
        Method chargePro = js.getClass().getMethod("chargePro", String.class, String.class, String.class, String.class);
        chargePro.setAccessible(true);
        chargePro.invoke(js, paid.getString("amount"), paid.getString("encParam"), paid.getString("channelType"), paid.getString("serial"));
        // Idling the main looper for 500 ms runs the work the bridge posted, so
        // RechargeThreeActivity has started RechargeFourActivity before its intent is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The card is still on the phone: RechargeFourActivity charges it at once.
        RechargeFourActivity four = Robolectric.buildActivity(RechargeFourActivity.class,
                started(three, RechargeFourActivity.class)).setup().get();
        // This only works if RechargeFourActivity started the result screen during setup, which it
        // does because the card is still presented.
        RechargeResultActivity result = Robolectric.buildActivity(RechargeResultActivity.class,
                started(four, RechargeResultActivity.class)).setup().get();
        String shown = screen(result);
        assertTrue(shown, shown.contains("充值卡号 : 21540000004457572830 | 充前余额 : 12.50 | 当前余额 : 22.50"));
        // served records each request as path#reqCode; both APDU request codes must appear for the
        // charge to have gone through the server-driven exchange.
        assertTrue(server.served.containsAll(Arrays.asList("/api/apdu#1010", "/api/apdu#1005")));
        result.findViewById(R.id.bt_trading_record).performClick();
        Robolectric.buildActivity(TradeRecordActivity.class, started(result, TradeRecordActivity.class)).setup();

        // A new read on the card-query screen.
        CardQueryActivity query = CardReadTest.tile(main, 5, CardQueryActivity.class).get();
        // The card-query tile reads the card afresh, and the record screen it opens must show the
        // new balance 22.50 on the recharge row.
        shown = screen(Robolectric.buildActivity(TradeRecordActivity.class, started(query, TradeRecordActivity.class)).setup().get());
        assertTrue(shown, shown.contains("| 1465329712 | 22.50 | 卡片充值 |") && shown.contains("| 10.00 | 公交刷卡 |"));
    }

    @Test
    public void apduListStopsAtTheFirstFailureAndReportsIt() {
        SimCard card = new SimCard("2154", "0000004457572830", 1250);
        // The fourth command is where the card answers 6A83, so the last APDU and status reported
        // must be that command's; the fifth is never reached.
        ArrayList<String> apdus = new ArrayList<>(Arrays.asList("00A40000021001", "00A4040009A00000000386980701", "805C000204", "00B201C417", "805C000204"));
        // ShenYangIC (2154) counts the select by name; FuZhouIC (3501) neither sends nor counts it.
        for (String[] city : new String[][]{{"2154", "3"}, {"3501", "2"}}) {
            // The city code passed here selects the city implementation; both rounds use an intent
            // wrapping the same SimCard.
            NFCCardManager.initNFCCard(ShadowSimIsoDep.intent(card), city[0], null);
            CardPOR por = ((CityCompatible) NFCCardManager.getCityCard()).transceiveApduList(apdus, 2, null);
            // The expected count is compared as a string because getAPDUSum returns one.
            assertEquals(city[1], por.getAPDUSum());
            assertEquals("00B201C417", por.getLastApdu());
            assertEquals("6A83", por.getLastData());
            assertEquals("6A83", por.getLastApduSW());
        }
    }

    /** The stand-in's answer to a GET, or to a form POST when form is given. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput switches the request to POST only when a form is given; otherwise a GET is
        // sent. getInputStream throws for an error status, so a failed request fails the test.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // The body is buffered as bytes and decoded once as UTF-8, so multi-byte characters are
        // never split.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0; ) body.write(n);
        }
        return body.toString("UTF-8");
    }
}
