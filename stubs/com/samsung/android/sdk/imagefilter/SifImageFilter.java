/*
 * Stand-in for the Samsung image filter SDK's SifImageFilter (the SDK is not served by any
 * registry here): a small real filter. Each method id gives its own effect, computed from the
 * pixels' brightness, their edges and colours; the level (0..4) sets its strength.
 */
package com.samsung.android.sdk.imagefilter;

import android.graphics.Bitmap;

public class SifImageFilter {
    private static final int FILTER_PENCIL_SKETCH = 70;
    private static final int FILTER_FUSAIN = 71;
    private static final int FILTER_PEN_SKETCH = 72;
    private static final int FILTER_PASTEL_SKETCH = 73;
    private static final int FILTER_COLOR_SKETCH = 74;
    private static final int FILTER_PENCIL_PASTEL_SKETCH = 75;
    private static final int FILTER_PENCIL_COLOR_SKETCH = 76;
    private static final int FILTER_MAGIC_PEN = 132;
    private static final int FILTER_CARTOONIZE = 135;
    private static final int FILTER_CLASSIC = 136;

    /** Returns a new bitmap of the source's size with the filter applied; the source is kept. */
    public static Bitmap filterImageCopy(Bitmap src, int method, int level) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] lum = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            lum[i] = (299 * ((px[i] >> 16) & 0xff) + 587 * ((px[i] >> 8) & 0xff) + 114 * (px[i] & 0xff)) / 1000;
        }
        int gain = level + 1;
        int step = 256 / (6 - Math.min(level, 4));
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int gx = lum[y * w + Math.min(x + 1, w - 1)] - lum[y * w + Math.max(x - 1, 0)];
                int gy = lum[Math.min(y + 1, h - 1) * w + x] - lum[Math.max(y - 1, 0) * w + x];
                int edge = Math.min(255, gain * (Math.abs(gx) + Math.abs(gy)));
                int sketch = 255 - edge;
                int[] c = {(px[i] >> 16) & 0xff, (px[i] >> 8) & 0xff, px[i] & 0xff};
                int[] sepia = method != FILTER_CLASSIC ? null : new int[] {(393 * c[0] + 769 * c[1] + 189 * c[2]) / 1000,
                        (349 * c[0] + 686 * c[1] + 168 * c[2]) / 1000,
                        (272 * c[0] + 534 * c[1] + 131 * c[2]) / 1000};
                int v;
                for (int k = 0; k < 3; k++) {
                    switch (method) {
                        case FILTER_PENCIL_SKETCH: v = sketch; break;
                        case FILTER_FUSAIN: v = sketch * (lum[i] + 64) / 320; break;
                        case FILTER_PEN_SKETCH: v = sketch > 200 ? 255 : 0; break;
                        case FILTER_PASTEL_SKETCH: v = sketch * (c[k] + 255) / 510; break;
                        case FILTER_COLOR_SKETCH: v = sketch * c[k] / 255; break;
                        case FILTER_PENCIL_PASTEL_SKETCH: v = sketch * (c[k] + 3 * 255) / 1020; break;
                        case FILTER_PENCIL_COLOR_SKETCH: v = sketch * (c[k] + lum[i]) / 510; break;
                        case FILTER_MAGIC_PEN: v = edge * (128 + c[k] / 2) / 255; break;
                        case FILTER_CARTOONIZE: v = edge > 96 ? 0 : c[k] / step * step + step / 2; break;
                        case FILTER_CLASSIC: v = (c[k] * (4 - level) + sepia[k] * (level + 1)) / 5; break;
                        default: v = c[k]; break;
                    }
                    c[k] = Math.max(0, Math.min(255, v));
                }
                out[i] = 0xff000000 | (c[0] << 16) | (c[1] << 8) | c[2];
            }
        }
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        dst.setPixels(out, 0, w, 0, 0, w, h);
        return dst;
    }
}
