package com.lannoren.appmakerstorenative.fragments.login;

import android.support.v4.app.Fragment;

/**
 * Profile editing. The back end has no call for updating the user yet, so this screen has no form
 * yet.
 */
public class LoginEditProfile extends Fragment {

    public LoginEditProfile() {
    }

    public static LoginEditProfile newInstance() {
        return new LoginEditProfile();
    }
}
