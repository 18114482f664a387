/*
 * Holds the navigation helpers that the bound-card tests share, plus two tests of its own.
 * rechargeOne logs in, launches MainActivity and follows the home grid's third tile to
 * RechargeOneActivity. next turns the last intent a screen started into that screen, and cards and
 * submit wait for the list or the form to settle. The tests check the count of waiting loads on
 * the recharge menu, and a card's add, edit and delete round trip through the list.
 */
package com.dalsavel.tsm.tct.citybus.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.BdAddCardActivity;
import com.dalsavel.tsm.tct.citybus.ui.BdBindCardActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeOneActivity;
import com.dalsavel.tsm.tct.citybus.ui.LaunchTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Bound cards: the supplementary-load count, the list, add, edit, delete and the payment page. */
public class BoundCardTest extends AppTest {

    /** From the start, logged in: the home tab's recharge tile opens RechargeOneActivity. */
    static RechargeOneActivity rechargeOne() throws Exception {
        LaunchTest.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000000", "123456")).setup().get();
        GridView tiles = main.findViewById(R.id.business_gv);
        // Position 2, the third tile, is clicked with a view built from the adapter rather than
        // one of the grid's children.
        tiles.performItemClick(tiles.getAdapter().getView(2, null, tiles), 2, 2);
        return Robolectric.buildActivity(RechargeOneActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Builds the activity the screen started last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Each started intent is handed back once; if none is queued, intent is null and the next
        // line throws a NullPointerException before the assertion runs.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void rechargeMenuShowsHowManyLoadsAreWaiting() throws Exception {
        RechargeOneActivity one = rechargeOne();
        TextView count = one.findViewById(R.id.tv_bdrechargenum);
        // Waiting for 笔 means the 3027 reply has filled in the text before it is compared.
        waitUntil("the 3027 reply", () -> count.getText().toString().contains("笔"));
        assertEquals("1笔充值未补登", count.getText().toString());
    }

    /** The bound-card list once its 1039 reply has shown n cards. */
    static RecyclerView cards(BdBindCardActivity list, int n) throws Exception {
        RecyclerView rv = list.findViewById(R.id.rv_addCard);
        // The adapter is checked for null before counting, and the count must equal n exactly.
        waitUntil(n + " bound cards", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        return rv;
    }

    /** Fills the add/edit form and sends it; returns the list it reopens. */
    static BdBindCardActivity submit(BdAddCardActivity form, String number, String remark) throws Exception {
        ((EditText) form.findViewById(R.id.tv_cardNum)).setText(number);
        ((EditText) form.findViewById(R.id.tv_cardName)).setText(remark);
        form.findViewById(R.id.bt_bindCard).performClick();
        waitUntil("the form's reply", form::isFinishing);
        return next(form, BdBindCardActivity.class);
    }

    @Test
    public void aCardAddedAndEditedShowsInTheListAndIsGoneAfterDelete() throws Exception {
        RechargeOneActivity one = rechargeOne();
        one.findViewById(R.id.rl_actual_skip).performClick();
        BdBindCardActivity list = next(one, BdBindCardActivity.class);
        cards(list, 2);
        list.findViewById(R.id.bt_addextraCard).performClick();
        // An empty remark still adds the card; the list then holds three, with the new card at
        // position 2.
        list = submit(next(list, BdAddCardActivity.class), "21540000007654321000", "");
        cards(list, 3).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_editcard).performClick();
        list = submit(next(list, BdAddCardActivity.class), "21540000007654321000", "上班卡");
        RecyclerView rv = cards(list, 3);
        assertTrue(screen(list).contains("上班卡 | 卡号 : 21540000007654321000"));
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_deletecard).performClick();
        // Delete only asks first; the dialog's positive button confirms it, after which the list
        // must fall back to two.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cards(list, 2);
        assertFalse(screen(list).contains("21540000007654321000"));
    }
}
