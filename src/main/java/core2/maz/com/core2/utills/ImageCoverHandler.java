/*
 * Picks a width-specific rendition of an image url and loads it into a MazImageView through Glide,
 * with the unmodified url as the error fallback. Callers first compute bestUrl with
 * getBestImageUrl, then pass both urls to a loadImage variant. All variants share the private
 * request builder and differ only in what they add before into.
 */
package core2.maz.com.core2.utills;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;

import java.util.List;

/**
 * Cover images: the server keeps each image in several widths ("cover-320.jpg" beside
 * "cover.jpg"); the smallest one at least as wide as the view is loaded, and the original when
 * that rendition fails.
 */
public class ImageCoverHandler {

    private ImageCoverHandler() {
    }

    /**
     * The url of the smallest listed width that covers width (the largest when none does); the
     * url itself when no widths are listed. Null gives "".
     */
    public static String getBestImageUrl(List<Integer> sizes, int width, String url) {
        if (AppUtils.isEmpty(url)) return "";
        if (sizes == null || sizes.isEmpty()) return url;
        Integer best = null;
        Integer largest = null;
        for (Integer size : sizes) {
            if (size == null) continue;
            if (largest == null || size > largest) largest = size;
            // Keeps the smallest size that is at least width while also tracking the largest. For
            // sizes [320, 640, 1024] and width 500, best ends as 640; for width 2000 none
            // qualifies, so 1024 is used.
            if (size >= width && (best == null || size < best)) best = size;
        }
        if (best == null) best = largest;
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        // A dot that is not after the last slash means the final path segment has no extension
        // ("img/cover", or no dot and no slash, giving -1 and -1), so there is nowhere to put the
        // suffix. best is null here only when every listed size is null.
        if (best == null || dot <= slash) return url;
        // Inserts "-" plus the width before the extension: "img/cover.jpg" with 640 becomes
        // "img/cover-640.jpg".
        return url.substring(0, dot) + "-" + best + url.substring(dot);
    }

    public static void loadImage(String image, String bestUrl, MazImageView view) {
        RequestBuilder<Drawable> request = request(image, bestUrl, view);
        if (request != null) request.into(view);
    }

    /** Decoded at width x height pixels. */
    public static void loadImage(String image, String bestUrl, MazImageView view, int width, int height) {
        RequestBuilder<Drawable> request = request(image, bestUrl, view);
        if (request != null) request.override(width, height).into(view);
    }

    public static void loadImageWithOptions(String image, String bestUrl, MazImageView view, ImageOptions options) {
        RequestBuilder<Drawable> request = request(image, bestUrl, view);
        if (request != null) request.apply(view.buildRequestOption(options)).into(view);
    }

    private static RequestBuilder<Drawable> request(String image, String bestUrl, MazImageView view) {
        // A null return makes every loadImage variant skip calling into, so no Glide request is
        // made for this view.
        if (view == null || !view.isValidContextForGlide(view.getContext())) return null;
        String url = AppUtils.isEmpty(bestUrl) ? image : bestUrl;
        if (AppUtils.isEmpty(url)) return null;
        RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(url).transition(DrawableTransitionOptions.withCrossFade());
        // The error request reloads the original only when it differs from the rendition url, so a
        // failed rendition falls back to it. When bestUrl is empty or equals image, there is no
        // second attempt.
        if (!url.equals(image) && !AppUtils.isEmpty(image)) request = request.error(Glide.with(view.getContext()).load(image));
        return request;
    }
}
