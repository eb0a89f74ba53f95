// Stands in for Realm (io.realm), whose Android-native library does not load on the JVM.
package io.realm;

/**
 * Called on the main thread after a commit, with the refreshed results.
 */
public interface RealmChangeListener<T> {

    void onChange(T element);
}
