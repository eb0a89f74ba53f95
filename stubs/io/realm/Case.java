// Stands in for Realm (io.realm), whose Android-native library does not load on the JVM.
package io.realm;

/**
 * Whether string conditions of a RealmQuery compare case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
