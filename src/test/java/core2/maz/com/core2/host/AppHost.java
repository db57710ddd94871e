/*
 * Couples one app launch to the local servers and to a hand-driven activity stack. The constructor
 * reserves a port, starts the servers and writes their URLs into AppConfig and PNServerConfig, so
 * it must run before launch creates the Application. After launch, time moves only through step,
 * which waitUntil and waitFor call in a sleep-and-step loop. Each step drains the main looper,
 * starts every activity the app asked for, and unwinds a finished top activity. task holds the
 * stack with its top at the head, and callers links each activity started for a result to the one
 * awaiting it.
 */
package core2.maz.com.core2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.greedy.GreedyScheduler;

import com.velsarix.android.PNServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import backend.app.BackendServer;
import backend.app.GaCollector;
import backend.push.PushServer;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.notification.MyFirebaseMessagingService;

/**
 * Plays the device for one launch of the app: the stand-in servers on this machine and the app's
 * base-URL settings pointed at them, the process's Application (from the manifest), and the
 * activity manager, which starts the activities the app asks for and moves the others through
 * pause, stop and destroy, handing each result back to the activity that asked for it. The device
 * runs Dalvik, is online and has Play services, which give the app a push token. Its clock runs
 * with the wall clock. Use it under AppHostRunner, and with NATIVE graphics for screenshots.
 */
public final class AppHost {
    /** The push SDK's settings for the app's key (R.string.kVelsarixAppKey) on the push stand-in. */
    private static final String PUSH_KEY = "combo88";
    /**
     * The served config has one default channel, news, and names PUSH_KEY, so it matches the key
     * it is added under.
     */
    private static final String PUSH_CONFIG = "{\"app_id\": 1088, \"name\": \"Combo88\", \"app_key\": \"" + PUSH_KEY
            + "\", \"flags\": [], \"channels\": [{\"identifier\": \"news\", \"name\": \"News\", \"is_default\": true}]}";
    /**
     * Each waitUntil round sleeps this long and then advances the main looper by as much, so the
     * app's clock keeps pace with the wall clock.
     */
    private static final long STEP_MS = 50;

    /** The stand-in backend the app's servers are (its mails() are what it sent users). */
    public final BackendServer backend = new BackendServer();
    /** The GA collector the app's hits go to (the backend's /collect refuses a '|'). */
    public final GaCollector ga = new GaCollector();
    /** The push stand-in the push SDK's requests go to. */
    public final PushServer push;
    /**
     * Picked once, so the backend can come up later on it while the app's base URL stays right.
     */
    private final int port;
    /**
     * Used as a stack: peek, push and pop work on the head, which is the top activity.
     */
    private final Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();
    /** Who asked for each activity started for a result, to hand the result back to. */
    private final Map<Activity, Caller> callers = new IdentityHashMap<>();
    /**
     * Set by launch; step and start use it, so nothing may step before launch.
     */
    private Application app;

    /** Starts the push stand-in and, when backendUp, the backend, and hands their URLs to the app. */
    public AppHost(boolean backendUp) throws IOException {
        // Port 0 lets the system pick a free port; the socket closes at the end of the try, which
        // frees the port for the backend.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        if (backendUp) backend.start(port);
        push = PushServer.start();
        push.addApp(PUSH_KEY, PUSH_CONFIG);
        // Set whether or not the backend is up; with it down, the app's requests to this URL fail.
        AppConfig.setBaseUrl("http://localhost:" + port);
        AppConfig.GAMP_URL = ga.start();
        PNServerConfig.setBaseUrl(push.baseUrl());
    }

    /** Brings the backend up on the port the app was given. */
    public void backendUp() throws IOException {
        backend.start(port);
    }

    /** Takes the backend down (up again, it reads its data anew). */
    public void backendDown() {
        backend.stop();
    }

    public void stop() {
        backend.stop();
        push.stop();
        try {
            ga.stop();
        } catch (IOException ignored) {
        }
    }

    /**
     * Creates the app's process (the manifest's Application runs onCreate) and taps its launcher icon;
     * the user has allowed the app these permissions (e.g. notifications).
     */
    public Application launch(String... allowed) {
        // The device's VM is Dalvik: Retrofit reads it once, to hand its answers to the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initializing the class now, while the property says Dalvik, fixes Retrofit's choice;
            // the finally block restores the real name for the rest of the JVM even if loading
            // fails.
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Under lazy application loading, this first call creates the Application and runs its
        // onCreate.
        app = RuntimeEnvironment.getApplication();
        // The process is the app's default one, named after its package (WorkManager runs work only there).
        app.getApplicationInfo().processName = app.getPackageName();
        ShadowApplication.setProcessName(app.getPackageName());
        // WorkManager may have read the name in onCreate, before it was set here: it reads it again.
        WorkManagerImpl.getInstance(app).getSchedulers().stream().filter(GreedyScheduler.class::isInstance)
                .forEach(scheduler -> ReflectionHelpers.setField(scheduler, "mInDefaultProcess", null));
        // Play services (ShadowPlayServices, see AppHostRunner) give the app's messaging service this install's push token.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("host-" + UUID.randomUUID());
        // The device is on Wi-Fi with internet access.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to whichever network is active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // With no arguments, nothing is granted.
        shadowOf(app).grantPermissions(allowed);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            start(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); // at once, as a device does, before any answer from the network
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return app;
    }

