package com.lannoren.appmakerstorenative.data.entity;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;

/**
 * Prepares the conditional logic of form editor gadgets before the content is stored. No screen of
 * this build reads those values, so there is nothing to prepare and the content is stored as
 * received.
 */
public final class ConditionalLogicFormEditor {

    private ConditionalLogicFormEditor() {
    }

    public static void toValues(Context context, AppContent appContent) {
    }

    public static void toValues(Context context, DataStore.Gadget gadget) {
    }
}
