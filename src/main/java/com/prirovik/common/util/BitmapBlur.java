package com.prirovik.common.util;

import android.graphics.Bitmap;

// A box blur: each pixel becomes the average of the pixels within the radius, along rows, then along columns.
public class BitmapBlur {
    private final Bitmap source;
    private int radius = 1;

    public BitmapBlur(Bitmap source) {
        this.source = source;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Bitmap blur() {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rowsBlurred, y * width, 1, width);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rowsBlurred, pixels, x, width, height);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Averages a line of `length` pixels that starts at `start` and steps by `step`, over the window that lies in it.
    private void blurLine(int[] in, int[] out, int start, int step, int length) {
        int[] sum = new int[4];
        int count = Math.min(radius, length - 1) + 1;
        for (int i = 0; i < count; i++) {
            add(sum, in[start + i * step], 1);
        }
        for (int i = 0; i < length; i++) {
            out[start + i * step] = (sum[0] / count) << 24 | (sum[1] / count) << 16 | (sum[2] / count) << 8 | sum[3] / count;
            if (i - radius >= 0) {
                add(sum, in[start + (i - radius) * step], -1);
                count--;
            }
            if (i + radius + 1 < length) {
                add(sum, in[start + (i + radius + 1) * step], 1);
                count++;
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xFF);
        sum[2] += sign * (color >> 8 & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }
}
