/*
 * Exercises log-in and registration through the screens reached from the Mine tab. It asserts the
 * toast shown for each failure and the cache state the app leaves behind. Registration uses the
 * SMS code read back from the backend, then proves the new account by logging in with it.
 */
package com.dalsavel.tsm.tct.citybus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.QCCodeUserWebActivity;
import com.dalsavel.tsm.tct.citybus.ui.RegisterMainActivity;

import org.junit.Test;

/** Log-in from the Mine tab and registration from the log-in screen. */
public class LogInTest extends AccountTest {

    @Test
    public void logInFromTheMineTab() throws Exception {
        MainActivity main = tab(start(), R.id.rb_mine);
        LoginActivity login = open(main, R.id.tv_username, LoginActivity.class);
        type(login, R.id.edt_user, "13800000000");
        // Only the user field is filled, so the empty-field check fails before any request is
        // sent.
        assertEquals("用户名或密码不能为空！", toast(login, R.id.btn_login));
        type(login, R.id.edt_pw, "wrong1");
        assertEquals("用户名或密码错误", toast(login, R.id.btn_login));
        // A rejected log-in must leave no token in the cache.
        assertNull(cache.getCacheString("mResp_Token"));
        type(login, R.id.edt_pw, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("the log-in", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cache.getCacheBoolean("loginStatus"));
        // The cached token must be the very one the backend issued for this number.
        assertEquals(server.token("13800000000"), cache.getCacheString("mResp_Token"));
    }

    @Test
    public void registerReadTheAgreementAndLogIn() throws Exception {
        MainActivity main = tab(start(), R.id.rb_mine);
        RegisterMainActivity reg = open(open(main, R.id.tv_username, LoginActivity.class), R.id.tv_register, RegisterMainActivity.class);
        type(reg, R.id.edt_phone, "13900000001");
        assertEquals("验证码已发送", toast(reg, R.id.btn_sms));
        // sms reads the code the backend made for the send just done, so it must come after the
        // send toast.
        type(reg, R.id.edt_sms, sms("13900000001"));
        type(reg, R.id.edt_pw, "abc123");
        QCCodeUserWebActivity agreement = open(reg, R.id.tv_registerprotocol, QCCodeUserWebActivity.class);
        assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.rl_bt).getVisibility());
        // The button on the agreement page closes that page; the checkbox on the register screen
        // is still ticked by hand before registering.
        agreement.findViewById(R.id.btn_alreadyread).performClick();
        assertTrue(agreement.isFinishing());
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("注册成功", toast(reg, R.id.btn_register));
        assertTrue(reg.isFinishing());
        // Logging in with the new number and password must lead to MainActivity, which shows the
        // account exists.
        assertEquals(MainActivity.class.getName(), logIn("13900000001", "abc123").getComponent().getClassName());
    }
}
