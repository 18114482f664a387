package com.dalsavel.tsm.tct.citybus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning wheel shown while a web page loads; the screens hide it when loading ends.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
