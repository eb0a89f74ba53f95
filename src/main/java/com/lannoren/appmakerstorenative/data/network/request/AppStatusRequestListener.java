/*
 * Handles the app status request. A failure only shows a short error toast. A success reads the
 * stored login token from the content provider, caches it in DataStore.LoginUser, and replaces the
 * fragment in R.id.container.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.utils.AppLocker;
import com.lannoren.appmakerstorenative.utils.Toaster;

/**
 * Picks the first screen once app status loads. It shows login when protection is on and no token
 * is stored, and the gadget list otherwise; while the app is locked, the lock screen stays.
 */
public final class AppStatusRequestListener extends BaseErrorRequestListener<RealmAppStatus> {

    private FragmentManager fragmentManager;
    private Activity mActivity;

    public AppStatusRequestListener(Activity activity, FragmentManager fragmentManager) {
        super(activity);
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onRequestFailure(int errorCode, ErrorResponse errorResponse) {
        Toaster.showShort(mActivity, R.string.error_request_error);
    }

    @Override
    public void onRequestSuccess(RealmAppStatus realmAppStatus) {
        // A non-null lock fragment means the app is locked, so the method returns before it reads
        // the token or replaces any fragment.
        if (AppLocker.checkIfAppLockedAndGetLockFragment(mActivity) != null) {
            return;
        }
        // Only the first login_user row is read. With a null cursor or no row, token stays null.
        Cursor cursor = mActivity.getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);
        String token = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                token = cursor.getString(cursor.getColumnIndex("token"));
                // The token is cached only when a row exists; a token already in DataStore is not
                // cleared otherwise.
                DataStore.LoginUser.setToken(token);
            }
            cursor.close();
        }
        // TextUtils.isEmpty treats null and "" the same. For example, protection on with token ""
        // shows login, while protection off shows the gadget list whatever the token is.
        if (realmAppStatus.isProtection() && TextUtils.isEmpty(token)) {
            showLoginFragment();
        } else {
            showGadgetListFragment();
        }

    }

    private void showLoginFragment() {
        // replace removes whatever fragment is in the container before it adds the login screen,
        // which is given GadgetListFragment's canonical name and null.
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, LoginFragment.newInstance(GadgetListFragment.class.getCanonicalName(), null))
                .commit();
    }


    private void showGadgetListFragment() {
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, GadgetListFragment.newInstance())
                .commit();
    }
}
