package com.lannoren.appmakerstorenative.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {

    @Test
    public void loginUserRowIsInsertedQueriedUpdatedAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("token", "t1");
        values.put("login", "anna");
        Uri row = resolver.insert(AppProvider.contentUri("login_user"), values);
        long id = Long.parseLong(row.getLastPathSegment());

        values.put("token", "t2");
        assertEquals(1, resolver.update(AppProvider.contentUri("login_user"), values, "_id = ?",
                new String[]{String.valueOf(id)}));
        Cursor cursor = resolver.query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("t2", cursor.getString(cursor.getColumnIndex("token")));
        assertEquals("anna", cursor.getString(cursor.getColumnIndex("login")));
        cursor.close();

        assertEquals(1, resolver.delete(AppProvider.contentUri("login_user"), null, null));
        cursor = resolver.query(AppProvider.contentUri("login_user"), null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
