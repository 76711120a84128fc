// Stand-in for the app's libzxing module (com.xys.libzxing.zxing.encoding.EncodingUtils), which is not
// published. Only the members the app calls, written from its call sites; the QR code comes from ZXing core.
package com.xys.libzxing.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** Draws QR codes. */
public class EncodingUtils {

    /** Background mode 0: black modules on white. */
    public static final int MODE_WHITE_BACKGROUND = 0;
    /** Background mode 1: black modules on a transparent background (the view behind shows through). */
    public static final int MODE_TRANSPARENT_BACKGROUND = 1;

    private static final EncodingUtils INSTANCE = new EncodingUtils();

    public static EncodingUtils getInstance() {
        return INSTANCE;
    }

    private EncodingUtils() {
    }

    /**
     * A QR code of {@code content} (UTF-8, error correction H, a one-module margin) drawn at
     * widthPix x heightPix. A logo, when given, is drawn in the middle at a fifth of the width.
     *
     * @param backgroundMode {@link #MODE_WHITE_BACKGROUND} or {@link #MODE_TRANSPARENT_BACKGROUND}
     * @return the bitmap, or null when the content is empty or cannot be encoded
     */
    public Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm, int backgroundMode) {
        if (content == null || content.isEmpty() || widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int background = backgroundMode == MODE_TRANSPARENT_BACKGROUND ? Color.TRANSPARENT : Color.WHITE;
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logoBm != null) {
            addLogo(bitmap, logoBm);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap code, Bitmap logo) {
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (logoWidth <= 0 || logoHeight <= 0) {
            return;
        }
        int targetWidth = code.getWidth() / 5;
        int targetHeight = targetWidth * logoHeight / logoWidth;
        int left = (code.getWidth() - targetWidth) / 2;
        int top = (code.getHeight() - targetHeight) / 2;
        new Canvas(code).drawBitmap(logo, null, new Rect(left, top, left + targetWidth, top + targetHeight), null);
    }
}
