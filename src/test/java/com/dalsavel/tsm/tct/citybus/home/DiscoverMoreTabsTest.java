/*
 * Tests the Discover and More tabs of MainActivity against the local server. The Discover test
 * loads the news page and invokes the page's skipPage method directly through reflection. It then
 * follows the started EspActivity to its shop page. Logged out, that link and the service tile
 * lead to LoginActivity instead. The More tests drive a manual update check until its dialog
 * shows, and open the about and guide pages in QCCodeUserWebActivity. Every test starts from a
 * cleared SharedCache.
 */
package com.dalsavel.tsm.tct.citybus.home;

import static com.dalsavel.tsm.tct.citybus.home.IndexTabTest.HOST;
import static com.dalsavel.tsm.tct.citybus.home.IndexTabTest.page;
import static com.dalsavel.tsm.tct.citybus.home.IndexTabTest.webPage;
import static com.dalsavel.tsm.tct.citybus.ui.LaunchTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.QCCodeUserWebActivity;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import tsm.citylink.clespsdk.EspActivity;

/** The Discover tab's page and its shop link (CldEsp), and the More tab's update check, about and guide pages. */
public class DiscoverMoreTabsTest extends AppTest {

    /** SharedCache is a singleton that outlives a test: each test starts logged out with an empty cache. */
    @Before
    public void clearCache() {
        SharedCache.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    /** What the Discover page's "window.android.skipPage()" calls: the fragment's JavaScript interface (no JavaScript runs here). */
    private static void skipPage(MainActivity main) throws Exception {
        // This is the interface object registered as "android" on wb_news; if none is registered
        // it is null and getMethod throws.
        Object js = shadowOf((WebView) main.findViewById(R.id.wb_news)).getJavascriptInterface("android");
        Method skipPage = js.getClass().getMethod("skipPage");
        skipPage.setAccessible(true);
        skipPage.invoke(js);
    }

    @Test
    public void discoverShowsItsPageWhoseShopLinkOpensTheShopInEspActivity() throws Exception {
        logIn("13800000000", "123456");
        MainActivity main = launch();
        main.findViewById(R.id.rb_discover).performClick();
        String shown = webPage(main, R.id.wb_news);
        assertTrue(shown, shown.startsWith(HOST + "/page/toLife.action?reqCode=1042&") && shown.contains("window.android.skipPage()"));
        skipPage(main);
        // The shop's service path must be served before the started intents are read.
        waitUntil("the shop's service request", () -> server.served.contains("/tsm-access/clmocam.do#"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Intents for other screens are skipped; if the queue runs out, intent is null and the
        // lines below throw.
        while (intent != null && !EspActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity(); // the splash's late log-in reply may start MainActivity again
        }
        assertTrue(intent.getStringExtra("URL"), intent.getStringExtra("URL").startsWith(HOST + "/esp/shop?channel=555555&"));
        EspActivity shop = Robolectric.buildActivity(EspActivity.class, intent).setup().get();
        // EspActivity's WebView is the first child of esp_layout; its last loaded URL is fetched
        // again to check the page content.
        WebView shopWeb = (WebView) ((android.view.ViewGroup) shop.findViewById(tsm.citylink.clespsdk.R.id.esp_layout)).getChildAt(0);
        assertTrue(page(shadowOf(shopWeb).getLastLoadedUrl()).contains("城市：2154"));
    }

    @Test
    public void loggedOutTheServiceTileAndTheShopLinkAskForLogIn() throws Exception {
        MainActivity main = launch();
        android.widget.GridView tiles = (android.widget.GridView) main.findViewById(R.id.business_gv);
        // When logged in, position 7 dials the service phone (see IndexTabTest); logged out, it
        // starts LoginActivity instead.
        tiles.performItemClick(tiles.getChildAt(7), 7, 7);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rb_discover).performClick();
        skipPage(main);
        // Idles the main looper so that a start which skipPage posted there is queued before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreChecksForUpdatesByHandAndOffersTheNewerVersion() throws Exception {
        MainActivity main = launch();
        Thread.sleep(3000); // UpdateManager ignores a check within 3 s of the last one, MainActivity's at start
        // Forgets the dialogs shown so far, including any from the start-up check, so the dialog
        // waited for comes from the manual check.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.rb_more).performClick();
        main.findViewById(R.id.tv_update).performClick();
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.2", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void moreOpensTheAboutAndGuidePagesFromTheStandIn() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.rb_more).performClick();
        main.findViewById(R.id.tv_aboutUs).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        String shown = webPage(Robolectric.buildActivity(QCCodeUserWebActivity.class, about).setup().get(), R.id.wv_qcCode);
        assertTrue(shown, shown.startsWith(HOST + "/page/abut_us?from=app&reqCode=1032&") && shown.contains("最新版本：1.2"));
        main.findViewById(R.id.tv_operaGuide).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        shown = webPage(Robolectric.buildActivity(QCCodeUserWebActivity.class, guide).setup().get(), R.id.wv_qcCode);
        // webPage joins the URL and the page with a newline, so this check anchors a guide URL
        // that has no query string.
        assertTrue(shown, shown.startsWith(HOST + "/page/operate_guide\n") && shown.contains("<title>使用指南</title>"));
    }
}
