package com.lannoren.appmakerstorenative.gadgets.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * The detail of one event: the gadget id and, as parent id, the event id come in the arguments.
 */
public class EventsDetailFragment extends Fragment {

    private long mGadgetId;
    private long mEventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GadgetParamBundle paramBundle = new GadgetParamBundle(getArguments());
        mGadgetId = paramBundle.getGadgetId();
        mEventId = paramBundle.getParentId();
    }
}
