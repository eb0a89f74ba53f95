package com.lannoren.appmakerstorenative.data.entity;

import java.util.Map;

/**
 * The products in this install's cart for a promo gadget: product id to the count in the cart.
 */
public class PromoCarts {

    public Map<Long, Integer> products;
}
