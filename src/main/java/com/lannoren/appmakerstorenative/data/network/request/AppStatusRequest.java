package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import io.realm.Realm;

/**
 * Fetches the app status and stores it in Realm in place of the previous one, so
 * RealmAppStatus.getInstance() returns it.
 */
public class AppStatusRequest extends RetrofitSpiceRequest<RealmAppStatus, LannorenApi> {

    private String apiVersion;
    private String appUid;

    public AppStatusRequest(Context context) {
        super(RealmAppStatus.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
    }

    @Override
    public RealmAppStatus loadDataFromNetwork() throws Exception {
        final RealmAppStatus appStatus = getService().getAppStatus(apiVersion, appUid);
        Realm realm = Realm.getDefaultInstance();
        // The old status and its fields are removed and the new one inserted in one transaction.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(RealmAppStatus.class);
                realm.delete(EndUserField.class);
                realm.insert(appStatus);
            }
        });
        realm.close();
        return appStatus;
    }
}
