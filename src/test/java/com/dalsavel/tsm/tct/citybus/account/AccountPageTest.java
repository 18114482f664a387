/*
 * Drives the Mine and More tabs of MainActivity through Robolectric and checks each outcome on
 * screen and in the backend's recorded state: the account view and log-out, stored feedback, and
 * the info pages' titles. Each test starts from the cache that AccountTest clears. Screens are
 * reached only by clicks, through the inherited tab, open and toast helpers.
 */
package com.dalsavel.tsm.tct.citybus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.FeedBackActivity;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.QCCodeUserWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Mine tab's account and log-out (1025), feedback (1024) and the info pages. */
public class AccountPageTest extends AccountTest {

    @Test
    public void accountPageThenLogOut() throws Exception {
        MainActivity main = tab(loggedIn("13800000000", "123456"), R.id.rb_mine);
        String shown = screen(main);
        assertTrue(shown, shown.contains("| 13800000000 | 余额 : 50.0 元 |"));
        main.findViewById(R.id.tv_loginOut).performClick();
        // Log-out asks for confirmation first, so the request is sent only when the positive
        // button of the latest dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the log-out", main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.token("13800000000"));
        assertNull(cache.getCacheString("passwordkey"));
        // Marks how many requests the backend has served, so the check below looks only at
        // requests made by the relaunch that follows.
        int served = server.served.size();
        start();
        // After log-out, the launch must not log in again with stored credentials, so no 1001
        // login request may appear among the new requests.
        assertFalse(server.served.subList(served, server.served.size()).contains("/api/login#1001"));
        assertFalse(cache.getCacheBoolean("loginStatus"));
    }

    @Test
    public void feedbackIsStoredForTheAccount() throws Exception {
        // Feedback is reached from the More tab, not Mine; the backend then keeps the text under
        // the account's number.
        FeedBackActivity feedback = open(tab(loggedIn("13800000000", "123456"), R.id.rb_more), R.id.tv_feedback, FeedBackActivity.class);
        type(feedback, R.id.edt_feedback, "站台缺少线路图");
        type(feedback, R.id.edt_feednum, "13800000000");
        assertEquals("感谢您的反馈", toast(feedback, R.id.btn_feedbackok));
        assertTrue(feedback.isFinishing());
        assertEquals("[站台缺少线路图]", server.feedback("13800000000").toString());
    }

    /** Web types 0-5: the page each loads comes from the stand-in and bears the screen's title. */
    @Test
    public void infoPagesLoadFromTheBackend() throws Exception {
        MainActivity main = tab(start(), R.id.rb_more);
        List<QCCodeUserWebActivity> pages = new ArrayList<>();
        pages.add(open(main, R.id.tv_aboutUs, QCCodeUserWebActivity.class));
        pages.add(open(main, R.id.tv_operaGuide, QCCodeUserWebActivity.class));
        // These types are started directly, with webType passed as a string extra, instead of by a
        // click.
        for (String type : new String[]{"0", "1", "4", "5"}) {
            Intent intent = new Intent(main, QCCodeUserWebActivity.class).putExtra("webType", type);
            pages.add(Robolectric.buildActivity(QCCodeUserWebActivity.class, intent).setup().get());
        }
        for (QCCodeUserWebActivity page : pages) {
            String url = shadowOf((WebView) page.findViewById(R.id.wv_qcCode)).getLastLoadedUrl();
            // Fetches the loaded page again from the backend by its path from /page/ onward and
            // takes its title. For example, a URL ending in /page/x is fetched as GET /page/x. The
            // screen's title must contain that text.
            Matcher title = Pattern.compile("<title>(.+)</title>").matcher(http(url.substring(url.indexOf("/page/")), null));
            assertTrue(url, title.find());
            assertTrue(url, ((TextView) page.findViewById(R.id.title)).getText().toString().contains(title.group(1)));
        }
    }
}
