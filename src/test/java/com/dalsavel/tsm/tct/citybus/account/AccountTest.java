package com.dalsavel.tsm.tct.citybus.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.ui.LaunchTest;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the account tests: screens opened by clicks, toasts, and the stand-in's SMS codes. */
public abstract class AccountTest extends AppTest {
    protected SharedCache cache;

    @Before
    public void freshCache() {
        cache = SharedCache.getInstance(RuntimeEnvironment.getApplication());
        cache.clearAll();
    }

    protected static MainActivity start() throws Exception {
        return LaunchTest.launch();
    }

    /** Starts the app and logs in; returns the MainActivity the log-in opens. */
    protected static MainActivity loggedIn(String mobile, String pwd) throws Exception {
        start();
        return Robolectric.buildActivity(MainActivity.class, logIn(mobile, pwd)).setup().get();
    }

    /** Shows that tab of MainActivity (R.id.rb_mine, rb_more). */
    protected static MainActivity tab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the view and builds the activity it starts, which must be a cls. */
    protected static <T extends Activity> T open(Activity from, int view, Class<T> cls) {
        from.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast that follows: the screen's own or the stand-in's reply. */
    protected static String toast(Activity a, int id) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** GET or (with a form) POST to the stand-in. */
    protected static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        return out.toString("UTF-8");
    }

    protected static String sms(String mobile) throws Exception {
        return http("/debug/sms?mobileNo=" + mobile, null);
    }

    /** Opens an account on the stand-in the way the register screen does (1003, 1002). */
    protected static void account(String mobile, String pwd) throws Exception {
        http("/api/send_sms", "reqCode=1003&operType=0&mobileNo=" + mobile);
        http("/api/register", "reqCode=1002&mobileNo=" + mobile + "&vertifyCode=" + sms(mobile) + "&loginPwd=" + RequestUtils.md5Digest(pwd));
    }
}
