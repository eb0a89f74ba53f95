package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One profile field of the end user, e.g. "email", and whether it must be filled.
 */
public class EndUserField extends RealmObject {

    private String key;
    @SerializedName("is_obligatory")
    private boolean isObligatory;

    public String getKey() {
        return key;
    }

    public boolean isObligatory() {
        return isObligatory;
    }
}
