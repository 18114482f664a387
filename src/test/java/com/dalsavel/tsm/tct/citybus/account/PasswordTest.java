/*
 * Covers three password flows: resetting a forgotten login password, changing it while logged in,
 * and resetting the payment password. Each flow is checked against the toasts, the cached MD5 of
 * the password and the backend's stored values. The first two tests open a fresh account on their
 * own number through AccountTest.account, so a password changed in one test cannot affect another.
 */
package com.dalsavel.tsm.tct.citybus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.DealPwActivity;
import com.dalsavel.tsm.tct.citybus.ui.ForgetPwActivity;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.MineLoginPassWord;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password (1003, 1004), the login password changed (1023), the payment password reset (1003/1004 operType 2). */
public class PasswordTest extends AccountTest {

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        account("13900000002", "abc123");
        MainActivity main = tab(start(), R.id.rb_mine);
        ForgetPwActivity forget = open(open(main, R.id.tv_username, LoginActivity.class), R.id.tv_forget_pw, ForgetPwActivity.class);
        // This number has no account, so the backend refuses to send a code.
        type(forget, R.id.edt_for_phone, "13900000099");
        assertEquals("该手机号未注册", toast(forget, R.id.btn_for_sms));
        assertTrue(forget.findViewById(R.id.btn_for_sms).isEnabled()); // a failed request can be sent again at once
        type(forget, R.id.edt_for_phone, "13900000002");
        assertEquals("验证码已发送", toast(forget, R.id.btn_for_sms));
        // A wrong code must be rejected and must leave no password cached.
        type(forget, R.id.edt_for_sms, "x");
        type(forget, R.id.edt_for_resetpw, "xyz789");
        assertEquals("验证码错误", toast(forget, R.id.btn_for_okreset));
        assertNull(cache.getCacheString("passwordkey"));
        type(forget, R.id.edt_for_sms, sms("13900000002"));
        assertEquals("密码设置成功", toast(forget, R.id.btn_for_okreset));
        assertTrue(forget.isFinishing());
        // After the reset, the new password logs in and the old one is refused.
        assertEquals(MainActivity.class.getName(), logIn("13900000002", "xyz789").getComponent().getClassName());
        // The returned intent is ignored here; the assertion reads the toast this failed log-in
        // left.
        logIn("13900000002", "abc123");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginPasswordIsChanged() throws Exception {
        account("13900000003", "abc123");
        MineLoginPassWord change = open(tab(loggedIn("13900000003", "abc123"), R.id.rb_mine), R.id.tv_loginPassword, MineLoginPassWord.class);
        type(change, R.id.edt_oldpw, "bad111");
        type(change, R.id.edt_newpw, "new456");
        type(change, R.id.edt_confirmnewpw, "new456");
        assertEquals("原密码错误", toast(change, R.id.btn_OK));
        // A refused change keeps the MD5 of the old password in the cache.
        assertEquals(RequestUtils.md5Digest("abc123"), cache.getCacheString("passwordkey"));
        type(change, R.id.edt_oldpw, "abc123");
        assertEquals("密码修改成功，请重新登录！", toast(change, R.id.btn_OK));
        // A successful change sends the user to LoginActivity, and the cache then holds the MD5 of
        // the new password.
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RequestUtils.md5Digest("new456"), cache.getCacheString("passwordkey"));
        assertEquals(MainActivity.class.getName(), logIn("13900000003", "new456").getComponent().getClassName());
    }

    @Test
    public void paymentPasswordIsReset() throws Exception {
        DealPwActivity deal = open(tab(loggedIn("13800000000", "123456"), R.id.rb_mine), R.id.tv_tranPassword, DealPwActivity.class);
        type(deal, R.id.edt_for_phone, "13800000000");
        assertEquals("验证码已发送", toast(deal, R.id.btn_for_sms));
        type(deal, R.id.edt_for_sms, sms("13800000000"));
        type(deal, R.id.edt_for_resetpw, "654321");
        assertEquals("密码设置成功", toast(deal, R.id.btn_for_okreset));
        assertEquals(MainActivity.class.getName(), shadowOf(deal).getNextStartedActivity().getComponent().getClassName());
        // The backend stores the payment password as the MD5 digest of the typed digits.
        assertEquals(RequestUtils.md5Digest("654321"), server.payPwd("13800000000"));
    }
}
