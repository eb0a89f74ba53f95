/*
 * Declares the realmGet$/realmSet$ accessors a Realm proxy implements for an item's id,
 * description text and linked Photo.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.Photo;

public interface RealmItemRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public Photo realmGet$photo();
    public void realmSet$photo(Photo value);
}
