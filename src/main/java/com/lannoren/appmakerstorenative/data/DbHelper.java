/*
 * Builds the local SQLite schema on the first open of app_data.db. onCreate creates the
 * placeholder tables listed in PLAIN_TABLES first, then the tables with real columns, then the
 * views. The views come last because each one selects from tables that must already exist. With
 * the version fixed at 1, onUpgrade is never called.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind AppProvider: every table and view it names. Tables that no screen of this
 * build reads or writes hold only _id and gadget_id.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * The file sits in the app's database directory; renaming it would open a new, empty database.
     */
    private static final String DB_NAME = "app_data.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate,
     * so any new table would have to be created there.
     */
    private static final int DB_VERSION = 1;

    /**
     * Each name becomes a table with only _id and gadget_id. The names are concatenated straight
     * into SQL, so they must be valid identifiers, and a duplicate name would make CREATE TABLE
     * fail.
     */
    private static final String[] PLAIN_TABLES = {
            "contacts_and_socials", "tags", "about_us_item", "about_us_locations", "qr_code_item",
            "gadget_item_you_tube", "youtube_channel", "youtube_channel_video", "news_gadget_item",
            "radio_item", "gotoweb_item", "employees_item", "goods_item", "blog_item", "twitter_item",
            "information_item", "photo_item", "flickr_item", "facebook_item", "form_editor_item",
            "form_editor_select_options", "links_item", "podcasts_item", "booking_item",
            "take_away_item", "take_away_item_price", "take_away_item_subproduct",
            "take_away_item_cart", "countries_list", "forecast_item", "stamp_item", "poi_item",
            "poi_stored_geofece", "app_content", "form_editor_conditional_logic", "flickr_data_items",
            "form_editor_keep_after_submit", "news_items", "stamp_history_items", "twitter_users"
    };

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : PLAIN_TABLES) {
            // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without _id gets the
            // next id automatically.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, gadget_id INTEGER)");
        }
        // The column names match the keys LoginUser.toValues writes. female holds 1, 0 or NULL,
        // and birth holds epoch milliseconds.
        db.execSQL("CREATE TABLE login_user (_id INTEGER PRIMARY KEY, token TEXT, user_id INTEGER,"
                + " login TEXT, email TEXT, name TEXT, last_name TEXT, phone TEXT, contact_email TEXT,"
                + " birth INTEGER, female INTEGER, zip TEXT, country TEXT, country_id TEXT, city TEXT,"
                + " address TEXT, avatar_original TEXT, locations_count INTEGER)");
        // SQLite has no boolean type, so is_sub is stored as an integer.
        db.execSQL("CREATE TABLE gadget (_id INTEGER PRIMARY KEY, key TEXT, title TEXT, is_sub INTEGER,"
                + " available_points REAL, discounts TEXT)");
        // parent_id points to another row's _id in this table. KeyValueSaveable.Result reads the
        // rows in _id order and only attaches a child to a parent it has already seen, so each
        // parent needs a lower _id than its children.
        db.execSQL("CREATE TABLE key_value_saveable (_id INTEGER PRIMARY KEY, gadget_id INTEGER,"
                + " parent_id INTEGER, key TEXT, value TEXT)");
        db.execSQL("CREATE TABLE events_gadget_item (_id INTEGER PRIMARY KEY, gadget_id INTEGER,"
                + " title TEXT, description TEXT, date TEXT)");
        // gadget_id is the parent gadget, sub_gadget_id is the child, and position orders the
        // children.
        db.execSQL("CREATE TABLE sub_gadget (_id INTEGER PRIMARY KEY, gadget_id INTEGER,"
                + " sub_gadget_id INTEGER, position INTEGER)");

        // subgadget_with_gadget gives each sub-gadget row its gadget's key and title; gadget_id
        // is the parent gadget.
        db.execSQL("CREATE VIEW subgadget_with_gadget AS SELECT sub_gadget._id AS _id,"
                + " sub_gadget.gadget_id AS gadget_id, sub_gadget.sub_gadget_id AS sub_gadget_id,"
                + " sub_gadget.position AS position, gadget.key AS key, gadget.title AS title"
                + " FROM sub_gadget JOIN gadget ON gadget._id = sub_gadget.sub_gadget_id");
        // Each of these views selects every column of one table unchanged, giving the provider
        // another name for the same rows.
        db.execSQL("CREATE VIEW take_away_price_view AS SELECT * FROM take_away_item_price");
        db.execSQL("CREATE VIEW take_away_subproduct_view AS SELECT * FROM take_away_item_subproduct");
        db.execSQL("CREATE VIEW about_us_location_by_gadget_id AS SELECT * FROM about_us_locations");
        db.execSQL("CREATE VIEW about_us_contacts_and_socials_by_gadget_id AS SELECT * FROM contacts_and_socials");
        db.execSQL("CREATE VIEW information_with_tags_view AS SELECT * FROM information_item");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate.
    }
}
