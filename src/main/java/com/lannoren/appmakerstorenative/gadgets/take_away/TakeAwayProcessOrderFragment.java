/*
 * Runs the take-away checkout screen: it reads the gadget's settings and the user's available
 * points through two loaders, builds the order form, prices the cart and submits it. Once the
 * settings load, it shows or hides the text block and delivery chooser, fills the discount and
 * payment spinners and the custom fields, then computes totals from the cart response passed in
 * the arguments. Discount, delivery and settings changes all feed calcAndSetTotal, which writes
 * mTotalPay; processOrder then checks that total against points and validates the form. It then
 * sends the cart and, after checking login and profile data, swaps in the finish fragment. The
 * shared arguments bundle carries currency, payment and address forward to the chooser and finish
 * screens.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.adapters.DiscountSpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.Discount;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayUpdateCartItemsRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own loader callback and click listener, so both loaders and all three buttons are
 * dispatched by id in the methods below.
 */
public class TakeAwayProcessOrderFragment extends TakeAwayBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    public static final String TAG = "TakeAwayProcessOrderFragment";
    /**
     * Loader ids passed to initLoader and matched in onCreateLoader and onLoadFinished.
     */
    private static final int LOADER_SETTINGS = 1;
    private static final int LOADER_AVAILABLE_POINTS = 3;

    //params
    public static final String PRIVACY_POLICY = "privacy_policy";
    /**
     * Settings key whose text is read only when the privacy policy flag is true.
     */
    public static final String PRIVACY_POLICY_TEXT = "privacy_policy_text";
    static final String GADGET_ID = "gadget_id";
    /**
     * Written into the arguments once settings load, so later screens that share the bundle can
     * read the currency code.
     */
    static final String ARG_CURRENCY = "currency";
    /**
     * Stored by processOrder from the selected payment alias before the delivery and form checks
     * run.
     */
    static final String ARG_PAYMENT = "payment";
    /**
     * Key under which newInstance stores the cart response that onCreate reads back.
     */
    static final String TAKE_AWAY_CART_ITEMS_RESPONSE = "take_away_cart_items_response";

    //views
    private TextView tvDiscount;
    private TextView tvDiscountLabel;
    private TextView tvTotalPay;
    private TextView tvTax;
    private TextView tvTaxLabel;
    private TextView tvOrderTotal;
    private ViewGroup vgButtonBar;
    private TextView tvDeliveryTypeTitle;
    private TextView tvPaymentSolutionForOneItem;
    private Spinner spinnerAdditionalDiscount;
    private Spinner spinnerPaymentSolution;
    private TextView tvAdditionalDiscountLabel;
    private TextView tvAdditionalDiscount;
    private TextView tvDeliveryPrice;
    private TextView tvDeliveryPriceLabel;
    /**
     * Hidden unless the obligatory order fields list "text"; being visible also makes the
     * validator require it.
     */
    private MaterialEditText etBlockText;
    /**
     * Holds one inflated edit text per custom order field; each is tagged with its Integer field
     * id.
     */
    private LinearLayout llCustomFields;
    /**
     * Null when settings have no custom fields, which the validator and getCartEntity both check.
     */
    private ArrayList<MaterialEditText> mCustomFieldsEdits;
    private Button btnChooseDeliveryType;

    //private data
    private boolean mHasPrivacyPolicy;
    private String mPrivacyPolicyText;
    private DeliveryLocation mCurrentDeliveryLocation;
    /**
     * Stays null until the delivery chooser returns RESULT_OK, so processOrder can block the order
     * when delivery must be chosen.
     */
    private String mCurrentDeliveryType; // can be "delivery" or "pick_up"
    /**
     * Final amount after item discounts, the additional discount, delivery and any added tax;
     * processOrder compares it with available points.
     */
    private float mTotalPay;
    /**
     * Currency code from settings, appended to every formatted price; null until the settings
     * loader finishes.
     */
    private String mCurrency;
    /**
     * Zero until a delivery choice arrives, and reset to zero for pick-up.
     */
    private float mCurrentDeliveryPrice;
    /**
     * Ids of custom fields marked obligatory; built alongside mCustomFieldsEdits and consulted by
     * the validator.
     */
    private ArrayList<Integer> mObligatoryOrderCustomFieldIds;
    /**
     * Null when the gadget has no discounts; otherwise position 0 is a zero-percent placeholder.
     */
    private DiscountSpinnerAdapter mDiscountAdapter;
    /**
     * Zero until the points loader returns a row.
     */
    private float mAvailablePoints;

    private TakeAwayCartItemsResponse mTakeAwayCartItemsResponse;
    /**
     * Set only when the obligatory order fields include "delivery_type"; controls chooser
     * visibility, the delivery check and delivery data in the cart.
     */
    private boolean mShowDelivery = false;
    /**
     * Request code for the chooser activity, matched in onActivityResult.
     */
    public static final int DELIVERY_CHOOSER_REQUEST_CODE = 38;

    /**
     * Copies the given arguments into a new Bundle before adding the cart response, so the
     * caller's bundle is not altered by this put.
     */
    public static TakeAwayProcessOrderFragment newInstance(Bundle args, TakeAwayCartItemsResponse takeAwayCartItemsResponse) {
        Bundle bundle = new Bundle(args);
        bundle.putParcelable(TAKE_AWAY_CART_ITEMS_RESPONSE, takeAwayCartItemsResponse);
        TakeAwayProcessOrderFragment fragment = new TakeAwayProcessOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cart response is read once here; totals and the request body are both derived from
        // this object.
        mTakeAwayCartItemsResponse = getArguments().getParcelable(TAKE_AWAY_CART_ITEMS_RESPONSE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gadget_take_away_cart_process_order, container, false);
        tvTotalPay = (TextView) rootView.findViewById(R.id.tvTotalPay);
        tvDiscount = (TextView) rootView.findViewById(R.id.tvDiscount);
        tvDiscountLabel = (TextView) rootView.findViewById(R.id.tvDiscountLabel);
        tvTax = (TextView) rootView.findViewById(R.id.take_away_tax);
        tvTaxLabel = (TextView) rootView.findViewById(R.id.take_away_tax_label);
        tvOrderTotal = (TextView) rootView.findViewById(R.id.take_away_total);
        vgButtonBar = (ViewGroup) rootView.findViewById(R.id.llBottomContainer);
        tvDeliveryTypeTitle = (TextView) rootView.findViewById(R.id.take_away_delivery_type_title);
        spinnerPaymentSolution = (Spinner) rootView.findViewById(R.id.take_away_payment_solution);
        spinnerAdditionalDiscount = (Spinner) rootView.findViewById(R.id.take_away_additional_discount);
        tvPaymentSolutionForOneItem = (TextView) rootView.findViewById(R.id.tvPaymentSolutionForOneItem);
        tvDeliveryPrice = (TextView) rootView.findViewById(R.id.take_away_delivery_price);
        tvDeliveryPriceLabel = (TextView) rootView.findViewById(R.id.take_away_delivery_price_label);
        etBlockText = (MaterialEditText) rootView.findViewById(R.id.edit_text_text_block);
        llCustomFields = (LinearLayout) rootView.findViewById(R.id.linear_layout_custom_fields);
        btnChooseDeliveryType = (Button) rootView.findViewById(R.id.btnChooseDeliveryType);
        tvAdditionalDiscountLabel = (TextView) rootView.findViewById(R.id.tvAdditionalDiscountLabel);
        tvAdditionalDiscount = (TextView) rootView.findViewById(R.id.tvAdditionalDiscount);

        View btnCancel = rootView.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(this);
        View btnContinue = rootView.findViewById(R.id.button_continue);
        btnContinue.setOnClickListener(this);
        vgButtonBar.setBackgroundColor(AppContentSettings.getInstance().getBackgroundColor());
        btnChooseDeliveryType.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaders start only after the views exist, because onLoadFinished writes straight into
        // them.
        getLoaderManager().initLoader(LOADER_SETTINGS, Bundle.EMPTY, this);
        getLoaderManager().initLoader(LOADER_AVAILABLE_POINTS, Bundle.EMPTY, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.process_order));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case LOADER_SETTINGS:
                // Loads the gadget's key-value settings, keyed by gadget id.
                loader = new DataStore.KeyValueSaveable.Loader(getActivity(), getGadgetId());
                break;
            case LOADER_AVAILABLE_POINTS:
                // Selects the available_points column from the gadget row whose _id equals this
                // gadget's id.
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("gadget"), new String[]{"available_points"}, "_id=?", new String[]{String.valueOf(getGadgetId())}, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_SETTINGS:
                DataStore.KeyValueSaveable.Result settings = new DataStore.KeyValueSaveable.Result(data);
                // The flag decides both whether the text is read here and whether processOrder
                // shows the consent dialog.
                mHasPrivacyPolicy = settings.get(PRIVACY_POLICY).getAsBoolean();
                if (mHasPrivacyPolicy) {
                    mPrivacyPolicyText = settings.get(PRIVACY_POLICY_TEXT).getAsString();
                }
                // The currency value is an object; only its "code" child is kept.
                mCurrency = settings.get("currency").getAsChildrenObject().get("code").getAsString();
                getArguments().putString(ARG_CURRENCY, mCurrency);
                // Each entry names a required order input; only "text" and "delivery_type" are
                // acted on, any other name is ignored.
                List<DataStore.KeyValueSaveable> childrenArrayOrderList = settings.get("obligatory_fields").getAsChildrenObject().get("order").getAsChildrenArray();
                for (DataStore.KeyValueSaveable valueSaveable : childrenArrayOrderList) {
                    if ("text".equals(valueSaveable.getAsString())) {
                        etBlockText.setVisibility(View.VISIBLE);
                    } else if ("delivery_type".equals(valueSaveable.getAsString())) {
                        mShowDelivery = true;
                    }
                }
                // Order matters: delivery visibility needs mShowDelivery from the loop above, and
                // initViews runs last because calcAndSetTotal needs the currency and the discount
                // adapter.
                initDeliveryTypes();
                initAdditionalDiscounts();
                initAndShowCustomFields(settings);
                initPaymentSolutions(settings);
                initViews();
                break;
            case LOADER_AVAILABLE_POINTS:
                // Only the first row is read; with no row the points stay zero, so a points
                // payment is refused whenever the total is above zero.
                if (data.moveToFirst()) {
                    mAvailablePoints = CursorUtils.getFloat(data, "available_points");
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Reads the gadget's discounts as JSON and, when the list is non-empty, fills the spinner. A
     * placeholder with id 0 and 0 percent goes first, so the default selection applies no extra
     * discount. Each later selection recomputes the total.
     */
    private void initAdditionalDiscounts() {
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("gadget"), new String[]{"discounts"}, "_id=?", new String[]{String.valueOf(getGadgetId())}, null);
        if (cursor != null && cursor.moveToFirst()) {
            String jsonString = CursorUtils.getString(cursor, "discounts");
            Type type = new TypeToken<List<Discount>>() {}.getType();
            List<Discount> dbDiscounts = new Gson().fromJson(jsonString, type);
            if ((dbDiscounts != null) && !dbDiscounts.isEmpty()) {
                spinnerAdditionalDiscount.setVisibility(View.VISIBLE);
                tvAdditionalDiscountLabel.setText(getString(R.string.additional_discount) + ":");
                List<Discount> discountList = new ArrayList<>(dbDiscounts.size());
                // The placeholder reuses the label text as its name so the spinner shows a prompt
                // at position 0.
                Discount initDiscount = new Discount(0L, getString(R.string.additional_discount), 0f);
                discountList.add(initDiscount);
                discountList.addAll(dbDiscounts);
                mDiscountAdapter = new DiscountSpinnerAdapter(getActivity());
                mDiscountAdapter.setData(discountList);
                spinnerAdditionalDiscount.setAdapter(mDiscountAdapter);
                spinnerAdditionalDiscount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Recomputes totals with the newly selected percentage, which
                        // calcAndSetTotal reads from the spinner's selected position.
                        calcAndSetTotal();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
        // The cursor is closed whether or not a row or discounts were found.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Only hides the delivery views; when delivery is required they keep their layout visibility.
     */
    private void initDeliveryTypes() {
        if (!mShowDelivery) {
            tvDeliveryTypeTitle.setVisibility(View.GONE);
            btnChooseDeliveryType.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or missing item list ends progress in the empty state, which also hides the button
     * bar so the order cannot continue.
     */
    public void initViews() {
        startProgress();
        if ((mTakeAwayCartItemsResponse != null) && (mTakeAwayCartItemsResponse.items != null) && (mTakeAwayCartItemsResponse.items.size() > 0)) {
            calcAndSetTotal();
            stopProgress(false);
        } else {
            stopProgress(true);
        }
    }

    /**
     * Prices each item at its current price times quantity times pack size, then adds its
     * sub-products. It tracks the item discount and the additional invoice discount separately.
     * Example: price 8, initial 10, quantity 2, pack 1, one sub-product 1 x 2: item 18, discount
     * 4, shown order total 22. With 10% additional discount that is 1.8, leaving 16.2; delivery 5
     * gives 21.2. Tax of 10% excluded adds 2.12 for 23.32; included, the shown tax is 21.2 x 10 /
     * 110, about 1.93, and the total stays 21.2.
     */
    private void calcAndSetTotal() {
        List<TakeAwayCartItemsResponse.Item> items = mTakeAwayCartItemsResponse.items;
        float taxPercent = mTakeAwayCartItemsResponse.taxPercent;
        boolean taxIsIncluded = mTakeAwayCartItemsResponse.taxIsIncluded;
        mTotalPay = 0;
        float discountAmount = 0f;
        float additionalDiscount = 0f;
        float totalAdditionalDiscountAmount = 0f;
        if (mDiscountAdapter != null) {
            // Position 0 is the placeholder, so the default gives 0 and hides the additional
            // discount row.
            additionalDiscount = mDiscountAdapter.getItem(spinnerAdditionalDiscount.getSelectedItemPosition()).getPercent();
            if (additionalDiscount > 0f) {
                tvAdditionalDiscount.setVisibility(View.VISIBLE);
                tvAdditionalDiscountLabel.setVisibility(View.VISIBLE);
            } else {
                tvAdditionalDiscount.setVisibility(View.GONE);
                tvAdditionalDiscountLabel.setVisibility(View.GONE);
            }
        }
        for (TakeAwayCartItemsResponse.Item item : items) {
            int quantityInPack = 1;
            // Pack sizes of 1 or less, or a missing product, count as a single unit.
            if ((item.product != null) && (item.product.getQuantityInPack() > 1)) {
                quantityInPack = item.product.getQuantityInPack();
            }
            float itemPrice = item.price * item.quantity * quantityInPack;
            // Sub-products add nothing to the item discount; only the gap between initial and
            // current price counts.
            discountAmount += (item.initialPrice - item.price) * item.quantity * quantityInPack;
            if (item.subProducts != null) {
                for (TakeAwayCartItemsResponse.Item sub : item.subProducts) {
                    // Sub-product prices are not multiplied by the parent's quantity or pack size.
                    itemPrice += (sub.price * sub.quantity);
                }
            }
            // Items without a product, or with invoice discount disabled, still count toward the
            // total but earn no additional discount.
            if ((item.product != null) && !item.product.isDisabledInvoiceDiscount()) {
                totalAdditionalDiscountAmount += ((itemPrice * additionalDiscount) / 100f);
            }
            mTotalPay += itemPrice;
        }

        // Adding the item discount back shows the pre-discount sum of items at initial prices plus
        // sub-products.
        tvOrderTotal.setText(getFormattedPrice(mTotalPay + discountAmount));

        if (discountAmount > 0) {
            tvDiscount.setText(getFormattedPrice(discountAmount));
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscountLabel.setVisibility(View.VISIBLE);
        }

        mTotalPay -= totalAdditionalDiscountAmount;
        // Always written, even when the additional discount row is hidden.
        tvAdditionalDiscount.setText(getFormattedPrice(totalAdditionalDiscountAmount));

        //add delivery price to get totalPay
        mTotalPay += mCurrentDeliveryPrice;
        tvDeliveryPrice.setText(getFormattedPrice(mCurrentDeliveryPrice));

        // Tax display appears only for a positive percentage; the label falls back to a default
        // title when the response has none.
        if (taxPercent > 0) {
            tvTax.setVisibility(View.VISIBLE);
            tvTaxLabel.setVisibility(View.VISIBLE);
            String taxTitle = mTakeAwayCartItemsResponse.taxTitle;
            if (TextUtils.isEmpty(taxTitle)) {
                taxTitle = getString(R.string.take_away_including_tax_label);
            }
            taxTitle += " " + taxPercent + "%:";
            tvTaxLabel.setText(taxTitle);
            float taxAmount;
            if (!taxIsIncluded) {
                // Excluded tax is a plain percentage of the net total, which is added to the total
                // below.
                taxAmount = mTotalPay * (taxPercent / 100);
            } else {
                // Included tax is extracted from a gross amount: with 10%, 110 gross holds 10 tax.
                taxAmount = mTotalPay * taxPercent / (100 + taxPercent);
            }
            tvTax.setText(getFormattedPrice(taxAmount));
        }

        // Adds the same amount shown as tax; with included tax the total is already gross.
        if (!taxIsIncluded) {
            mTotalPay += (mTotalPay * (taxPercent / 100));
        }

        tvTotalPay.setText(getFormattedPrice(mTotalPay));
    }

    /**
     * Two decimals in the default locale, then a space and the currency code, for example 23.32
     * becomes "23.32 " followed by the code; a comma locale prints "23,32".
     */
    private String getFormattedPrice(float price) {
        return String.format(Locale.getDefault(), "%.2f", price) + " " + mCurrency;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // Cancel closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.button_continue:
                processOrder();
                break;
            case R.id.btnChooseDeliveryType:
                startDeliveryChooserFragment();
                break;
        }
    }

    private void startDeliveryChooserFragment() {
        // Passes this fragment's arguments, which by then carry the currency code, to the chooser;
        // its result returns under DELIVERY_CHOOSER_REQUEST_CODE.
        Intent intent = GadgetActivity.getStartIntent(getActivity(), TakeAwayDeliveryChooserFragment.class.getName(), getArguments());
        startActivityForResult(intent, DELIVERY_CHOOSER_REQUEST_CODE);
    }

    // Check if login and all obligatory fields are present
    private void checkFieldsAndOpenFinishFragment() {
        // Returns without action when the fragment has no activity, as when the request callback
        // arrives after detaching.
        if (getActivity() == null) {
            return;
        }
        Cursor userCursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);
        String token = null;
        if (userCursor != null && userCursor.moveToFirst()) {
            // The token from the first login_user row is also pushed into DataStore.LoginUser.
            token = userCursor.getString(userCursor.getColumnIndex("token"));
            DataStore.LoginUser.setToken(token);
        }
        // No row or an empty token both mean the user must log in first.
        final boolean goToLogin = TextUtils.isEmpty(token);
        boolean notEnoughData = false;
        List<EndUserField> obligatoryFields = RealmAppStatus.getInstance().getEndUserObligatoryFields();
        // Fields are checked only for a logged-in user with an obligatory field list; otherwise
        // the data counts as incomplete. Example: logged in with a null list gives the
        // fill-profile dialog, not the login one.
        if ((userCursor != null) && (obligatoryFields != null) && !goToLogin) {
            try {
                userCursor.moveToFirst();
                for (EndUserField endUserField : obligatoryFields) {
                    String field = endUserField.getKey();
                    String dbField = field;
                    // Maps profile keys to columns: "birthdate" is stored as "birth", while gender
                    // and avatar are not checked.
                    switch (field) {
                        case "birthdate":
                            dbField = "birth";
                            break;
                        case "gender":
                        case "avatar":
                            dbField = null;
                            break;
                        default:
                            break;
                    }
                    if (dbField != null) {
                        String dbValue = CursorUtils.getString(userCursor, dbField);
                        // The first obligatory field with an empty column value marks the data
                        // incomplete and stops the loop.
                        if (endUserField.isObligatory() && TextUtils.isEmpty(dbValue)) {
                            notEnoughData = true;
                            break;
                        }
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                // Logged and treated as incomplete, so the user is sent to edit the profile.
                TagLog.e(this, "No obligatory_fields from gadget");
                notEnoughData = true;
            }
        } else {
            notEnoughData = true;
        }
        // Closed only after both the token read and the field checks used the cursor.
        if (userCursor != null) {
            userCursor.close();
        }
        if (notEnoughData) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Title, message and button text all switch on goToLogin, so one dialog serves both
            // login and profile completion.
            int title = goToLogin ? R.string.take_away_login_title : R.string.take_away_fill_additional_title;
            int message = goToLogin ? R.string.take_away_login_message : R.string.take_away_fill_additional_message;
            int positiveTextId = goToLogin ? R.string.take_away_login_button : R.string.take_away_fill_additional_button;
            builder.setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (goToLogin) {
                                // Starts the user screen with this fragment, so the result comes
                                // back to onActivityResult and reruns this check.
                                ShowUserActivity.startWithLogin(TakeAwayProcessOrderFragment.this);
                            } else {
                                ShowUserActivity.startWithEditProfile(TakeAwayProcessOrderFragment.this);
                            }
                        }
                    })
                    .show();
        } else {
            //go to finish fragment
            Fragment fragment = TakeAwayFinishFragment.newInstance();
            // The finish fragment reuses this bundle, which now carries currency, payment and, for
            // delivery, the address.
            fragment.setArguments(getArguments());
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Builds the request body. Delivery type is sent only when delivery is required, and the
     * location only for "delivery". Sized items are keyed by item id in the sizes map, others in
     * the products map, and sub-products of every item in one shared map. Maps are created lazily,
     * so a kind with no entries stays null, and LinkedHashMap keeps cart order.
     */
    private TakeAwayUpdateCartEntity getCartEntity() {
        TakeAwayUpdateCartEntity requestEntity = new TakeAwayUpdateCartEntity();
        TakeAwayUpdateCartEntity.Cart cart = requestEntity.cart;
        if (mShowDelivery) {
            cart.deliveryType = mCurrentDeliveryType;
            if ("delivery".equals(mCurrentDeliveryType)) {
                cart.deliveryLocation = mCurrentDeliveryLocation;
                if (mCurrentDeliveryLocation != null) {
                    // The address goes into the arguments so the finish screen can show it.
                    getArguments().putString("address", mCurrentDeliveryLocation.getAddress());
                }
            }
        }
        if (mDiscountAdapter != null) {
            // The placeholder row sends discount id 0.
            cart.discountId = mDiscountAdapter.getItem(spinnerAdditionalDiscount.getSelectedItemPosition()).getId();
        }

        String text = etBlockText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // An empty text block leaves fromUser unset rather than sending an empty string.
            cart.fromUser = text;
        }
        List<TakeAwayCartItemsResponse.Item> items = mTakeAwayCartItemsResponse.items;
        for (TakeAwayCartItemsResponse.Item item : items) {
            if (item.size != null) {
                if (cart.quantities.sizes == null) {
                    cart.quantities.sizes = new LinkedHashMap<>(items.size());
                }
                // A repeated item id overwrites the earlier quantity because the map keys are the
                // ids.
                cart.quantities.sizes.put(Long.toString(item.itemId), item.quantity);
            } else {
                if (cart.quantities.products == null) {
                    cart.quantities.products = new LinkedHashMap<>(items.size());
                }
                cart.quantities.products.put(Long.toString(item.itemId), item.quantity);
            }
            if (item.subProducts != null) {
                for (TakeAwayCartItemsResponse.Item sub : item.subProducts) {
                    if (cart.quantities.subProducts == null) {
                        cart.quantities.subProducts = new LinkedHashMap<>();
                    }
                    // Sub-products from different items share one map, so the same sub-product id
                    // keeps only the last quantity put.
                    cart.quantities.subProducts.put(Long.toString(sub.itemId), sub.quantity);
                }
            }
        }

        if (mCustomFieldsEdits != null) {
            for (MaterialEditText editText : mCustomFieldsEdits) {
                Integer id = (Integer) editText.getTag();
                String value = editText.getText().toString();
                // Every custom field is sent by its tag id, including empty non-obligatory ones.
                cart.customFields.put(id, value);
            }
        }
        return requestEntity;
    }

    /**
     * Shown when delivery is required but no type was chosen; OK only closes it.
     */
    private void showDeliveryTypeErrorDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.please_choose_delivery_type)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DELIVERY_CHOOSER_REQUEST_CODE:
                // A cancelled chooser keeps the previous delivery choice and totals.
                if (resultCode == Activity.RESULT_OK) {
                    updateDelivery(data);
                }
                break;
            // Any result for the login request re-runs the check, whatever the result code. The
            // finish screen therefore only opens once the data is complete.
            case ShowUserActivity.REQUEST_LOGIN:
                checkFieldsAndOpenFinishFragment();
                break;
        }
    }

    private void updateDelivery(Intent data) {
        tvDeliveryPrice.setVisibility(View.VISIBLE);
        tvDeliveryPriceLabel.setVisibility(View.VISIBLE);
        // 1 means pick up
        int deliveryType = data.getIntExtra("arg_delivery_type", 1);
        // The location is read for both types, but getCartEntity sends it only for "delivery".
        mCurrentDeliveryLocation = data.getParcelableExtra("arg_delivery_location");
        if (deliveryType == 1) {
            mCurrentDeliveryType = "pick_up";
            btnChooseDeliveryType.setText(R.string.take_away_delivery_name_pickup);
            mCurrentDeliveryPrice = 0f;
        } else {
            mCurrentDeliveryType = "delivery";
            btnChooseDeliveryType.setText(R.string.take_away_delivery_name_delivery);
            // Delivery price comes from the chooser's extra, defaulting to zero when absent.
            mCurrentDeliveryPrice = data.getFloatExtra("arg_delivery_price", 0f);
        }
        // Recomputes so the new delivery price enters the total and tax.
        calcAndSetTotal();
    }

    /**
     * Clears the container first so a repeated settings load does not add duplicate fields.
     * Obligatory titles get a trailing "*", so "Floor" becomes "Floor*". A NullPointerException
     * from missing settings entries is logged and leaves whatever fields were built so far.
     */
    private void initAndShowCustomFields(DataStore.KeyValueSaveable.Result settings) {
        llCustomFields.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            List<DataStore.KeyValueSaveable> customFields = settings.get("custom_order_fields").getAsChildrenArray();
            if ((customFields != null) && (customFields.size() > 0)) {
                mCustomFieldsEdits = new ArrayList<>(customFields.size());
                mObligatoryOrderCustomFieldIds = new ArrayList<>();
                for (DataStore.KeyValueSaveable field : customFields) {
                    HashMap<String, DataStore.KeyValueSaveable> object = field.getAsChildrenObject();
                    Integer id = object.get("id").getAsInteger();
                    String title = object.get("title").getAsString();
                    boolean isObligatory = object.get("is_obligatory").getAsBoolean();
                    // Inflated with the container as parent but not attached, so addView below
                    // places it once.
                    MaterialEditText editText = (MaterialEditText) inflater.inflate(R.layout.fragment_gadget_take_away_cart_custom_field, llCustomFields, false);
                    if (isObligatory) {
                        title += "*";
                    }
                    editText.setHint(title);
                    editText.setTag(id);
                    llCustomFields.addView(editText);
                    mCustomFieldsEdits.add(editText);
                    if (isObligatory) {
                        mObligatoryOrderCustomFieldIds.add(id);
                    }
                }
            }
        } catch (NullPointerException e) {
            TagLog.e(this, "No custom_order_fields from gadget");
        }
    }

    private void initPaymentSolutions(DataStore.KeyValueSaveable.Result settings) {
        // The two resource arrays pair up by index to map a payment alias to its display name.
        String[] values = getResources().getStringArray(R.array.take_away_payment_values);
        String[] names = getResources().getStringArray(R.array.take_away_payment_names);
        HashMap<String, String> paymentSolutionValueToName = new HashMap<>(values.length);
        for (int i = 0; i < values.length; i++) {
            paymentSolutionValueToName.put(values[i], names[i]);
        }

        //create data
        List<DataStore.KeyValueSaveable> paymentArray = settings.get("payment_solutions").getAsChildrenArray();
        PaymentSolution[] paymentSolutions = new PaymentSolution[paymentArray.size()];
        for (int i = 0; i < paymentArray.size(); i++) {
            DataStore.KeyValueSaveable valueSaveable = paymentArray.get(i);
            PaymentSolution paymentSolution = new PaymentSolution();
            paymentSolution.alias = valueSaveable.getAsString();
            paymentSolution.name = paymentSolutionValueToName.get(paymentSolution.alias);
            paymentSolutions[i] = paymentSolution;
        }

        //add to spinner
        ArrayAdapter<PaymentSolution> paymentAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, paymentSolutions);
        spinnerPaymentSolution.setAdapter(paymentAdapter);

        //if 1 item - show simple text and hide spinner
        if (paymentSolutions.length == 1) {
            spinnerPaymentSolution.setVisibility(View.GONE);
            tvPaymentSolutionForOneItem.setText(paymentSolutions[0].name);
            tvPaymentSolutionForOneItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order: enough points for a points payment, then a delivery choice when
     * required, then field validation, then privacy consent. Example: 20 points against a total of
     * 23.32 stops at the lack-of-points dialog. The payment alias is stored in the arguments
     * before the later checks, so it stays set even if they fail.
     */
    private void processOrder() {
        String paymentSolution = ((PaymentSolution) spinnerPaymentSolution.getSelectedItem()).alias;
        if (("points".equals(paymentSolution)) && (mAvailablePoints < mTotalPay)) {
            showLackOfPointsDialog();
        } else {
            getArguments().putString(ARG_PAYMENT, paymentSolution);
            if (mShowDelivery && (mCurrentDeliveryType == null)) {
                showDeliveryTypeErrorDialog();
            } else {
                MaterialEditTextMassValidator validator = initValidatorWithSelectedOptions();
                if (validator.validate()) {
                    if (mHasPrivacyPolicy) {
                        // Not cancelable, so only Cancel or Accept closes it, and only Accept
                        // places the order.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setMessage(mPrivacyPolicyText)
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setPositiveButton(getString(R.string.take_away_accept_privacy_police), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        placeOrder();
                                    }
                                });
                        builder.show();
                    } else {
                        placeOrder();
                    }
                }
            }
        }
    }

    private void showLackOfPointsDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.error_not_enough_points)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    /**
     * The text block is required only while visible, and custom fields only when their tag id is
     * in the obligatory list.
     */
    private MaterialEditTextMassValidator initValidatorWithSelectedOptions() {
        MaterialEditTextMassValidator validator = new MaterialEditTextMassValidator();
        if (etBlockText.getVisibility() == View.VISIBLE) {
            validator.add(etBlockText, new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.take_away_error_text_block_is_mandatory)));
        }

        if (mCustomFieldsEdits != null) {
            for (MaterialEditText editText : mCustomFieldsEdits) {
                Integer id = (Integer) editText.getTag();
                if (mObligatoryOrderCustomFieldIds.contains(id)) {
                    validator.add(editText, new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty)));
                }
            }
        }
        return validator;
    }

    private void placeOrder() {
        // Sends the cart built from the current form; the response is not used, and success only
        // runs the login and profile check. Failures go to BaseErrorRequestListener.
        getSpiceManager().execute(new TakeAwayUpdateCartItemsRequest(getActivity(), getGadgetId(), getCartEntity()), new BaseErrorRequestListener<TakeAwayCartItemsResponse>(getActivity()) {
            @Override
            public void onRequestSuccess(TakeAwayCartItemsResponse takeAwayCartItemsResponse) {
                checkFieldsAndOpenFinishFragment();
            }
        });
    }

    @Override
    public void startProgress() {
        super.startProgress();
        // The button bar stays hidden while progress shows, blocking Continue until totals are
        // ready.
        vgButtonBar.setVisibility(View.GONE);
    }

    @Override
    public void stopProgress(boolean isEmpty) {
        super.stopProgress(isEmpty);
        // The button bar returns only for a non-empty cart.
        vgButtonBar.setVisibility((!isEmpty) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The up button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The ArrayAdapter shows each entry through toString, so users see the name while processOrder
     * sends the alias.
     */
    private static class PaymentSolution {
        String name;
        String alias;

        @Override
        public String toString() {
            return name;
        }
    }
}
