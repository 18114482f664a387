/*
 * Opens the outlets tile on the Index tab and waits for the 1031 reply to fill the list with four
 * outlets. It then clicks one outlet row and checks that LocationActivity shows that outlet's
 * name, address, phone and coordinates.
 */
package com.dalsavel.tsm.tct.citybus.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.LaunchTest;
import com.dalsavel.tsm.tct.citybus.ui.LocationActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.SalesNetworkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Service outlets: the Index tab's outlets tile -> SalesNetworkActivity (1031) -> a row -> LocationActivity. */
public class SalesNetworkTest extends AppTest {

    @Test
    public void theOutletsTileListsTheOutletsAndARowShowsItsPlace() throws Exception {
        LaunchTest.launch();
        // logIn returns the intent this MainActivity is built from, so the main screen runs with
        // the logged-in session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000000", "123456")).setup().get();
        GridView tiles = (GridView) main.findViewById(R.id.business_gv);
        // Position 6 is the outlets tile; a real view from the adapter is passed rather than null.
        tiles.performItemClick(tiles.getAdapter().getView(6, null, tiles), 6, 6);
        final SalesNetworkActivity sales = Robolectric.buildActivity(SalesNetworkActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) sales.findViewById(R.id.rv_sales);
        // The adapter is set only once the reply arrives, so its presence marks the 1031 answer.
        waitUntil("the outlets", () -> rows.getAdapter() != null);
        assertTrue(server.served.contains("/api/network_info#1031"));
        assertEquals(4, rows.getAdapter().getItemCount());
        // Laying out gives the list child views, so row 2 can be clicked and the rows appear in
        // the screen text.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        assertTrue(screen(sales).contains("| 科教新城服务点 | 太仓市科教新城洛阳东路18号 |"));

        rows.getChildAt(2).performClick();
        // The location screen is started only after the row's work completes, so the test waits
        // for the intent before taking it.
        waitUntil("the geocoded outlet", () -> shadowOf(sales).peekNextStartedActivity() != null);
        LocationActivity place = Robolectric.buildActivity(LocationActivity.class, shadowOf(sales).getNextStartedActivity()).setup().get();
        assertTrue(screen(place).contains("科教新城服务点\n地址: 太仓市科教新城洛阳东路18号\n电话: 0512-53000003\n经度: 121.1625\n纬度: 31.4712"));
    }
}
