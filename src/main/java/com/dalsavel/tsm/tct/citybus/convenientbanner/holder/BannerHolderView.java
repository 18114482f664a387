package com.dalsavel.tsm.tct.citybus.convenientbanner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A banner page: the picture at the given URL, loaded with Glide.
 */
public class BannerHolderView implements Holder<String> {
    private ImageView imageView;

    public BannerHolderView(Context context) {
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
