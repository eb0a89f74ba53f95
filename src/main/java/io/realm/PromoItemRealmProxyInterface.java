/*
 * Declares the accessor contract for a promo item record: each stored field has a realmGet$ and a
 * realmSet$ method of matching type, which a Realm proxy implements to read and write the value.
 * Plain scalar fields use Java primitives and optional ones boxed types. A single related object
 * is a plain model reference, and a to-many relation is a RealmList.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.PricedSize;
import com.lannoren.appmakerstorenative.data.realm.Status;
import com.lannoren.appmakerstorenative.data.realm.Subproduct;

public interface PromoItemRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$subtitle();
    public void realmSet$subtitle(String value);
    public String realmGet$vendor();
    public void realmSet$vendor(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public float realmGet$price();
    public void realmSet$price(float value);
    public float realmGet$initialPrice();
    public void realmSet$initialPrice(float value);
    /**
     * The category id is a boxed Long rather than a long, so it can be null, and callers that
     * unbox the result must check for null first.
     */
    public Long realmGet$categoryId();
    public void realmSet$categoryId(Long value);
    public String realmGet$categoryName();
    public void realmSet$categoryName(String value);
    public Photo realmGet$photo();
    public void realmSet$photo(Photo value);
    /**
     * A RealmList models a to-many link, so one item can reference any number of PricedSize
     * records.
     */
    public RealmList<PricedSize> realmGet$pricedSizes();
    public void realmSet$pricedSizes(RealmList<PricedSize> value);
    public Status realmGet$status();
    public void realmSet$status(Status value);
    public String realmGet$barcode1();
    public void realmSet$barcode1(String value);
    public String realmGet$barcode2();
    public void realmSet$barcode2(String value);
    public int realmGet$discount();
    public void realmSet$discount(int value);
    public int realmGet$remainingQuantity();
    public void realmSet$remainingQuantity(int value);
    public int realmGet$remainingQuantityAlert();
    public void realmSet$remainingQuantityAlert(int value);
    public boolean realmGet$remainingQuantityNotLimited();
    public void realmSet$remainingQuantityNotLimited(boolean value);
    public int realmGet$quantityInPack();
    public void realmSet$quantityInPack(int value);
    /**
     * deletedAt is typed as a String, not as a numeric time like RealmBlogItem's createdAt.
     */
    public String realmGet$deletedAt();
    public void realmSet$deletedAt(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public boolean realmGet$disabledInvoiceDiscount();
    public void realmSet$disabledInvoiceDiscount(boolean value);
    public int realmGet$itemsCount();
    public void realmSet$itemsCount(int value);
    public int realmGet$productsCount();
    public void realmSet$productsCount(int value);
    public RealmList<Subproduct> realmGet$subproducts();
    public void realmSet$subproducts(RealmList<Subproduct> value);
    /**
     * The widget id and the gadget parent id are both boxed Long and may be null, unlike the
     * primitive id, which always holds a value.
     */
    public Long realmGet$addedWidgetId();
    public void realmSet$addedWidgetId(Long value);
    public Long realmGet$gadgetParentId();
    public void realmSet$gadgetParentId(Long value);
}
