/*
 * onCreate reads both ids and updates Realm before any view exists, so the event counts as seen
 * even if its view is never built. onCreateView then queries events_gadget_item by _id through the
 * content provider for the title, date and description. Two stores are involved: Realm holds
 * EventStatus flags and the gadget's count, and the provider holds the event text.
 */
package com.lannoren.appmakerstorenative.gadgets.events;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.realm.EventStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import io.realm.Realm;

/**
 * The detail of one event: the gadget id and, as parent id, the event id come in the arguments.
 * Shows the stored event and marks it as seen, which lowers its gadget's count of new events.
 */
public class EventsDetailFragment extends BaseAppFragment {

    private long mGadgetId;
    /**
     * Used both as the Realm EventStatus id and as the provider row's _id.
     */
    private long mEventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GadgetParamBundle paramBundle = new GadgetParamBundle(getArguments());
        mGadgetId = paramBundle.getGadgetId();
        // The parent id slot carries the event id.
        mEventId = paramBundle.getParentId();
        // Runs on every onCreate, including recreation. Clearing a flag that is already cleared
        // recomputes the same count.
        markAsSeen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_detail, container, false);
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUri("events_gadget_item"),
                new String[]{"title", "date", "description"}, "_id=?", new String[]{String.valueOf(mEventId)}, null);
        if (cursor != null) {
            // With no matching row, the three text views keep their layout contents.
            if (cursor.moveToFirst()) {
                ((TextView) view.findViewById(R.id.tvTitle)).setText(cursor.getString(0));
                ((TextView) view.findViewById(R.id.tvDate)).setText(cursor.getString(1));
                ((TextView) view.findViewById(R.id.tvDescription)).setText(cursor.getString(2));
            }
            cursor.close();
        }
        return view;
    }

    /**
     * Clears the event's isNew flag and counts the gadget's new events again, as the content
     * save does.
     */
    private void markAsSeen() {
        // executeTransaction commits the flag change and the new count together.
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                EventStatus eventStatus = realm.where(EventStatus.class).equalTo("id", mEventId).findFirst();
                // A missing status is skipped, but the gadget's count is still recomputed.
                if (eventStatus != null) {
                    eventStatus.setNew(false);
                }
                RealmGadget gadget = realm.where(RealmGadget.class).equalTo("id", mGadgetId).findFirst();
                if (gadget != null) {
                    // The count is recomputed from all of this gadget's EventStatus objects still
                    // marked new, not decremented. For example, with 3 new events including this
                    // one, the result is 2, and reopening the same event leaves it at 2.
                    gadget.setEventsCount(realm.where(EventStatus.class)
                            .equalTo("gadgetId", mGadgetId)
                            .equalTo("isNew", true)
                            .count());
                }
            }
        });
    }
}
