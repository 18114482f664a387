/*
 * A FrameLayout whose height follows its width at a fixed ratio, and whose children are measured
 * against that height.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HeadFrameLayout extends FrameLayout{

    public HeadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec size in every mode; for example, 1080 gives 1080*406/720 =
        // 438480/720 = 609.
        int sizeWidth = getSpecSize(widthMeasureSpec);
        // A zero width leaves the parent's height spec unchanged, so the layout measures as a
        // plain FrameLayout.
        if(sizeWidth != 0){
            // keeps a 720:406 aspect ratio
            int sizeHeight = sizeWidth*406/720 ;
            setMeasuredDimension(sizeWidth,sizeHeight);
            // Passing an EXACTLY height to super makes the children fit the derived height, and
            // super's own measurement keeps that height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getSpecSize(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
        } else if (mode == MeasureSpec.AT_MOST) {
            size = Math.min(size, size);
        }
        return size;
    }
}
