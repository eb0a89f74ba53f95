/*
 * Models the take-away cart answer as Gson maps it, with nested lines for sub-products. It moves
 * between components by writing the whole object as one JSON string into the parcel and parsing it
 * back. Both directions use the same Gson instance, so the parcel text uses the back end's JSON
 * field names.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.realm.PricedSize;
import com.lannoren.appmakerstorenative.data.realm.PromoItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cart of a take-away gadget with its tax data. It is parcelled as its JSON text.
 */
public class TakeAwayCartItemsResponse implements Parcelable {

    /**
     * One shared instance serves every parcel; Gson is thread-safe, and as a static field it is
     * left out of the JSON.
     */
    private static final Gson GSON = new Gson();

    public List<Item> items;
    @SerializedName("tax_percent")
    public float taxPercent;
    @SerializedName("tax_is_included")
    public boolean taxIsIncluded;
    @SerializedName("tax_title")
    public String taxTitle;

    /**
     * One cart line. Sub-products are lines of their own, held by their parent line.
     */
    public static class Item {
        @SerializedName("item_id")
        public long itemId;
        public PromoItem product;
        public PricedSize size;
        public float price;
        @SerializedName("initial_price")
        public float initialPrice;
        public int quantity;
        @SerializedName("sub_products")
        public List<Item> subProducts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<TakeAwayCartItemsResponse> CREATOR = new Creator<TakeAwayCartItemsResponse>() {
        @Override
        public TakeAwayCartItemsResponse createFromParcel(Parcel source) {
            // Nested items and sub-products are rebuilt through the same reflection mapping that
            // reads the network answer.
            return GSON.fromJson(source.readString(), TakeAwayCartItemsResponse.class);
        }

        @Override
        public TakeAwayCartItemsResponse[] newArray(int size) {
            return new TakeAwayCartItemsResponse[size];
        }
    };
}
