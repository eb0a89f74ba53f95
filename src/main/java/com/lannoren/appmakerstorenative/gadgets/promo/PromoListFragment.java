/*
 * Shows one promo list of a single gadget, read live from Realm, and lets the user open a product,
 * drill into one gadget's list, or change cart contents over the network. A factory method packs
 * the list type and a limit flag (or a filter title and id) into the arguments. onViewCreated
 * reads them, builds the adapter and layout, and queries the gadget by id. It registers as the
 * change listener, so every Realm update re-renders the chosen list. It then fetches cart counts.
 * The limit flag separates the main or tab screen (title from type or gadget, search for the promo
 * type) from the drill-down screen (title from the filter argument, shop item visible).
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.PromoCarts;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.PromoShowCartItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.realm.PromoGadget;
import com.lannoren.appmakerstorenative.data.realm.PromoItem;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmItem;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.gadgets.take_away.ViewModeController;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class PromoListFragment extends BaseAppFragment implements RealmChangeListener<RealmResults<RealmGadget>>,
        PromoFragmentAdapter.OnItemClickListener,
        PromoFragmentAdapter.OnInnerButtonClickListener {
    /**
     * These values pick which list of the gadget is shown. PromoMainFragment passes a tab's menuId
     * straight through as this type.
     */
    public static final int TYPE_NEWEST = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_DISCOUNTED = 2;
    public static final int TYPE_PROMO = 3;

    public static final String TYPE_ARG = "type_arg";

    /**
     * True for the main promo screen and for tab screens. The filtered factory method always
     * stores false.
     */
    public static final String LIMIT_ITEMS_ARG = "limit_items_arg";
    public static final String FILTER_GADGET_TITLE_ARG = "filter_gadget_title_arg";
    public static final String FILTER_GADGET_ID_ARG = "filter_gadget_id_arg";

    private ViewModeController mViewModeController;

    private RecyclerView rvProducts;
    private TextView tvNoData;
    private View progressBarContainer;

    private PromoFragmentAdapter mAdapter;
    private RealmResults<RealmGadget> mPromoGadgetResults;
    private boolean mLimitItems;
    private long mGadgetId;
    private int mType;

    /**
     * Maps each PromoItem id to the PromoGadget whose list contains it. It is rebuilt on every
     * render, and search uses it to attach a found item to its gadget.
     */
    private LongSparseArray<PromoGadget> mGadgetsArray = new LongSparseArray<>();

    /**
     * The parent id is forced to 0, and type and limit flag are stored next to whatever the
     * caller's bundle already holds.
     */
    public static PromoListFragment newInstance(Bundle initArgs, int type, boolean limitItems) {
        PromoListFragment fragment = new PromoListFragment();

        GadgetParamBundle gadgetParamBundle = new GadgetParamBundle(initArgs);
        gadgetParamBundle.setParentId(0);
        gadgetParamBundle.getBundle().putInt(TYPE_ARG, type);
        gadgetParamBundle.getBundle().putBoolean(LIMIT_ITEMS_ARG, limitItems);
        fragment.setArguments(gadgetParamBundle.getBundle());

        return fragment;
    }

    /**
     * The filter title and id are written into the passed bundle itself before delegating.
     * onMoreClicked passes this fragment's own arguments, so those keys are also added there.
     */
    public static PromoListFragment newInstance(Bundle initArgs, int type, String filterGadgetTitle, long filterGadgetId) {
        initArgs.putString(FILTER_GADGET_TITLE_ARG, filterGadgetTitle);
        initArgs.putLong(FILTER_GADGET_ID_ARG, filterGadgetId);
        return newInstance(initArgs, type, false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_promo_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because the view mode controller and the Realm query both depend on
        // mGadgetId.
        extractArgs();
        setHasOptionsMenu(true);
        // The view mode is kept per gadget id, so each gadget remembers list or grid separately.
        mViewModeController = new ViewModeController(mGadgetId);

        rvProducts = (RecyclerView) view.findViewById(R.id.rvProducts);
        tvNoData = (TextView) view.findViewById(R.id.tvNoResults);
        progressBarContainer = view.findViewById(R.id.progressBarContainer);
        initRecyclerView();
        setData();

        // Called after initRecyclerView because the success callback writes into mAdapter.
        fetchCartItems();
    }

    private void extractArgs() {
        mGadgetId = new GadgetParamBundle(getArguments()).getGadgetId();
        // A missing type reads as 0, which is TYPE_NEWEST.
        mType = getArguments().getInt(TYPE_ARG);
        mLimitItems = getArguments().getBoolean(LIMIT_ITEMS_ARG);
    }

    private void initRecyclerView() {
        rvProducts.setNestedScrollingEnabled(false);
        // The adapter must exist before setRecyclerViewLayoutManager, which sets its mode and
        // queries its view types for span sizes.
        mAdapter = new PromoFragmentAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnInnerButtonClicked(this);
        rvProducts.setAdapter(mAdapter);
        setRecyclerViewLayoutManager();
    }

    private void setData() {
        // Live results: the change listener re-renders the list whenever this gadget's data
        // changes in Realm. The results of an earlier view stop listening.
        if (mPromoGadgetResults != null) {
            mPromoGadgetResults.removeChangeListener(this);
        }
        mPromoGadgetResults = getRealm().where(RealmGadget.class)
                .equalTo("id", mGadgetId)
                .findAll();
        // The first render happens synchronously. The listener added next covers only later
        // changes.
        setData(mPromoGadgetResults);
        mPromoGadgetResults.addChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle();
    }

    private void setTitle() {
        // There are three title sources: the gadget's stored title for the main promo screen, a
        // fixed string per tab type, or the filter title passed by onMoreClicked.
        if (mLimitItems) {
            if (mType == TYPE_PROMO) {
                getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // If no gadget with this id is stored, the title is left unchanged.
                        RealmGadget gadget = realm.where(RealmGadget.class).equalTo("id", mGadgetId).findFirst();
                        if (gadget != null) {
                            ActionBarUtils.setTitle(getActivity(), gadget.getTitle());
                        }
                    }
                });
            } else {
                int titleResId = 0;
                switch (mType) {
                    case TYPE_NEWEST:
                        titleResId = R.string.take_away_tab_new;
                        break;
                    case TYPE_HOT:
                        titleResId = R.string.take_away_tab_hot;
                        break;
                    case TYPE_DISCOUNTED:
                        titleResId = R.string.take_away_tab_sale;
                        break;
                }
                ActionBarUtils.setTitle(getActivity(), getString(titleResId));
            }
        } else {
            // Set by the filtered newInstance, which onMoreClicked fills with the tapped gadget's
            // title.
            String title = getArguments().getString(FILTER_GADGET_TITLE_ARG);
            ActionBarUtils.setTitle(getActivity(), title);
        }
    }

    @Override
    public void onChange(RealmResults<RealmGadget> results) {
        // Realm calls this after each change to the watched gadget, so the list is rebuilt from
        // the updated object.
        setData(results);
    }

    private void setData(RealmResults<RealmGadget> promoGadgetResults) {
        // When the gadget is not in Realm yet, nothing is rendered and the no-data text keeps its
        // layout state.
        if (!promoGadgetResults.isEmpty()) {
            RealmGadget gadget = promoGadgetResults.get(0);
            // The mapping is built from all four lists, whatever the type. A search result can
            // therefore find its gadget even if it sits in a list not shown here.
            createItemIdToGadgetMapping(gadget);
            switch (mType) {
                case TYPE_NEWEST:
                    setRecyclerViewData(gadget.getNewest());
                    break;
                case TYPE_HOT:
                    setRecyclerViewData(gadget.getHot());
                    break;
                case TYPE_DISCOUNTED:
                    setRecyclerViewData(gadget.getDiscounted());
                    break;
                case TYPE_PROMO:
                    setRecyclerViewData(gadget.getPromo());
                    // Only the promo type gets a header: the gadget's first RealmItem, and only on
                    // the limited main screen.
                    setRecyclerViewHeader(gadget.getItems());
                    break;
            }
        }
    }

    private void createItemIdToGadgetMapping(RealmGadget gadget) {
        // A fresh array drops ids left over from the previous data.
        mGadgetsArray = new LongSparseArray<>();
        addPromoGadgetsToMapping(gadget.getDiscounted());
        addPromoGadgetsToMapping(gadget.getHot());
        addPromoGadgetsToMapping(gadget.getPromo());
        addPromoGadgetsToMapping(gadget.getNewest());
    }

    private void addPromoGadgetsToMapping(RealmList<PromoGadget> promoGadgets) {
        // A later put overwrites an earlier one. Lists are added as discounted, hot, promo,
        // newest, so if item 7 is in hot gadget A and newest gadget B, it maps to B.
        for (PromoGadget promoGadget : promoGadgets) {
            for (PromoItem promoItem : promoGadget.getItems()) {
                mGadgetsArray.put(promoItem.getId(), promoGadget);
            }
        }
    }

    private void setRecyclerViewHeader(List<RealmItem> items) {
        if (!items.isEmpty() && mLimitItems) {
            mAdapter.setHeaderViewItem(items.get(0));
        }
    }

    private void setRecyclerViewData(List<PromoGadget> gadgets) {
        // The no-data text depends on whether there are any gadgets, not items. A gadget with an
        // empty item list still hides it.
        tvNoData.setVisibility(gadgets.isEmpty() ? View.VISIBLE : View.GONE);
        if (mLimitItems) {
            mAdapter.setData(gadgets); //Promo screen
        } else {
            // On the drill-down screen the adapter also gets the gadget id chosen via
            // onMoreClicked.
            final long filterGadgetId = getArguments().getLong(FILTER_GADGET_ID_ARG);
            mAdapter.setData(gadgets, filterGadgetId); //Other
        }
    }

    @Override
    public void onDestroy() {
        // Stops Realm from calling back into a destroyed fragment.
        if (mPromoGadgetResults != null) {
            mPromoGadgetResults.removeChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.promo_list, menu);
        MenuItem viewModeMenuItem = menu.findItem(R.id.view_mode);
        // The icon reflects the mode restored by the controller for this gadget.
        mViewModeController.setActionBarIcon(viewModeMenuItem);
        // The shop entry appears only on the drill-down screen, and search only on the limited
        // promo screen.
        if (!mLimitItems) {
            MenuItem shop = menu.findItem(R.id.shop);
            shop.setVisible(true);
        }
        if (mType == TYPE_PROMO && mLimitItems) {
            MenuItem search = menu.findItem(R.id.search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
            // Submit and every text change both run the search. Returning false leaves the
            // SearchView's default handling in place.
            searchView.setOnQueryTextListener(mOnQueryTextListener);
            search.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.view_mode:
                switchViewMode(item);
                break;
            case R.id.shop:
                // Opens the take-away screen for the filtered gadget without showing its cart.
                long filterGadgetId = getArguments().getLong(FILTER_GADGET_ID_ARG);
                openTakeAway(filterGadgetId, false);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void switchViewMode(MenuItem item) {
        // Toggle first, so the layout manager and the icon both read the new mode.
        mViewModeController.toggle();
        setRecyclerViewLayoutManager();
        mViewModeController.setActionBarIcon(item);
    }

    /**
     * MODE_LIST shows a single column and MODE_GRID a two-column grid. Any other value keeps the
     * previous layout manager.
     */
    private void setRecyclerViewLayoutManager() {
        // The adapter's mode is set before the layout manager is swapped, so rebound rows use the
        // new mode.
        mAdapter.setCurrentMode(mViewModeController.getCurrentMode());
        switch (mViewModeController.getCurrentMode()) {
            case ViewModeController.MODE_LIST:
                rvProducts.setLayoutManager(new LinearLayoutManager(getActivity()));
                break;
            case ViewModeController.MODE_GRID:
                // In grid mode, header and section rows span both columns and products take one
                // each. With a header at 0, it fills row one and items 1 and 2 share row two.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        final int viewType = mAdapter.getItemViewType(position);
                        // header view types take the whole row
                        return viewType == PromoFragmentAdapter.TYPE_HEADER || viewType == PromoFragmentAdapter.TYPE_SECTION ? 2 : 1;
                    }
                });
                rvProducts.setLayoutManager(layoutManager);
                break;
        }
    }

    @Override
    public void onItemClicked(PromoItem item) {
        // The target activity gets the item's added widget id as gadget id and the item's own id
        // as parent id.
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(item.getAddedWidgetId());
        bundle.setParentId(item.getId());

        DataStore.TakeAwayGadgetItem gadgetItem = new DataStore.TakeAwayGadgetItem();
        gadgetItem.setId(item.getId());
        gadgetItem.setType(item.getType());
        gadgetItem.setName(item.getName());

        Bundle argsBundle = bundle.getBundle();
        argsBundle.putParcelable("arg_product", gadgetItem);
        // The opened-from-search flag is set for every click, from plain lists as well as search
        // results.
        bundle.getBundle().putBoolean("arg_opened_from_search", true);

        // The second argument is true only when the item's type equals "item".
        TakeAwayActivity.start(getActivity(), item.getType().equals("item"), argsBundle);
    }

    @Override
    public void onMoreClicked(PromoGadget gadget) {
        // Opens a non-limited list of the same type, filtered to the tapped gadget. Nothing
        // happens if the activity lacks the listener.
        if (getActivity() instanceof OnGadgetChildFragmentInteractionListener) {
            Fragment fragment = PromoListFragment.newInstance(getArguments(), mType, gadget.getTitle(), gadget.getId());
            OnGadgetChildFragmentInteractionListener listener = (OnGadgetChildFragmentInteractionListener) getActivity();
            listener.onGadgetChildSelected(fragment.getClass(), fragment.getArguments(), true);
        }
    }

    @Override
    public void onCartClicked(PromoGadget gadget) {
        // Same target as the shop menu entry, but with the cart shown.
        openTakeAway(gadget.getId(), true);
    }

    private void openTakeAway(long gadgetId, boolean showCart) {
        TakeAwayActivity.startFromCart(getActivity(), gadgetId, showCart);
    }

    @Override
    public void onAddRemoveItemClicked(PromoGadget gadget, final long productId, final boolean isAdded) {
        // A failed request is ignored, so the adapter's count stays as it was.
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(), gadget.getId(), productId, isAdded), new RequestListener<TakeAwayAddToCartResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(TakeAwayAddToCartResponse takeAwayAddToCartResponse) {
                // isAdded() is the Fragment attachment check. The isAdded parameter tells adding
                // from removing.
                if (isAdded()) {
                    if (takeAwayAddToCartResponse != null && mAdapter != null) {
                        if (isAdded) {
                            // A zero itemsAdded means nothing was added. A toast reports it and
                            // the count still gets updated by 0.
                            if (takeAwayAddToCartResponse.itemsAdded == 0) {
                                Toaster.showShort(getActivity(), R.string.take_away_product_not_available_msg);
                            }
                            mAdapter.updateCartItemValue(productId, takeAwayAddToCartResponse.itemsAdded);
                        } else {
                            // Removal is passed as a negative delta: itemsRemoved 1 becomes -1.
                            mAdapter.updateCartItemValue(productId, -takeAwayAddToCartResponse.itemsRemoved);
                        }
                    }
                }
            }
        });
    }

    /**
     * Attached only on the limited promo screen, where onCreateOptionsMenu shows the search item.
     */
    private SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            searchQuery(s);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            searchQuery(s);
            return false;
        }
    };

    private void searchQuery(final String s) {
        if (mAdapter != null) {
            // An empty query restores the full list from the stored live results.
            if (TextUtils.isEmpty(s)) {
                setData(mPromoGadgetResults); //reset data
            } else {
                getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Searches every PromoItem in Realm, not only those of this gadget. It
                        // matches case-insensitively in any of five text fields: "tab" matches the
                        // name "Tablet".
                        RealmResults<PromoItem> results = realm.where(PromoItem.class)
                                .beginGroup()
                                .contains("name", s, Case.INSENSITIVE)
                                .or()
                                .contains("barcode1", s, Case.INSENSITIVE)
                                .or()
                                .contains("barcode2", s, Case.INSENSITIVE)
                                .or()
                                .contains("description", s, Case.INSENSITIVE)
                                .or()
                                .contains("subtitle", s, Case.INSENSITIVE)
                                .endGroup()
                                .findAll();
                        List<PromoFragmentAdapter.ListItem> adapterData = new ArrayList<>();
                        for (PromoItem promoItem : results) {
                            // An item not in any of this gadget's lists gets a null gadget,
                            // because LongSparseArray.get returns null for unknown keys.
                            adapterData.add(new PromoFragmentAdapter.ListItem(promoItem, mGadgetsArray.get(promoItem.getId())));
                        }
                        mAdapter.setListData(adapterData);
                    }
                });
            }
        }
    }

    /**
     * On error type do nothing.
     */
    private void fetchCartItems() {
        // Runs once per view creation for this gadget's id, and the result seeds the adapter's
        // cart counts.
        getSpiceManager().execute(new PromoShowCartItemsRequest(getActivity(), mGadgetId), new BaseErrorRequestListener<PromoCarts>(getActivity()) {
            @Override
            public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                //do nothing
            }

            @Override
            public void onRequestSuccess(PromoCarts promoCarts) {
                // A null body leaves the adapter's cart counts unchanged.
                if (promoCarts != null) {
                    mAdapter.setCartItems(promoCarts);
                }
            }
        });
    }

}
