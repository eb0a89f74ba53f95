/*
 * Checks that registering a device for push twice sends the push token to the back end only once,
 * running under Robolectric against the back end that TestApp starts. The first registration is
 * awaited until the back end has a token and the app's default shared preferences hold that same
 * value. The second registration's new threads are then awaited before the back end's records are
 * counted.
 */
package com.lannoren.appmakerstorenative.gcm;

import android.app.Application;
import android.preference.PreferenceManager;

import com.lannoren.appmakerstorenative.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegisterTest {

    private final TestApp mApp = new TestApp();

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the app started in the test is always
        // stopped.
        mApp.stop();
    }

    @Test
    public void pushTokenIsSentOnce() throws Exception {
        mApp.start();
        final Application app = RuntimeEnvironment.getApplication();
        DeviceRegister.registerInBackground(app);
        // Done once the app has remembered the token the back end recorded.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> devices = mApp.backend().devices();
                // Only the first recorded token is compared, and it may match any preference
                // value, whatever its key.
                return !devices.isEmpty() && PreferenceManager.getDefaultSharedPreferences(app).getAll()
                        .containsValue(devices.get(0));
            }
        });
        // The second registration sends nothing: its own thread is waited for, then the records
        // are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        DeviceRegister.registerInBackground(app);
        // The threads the second call started are the difference between two snapshots of all live
        // threads. A thread that has already finished by the second snapshot is missed, and
        // unrelated threads started in between are also awaited.
        final Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread thread : started) {
                    if (thread.isAlive()) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The back end adds one entry per registration it receives, so a second send would make
        // this 2.
        assertEquals(1, mApp.backend().devices().size());
    }
}
