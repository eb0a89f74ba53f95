/*
 * Declares the realmGet$/realmSet$ accessor pairs a Realm proxy implements for a gadget record. It
 * links one icon Photo, one Settings object, a RealmList of plain items and four separate
 * RealmLists of PromoGadget. Primitive fields always hold a value, while the boxed showBottomBar
 * can be null.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.PromoGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmItem;
import com.lannoren.appmakerstorenative.data.realm.Settings;

public interface RealmGadgetRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public Photo realmGet$icon();
    public void realmSet$icon(Photo value);
    public boolean realmGet$isIconDynamicSVG();
    public void realmSet$isIconDynamicSVG(boolean value);

    public String realmGet$key();

    public void realmSet$key(String key);

    public String realmGet$title();
    public void realmSet$title(String value);
    public RealmList<RealmItem> realmGet$items();
    public void realmSet$items(RealmList<RealmItem> value);
    /**
     * hot, discounted, newest and promo share the PromoGadget element type, but each is its own
     * to-many link with its own contents.
     */
    public RealmList<PromoGadget> realmGet$hot();
    public void realmSet$hot(RealmList<PromoGadget> value);
    public RealmList<PromoGadget> realmGet$discounted();
    public void realmSet$discounted(RealmList<PromoGadget> value);
    public RealmList<PromoGadget> realmGet$newest();
    public void realmSet$newest(RealmList<PromoGadget> value);
    public RealmList<PromoGadget> realmGet$promo();
    public void realmSet$promo(RealmList<PromoGadget> value);
    public Settings realmGet$settings();
    public void realmSet$settings(Settings value);
    public long realmGet$eventsCount();
    public void realmSet$eventsCount(long value);
    public boolean realmGet$isFinished();
    public void realmSet$isFinished(boolean value);

    public boolean realmGet$isSub();

    public void realmSet$isSub(boolean value);

    /**
     * This flag is a boxed Boolean, unlike isSub and isFinished, so it has three states: true,
     * false or null.
     */
    public Boolean realmGet$showBottomBar();

    public void realmSet$showBottomBar(Boolean value);
}
