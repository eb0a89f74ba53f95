package com.lannoren.appmakerstorenative.data.network.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the provider operations that store gadgets: a gadget row (_id = gadget id), the
 * gadget's settings as a tree of key_value_saveable rows, the items of an events gadget in
 * events_gadget_item, and its sub-gadget ids in sub_gadget. The rows written before are deleted
 * first: all of them for a whole content, or those of the one gadget.
 */
public class ContentSaveableSaver {

    private static final String[] GADGET_TABLES = {"gadget", "key_value_saveable", "events_gadget_item", "sub_gadget"};

    /**
     * 0 when the gadget's own id is used.
     */
    private final long mGadgetId;

    public ContentSaveableSaver() {
        this(0L);
    }

    /**
     * Stores a single gadget under the given id.
     */
    public ContentSaveableSaver(long gadgetId) {
        mGadgetId = gadgetId;
    }

    public void saveItemToOperations(AppContent appContent, ArrayList<ContentProviderOperation> operations) {
        for (String table : GADGET_TABLES) {
            operations.add(ContentProviderOperation.newDelete(AppProvider.contentUri(table)).build());
        }
        List<DataStore.Gadget> gadgets = appContent.getGadgets();
        if (gadgets != null) {
            for (DataStore.Gadget gadget : gadgets) {
                addGadget(gadget, gadget.getId(), operations);
            }
        }
    }

    public void saveItemToOperations(DataStore.Gadget gadget, ArrayList<ContentProviderOperation> operations) {
        long gadgetId = mGadgetId != 0L ? mGadgetId : gadget.getId();
        String[] args = {String.valueOf(gadgetId)};
        for (String table : GADGET_TABLES) {
            String idColumn = "gadget".equals(table) ? "_id" : "gadget_id";
            operations.add(ContentProviderOperation.newDelete(AppProvider.contentUri(table))
                    .withSelection(idColumn + "=?", args).build());
        }
        addGadget(gadget, gadgetId, operations);
    }

    private void addGadget(DataStore.Gadget gadget, long gadgetId, ArrayList<ContentProviderOperation> operations) {
        ContentValues values = new ContentValues();
        values.put("_id", gadgetId);
        values.put("key", gadget.getKey());
        values.put("title", gadget.getTitle());
        values.put("is_sub", gadget.isSub() ? 1 : 0);
        values.put("available_points", gadget.getAvailablePoints());
        values.put("discounts", gadget.getDiscounts() != null ? gadget.getDiscounts().toString() : null);
        operations.add(ContentProviderOperation.newInsert(AppProvider.contentUri("gadget")).withValues(values).build());

        JsonObject settings = gadget.getSettings();
        if (settings != null) {
            for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
                addSetting(gadgetId, entry.getKey(), entry.getValue(), -1, operations);
            }
        }
        if ("events".equals(gadget.getKey())) {
            for (ItemSaveable item : gadget.getItems()) {
                operations.add(ContentProviderOperation.newInsert(AppProvider.contentUri("events_gadget_item"))
                        .withValues(item.toValues(gadgetId)).build());
            }
        }
        List<Long> subGadgets = gadget.getSubGadgets();
        if (subGadgets != null) {
            for (int i = 0; i < subGadgets.size(); i++) {
                ContentValues subValues = new ContentValues();
                subValues.put("gadget_id", gadgetId);
                subValues.put("sub_gadget_id", subGadgets.get(i));
                subValues.put("position", i);
                operations.add(ContentProviderOperation.newInsert(AppProvider.contentUri("sub_gadget")).withValues(subValues).build());
            }
        }
    }

    /**
     * Adds one settings node and then its children. A child's parent_id is a back reference to
     * its parent's insert; a top-level node (parentIndex -1) has parent_id 0. Array elements have
     * no key. Primitives keep their JSON text, so "true" and "12" read back as boolean and integer.
     */
    private void addSetting(long gadgetId, String key, JsonElement element, int parentIndex,
                            ArrayList<ContentProviderOperation> operations) {
        Uri uri = AppProvider.contentUri("key_value_saveable");
        ContentValues values = new ContentValues();
        values.put("gadget_id", gadgetId);
        values.put("key", key);
        values.put("value", element.isJsonPrimitive() ? element.getAsString() : null);
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
        if (parentIndex < 0) {
            values.put("parent_id", 0L);
            builder.withValues(values);
        } else {
            builder.withValues(values).withValueBackReference("parent_id", parentIndex);
        }
        int index = operations.size();
        operations.add(builder.build());
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                addSetting(gadgetId, entry.getKey(), entry.getValue(), index, operations);
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                addSetting(gadgetId, null, child, index, operations);
            }
        }
    }
}
