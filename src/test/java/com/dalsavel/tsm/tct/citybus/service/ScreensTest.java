/*
 * Robolectric tests that build single screens directly, after the launch job and a log-in, then
 * read each screen's shown text and click its controls. Each click's result is read from the
 * shadow activity's queue of started intents. getNextStartedActivity takes one intent off that
 * queue per call, so the checks on one screen must follow the order of the clicks. Delayed
 * hand-overs are driven by moving the main looper's clock forward rather than by waiting. Two
 * lists are checked against rows that come from the records BackendServer.seed gives the logged-in
 * account.
 */
package com.dalsavel.tsm.tct.citybus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Screens nothing in the app starts, each opened from an explicit intent with the app running and logged in. */
public class ScreensTest extends AppTest {
    /**
     * Runs before each test, with launch first and logIn second, so every screen below is built
     * after the splash has handed over and with the seeded account logged in. The list rows
     * expected later belong to that account.
     */
    @Before
    public void start() throws Exception {
        LaunchTest.launch();
        logIn("13800000000", "123456");
    }

    /** Opens the screen and checks its layout shows that text. */
    private static <T extends Activity> T open(Class<T> cls, String text) {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // layout is inflated before its text is read.
        T a = Robolectric.buildActivity(cls).setup().get();
        String shown = screen(a);
        // The shown text is also the failure message, so a failed check prints what the screen
        // showed.
        assertTrue(shown, shown.contains(text));
        return a;
    }

    /** One click on that view starts that screen. */
    private static void starts(Activity a, int id, Class<?> next) {
        a.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls on one
        // activity each see the intent of their own click. A click that starts nothing gives null
        // here, and the check then ends in a NullPointerException rather than an assertion
        // message.
        assertEquals(next.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** One click shows the notice, and 3 s later the home screen starts. */
    private static void noticeThenHome(Activity a, int id, String title) {
        a.findViewById(id).performClick();
        assertTrue(title, CardServicesTest.notice(title));
        // idleFor moves the paused main looper's clock 3 s ahead and runs the tasks that fall due,
        // so a hand-over posted with that delay fires with no real waiting. A shorter idle would
        // leave such a task in the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargeRecordsListTheStandInsRecharges() throws Exception {
        ChargeRecordActivity a = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.chargerecordlistview);
        // A null adapter counts as not ready, and a count above 1 needs at least two rows.
        waitUntil("the 1007 reply", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        String shown = screen(a);
        // The expected row is the 20 order that seed makes five days back for card
        // 21540000004457572830. It is paid but neither loaded nor refunded, so the 1007 route
        // gives it status 1 and result 交易失败. Every other 01 order on that card is either loaded or
        // refunded.
        assertTrue(shown, shown.contains(" | 20元 | 21540000004457572830 | ") && shown.contains("充值失败"));
    }

    /**
     * Opens the screens one after another in a single test, so the first failed check stops all
     * the checks after it.
     */
    @Test
    public void eachScreenOpensAndItsButtonsDoWhatItsCodeSays() throws Exception {
        ApplyCardActivity apply = open(ApplyCardActivity.class, "卡片服务");
        ((GridView) apply.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        assertEquals(DevelopingActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        starts(apply, R.id.tv_recharge, RechargeOneActivity.class);
        open(DevelopingActivity.class, "功能开发中");
        Activity about = open(AboutUsActivity.class, "APP 版本 : 1.1");
        about.findViewById(R.id.tv_link).performClick();
        // The link click is checked by the data string of the intent it starts, not by a screen
        // class.
        assertEquals("http://www.transitcard.example", shadowOf(about).getNextStartedActivity().getDataString());
        // open returns the activity, so this one line opens the screen, checks its text and clicks
        // its next-step button.
        starts(open(ActualActivity.class, "补登充值"), R.id.bt_next_step, RechargeActualActivity.class);
        Activity actual = open(RechargeActualActivity.class, "补登充值");
        starts(actual, R.id.bt_invoice, SendMailActivity.class);
        starts(actual, R.id.bt_trading_record, TradeRecordActivity.class);
        starts(actual, R.id.imbtn_back, MainActivity.class);
        Activity annual = open(CardAnnualVerificationActivity.class, "卡片年审");
        starts(annual, R.id.rl_stuannv, StuAnnualVerificationActivity.class);
        starts(annual, R.id.rl_oldannv, OldAnnualVerificationActivity.class);
        starts(annual, R.id.rl_Recordannv, AnnualVerificationRecordActivity.class);
        noticeThenHome(open(StuAnnualVerificationActivity.class, "学生卡年审"), R.id.bt_commit, "年审提交成功!");
        noticeThenHome(open(OldAnnualVerificationActivity.class, "老年卡年审"), R.id.bt_commit, "办卡成功");
        open(AnnualVerificationRecordActivity.class, "暂无年审记录");
        noticeThenHome(open(CardStuManageActivity.class, "学生卡办理"), R.id.bt_commit, "办卡成功");
        Activity info = open(PersonalInfoActivity.class, "个人信息");
        // This click is checked, and its intent taken off the queue, before the fields are filled.
        // The save check below therefore sees only the intent of its own click.
        starts(info, R.id.phone_back, ChangePhoneNumActivity.class);
        ((EditText) info.findViewById(R.id.edt_nicheng)).setText("小王");
        ((EditText) info.findViewById(R.id.edt_idcard)).setText("320585199001011235");
        ((EditText) info.findViewById(R.id.edt_phonenum)).setText("13800000000");
        // Save is clicked only after the nickname, the 18-character ID number and the mobile
        // fields above are filled.
        noticeThenHome(info, R.id.btn_save, "保存成功");
        Activity phone = open(ChangePhoneNumActivity.class, "更换手机号");
        ((EditText) phone.findViewById(R.id.edt_newnum)).setText("13900000002");
        ((EditText) phone.findViewById(R.id.edt_sms)).setText("123456");
        // Confirm is clicked only after a new number and a six-digit SMS code are entered.
        noticeThenHome(phone, R.id.btn_confirm, "手机号码修改成功！");
        open(OperatingGuideActivity.class, "使用指南");
        Activity protocol = open(RegistProtocolActivity.class, "注册协议");
        protocol.findViewById(R.id.btn_alreadyread).performClick();
        // The read button is checked by the protocol screen finishing itself, because it starts no
        // other screen.
        assertTrue(protocol.isFinishing());
        open(SystemNoticeActivity.class, "系统通知");
        starts(open(ResultFailCarefulActivity.class, "提交失败"), R.id.iv, MainActivity.class);
        starts(open(ResultSuccessCarefulActivity.class, "提交成功"), R.id.iv, MainActivity.class);
        starts(open(ResultUndeteCarefulActivity.class, "审核中"), R.id.iv, MainActivity.class);
        open(QRCodeRechargeActivity.class, "账户充值");
        RefundsActivity refunds = open(RefundsActivity.class, "退款记录");
        ListView list = refunds.findViewById(R.id.listview_refund);
        // The condition is the same as in the charge-record test, because this list also waits on
        // the 1007 reply.
        waitUntil("the 1007 reply", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The expected row is again the seeded 20 order on card 21540000004457572830. It is the
        // only 01 order that seed leaves paid and neither loaded nor refunded, which is the state
        // BackendServer.refund accepts.
        assertTrue(screen(refunds), screen(refunds).contains(" | 20元 | 可退款 | 卡号 : 21540000004457572830"));
    }
}
