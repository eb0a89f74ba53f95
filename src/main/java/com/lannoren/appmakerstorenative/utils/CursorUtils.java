package com.lannoren.appmakerstorenative.utils;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row by name. A column the cursor does not have reads as
 * null (or 0).
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public static float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0f : cursor.getFloat(index);
    }
}
