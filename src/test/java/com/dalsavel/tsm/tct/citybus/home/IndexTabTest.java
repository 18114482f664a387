/*
 * Tests the Index tab of MainActivity against the local server, and holds the page helpers that
 * the Discover and More tests share. page fetches a URL's body directly. webPage pairs that body
 * with the URL a WebView was last told to load, joined by a newline, so assertions can anchor the
 * URL with startsWith. The tests cover the banner and advert pagers and the pages they open, and
 * the news list paging to twelve. They also cover the logged-in balance, action record and service
 * dial, and the share board's first platform. Each test begins with a cleared SharedCache.
 */
package com.dalsavel.tsm.tct.citybus.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.AdvanceActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.NewsActivity;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static com.dalsavel.tsm.tct.citybus.ui.LaunchTest.launch;

/** The Index tab: banners (1027) and adverts (1036) with their pictures and links, paged news (1034), balance, actions, share, service phone. */
public class IndexTabTest extends AppTest {
    static final String HOST = "http://127.0.0.1:18080";

    /** SharedCache is a singleton that outlives a test: each test starts logged out with an empty cache. */
    @Before
    public void clearCache() {
        SharedCache.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    /** The page the stand-in serves at a URL, as a WebView would fetch it. */
    static String page(String url) throws Exception {
        // try-with-resources closes the stream. The \\A delimiter makes next() return the whole
        // body, and an empty body makes next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The URL an activity's WebView was told to load, and the stand-in's page there. */
    static String webPage(Activity activity, int webViewId) throws Exception {
        String url = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
        return url + "\n" + page(url);
    }

    /** Waits for the first page of a banner to show its picture, clicks it and returns the AdvanceActivity it opens. */
    private static AdvanceActivity openBanner(MainActivity main, int bannerId, String picture) throws Exception {
        // The view with bannerId wraps its ViewPager as the first child.
        final ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(bannerId)).getChildAt(0);
        // Three conditions must hold: the picture was served (for banner1 the path
        // /img/banner1.png#), the pager has a page, and the first page's ImageView holds a
        // drawable.
        waitUntil(picture, () -> server.served.contains("/img/" + picture + ".png#") && pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        pager.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvanceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdvanceActivity.class, intent).setup().get();
    }

    @Test
    public void bannersAndAdvertsShowTheStandInsPicturesAndOpenTheirPages() throws Exception {
        MainActivity main = launch();
        AdvanceActivity banner = openBanner(main, R.id.index_imageView_pager, "banner1");
        // The clicked picture's target travels in the out_urls extra: banner1 opens news 1 and
        // advert1 opens news 2.
        assertEquals(HOST + "/page/newsdetails?newsId=1", banner.getIntent().getStringExtra("out_urls"));
        assertTrue(webPage(banner, R.id.wb_news).contains("<title>公交线路优化调整公告</title>"));
        AdvanceActivity advert = openBanner(main, R.id.img_viewpager, "advert1");
        assertEquals(HOST + "/page/newsdetails?newsId=2", advert.getIntent().getStringExtra("out_urls"));
    }

    @Test
    public void newsListsFiveAPageLoadsMoreUntilTheTotalAndOpensARow() throws Exception {
        MainActivity main = launch();
        final RecyclerView news = (RecyclerView) main.findViewById(R.id.rv_adver);
        View more = main.findViewById(R.id.bt_more);
        // The list shows five items a page, then five more per press up to the total of twelve, so
        // the counts go 5, 10, 12.
        waitUntil("the first news page", () -> news.getAdapter() != null && news.getAdapter().getItemCount() == 5);
        assertTrue(screen(main).contains("公交线路优化调整公告"));
        more.performClick();
        waitUntil("the second page", () -> news.getAdapter().getItemCount() == 10);
        // With ten of twelve shown the button stays; once all twelve show it is gone.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil("the last page", () -> news.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, more.getVisibility());
        // Position 1, the second row, opens NewsActivity on newsId=2.
        news.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        String shown = webPage(page, R.id.wb_news);
        assertTrue(shown, shown.startsWith(HOST + "/page/newsdetails?newsId=2\n") && shown.contains("市民卡线上充值服务开通"));
    }

    @Test
    public void loggedInTheTabFetchesTheBalanceRecordsActionsAndDialsTheServicePhone() throws Exception {
        logIn("13800000000", "123456");
        MainActivity main = launch();
        final SharedCache cache = SharedCache.getInstance(main);
        // Blanks the cached balance so the wait below sees a fresh reply rather than a value left
        // from earlier.
        cache.cacheString("mResp_Balance", "");
        main.findViewById(R.id.rb_more).performClick();
        main.findViewById(R.id.rb_index).performClick();
        // The open tab's label stands out from the others.
        assertNotEquals(((TextView) main.findViewById(R.id.rb_more)).getCurrentTextColor(),
                ((TextView) main.findViewById(R.id.rb_index)).getCurrentTextColor());
        waitUntil("the balance", () -> "5000".equals(cache.getCacheString("mResp_Balance")));
        GridView tiles = (GridView) main.findViewById(R.id.business_gv);
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        // Tile 1 (route query) records action 8 for this user.
        waitUntil("the action record", () -> server.actions.stream().anyMatch(
                a -> a[0].equals("13800000000") && a[1].equals("8")));

        // Robolectric only records the dial intent; nothing is dialled.
        tiles.performItemClick(tiles.getChildAt(7), 7, 7);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0512-53000000", dial.getDataString());
    }

    @Test
    public void shareOpensTheBoardAndTheChosenPlatformReachesTheListener() throws Exception {
        MainActivity main = launch();
        // Both resets make the latest dialog and toast come from this test's clicks.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        main.findViewById(R.id.iv_share).performClick();
        // Item 0 is the first platform on the share board, and the listener's toast names it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
