/*
 * Realm model for one promo product, filled from JSON by Gson, where @SerializedName maps
 * snake_case keys such as remaining_qty onto camelCase fields. Every getter returns its field
 * unchanged except getOriginalPhoto. deleteCascade clears the rows the item references, so a
 * parent such as PromoGadget can then delete the item itself.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PromoItem extends RealmObject {

    /**
     * Realm keeps at most one PromoItem per id.
     */
    @PrimaryKey
    private long id;
    private Status status;
    private Photo photo;
    private String vendor;
    private String type;
    private String name;
    private String description;
    private String subtitle;
    private float price;
    private String barcode1;
    private String barcode2;
    /**
     * Primitive numbers and flags fall back to 0 or false when their key is absent from the JSON,
     * so a missing quantity reads the same as a zero quantity.
     */
    @SerializedName("remaining_qty")
    private int remainingQuantity;
    @SerializedName("remaining_qty_alert")
    private int remainingQuantityAlert;
    @SerializedName("remaining_qty_not_limited")
    private boolean remainingQuantityNotLimited;
    @SerializedName("pieces_in_pack")
    private int quantityInPack;
    /**
     * Boxed Long, unlike the int and long fields, so an absent added_widget_id stays null instead
     * of becoming 0. The same holds for categoryId and gadgetParentId.
     */
    @SerializedName("added_widget_id")
    private Long addedWidgetId;
    @SerializedName("priced_sizes")
    private RealmList<PricedSize> pricedSizes;
    @SerializedName("subproducts")
    private RealmList<Subproduct> subproducts;
    @SerializedName("initial_price")
    private float initialPrice;
    private int discount;
    @SerializedName("disable_invoice_discount")
    private boolean disabledInvoiceDiscount;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("products_count")
    private int productsCount;
    @SerializedName("items_count")
    private int itemsCount;
    @SerializedName("category_id")
    private Long categoryId;
    @SerializedName("parent_id")
    private Long gadgetParentId;
    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName("deleted_at")
    private String deletedAt;

    /**
     * Java field names for Realm queries. Realm matches these declared field names, not JSON keys,
     * though here the two happen to be the same.
     */
    public static final String FIELD_NAME = "name";
    public static final String FIELD_SUBTITLE = "subtitle";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_BARCODE1 = "barcode1";
    public static final String FIELD_BARCODE2 = "barcode2";

    /**
     * Deletes the photo and every Subproduct and PricedSize row in its lists, but not this item
     * itself. Must run inside a write transaction, and nothing here recurses into the deleted
     * rows.
     */
    public void deleteCascade() {
        RealmUtils.deleteNotNull(photo);

        subproducts.deleteAllFromRealm();
        pricedSizes.deleteAllFromRealm();
    }

    public Status getStatus() {
        return status;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Photo getPhoto() {
        return photo;
    }

    /**
     * Null-safe shortcut to the photo's original string: returns null when no photo is attached.
     */
    public String getOriginalPhoto() {
        return photo == null ? null : photo.getOriginal();
    }

    public String getVendor() {
        return vendor;
    }

    public float getPrice() {
        return price;
    }

    public String getBarcode1() {
        return barcode1;
    }

    public String getBarcode2() {
        return barcode2;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public boolean isDisabledInvoiceDiscount() {
        return disabledInvoiceDiscount;
    }

    public RealmList<PricedSize> getPricedSizes() {
        return pricedSizes;
    }

    public RealmList<Subproduct> getSubproducts() {
        return subproducts;
    }

    public int getRemainingQuantity() {
        return remainingQuantity;
    }

    public int getRemainingQuantityAlert() {
        return remainingQuantityAlert;
    }

    public boolean isRemainingQuantityNotLimited() {
        return remainingQuantityNotLimited;
    }

    public int getQuantityInPack() {
        return quantityInPack;
    }

    public float getInitialPrice() {
        return initialPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public int getProductsCount() {
        return productsCount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getAddedWidgetId() {
        return addedWidgetId;
    }

    public Long getGadgetParentId() {
        return gadgetParentId;
    }

    public Long getCategoryId() {
        return categoryId;
    }
}
