package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The order update sent before the finish screen: delivery, discount, the customer's text, the
 * quantities by item id and the custom order field values by field id.
 */
public class TakeAwayUpdateCartEntity {

    @SerializedName("api_session_token")
    public String apiSessionToken;
    public Cart cart = new Cart();

    public static class Cart {
        @SerializedName("delivery_type")
        public String deliveryType;
        @SerializedName("delivery_location")
        public DeliveryLocation deliveryLocation;
        @SerializedName("discount_id")
        public long discountId;
        @SerializedName("from_user")
        public String fromUser;
        public Quantities quantities = new Quantities();
        @SerializedName("custom_fields")
        public Map<Integer, String> customFields = new HashMap<>();
    }

    /**
     * Quantities keyed by item id: lines with a size, lines without, and sub-products.
     */
    public static class Quantities {
        public Map<String, Integer> sizes;
        public Map<String, Integer> products;
        @SerializedName("sub_products")
        public Map<String, Integer> subProducts;
    }
}
