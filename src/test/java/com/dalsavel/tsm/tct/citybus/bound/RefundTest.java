package com.dalsavel.tsm.tct.citybus.bound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.RechargeOneActivity;
import com.dalsavel.tsm.tct.citybus.ui.RefundRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Refunds: bound-card pre-charges (1045, 1046) and card recharges (1007, 1026). */
public class RefundTest extends AppTest {

    /** Opens the refund screen on that tab; returns the state icon of the newest record once the first page shows. */
    static ImageView newest(RechargeOneActivity one, int tab) throws Exception {
        one.findViewById(R.id.rl_refund_skip).performClick();
        RefundRecordActivity refunds = BoundCardTest.next(one, RefundRecordActivity.class);
        RecyclerView rv = refunds.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.rv_otherrecord);
        return (ImageView) RechargeRecordTest.rows(rv, 10, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_refundstate);
    }

    static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** From the start: the newest record of that tab is refundable, is refunded, and shows refunded when the screen opens again. */
    static void refundNewest(int tab) throws Exception {
        RechargeOneActivity one = BoundCardTest.rechargeOne();
        ImageView state = newest(one, tab);
        assertEquals(R.mipmap.refund, icon(state));
        state.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refund reply", ((RefundRecordActivity) state.getContext())::isFinishing);
        assertEquals(R.mipmap.alreadyrefund, icon(newest(one, tab)));
    }

    @Test
    public void aBoundCardPreChargeIsRefunded() throws Exception {
        refundNewest(0);
    }

    @Test
    public void aCardRechargeIsRefunded() throws Exception {
        refundNewest(1);
    }
}
