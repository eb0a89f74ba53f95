package com.lannoren.appmakerstorenative.fragments;

import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;

/**
 * Implemented by hosts that switch to another gadget and forward activity results to a
 * location-settings resolver.
 */
public interface OnGadgetFragmentInteractionListener {

    void onNewGadgetSelected(String gadgetKey, long gadgetId);

    void onLocationSettingsResolverSet(LocationSettingsApiResolver resolver);
}
