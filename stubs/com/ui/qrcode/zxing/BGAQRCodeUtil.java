// Stand-in for the camera QR scanner library's picture helper: loads a picture file small enough to decode.
package com.ui.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BGAQRCodeUtil {
    /** Longest side, in pixels, a picture is read down to before decoding. */
    private static final int MAX_DECODE_SIDE = 1024;

    private BGAQRCodeUtil() {
    }

    /** The picture at picturePath, read down by powers of two to at most MAX_DECODE_SIDE; null if unreadable. */
    public static Bitmap getDecodeAbleBitmap(String picturePath) {
        if (picturePath == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(picturePath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return decode(picturePath, options);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the file through a stream of its own (decodeFile's own descriptor handling fails under the test runtime). */
    private static Bitmap decode(String path, BitmapFactory.Options options) throws java.io.IOException {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
