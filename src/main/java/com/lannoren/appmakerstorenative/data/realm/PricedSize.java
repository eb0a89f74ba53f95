package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

/**
 * A size of a product with its own price.
 */
public class PricedSize extends RealmObject {

    private long id;
    private String name;
    private float price;
}
