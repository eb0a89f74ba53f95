package com.lannoren.appmakerstorenative.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.fragments.login.LoginProfileMenuFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.realm.Realm;

import static android.location.LocationManager.*;
import static com.google.android.gms.location.places.ui.PlaceAutocomplete.*;
import static com.lannoren.appmakerstorenative.fragments.DeliveryLocationFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's delivery addresses and the address form, as user anna.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryLocationsTest {

    /**
     * The eight standard address fields; outside the cart, each one's hint ends in " *"
     * (required).
     */
    private static final int[] FIELDS = {R.id.etTitle, R.id.etCountry, R.id.etCity, R.id.etAddress, R.id.etZip,
            R.id.etPhone, R.id.etCompanyNumber, R.id.etRegion};

    private final TestApp mApp = new TestApp();
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final LocationManager mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    /**
     * The most recently opened form; open replaces it, so every field helper acts on that form.
     */
    private GadgetActivity mForm;

    @Before
    public void setUp() throws Exception {
        mApp.start();
        DataStore.LoginUser.setToken("login-token-anna");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the content fetch has stored at least one gadget in Realm.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Realm.getDefaultInstance().where(RealmGadget.class).count() > 0;
            }
        });
    }

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void myAddressesFollowTheFormsResults() throws Exception {
        ShowUserActivity user = showAddresses();
        // Anna starts with one saved address, plus the row for adding another.
        assertEquals(Arrays.asList("Home", "Main Street 5", "Add address"), texts(user));
        user.findViewById(R.id.btnAddDeliveryLocation).performClick();
        Intent started = open(shadowOf(user).getNextStartedActivityForResult().intent);
        for (int id : FIELDS) {
            // Title gets "Office", and every other field gets "Harbour Road 1" so that no required
            // field is left empty.
            field(id).setText(id == R.id.etTitle ? "Office" : "Harbour Road 1");
        }
        receive(user, started, save(RESULT_CODE_CREATE));
        // Tapping the first row opens the form for that address, with its stored values filled in.
        started = tapRow(user);
        assertEquals("Main Street 5", text(R.id.etAddress));
        field(R.id.etTitle).setText("Home 2");
        field(R.id.etCompanyNumber).setText("C1");
        receive(user, started, save(RESULT_CODE_UPDATE));
        assertEquals("Home 2", texts(user).get(0));
        started = tapRow(user);
        // Deleting asks for confirmation and then finishes the form with the remove code, without
        // the save menu.
        click(R.id.btnDeleteAddress);
        confirm();
        receive(user, started, finished(RESULT_CODE_REMOVE));
        // Row 0 was "Home 2" after the update, so it is the one removed and only Office remains.
        assertEquals(Arrays.asList("Office", "Harbour Road 1", "Add address"), texts(user));
        // A freshly loaded list matches the one built from the form results, so the server holds
        // the same addresses.
        assertEquals(texts(user), texts(showAddresses()));
    }

    @Test
    public void requiredFieldsOutsideAndInsideTheCart() throws Exception {
        open(form(null, false));
        for (int id : FIELDS) {
            assertTrue(field(id).getHint().toString().endsWith(" *"));
        }
        // Saving with every field empty is refused; the zip field is one that shows the
        // empty-field error.
        shadowOf(mForm).clickMenuItem(R.id.action_save);
        String empty = mContext.getString(R.string.formvalidations_empty);
        assertEquals(empty, field(R.id.etZip).getError());
        // Keeps the refused form so the test can check below that it never finished.
        GadgetActivity blocked = mForm;
        open(form(location("{id:1,address:'Main Street 5',city:'Springfield',phone:'1',"
                + "custom_fields:[{id:1,value:'4711'}]}"), true));
        // Opened from the cart, the title hint has no " *" but the phone hint does.
        assertEquals("Title Phone *", field(R.id.etTitle).getHint() + " " + field(R.id.etPhone).getHint());
        // A content fetch that renames a field reloads the settings; each field is listed once.
        mApp.backend().data().getAsJsonObject("content").getAsJsonArray("gadgets").get(0).getAsJsonObject()
                .getAsJsonObject("settings").getAsJsonArray("custom_location_fields").get(0).getAsJsonObject()
                .addProperty("title", "Gate code");
        Robolectric.buildActivity(MainActivity.class).setup();
        final LinearLayout custom = (LinearLayout) mForm.findViewById(R.id.llCustomViewsContainer);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks the second-to-last child, so the wait also ends if the renamed fields
                // were added after the old ones; the count check below catches that case.
                return "Gate code".equals(((EditText) custom.getChildAt(custom.getChildCount() - 2)).getHint().toString());
            }
        });
        assertEquals(2, custom.getChildCount());
        EditText door = (EditText) custom.getChildAt(0);
        EditText floor = (EditText) custom.getChildAt(1);
        // The renamed field keeps the value 4711 from the location's custom field id 1; Floor is
        // empty and required.
        assertEquals("Gate code 4711 Floor *", door.getHint() + " " + door.getText() + " " + floor.getHint());
        shadowOf(mForm).clickMenuItem(R.id.action_save);
        assertEquals(empty, floor.getError());
        // With Floor filled, the save succeeds as an update; the result carries both custom values
        // in order.
        floor.setText("3");
        save(RESULT_CODE_UPDATE);
        assertFalse(blocked.isFinishing());
        DeliveryLocation saved = result();
        assertEquals("4711 3", saved.getCustomFields().get(0).getValue() + " " + saved.getCustomFields().get(1).getValue());
    }

    @Test
    public void removalAsksShowsErrorsAndReturnsThePassedLocation() throws Exception {
        // The title marks that the returned location is the one passed in, not a copy reloaded
        // from the server.
        open(form(location("{id:1,title:'Home (kept here)'}"), false));
        // With ben's token the back end does not find location 1. The delete fails with a toast,
        // and the form stays open.
        DataStore.LoginUser.setToken("login-token-ben");
        click(R.id.btnDeleteAddress);
        confirm();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No delivery location 1.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(mForm.isFinishing());
        DataStore.LoginUser.setToken("login-token-anna");
        click(R.id.btnDeleteAddress);
        confirm();
        finished(RESULT_CODE_REMOVE);
        // After the successful delete, the result holds the passed location's id and title
        // unchanged.
        assertEquals("1 Home (kept here)", result().getId() + " " + result().getTitle());
    }

    @Test
    public void currentLocationNetworkFirstThenGpsElseSettings() throws Exception {
        open(form(null, false));
        // With the network provider on, street and house number are joined as "Main St, 12".
        locate(true, "Main St", "12", "Springfield");
        assertEquals("Main St, 12", text(R.id.etAddress));
        // With the network off, the fix comes from GPS; the address has no street, so the address
        // field is left empty.
        locate(false, null, "7", "Shelbyville");
        assertEquals("", text(R.id.etAddress));
        // Both providers are now off; the network one stays off from the previous call. Tapping
        // locate asks to open the location settings.
        shadowOf(mManager).setProviderEnabled(GPS_PROVIDER, false);
        click(R.id.btnNavigation);
        confirm();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(mForm).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void placeSearchFillsOrCancelChangesNothing() throws Exception {
        // Cancelling the place picker must leave the prefilled title and city untouched.
        open(form(location("{id:1,title:'Home',city:'Springfield'}"), false));
        click(R.id.etSearchPlaces);
        Intent pick = shadowOf(mForm).getNextStartedActivityForResult().intent;
        assertEquals(ACTION_PICK_PLACE, pick.getAction());
        shadowOf(mForm).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Home Springfield", text(R.id.etTitle) + " " + text(R.id.etCity));
        click(R.id.etSearchPlaces);
        // The result is delivered to the first pick intent. Name, address and phone fill their
        // fields, and the city is cleared.
        shadowOf(mForm).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(EXTRA_NAME, "Cafe")
                .putExtra(EXTRA_ADDRESS, "Pier 1").putExtra(EXTRA_PHONE_NUMBER, "555"));
        assertEquals("CafePier 1555", text(R.id.etTitle) + text(R.id.etAddress)
                + text(R.id.etPhone) + text(R.id.etCity));
    }

    /**
     * Reaches the fragment's private mLocationChecker and its Geocoder by reflection, to set the
     * address the Geocoder will return. It then enables the chosen providers, taps locate, and
     * sends a location from the network or GPS provider. The wait ends once the city from that
     * address is shown.
     */
    private void locate(boolean networkOn, String street, String number, final String city) throws Exception {
        Object checker = ReflectionHelpers.getField(mForm.getSupportFragmentManager().findFragmentById(R.id.container), "mLocationChecker");
        Address address = new Address(Locale.US);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setLocality(city);
        shadowOf((Geocoder) ReflectionHelpers.getField(checker, "mGeocoder")).setFromLocation(Arrays.asList(address));
        shadowOf(mManager).setProviderEnabled(NETWORK_PROVIDER, networkOn);
        shadowOf(mManager).setProviderEnabled(GPS_PROVIDER, true);
        click(R.id.btnNavigation);
        shadowOf(mManager).simulateLocation(new Location(networkOn ? NETWORK_PROVIDER : GPS_PROVIDER));
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.equals(text(R.id.etCity));
            }
        });
    }

    /**
     * Opens ShowUserActivity in mode 2 and picks entry 1 of its profile menu, then waits until the
     * address list has rows.
     */
    private ShowUserActivity showAddresses() throws Exception {
        Intent intent = new Intent(mContext, ShowUserActivity.class).putExtra(ShowUserActivity.ARG_MODE, 2);
        final ShowUserActivity user = Robolectric.buildActivity(ShowUserActivity.class, intent).setup().get();
        ((LoginProfileMenuFragment) user.getSupportFragmentManager().findFragmentById(R.id.container)).onClick(1);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LinearLayout rows = (LinearLayout) user.findViewById(R.id.llDeliveryLocations);
                return rows != null && rows.getChildCount() > 0;
            }
        });
        return user;
    }

    private static List<String> texts(Activity activity) {
        return TestApp.visibleTexts(activity.findViewById(R.id.container));
    }

    /**
     * Opens the form the list started for the first row, so the test can later hand that form's
     * result back.
     */
    private Intent tapRow(ShowUserActivity user) throws Exception {
        ((LinearLayout) user.findViewById(R.id.llDeliveryLocations)).getChildAt(0).performClick();
        return open(shadowOf(user).getNextStartedActivityForResult().intent);
    }

    /**
     * A null location opens an empty form for a new address; fromCart switches the form to its
     * cart variant. Both variants use gadget 10.
     */
    private Intent form(DeliveryLocation location, boolean fromCart) {
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(10);
        return GadgetActivity.getStartIntent(mContext, DeliveryLocationFragment.class.getName(),
                newInstanceArgs(params.getBundle(), location, fromCart));
    }

    private Intent open(Intent intent) throws Exception {
        mForm = Robolectric.buildActivity(GadgetActivity.class, intent).setup().get();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the address hint carries " *", which shows the form has applied the
                // gadget settings.
                return field(R.id.etAddress).getHint().toString().endsWith(" *");
            }
        });
        return intent;
    }

    private static DeliveryLocation location(String json) {
        return new Gson().fromJson(json, DeliveryLocation.class);
    }

    private EditText field(int id) {
        return (EditText) mForm.findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private void click(int id) {
        mForm.findViewById(id).performClick();
    }

    /**
     * Returns the result code, so receive can be passed the same value that was checked.
     */
    private int save(int resultCode) throws Exception {
        shadowOf(mForm).clickMenuItem(R.id.action_save);
        return finished(resultCode);
    }

    /**
     * Waits for the form to finish, then checks the code it set.
     */
    private int finished(int resultCode) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mForm.isFinishing();
            }
        });
        assertEquals(resultCode, shadowOf(mForm).getResultCode());
        return resultCode;
    }

    private DeliveryLocation result() {
        return shadowOf(mForm).getResultIntent().getParcelableExtra(DELIVERY_LOCATION_ARG);
    }

    private void receive(ShowUserActivity user, Intent started, int resultCode) {
        shadowOf(user).receiveResult(started, resultCode, shadowOf(mForm).getResultIntent());
    }

    /**
     * Taps the positive button of the newest dialog, then idles the main looper so the work it
     * posts runs before the next step.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
