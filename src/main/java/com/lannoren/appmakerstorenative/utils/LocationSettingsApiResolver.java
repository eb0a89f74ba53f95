package com.lannoren.appmakerstorenative.utils;

import android.content.Intent;

/**
 * Resolves a location-settings prompt that the user answers in another activity. The host hands
 * it every activity result.
 */
public abstract class LocationSettingsApiResolver {

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
