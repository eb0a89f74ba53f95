/*
 * Screen for adding, editing or removing a saved delivery address, filled by hand, from a Places
 * autocomplete pick, or from the device location turned into an address. Arguments decide the
 * mode: a passed DeliveryLocation means edit mode, and the cart flag decides which fields are
 * required and whether extra custom fields are built. A settings cursor loader supplies the
 * required-field list and the custom-field definitions, and it must finish before saving works,
 * because the validator is only built there. Save and remove send a network request through one
 * shared listener; the result code stored just before each request tells setResult what to hand
 * back to the host activity, which is then finished.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.CreateDeliveryLocationRequest;
import com.lannoren.appmakerstorenative.data.network.request.RemoveDeliveryLocationRequest;
import com.lannoren.appmakerstorenative.data.network.request.UpdateDeliveryLocationRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.managers.LocationChecker;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the search field, the location button and the delete button,
 * and as the callback for its single settings loader.
 */
public class DeliveryLocationFragment extends BaseAppFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = "DeliveryLocationFragment";

    /**
     * Loader id, used only with getLoaderManager, so it may share the value 1 with the GPS
     * settings request code without conflict.
     */
    private static final int LOADER_SETTINGS = 1;

    /**
     * Request codes are matched in onActivityResult; the GPS settings code only triggers another
     * location attempt when the user returns.
     */
    public static final int REQUEST_CODE_AUTOCOMPLETE = 23;
    private static final int REQUEST_CODE_GPS_SETTINGS = 1;

    /**
     * Result codes passed to the host activity's setResult, chosen in removeDeliveryLocation and
     * saveDeliveryLocation before the request is sent.
     */
    public static final int RESULT_CODE_UPDATE = 3;
    public static final int RESULT_CODE_CREATE = 4;
    public static final int RESULT_CODE_REMOVE = 5;

    public final static String DELIVERY_LOCATION_ARG = "delivery_location_arg";

    public static final String ARG_ADDRESS = "address";
    public final static String IS_OPENED_FROM_CART = "is_opened_from_cart";

    /**
     * Keys that may appear in the "location_obligatories" settings list;
     * makeFieldObligatory(String) maps each to its edit text, and any other key is ignored.
     */
    public static final String OBLIGATORY_FIELD_ADDRESS = "address";
    public static final String OBLIGATORY_FIELD_TITLE = "title";
    public static final String OBLIGATORY_FIELD_COUNTRY = "country";
    public static final String OBLIGATORY_FIELD_CITY = "city";
    public static final String OBLIGATORY_FIELD_ZIPCODE = "zipcode";
    public static final String OBLIGATORY_FIELD_PHONE = "phone";
    public static final String OBLIGATORY_FIELD_COMPANY_NUMBER = "company_number";
    public static final String OBLIGATORY_FIELD_REGION = "region";

    // VIEWS
    private LinearLayout llButtons;
    private ImageButton btnNavigation;
    private TextView etSearchPlaces;
    private MaterialEditText etTitle;
    private MaterialEditText etCountry;
    private MaterialEditText etCity;
    private MaterialEditText etAddress;
    private MaterialEditText etZip;
    private MaterialEditText etPhone;
    private MaterialEditText etCompanyNumber;
    private MaterialEditText etRegion;
    private LinearLayout llCustomViewsContainer;
    private Button btnDeleteAddress;

    // OTHERS
    private LocationManager mLocationManager;
    private LocationChecker mLocationChecker;
    /**
     * Non-null only in edit mode; it keeps the id needed for update and remove and the saved
     * custom-field values used to prefill.
     */
    private DeliveryLocation mDeliveryLocation;
    private boolean mIsEditMode;
    private long mGadgetId;
    /**
     * Custom edit texts keyed by custom field id, so setResult can read back each typed value; a
     * repeated id replaces the earlier entry.
     */
    private Map<Long, MaterialEditText> mCustomEditTextsMap;
    private List<EndUserCustomField> mCustomFields = new ArrayList<>();

    /**
     * Both are created in initObligatoryFields, so they stay null until the settings loader has
     * delivered.
     */
    private MaterialEditTextMassValidator mMassValidator;
    private MaterialEditTextMassValidator.EmptyValidator emptyValidator;

    /**
     * REQUESTS
     */
    private int mResultCode;

    /**
     * Shared by all three requests; every path turns loading off, but only success leaves the
     * screen.
     */
    private AppSpiceManager.ErrorRequestListener<DeliveryLocation> mRequestListener = new AppSpiceManager.ErrorRequestListener<DeliveryLocation>() {
        @Override
        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
            setLoadingEnabled(false);
            // A failure without an error body shows nothing, leaving the user on the form with the
            // spinner gone.
            if (errorResponse != null && errorResponse.error != null) {
                Toaster.showError(getActivity(), errorResponse.error.message);
            }
        }

        @Override
        public void onRequestSuccess(DeliveryLocation deliveryLocation) {
            setLoadingEnabled(false);
            // This finishes the hosting activity, so nothing should run on this fragment after it.
            setResult(deliveryLocation);
        }

        @Override
        public void onNoNetwork() {
            setLoadingEnabled(false);
        }
    };

    public DeliveryLocationFragment() {
        mCustomEditTextsMap = new HashMap<>();
    }

    /**
     * The new Bundle starts as a copy of initialArgs, so values already in it stay there,
     * including those onCreate reads through GadgetParamBundle; the location may be null, which
     * opens the screen in add mode.
     */
    public static Bundle newInstanceArgs(Bundle initialArgs, DeliveryLocation deliveryLocation, boolean isOpenedFromCart) {
        Bundle args = new Bundle(initialArgs);
        args.putParcelable(DELIVERY_LOCATION_ARG, deliveryLocation);
        args.putBoolean(IS_OPENED_FROM_CART, isOpenedFromCart);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGadgetId = new GadgetParamBundle(getArguments()).getGadgetId();
        mLocationChecker = new LocationChecker(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables the menu that holds the save action.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_new_delivery_address, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the mode must be known before initViews, views must be found before
        // listeners are set, and the loader starts last because onLoadFinished writes into the
        // views.
        extractArgs();
        findViews(view);
        setListeners();
        initViews();

        getLoaderManager().initLoader(LOADER_SETTINGS, Bundle.EMPTY, this);
    }

    /**
     * Assumes arguments were supplied, as newInstanceArgs does; a missing Bundle would throw here.
     */
    private void extractArgs() {
        mDeliveryLocation = getArguments().getParcelable(DELIVERY_LOCATION_ARG);
        mIsEditMode = mDeliveryLocation != null;
    }

    private void findViews(View view) {
        llButtons = (LinearLayout) view.findViewById(R.id.llButtons);
        etSearchPlaces = (TextView) view.findViewById(R.id.etSearchPlaces);
        btnNavigation = (ImageButton) view.findViewById(R.id.btnNavigation);
        etTitle = (MaterialEditText) view.findViewById(R.id.etTitle);
        etCountry = (MaterialEditText) view.findViewById(R.id.etCountry);
        etCity = (MaterialEditText) view.findViewById(R.id.etCity);
        etAddress = (MaterialEditText) view.findViewById(R.id.etAddress);
        etZip = (MaterialEditText) view.findViewById(R.id.etZip);
        etPhone = (MaterialEditText) view.findViewById(R.id.etPhone);
        etCompanyNumber = (MaterialEditText) view.findViewById(R.id.etCompanyNumber);
        etRegion = (MaterialEditText) view.findViewById(R.id.etRegion);
        llCustomViewsContainer = (LinearLayout) view.findViewById(R.id.llCustomViewsContainer);
        btnDeleteAddress = (Button) view.findViewById(R.id.btnDeleteAddress);
    }

    private void initViews() {
        // In add mode there is nothing to delete, so the button is hidden; this keeps
        // removeDeliveryLocation from running without a location.
        if (!mIsEditMode) {
            btnDeleteAddress.setVisibility(View.GONE);
        } else {
            btnDeleteAddress.setOnClickListener(this);
            fillFieldsFromObject(mDeliveryLocation);
        }
    }

    /**
     * Only the eight standard fields; custom-field values are filled later in
     * generateCustomFields, once the definitions have loaded.
     */
    private void fillFieldsFromObject(DeliveryLocation deliveryLocation) {
        etAddress.setText(deliveryLocation.getAddress());
        etRegion.setText(deliveryLocation.getRegion());
        etZip.setText(deliveryLocation.getZipcode());
        etPhone.setText(deliveryLocation.getPhone());
        etCountry.setText(deliveryLocation.getCountry());
        etCompanyNumber.setText(deliveryLocation.getCompanyNumber());
        etTitle.setText(deliveryLocation.getTitle());
        etCity.setText(deliveryLocation.getCity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mIsEditMode) {
            ActionBarUtils.setTitle(getActivity(), getString(R.string.edit_delivery_location));
        } else {
            ActionBarUtils.setTitle(getActivity(), getString(R.string.add_delivery_location));
        }
    }

    /**
     * Overlay mode shows the Places search over this screen; the picked place comes back in
     * onActivityResult under REQUEST_CODE_AUTOCOMPLETE.
     */
    private void openAutocompleteActivity() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(getActivity());
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            // A repairable Play Services problem shows the library's own error dialog, opened with
            // request code 0.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), e.getConnectionStatusCode(), 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e(TAG, message);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_AUTOCOMPLETE:
                // A cancelled search falls through both branches and leaves the form untouched.
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                    setFieldsFromPlace(place);
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                    Log.e(TAG, "Error: Status = " + status.toString());
                }
                break;
            case REQUEST_CODE_GPS_SETTINGS:
                // Runs on return from the location settings whatever the result code; if both
                // providers are still off, the enable dialog simply appears again.
                resolveCoordinates();
                break;
        }
    }

    /**
     * Every field is cleared first, even when the place is null, so old values never mix with a
     * new pick; a place supplies only address, name as title, and phone.
     */
    private void setFieldsFromPlace(Place place) {
        clearFields();
        if (place != null) {
            etAddress.setText(place.getAddress());
            etTitle.setText(place.getName());
            etPhone.setText(place.getPhoneNumber());
        }
    }

    private void clearFields() {
        etAddress.setText(null);
        etRegion.setText(null);
        etZip.setText(null);
        etPhone.setText(null);
        etCountry.setText(null);
        etCompanyNumber.setText(null);
        etTitle.setText(null);
        etCity.setText(null);
    }

    /**
     * Fields are cleared first, so anything the address lacks ends up empty. The street line joins
     * thoroughfare and sub-thoroughfare: "Main St" and "12" give "Main St, 12"; with no
     * thoroughfare the address stays null even if a number is present.
     */
    private void setFieldsFromGeocoderAddress(Address address) {
        clearFields();
        etCity.setText(address.getLocality());
        etCountry.setText(address.getCountryName());
        etPhone.setText(address.getPhone());
        etZip.setText(address.getPostalCode());
        etRegion.setText(address.getAdminArea());
        String addressValue = address.getThoroughfare();
        if (addressValue != null && address.getSubThoroughfare() != null) {
            addressValue += ", " + address.getSubThoroughfare();
        }
        etAddress.setText(addressValue);
    }

    private void setListeners() {
        // The delete button gets its listener here in both modes, but in add mode it is hidden and
        // cannot be clicked.
        etSearchPlaces.setOnClickListener(this);
        btnNavigation.setOnClickListener(this);
        btnDeleteAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etSearchPlaces:
                openAutocompleteActivity();
                break;
            case R.id.btnNavigation:
                resolveCoordinates();
                break;
            case R.id.btnDeleteAddress:
                showRemoveAddressAlert();
                break;
        }
    }

    /**
     * The network provider is tried before GPS; if neither is on, the user is offered the location
     * settings screen, and on return onActivityResult calls this method again.
     */
    private void resolveCoordinates() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // If the service is unavailable nothing happens and no message is shown.
        if (mLocationManager != null) {
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                requestSingleLocationUpdate(LocationManager.NETWORK_PROVIDER);
            } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestSingleLocationUpdate(LocationManager.GPS_PROVIDER);
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.setting))
                        .setMessage(getString(R.string.now_gps_off_enable_it))
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(gpsOptionsIntent, REQUEST_CODE_GPS_SETTINGS);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * The new callback replaces any earlier one on the shared checker; loading is switched on
     * after connect, and each callback path switches it off again.
     */
    private void requestSingleLocationUpdate(String provider) {
        mLocationChecker.setCallback(new LocationChecker.LocationCheckerCallback() {

            @Override
            public void onError() {
                setLoadingEnabled(false);
                showError();
            }

            @Override
            public void onAddressReceived(Address address) {
                // The address can arrive after the fragment has left its activity, and touching
                // views or getActivity then would fail, so the result is dropped.
                if (isAdded()) {
                    setLoadingEnabled(false);
                    if (address != null) {
                        setFieldsFromGeocoderAddress(address);
                    } else {
                        showError();
                    }
                }
            }
        });
        mLocationChecker.connect(false, true);
        setLoadingEnabled(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns null for any id other than LOADER_SETTINGS.
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER_SETTINGS:
                cursorLoader = new DataStore.KeyValueSaveable.Loader(getActivity(), mGadgetId);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Can run again when the loader redelivers; each run rebuilds the validator and the custom
        // views from scratch, so requirements do not pile up.
        switch (loader.getId()) {
            case LOADER_SETTINGS:
                DataStore.KeyValueSaveable.Result settings = new DataStore.KeyValueSaveable.Result(data);
                boolean isOpenedFromCart = getArguments().getBoolean(IS_OPENED_FROM_CART);
                initObligatoryFields(settings, isOpenedFromCart);
                initCustomFields(settings, isOpenedFromCart);
                break;
        }
    }

    /**
     * Outside the cart flow all eight standard fields are required; the settings list can then add
     * more, which only changes anything in the cart flow, where none are preset.
     */
    private void initObligatoryFields(DataStore.KeyValueSaveable.Result settings, boolean isOpenedFromCart) {
        mMassValidator = new MaterialEditTextMassValidator();
        emptyValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        if (!isOpenedFromCart) {
            makeFieldObligatory(OBLIGATORY_FIELD_ADDRESS);
            makeFieldObligatory(OBLIGATORY_FIELD_TITLE);
            makeFieldObligatory(OBLIGATORY_FIELD_COUNTRY);
            makeFieldObligatory(OBLIGATORY_FIELD_CITY);
            makeFieldObligatory(OBLIGATORY_FIELD_ZIPCODE);
            makeFieldObligatory(OBLIGATORY_FIELD_PHONE);
            makeFieldObligatory(OBLIGATORY_FIELD_COMPANY_NUMBER);
            makeFieldObligatory(OBLIGATORY_FIELD_REGION);
        }
        // Each child is read as a plain string key; a null key would throw in the string switch
        // below.
        DataStore.KeyValueSaveable obligatoryFieldsSaveable = settings.get("location_obligatories");
        if (obligatoryFieldsSaveable != null) {
            List<DataStore.KeyValueSaveable> obligatoryFields = obligatoryFieldsSaveable.getAsChildrenArray();
            for (DataStore.KeyValueSaveable saveable : obligatoryFields) {
                makeFieldObligatory(saveable.getAsString());
            }
        }
    }

    private void makeFieldObligatory(String key) {
        switch (key) {
            case OBLIGATORY_FIELD_ADDRESS:
                makeFieldObligatory(etAddress, R.string.delivery_address);
                break;
            case OBLIGATORY_FIELD_TITLE:
                makeFieldObligatory(etTitle, R.string.delivery_address_title);
                break;
            case OBLIGATORY_FIELD_COUNTRY:
                makeFieldObligatory(etCountry, R.string.delivery_address_country);
                break;
            case OBLIGATORY_FIELD_CITY:
                makeFieldObligatory(etCity, R.string.delivery_address_city);
                break;
            case OBLIGATORY_FIELD_ZIPCODE:
                makeFieldObligatory(etZip, R.string.delivery_address_zip);
                break;
            case OBLIGATORY_FIELD_PHONE:
                makeFieldObligatory(etPhone, R.string.delivery_address_phone);
                break;
            case OBLIGATORY_FIELD_COMPANY_NUMBER:
                makeFieldObligatory(etCompanyNumber, R.string.delivery_address_company_number);
                break;
            case OBLIGATORY_FIELD_REGION:
                makeFieldObligatory(etRegion, R.string.delivery_address_region);
                break;
        }
    }

    /**
     * Registers the empty check, marks the hint with a star ("City" becomes "City *"), and forces
     * the field visible whatever its layout state.
     */
    private void makeFieldObligatory(MaterialEditText materialEditText, String hint) {
        mMassValidator.add(materialEditText, emptyValidator);
        materialEditText.setHint(hint + " *");
        materialEditText.setVisibility(View.VISIBLE);
    }

    private void makeFieldObligatory(MaterialEditText materialEditText, int hintResId) {
        makeFieldObligatory(materialEditText, getString(hintResId));
    }

    /**
     * Custom fields are only built when the screen is opened from the cart, from this load's
     * settings alone. Each entry is read as an object with "id", "title" and "is_obligatory" keys.
     * The id is read as an integer and widened to long.
     */
    private void initCustomFields(DataStore.KeyValueSaveable.Result settings, boolean isOpenedFromCart) {
        if (isOpenedFromCart) {
            // Clearing first keeps a repeated load from appending duplicate definitions.
            mCustomFields.clear();
            DataStore.KeyValueSaveable customFieldsSaveable = settings.get("custom_location_fields");
            if (customFieldsSaveable != null) {
                for (DataStore.KeyValueSaveable saveable : customFieldsSaveable.getAsChildrenArray()) {
                    HashMap<String, DataStore.KeyValueSaveable> saveableMap = saveable.getAsChildrenObject();
                    // The "id", "title" and "is_obligatory" entries must all be present; a missing
                    // one gives a null and throws here.
                    long id = saveableMap.get("id").getAsInteger();
                    String title = saveableMap.get("title").getAsString();
                    boolean isObligatory = saveableMap.get("is_obligatory").getAsBoolean();
                    EndUserCustomField customField = new EndUserCustomField(id, title, isObligatory);
                    mCustomFields.add(customField);
                }
            }
            generateCustomFields();
        }
    }

    private void generateCustomFields() {
        // Old custom views are dropped so a reload does not stack a second set under the first.
        llCustomViewsContainer.removeAllViews();
        if (mCustomFields != null) {
            for (EndUserCustomField customField : mCustomFields) {
                MaterialEditText editText = new MaterialEditText(getActivity());
                mCustomEditTextsMap.put(customField.getId(), editText);
                // Plain hint for optional fields; required ones get it replaced by the starred
                // version in makeFieldObligatory.
                editText.setHint(customField.getTitle());
                llCustomViewsContainer.addView(editText);
                if (customField.isObligatory()) {
                    makeFieldObligatory(editText, customField.getTitle());
                }
                // In edit mode the stored value whose id matches is copied in, first match only;
                // an id with no stored value leaves the field empty.
                if (mDeliveryLocation != null) {
                    for (EndUserCustomField savedField : mDeliveryLocation.getCustomFields()) {
                        if (savedField.getId() == customField.getId()) {
                            editText.setText(savedField.getValue());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The loaded settings are turned into views at once and no cursor is kept, so there is nothing
     * to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Used by both location callbacks when no address could be obtained.
     */
    void showError() {
        Toaster.showError(getActivity(), R.string.take_away_error_location);
    }

    /**
     * Removal starts only after the user confirms; cancel just closes the dialog.
     */
    private void showRemoveAddressAlert() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.message_delivery_address_will_be_removed)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                removeDeliveryLocation();
                            }
                        }).show();
    }

    private void removeDeliveryLocation() {
        // Reachable only in edit mode, since the delete button is hidden otherwise, so
        // mDeliveryLocation is set here.
        mResultCode = RESULT_CODE_REMOVE;
        setLoadingEnabled(true);
        getSpiceManager().execute(new RemoveDeliveryLocationRequest(getActivity(), mDeliveryLocation.getId()), mRequestListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.delivery_location_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // The item is handled but the call still falls through to the superclass result.
                saveDeliveryLocation();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is sent when any required field is empty, nor before onLoadFinished has built the
     * validator. In edit mode, the existing id is sent along with the new values.
     */
    private void saveDeliveryLocation() {
        // validate runs the empty check on every registered field, custom ones included.
        if (mMassValidator != null && mMassValidator.validate()) {
            setLoadingEnabled(true);
            if (mIsEditMode) {
                mResultCode = RESULT_CODE_UPDATE;
                getSpiceManager().execute(new UpdateDeliveryLocationRequest(getActivity(), getUpdatedDeliveryLocation(), mDeliveryLocation.getId()), mRequestListener);
            } else {
                mResultCode = RESULT_CODE_CREATE;
                getSpiceManager().execute(new CreateDeliveryLocationRequest(getActivity(), getUpdatedDeliveryLocation()), mRequestListener);
            }
        }
    }

    /**
     * Only the eight standard fields are sent; an empty field leaves its property unset rather
     * than setting an empty string. Custom-field values are not part of this object; they are
     * attached only to the result in setResult.
     */
    private DeliveryLocation getUpdatedDeliveryLocation() {
        DeliveryLocation deliveryLocation = new DeliveryLocation();
        if (etAddress.length() > 0) deliveryLocation.setAddress(etAddress.getText().toString());
        if (etCity.length() > 0) deliveryLocation.setCity(etCity.getText().toString());
        if (etCompanyNumber.length() > 0) deliveryLocation.setCompanyNumber(etCompanyNumber.getText().toString());
        if (etCountry.length() > 0) deliveryLocation.setCountry(etCountry.getText().toString());
        if (etPhone.length() > 0) deliveryLocation.setPhone(etPhone.getText().toString());
        if (etZip.length() > 0) deliveryLocation.setZipcode(etZip.getText().toString());
        if (etRegion.length() > 0) deliveryLocation.setRegion(etRegion.getText().toString());
        if (etTitle.length() > 0) deliveryLocation.setTitle(etTitle.getText().toString());
        return deliveryLocation;
    }

    private void setResult(DeliveryLocation deliveryLocation) {
        // The remove request's response is replaced by the location this screen was opened with,
        // so the caller learns which address went away.
        if (mResultCode == RESULT_CODE_REMOVE) {
            deliveryLocation = mDeliveryLocation;
        }
        // Copies what the user typed into each custom definition; outside the cart flow the list
        // is empty, so the result carries an empty custom-field list.
        if (mCustomFields != null && mCustomEditTextsMap != null) {
            for (EndUserCustomField customField : mCustomFields) {
                EditText editText = mCustomEditTextsMap.get(customField.getId());
                if (editText != null) {
                    customField.setValue(editText.getText().toString());
                }
            }
        }
        Intent data = new Intent();
        deliveryLocation.setCustomFields(mCustomFields);
        data.putExtra(DELIVERY_LOCATION_ARG, deliveryLocation);
        // The code stored before the request becomes the activity result, so the caller can tell
        // create, update and remove apart from the same extra.
        getActivity().setResult(mResultCode, data);
        getActivity().finish();
    }
}
