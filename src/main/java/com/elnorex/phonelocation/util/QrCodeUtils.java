/*
 * Turns text into a QR-code Bitmap with ZXing. It builds encoding hints, asks QRCodeWriter for a
 * module matrix at the requested size, then copies the matrix pixel by pixel into an ARGB_8888
 * bitmap in the two given colours.
 */
package com.elnorex.phonelocation.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * A QR code of the content; an empty error-correction level or margin keeps the default.
     * Null when it cannot be encoded.
     */
    public static Bitmap createQrCode(String content, int width, int height, String charset, String errorCorrection,
                                      String margin, int colorBlack, int colorWhite) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // The charset hint is always set, so non-ASCII text is encoded in that charset.
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        if (!TextUtils.isEmpty(errorCorrection)) {
            // valueOf accepts only L, M, Q or H. Any other name throws IllegalArgumentException
            // here, before the try, so it is not turned into null.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
        }
        if (!TextUtils.isEmpty(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major layout, as createBitmap expects: with width 200 the module at x=3, y=2
            // lands at index 2 × 200 + 3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Only an encoding failure yields null; callers must check for it before showing the
            // image.
            return null;
        }
    }
}
