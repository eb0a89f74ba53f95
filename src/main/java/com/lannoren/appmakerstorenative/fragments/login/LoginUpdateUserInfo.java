/*
 * Requests the current user's profile from the server for a given token through RoboSpice.
 * updateUserFromServer builds a LoginShowProfileRequest and hands it to the caller's SpiceManager,
 * which runs it and later calls the listener. Success does nothing here, and failure shows an
 * error toast.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LoginUpdateUserInfo {

    private final Context context;
    private final String token;
    private SpiceManager spiceManager;

    /**
     * Shared by every call to updateUserFromServer on this instance.
     */
    private RequestListener<DataStore.LoginUser> loginUserRequestListener = new RequestListener<DataStore.LoginUser>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Errors are shown only while connected, so failures while offline stay silent.
            if (CheckInternetConnection.isConnected(context)) {
                Toaster.showError(context, spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(DataStore.LoginUser result) {
        }
    };

    public LoginUpdateUserInfo(Context context, String token, SpiceManager spiceManager) {
        this.context = context;
        this.token = token;
        this.spiceManager = spiceManager;
    }

    /**
     * Returns right away; each call sends a new request.
     */
    public void updateUserFromServer() {
        LoginShowProfileRequest request = new LoginShowProfileRequest(context, token);
        spiceManager.execute(request, loginUserRequestListener);
    }
}
