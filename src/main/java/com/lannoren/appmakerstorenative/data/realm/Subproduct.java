package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

/**
 * An add-on of a product with its own price.
 */
public class Subproduct extends RealmObject {

    private long id;
    private String name;
    private float price;
}
