/*
 * Realm-stored promo block: a titled list of PromoItem rows plus optional Settings that supply its
 * currency label. Before the owner deletes the block, deleteCascade removes everything the block
 * references.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;

import io.realm.RealmList;
import io.realm.RealmObject;

public class PromoGadget extends RealmObject {

    public static final String KEY = "id";

    private long id;
    private String title;
    private RealmList<PromoItem> items;
    private Settings settings;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public RealmList<PromoItem> getItems() {
        return items;
    }

    /**
     * Returns null when settings is absent. Otherwise it returns the currency symbol, or the
     * currency code when the symbol is null.
     */
    public String getCurrencySymbol() {
        String symbol = null;
        if (settings != null) {
            symbol = settings.getCurrency().getSymbol() == null ?
                    settings.getCurrency().getCode() : settings.getCurrency().getSymbol();
        }

        return symbol;
    }

    /**
     * Must run inside a Realm write transaction. Children are handled before their holders because
     * a deleted Realm object can no longer be read.
     */
    public void deleteCascade() {
        if (settings != null) {
            settings.deleteCascade();
        }
        RealmUtils.deleteNotNull(settings);

        for (PromoItem item : items) {
            item.deleteCascade();
        }

        items.deleteAllFromRealm();
    }

}
