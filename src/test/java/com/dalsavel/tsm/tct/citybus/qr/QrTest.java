/*
 * Exercises the QR ride flow against the local HTTP server at HOST: opening a virtual card,
 * drawing and decoding the ride code, paging the records list, and a paid top-up. Helpers chain
 * screens by taking each activity's next started intent and building that class (next), read views
 * as plain text, and fetch server pages directly over HTTP. Tests on the seeded account go through
 * account(), which logs in, presses the first Index tile and waits for the 3001 balance.
 * BackendServer.paymentPaid is static shared state, set only around one pay request and cleared in
 * a finally block.
 */
package com.dalsavel.tsm.tct.citybus.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ShadowPostWebView;
import com.dalsavel.tsm.tct.citybus.stub.BackendServer;
import com.dalsavel.tsm.tct.citybus.ui.CarYardsActivity;
import com.dalsavel.tsm.tct.citybus.ui.LaunchTest;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.QRCodeRegistActivity;
import com.dalsavel.tsm.tct.citybus.ui.QRTradingRecordActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeResultActivity;
import com.dalsavel.tsm.tct.citybus.ui.RegisterMainActivity;
import com.dalsavel.tsm.tct.citybus.ui.ScanQRCodeActivity;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;
import com.dalsavel.tsm.tct.citybus.widget.MyCodeDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Ride by QR code: open the virtual card and its account, the ride code, its records, the QR top-up. */
public class QrTest extends AppTest {
    /**
     * webPage strips this prefix from loaded URLs so http() can take a bare path.
     */
    private static final String HOST = "http://127.0.0.1:18080";

    @Test
    public void aNewAccountOpensItsVirtualCardAndSeesItsAccount() throws Exception {
        // A freshly registered number has no open virtual card, so the QR tile leads to
        // QRCodeRegistActivity rather than the account screen.
        register("13900000001", "abc123");
        QRCodeRegistActivity regist = (QRCodeRegistActivity) qrTile("13900000001", "abc123");
        regist.findViewById(R.id.tv_qrcode).performClick();
        assertTrue(webPage(regist).contains("乘车码账户资金仅用于本市公交乘车"));
        regist.findViewById(R.id.bt_open_card).performClick();
        // The registration screen finishing is the sign that the 3003 request returned; the
        // account screen is then built from the intent it started.
        waitUntil("the card opened (3003)", regist::isFinishing);
        final ScanQRCodeActivity scan = (ScanQRCodeActivity) next(regist);
        waitUntil("the account (3001)", () -> text(scan, R.id.tv_balance).equals("余额 : 0.00元"));
        assertTrue(screen(scan).contains("卡号 : 915413900000001"));
        scan.findViewById(R.id.iv_guide).performClick();
        assertTrue(webPage(scan).contains("上车时出示乘车码"));
        // below 3001's limitation no ride code is made: the recharge prompt shows instead
        scan.findViewById(R.id.bt_createCarYards).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyCodeDialog);

