package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.graphics.Color;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;

import io.realm.Realm;

/**
 * App-wide look and feel from the stored app content: loaded by init() at start and replaced by
 * update(..) after each content fetch. Until content exists, isContentReady() is false and the
 * getters give the light theme, transparent colours, no image and full opacity.
 */
public class AppContentSettings {

    private static AppContentSettings sInstance;

    // Written from the request thread, read on the main thread.
    private volatile RealmAppContent mAppContent;

    public static synchronized AppContentSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AppContentSettings();
        }
        return sInstance;
    }

    public void init() {
        Realm realm = Realm.getDefaultInstance();
        mAppContent = realm.where(RealmAppContent.class).findFirst();
        realm.close();
    }

    public void update(RealmAppContent appContent) {
        mAppContent = appContent;
    }

    public boolean isContentReady() {
        return mAppContent != null;
    }

    public int getCurrentTheme() {
        return isLight() ? R.style.AppTheme_Light : R.style.AppTheme_Dark;
    }

    public boolean isLight() {
        RealmAppContent appContent = mAppContent;
        return appContent == null || appContent.isLight();
    }

    public int getMainBackgroundColor() {
        RealmAppContent appContent = mAppContent;
        return parseColor(appContent != null ? appContent.getMainBackgroundColor() : null);
    }

    public int getBackgroundColor() {
        RealmAppContent appContent = mAppContent;
        return parseColor(appContent != null ? appContent.getBackgroundColor() : null);
    }

    /**
     * The context is unused: only the original size is stored.
     */
    public Photo getBackgroundImage(Context context) {
        RealmAppContent appContent = mAppContent;
        return appContent != null ? appContent.getBackgroundImage() : null;
    }

    /**
     * 0..1; 1 leaves the background image fully visible.
     */
    public float getBackgroundOpacity() {
        RealmAppContent appContent = mAppContent;
        return appContent != null ? appContent.getBackgroundOpacity() : 1f;
    }

    private static int parseColor(String color) {
        return color != null ? Color.parseColor(color) : Color.TRANSPARENT;
    }
}
