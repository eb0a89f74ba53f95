package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The app status: whether login is required, and the end-user fields with their obligatory flags.
 */
public class RealmAppStatus extends RealmObject {

    private boolean protection;
    @SerializedName("end_user_obligatory_fields")
    private RealmList<EndUserField> endUserObligatoryFields;

    /**
     * The stored status, or null before one is stored.
     */
    public static RealmAppStatus getInstance() {
        Realm realm = Realm.getDefaultInstance();
        RealmAppStatus status = realm.where(RealmAppStatus.class).findFirst();
        realm.close();
        return status;
    }

    public boolean isProtection() {
        return protection;
    }

    public RealmList<EndUserField> getEndUserObligatoryFields() {
        return endUserObligatoryFields;
    }
}
