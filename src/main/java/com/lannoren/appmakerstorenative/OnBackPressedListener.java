package com.lannoren.appmakerstorenative;

/**
 * Implemented by fragments that handle Back themselves.
 */
public interface OnBackPressedListener {

    /**
     * Returns true when Back was handled; otherwise the host pops the fragment's child back stack.
     */
    boolean onBackPressed();
}
