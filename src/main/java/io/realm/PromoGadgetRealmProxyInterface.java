/*
 * Declares paired realmGet$ and realmSet$ accessors that a Realm proxy implements to read and
 * write a promo gadget's id, title, linked PromoItem list and settings object.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.PromoItem;
import com.lannoren.appmakerstorenative.data.realm.Settings;

public interface PromoGadgetRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public RealmList<PromoItem> realmGet$items();
    public void realmSet$items(RealmList<PromoItem> value);
    public Settings realmGet$settings();
    public void realmSet$settings(Settings value);
}
