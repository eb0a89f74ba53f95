package com.lannoren.appmakerstorenative.utils;

import com.lannoren.appmakerstorenative.GadgetKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The gadget keys this build has no screen for. Every other key (events, take_away, promo, ...)
 * is included.
 */
public final class NotIncludedGadget {

    private static final Set<String> NOT_INCLUDED = new HashSet<>(Arrays.asList(
            GadgetKey.BOOKING,
            GadgetKey.ABOUT_US,
            GadgetKey.STAMP,
            GadgetKey.BLOG,
            GadgetKey.EMAIL,
            GadgetKey.FB_LIKE,
            GadgetKey.YOU_TUBE));

    private NotIncludedGadget() {
    }

    public static boolean isNotIncluded(String gadgetKey) {
        return NOT_INCLUDED.contains(gadgetKey);
    }
}
