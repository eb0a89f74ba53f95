package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Whether the user has seen an event. One per event id, kept across content refreshes.
 */
public class EventStatus extends RealmObject {

    @PrimaryKey
    private long id;
    private long gadgetId;
    private boolean isNew;

    public EventStatus() {
    }

    /**
     * A status for an event not seen yet.
     */
    public EventStatus(long eventId, long gadgetId) {
        this.id = eventId;
        this.gadgetId = gadgetId;
        this.isNew = true;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
