/*
 * Draws the source shrunk by the sampling factor onto a pooled ARGB_8888 bitmap, blurs that small
 * copy in place and returns it, so the output keeps the reduced size. The blur alternates row and
 * column box passes between two int arrays. equals, hashCode and the disk cache key all depend on
 * radius and sampling, which lets Glide cache each combination separately.
 */
package core2.maz.com.core2.utills.customviews.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs an image: it is scaled down by sampling, then box-blurred with
 * the given radius (three passes, close to a Gaussian blur).
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "core2.maz.com.core2.utills.customviews.image.BlurTransformation";
    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        // Both values are at least 1, since a sampling of 0 would divide by zero below.
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A sampling of 4 turns a 1000 × 600 source into 250 × 150, and the floor of 1 keeps a
        // tiny source from giving an empty bitmap.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs pixels into buffer along rows, then buffer back into pixels along
        // columns, so the final result always ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from source into target. */
    private void boxBlur(int[] source, int[] target, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clamped to the line, so edge pixels average fewer samples: with
                // radius 2, index 0 averages indices 0–2, a count of 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = source[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0–255; a signed shift would make it
                    // negative for opaque colours.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                target[horizontal ? line * width + i : i * width + line] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(StandardCharsets.UTF_8));
    }
}
