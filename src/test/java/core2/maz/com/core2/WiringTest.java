package core2.maz.com.core2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WiringTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("Combo88", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
