package com.lannoren.appmakerstorenative.gadgets.take_away;

/**
 * The last step of an order. The caller sets the order's arguments.
 */
public class TakeAwayFinishFragment extends TakeAwayBaseFragment {

    public static TakeAwayFinishFragment newInstance() {
        return new TakeAwayFinishFragment();
    }
}
