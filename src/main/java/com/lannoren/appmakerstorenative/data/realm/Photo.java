package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

/**
 * An image; only its original URL is kept.
 */
public class Photo extends RealmObject {

    private String original;

    public String getOriginal() {
        return original;
    }
}
