// Stands in for Realm (io.realm), whose Android-native library does not load on the JVM.
package io.realm;

/**
 * Base class of the models. It has no fields, so Gson reads and writes the models as they are.
 */
public abstract class RealmObject {

    /**
     * Removes this object (or the stored one with the same primary key) from the store.
     */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
