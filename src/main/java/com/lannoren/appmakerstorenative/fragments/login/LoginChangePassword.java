package com.lannoren.appmakerstorenative.fragments.login;

import android.support.v4.app.DialogFragment;

/**
 * Change-password dialog. The back end has no call for changing the password yet, so the dialog
 * has no fields yet.
 */
public class LoginChangePassword extends DialogFragment {
}
