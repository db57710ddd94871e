/*
 * Checks work that runs behind the UI in two launches. The first waits until the unique
 * WorkManager works named 1001 and 1000 have both succeeded, then checks that the saved and filled
 * tab icons exist and are not empty. The second writes a PDF and an Hpub page into the external
 * folders and reaches the developer options through a feed-defined Testing row. It then taps
 * Delete PDFs and waits for the confirming toast before checking that both files are gone.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.MainActivity;

/** The feed's arrival sets the background work going: tab icons fetched, meter synced; stored PDFs cleared on request. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundWorkersJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        LoginJobTest.stop(host);
    }

    @Test
    public void feedLoadDownloadsTheSavedTabIconsAndSyncsTheMeter() throws Exception {
        host = new AppHost(true);
        Application app = host.launch();
        host.waitFor(MainActivity.class, 60_000);

        WorkManager work = WorkManager.getInstance(app);
        // Both names are polled together, so the wait ends only when both report SUCCEEDED, within
        // 30 seconds.
        host.waitUntil(() -> done(work, "1001") && done(work, "1000"), 30_000, "download and meter work not done");
        assertTrue(new File(FileManager.getFolderOnExternalDirectory("saved_images"), "saved.png").length() > 0);
        assertTrue(new File(FileManager.getFolderOnExternalDirectory("saved_filled_images"), "saved_filled.png").length() > 0);
    }

    private static boolean done(WorkManager work, String name) {
        try {
            List<WorkInfo> infos = work.getWorkInfosForUniqueWork(name).get();
            // Only the first WorkInfo under the name is checked; an empty list, meaning no work
            // under that name yet, counts as not done.
            return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            // A failed or interrupted lookup counts as not done, so the poll simply tries again
            // instead of failing.
            return false;
        }
    }

    /** The settings' testing row opens the developer options, whose Delete PDFs clears the stored PDFs and Hpubs. */
    @Test
    public void developerOptionsDeleteTheStoredPdfsAndHpubs() throws Exception {
        // The feed gets a settings section whose one item has type and action "testing"; that item
        // is the Testing row tapped below.
        System.setProperty("backend.data", LoginJobTest.dataWithFeed("{\"sections\": [{\"identifier\": \"settings\", \"type\": \"menu\","
                + " \"layout\": \"list\", \"title\": \"Settings\", \"menus\": [{\"identifier\": \"set-testing\", \"type\": \"testing\","
                + " \"action\": \"testing\", \"title\": \"Testing\"}]}]}").toString());
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        File pdf = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "issue-1.pdf");
        File hpub = new File(FileManager.getFolderOnExternalDirectory("Hpubs"), "issue-1/page-1.html");
        // Files.write does not create parent folders, so the Hpub page's issue-1 directory is made
        // first.
        hpub.getParentFile().mkdirs();
        Files.write(pdf.toPath(), new byte[]{1});
        Files.write(hpub.toPath(), new byte[]{1});

        // Selects the fifth tab, where this feed's settings list with the Testing row is expected.
        main.tabLayout.getTabAt(4).select();
        host.waitUntil(() -> !CatalogueUser.find(main, v -> v instanceof TextView && "Testing".contentEquals(((TextView) v).getText())).isEmpty(), 10_000, "no testing row");
        CatalogueUser.tap(CatalogueUser.text(main, "Testing"));
        DebugOptionActivity options = host.waitFor(DebugOptionActivity.class, 10_000);
        CatalogueUser.tap(CatalogueUser.text(options, "Delete PDFs"));
        // Deletion is judged done by the toast text, so the file checks run only after the app
        // reports it.
        host.waitUntil(() -> "PDFs deleted".equals(ShadowToast.getTextOfLatestToast()), 10_000, "no deletion");
        assertFalse(pdf.exists());
        assertFalse(hpub.exists());
    }
}
