package com.dalsavel.tsm.tct.citybus.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalsavel.tsm.tct.citybus.R;

/**
 * Bottom menu to take a photo, pick one from the gallery or cancel; each button goes to the
 * listener, which tells them apart by id.
 */
public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {
    private PhotoPopupListener mListener;

    public interface PhotoPopupListener {
        void setOnItemClick(View v);
    }

    public PhotoPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.photo_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.id_btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.id_btn_select).setOnClickListener(this);
        view.findViewById(R.id.id_btn_cancelo).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    public void setListener(PhotoPopupListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
