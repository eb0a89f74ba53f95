/*
 * Tests the checkout screen of shop 10 with a prepared cart. setUp adds products 104 and 101
 * through fast add requests, reorders order 500, opens the cart and presses "Process order", so
 * each test starts on the totals screen. Values are read from text views by id and polled with
 * waitText. The address chooser and login screens are started for a result, so the test builds
 * them from the queued intent and hands their result back to the cart with receiveResult. The
 * second test also fetches the cart the server received through the backend's HTTP URL.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayReorderRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayTest.click;
import static com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayTest.run;
import static com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayTest.texts;
import static com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout of shop 10: a gift card (no invoice discount), beans at 8 not 10, and order 500 again
 * (sized beans with grinding, a pack of 3 croissants).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckoutTest {

    private final TestApp mApp = new TestApp();
    private MainActivity mMain;
    private Activity mCart;
    /**
     * The intent that choose() started, kept so that deliver() answers that same request.
     */
    private Intent mChooserRequest;
    /**
     * Key under which the checkout fragment's arguments hold the cart response parcel.
     */
    private static final String CART = TakeAwayProcessOrderFragment.TAKE_AWAY_CART_ITEMS_RESPONSE;

    @Before
    public void setUp() throws Exception {
        mApp.start();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(mMain, "Corner Shop");
        // run blocks until each request succeeds, so the cart holds both products and the
        // reordered order before it opens.
        run(mMain, new TakeAwayAddRemoveCartFastRequest(mMain, 10, 104, true));
        run(mMain, new TakeAwayAddRemoveCartFastRequest(mMain, 10, 101, true));
        run(mMain, new TakeAwayReorderRequest(mMain, 10, 500));
        mCart = TakeAwayTest.openCart(mMain);
        click(mCart, "Process order");
        waitFor(mCart, "Total to pay");
    }

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void totalsFollowDiscountDeliveryAndTax() throws Exception {
        // Traced: the total of 58.50 less the 2.00 discount leaves 56.50 to pay, and 9.42 is the
        // 20% VAT already inside it, since 56.50 / 6 ≈ 9.42.
        waitText(R.id.take_away_total, "58.50 EUR");
        assertEquals("2.00 EUR", text(R.id.tvDiscount));
        assertEquals("VAT 20.0%:", text(R.id.take_away_tax_label));
        assertEquals("9.42 EUR", text(R.id.take_away_tax));
        assertEquals("56.50 EUR", text(R.id.tvTotalPay));
        ((Spinner) mCart.findViewById(R.id.take_away_additional_discount)).setSelection(1);
        // Choosing the second additional discount lowers the amount to pay to 53.35.
        waitText(R.id.tvTotalPay, "53.35 EUR");

        // Adds to the backend's first user an address that has only an id and a street, which the
        // chooser lists by the street alone.
        JsonObject untitled = new JsonObject();
        untitled.addProperty("id", 2);
        untitled.addProperty("address", "Fern Alley 6");
        mApp.backend().data().getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonArray("delivery_locations").add(untitled);
        // The token is set so that the chooser asks for the addresses of this login.
        DataStore.LoginUser.setToken("login-token-anna");
        Activity chooser = choose();
        waitFor(chooser, "Home, Main Street 5");
        assertTrue(texts(chooser).contains("Fern Alley 6"));
        click(chooser, "Home, Main Street 5");
        deliver(chooser);
        // The chosen home address adds 3.50 delivery: 53.35 + 3.50 = 56.85.
        assertEquals("3.50 EUR", text(R.id.take_away_delivery_price));
        assertEquals("56.85 EUR", text(R.id.tvTotalPay));

        TakeAwayProcessOrderFragment checkout = (TakeAwayProcessOrderFragment) current();
        TakeAwayCartItemsResponse cart = checkout.getArguments().getParcelable(CART);
        // The same arguments with taxIsIncluded false put the VAT on top: 56.50 + 11.30 = 67.80,
        // where 11.30 is 20% of 56.50.
        cart.taxIsIncluded = false;
        fm().beginTransaction()
                .replace(R.id.container, TakeAwayProcessOrderFragment.newInstance(checkout.getArguments(), cart)).commitNow();
        waitText(R.id.tvTotalPay, "67.80 EUR");
        assertEquals("11.30 EUR", text(R.id.take_away_tax));
    }

    @Test
    public void continueSendsTheCartAndChecksLoginAndProfileBeforeFinishing() throws Exception {
        waitText(R.id.take_away_total, "58.50 EUR");
        Activity chooser = choose();
        // Pick-up needs no delivery address.
        click(chooser, "Pick-up");
        deliver(chooser);
        // The cart parcel in the fragment arguments is edited in place before Continue, and the
        // server receives these edited quantities.
        TakeAwayCartItemsResponse cart = current().getArguments().getParcelable(CART);
        cart.items.get(0).quantity = 0;
        cart.items.get(2).quantity = 3;
        cart.items.get(2).subProducts.get(0).quantity = 2;
        ((EditText) mCart.findViewById(R.id.edit_text_text_block)).setText("Ring twice");
        ((EditText) ((ViewGroup) mCart.findViewById(R.id.linear_layout_custom_fields)).getChildAt(0)).setText("4");

        // Sends the cart and confirms the login dialog, returning the ShowUserActivity intent
        // started for a result.
        Intent login = proceed(R.string.take_away_login_title);
        JsonObject sent = JsonParser.parseReader(new InputStreamReader(new URL(mApp.backend().url()
                + "/api/v1/apps/sample-app/take_away/10/cart?api_session_token=" + DataStore.LoginUser.getSessionToken(mMain)).openStream())).getAsJsonObject();
        StringBuilder quantities = new StringBuilder();
        for (JsonElement item : sent.getAsJsonArray("items")) {
            quantities.append(item.getAsJsonObject().get("quantity")).append(' ');
            for (JsonElement sub : item.getAsJsonObject().getAsJsonArray("sub_products")) {
                quantities.append('+').append(sub.getAsJsonObject().get("quantity")).append(' ');
            }
        }
        // The edited quantities arrive as "1 3 +2 1 ", with no item whose quantity was set to 0.
        assertEquals("1 3 +2 1 ", quantities.toString());
        JsonObject details = sent.getAsJsonObject("details");
        // The text typed into the first custom field arrives under key "1", and the text block
        // arrives as from_user.
        assertEquals("{\"1\":\"4\"}", details.get("custom_fields").toString());
        assertEquals("Ring twice", details.get("from_user").getAsString());
        assertEquals("pick_up", details.get("delivery_type").getAsString());

        ContentValues user = new ContentValues();
        user.put("token", "login-token-anna");
        user.put("name", "Anna");
        user.put("login", "anna");
        // Updates the login_user row, or inserts it when none exists, so it holds token, name and
        // login but no e-mail yet.
        if (mMain.getContentResolver().update(AppProvider.contentUri("login_user"), user, null, null) == 0) {
            mMain.getContentResolver().insert(AppProvider.contentUri("login_user"), user);
        }
        // Returning RESULT_OK for the login request moves on to the profile check, and without an
        // e-mail it opens the fill-additional dialog.
        shadowOf(mCart).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(mMain.getString(R.string.take_away_fill_additional_title), shadowOf(dialog()).getTitle());

        // Once the e-mail is stored, Continue passes both checks and reaches the summary with
        // "Send order".
        user.put("email", "anna@example.org");
        mMain.getContentResolver().update(AppProvider.contentUri("login_user"), user, null, null);
        dialog().dismiss();
        click(mCart, "Continue");
        accept();
        waitFor(mCart, "Send order");
        assertTrue(texts(mCart).contains("Cash"));
        assertFalse(texts(mCart).contains("Total: 41.00 EUR"));
        click(mCart, "Send order");
        waitFor(mCart, "Thank you! Your order number is 501.");
        // After sending, the shop's cart on the server is empty.
        assertTrue(run(mMain, new TakeAwayShowCartItemsRequest(mMain, 10)).items.isEmpty());
    }

    // Continue, accept the privacy policy, answer the dialog after the cart update.
    private Intent proceed(int title) throws Exception {
        click(mCart, "Continue");
        accept();
        // The dialog opens only after the cart update returns, so the test waits for it before
        // reading the title.
        TestApp.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        assertEquals(mMain.getString(title), shadowOf(dialog()).getTitle());
        accept();
        return started("ShowUserActivity");
    }

    private Intent started(String activity) {
        Intent intent;
        do {
            // Takes started-for-result intents in order and skips any whose class name does not
            // end with the given simple name.
            intent = shadowOf(mCart).getNextStartedActivityForResult().intent;
        } while (!intent.getComponent().getClassName().endsWith("." + activity));
        return intent;
    }

    private Activity choose() throws Exception {
        click(mCart, "Choose");
        mChooserRequest = started("GadgetActivity");
        // The chooser is built from its queued intent, since Robolectric does not launch it.
        return Robolectric.buildActivity(GadgetActivity.class, mChooserRequest).setup().get();
    }

    private void deliver(Activity chooser) throws Exception {
        // Returns the result code and intent the chooser set when an address was clicked to the
        // cart as the answer to mChooserRequest.
        shadowOf(mCart).receiveResult(mChooserRequest, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private void waitText(final int id, final String value) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text(id));
            }
        });
    }

    private Fragment current() {
        return fm().findFragmentById(R.id.container);
    }

    private void accept() throws Exception {
        // Presses the positive button of the latest alert dialog, then waits once so its work
        // runs.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
    }

    private android.support.v4.app.FragmentManager fm() {
        return ((TakeAwayActivity) mCart).getSupportFragmentManager();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private String text(int id) {
        return ((TextView) mCart.findViewById(id)).getText().toString();
    }
}
