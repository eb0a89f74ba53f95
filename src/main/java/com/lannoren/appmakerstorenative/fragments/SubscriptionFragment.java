package com.lannoren.appmakerstorenative.fragments;

import android.support.v4.app.Fragment;

/**
 * Headless fragment that MainActivity hands every onActivityResult; it acts on none of them.
 */
public class SubscriptionFragment extends Fragment {
}
