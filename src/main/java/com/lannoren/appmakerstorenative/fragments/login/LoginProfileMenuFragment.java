/*
 * Shows the logged-in user's profile menu as a list and opens a screen for each entry. Creating
 * the fragment starts a server refresh of the user. After the activity is created, a points entry
 * is built from the locally stored user. When a take-away gadget requires a delivery type on
 * orders, a cursor loader also reads the saved delivery-location count and adds a
 * delivery-addresses entry. While resumed, a change listener on the stored users rebuilds the
 * points entry whenever they change. Menu ids 0, 1 and 2 each replace the container with their
 * screen and add it to the back stack.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.LoginProfileMenuAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmString;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;
import com.lannoren.appmakerstorenative.data.realm.Settings;
import com.lannoren.appmakerstorenative.fragments.MyDeliveryLocationsFragment;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

public class LoginProfileMenuFragment extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        LoginProfileMenuAdapter.OnItemClickListener {

    /**
     * Loader id passed to initLoader and matched in onCreateLoader and onLoadFinished.
     */
    public static final int LOADER_DELIVERY_LOCATIONS = 1;

    private LoginProfileMenuAdapter mAdapter;

    /**
     * Live query over all stored users, set in initPointsMenuItem; it stays null until then, which
     * is why onResume and onStop check it.
     */
    private RealmResults<RealmUser> mUserRealmResults;

    /**
     * Rebuilds the points entry whenever the stored users change; it is attached in onResume and
     * detached in onStop.
     */
    private RealmChangeListener<RealmResults<RealmUser>> mRealmChangeListener = new RealmChangeListener<RealmResults<RealmUser>>() {
        @Override
        public void onChange(RealmResults<RealmUser> element) {
            updatePointsMenuItem(element);
        }
    };

    public LoginProfileMenuFragment() {
    }

    /**
     * Attaches an empty argument bundle, so getArguments returns a non-null bundle.
     */
    public static LoginProfileMenuFragment newInstance() {
        Bundle args = new Bundle();
        LoginProfileMenuFragment fragment = new LoginProfileMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, not on each view rebuild; the call returns at once and
        // only failures are reported back.
        LoginUpdateUserInfo loginUpdateUserInfo = new LoginUpdateUserInfo(getActivity(), DataStore.LoginUser.getToken(), getSpiceManager());
        loginUpdateUserInfo.updateUserFromServer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The whole view is a RecyclerView built in code; its adapter is kept in mAdapter so the
        // loader and Realm callbacks can add entries later.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new LoginProfileMenuAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarUtils.setTitle(getActivity(), getString(R.string.profile));
        // Must run before onResume so that mUserRealmResults exists when the change listener is
        // attached there.
        initPointsMenuItem();
        // The delivery entry and its loader exist only when the take-away gadget check passes;
        // otherwise no loader is started and menu item 1 is never added.
        if (isDeliveryMenuVisible()) {
            getLoaderManager().initLoader(LOADER_DELIVERY_LOCATIONS, null, this);
        }
    }

    private void openMenuItem(Fragment fragment) {
        // Replaces the current screen in R.id.container and records the swap on the back stack, so
        // Back returns to this menu.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Unknown ids fall through and return null.
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER_DELIVERY_LOCATIONS:
                // Reads only the locations_count column of the login user row.
                cursorLoader = new CursorLoader(getActivity(), AppProvider.contentUri("login_user"),
                        new String[]{"locations_count"}, null, null, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_DELIVERY_LOCATIONS:
                initDeliveryMenuItem(data);
                break;
        }
    }

    /**
     * Returns true at the first take_away gadget whose order obligatory fields contain
     * "delivery_type". Gadgets with no settings, no obligatory fields or no order list are
     * skipped, and no matching gadgets gives false.
     */
    private boolean isDeliveryMenuVisible() {

        getRealm().beginTransaction();
        RealmResults<RealmGadget> shopGadgets = getRealm().where(RealmGadget.class).equalTo("key", "take_away").findAll();
        getRealm().commitTransaction();

        for (RealmGadget gadget : shopGadgets) {
            Settings settings = gadget.getSettings();
            if (settings != null && settings.getSettingsObligatoryFields() != null) {
                RealmList<RealmString> orderObligatoryFields = settings.getSettingsObligatoryFields().getOrder();
                if (orderObligatoryFields != null) {
                    for (RealmString realmString : orderObligatoryFields) {
                        if ("delivery_type".equals(realmString.getStringValue())) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * An empty cursor adds nothing. Otherwise the first row's count fills the subtitle; for
     * example, 3 saved locations format R.string.you_have_delivery_addresses with 3, on menu id 1.
     */
    private void initDeliveryMenuItem(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int locationsCount = cursor.getInt(cursor.getColumnIndex("locations_count"));
            LoginProfileMenuAdapter.ProfileMenuItem menuItem = new LoginProfileMenuAdapter.ProfileMenuItem(1, getString(R.string.my_delivery_addresses));
            menuItem.subtitle = getString(R.string.you_have_delivery_addresses, locationsCount);
            mAdapter.addMenuItem(menuItem);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Null only when initPointsMenuItem has not run.
        if (mUserRealmResults != null) {
            mUserRealmResults.addChangeListener(mRealmChangeListener);
        }
    }

    private void updatePointsMenuItem(RealmResults<RealmUser> realmUsers) {
        // An empty result leaves the count at 0, so the entry still appears as the my_points text
        // followed by " (0)". Otherwise the first user's total is used; for example, 120 gives "
        // (120)". The entry uses menu id 2, which onClick opens as the points list.
        int totalPoints = 0;
        if (!realmUsers.isEmpty()) {
            RealmUser realmUser = realmUsers.first();
            totalPoints = realmUser.getTotalPoints();
        }

        String pointsTitle = getString(R.string.my_points) + " (" + totalPoints + ")";
        mAdapter.addMenuItem(new LoginProfileMenuAdapter.ProfileMenuItem(2, pointsTitle));
    }


    @Override
    public void onStop() {
        super.onStop();
        if (mUserRealmResults != null) {
            // Removes every listener on these results, not only mRealmChangeListener.
            mUserRealmResults.removeChangeListeners();
        }
    }

    private void initPointsMenuItem() {
        // Runs the query inside a Realm transaction and builds the first points entry at once,
        // before any change notification arrives.
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mUserRealmResults = realm.where(RealmUser.class).findAll();
                updatePointsMenuItem(mUserRealmResults);
            }
        });
    }

    @Override
    public void onClick(int menuId) {
        // Ids match the ProfileMenuItem ids given to the adapter: 1 for delivery addresses and 2
        // for points, while 0 opens the profile details. Other ids do nothing.
        switch (menuId) {
            case 0:
                openMenuItem(LoginShowProfile.newInstance());
                break;
            case 1:
                openMenuItem(MyDeliveryLocationsFragment.newInstance());
                break;
            case 2:
                openMenuItem(LoginPointsListFragment.newInstance());
                break;
        }
    }
}
