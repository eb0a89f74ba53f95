// Stands in for Realm (io.realm), whose Android-native library does not load on the JVM.
package io.realm;

/**
 * The store is in memory only, so a configuration holds no settings.
 */
public class RealmConfiguration {

    public static class Builder {

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
