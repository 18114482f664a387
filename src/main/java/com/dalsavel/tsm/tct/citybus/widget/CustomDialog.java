package com.dalsavel.tsm.tct.citybus.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Confirm dialog: a message with a confirm and an optional cancel button, built through Builder.
 */
public class CustomDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
