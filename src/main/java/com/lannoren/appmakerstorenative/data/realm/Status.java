package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

/**
 * A product status as the back end sends it. The app reads none of it, so none of its fields are
 * kept.
 */
public class Status extends RealmObject {
}
