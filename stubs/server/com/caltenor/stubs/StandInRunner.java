/*
 * Stand-in for nothing the app has: the Robolectric test runner for tests that use the stand-in
 * servers. It keeps the package com.caltenor.stubs out of Robolectric's sandbox class loaders, so
 * the servers (StandIns' static state) exist once per JVM, shared by every sandbox. Each test gets a
 * sandbox of its own, so the app's static state (DaoSession, the DAOs' queries, the REST clients)
 * starts anew, as in a new process.
 */
package com.caltenor.stubs;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StandInRunner extends RobolectricTestRunner {

	public StandInRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caltenor.stubs.")
				// Robolectric keys its sandboxes on, among others, the classes not to acquire (not the
				// packages): a class name of this test's own makes its sandbox a new one.
				.doNotAcquireClass("com.caltenor.stubs.process." + method.getDeclaringClass().getName() + "." + method.getName())
				.build();
	}
}
