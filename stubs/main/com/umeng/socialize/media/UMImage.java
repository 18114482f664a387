// Stand-in for Umeng share's UMImage, not the real library: the thumbnail is not sent anywhere.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
