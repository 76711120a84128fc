package com.fenleren.picturevideoviewer.show;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reading a QR code out of what the screen shows (the long-press "recognise QR code" of the
 * picture viewer).
 */
public class PictureLongListener {

    /** Largest side the picture is scaled to before decoding, to keep the search fast. */
    private static final int MAX_SIDE = 1200;

    private PictureLongListener() {
    }

    /**
     * Draws {@code view} (width x height pixels) into a bitmap and looks for a QR code in it.
     *
     * @return the code's text, or "" when there is none
     */
    public static String getQrViewPictureContent(int width, int height, View view) {
        if (view == null || width <= 0 || height <= 0) return "";
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return "";
        }
        view.draw(new Canvas(bitmap));
        try {
            return decode(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /** The text of a QR code in the bitmap, or "". */
    public static String decode(Bitmap source) {
        Bitmap bitmap = source;
        int longSide = Math.max(source.getWidth(), source.getHeight());
        if (longSide > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longSide;
            bitmap = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (bitmap != source) bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return result == null || result.getText() == null ? "" : result.getText();
        } catch (NotFoundException e) {
            return "";
        } catch (Exception e) {
            return "";
        }
    }
}
