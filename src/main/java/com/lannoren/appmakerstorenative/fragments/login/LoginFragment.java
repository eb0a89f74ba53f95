package com.lannoren.appmakerstorenative.fragments.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.LoginRequest;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Login form: login, password and a button. Its arguments are the given extras plus the class name
 * of the screen to open after login, which may be null. After login a host that is a LoginListener
 * is told, and the named screen, if any, takes this one's place.
 */
public class LoginFragment extends BaseAppFragment {

    private static final String ARG_FRAGMENT_NAME = "fragment_name";

    private MaterialEditTextMassValidator mValidator;

    /**
     * Implemented by a host that wants to know when the user has logged in.
     */
    public interface LoginListener {
        void onLoginSuccess();
    }

    public static LoginFragment newInstance(String fragmentClassName, Bundle extras) {
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putString(ARG_FRAGMENT_NAME, fragmentClassName);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        final MaterialEditText etLogin = (MaterialEditText) view.findViewById(R.id.etLogin);
        final MaterialEditText etPassword = (MaterialEditText) view.findViewById(R.id.etPassword);

        MaterialEditTextMassValidator.EmptyValidator emptyValidator =
                new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        mValidator = new MaterialEditTextMassValidator();
        mValidator.add(etLogin, emptyValidator);
        mValidator.add(etPassword, emptyValidator);

        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows its message and nothing is sent.
                if (mValidator.validate()) {
                    getSpiceManager().execute(new LoginRequest(getActivity(), etLogin.getText().toString(),
                            etPassword.getText().toString()), new BaseErrorRequestListener<DataStore.LoginUser>(getActivity()) {
                        @Override
                        public void onRequestSuccess(DataStore.LoginUser loginUser) {
                            // The first screen may have been replaced while the request ran.
                            if (isAdded()) {
                                onLoginSuccess();
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    private void onLoginSuccess() {
        if (getActivity() instanceof LoginListener) {
            ((LoginListener) getActivity()).onLoginSuccess();
        }
        String fragmentName = getArguments().getString(ARG_FRAGMENT_NAME);
        if (fragmentName != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, Fragment.instantiate(getActivity(), fragmentName)).commit();
        }
    }
}
