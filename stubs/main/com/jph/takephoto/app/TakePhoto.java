// Stand-in for takephoto's TakePhoto, not the real library: picks through the system camera (handed a FileProvider uri, as a file:// uri may not leave the app) and gallery intents and compresses the picture to the configured limits.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {
    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private static final int CAPTURE = 1101, PICK = 1102;
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outUri;
    private CompressConfig compress;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The options are ignored here. The library's TakePhotoOptions settings, such as using its own
     * gallery or correcting picture rotation, have no effect in this stub.
     */
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    /** The picture is compressed on return; the stand-in shows no dialog meanwhile. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compress = config;
    }

    public void onPickFromCapture(Uri outPutUri) {
        outUri = outPutUri;
        Uri shared = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(outPutUri.getPath()));
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shared)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAPTURE);
    }

    public void onPickFromGallery() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            File raw = requestCode == CAPTURE ? new File(outUri.getPath()) : copy(data.getData());
            // With no compress config, the result carries a null path instead of the path of the
            // picked or captured file. The captured or copied file stays on disk.
            listener.takeSuccess(TResult.of(new TImage(compress == null ? null : compress(raw).getPath())));
        } catch (IOException e) {
            listener.takeFail(TResult.of(new TImage(null)), e.getMessage());
        }
    }

    private File copy(Uri uri) throws IOException {
        File f = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return f;
    }

    /** Scales the longest side down to maxPixel, then lowers the JPEG quality until the file fits maxSize. */
    private File compress(File raw) throws IOException {
        Bitmap b = BitmapFactory.decodeFile(raw.getPath());
        if (b == null) {
            throw new IOException("not a picture: " + raw);
        }
        float scale = (float) compress.maxPixel / Math.max(b.getWidth(), b.getHeight());
        if (scale < 1) {
            b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        for (int q = 90; q > 0 && (jpeg.size() == 0 || jpeg.size() > compress.maxSize); q -= 10) {
            jpeg.reset();
            b.compress(Bitmap.CompressFormat.JPEG, q, jpeg);
        }
        File f = new File(activity.getCacheDir(), "compress_" + raw.getName());
        try (OutputStream out = new FileOutputStream(f)) {
            jpeg.writeTo(out);
        }
        if (!compress.reserveRaw) {
            raw.delete();
        }
        return f;
    }
}
