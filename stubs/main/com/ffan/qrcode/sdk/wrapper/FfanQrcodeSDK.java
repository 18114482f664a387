// Stand-in for the ffan QR code SDK, not the real library: makes the ride code on the phone from the card holder and the time (app id|card|type|seconds|CRC32); no token server is called.
package com.ffan.qrcode.sdk.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ffan.qrcode.sdk.interf.QrcodeCallback;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class FfanQrcodeSDK {
    private static String appId;
    private static final QrcodeRequest REQUEST = new QrcodeRequest();

    public static void init(Context context, String id) {
        appId = id;
    }

    public static QrcodeRequest getQrcodeRequest() {
        return REQUEST;
    }

    public static class QrcodeRequest {
        private boolean debug;

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        /** The stand-in makes codes itself: the token server's address is not used. */
        public void setUrl(String url) {
        }

        public void requestQrcode(CardHolder holder, Object extra, Object ext, final QrcodeCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            if (TextUtils.isEmpty(holder.cardNo)) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(-1, "no card number");
                    }
                });
                return;
            }
            String body = appId + "|" + holder.cardNo + "|" + holder.cardType + "|" + System.currentTimeMillis() / 1000;
            CRC32 crc = new CRC32();
            crc.update(body.getBytes(StandardCharsets.UTF_8));
            final String code = body + "|" + Long.toHexString(crc.getValue());
            if (debug) {
                Log.d("FfanQrcodeSDK", code);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(code);
                }
            });
        }
    }
}
