package com.dalsavel.tsm.tct.citybus.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Result notice with a title and an optional body; a tap outside closes it.
 */
public class ToastDialog extends AlertDialog {

    public ToastDialog(Context context, String title, String body) {
        super(context);
        setTitle(title);
        if (body != null) {
            setMessage(body);
        }
        setCanceledOnTouchOutside(true);
    }
}
