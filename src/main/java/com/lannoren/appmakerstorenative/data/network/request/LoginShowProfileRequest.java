/*
 * Fetches the logged-in user's profile and stores it in two places. The first is the login_user
 * table of the content provider, updating the first row by its _id or inserting one when the table
 * is empty. The second, only when the profile has a custom-fields list, is the Realm user record,
 * which is rebuilt from scratch. A null response skips both stores and is returned as it is.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;
import android.database.Cursor;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.lannoren.appmakerstorenative.data.realm.Points;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import io.realm.Realm;

public class LoginShowProfileRequest extends RetrofitSpiceRequest<DataStore.LoginUser, LannorenApi> {

    private String token;
    private String apiVersion;
    private String appUid;
    private Context context;

    public LoginShowProfileRequest(Context context, String token) {
        super(DataStore.LoginUser.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.token = token;
        this.context = context;
    }

    @Override
    public DataStore.LoginUser loadDataFromNetwork() throws Exception {
        final DataStore.LoginUser loginUser = getService().getLoginUserItem(apiVersion, appUid);
        if (loginUser != null) {
            Cursor cursor = context.getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);
            // An existing first row is overwritten in place through its _id, so the table keeps
            // that single row; an empty table gets an insert instead.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                context.getContentResolver().update(AppProvider.contentUri("login_user"), loginUser.toValues(), "_id = ?", new String[]{id});
            } else {
                context.getContentResolver().insert(AppProvider.contentUriNoNotify("login_user"), loginUser.toValues());
            }
            cursor.close();
            // Without a custom-fields list, the Realm user data from an earlier load is left in
            // place.
            if (loginUser.getCustomFieldsList() != null) {
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // All RealmUser, Points and PointDetails objects are deleted before the
                        // one new user is inserted, so Realm holds only this profile.
                        // executeTransaction commits when execute returns and cancels the
                        // transaction if it throws.
                        realm.delete(RealmUser.class);
                        realm.delete(Points.class);
                        realm.delete(PointDetails.class);
                        RealmUser realmUser = new RealmUser();
                        realmUser.setId(loginUser.getId());
                        realmUser.setCustomFields(loginUser.getCustomFieldsList());
                        realmUser.setPoints(loginUser.getPoints());
                        realmUser.setTotalPoints(loginUser.getTotalPoints());
                        realm.insertOrUpdate(realmUser);
                    }
                });
                realm.close();
            }
        }
        return loginUser;
    }

}
