package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A custom field of a user or a delivery location: a title, the value entered and whether it must
 * be filled.
 */
public class EndUserCustomField extends RealmObject {

    private long id;
    private String title;
    private String value;
    @SerializedName("is_obligatory")
    private boolean isObligatory;

    public EndUserCustomField() {
    }

    public EndUserCustomField(long id, String title, boolean isObligatory) {
        this.id = id;
        this.title = title;
        this.isObligatory = isObligatory;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isObligatory() {
        return isObligatory;
    }
}
