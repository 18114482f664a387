/*
 * Checks the two record lists on RechargeRecordActivity, each reached from the recharge menu. The
 * bound-card test waits for one waiting record and ten loaded ones. It then scrolls to the end for
 * two more and opens the twelfth row's details. The card test switches tabs and scrolls until
 * thirteen rows show and stay, with the footer reading 没有更多了.
 */
package com.dalsavel.tsm.tct.citybus.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.BdDetailsActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeOneActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeRecordActivity;

import org.junit.Test;

/** Recharge records: the bound-card pre-charge logs (3025, paged 3025-1) with their details, and the card recharges (1007). */
public class RechargeRecordTest extends AppTest {

    /** Waits for n rows and the paging footer, then scrolls the list by dy as a person would. */
    static RecyclerView rows(RecyclerView rv, int n, int dy) throws Exception {
        // The adapter counts the paging footer as an item, so 10 rows mean a count of 11.
        waitUntil(n + " rows", () -> rv.getAdapter().getItemCount() == n + 1);
        rv.scrollBy(0, dy);
        return rv;
    }

    @Test
    public void boundCardRecordsPageAndOpenTheirDetails() throws Exception {
        RechargeOneActivity one = BoundCardTest.rechargeOne();
        one.findViewById(R.id.rl_record_skip).performClick();
        RechargeRecordActivity records = BoundCardTest.next(one, RechargeRecordActivity.class);
        RecyclerView loaded = records.findViewById(R.id.rv_bdrecord);
        RecyclerView waiting = records.findViewById(R.id.rv_nobdrecord);
        waitUntil("the waiting list", () -> waiting.getAdapter() != null && waiting.getAdapter().getItemCount() == 1);
        rows(loaded, 10, 100000);
        rows(loaded, 12, 100000).findViewHolderForAdapterPosition(11).itemView.performClick();
        String details = screen(BoundCardTest.next(records, BdDetailsActivity.class));
        assertTrue(details.contains("已补登") && details.contains("10.00元"));
    }

    @Test
    public void cardRechargeRecordsPage() throws Exception {
        RechargeOneActivity one = BoundCardTest.rechargeOne();
        one.findViewById(R.id.rl_record_skip).performClick();
        RechargeRecordActivity records = BoundCardTest.next(one, RechargeRecordActivity.class);
        records.findViewById(R.id.tv_otherrecord).performClick();
        RecyclerView rv = records.findViewById(R.id.rv_otherrecord);
        rows(rv, 10, 100000);
        // The inner call waits for thirteen rows and scrolls; the outer one, with dy 0, waits for
        // thirteen again without scrolling.
        rows(rows(rv, 13, 100000), 13, 0);
        assertTrue(screen(records).contains("没有更多了"));
    }
}
