package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.MainActivity;

/** The feed's arrival sets the background work going: tab icons fetched, meter synced. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundWorkersJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void feedLoadDownloadsTheSavedTabIconsAndSyncsTheMeter() throws Exception {
        host = new AppHost(true);
        Application app = host.launch();
        host.waitFor(MainActivity.class, 60_000);

        WorkManager work = WorkManager.getInstance(app);
        host.waitUntil(() -> done(work, "1001") && done(work, "1000"), 30_000, "download and meter work not done");
        assertTrue(new File(FileManager.getFolderOnExternalDirectory("saved_images"), "saved.png").length() > 0);
        assertTrue(new File(FileManager.getFolderOnExternalDirectory("saved_filled_images"), "saved_filled.png").length() > 0);
    }

    private static boolean done(WorkManager work, String name) {
        try {
            List<WorkInfo> infos = work.getWorkInfosForUniqueWork(name).get();
            return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            return false;
        }
    }
}
