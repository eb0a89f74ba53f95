package com.lannoren.appmakerstorenative.data.entity;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * The app content response. The raw JSON is kept as received and read two ways, each parsed once
 * on first use: the plain gadgets (for the provider) and the RealmAppContent (for Realm). Both
 * getters return the same instance on every call.
 */
@JsonAdapter(AppContent.Adapter.class)
public class AppContent {

    private static final Gson GSON = new Gson();

    private final JsonObject mJson;
    private List<DataStore.Gadget> mGadgets;
    private RealmAppContent mRealmAppContent;

    private AppContent(JsonObject json) {
        mJson = json;
    }

    /**
     * The gadgets, or null when the response has none.
     */
    public synchronized List<DataStore.Gadget> getGadgets() {
        if (mGadgets == null && mJson.has("gadgets")) {
            mGadgets = GSON.fromJson(mJson.get("gadgets"), new TypeToken<List<DataStore.Gadget>>() {}.getType());
        }
        return mGadgets;
    }

    public synchronized RealmAppContent getRealmAppContent() {
        if (mRealmAppContent == null) {
            mRealmAppContent = GSON.fromJson(mJson, RealmAppContent.class);
        }
        return mRealmAppContent;
    }

    /**
     * Reads and writes the raw JSON object, so the spice cache stores the response unchanged.
     */
    static class Adapter extends TypeAdapter<AppContent> {

        @Override
        public void write(JsonWriter out, AppContent value) throws IOException {
            GSON.toJson(value.mJson, out);
        }

        @Override
        public AppContent read(JsonReader in) throws IOException {
            return new AppContent(GSON.getAdapter(JsonElement.class).read(in).getAsJsonObject());
        }
    }
}
