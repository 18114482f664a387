package com.dalsavel.tsm.tct.citybus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.stub.BackendServer;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Runs the app (CLCApp, from the manifest) in Robolectric against the backend stand-in on 127.0.0.1:18080. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (server == null) server = BackendServer.start(18080);
    }

    /** Runs the main looper until the condition holds: replies arrive from the network threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Logs in through LoginActivity as a person would; returns the screen's next started activity (MainActivity on success). */
    protected static Intent logIn(String mobile, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_user)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_pw)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("the log-in reply", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The texts a person sees on the screen, one line, and prints them. */
    protected static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
