package com.lannoren.appmakerstorenative.data.entity;

/**
 * An additional order discount of a take-away gadget, in percent. Id 0 means no discount.
 */
public class Discount {

    private long id;
    private String title;
    private float percent;

    public Discount(long id, String title, float percent) {
        this.id = id;
        this.title = title;
        this.percent = percent;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPercent() {
        return percent;
    }
}
