/*
 * Drives the app from the splash to MainActivity under Robolectric and checks what the backend was
 * asked along the way. launch builds the splash and waits for its countdown text and for the
 * cached service phone and guide image. It then clicks the countdown to skip it, tears the splash
 * down, and builds MainActivity from the intent the splash started. ScreensTest uses launch as its
 * setup, and the two tests here check the tabs, the served requests, and that a cached log-in is
 * sent again at start.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launch job: CLCApp, the splash with its advert and countdown, then MainActivity's four tabs. */
public class LaunchTest extends AppTest {

    /** Runs the splash until it hands over, and returns the started MainActivity. */
    public static MainActivity launch() throws Exception {
        ActivityController<AdvertActivity> controller = Robolectric.buildActivity(AdvertActivity.class).setup();
        final AdvertActivity splash = controller.get();
        waitUntil("the countdown", () -> ((TextView) splash.findViewById(R.id.tv_time)).getText().toString().contains("跳过"));
        waitUntil("app info and the guide picture", () -> SharedCache.getInstance(splash).getCacheString("servicePhone") != null
                && ((ImageView) splash.findViewById(R.id.iv_guide)).getDrawable() != null);
        screen(splash);
        splash.findViewById(R.id.tv_time).performClick(); // skip, before the countdown ends
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line still returns it.
        waitUntil("the hand-over", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy(); // the finished splash goes, as on a phone, and its countdown with it
        // Building MainActivity from that same intent hands it whatever extras the splash set, as
        // a real start would.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void splashHandsOverToMainActivityWithFourTabs() throws Exception {
        MainActivity main = launch();
        // Each served entry is path#reqCode. AdvertList is registered with an empty reqCode, so
        // its entry ends right after the #.
        assertTrue(server.served.contains("/api/app_info#1030") && server.served.contains("/api/AppApis/AdvertList#"));
        // The cached phone is the servicePhone value that the 1030 route returns.
        assertEquals("0512-53000000", SharedCache.getInstance(main).getCacheString("servicePhone"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.vpager);
        assertEquals(4, pager.getAdapter().getCount());
        screen(main);
    }

    @Test
    public void aCachedLogInLogsInAgainAtStart() throws Exception {
        SharedCache cache = SharedCache.getInstance(RuntimeEnvironment.getApplication());
        cache.cacheBoolean("loginStatus", true);
        cache.cacheString("usernamekey", "13800000000");
        cache.cacheString("passwordkey", RequestUtils.md5Digest("123456"));
        launch();
        // Together, a 1001 log-in request during launch, loginStatus still true, and a token
        // cached afterwards show that the cached log-in was used. The cached password is a digest,
        // and BackendServer's login compares it case-insensitively with the stored MD5 hex.
        assertTrue(server.served.contains("/api/login#1001"));
        assertTrue(cache.getCacheBoolean("loginStatus"));
        assertNotNull(cache.getCacheString("mResp_Token"));
    }
}
