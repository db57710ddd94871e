/*
 * Drives one app launch through AppHost and records what each screen shows. start reads two system
 * properties and launches the app. When the backend is down, it passes through the retry screen by
 * bringing the backend up and clicking retry, then waits for the main activity. show polls the
 * visible texts until they stop changing, then writes a text report and a screenshot for the
 * screen. The finally block always stops the host, even when a wait times out.
 */
package core2.maz.com.core2.host;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.RetryActivity;

/**
 * The start command (build/start.sh): launches the app against the stand-in backend and shows its
 * home screen, as texts and as a PNG in start.out (default target/start). With
 * -Dstart.backend=down the backend starts only after the retry screen is shown, and its retry is
 * tapped. Not a test: surefire runs it only when asked by name.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Any value of start.backend other than "down", or none, builds the host with the backend
        // up from the start.
        boolean down = "down".equals(System.getProperty("start.backend"));
        File out = new File(System.getProperty("start.out", "target/start"));
        AppHost host = new AppHost(!down);
        try {
            host.launch();
            if (down) {
                RetryActivity retry = host.waitFor(RetryActivity.class, 90_000);
                show(host, retry, new File(out, "retry"));
                // The backend comes up before the tap, so the retry finds it answering.
                host.backendUp();
                retry.findViewById(R.id.retryButton).performClick();
            }
            show(host, host.waitFor(MainActivity.class, 90_000), new File(out, "home"));
        } finally {
            host.stop();
        }
    }

    /** Lets the screen settle (its sections and images load), then writes name.txt and name.png. */
    private static void show(AppHost host, Activity activity, File name) throws Exception {
        List<String> texts = AppHost.visibleTexts(activity);
        // Ends after 10 unchanged polls in a row or after 150 polls in all. For example, if the
        // texts last change on the 4th poll, quiet reaches 10 after the 14th poll and the loop
        // stops.
        for (int quiet = 0, waited = 0; quiet < 10 && waited < 150; waited++) {
            host.step(Duration.ofMillis(100));
            // Besides stepping the host, it sleeps 100 ms of real time so work on other threads
            // can progress between polls.
            Thread.sleep(100);
            List<String> now = AppHost.visibleTexts(activity);
            quiet = now.equals(texts) ? quiet + 1 : 0;
            texts = now;
        }
        StringBuilder report = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        // Newlines inside a view's text are flattened, so each text stays one line of the report.
        for (String text : texts) report.append(text.replace('\n', ' ')).append('\n');
        File png = AppHost.screenshot(activity, new File(name.getPath() + ".png"));
        report.append("(screenshot: ").append(png.getPath()).append(")\n");
        Files.writeString(new File(name.getPath() + ".txt").toPath(), report, StandardCharsets.UTF_8);
        System.out.print(report);
    }
}
