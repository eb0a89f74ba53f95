/*
 * Sets up Realm for the process and then loads the shared app content settings, in that order,
 * when the application is created.
 */
package com.lannoren.appmakerstorenative;

import android.support.multidex.MultiDexApplication;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

public class AMSApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        RealmUtils.initRealm(this);
        initAppContent();
    }

    private void initAppContent() {
        AppContentSettings.getInstance().init();
    }
}
