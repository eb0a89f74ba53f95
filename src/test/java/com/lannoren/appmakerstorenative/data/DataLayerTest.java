/*
 * Checks the content-provider data layer on Robolectric's in-memory database, with every call
 * going through the application's shared ContentResolver. The first test turns a gadget parsed
 * from JSON into provider operations with ContentSaveableSaver, applies them as a batch, then
 * reads the settings back as a key-value tree through the Loader and Result. The second test
 * covers the provider's URI forms: bulk-insert conflict modes, change notification, queries
 * narrowed by id, selection or limit, and rollback of a batch that fails. The helpers row and keys
 * build rows and read them back ordered by _id.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.lannoren.appmakerstorenative.data.DataStore.KeyValueSaveable;
import com.lannoren.appmakerstorenative.data.network.util.ContentSaveableSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void settingsTreeReadsBackAsTheScreensReadIt() throws Exception {
        // The settings mix plain values, a nested object holding an array and an array of objects,
        // so the saved tree has rows at several depths.
        DataStore.Gadget gadget = new Gson().fromJson("{id: 10, settings: {privacy_policy: true, tax_percent: 20,"
                + " obligatory_fields: {order: ['delivery_type', 'text']}, custom_location_fields: [{title: 'Floor'}]}}",
                DataStore.Gadget.class);
        // The same gadget is saved twice, and the count of 9 below still holds. That is one row
        // per settings node (privacy_policy, tax_percent, obligatory_fields, order, its two
        // strings, custom_location_fields, its object and title), so a repeated save must not add
        // rows.
        for (int i = 0; i < 2; i++) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            new ContentSaveableSaver().saveItemToOperations(gadget, operations);
            mResolver.applyBatch(AppProvider.AUTHORITY, operations);
        }
        // loadInBackground is called directly, so the query runs synchronously on the test thread
        // for gadget id 10.
        Cursor cursor = new KeyValueSaveable.Loader(RuntimeEnvironment.getApplication(), 10).loadInBackground();
        assertEquals(9, cursor.getCount());
        KeyValueSaveable.Result settings = new KeyValueSaveable.Result(cursor);
        assertTrue(settings.get("privacy_policy").getAsBoolean());
        assertEquals(Integer.valueOf(20), settings.get("tax_percent").getAsInteger());
        // Nested values are reached through getAsChildrenObject and getAsChildrenArray; index 1 of
        // order is 'text'.
        assertEquals("text", settings.get("obligatory_fields").getAsChildrenObject().get("order")
                .getAsChildrenArray().get(1).getAsString());
        assertEquals("Floor", settings.get("custom_location_fields").getAsChildrenArray().get(0)
                .getAsChildrenObject().get("title").getAsString());
    }

    @Test
    public void providerUrisAndBatches() throws Exception {
        Uri insertOnly = AppProvider.contentUriBulkInsertNoNotify("gadget", AppProvider.BulkInsertConflictMode.INSERT);
        // Ids 1, 2 and 3 are all new, so all 3 rows are inserted.
        assertEquals(3, mResolver.bulkInsert(insertOnly, new ContentValues[]{row(1, "a"), row(2, "a"), row(3, "b")}));
        // INSERT skips a taken id; REPLACE (the default) overwrites it and notifies.
        assertEquals(0, mResolver.bulkInsert(insertOnly, new ContentValues[]{row(3, "c")}));
        // The notified list is still empty after these inserts because the URI was built with
        // NoNotify.
        assertTrue(shadowOf(mResolver).getNotifiedUris().isEmpty());
        Uri gadgets = AppProvider.contentUri("gadget");
        // Id 3 already holds key 'b'; this URI uses the default mode, so 'd' replaces it and
        // exactly one notification is sent.
        assertEquals(1, mResolver.bulkInsert(gadgets, new ContentValues[]{row(3, "d")}));
        assertEquals(1, shadowOf(mResolver).getNotifiedUris().size());

        // Appending id 3 narrows the query to that row, and the selection filters further: 'd'
        // matches, 'a' returns nothing.
        Uri item = AppProvider.getUriBuilder().append("gadget").append(3).noNotify().limit(1).build();
        assertEquals("[d]", keys(item, "key = ?", "d"));
        assertEquals("[]", keys(item, "key = ?", "a"));
        // With rows sorted by _id, a limit of 2 gives rows 1 and 2, whose keys are both 'a'.
        assertEquals("[a, a]", keys(AppProvider.contentUriWithLimit("gadget", 2), null));

        // A failing operation undoes the whole batch.
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newDelete(gadgets).build());
        // The unknown table 'none' makes the second delete throw IllegalArgumentException, which
        // is caught and ignored here.
        batch.add(ContentProviderOperation.newDelete(AppProvider.contentUri("none")).build());
        try {
            mResolver.applyBatch(AppProvider.AUTHORITY, batch);
        } catch (IllegalArgumentException expected) {
        }
        // All three rows are still there, so the first delete in the failed batch did not stay
        // applied.
        assertEquals("[a, a, d]", keys(gadgets, null));
    }

    private static ContentValues row(long id, String key) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("key", key);
        return values;
    }

    /**
     * Sorts by _id so the result string is stable, for example "[a, a, d]", and closes the cursor
     * before returning.
     */
    private String keys(Uri uri, String selection, String... args) {
        Cursor cursor = mResolver.query(uri, null, selection, args, "_id");
        List<String> keys = new ArrayList<>();
        while (cursor.moveToNext()) {
            keys.add(cursor.getString(cursor.getColumnIndex("key")));
        }
        cursor.close();
        return keys.toString();
    }
}
