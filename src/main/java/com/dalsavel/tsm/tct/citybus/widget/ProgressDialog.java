package com.dalsavel.tsm.tct.citybus.widget;

import android.content.Context;

/**
 * Spinning wait dialog with a message, shown through DialogUtils.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context, String title) {
        super(context);
        setMessage(title);
    }
}
