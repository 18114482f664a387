package com.dalsavel.tsm.tct.citybus.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Tells the user when a picture could not be loaded; Glide still handles both outcomes itself.
 */
public class GlideRequestListener implements RequestListener<Drawable> {
    private Context mContext;

    public GlideRequestListener(Context context) {
        mContext = context;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Toast.makeText(mContext, "图片加载失败", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
