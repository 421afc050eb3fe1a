package com.solsator.cancan;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's runner, with the stand-in server started and the app's setting pointed at it
 * before any sandbox loads the app's Constants.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestServer.url();
    }
}
