/*
 * Opens the take-away gadget of shop 10 through its entry points: the main screen, a category
 * started directly, and the cart. It checks tabs, product details, rotation, the empty cart and a
 * reordered cart. Static helpers are also used by CheckoutTest: run executes a request through the
 * activity's spice manager and blocks until it succeeds, next builds the activity that was queued
 * next, and openCart opens the cart and waits until it has loaded.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayReorderRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The take-away gadget "Corner Shop" (10): shop, product, category, cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TakeAwayTest {

    private final TestApp mApp = new TestApp();
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mApp.start();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(mMain, "Corner Shop");
    }

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void shopShowsTabsOfPromoLists() throws Exception {
        click(mMain, "Corner Shop");
        Activity shop = next(mMain);
        waitFor(shop, "Green tea");
        // The shop shows the same three promo tabs that the promo gadget has.
        assertTrue(TestApp.visibleTexts(shop.getWindow().getDecorView()).containsAll(Arrays.asList("New", "Hot", "Sale")));
        click(shop, "Hot");
        waitFor(shop, "Croissant");
        // The Hot tab replaces the list, so the first tab's product is gone.
        assertTrue(!texts(shop).contains("Green tea"));

        click(shop, "Croissant");
        Activity product = next(shop);
        // The product screen shows exactly its name, price, description and add button.
        assertEquals(Arrays.asList("Croissant", "2.00 €", "Baked every morning.", "Add to cart"), texts(product));
        click(product, "Add to cart");
        // A successful add is reported only by a toast, so the test polls for it.
        waitForToast("Added to the cart");
    }

    @Test
    public void turnedShopKeepsItsTabs() throws Exception {
        click(mMain, "Corner Shop");
        ActivityController<?> shop = Robolectric.buildActivity(TakeAwayActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup();
        waitFor(shop.get(), "Green tea");
        // Even after TestApp.turn, the Hot tab still opens its list.
        TestApp.turn(shop);
        click(shop.get(), "Hot");
        waitFor(shop.get(), "Croissant");
    }

    @Test
    public void categoryListsItsProducts() throws Exception {
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(10);
        DataStore.TakeAwayGadgetItem category = new DataStore.TakeAwayGadgetItem();
        category.setId(3);
        category.setName("Bakery");
        // A category item under arg_product, started with false, opens as a list titled with its
        // name.
        params.getBundle().putParcelable("arg_product", category);
        TakeAwayActivity.start(mMain, false, params.getBundle());
        Activity activity = next(mMain);
        assertEquals("Bakery", activity.getTitle());
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        assertEquals(1, list.getCount());
        // Clicking the only row opens the product inside the same activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(activity, "Baked every morning.");
        assertTrue(texts(activity).contains("Add to cart"));
    }

    @Test
    public void cartShowsEmptyStateThenReorderedItems() throws Exception {
        TakeAwayActivity.startFromCart(mMain, 10, true);
        Activity empty = next(mMain);
        // A cart with nothing in it shows only the empty message.
        waitFor(empty, "Your cart is empty");

        run(mMain, new TakeAwayReorderRequest(mMain, 10, 500));
        Activity cart = openCart(mMain);
        // Each cart line shows product, quantity and price, with sub-products marked by "+", then
        // the total and the process button.
        assertEquals(Arrays.asList("Espresso beans x 2  8.00 €", "+ Grinding x 1  1.50 €",
                "Croissant x 1  2.00 €", "Total: 23.50 €", "Process order"), texts(cart));
    }

    static <T> T run(BaseAppActivity activity, SpiceRequest<T> request) throws Exception {
        // The anonymous listener can only write through a final reference, so the result goes into
        // a list.
        final List<T> answer = new java.util.ArrayList<>();
        activity.getSpiceManager().execute(request, new RequestListener<T>() {
            public void onRequestFailure(SpiceException e) {
                // A failed request fails the test from inside the listener.
                throw new AssertionError(e);
            }

            public void onRequestSuccess(T result) {
                answer.add(result);
            }
        });
        TestApp.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !answer.isEmpty();
            }
        });
        // Returns the first success once the list is no longer empty.
        return answer.get(0);
    }

    static Activity openCart(Activity from) throws Exception {
        TakeAwayActivity.startFromCart(from, 10, true);
        Activity cart = next(from);
        waitFor(cart, "Process order");
        return cart;
    }

    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The activity class is loaded from the intent's component, so callers need not know which
        // activity was started.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Waits once on a condition that is already true, so the new activity's pending work can
        // run.
        TestApp.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        return activity;
    }

    static List<String> texts(Activity activity) {
        return TestApp.visibleTexts(activity.findViewById(R.id.container));
    }

    static void waitFor(Activity activity, String text) throws Exception {
        // Searches the whole window, not only R.id.container, which texts() reads.
        TestApp.waitForText(activity.getWindow().getDecorView(), text);
    }

    static void waitForToast(final String text) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void click(Activity activity, String text) {
        TestApp.click(activity.getWindow().getDecorView(), text);
    }
}
