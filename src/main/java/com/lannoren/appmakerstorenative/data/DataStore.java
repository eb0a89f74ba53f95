package com.lannoren.appmakerstorenative.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.CursorLoader;

import com.lannoren.appmakerstorenative.data.entity.Item;
import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.Points;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.realm.RealmList;

/**
 * Plain data types shared by the requests, the provider writes and the screens.
 */
public final class DataStore {

    private DataStore() {
    }

    /**
     * The logged-in user's profile as the back end sends it. The login token is also kept in
     * memory, mirrored from login_user.token.
     */
    public static class LoginUser {

        public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        /**
         * Default SharedPreferences key of the session token AppCredentialsRequest stores.
         */
        public static final String PREF_SESSION_TOKEN = "api_session_token";

        private static volatile String sToken;

        private long id;
        private String token;
        private String login;
        private String email;
        private String name;
        @SerializedName("last_name")
        private String lastName;
        private String phone;
        @SerializedName("contact_email")
        private String contactEmail;
        /**
         * Epoch milliseconds, 0 when unset.
         */
        private long birth;
        /**
         * Boxed so an unknown gender stays null in login_user.
         */
        private Boolean female;
        private String zip;
        private String country;
        @SerializedName("country_id")
        private Long countryId;
        private String city;
        private String address;
        private Photo avatar;
        @SerializedName("locations_count")
        private int locationsCount;
        @SerializedName("custom_fields")
        private RealmList<EndUserCustomField> customFields;
        private RealmList<Points> points;
        @SerializedName("total_points")
        private int totalPoints;

        public static void setToken(String token) {
            sToken = token;
        }

        public static String getToken() {
            return sToken;
        }

        /**
         * The session token the back end gave this install, or null before the first
         * credentials request.
         */
        public static String getSessionToken(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SESSION_TOKEN, null);
        }

        /**
         * The login_user columns of this profile. The token column is written only when the
         * response carries one, so a profile fetch keeps the token stored at login.
         */
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            if (token != null) {
                values.put("token", token);
            }
            values.put("user_id", id);
            values.put("login", login);
            values.put("email", email);
            values.put("name", name);
            values.put("last_name", lastName);
            values.put("phone", phone);
            values.put("contact_email", contactEmail);
            values.put("birth", birth);
            values.put("female", female == null ? null : (female ? 1 : 0));
            values.put("zip", zip);
            values.put("country", country);
            values.put("country_id", countryId);
            values.put("city", city);
            values.put("address", address);
            values.put("avatar_original", avatar != null ? avatar.getOriginal() : null);
            values.put("locations_count", locationsCount);
            return values;
        }

        public long getId() {
            return id;
        }

        public RealmList<EndUserCustomField> getCustomFieldsList() {
            return customFields;
        }

        public RealmList<Points> getPoints() {
            return points;
        }

        public int getTotalPoints() {
            return totalPoints;
        }
    }

    /**
     * One gadget of the content, or the single gadget LannorenApi.getGadget returns. Settings stay
     * raw JSON; ContentSaveableSaver writes them as key_value_saveable rows.
     */
    public static class Gadget {

        private long id;
        private String key;
        private String title;
        @SerializedName("is_sub")
        private boolean isSub;
        private List<Item> items;
        private JsonObject settings;
        private JsonElement discounts;
        @SerializedName("available_points")
        private float availablePoints;
        /**
         * Ids of the gadgets shown as this gadget's sub-gadgets, in order.
         */
        @SerializedName("sub_gadgets")
        private List<Long> subGadgets;

        public long getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSub() {
            return isSub;
        }

        /**
         * A new list on each call; empty when the gadget has no items.
         */
        public List<ItemSaveable> getItems() {
            List<ItemSaveable> itemSaveables = new ArrayList<>();
            if (items != null) {
                itemSaveables.addAll(items);
            }
            return itemSaveables;
        }

        public JsonObject getSettings() {
            return settings;
        }

        public JsonElement getDiscounts() {
            return discounts;
        }

        public float getAvailablePoints() {
            return availablePoints;
        }

        public List<Long> getSubGadgets() {
            return subGadgets;
        }
    }

    /**
     * One node of a gadget's settings JSON, rebuilt from the key_value_saveable rows. A primitive
     * holds its value as text; an object or an array holds its children in stored order.
     */
    public static class KeyValueSaveable {

        private final String mKey;
        private final String mValue;
        private final List<KeyValueSaveable> mChildren = new ArrayList<>();

        private KeyValueSaveable(String key, String value) {
            mKey = key;
            mValue = value;
        }

        public String getAsString() {
            return mValue;
        }

        public boolean getAsBoolean() {
            return Boolean.parseBoolean(mValue);
        }

        public Integer getAsInteger() {
            return mValue == null ? null : Integer.valueOf(mValue);
        }

        public List<KeyValueSaveable> getAsChildrenArray() {
            return mChildren;
        }

        public HashMap<String, KeyValueSaveable> getAsChildrenObject() {
            HashMap<String, KeyValueSaveable> map = new HashMap<>();
            for (KeyValueSaveable child : mChildren) {
                map.put(child.mKey, child);
            }
            return map;
        }

        /**
         * Loads the settings rows of one gadget, parents before children.
         */
        public static class Loader extends CursorLoader {

            public Loader(Context context, long gadgetId) {
                super(context, AppProvider.contentUri("key_value_saveable"), null, "gadget_id=?",
                        new String[]{String.valueOf(gadgetId)}, "_id");
            }
        }

        /**
         * The settings tree of a Loader cursor. get returns a top-level key, or null when absent.
         * The cursor is left open for its loader.
         */
        public static class Result {

            private final HashMap<String, KeyValueSaveable> mRoot = new HashMap<>();

            public Result(Cursor cursor) {
                HashMap<Long, KeyValueSaveable> nodes = new HashMap<>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        KeyValueSaveable node = new KeyValueSaveable(
                                cursor.getString(cursor.getColumnIndex("key")),
                                cursor.getString(cursor.getColumnIndex("value")));
                        nodes.put(cursor.getLong(cursor.getColumnIndex("_id")), node);
                        KeyValueSaveable parent = nodes.get(cursor.getLong(cursor.getColumnIndex("parent_id")));
                        if (parent != null) {
                            parent.mChildren.add(node);
                        } else {
                            mRoot.put(node.mKey, node);
                        }
                    } while (cursor.moveToNext());
                }
            }

            public KeyValueSaveable get(String key) {
                return mRoot.get(key);
            }
        }
    }

    /**
     * The product handed to TakeAwayActivity under "arg_product".
     */
    public static class TakeAwayGadgetItem implements Parcelable {

        private long mId;
        private String mType;
        private String mName;

        public TakeAwayGadgetItem() {
        }

        private TakeAwayGadgetItem(Parcel in) {
            mId = in.readLong();
            mType = in.readString();
            mName = in.readString();
        }

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            mId = id;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mType);
            dest.writeString(mName);
        }

        public static final Creator<TakeAwayGadgetItem> CREATOR = new Creator<TakeAwayGadgetItem>() {
            @Override
            public TakeAwayGadgetItem createFromParcel(Parcel source) {
                return new TakeAwayGadgetItem(source);
            }

            @Override
            public TakeAwayGadgetItem[] newArray(int size) {
                return new TakeAwayGadgetItem[size];
            }
        };
    }
}
