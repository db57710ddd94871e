/*
 * Checks that served images reach the image views. It waits until any list cell holds a bitmap,
 * then opens one item's page and waits for its header bitmap, and finally compares that bitmap's
 * size with the header view's size. The static bitmap helper serves both waits and the final
 * check, unwrapping a cross-fade to the layer being faded in.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.torritra.customLayouts.image.MazImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;

/** The lists' cells and the item page show the images the backend serves (MazImageView, through Glide). */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoteImagesJobTest {
    private AppHost host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    @Test
    public void cellsAndItemPageHeaderShowTheServedImages() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        // Passes as soon as any one MazImageView in the activity holds a bitmap; it does not
        // matter which cell it is.
        host.waitUntil(() -> !CatalogueUser.find(main, v -> v instanceof MazImageView && bitmap(v) != null).isEmpty(), 20_000, "no cell image");

        ItemPageJobTest.openMovie(host, main, "City Lights");
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        MazImageView header = page.findViewById(R.id.ivInterstitialHeader);
        host.waitUntil(() -> bitmap(header) != null, 20_000, "no header image");

        Bitmap shown = bitmap(header);
        // The served picture is square; its options' CENTER_CROP fills the header's whole size.
        assertTrue(shown.getWidth() != shown.getHeight());
        // A bitmap exactly as wide and tall as the view shows the picture was cropped to the
        // view's bounds; for example, a header laid out at W by H must hold a W by H bitmap.
        assertEquals(header.getWidth(), shown.getWidth());
        assertEquals(header.getHeight(), shown.getHeight());
    }

    /** The bitmap an image view shows once loaded (after the cross-fade's start), else null. */
    static Bitmap bitmap(View view) {
        // The cast assumes an ImageView; passing any other View throws ClassCastException.
        Drawable drawable = ((ImageView) view).getDrawable();
        // In a TransitionDrawable, layer 1 is the drawable being faded in and layer 0 is the one
        // it replaces, so the loaded image is read from layer 1.
        if (drawable instanceof TransitionDrawable) drawable = ((TransitionDrawable) drawable).getDrawable(1);
        // No drawable, or one that is not a BitmapDrawable such as a colour placeholder, gives
        // null, which the callers' waits treat as not loaded yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
