/*
 * Robolectric tests that start GadgetActivity the way the app does, with a fragment name and a
 * GadgetParamBundle, and then check what the gadget screen shows and does. setUp starts the
 * TestApp, builds MainActivity, and polls the content provider until the sub_gadget table has
 * rows, so every test runs on the stored sample content. Each test opens a screen through the
 * start helpers and reads visible text through texts, which first idles the main looper. Side
 * effects are checked by reading Realm objects or provider rows, and tearDown stops the TestApp
 * after every test.
 */
package com.lannoren.appmakerstorenative;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;
import com.lannoren.appmakerstorenative.gadgets.promo.PromoListFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gadget screens, started as the app starts them, on the sample content.
 */
@RunWith(RobolectricTestRunner.class)
public class GadgetScreensTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own TestApp: it
     * is started in setUp and stopped in tearDown.
     */
    private final TestApp mApp = new TestApp();
    private Application mContext;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mApp.start();
        mContext = RuntimeEnvironment.getApplication();
        // setup() takes MainActivity through create, start and resume. mMain is kept because
        // tabsReplaceTheContainerOffTheBackStack uses it to start TakeAwayActivity.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until at least one sub_gadget row is stored. Gadget 30's sub gadget "Workshops"
        // comes from these rows, and the tests would see an empty screen without this wait.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null projection returns every column, and only the row count is used. The
                // cursor is closed on each poll so that repeated polling does not leave cursors
                // open.
                Cursor cursor = mContext.getContentResolver().query(AppProvider.contentUri("sub_gadget"), null, null, null, null);
                boolean stored = cursor.getCount() > 0;
                cursor.close();
                return stored;
            }
        });
    }

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void opensTheNamedGadgetInTheShell() {
        // Gadget 30 with parent id 301: the parent id selects the event that the detail screen
        // shows.
        BaseGadgetActivity activity = start(EventsDetailFragment.class.getName(), 30, 301);
        assertTrue(container(activity) instanceof EventsDetailFragment);
        assertEquals("Events", activity.getTitle().toString());
        assertEquals(Color.WHITE, color(activity.findViewById(R.id.subgadgets)));
        // Both arguments widen to double and use the delta overload, so any alpha from 50 to 52
        // out of 255 passes. 51/255 is 20% opacity.
        assertEquals(51, Color.alpha(color(activity.findViewById(R.id.rlBgOverlay))), 1);

        // An unknown fragment name still builds the activity, but it shows the "not implemented"
        // toast instead of a fragment. A parent id of 0 stands for no parent.
        start("no.such.Fragment", 30, 0);
        assertEquals("This gadget is not implemented yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventDetailShowsTheEventAndLowersTheNewCount() {
        // Gadget 30 starts with two new events (StartTest's summary shows "30 true 2"). Opening
        // event 301's detail marks that event as seen, so re-reading the gadget from Realm gives
        // 1.
        assertEquals(2, gadget(30).getEventsCount());
        List<String> texts = texts(start(EventsDetailFragment.class.getName(), 30, 301));
        assertTrue(texts.containsAll(Arrays.asList("Summer tasting", "2025-07-05 18:00", "Taste five new roasts.")));
        assertEquals(1, gadget(30).getEventsCount());
    }

    @Test
    public void subGadgetsShowAsButtonsThatOpenThem() {
        BaseGadgetActivity activity = start(EventsDetailFragment.class.getName(), 30, 301);
        // Only the sub gadgets of the shown gadget appear in the strip: gadget 30 has exactly one,
        // "Workshops".
        assertEquals(Arrays.asList("Workshops"), TestApp.visibleTexts(activity.findViewById(R.id.subgadgets)));
        TestApp.find(activity.findViewById(R.id.subgadgets), "Workshops").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The button starts the next screen by its gadget key, "events", and passes the sub
        // gadget's own id, 31, in the bundle.
        assertEquals("events", next.getStringExtra(BaseGadgetActivity.FRAGMENT_NAME));
        assertEquals(31, new GadgetParamBundle(next.getBundleExtra(BaseGadgetActivity.BUNDLE)).getGadgetId());

        // Gadget 20 has no sub gadgets, so the strip shows no text at all.
        activity = start(EventsDetailFragment.class.getName(), 20, 0);
        assertTrue(TestApp.visibleTexts(activity.findViewById(R.id.subgadgets)).isEmpty());
    }

    @Test
    public void slidingMenuListsGadgetsFollowsChangesAndOpensOne() {
        BaseGadgetActivity activity = start(EventsDetailFragment.class.getName(), 30, 301);
        // The SlidingMenu is expected to wrap the whole content view as the first child of
        // android.R.id.content. The cast fails if the layout changes.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The menu opens on a user-like swipe rather than a direct call, so the touch handling at
        // the right edge is tested as well.
        swipeFromTheRightEdge(activity.getWindow().getDecorView());
        assertTrue(menu.isMenuShowing());
        // Only top-level gadgets whose finished flag is true are listed: "Table booking" (finished
        // false in the sample) and the sub gadget "Workshops" are absent.
        assertEquals(Arrays.asList("Corner Shop", "Deals", "Events"), texts(menu.getMenu()));

        // Realm objects can only be changed inside a transaction. The menu is not reloaded
        // afterwards, so the next assertion shows it follows Realm changes on its own.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                gadget(20).setFinished(false);
            }
        });
        assertEquals(Arrays.asList("Corner Shop", "Events"), texts(menu.getMenu()));

        TestApp.find(menu.getMenu(), "Corner Shop").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Exactly FLAG_ACTIVITY_CLEAR_TOP is expected: the existing MainActivity is brought back
        // with the activities above it cleared, instead of a new one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertEquals(10, next.getLongExtra(BaseGadgetActivity.GADGET_ID_EXTRA, 0));
        assertEquals("take_away", next.getStringExtra(BaseGadgetActivity.GADGET_KEY_EXTRA));

        // Back first closes an open menu and keeps the activity. Only a second Back finishes it.
        activity.onBackPressed();
        assertFalse(menu.isMenuShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upPopsTheBackStackThenFinishes() {
        BaseGadgetActivity activity = start(EventsDetailFragment.class.getName(), 30, 301);
        // Adds a child fragment to the back stack. The texts call idles the looper so the
        // transaction is committed before the entry is counted.
        activity.onGadgetChildSelected(ProgramStepFragment.class, params(30, 0).getBundle(), true);
        texts(activity);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Up (android.R.id.home) pops one back-stack entry while there is one, and finishes the
        // activity only when the stack is empty.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        texts(activity);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsReplaceTheContainerOffTheBackStack() {
        // Called on mMain, so the resulting intent is recorded on mMain's shadow and then used to
        // build TakeAwayActivity.
        TakeAwayActivity.startFromCart(mMain, 10, false);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        TakeAwayActivity activity = Robolectric.buildActivity(TakeAwayActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        texts(activity);
        // Three tabs are expected, and the first one opens the newest-promos list.
        assertEquals(3, tabs.getTabCount());
        assertEquals(PromoListFragment.TYPE_NEWEST, container(activity).getArguments().getInt(PromoListFragment.TYPE_ARG));
        // Choosing the second tab replaces the container with the hot list. The back-stack count
        // stays 0, so Back does not step through earlier tabs.
        tabs.getTabAt(1).select();
        texts(activity);
        assertEquals(PromoListFragment.TYPE_HOT, container(activity).getArguments().getInt(PromoListFragment.TYPE_ARG));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void programStepMovesOnByCodeAndOffersTheAttachedGadget() throws Exception {
        // Parent id 0 means no parent. calendar_data_arg is the same argument that a push with
        // calendar_data_id produces in MainActivityRulesTest.
        GadgetParamBundle params = params(30, 0);
        params.getBundle().putLong("calendar_data_arg", 7);
        BaseGadgetActivity activity = start(ProgramStepFragment.class.getName(), params);
        // The step loads asynchronously, so the test waits for "Step 0" before reading it.
        TestApp.waitForText(activity.findViewById(R.id.container), "Step 0");
        assertTrue(texts(activity).contains("Coffee passport"));

        // A wrong code shows a toast and changes nothing: the screen stays on step 0 and no "Open"
        // button appears.
        confirm(activity, "9999");
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "The code is not right.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(texts(activity).contains("Step 0"));
        assertFalse(texts(activity).contains("Open"));

        // A stored row gives the key; it is not fetched and stored again.
        ContentValues values = new ContentValues();
        // Changing only the title marks the stored row. If the gadget were fetched and stored
        // again, this title would be overwritten.
        values.put("title", "Stored row");
        mContext.getContentResolver().update(AppProvider.contentUri("gadget", 10), values, null, null);
        confirm(activity, "1111");
        TestApp.waitForText(activity.findViewById(R.id.container), "Step 1");
        assertEquals("Stored row", storedGadget(10)[1]);
        // The "Open" button starts the attached gadget's own activity (TakeAwayActivity for gadget
        // 10) with that gadget's id.
        TestApp.find(activity.findViewById(R.id.container), "Open").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakeAwayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, new GadgetParamBundle(next.getBundleExtra(BaseGadgetActivity.BUNDLE)).getGadgetId());

        // Without the row the gadget is fetched and stored.
        mContext.getContentResolver().delete(AppProvider.contentUri("gadget", 10), null, null);
        // After the row is deleted, the next correct code must fetch gadget 10 again and store it
        // with its key, take_away.
        confirm(activity, "2222");
        TestApp.waitForText(activity.findViewById(R.id.container), "Step 2");
        assertEquals("take_away", storedGadget(10)[0]);
    }

    /**
     * A user's swipe from the right edge inwards, half-way down the screen.
     */
    private static void swipeFromTheRightEdge(View view) {
        // All three events share one down time, so they form one gesture. It starts 5 px inside
        // the right edge and moves 195 px left within 100 ms, at half the view's height.
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() - 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, view.getWidth() - 200, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, view.getWidth() - 200, y, 0));
    }

    /**
     * Enters the code and presses confirm, as a user would. The result arrives asynchronously, so
     * callers wait for a toast or for step text.
     */
    private static void confirm(BaseGadgetActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.etCode)).setText(code);
        activity.findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * Returns {key, title} for the gadget's provider row, or null when no row exists.
     */
    private String[] storedGadget(long id) {
        Cursor cursor = mContext.getContentResolver().query(AppProvider.contentUri("gadget", id),
                new String[]{"key", "title"}, null, null, null);
        String[] row = cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1)} : null;
        cursor.close();
        return row;
    }

    /**
     * The fragment currently in the gadget container, or null when none is there.
     */
    private static Fragment container(BaseGadgetActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private BaseGadgetActivity start(String fragmentName, long gadgetId, long parentId) {
        return start(fragmentName, params(gadgetId, parentId));
    }

    /**
     * Builds the intent with GadgetActivity.getStartIntent, as the app does, and runs the activity
     * through create, start and resume.
     */
    private BaseGadgetActivity start(String fragmentName, GadgetParamBundle params) {
        Intent intent = GadgetActivity.getStartIntent(mContext, fragmentName, params.getBundle());
        return Robolectric.buildActivity(GadgetActivity.class, intent).setup().get();
    }

    private static GadgetParamBundle params(long gadgetId, long parentId) {
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(gadgetId);
        bundle.setParentId(parentId);
        return bundle;
    }

    private static List<String> texts(BaseGadgetActivity activity) {
        return texts(activity.findViewById(R.id.container));
    }

    /**
     * Idling the main looper runs posted work, such as fragment commits and list updates, before
     * the visible texts are read.
     */
    private static List<String> texts(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        return TestApp.visibleTexts(view);
    }

    /**
     * Expects a plain ColorDrawable background; any other drawable throws ClassCastException.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Queries the default Realm on the test thread and returns null when no gadget has that id.
     */
    private static RealmGadget gadget(long id) {
        return Realm.getDefaultInstance().where(RealmGadget.class).equalTo("id", id).findFirst();
    }
}
