/*
 * Realm model of a plain gadget item with an id, a description and an optional photo.
 * deleteCascade removes only the photo and leaves the item row to its owner, as RealmGadget's
 * items.deleteAllFromRealm does.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;

import io.realm.RealmObject;

public class RealmItem extends RealmObject {

    private long id;
    private String description;
    private Photo photo;

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getOriginalPhoto() {
        return photo != null ? photo.getOriginal() : null;
    }

    public void deleteCascade() {
        RealmUtils.deleteNotNull(photo);
    }
}
