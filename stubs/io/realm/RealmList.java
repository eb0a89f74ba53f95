// Stands in for Realm (io.realm), whose Android-native library does not load on the JVM.
package io.realm;

import java.util.ArrayList;

/**
 * A plain list field of a model. Gson fills it through the implicit no-arg constructor.
 */
public class RealmList<E> extends ArrayList<E> {

    /**
     * Removes every element from the store and empties the list.
     */
    public void deleteAllFromRealm() {
        for (E element : this) {
            if (element instanceof RealmObject) {
                Realm.remove((RealmObject) element);
            }
        }
        clear();
    }
}
