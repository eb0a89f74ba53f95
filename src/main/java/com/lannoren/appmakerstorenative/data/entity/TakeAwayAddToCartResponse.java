package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The outcome of a fast add or remove. 0 added means the product is not available.
 */
public class TakeAwayAddToCartResponse {

    @SerializedName("items_added")
    public int itemsAdded;
    @SerializedName("items_removed")
    public int itemsRemoved;
}
