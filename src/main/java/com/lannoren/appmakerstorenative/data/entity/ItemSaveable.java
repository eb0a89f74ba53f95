package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;

/**
 * A gadget item that can be written as a provider row.
 */
public abstract class ItemSaveable {

    /**
     * The row values of this item for the gadget with the given id.
     */
    public abstract ContentValues toValues(long gadgetId);
}
