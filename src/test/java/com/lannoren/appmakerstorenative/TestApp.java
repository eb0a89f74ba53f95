package com.lannoren.appmakerstorenative;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.AppSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests and the start: runs the back-end stand-in on the sample data,
 * points the app at it, grants the install-time permissions, binds the declared spice service as
 * the OS does, and waits for the app's requests while running the main looper.
 */
public final class TestApp {

    public static final File SAMPLE_DATA = new File("stubs/backend/sample-data.json");

    private BackendServer mBackend;
    private ServiceController<AppSpiceService> mService;

    /**
     * Call after the application is created (Robolectric creates it before each test).
     */
    public TestApp start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mBackend = BackendServer.start(SAMPLE_DATA);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppSpiceService.PREF_SERVER_URL, mBackend.url()).commit();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Intent intent = new Intent(app, AppSpiceService.class);
        mService = Robolectric.buildService(AppSpiceService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AppSpiceService.class), mService.get().onBind(intent));
        return this;
    }

    public BackendServer backend() {
        return mBackend;
    }

    public void stop() {
        if (mService != null) {
            mService.destroy();
        }
        if (mBackend != null) {
            mBackend.stop();
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper until the text is shown under the view; fails after 20 seconds.
     */
    public static void waitForText(final View view, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(view, text) != null;
            }
        });
    }

    /**
     * Runs the main looper until every request of the activity has answered; fails after 20
     * seconds.
     */
    public static void waitForRequests(BaseAppActivity activity) throws Exception {
        final AppSpiceManager requests = activity.getSpiceManager();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.getRequestToLaunchCount() + requests.getPendingRequestCount() == 0;
            }
        });
    }

    /**
     * Turns the device to landscape, as a user does, and hands the change to the activity.
     */
    public static void turn(ActivityController<?> controller) {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /**
     * The texts a person sees on the screen, in view-tree order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * The shown TextView with this text, or null.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the shown text, or the nearest clickable view holding it, as a user would.
     */
    public static void click(View root, String text) {
        View view = find(root, text);
        while (!view.performClick()) {
            view = (View) view.getParent();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
