package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;

/**
 * A gadget item as the content sends it, e.g. an event. Stored in events_gadget_item under its
 * own id.
 */
public class Item extends ItemSaveable {

    private long id;
    private String title;
    private String description;
    private String date;

    public long getId() {
        return id;
    }

    @Override
    public ContentValues toValues(long gadgetId) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("gadget_id", gadgetId);
        values.put("title", title);
        values.put("description", description);
        values.put("date", date);
        return values;
    }
}
