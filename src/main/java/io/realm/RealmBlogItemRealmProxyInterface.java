/*
 * Declares the realmGet$/realmSet$ accessors a Realm proxy implements for a blog entry: a
 * primitive long creation time, title and body strings, one linked Photo and a flag for whether
 * comments are allowed.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.Photo;

public interface RealmBlogItemRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public long realmGet$createdAt();
    public void realmSet$createdAt(long value);
    public Photo realmGet$photo();
    public void realmSet$photo(Photo value);
    public String realmGet$body();
    public void realmSet$body(String value);
    public boolean realmGet$commentsAllowed();
    public void realmSet$commentsAllowed(boolean value);
}
