/*
 * Drives the app from launch through settings to the web sign-in screen, against a backend whose
 * feed asks for website login. It reads the sign-in address that screen shows, posts credentials
 * to it as a second device would, and then checks that the app came back to settings signed in.
 * The host field carries the running app from the test to the @After method, which hands it to
 * LoginJobTest.stop.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torritra.features.pin.WebLoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;

/**
 * Sign in by a code on another device: the feed's TVOD login is on the website, so log-in from
 * settings shows the address to open elsewhere (device codes through the Adobe Primetime chain, as
 * the feed names a TV Everywhere provider); once signed in there, the app is signed in too.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebLoginJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        LoginJobTest.stop(host);
    }

    @Test
    public void signInOnAnotherDeviceFromSettings() throws Exception {
        // The property is set before AppHost is built because BackendServer.defaultDataDir reads
        // backend.data when it chooses its data folder. This feed fragment sets tvodLogin's
        // authType to website, which is what sends log-in to WebLoginActivity.
        System.setProperty("backend.data", LoginJobTest.dataWithFeed("{\"loginUiMetaData\": {\"tvodLogin\": {\"authType\": \"website\"}}}").toString());
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        main.onOptionsItemSelected(LoginJobTest.menuItem(main, main.getString(R.string.kSettings)));
        SettingActivity settings = host.waitFor(SettingActivity.class, 10_000);
        settings.findViewById(R.id.textViewSettingLogIn).performClick();

        WebLoginActivity web = host.waitFor(WebLoginActivity.class, 10_000);
        TextView address = web.findViewById(R.id.signInUrlText);
        // The address may appear only after the screen has fetched it, so the test waits until the
        // view is shown rather than reading it at once.
        host.waitUntil(address::isShown, 20_000, "no sign-in address");
        // Takes the first run of non-space characters that starts with http, so any wording around
        // the address is ignored; if none is found, the assertion message shows the whole text.
        Matcher url = Pattern.compile("http\\S+").matcher(address.getText());
        assertTrue(address.getText().toString(), url.find());
        assertEquals(200, signInOnTheWebsite(url.group(), "viewer@combo88.example", "secret123"));

        // This is an identity comparison: it passes only when the same SettingActivity instance is
        // on top again, so a newly started settings screen would not count.
        host.waitUntil(() -> settings == host.top(), 20_000, "back on settings");
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewSettingLogout).getVisibility());
    }

    /** The other device: the website's sign-in form at the address, posted; its HTTP status. */
    private static int signInOnTheWebsite(String address, String email, String password) throws Exception {
        HttpURLConnection website = (HttpURLConnection) new URL(address).openConnection();
        website.setRequestMethod("POST");
        website.setDoOutput(true);
        website.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = website.getOutputStream()) {
            // Only '@' is percent-encoded, so the email and password given here must hold no other
            // characters that are reserved in form encoding.
            out.write(("email=" + email.replace("@", "%40") + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return website.getResponseCode();
    }
}
