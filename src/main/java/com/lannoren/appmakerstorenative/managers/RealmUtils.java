package com.lannoren.appmakerstorenative.managers;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

/**
 * Realm set-up and small helpers for the models.
 */
public final class RealmUtils {

    private RealmUtils() {
    }

    /**
     * Must run before the first Realm.getDefaultInstance().
     */
    public static void initRealm(Context context) {
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    /**
     * Deletes a stored object when there is one. Runs inside the caller's transaction.
     */
    public static void deleteNotNull(RealmObject object) {
        if (object != null) {
            object.deleteFromRealm();
        }
    }
}
