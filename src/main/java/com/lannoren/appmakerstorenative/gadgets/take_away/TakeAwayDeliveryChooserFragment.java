package com.lannoren.appmakerstorenative.gadgets.take_away;

/**
 * Lets the user choose pick-up or delivery for the order. Opened by name in GadgetActivity for a
 * result, with the order's arguments.
 */
public class TakeAwayDeliveryChooserFragment extends TakeAwayBaseFragment {
}
