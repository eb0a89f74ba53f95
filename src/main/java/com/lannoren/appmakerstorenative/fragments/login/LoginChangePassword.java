/*
 * Builds a dialog whose two password fields are both registered with one shared empty-check
 * validator. The button sends a ChangePasswordRequest through the host activity's spice manager
 * only when validation passes. The success callback shows a toast and closes the dialog. Failures
 * are left to BaseErrorRequestListener's own handling, which is why the dialog stays open after an
 * error.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.ChangePasswordRequest;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Change-password dialog: the current and the new password. An empty field shows its message; a
 * wrong current password shows the back end's message and the dialog stays; a change closes it
 * with a confirmation.
 */
public class LoginChangePassword extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setting the title through getDialog() requires the fragment to be shown as a dialog,
        // because the dialog is only created in that case.
        getDialog().setTitle(R.string.login_profile_change_password);
        View view = inflater.inflate(R.layout.fragment_login_change_password, container, false);
        final MaterialEditText etCurrent = (MaterialEditText) view.findViewById(R.id.etCurrentPassword);
        final MaterialEditText etNew = (MaterialEditText) view.findViewById(R.id.etNewPassword);
        // The same EmptyValidator instance is added for both fields, so both show the same
        // empty-field message.
        MaterialEditTextMassValidator.EmptyValidator emptyValidator =
                new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        // The validator is final so the click listener can capture it and check the fields at
        // click time rather than when the view is built.
        final MaterialEditTextMassValidator validator = new MaterialEditTextMassValidator();
        validator.add(etCurrent, emptyValidator);
        validator.add(etNew, emptyValidator);
        view.findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are read when the button is tapped. The host must be a BaseAppActivity
                // for the getSpiceManager cast to succeed.
                if (validator.validate()) {
                    ((BaseAppActivity) getActivity()).getSpiceManager().execute(new ChangePasswordRequest(getActivity(),
                                    etCurrent.getText().toString(), etNew.getText().toString()),
                            new BaseErrorRequestListener<DataStore.LoginUser>(getActivity()) {
                                // Only success is overridden; the returned LoginUser is not used.
                                @Override
                                public void onRequestSuccess(DataStore.LoginUser loginUser) {
                                    Toaster.showShort(getActivity(), R.string.login_password_changed);
                                    // Dismissing only here keeps the dialog open on any failure,
                                    // so the user can correct the current password.
                                    dismiss();
                                }
                            });
                }
            }
        });
        return view;
    }
}