        SharedCache.getInstance(scan).cacheString("mResp_Token", "ended"); // the session has ended on the server
        ShadowToast.reset();
        // Built with no intent, as a fresh start, so it asks 3001 again with the replaced token;
        // the toast reset just before ensures the wait sees only this refusal.
        ScanQRCodeActivity again = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        waitUntil("the refused 3001", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.bt_createCarYards).performClick(); // no balance known: the press does nothing
    }

    @Test
    public void theRideCodeDecodesToTheCodeTheSdkMadeForTheCard() throws Exception {
        ScanQRCodeActivity scan = account();
        scan.findViewById(R.id.bt_createCarYards).performClick();
        final ImageView code = (ImageView) ((CarYardsActivity) next(scan)).findViewById(R.id.iv_qcCode);
        waitUntil("the ride code", () -> code.getDrawable() != null);
        // The drawable's pixels go through ZXing's QRCodeReader via a luminance source and hybrid
        // binarizer, so the test checks what a scanner reads, not the image bytes.
        Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The SDK logs the code string it made under this tag; its first entry must equal the
        // decoded text, which carries the seeded card number and 1063.
        assertEquals(ShadowLog.getLogsForTag("FfanQrcodeSDK").get(0).msg, decoded);
        assertTrue(decoded, decoded.startsWith("YOUR_APP_ID|915413800000000|1063|"));
    }

    @Test
    public void theRecordsListTopUpsAndRidesPaged() throws Exception {
        ScanQRCodeActivity scan = account();
        scan.findViewById(R.id.ll_record).performClick();
        final RecyclerView list = (RecyclerView) ((QRTradingRecordActivity) next(scan)).findViewById(R.id.rv_qrRecord);
        // rows binds the items itself, so this works without layout; a top-up row appearing means
        // both the 3002 and 3004 replies have landed.
        waitUntil("top-ups (3002) and rides (3004)", () -> rows(list).contains("充值 +50.00元"));
        assertEquals(10, rides(list));
        // A first page holds 10 rides; scrolling to the end loads the next page, bringing it to
        // 12, and a further scroll leaves only the footer text at the end.
        list.scrollBy(0, 100000);
        waitUntil("the second page of rides", () -> rides(list) == 12);
        list.scrollBy(0, 100000);
        assertTrue(rows(list).endsWith("没有更多了"));
    }

    @Test
    public void aPaidQrTopUpShowsTheNewAmount() throws Exception {
        ScanQRCodeActivity scan = account();
        // Strips everything but digits and dots, so a label reading "余额 : 0.00元" yields 0.00.
        float before = Float.parseFloat(text(scan, R.id.tv_balance).replaceAll("[^\\d.]", ""));
        scan.findViewById(R.id.bt_recharge).performClick();
        Activity pay = next(scan);
        WebView web = (WebView) pay.findViewById(R.id.wb_recharge);
        // The same order, the posted query plus amount=50, is sent once unpaid and once with the
        // paid flag.
        String order = ShadowPostWebView.posted(web).getEncodedQuery() + "&amount=50";
        // Unpaid, the server answers respStatus "2".
        assertEquals("2", new JSONObject(http("/page/recharge/pay", order)).getString("respStatus"));
        BackendServer.paymentPaid = true;
        JSONObject paid;
        // The finally clears the static flag even if the request throws, so later tests get unpaid
        // replies.
        try {
            paid = new JSONObject(http("/page/recharge/pay", order));
        } finally {
            BackendServer.paymentPaid = false;
        }
        // the payment page's script: android.chargeResult('0', r.amount, q.cardno, r.time)
        Object js = shadowOf(web).getJavascriptInterface("android");
        Method m = js.getClass().getMethod("chargeResult", String.class, String.class, String.class, String.class);
        m.setAccessible(true);
        // The first argument "0" is the success status the page's script passes; the card number
        // is the seeded account's virtual card.
        m.invoke(js, "0", paid.getString("amount"), "915413800000000", paid.getString("time"));
        final RechargeResultActivity result = (RechargeResultActivity) next(pay);
        // before plus 50 formatted to two decimals, e.g. 12.30 gives "当前余额 : 62.30元".
        String expected = String.format("当前余额 : %.2f元", before + 50);
        waitUntil("the new amount (3001)", () -> text(result, R.id.tv_result_balance).equals(expected));
        assertTrue(screen(result).contains("充值金额 : 50元"));
    }

    private static String http(String path, String form) throws Exception {
        // No Content-Type is set here, unlike the recharge helper; setDoOutput alone makes the
        // request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter makes Scanner return the whole body as one token; an empty body
            // would make next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Registers through RegisterMainActivity with the SMS code the stand-in sent. */
    private static void register(String mobile, String pwd) throws Exception {
        final RegisterMainActivity r = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.edt_phone)).setText(mobile);
        // Resetting first makes the wait below react to the SMS request's toast, not an older one.
        ShadowToast.reset();
        r.findViewById(R.id.btn_sms).performClick();
        waitUntil("the SMS code", () -> ShadowToast.getLatestToast() != null);
        ((EditText) r.findViewById(R.id.edt_sms)).setText(http("/debug/sms?mobileNo=" + mobile, null));
        ((EditText) r.findViewById(R.id.edt_pw)).setText(pwd);
        ((CheckBox) r.findViewById(R.id.checkbox)).setChecked(true);
        // The registration screen finishing is taken as success; the SMS code typed above comes
        // from the server's debug endpoint.
        r.findViewById(R.id.btn_register).performClick();
        waitUntil("the registration", r::isFinishing);
    }

    /** Logs in, starts the app and presses the Index tab's QR tile; returns the screen it opens. */
    private static Activity qrTile(String mobile, String pwd) throws Exception {
        // The login has to succeed before launch so the QR tile opens for that account.
        assertNotNull(logIn(mobile, pwd));
        MainActivity main = LaunchTest.launch();
        ((GridView) main.findViewById(R.id.business_gv)).performItemClick(null, 0, 0);
        // Item 0 of business_gv is the QR tile; the screen it opens depends on whether the
        // account's virtual card is open.
        return next(main);
    }

    /** The seeded account, whose virtual card is open, on its account screen with 3001's reply. */
    private static ScanQRCodeActivity account() throws Exception {
        final ScanQRCodeActivity scan = (ScanQRCodeActivity) qrTile("13800000000", "123456");
        // Any balance text satisfies the wait, since tests such as the top-up read the current
        // value rather than assume one.
        waitUntil("the account (3001)", () -> text(scan, R.id.tv_balance).startsWith("余额 : "));
        return scan;
    }

    private static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        // The class is resolved from the intent's component name, so any started screen can be
        // built without knowing its type in advance.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The title of the QCCodeUserWebActivity just started and the page it loads, as the stand-in serves it. */
    private static String webPage(Activity from) throws Exception {
        Activity web = next(from);
        String url = shadowOf((WebView) web.findViewById(R.id.wv_qcCode)).getLastLoadedUrl();
        // Joining the title and the served page body lets one contains() check either.
        return text(web, R.id.title) + " " + http(url.substring(HOST.length()), null);
    }

    /** The texts of every row of the list, bound as the list binds them, and of its footer. */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // A fresh ViewHolder is created and bound for each position instead of reading
            // laid-out children, so every item counts even with no layout pass.
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            for (int id : new int[]{R.id.tv_behavior, R.id.tv_money, R.id.tv_time}) {
                View v = h.itemView.findViewById(id);
                out.append(v != null ? ((TextView) v).getText() + " " : "");
            }
            // Rows without the three ids add nothing from them; a footer whose root is a TextView
            // adds its text instead.
            out.append(h.itemView instanceof TextView ? ((TextView) h.itemView).getText() : "");
        }
        return out.toString();
    }

    private static int rides(RecyclerView list) {
        // The -1 limit keeps trailing empty pieces, so pieces minus one equals the number of ride
        // markers even when the text ends with one.
        return rows(list).split("扫码乘车-", -1).length - 1;
    }
}
