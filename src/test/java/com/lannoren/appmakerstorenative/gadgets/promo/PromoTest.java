/*
 * Opens the promo gadget "Deals" from the main screen and tests its tabs, header, product rows
 * with cart counters, search, grid and list view modes, and the way into the take-away gadget.
 * setUp clicks "Deals" on MainActivity, builds GadgetActivity from the intent that click queued,
 * and waits for the first product. Helpers find the toolbar, the rvProducts list and a product's
 * own row, and they wait through TestApp.waitUntil. Started intents are checked by building the
 * intent that the app's own start method makes for the same target and comparing the two.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promo gadget "Deals" (20) as the app opens it from the gadget list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PromoTest {

    private final TestApp mApp = new TestApp();
    private GadgetActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mApp.start();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click needs the "Deals" entry on screen, and the gadget list fills in after the
        // activity is set up.
        TestApp.waitForText(main.getWindow().getDecorView(), "Deals");
        TestApp.click(main.getWindow().getDecorView(), "Deals");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch the queued activity, so it is built from that intent here.
        mActivity = Robolectric.buildActivity(GadgetActivity.class, intent).setup().get();
        // "Espresso beans" is the first product of the first tab, so once it shows, the list has
        // loaded.
        waitFor("Espresso beans");
    }

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void mainScreenShowsTabsHeaderAndSections() throws Exception {
        assertEquals("Deals", toolbar().getTitle());
        List<String> texts = texts();
        // Compares the texts from the first tab up to, but not including, "Croissant": three tabs,
        // the header, the shop name with More and Cart, then each product's name, price, optional
        // old price with discount, and the -, count, + controls; the beans show -20% because 8.00
        // / 10.00 = 0.80.
        assertEquals(Arrays.asList("New", "Hot", "Sale", "Fresh deals from the Corner Shop every week.",
                "Corner Shop", "More", "Cart",
                "Espresso beans", "8.00 €", "10.00 € -20%", "-", "0", "+",
                "Green tea", "4.50 €", "-", "0", "+"), texts.subList(texts.indexOf("New"), texts.indexOf("Croissant")));
        // While products are listed, the no-results view stays GONE.
        assertEquals(View.GONE, mActivity.findViewById(R.id.tvNoResults).getVisibility());

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clearing the gadget's promo list in a Realm transaction, then idling, shows that the
        // screen follows stored data and switches to "No products".
        realm.where(RealmGadget.class).equalTo("id", 20L).findFirst().getPromo().clear();
        realm.commitTransaction();
        idle();
        assertTrue(texts().contains("No products"));
    }

    @Test
    public void tabOpensItsListOnTheBackStack() throws Exception {
        // "Hot" opens as a fragment on the back stack: its list replaces the main one, the toolbar
        // takes the tab title, and the back stack holds one entry.
        TestApp.click(root(), "Hot");
        waitFor("Croissant");
        assertEquals("Hot", toolbar().getTitle());
        assertFalse(texts().contains("Espresso beans"));
        assertEquals(1, mActivity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void moreNarrowsTheListAndShopOpensTheTakeAway() throws Exception {
        // "More" opens the shop's own list, titled with the shop name, where the shop menu item is
        // visible and search is hidden.
        TestApp.click(root(), "More");
        waitFor("Gift card");
        assertEquals("Corner Shop", toolbar().getTitle());
        Menu menu = toolbar().getMenu();
        assertTrue(menu.findItem(R.id.shop).isVisible());
        assertFalse(menu.findItem(R.id.search).isVisible());
        // The shop item must start the take-away gadget with showCart false.
        menu.performIdentifierAction(R.id.shop, 0);
        assertStarted(false);
    }

    @Test
    public void cartButtonOpensTheTakeAwayCart() throws Exception {
        // The Cart button starts that same activity with showCart true.
        TestApp.click(root(), "Cart");
        assertStarted(true);
    }

    @Test
    public void addAndRemoveChangeTheCountAndTheListReadsIt() throws Exception {
        // row() finds the product's own row, so + and - act on that product and not on the first
        // match in the window.
        TestApp.click(row("Espresso beans"), "+");
        // Counts change after the cart request returns, so waitForCount polls the row's
        // tvCartCount.
        waitForCount("Espresso beans", "1");
        TestApp.click(row("Espresso beans"), "+");
        waitForCount("Espresso beans", "2");
        TestApp.click(row("Espresso beans"), "-");
        waitForCount("Espresso beans", "1");

        // Green tea cannot be added: a toast says so, and its count stays 0.
        TestApp.click(row("Green tea"), "+");
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "This product is not available".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0", count("Green tea"));

        // Back on the New tab, the rebuilt list shows the count kept from before, so the rows read
        // their counts from the cart.
        TestApp.click(root(), "New");
        waitForCount("Espresso beans", "1");
    }

    @Test
    public void searchFiltersAllProductsAndEmptyQueryRestores() throws Exception {
        SearchView search = (SearchView) toolbar().getMenu().findItem(R.id.search).getActionView();
        // Each case pairs a query with the only product it may return; matching ignores case
        // ("CROISS" finds Croissant) and reaches more than the product name, as the other queries
        // show.
        String[][] cases = {{"CROISS", "Croissant"}, {"4006381333931", "Espresso beans"},
                {"card worth", "Gift card"}, {"sencha", "Green tea"}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            idle();
            // names() reads only product-name views, so tabs and headers do not count.
            assertEquals(Arrays.asList(c[1]), names());
        }
        // Product 101 stands in several lists and still maps to its shop: currency and cart work.
        search.setQuery("espresso", false);
        idle();
        // Search results keep the shop's price format with the € sign.
        assertTrue(texts().contains("8.00 €"));
        TestApp.click(row("Espresso beans"), "+");
        waitForCount("Espresso beans", "1");

        // An empty query brings back the main screen: the header returns and four product names
        // are listed again.
        search.setQuery("", false);
        idle();
        assertTrue(texts().contains("Corner Shop"));
        assertEquals(4, names().size());
    }

    @Test
    public void searchWorksBeforeTheGadgetIsStored() throws Exception {
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(99);
        // Opens the same fragment through the app's start method for gadget id 99; searching there
        // still finds Croissant.
        GadgetActivity.start(mActivity, PromoMainFragment.class.getName(), bundle.getBundle());
        mActivity = Robolectric.buildActivity(GadgetActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        idle();
        ((SearchView) toolbar().getMenu().findItem(R.id.search).getActionView()).setQuery("croiss", false);
        idle();
        assertEquals(Arrays.asList("Croissant"), names());
    }

    @Test
    public void viewModeTogglesGridAndIsRemembered() throws Exception {
        // Toggling switches to a two-column grid in which positions 0 and 1 fill the full width
        // and position 2 takes one column; the icon becomes the grid drawable.
        toolbar().getMenu().performIdentifierAction(R.id.view_mode, 0);
        idle();
        GridLayoutManager grid = (GridLayoutManager) list().getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
        assertEquals(R.drawable.ic_view_mode_grid, shadowOf(toolbar().getMenu().findItem(R.id.view_mode).getIcon())
                .getCreatedFromResId());

        // The Hot tab opens in grid mode too, and toggling there goes back to a linear list with
        // the list icon.
        TestApp.click(root(), "Hot");
        waitFor("Croissant");
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        toolbar().getMenu().performIdentifierAction(R.id.view_mode, 0);
        idle();
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.ic_view_mode_list, shadowOf(toolbar().getMenu().findItem(R.id.view_mode).getIcon())
                .getCreatedFromResId());
    }

    @Test
    public void productOpensTheTakeAwayProduct() throws Exception {
        TestApp.click(root(), "Green tea");
        Intent actual = shadowOf(mActivity).getNextStartedActivity();
        // holder finds the bundle holding arg_product even when it is nested inside the intent's
        // extras.
        Bundle args = holder(actual.getExtras(), "arg_product");
        DataStore.TakeAwayGadgetItem item = args.getParcelable("arg_product");
        // The product opens in shop 10, not in the promo gadget 20, and keeps its id 102 and its
        // name.
        assertEquals(10, new GadgetParamBundle(args).getGadgetId());
        assertEquals(102, item.getId());
        assertEquals("Green tea", item.getName());
        // Queues the reference intent that the app's own start method builds from the same
        // arguments.
        TakeAwayActivity.start(mActivity, true, args);
        assertSameAsNext(actual);
    }

    /**
     * The started intent is the one TakeAwayActivity.startFromCart makes for the shop 10.
     */
    private void assertStarted(boolean showCart) {
        // The intent the screen started is taken first, because getNextStartedActivity hands out
        // queued intents in the order they were started.
        Intent actual = shadowOf(mActivity).getNextStartedActivity();
        TakeAwayActivity.startFromCart(mActivity, 10, showCart);
        assertSameAsNext(actual);
    }

    private void assertSameAsNext(Intent actual) {
        Intent expected = shadowOf(mActivity).getNextStartedActivity();
        // filterEquals leaves extras out, so the extras are also compared through their string
        // forms.
        assertTrue(expected.filterEquals(actual));
        assertEquals(expected.getExtras().toString(), actual.getExtras().toString());
    }

    /**
     * Searches nested bundles depth-first and returns the first one that holds key directly, or
     * null if there is none.
     */
    private static Bundle holder(Bundle bundle, String key) {
        if (bundle.containsKey(key)) {
            return bundle;
        }
        for (String k : bundle.keySet()) {
            Object value = bundle.get(k);
            Bundle found = value instanceof Bundle ? holder((Bundle) value, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Toolbar toolbar() {
        return (Toolbar) mActivity.findViewById(R.id.toolbar);
    }

    private View root() {
        return mActivity.getWindow().getDecorView();
    }

    private RecyclerView list() {
        return (RecyclerView) mActivity.findViewById(R.id.rvProducts);
    }

    private List<String> texts() {
        return TestApp.visibleTexts(root());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Only laid-out children are visited, and children without tvProductName are skipped.
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView name = (TextView) list().getChildAt(i).findViewById(R.id.tvProductName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(String name) {
        View view = TestApp.find(list(), name);
        // Climbs from the matching text to the list's direct child, the whole product row.
        while (view.getParent() != list()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private String count(String name) {
        return ((TextView) row(name).findViewById(R.id.tvCartCount)).getText().toString();
    }

    private void waitForCount(final String name, final String count) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.equals(count(name));
            }
        });
    }

    private void waitFor(String text) throws Exception {
        TestApp.waitForText(root(), text);
    }

    /**
     * The condition is already true, so this relies on waitUntil running pending app work before
     * it checks.
     */
    private static void idle() throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }
}
