package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Gadget settings: the currency and the fields an order must fill.
 */
public class Settings extends RealmObject {

    private Currency currency;
    @SerializedName("obligatory_fields")
    private ObligatoryFields settingsObligatoryFields;

    public Currency getCurrency() {
        return currency;
    }

    public ObligatoryFields getSettingsObligatoryFields() {
        return settingsObligatoryFields;
    }

    /**
     * Deletes the children only. The owner deletes the settings themselves afterwards.
     */
    public void deleteCascade() {
        RealmUtils.deleteNotNull(currency);
        if (settingsObligatoryFields != null) {
            settingsObligatoryFields.getOrder().deleteAllFromRealm();
            settingsObligatoryFields.deleteFromRealm();
        }
    }

    public static class Currency extends RealmObject {

        private String symbol;
        private String code;

        public String getSymbol() {
            return symbol;
        }

        public String getCode() {
            return code;
        }
    }

    public static class ObligatoryFields extends RealmObject {

        /**
         * Keys of the fields an order must fill, e.g. "delivery_type".
         */
        private RealmList<RealmString> order;

        public RealmList<RealmString> getOrder() {
            return order;
        }
    }
}