    /** Runs the app until an activity of this class is on top, starting those it asks for. */
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMs) throws Exception {
        // The condition is rechecked after every step, so activities the app starts along the way
        // are followed.
        waitUntil(() -> type.isInstance(top()), timeoutMs, "no " + type.getSimpleName());
        return type.cast(top());
    }

    public void waitUntil(BooleanSupplier done, long timeoutMs, String what) throws Exception {
        // Timed against the wall clock; a condition that is already true returns without sleeping
        // or stepping.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message names the activity on top, to show where the app stalled.
                throw new AssertionError(what + " within " + timeoutMs + " ms; the screen is " + top());
            }
            Thread.sleep(STEP_MS);
            step(Duration.ofMillis(STEP_MS));
        }
    }

    /** Lets this much time pass on the app's clock at once. */
    public void step(Duration time) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // getNextStartedActivity hands out each queued intent once, so every start request is
        // acted on exactly once, in order.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) start(next);
        ActivityController<? extends Activity> top = task.peek();
        // Only the top activity is unwound per step; finishing ones lower down are removed when
        // start next runs.
        if (top != null && top.get().isFinishing()) {
            // The finished activity pauses before the one below restarts, as on a device.
            Activity done = task.pop().pause().get();
            Caller caller = callers.remove(done);
            ActivityController<? extends Activity> back = task.peek();
            if (back != null) {
                // restart runs onRestart and onStart on the activity that comes back.
                back.restart();
                // Its result reaches the activity that asked for it, just before that one resumes.
                if (caller != null && caller.activity() == back.get()) {
                    // who and requestCode are what was recorded when the request was made; the
                    // code and data come from what the finished activity set.
                    shadowOf(back.get()).internalCallDispatchActivityResult(caller.who(), caller.requestCode(),
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                back.resume().visible(); // as a device, it lays its window out before it shows it again
            }
            // The finished activity stops and is destroyed only after the one below is visible
            // again.
            top.stop().destroy();
        }
    }

    public Activity top() {
        ActivityController<? extends Activity> top = task.peek();
        return top == null ? null : top.get();
    }

    /** The home button: the app's activities stop and the app goes to the background. */
    public void pressHome() {
        // Only the top activity is paused and stopped; nothing finishes, so the task stays as it
        // was.
        if (task.peek() != null) task.peek().pause().stop();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) return; // other apps (browser, share) are not on this device
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = task.peek();
        // The current top pauses before the new one is created.
        if (previous != null) previous.pause();
        // CLEAR_TASK only marks the old activities finished here; they leave the task further
        // down, after the new one is set up.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : task) controller.get().finish();
        }
        // The caller is looked up before the new activity is built; null means a plain start.
        Caller caller = previous == null ? null : caller(previous.get(), intent);
        // setup takes the new activity through create, start, resume and visible.
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        if (caller != null) callers.put(next.get(), caller);
        // The previous top stops only after the new one is shown.
        if (previous != null) previous.stop();
        // Those under the new one are stopped by now; the finished ones end.
        task.removeIf(controller -> controller.get().isFinishing() && controller.destroy() != null);
        task.push(next);
    }

    /** The activity (and its fragment, by who) that started this intent for a result, or null. */
    private static Caller caller(Activity activity, Intent intent) {
        // The instrumentation shadow records, for each intent started, the target and request code
        // it was started with.
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Object asked = ReflectionHelpers.callInstanceMethod(ShadowInstrumentation.class, instrumentation,
                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        int requestCode = ReflectionHelpers.getField(asked, "requestCode");
        // A negative request code, as from a plain startActivity, means no result is awaited.
        return requestCode < 0 ? null : new Caller(activity, ReflectionHelpers.getField(asked, "target"), requestCode);
    }

    private record Caller(Activity activity, String who, int requestCode) {
    }

    /** Each text the screen shows, in reading order: line by line from the top, each line from the left. */
    public static List<String> visibleTexts(Activity activity) {
        List<Rect> boxes = new ArrayList<>();
        // Identity map because Rect equality compares coordinates: two texts in the same box would
        // otherwise overwrite each other.
        Map<Rect, String> texts = new IdentityHashMap<>();
        collectTexts(activity.getWindow().getDecorView(), boxes, texts);
        // Sorting by vertical centre lets the loop below cut the boxes into lines.
        boxes.sort(Comparator.comparingInt(Rect::centerY));
        List<String> ordered = new ArrayList<>();
        for (int start = 0, end; start < boxes.size(); start = end) {
            Rect first = boxes.get(start);
            end = start + 1;
            while (end < boxes.size() && boxes.get(end).centerY() <= first.centerY() + first.height() / 2) end++;
            List<Rect> line = new ArrayList<>(boxes.subList(start, end));
            // Within a line, texts go from left to right.
            line.sort(Comparator.comparingInt(box -> box.left));
            for (Rect box : line) ordered.add(texts.get(box));
        }
        return ordered;
    }

    private static void collectTexts(View view, List<Rect> boxes, Map<Rect, String> texts) {
        Rect box = new Rect();
        // isShown fails if the view or any ancestor is hidden, and getGlobalVisibleRect fails if
        // no part of it is on screen; either way the whole subtree is skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(box)) return;
        if (view instanceof TextView) {
            // Texts are trimmed and blank ones left out, so an empty label never appears in the
            // list.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                boxes.add(box);
                texts.put(box, text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), boxes, texts);
        }
    }

    /** Draws the window into a PNG file (needs NATIVE graphics). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
