package com.dalsavel.tsm.tct.citybus.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Notice of the ride-code screens: a message with a cancel and a recharge button; the listener
 * hears which one was pressed.
 */
public class MyCodeDialog extends AlertDialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public MyCodeDialog(Context context, int theme, String content, final OnCloseListener listener) {
        super(context, theme);
        setMessage(content);
        setButton(BUTTON_POSITIVE, "去充值", (d, w) -> listener.onClick(this, true));
        setButton(BUTTON_NEGATIVE, "取消", (d, w) -> listener.onClick(this, false));
    }

    public MyCodeDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }
}
