package com.lannoren.appmakerstorenative.data.network;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.BuildConfig;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Runs the app's Retrofit requests against the server named by the "server_url" setting (default
 * SharedPreferences), or BuildConfig.API_DOMAIN when the setting is absent. The URL is read when
 * the service is created. Every request carries the stored login token, when there is one, as the
 * X-Login-Token header.
 */
public class AppSpiceService extends RetrofitGsonSpiceService {

    public static final String PREF_SERVER_URL = "server_url";

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(LannorenApi.class);
    }

    @Override
    protected String getServerUrl() {
        return getServerUrl(this);
    }

    public static String getServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER_URL, BuildConfig.API_DOMAIN);
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        return super.createRestAdapterBuilder().setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                String token = DataStore.LoginUser.getToken();
                if (!TextUtils.isEmpty(token)) {
                    request.addHeader("X-Login-Token", token);
                }
            }
        });
    }
}
