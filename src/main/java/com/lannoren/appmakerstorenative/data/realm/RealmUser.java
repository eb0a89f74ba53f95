/*
 * Realm model of the logged-in user. The setters store the user's id, custom fields, points lists
 * and total, and the getters read them back.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The logged-in user's custom fields and points. Only one user is stored.
 */
public class RealmUser extends RealmObject {

    private long id;
    private RealmList<EndUserCustomField> customFields;
    private RealmList<Points> points;
    /**
     * This total is held separately from the points list; nothing here sums the list into it.
     */
    private int totalPoints;

    public void setId(long id) {
        this.id = id;
    }

    public RealmList<EndUserCustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(RealmList<EndUserCustomField> customFields) {
        this.customFields = customFields;
    }

    public RealmList<Points> getPoints() {
        return points;
    }

    public void setPoints(RealmList<Points> points) {
        this.points = points;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }
}
