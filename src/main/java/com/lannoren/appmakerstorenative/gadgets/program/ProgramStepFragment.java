package com.lannoren.appmakerstorenative.gadgets.program;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * A step of a gadget's program: the gadget id and "calendar_data_arg" come in the arguments.
 */
public class ProgramStepFragment extends Fragment {

    private static final String CALENDAR_DATA_ARG = "calendar_data_arg";

    private long mGadgetId;
    private long mCalendarDataId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGadgetId = new GadgetParamBundle(getArguments()).getGadgetId();
        mCalendarDataId = getArguments().getLong(CALENDAR_DATA_ARG);
    }
}
