/*
 * Shows a read-only view of the logged-in user's profile and offers profile editing and a password
 * change. The fields come from a cursor over the login_user content URI. When the cursor loads,
 * each key in the app's obligatory end-user field list selects which profile rows are filled, and
 * a row is made visible only when its value is non-empty. Custom fields are read separately from
 * the first stored Realm user, once, when the view is created. The edit button swaps in
 * LoginEditProfile on the back stack, and the change-password button shows LoginChangePassword as
 * a dialog.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.Glider;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

public class LoginShowProfile extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Used both as the back stack entry name for the edit screen and as the tag of the
     * change-password dialog.
     */
    public static final String LOGIN = "login";
    /**
     * Loader id for the login user cursor.
     */
    public static final int LOADER = 1;
    //Data
    private View rootView;
    /**
     * Looked up once in onCreateView; other rows such as city, zip and birthdate are looked up on
     * demand in setViewsFromCursor.
     */
    private TextView textViewLogin, textViewEmail, textViewFirstName, textViewLastName, textViewPhone, textViewCountry,
            textViewGender;
    private LinearLayout linearLayoutCountry, linearLayoutFirstName, linearLayoutLastName,
            linearLayoutLogin, linearLayoutPhone, linearLayoutEmail, linearLayoutCustomFields;

    public static LoginShowProfile newInstance() {
        return new LoginShowProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_show_profile, container, false);

        textViewLogin = (TextView) rootView.findViewById(R.id.text_view_login);
        textViewEmail = (TextView) rootView.findViewById(R.id.text_view_email);
        textViewFirstName = (TextView) rootView.findViewById(R.id.text_view_first_name);
        textViewLastName = (TextView) rootView.findViewById(R.id.text_view_last_name);
        textViewPhone = (TextView) rootView.findViewById(R.id.text_view_phone);
        textViewCountry = (TextView) rootView.findViewById(R.id.text_view_country);
        textViewGender = (TextView) rootView.findViewById(R.id.text_view_gender);
        linearLayoutCountry = (LinearLayout) rootView.findViewById(R.id.linear_layout_country);
        linearLayoutFirstName = (LinearLayout) rootView.findViewById(R.id.linear_layout_first_name);
        linearLayoutLastName = (LinearLayout) rootView.findViewById(R.id.linear_layout_last_name);
        linearLayoutLogin = (LinearLayout) rootView.findViewById(R.id.linear_layout_login);
        linearLayoutPhone = (LinearLayout) rootView.findViewById(R.id.linear_layout_phone);
        linearLayoutEmail = (LinearLayout) rootView.findViewById(R.id.linear_layout_email);
        linearLayoutCustomFields = (LinearLayout) rootView.findViewById(R.id.linear_layout_custom_fields);

        Button buttonEditProfile = (Button) rootView.findViewById(R.id.button_edit);
        Button buttonChangePassword = (Button) rootView.findViewById(R.id.button_change);

        buttonEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created by class name through Fragment.instantiate, so the new fragment gets no
                // arguments.
                Fragment fragment = Fragment.instantiate(getActivity(), LoginEditProfile.class.getCanonicalName());
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(LOGIN).commit();
            }
        });
        buttonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires LoginChangePassword to extend DialogFragment; it is shown as a
                // dialog over this screen instead of replacing it.
                DialogFragment fragment = (DialogFragment) Fragment.instantiate(getActivity(), LoginChangePassword.class.getCanonicalName());
                fragment.show(getFragmentManager(), LOGIN);
            }
        });
        //init loader data about user
        getLoaderManager().initLoader(LOADER, Bundle.EMPTY, this);

        // Custom fields are filled once here; a later cursor reload does not refresh them.
        initCustomFields();
        return rootView;
    }

    private void initCustomFields() {
        // This separate Realm instance must be closed at the end of the method, which happens on
        // both branches below.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmUser realmUser = realm.where(RealmUser.class).findFirst();
        realm.commitTransaction();
        // A missing user, or one with no custom fields, hides the whole custom-field block.
        if (realmUser != null && !realmUser.getCustomFields().isEmpty()) {
            linearLayoutCustomFields.setVisibility(View.VISIBLE);
            // Cleared before rows are added, so only this pass's rows remain.
            linearLayoutCustomFields.removeAllViews();
            for (EndUserCustomField customField : realmUser.getCustomFields()) {
                // Each row is inflated without a parent and is attached only if it is kept below.
                LinearLayout linearLayoutCustomField = (LinearLayout) getActivity().getLayoutInflater()
                        .inflate(R.layout.fragment_login_show_profile_custom_field,
                                null);

                // A null title or value leaves that text view as inflated. The title gets a
                // trailing colon; for example, "Size" shows as "Size:".
                String title = customField.getTitle();
                if (title != null) {
                    ((TextView) linearLayoutCustomField.findViewById(R.id.text_view_custom_field_title))
                            .setText(title + ":");
                }

                String value = customField.getValue();
                if (value != null) {
                    ((TextView) linearLayoutCustomField.findViewById(R.id.text_view_custom_field))
                            .setText(value);
                }
                // Rows whose value is null or empty are dropped, even when the title is set.
                if (!TextUtils.isEmpty(value)) {
                    linearLayoutCustomFields.addView(linearLayoutCustomField);
                }
            }
        } else {
            linearLayoutCustomFields.setVisibility(View.GONE);
        }
        realm.close();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER:
                // A null projection returns all columns of the login user row.
                cursorLoader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("login_user"),
                        null, null, null, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER:
                // An empty cursor leaves every row as the layout defines it.
                if (cursor.moveToFirst()) {
                    setViewsFromCursor(cursor);
                }
                break;
        }
    }

    /**
     * Walks the obligatory field keys in order; each known key fills its rows and unknown keys are
     * ignored. A null list fills nothing. Rows are only ever made visible here, never hidden.
     */
    private void setViewsFromCursor(Cursor cursor) {
        RealmAppStatus status = RealmAppStatus.getInstance();
        List<EndUserField> fields = status.getEndUserObligatoryFields();
        if (fields != null) {
            for (EndUserField endUserField : fields) {
                switch (endUserField.getKey()) {

                    // The "name" key fills both the first-name and last-name rows, from two
                    // columns.
                    case "name":
                        setNotEmptyText(linearLayoutFirstName,
                                textViewFirstName, cursor, "name");
                        setNotEmptyText(linearLayoutLastName,
                                textViewLastName, cursor, "last_name");
                        break;
                    case "login":
                        setNotEmptyText(linearLayoutLogin,
                                textViewLogin, cursor, "login");
                        break;
                    case "email":
                        setNotEmptyText(linearLayoutEmail, textViewEmail,
                                cursor, "email");
                        break;
                    case "phone":
                        setNotEmptyText(linearLayoutPhone, textViewPhone,
                                cursor, "phone");
                        break;

                    // Rows that have no field are looked up only when their key is present.
                    case "contact_email":
                        LinearLayout linearLayoutContactEmail = (LinearLayout)
                                rootView.findViewById(R.id.linear_layout_contact_email);
                        TextView textViewContactEmail = ((TextView) rootView.findViewById(R.id.text_view_contact_email));
                        setNotEmptyText(linearLayoutContactEmail, textViewContactEmail,
                                cursor, "contact_email");
                        break;

                    case "birthdate":
                        // The value is taken as epoch milliseconds; 0 counts as no birthdate, so
                        // the row stays as laid out.
                        long birthday = cursor.getLong(cursor.getColumnIndex("birth"));
                        LinearLayout linearLayoutBirthdate = (LinearLayout) rootView.findViewById(R.id.linear_layout_birthdate);
                        TextView textViewBirthdate = ((TextView) rootView.findViewById(R.id.text_view_birthdate));
                        if (birthday != 0) {
                            linearLayoutBirthdate.setVisibility(View.VISIBLE);
                            textViewBirthdate.setText(DataStore.LoginUser.DATE_FORMAT.format(new Date(birthday)));
                        }
                        break;
                    case "gender":
                        // Stored as text in the "female" column and parsed to an int: "0" shows
                        // male and "1" shows female. Any other number shows the row with its text
                        // unchanged, and a non-numeric value makes parseInt throw
                        // NumberFormatException.
                        String gender = cursor.getString(cursor.getColumnIndex("female"));
                        if (gender != null) {
                            int genderValue = Integer.parseInt(gender);
                            switch (genderValue) {
                                case 0:
                                    textViewGender.setText(getString(R.string.male));
                                    break;
                                case 1:
                                    textViewGender.setText(getString(R.string.female));
                                    break;
                            }
                            rootView.findViewById(R.id.linear_layout_gender)
                                    .setVisibility(View.VISIBLE);
                        }
                        break;

                    case "zip":

                        LinearLayout linearLayoutZip = (LinearLayout) rootView.findViewById(R.id.linear_layout_zip);
                        TextView textViewZip = ((TextView) rootView.findViewById(R.id.text_view_zip));
                        setNotEmptyText(linearLayoutZip, textViewZip, cursor, "zip");
                        break;
                    // The key is country_id, but the shown text comes from the "country" column.
                    case "country_id":
                        setNotEmptyText(linearLayoutCountry, textViewCountry, cursor, "country");

                        break;
                    case "city":
                        LinearLayout linearLayoutCity = (LinearLayout) rootView.findViewById(R.id.linear_layout_city);
                        TextView textViewCity = ((TextView) rootView.findViewById(R.id.text_view_city));
                        setNotEmptyText(linearLayoutCity, textViewCity, cursor, "city");
                        break;
                    case "address":
                        LinearLayout linearLayoutAddress = (LinearLayout) rootView.findViewById(R.id.linear_layout_address);
                        TextView textViewAddress = ((TextView) rootView.findViewById(R.id.text_view_address));
                        setNotEmptyText(linearLayoutAddress, textViewAddress, cursor, "address");
                        break;
                    case "avatar":
                        // Uses the original-size avatar column. An empty or missing URL leaves the
                        // block untouched; otherwise Glider loads the image into the view.
                        String avatarUrl = CursorUtils.getString(cursor, "avatar_original");
                        LinearLayout linearLayoutAvatarBlock = (LinearLayout) rootView.findViewById(R.id.show_profile_avatar_block);
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            linearLayoutAvatarBlock.setVisibility(View.VISIBLE);
                            ImageView imageViewAvatar = (ImageView) rootView.findViewById(R.id.show_profile_avatar_image);
                            Glider.show(getActivity(), avatarUrl, imageViewAvatar);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Shared rule for text rows: null or empty column text leaves both the container and the text
     * view as they were. Otherwise the container is made visible and the text is set.
     */
    private void setNotEmptyText(View container, TextView textView, Cursor cursor, String columnName) {
        String text = cursor.getString(cursor.getColumnIndex(columnName));
        if (!TextUtils.isEmpty(text)) {
            container.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
