/*
 * Runs as a Robolectric lifecycle hook before each test's Application is set up. It resets one
 * static field by reflection so the app's one-time setup runs again in every test.
 */
package com.valroto.android.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric creates the app's Application for every test in one JVM; a device does it once per
 * process. Before each test's Application is created, this clears what a new process starts
 * without: FICTracker's instance, which FoxApplication.onCreate may set only once.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // Passing false loads the class without running its static initializer. The context
            // loader is the test's sandbox loader, so the field that gets cleared is the one that
            // test's app will read.
            Class<?> tracker = Class.forName("com.valroto.android.utils.FICTracker", false, Thread.currentThread().getContextClassLoader());
            Field instance = tracker.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed class or field stops every test here, rather than carrying the previous
            // test's instance into the next one.
            throw new IllegalStateException(e);
        }
    }
}
