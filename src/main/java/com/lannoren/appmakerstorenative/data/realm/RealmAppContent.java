/*
 * Realm model of the app content, filled from JSON through the SerializedName keys. deleteCascade
 * removes the object graph children first, because deleting this object alone would leave its
 * gadgets and background image stored in Realm.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The stored app content: the gadgets and the app's look.
 */
public class RealmAppContent extends RealmObject {

    private RealmList<RealmGadget> gadgets;
    @SerializedName("is_light")
    private boolean isLight;
    /**
     * #RRGGBB.
     */
    @SerializedName("main_background_color")
    private String mainBackgroundColor;
    @SerializedName("background_color")
    private String backgroundColor;
    /**
     * From 0 to 1.
     */
    @SerializedName("background_opacity")
    private float backgroundOpacity;
    @SerializedName("background_image")
    private Photo backgroundImage;

    /**
     * Deletes the gadgets with what they own, the background image, then this content itself.
     */
    public void deleteCascade() {
        // Each gadget first deletes what it owns, while the list still holds it.
        for (RealmGadget gadget : gadgets) {
            gadget.deleteCascade();
        }
        // Only then are the gadget objects themselves removed, which also empties the list.
        gadgets.deleteAllFromRealm();
        RealmUtils.deleteNotNull(backgroundImage);
        // This comes last because the fields above are read from this object, and they can no
        // longer be read once it is deleted.
        deleteFromRealm();
    }

    public RealmList<RealmGadget> getGadgets() {
        return gadgets;
    }

    public boolean isLight() {
        return isLight;
    }

    public String getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public Photo getBackgroundImage() {
        return backgroundImage;
    }
}
