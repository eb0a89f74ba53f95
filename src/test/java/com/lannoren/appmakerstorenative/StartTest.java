/*
 * Robolectric tests of the app's first start: status and content fetched from the test back-end
 * are stored in Realm and the content provider, a later start applies the stored look, and the
 * main gadget list opens screens. Each test goes through start, which starts the TestApp, asks the
 * back-end for a dark look, builds MainActivity and polls until a session token, sub_gadget rows,
 * the content layout and the "Corner Shop" entry all exist. gadgets, counts and column turn Realm
 * and provider state into strings, so the store before and after a second fetch can be compared.
 */
package com.lannoren.appmakerstorenative;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.EventStatus;
import com.lannoren.appmakerstorenative.data.realm.PromoGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.Settings;
import com.lannoren.appmakerstorenative.data.realm.Subproduct;
import com.lannoren.appmakerstorenative.fragments.SubscriptionFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginProfileMenuFragment;
import com.lannoren.appmakerstorenative.gadgets.promo.PromoMainFragment;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.RealmObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final TestApp mApp = new TestApp();

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void startStoresContentAndASecondFetchReplacesIt() throws Exception {
        ActivityController<MainActivity> controller = start();
        // Start-up stores the session token issued by the status request.
        assertTrue(DataStore.LoginUser.getSessionToken(RuntimeEnvironment.getApplication()).startsWith("session-"));
        // The status answer's obligatory end-user fields are stored, and eight are expected.
        assertEquals(8, RealmAppStatus.getInstance().getEndUserObligatoryFields().size());
        // Booking has no screen here; the counts need AppContent's single RealmAppContent.
        assertEquals("[10 true 0, 20 true 0, 30 true 2, 31 true 1, 40 false 0]", gadgets());
        assertEquals("[Corner Shop, Deals, Events, Workshops, Table booking]", column("gadget", "title", null));

        // Snapshot taken before the local change and the second fetch.
        String stored = gadgets() + counts();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Event 301 is marked as no longer new only in the local store.
        realm.where(EventStatus.class).equalTo("id", 301L).findFirst().setNew(false);
        realm.commitTransaction();
        // Gadgets 20 and 30.
        JsonArray gadgets = mApp.backend().data().getAsJsonObject("content").getAsJsonArray("gadgets");
        // The new title checks that the list refreshes, and the added item 303 checks that new
        // rows reach the provider.
        gadgets.get(1).getAsJsonObject().addProperty("title", "Hot deals");
        gadgets.get(2).getAsJsonObject().getAsJsonArray("items").add(JsonParser.parseString("{id: 303, title: 'Cupping'}"));
        // A new intent makes the activity fetch the content again.
        controller.newIntent(new Intent());
        final View container = controller.get().findViewById(R.id.container);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.visibleTexts(container).contains("Hot deals")
                        && column("events_gadget_item", "title", "_id = ?", "303").equals("[Cupping]");
            }
        });
        // The Realm summary and the per-type row counts must match the snapshot, so the second
        // store replaced the data instead of adding copies.
        assertEquals(stored, gadgets() + counts());

        // An answer that fails inside the transaction leaves the store open to other threads.
        TestApp.waitForRequests(controller.get());
        // An array in place of the opacity value makes storing the answer fail partway, which
        // shows up as a toast.
        mApp.backend().data().getAsJsonObject("content").add("background_opacity", new JsonArray());
        controller.newIntent(new Intent());
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // A reader on another thread must finish within five seconds. It is a daemon so that a
        // reader left blocked cannot keep the JVM running.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                Realm.getDefaultInstance().where(RealmGadget.class).count();
            }
        });
        reader.setDaemon(true);
        reader.start();
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void nextStartAppliesTheStoredLookBeforeItsViews() throws Exception {
        // start() has stored the content's look, and init() reloads it as a new launch would.
        start();
        // As AMSApplication does on the next start.
        AppContentSettings.getInstance().init();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored background color is on android.R.id.background as soon as the activity is set
        // up.
        assertEquals(0xFFF4F1EA, ((ColorDrawable) activity.findViewById(android.R.id.background).getBackground()).getColor());
        // The window was made with the dark theme.
        assertTrue(Color.red(((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor()) < 0x80);
    }

    @Test
    public void gadgetListOpensGadgets() throws Exception {
        MainActivity activity = start().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        // The list starts with "My profile", followed by the titles of the finished top-level
        // gadgets only.
        assertEquals(Arrays.asList("My profile", "Corner Shop", "Deals", "Events"), TestApp.visibleTexts(container));

        TestApp.click(container, "Deals");
        Intent promo = shadowOf(activity).getNextStartedActivity();
        assertEquals(GadgetActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(PromoMainFragment.class.getName(), promo.getStringExtra(BaseGadgetActivity.FRAGMENT_NAME));
        assertEquals(20, new GadgetParamBundle(promo.getBundleExtra(BaseGadgetActivity.BUNDLE)).getGadgetId());

        // The booking gadget (40) has no screen, so the GadgetActivity built from the started
        // intent only shows the "not implemented" toast.
        activity.onNewGadgetSelected(GadgetKey.BOOKING, 40);
        Robolectric.buildActivity(GadgetActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals("This gadget is not implemented yet", ShadowToast.getTextOfLatestToast());

        activity.onGadgetChildSelected(SubscriptionFragment.class, null, true);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Applies the committed transaction at once, so the container and back-stack count can be
        // read without idling.
        fragments.executePendingTransactions();
        assertTrue(fragments.findFragmentById(R.id.container) instanceof SubscriptionFragment);
        assertEquals(1, fragments.getBackStackEntryCount());
    }

    @Test
    public void myProfileOpensLoginWithoutATokenAndTheProfileMenuWithOne() throws Exception {
        // With no token, "My profile" leads to LoginFragment. After a token is set, the same click
        // leads to the profile menu.
        DataStore.LoginUser.setToken(null);
        MainActivity activity = start().get();
        TestApp.click(activity.findViewById(R.id.container), "My profile");
        assertTrue(userScreen(activity) instanceof LoginFragment);
        DataStore.LoginUser.setToken("login-token-anna");
        TestApp.click(activity.findViewById(R.id.container), "My profile");
        assertTrue(userScreen(activity) instanceof LoginProfileMenuFragment);
    }

    private static Fragment userScreen(MainActivity activity) {
        // Builds ShowUserActivity from the intent that the click started and returns the fragment
        // in its container.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ShowUserActivity user = Robolectric.buildActivity(ShowUserActivity.class, intent).setup().get();
        return user.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ActivityController<MainActivity> start() throws Exception {
        mApp.start();
        // Dark, unlike the manifest's theme.
        mApp.backend().data().getAsJsonObject("content").addProperty("is_light", false);
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The status may be shown before the content's own layout (android.R.id.background).
                return DataStore.LoginUser.getSessionToken(RuntimeEnvironment.getApplication()) != null
                        && !column("sub_gadget", "_id", null).equals("[]")
                        && controller.get().findViewById(android.R.id.background) != null
                        && TestApp.visibleTexts(controller.get().findViewById(R.id.container)).contains("Corner Shop");
            }
        });
        return controller;
    }

    private static String gadgets() {
        // One entry per stored gadget, in the order Realm returns them.
        List<String> gadgets = new ArrayList<>();
        for (RealmGadget gadget : Realm.getDefaultInstance().where(RealmGadget.class).findAll()) {
            gadgets.add(gadget.getId() + " " + gadget.isFinished() + " " + gadget.getEventsCount());
        }
        return gadgets.toString();
    }

    private static List<Long> counts() {
        List<Long> counts = new ArrayList<>();
        // Row counts in this fixed order: app content, promo gadgets, settings, subproducts.
        for (Class<? extends RealmObject> type : Arrays.asList(RealmAppContent.class, PromoGadget.class,
                Settings.class, Subproduct.class)) {
            counts.add(Realm.getDefaultInstance().where(type).count());
        }
        return counts;
    }

    /**
     * Reads one column of a provider table, ordered by _id, optionally filtered by selection and
     * args. Returns it as a list string, which is "[]" when no row matches.
     */
    private static String column(String table, String column, String selection, String... args) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(AppProvider.contentUri(table), null, selection, args, "_id");
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return values.toString();
    }
}
