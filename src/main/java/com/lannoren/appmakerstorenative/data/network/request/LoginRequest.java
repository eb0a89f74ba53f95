package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Logs in with a login and a password. The profile answered, token included, is written into the
 * single login_user row, and the token is kept in DataStore.LoginUser.
 */
public class LoginRequest extends RetrofitSpiceRequest<DataStore.LoginUser, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private JsonObject body = new JsonObject();
    private Context context;

    public LoginRequest(Context context, String login, String password) {
        super(DataStore.LoginUser.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.context = context.getApplicationContext();
        body.addProperty("login", login);
        body.addProperty("password", password);
        // Wrong credentials are answered at once, not retried.
        setRetryPolicy(null);
    }

    @Override
    public DataStore.LoginUser loadDataFromNetwork() throws Exception {
        DataStore.LoginUser loginUser = getService().login(apiVersion, appUid, body);
        ContentValues values = loginUser.toValues();
        saveLoginUser(context, values);
        DataStore.LoginUser.setToken(values.getAsString("token"));
        return loginUser;
    }

    /**
     * Updates the first login_user row, or inserts one, so the table keeps a single row.
     */
    static void saveLoginUser(Context context, ContentValues values) {
        Cursor cursor = context.getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);
        if (cursor.moveToFirst()) {
            context.getContentResolver().update(AppProvider.contentUri("login_user"), values, "_id = ?",
                    new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else {
            context.getContentResolver().insert(AppProvider.contentUri("login_user"), values);
        }
        cursor.close();
    }
}
