package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Stand-in for the Android device: Robolectric hosts the app, the tests, the start command and the examples.
 * android.app.AuthenticationRequiredException cannot be instrumented at run time (its constructor builds an
 * argument before this(...)), so it is loaded as it is; the SDK only tests exceptions against it.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass("android.app.AuthenticationRequiredException")
                .build();
    }
}
