// Stand-in for the ffan QR code SDK's QrcodeCallback, not the real library.
package com.ffan.qrcode.sdk.interf;

public interface QrcodeCallback {
    void onSuccess(String qrcode);

    void onError(int code, String msg);
}
