package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

/**
 * One entry of a points balance; date is a timestamp.
 */
public class PointDetails extends RealmObject {

    private String title;
    private int amount;
    private long date;

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public long getDate() {
        return date;
    }
}
