package com.lannoren.appmakerstorenative.fragments;

import android.support.v4.app.Fragment;

/**
 * The sub-gadget area below the main gadget. It gets the gadget's arguments; no sub-gadget data
 * is stored yet, so it shows nothing.
 */
public class SubGadgetFragment extends Fragment {
}
