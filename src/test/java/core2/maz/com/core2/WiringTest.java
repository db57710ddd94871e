/*
 * Checks that app resources and app code work under plain Robolectric: the app name string
 * resolves, and FileUtils writes a small bitmap into the cache directory.
 */
package core2.maz.com.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import core2.maz.com.core2.features.pdfviewer.FileUtils;

/** The build's wiring: the app's resources load under Robolectric, and the app's code runs in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WiringTest {
    @Test
    public void appResourcesLoadAndAppCodeRuns() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Combo88", app.getString(R.string.app_name));

        File file = new File(app.getCacheDir(), "page.webp");
        Bitmap page = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        FileUtils.INSTANCE.writeImageToFile(file, page);
        assertTrue(file.length() > 0);
        // writeImageToFile also recycles the bitmap it was given, so a caller must not draw with
        // it afterwards.
        assertTrue(page.isRecycled());
    }
}
