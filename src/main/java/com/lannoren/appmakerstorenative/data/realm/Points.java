package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A points balance of the user with the entries it is made of.
 */
public class Points extends RealmObject {

    private String title;
    private int amount;
    private RealmList<PointDetails> details;

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public RealmList<PointDetails> getDetails() {
        return details;
    }
}
