/*
 * Builds editors from three parallel arrays. onCreateView keeps an index only when the app status
 * lists its key, fills the editor from the first login_user row, and registers obligatory editors
 * with the shared validator. save() walks the kept editors in insertion order and turns their
 * texts into a JSON body. It then sends the body with UpdateLoginUserRequest, with the loading
 * state switched on for the duration of the request.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.UpdateLoginUserRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Profile editing: an editor for each of the app's end-user obligatory fields, filled from
 * login_user. Save sends the changes; the screen then goes back, or finishes its activity when it
 * is the activity's first screen.
 */
public class LoginEditProfile extends BaseAppFragment {

    /**
     * The login_user columns that can be edited, the status key each belongs to, and its label.
     */
    private static final String[] COLUMNS = {"name", "last_name", "login", "email", "phone", "contact_email",
            "birth", "zip", "country", "city", "address"};
    /**
     * Index i of KEYS, COLUMNS and LABELS describes the same field, so all three arrays must stay
     * the same length and order. Both name and last_name map to status key "name". For example,
     * index 1 (last_name) looks up "name", so one status field enables both editors.
     */
    private static final String[] KEYS = {"name", "name", "login", "email", "phone", "contact_email",
            "birthdate", "zip", "country_id", "city", "address"};
    private static final int[] LABELS = {R.string.login_profile_first_name, R.string.login_profile_last_name,
            R.string.login_profile_login, R.string.login_profile_email, R.string.login_profile_phone,
            R.string.login_profile_contact_email, R.string.login_profile_birthdate, R.string.login_profile_zip,
            R.string.login_profile_country, R.string.login_profile_city, R.string.login_profile_address};

    /**
     * Keyed by column name, which becomes the JSON property name in save(). The LinkedHashMap
     * keeps the COLUMNS order for both the layout and the body.
     */
    private final Map<String, MaterialEditText> mEditTexts = new LinkedHashMap<>();
    private final MaterialEditTextMassValidator mValidator = new MaterialEditTextMassValidator();
    /**
     * Stays null when "gender" is not among the status fields; save() checks for that.
     */
    private RadioGroup mRgGender;

    public static LoginEditProfile newInstance() {
        return new LoginEditProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_edit_profile, container, false);
        LinearLayout llFields = (LinearLayout) view.findViewById(R.id.llFields);
        MaterialEditTextMassValidator.EmptyValidator emptyValidator =
                new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        // Keyed by status key; if two fields share a key, the later one wins.
        Map<String, EndUserField> fields = new LinkedHashMap<>();
        for (EndUserField field : RealmAppStatus.getInstance().getEndUserObligatoryFields()) {
            fields.put(field.getKey(), field);
        }
        // Every value below is read from the first row of login_user, with each column looked up
        // by name.
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);
        cursor.moveToFirst();
        for (int i = 0; i < COLUMNS.length; i++) {
            EndUserField field = fields.get(KEYS[i]);
            if (field != null) {
                MaterialEditText editText = new MaterialEditText(getActivity());
                editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                editText.setHint(getString(LABELS[i]));
                // Birth is stored as epoch milliseconds, and 0 means unset. A value of 0 leaves
                // the field empty, matching save(), which sends 0 for empty text.
                if ("birth".equals(COLUMNS[i])) {
                    long birth = cursor.getLong(cursor.getColumnIndex("birth"));
                    editText.setHelperText(getString(R.string.login_edit_date_hint));
                    editText.setText(birth != 0 ? DataStore.LoginUser.DATE_FORMAT.format(new Date(birth)) : null);
                } else {
                    editText.setText(cursor.getString(cursor.getColumnIndex(COLUMNS[i])));
                }
                // Non-obligatory editors get no validator, so they can be saved empty.
                if (field.isObligatory()) {
                    mValidator.add(editText, emptyValidator);
                }
                llFields.addView(editText);
                mEditTexts.put(COLUMNS[i], editText);
            }
        }
        // Gender has no entry in COLUMNS and is handled only here, as a radio group.
        if (fields.containsKey("gender")) {
            mRgGender = new RadioGroup(getActivity());
            addGender(R.id.rbMale, R.string.male);
            addGender(R.id.rbFemale, R.string.female);
            // The stored value is read as a string. "1" checks female, any other non-null value
            // checks male, and null leaves both unchecked.
            String female = cursor.getString(cursor.getColumnIndex("female"));
            if (female != null) {
                mRgGender.check("1".equals(female) ? R.id.rbFemale : R.id.rbMale);
            }
            llFields.addView(mRgGender);
        }
        // The cursor is closed only after the gender read, which still uses it.
        cursor.close();
        view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    private void addGender(int id, int title) {
        RadioButton radioButton = new RadioButton(getActivity());
        // Fixed ids let check() above and the comparison in save() find the buttons.
        radioButton.setId(id);
        radioButton.setText(title);
        mRgGender.addView(radioButton);
    }

    /**
     * An empty obligatory field, or a birthdate not in DATE_FORMAT, shows its message on the field
     * and nothing is sent.
     */
    private void save() {
        if (!mValidator.validate()) {
            return;
        }
        JsonObject body = new JsonObject();
        for (Map.Entry<String, MaterialEditText> entry : mEditTexts.entrySet()) {
            String text = entry.getValue().getText().toString();
            // Other columns are sent as raw text, including empty text from non-obligatory
            // editors.
            if (!"birth".equals(entry.getKey())) {
                body.addProperty(entry.getKey(), text);
            } else if (text.isEmpty()) {
                body.addProperty("birth", 0);
            } else {
                try {
                    // The date is parsed to epoch milliseconds. A parse failure marks that field
                    // with the date hint and stops the whole save before any request is sent.
                    body.addProperty("birth", DataStore.LoginUser.DATE_FORMAT.parse(text).getTime());
                } catch (ParseException e) {
                    entry.getValue().setError(getString(R.string.login_edit_date_hint));
                    return;
                }
            }
        }
        // -1 means no button is checked; the "female" key is then left out of the body. Otherwise
        // true is sent for female and false for male.
        if (mRgGender != null && mRgGender.getCheckedRadioButtonId() != -1) {
            body.addProperty("female", mRgGender.getCheckedRadioButtonId() == R.id.rbFemale);
        }
        // Loading is switched on before the request; each callback below switches it off.
        setLoadingEnabled(true);
        getSpiceManager().execute(new UpdateLoginUserRequest(getActivity(), body),
                new BaseErrorRequestListener<DataStore.LoginUser>(getActivity()) {
                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        // The base listener handles the error response first, then the loading
                        // state is cleared.
                        super.onRequestFailure(statusCode, errorResponse);
                        setLoadingEnabled(false);
                    }

                    @Override
                    public void onNoNetwork() {
                        // Does not call super; only the loading state is cleared.
                        setLoadingEnabled(false);
                    }

                    @Override
                    public void onRequestSuccess(DataStore.LoginUser loginUser) {
                        setLoadingEnabled(false);
                        // Popping is only meaningful when an entry exists. When this screen is
                        // first in the activity, there is nothing to pop, so the activity is
                        // finished instead.
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        } else {
                            getActivity().finish();
                        }
                    }
                });
    }
}
