// Stand-in for Umeng share's UMWeb, not the real library: a web link to share (title and link; the rest is not sent anywhere).
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private String mTitle;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    @Override
    public String toString() {
        return mTitle + " " + mUrl;
    }
}
