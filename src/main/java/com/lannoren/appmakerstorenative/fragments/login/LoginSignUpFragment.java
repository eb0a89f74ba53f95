package com.lannoren.appmakerstorenative.fragments.login;

/**
 * Holds the contract between the login and sign-up screens and their host. There is no sign-up
 * screen yet.
 */
public final class LoginSignUpFragment {

    /**
     * Told the name of the login or sign-up screen now shown.
     */
    public interface StateFragment {
        void setFragment(String name);
    }

    private LoginSignUpFragment() {
    }
}
