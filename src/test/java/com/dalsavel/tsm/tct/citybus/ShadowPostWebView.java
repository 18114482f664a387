package com.dalsavel.tsm.tct.citybus;

import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** Robolectric's WebView keeps no POST: this one keeps the address and form of the last page posted (robolectric.properties). */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
    private String posted;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        posted = url + "?" + new String(postData, StandardCharsets.UTF_8);
    }

    /** The address and form the page was posted with, read like a query. */
    public static Uri posted(WebView web) {
        String page = ((ShadowPostWebView) Shadow.extract(web)).posted;
        assertNotNull("the page is posted", page);
        return Uri.parse(page);
    }
}
