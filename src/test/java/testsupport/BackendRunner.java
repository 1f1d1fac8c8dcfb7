package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.Backend;

/**
 * Robolectric runner for tests that talk to the backend: starts the backend stand-in (once per JVM)
 * before any Application is created, and shares its classes with the tests, so that
 * {@code Backend.smsCode(phone)} reads the codes the running stand-in sent.
 * Use {@code @RunWith(BackendRunner.class)}.
 */
public class BackendRunner extends RobolectricTestRunner {

	public BackendRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		Backend.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin.").build();
	}
}
