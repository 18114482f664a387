/*
 * Searches stations from the main screen's search box. It checks that only the latest query's
 * results show and that an unknown name reveals the empty-record view. It then checks that
 * clicking a station and then one of its lines opens RouteLineActivity with that line's times and
 * fare. The rows helper lays the list out at a fixed size so its children exist to click and
 * appear in the screen text.
 */
package com.dalsavel.tsm.tct.citybus.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.RouteLineActivity;
import com.dalsavel.tsm.tct.citybus.ui.RouteQueryActivity;
import com.dalsavel.tsm.tct.citybus.ui.LaunchTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Route query: the Index tab's search box -> RouteQueryActivity -> a station's lines -> RouteLineActivity. */
public class RouteQueryTest extends AppTest {

    private static RecyclerView rows(RouteQueryActivity query) {
        RecyclerView list = (RecyclerView) query.findViewById(R.id.rv_route);
        // Without measure and layout the RecyclerView has no child views, so getChildAt would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void aStationListsItsLinesAndALineShowsItsStations() throws Exception {
        MainActivity main = LaunchTest.launch();
        main.findViewById(R.id.search_edit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final RouteQueryActivity query = Robolectric.buildActivity(RouteQueryActivity.class, next).setup().get();
        EditText search = (EditText) query.findViewById(R.id.search_edit);

        search.setText("弇山园");
        search.setText("火车站"); // typed on before the first answers come: only the last text's rows show
        waitUntil("the station", () -> screen(query).contains("太仓火车站"));
        // The earlier query's answer must not replace the later one.
        assertFalse(screen(query).contains("弇山园"));

        search.setText("不存在的站");
        // An unknown name shows tv_record and leaves the adapter empty.
        waitUntil("the empty result", () -> query.findViewById(R.id.tv_record).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(query).getAdapter().getItemCount());

        search.setText("弇山园");
        waitUntil("the station", () -> screen(query).contains("弇山园"));
        // After a hit, tv_record becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, query.findViewById(R.id.tv_record).getVisibility());
        // Clicking the station expands it into its lines, so the adapter then holds two rows;
        // clicking row 0 again opens the first line.
        rows(query).getChildAt(0).performClick();
        assertEquals(2, rows(query).getAdapter().getItemCount());
        assertTrue(screen(query).contains("| 2路 | 11路"));

        rows(query).getChildAt(0).performClick();
        final RouteLineActivity line = Robolectric.buildActivity(RouteLineActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        waitUntil("the line", () -> screen(line).contains("太仓火车站"));
        // The line screen shows the line's first and last times and its fare.
        assertTrue(screen(line).contains("| 2路 | 06:10 | 21:00 | 1.0 元 |"));
    }
}
