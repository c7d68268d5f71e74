/*
 * Renders text as a QR code bitmap with ZXing. The writer gives a bit matrix, each module becomes
 * a black or white ARGB pixel, and the pixel array is copied into a new bitmap.
 */
package com.jaltadex.transit.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class BitmapUtils {

    private static final int QR_SIZE = 512;

    /**
     * Draws the text as a black on white QR code of QR_SIZE pixels square.
     */
    public static Bitmap encodeAsBitmap(String text) throws WriterException {
        // Throws WriterException when the text cannot be encoded. The size below is read back from
        // the matrix rather than taken from QR_SIZE.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: with width 512, x=3 and y=2 give 2*512+3=1027.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Offset 0 and a stride equal to the width copy the array into the whole bitmap one row at
        // a time.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
