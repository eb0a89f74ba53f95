/*
 * Hosts one user screen chosen by an int mode extra: login, profile view or profile edit. The
 * static starters build the intent from an activity or a fragment with a request code, so the
 * result returns to whichever one started it. The result stays RESULT_CANCELED unless, in login
 * mode, a successful login is followed by a successful profile load, which sets RESULT_OK and
 * finishes.
 */
package com.lannoren.appmakerstorenative;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.fragments.login.LoginEditProfile;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginProfileMenuFragment;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

public class ShowUserActivity extends BaseAppActivity implements LoginFragment.LoginListener {
    /**
     * Request code used by both login starters; the profile starters pass 0.
     */
    public static final int REQUEST_LOGIN = 10;
    public static final String ARG_MODE = "mode";
    private static final int MODE_LOGIN = 1;
    private static final int MODE_SHOW_PROFILE = 2;
    private static final int MODE_EDIT_PROFILE = 3;

    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user);

        ActionBarUtils.setColor(getSupportActionBar());

        // A missing mode falls back to login; a value outside the three modes adds no fragment.
        mMode = getIntent().getIntExtra(ARG_MODE, MODE_LOGIN);
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them.
        if (savedInstanceState == null) {
            switch (mMode) {
                case MODE_LOGIN:
                    // All incoming extras, including the mode, are handed to the login fragment.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginFragment.newInstance(null, getIntent().getExtras())).commit();
                    break;
                case MODE_SHOW_PROFILE:
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginProfileMenuFragment.newInstance()).commit();
                    break;
                case MODE_EDIT_PROFILE:
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginEditProfile.newInstance()).commit();
                    break;
            }

        }

        // Set first so that leaving by back or any other path reports a cancel; only the profile
        // load in onLoginSuccess replaces it.
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up first pops screens pushed onto the back stack and returns false; only with an empty
        // stack does the default up navigation run.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return false;
        } else {
            return super.onSupportNavigateUp();
        }
    }

    public static void startWithLogin(Activity activity) {
        start(activity, MODE_LOGIN, Bundle.EMPTY, REQUEST_LOGIN);
    }

    public static void startShowProfile(Activity activity) {
        start(activity, MODE_SHOW_PROFILE, Bundle.EMPTY, 0);
    }

    public static void startWithLogin(Fragment fragment) {
        start(fragment, MODE_LOGIN, Bundle.EMPTY, REQUEST_LOGIN);
    }

    public static void startWithEditProfile(Fragment fragment) {
        start(fragment, MODE_EDIT_PROFILE, Bundle.EMPTY, 0);
    }

    private static void start(Activity activity, int mode, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, ShowUserActivity.class);
        intent.putExtras(extras);
        // The mode is put after the extras, so it wins over any mode key already in them.
        intent.putExtra(ARG_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void start(Fragment fragment, int mode, Bundle extras, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShowUserActivity.class);
        intent.putExtras(extras);
        intent.putExtra(ARG_MODE, mode);
        // Starting from the fragment sends the result to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLoginSuccess() {
        // Only login mode reacts; in the profile modes a login success does nothing here.
        if (mMode == MODE_LOGIN) {
            final String token = DataStore.LoginUser.getToken();
            final ProgressDialog dialog = new ProgressDialog(this);
            LoginShowProfileRequest request = new LoginShowProfileRequest(this, token);
            dialog.setIndeterminate(true);
            dialog.setMessage(getText(R.string.loading_user_profile));
            dialog.show();

            // The dialog is dismissed on failure, on no network and on success, but only success
            // sets RESULT_OK and finishes; otherwise the activity stays open with the cancel
            // result.
            getSpiceManager().execute(request, new BaseErrorRequestListener<DataStore.LoginUser>(this) {
                @Override
                public void onRequestFailure(int resultCode, ErrorResponse errorResponse) {
                    super.onRequestFailure(resultCode, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onNoNetwork() {
                    super.onNoNetwork();
                    dialog.dismiss();
                }

                @Override
                public void onRequestSuccess(DataStore.LoginUser loginUser) {
                    dialog.dismiss();
                    ShowUserActivity.this.setResult(RESULT_OK);
                    ShowUserActivity.this.finish();
                }
            });
        }
    }
}
