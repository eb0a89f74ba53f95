/*
 * Checks Realm model behaviour on the default Realm. One test builds a gadget from JSON that nests
 * every owned model type, inserts it, cascades the delete, and checks that ten model classes are
 * left empty. The other checks that RealmGadget and PromoGadget agree on the currency symbol.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.realm.Realm;
import io.realm.RealmObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RealmModelsTest {

    private static final Gson GSON = new Gson();

    @Test
    public void gadgetDeleteCascadeLeavesNothingItOwns() {
        // The same promo JSON fills all four promo lists, so promo gadgets, promo items, priced
        // sizes and subproducts all exist before the delete.
        String promo = "[{settings: {currency: {}}, items: [{photo: {}, priced_sizes: [{}], subproducts: [{}]}]}]";
        RealmGadget gadget = GSON.fromJson("{icon: {}, items: [{photo: {}}], settings: {currency: {},"
                + " obligatory_fields: {order: ['text']}}, newest: " + promo + ", hot: " + promo + ", discounted: "
                + promo + ", promo: " + promo + "}", RealmGadget.class);
        // Insert and deleteCascade share one transaction; counts are read after the commit.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insert(gadget);
        gadget.deleteCascade();
        realm.commitTransaction();
        for (Class<? extends RealmObject> type : Arrays.asList(Photo.class, RealmItem.class, Settings.class,
                Settings.Currency.class, Settings.ObligatoryFields.class, RealmString.class, PromoGadget.class,
                PromoItem.class, PricedSize.class, Subproduct.class)) {
            // Using the class name as the message shows which type still has rows.
            assertEquals(type.getName(), 0, realm.where(type).count());
        }
    }

    @Test
    public void currencySymbolFallsBackToTheCode() {
        assertEquals("\u20ac", currencySymbol("{settings: {currency: {symbol: '\u20ac', code: 'EUR'}}}"));
        assertEquals("EUR", currencySymbol("{settings: {currency: {code: 'EUR'}}}"));
        assertNull(currencySymbol("{}"));
    }

    /**
     * Each case is parsed into both classes and their symbols must match. The expected results
     * are: symbol first, then the code when there is no symbol, and null when there is no currency
     * at all.
     */
    private static String currencySymbol(String json) {
        String symbol = GSON.fromJson(json, RealmGadget.class).getCurrencySymbol();
        assertEquals(symbol, GSON.fromJson(json, PromoGadget.class).getCurrencySymbol());
        return symbol;
    }
}
