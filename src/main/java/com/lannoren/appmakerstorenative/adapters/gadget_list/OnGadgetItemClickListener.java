package com.lannoren.appmakerstorenative.adapters.gadget_list;

import com.lannoren.appmakerstorenative.data.realm.RealmGadget;

/**
 * A gadget row was tapped.
 */
public interface OnGadgetItemClickListener {

    void onGadgetClicked(RealmGadget gadget);
}
