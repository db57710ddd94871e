/*
 * Extends Robolectric's runner in three ways, each at a different stage of a test. The
 * class-loader configuration gives every test method a sandbox of its own. The shadow list adds
 * the Play services shadow inside that sandbox. beforeTest sets the environment's content-provider
 * flag through reflection and only then hands over to the normal setup.
 */
package core2.maz.com.core2.host;

import java.lang.reflect.Method;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import com.velsarix.android.ShadowPlayServices;

/**
 * Runs each test as the device runs a launch: in a new process (a sandbox of its own, so no static
 * state of an earlier launch is left), with the manifest's content providers (androidx.startup:
 * WorkManager, ProcessLifecycleOwner) created before Application.onCreate, on a device that has
 * Google Play services.
 */
public class AppHostRunner extends RobolectricTestRunner {
    public AppHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The sandbox cache keys on this configuration: a name of the method's own makes a new one.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("launch." + getTestClass().getName() + "." + method.getName()).build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        // Keeps every shadow the superclass names and appends ShadowPlayServices, so shadows a
        // test's own configuration adds still apply.
        return Stream.concat(Stream.of(super.getExtraShadows(method)), Stream.of(ShadowPlayServices.class)).toArray(Class<?>[]::new);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // setInstallContentProviders is looked up by name on the environment's runtime class, so
        // if it is absent the run fails with NoSuchMethodException before the test starts.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // The flag is set before super.beforeTest so it is already in place when the superclass
        // prepares the test's application environment.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
