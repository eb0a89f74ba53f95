/*
 * Robolectric tests of the decisions MainActivity makes while starting. They cover which screen
 * fills its container (login, lock, error toast or gadget list), how location permissions are
 * requested, and how gadget extras or a push bundle open a gadget. Each test starts the TestApp
 * itself and edits the back-end's JSON data before or between starts. Because start-up requests
 * complete asynchronously, results are polled through waitForScreen or TestApp.waitUntil. The
 * opened helper checks that exactly one GadgetActivity was started and that the push bundle extra
 * was consumed, and tearDown stops the TestApp after every test.
 */
package com.lannoren.appmakerstorenative;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonArray;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.SubscriptionFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;
import com.lannoren.appmakerstorenative.gadgets.promo.PromoMainFragment;
import com.lannoren.appmakerstorenative.utils.AppLocker;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's start-up rules, run as the app runs them against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRulesTest {

    private final TestApp mApp = new TestApp();
    private final Application mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void protectionWithoutTokenOpensLogin() throws Exception {
        // With protection on and no login token, start-up shows LoginFragment. Inserting a token
        // through the login_user provider table makes a fresh MainActivity show the gadget list
        // instead.
        mApp.start().backend().data().getAsJsonObject("status").addProperty("protection", true);
        waitForScreen(start(), LoginFragment.class);
        ContentValues values = new ContentValues();
        values.put("token", "login-token-anna");
        mContext.getContentResolver().insert(AppProvider.contentUri("login_user"), values);
        waitForScreen(start(), GadgetListFragment.class);
    }

    @Test
    public void failedStatusRequestShowsError() throws Exception {
        // An empty JSON array in place of the protection boolean makes the status answer unusable,
        // and start-up reports this as the generic request-error toast.
        mApp.start().backend().data().getAsJsonObject("status").add("protection", new JsonArray());
        start();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(mContext.getString(R.string.error_request_error));
            }
        });
    }

    @Test
    public void blockedAppStaysLockedUntilContentLoads() throws Exception {
        // A blocked app shows the lock fragment in place of the list.
        mApp.start().backend().data().addProperty("blocked", true);
        waitForScreen(start(), AppLocker.LockFragment.class);
        // A push bundle together with gadget extras: while the app is locked, neither may open a
        // gadget, and the window shows only the blocked message.
        Intent intent = push("data", "{\"added_widget_id\":30,\"event_id\":12}")
                .setClass(mContext, MainActivity.class).putExtra("gadgetId", 20L).putExtra("gadgetKey", "promo");
        ActivityController<MainActivity> restart = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the start-up work posted on the main looper before the window's text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(mContext.getString(R.string.app_blocked)),
                TestApp.visibleTexts(restart.get().getWindow().getDecorView()));
        assertNull(shadowOf(restart.get()).getNextStartedActivity());

        // The back-end now answers with a different app uid. The new push intent then produces the
        // "Unknown app" toast, and the lock stays with nothing started.
        mApp.backend().data().addProperty("app_uid", "other");
        restart.newIntent(push("calendar_data_id", "7", "added_widget_id", "30"));
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Unknown app sample-app.");
            }
        });
        assertTrue(shown(restart.get()) instanceof AppLocker.LockFragment);
        assertNull(shadowOf(restart.get()).getNextStartedActivity());

        mApp.backend().data().addProperty("app_uid", "sample-app");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Removing the session token makes it observable whether the start-up that the lock held
        // back runs again after unlocking.
        preferences.edit().remove(DataStore.LoginUser.PREF_SESSION_TOKEN).commit();
        unblockAndOpenAGadget(restart);
        assertNull(AppLocker.checkIfAppLockedAndGetLockFragment(restart.get()));
        // The start-up that the lock held back runs with the unlock.
        TestApp.waitForRequests(restart.get());
        assertTrue(preferences.contains(DataStore.LoginUser.PREF_SESSION_TOKEN));

        // A lock that arrives while the list shows is lifted the same way.
        mApp.backend().data().addProperty("blocked", true);
        // An empty new intent is enough to make the activity re-check the lock while the list is
        // shown.
        restart.newIntent(new Intent());
        waitForScreen(restart.get(), AppLocker.LockFragment.class);
        // Lifting the lock a second time must still leave exactly one SubscriptionFragment, so
        // repeated unlocks do not add copies.
        unblockAndOpenAGadget(restart);
    }

    @Test
    public void permissionsAreAskedOneAtATime() throws Exception {
        mApp.start();
        // Both location permissions start out denied, so the activity has to ask for them.
        shadowOf(mContext).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity activity = start();
        // The first request asks for fine location alone. Denying it opens a dialog that cannot be
        // cancelled.
        ShadowActivity.PermissionsRequest first = answer(activity, ACCESS_FINE_LOCATION, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button asks again with a new request, and the negative button finishes the
        // activity.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, answer(activity, ACCESS_FINE_LOCATION, false));
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // Gadget extras wait for the answers, then open their gadget.
        Intent intent = new Intent(mContext, MainActivity.class).putExtra("gadgetId", 20L).putExtra("gadgetKey", "promo");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // While permissions are unanswered, the container stays empty and the gadget extras wait.
        assertNull(shown(activity));
        answer(activity, ACCESS_FINE_LOCATION, true);
        answer(activity, ACCESS_COARSE_LOCATION, true);
        waitForScreen(activity, GadgetListFragment.class);
        shadowOf(activity).clearNextStartedActivities();
        // After both grants, the pending gadget opens on the next resume. Cleared started
        // activities ensure the intent read afterwards comes from that resume.
        controller.pause().resume();
        assertEquals(20, new GadgetParamBundle(opened(controller, PromoMainFragment.class)).getGadgetId());
    }

    @Test
    public void gadgetExtrasOpenTheGadgetOnce() throws Exception {
        mApp.start();
        Intent intent = new Intent(mContext, MainActivity.class).putExtra("gadgetId", 20L).putExtra("gadgetKey", "promo");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Bundle bundle = opened(controller, PromoMainFragment.class);
        assertEquals(20, new GadgetParamBundle(bundle).getGadgetId());
        // The gadget extras are removed from the intent once used, so the pause and resume below
        // start nothing.
        assertFalse(controller.get().getIntent().hasExtra("gadgetId"));
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Play services are missing here: their error dialog opens and nothing is registered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(mApp.backend().devices().isEmpty());
    }

    @Test
    public void pushBundleOpensItsScreenOnce() throws Exception {
        mApp.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The push value "7" arrives as a string and is passed to ProgramStepFragment as the long
        // calendar_data_arg 7.
        Bundle bundle = opened(controller.newIntent(push("calendar_data_id", "7", "added_widget_id", "30")),
                ProgramStepFragment.class);
        assertEquals(7, bundle.getLong("calendar_data_arg"));
        // The JSON in "data" maps added_widget_id 30 to the gadget id and event_id 12 to the
        // parent id of the events detail.
        bundle = opened(controller.newIntent(push("data", "{\"added_widget_id\":30,\"event_id\":12}")),
                EventsDetailFragment.class);
        assertEquals(Arrays.asList(30L, 12L), Arrays.asList(new GadgetParamBundle(bundle).getGadgetId(),
                new GadgetParamBundle(bundle).getParentId()));
        // Truncated JSON opens nothing, but the push bundle extra is still removed from the
        // intent.
        controller.newIntent(push("data", "{\"added_widget_id\":"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().getIntent().hasExtra("gcmintentservice_bundle"));
    }

    /**
     * Lifts the lock and re-sends an intent, then waits for the list and opens "Deals" (gadget
     * 20). It also checks that the fragment manager holds exactly one SubscriptionFragment.
     */
    private void unblockAndOpenAGadget(ActivityController<MainActivity> controller) throws Exception {
        mApp.backend().data().addProperty("blocked", false);
        controller.newIntent(new Intent());
        waitForScreen(controller.get(), GadgetListFragment.class);
        TestApp.waitForText(controller.get().getWindow().getDecorView(), "Deals");
        TestApp.click(controller.get().getWindow().getDecorView(), "Deals");
        assertEquals(20, new GadgetParamBundle(opened(controller, PromoMainFragment.class)).getGadgetId());
        int subscriptionFragments = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            subscriptionFragments += fragment instanceof SubscriptionFragment ? 1 : 0;
        }
        assertEquals(1, subscriptionFragments);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Passes only when the container holds a fragment of this class that is also visible; a
     * fragment that is attached but not yet shown keeps the poll waiting.
     */
    private static void waitForScreen(final MainActivity activity, final Class<?> screen) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(shown(activity)) && shown(activity).isVisible();
            }
        });
    }

    /**
     * Idling after the click runs the work the button's handler posts, such as requesting again or
     * finishing.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the last request asks for this permission alone and answers it as the user.
     */
    private ShadowActivity.PermissionsRequest answer(MainActivity activity, String permission, boolean grant) {
        // Each request must name exactly one permission, which is what "one at a time" means here.
        // The grant is given to the shadow application before the result callback, so later
        // permission checks agree with the answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        if (grant) {
            shadowOf(mContext).grantPermissions(permission);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return request;
    }

    /**
     * Checks that exactly one GadgetActivity with this screen was started; returns its bundle.
     */
    private static Bundle opened(ActivityController<MainActivity> controller, Class<?> screen) {
        // The next started activity must be a GadgetActivity for this screen, and a second read
        // must find none, proving it was started only once.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GadgetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(screen.getName(), started.getStringExtra("fragmentName"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().getIntent().hasExtra("gcmintentservice_bundle"));
        return started.getBundleExtra("bundle");
    }

    /**
     * Arguments alternate key and value, so push("a", "1", "b", "2") gives the bundle {a: "1", b:
     * "2"} with string values. An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    private static Intent push(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return new Intent().putExtra("gcmintentservice_bundle", bundle);
    }
}
