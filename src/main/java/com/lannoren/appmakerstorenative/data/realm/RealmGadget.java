/*
 * Realm model of a gadget: a titled, keyed screen holding RealmItem rows, an icon, Settings and
 * four PromoGadget lists (newest, hot, discounted and promo). Most fields come from JSON through
 * Gson. eventsCount and isFinished have setters, so they can change after loading. deleteCascade
 * walks every referenced object so the caller can delete the gadget afterwards.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmGadget extends RealmObject {

    public static final String PRIMARY_KEY = "id";
    /**
     * Names for Realm queries. FIELD_IS_SUB is the Java field isSub, not the JSON key is_sub,
     * because Realm queries use field names.
     */
    public static final String FIELD_KEY = "key";
    public static final String FIELD_IS_SUB = "isSub";
    public static final String FIELD_IS_FINISHED = "isFinished";
    @PrimaryKey
    private long id;
    private String title;
    private String key;
    @SerializedName("is_sub")
    private boolean isSub;
    @SerializedName("show_bar")
    private Boolean showBottomBar;
    private RealmList<RealmItem> items;
    private Photo icon;
    private RealmList<PromoGadget> newest;
    private RealmList<PromoGadget> hot;
    private RealmList<PromoGadget> discounted;
    private RealmList<PromoGadget> promo;
    private Settings settings;
    @SerializedName("icon_is_dynamic_svg")
    private boolean isIconDynamicSVG;
    private long eventsCount;
    private boolean isFinished;

    /**
     * Order matters: settings and each item cascade their children before they are removed,
     * because a deleted Realm object can no longer be read. Needs an open write transaction.
     */
    public void deleteCascade() {
        if (settings != null) {
            settings.deleteCascade();
        }

        for (RealmItem item : items) {
            item.deleteCascade();
        }

        items.deleteAllFromRealm();

        RealmUtils.deleteNotNull(icon);
        RealmUtils.deleteNotNull(settings);

        removePromoList(newest);
        removePromoList(hot);
        removePromoList(discounted);
        removePromoList(promo);
    }

    /**
     * Cascades each PromoGadget, which removes its settings and items, then deletes the gadgets
     * themselves and empties the list.
     */
    private void removePromoList(RealmList<PromoGadget> promoLists) {
        for (PromoGadget gadget : promoLists) {
            gadget.deleteCascade();
        }

        promoLists.deleteAllFromRealm();
    }


    public long getId() {
        return id;
    }

    public Settings getSettings() {
        return settings;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSub() {
        return isSub;
    }

    /**
     * Treats a missing show_bar as false: null returns false and true stays true.
     */
    public Boolean getShowBottomBar() {
        return showBottomBar != null ? showBottomBar : false;
    }

    public RealmList<RealmItem> getItems() {
        return items;
    }

    public long getEventsCount() {
        return eventsCount;
    }

    /**
     * Setters on a managed Realm object must be called inside a write transaction.
     */
    public void setEventsCount(long eventsCount) {
        this.eventsCount = eventsCount;
    }

    public boolean isIconDynamicSVG() {
        return isIconDynamicSVG;
    }

    public String getOriginalIcon() {
        return icon != null ? icon.getOriginal() : null;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Returns null without settings. Otherwise it returns the symbol, falling back to the currency
     * code when the symbol is null; for example, a null symbol with code USD returns USD.
     */
    public String getCurrencySymbol() {
        String symbol = null;
        if (settings != null) {
            symbol = getSettings().getCurrency().getSymbol() == null ?
                    getSettings().getCurrency().getCode() : getSettings().getCurrency().getSymbol();
        }

        return symbol;
    }

    public RealmList<PromoGadget> getNewest() {
        return newest;
    }

    public RealmList<PromoGadget> getHot() {
        return hot;
    }

    public RealmList<PromoGadget> getDiscounted() {
        return discounted;
    }

    public RealmList<PromoGadget> getPromo() {
        return promo;
    }

}
