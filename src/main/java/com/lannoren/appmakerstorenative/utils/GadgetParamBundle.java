package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;

/**
 * Typed access to the gadget id, parent id and "calling from root" flag in fragment arguments.
 */
public class GadgetParamBundle {

    private static final String GADGET_ID = "gadget_id";
    private static final String PARENT_ID = "parent_id";
    private static final String CALLING_FROM_ROOT = "calling_from_root";

    private final Bundle mBundle;

    public GadgetParamBundle() {
        mBundle = new Bundle();
    }

    /**
     * Copies the given bundle (which may be null), so writes through getBundle() leave the
     * caller's own arguments untouched.
     */
    public GadgetParamBundle(Bundle bundle) {
        mBundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public void setGadgetId(long gadgetId) {
        mBundle.putLong(GADGET_ID, gadgetId);
    }

    public long getGadgetId() {
        return mBundle.getLong(GADGET_ID);
    }

    public void setParentId(long parentId) {
        mBundle.putLong(PARENT_ID, parentId);
    }

    public long getParentId() {
        return mBundle.getLong(PARENT_ID);
    }

    public boolean isCallingFromRoot() {
        return mBundle.getBoolean(CALLING_FROM_ROOT);
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
