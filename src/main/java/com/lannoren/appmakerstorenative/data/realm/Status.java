package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

/**
 * A product status as the back end sends it. The app reads none of it.
 */
public class Status extends RealmObject {

    private long id;
    private String name;
}
