/*
 * Exposes an SQLite database as a content provider. Each call matches its uri against a fixed set
 * of paths, turns the match code into a table or view name, and runs the read or write on the
 * database that DbHelper opens in onCreate. Item uris end in a numeric id that is folded into the
 * selection, while dir uris act on the whole table. Options ride on the uri: UriBuilder writes a
 * no-notify fragment and groupBy, limit, icMode and biMode query parameters, and the provider
 * methods read them back through UriBuilder's static getters. Writes notify observers of the
 * request uri, and query registers each cursor on its own request uri so those notifications reach
 * it.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Default content provider implementation. Supports URIs with regular column
 * value-based row selection, insert conflict mode and content notification
 * disabling for every operation separately and group by clause. Processes batch
 * operations inside transactions.
 */
public class AppProvider extends ContentProvider {

    /**
     * Log tag, used when an icMode value in a uri fails to parse as an integer.
     */
    public static final String TAG = AppProvider.class.getSimpleName();

    /**
     * The matcher below registers every path under this authority only, so a uri with any other
     * authority gets NO_MATCH and every provider method rejects it with IllegalArgumentException.
     */
    public static final String AUTHORITY = "com.example.sampleapp.provider.data";
    /**
     * Root for every uri built by getUriBuilder and the static contentUri helpers; a path such as
     * "tags" is appended to it as a single segment.
     */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Suffix of the shared MIME subtype that getType reports for every dir-type match, whichever
     * table the uri names.
     */
    public static final String SUBTYPE_DIR = ".dir";
    public static final String SUBTYPE_ITEM = ".item";

    /**
     * @deprecated use {@link UriBuilder#QUERY_GROUP_BY}
     */
    @Deprecated
    public final static String QUERY_GROUP_BY = UriBuilder.QUERY_GROUP_BY;
    /**
     * @deprecated use {@link UriBuilder#FRAGMENT_NO_NOTIFY}
     */
    @Deprecated
    public final static String FRAGMENT_NO_NOTIFY = UriBuilder.FRAGMENT_NO_NOTIFY;
    /**
     * @deprecated use {@link UriBuilder#QUERY_LIMIT}
     */
    @Deprecated
    public final static String QUERY_LIMIT = UriBuilder.QUERY_LIMIT;

    /**
     * Chooses how bulkInsert writes each row: INSERT uses a plain insert, REPLACE uses
     * insert-or-replace. The constant names travel in the biMode query parameter through name()
     * and valueOf(), so renaming a constant changes which uris parse.
     */
    public enum BulkInsertConflictMode {
        INSERT,
        REPLACE
    }

    // The low four bits of every match code hold one of the MATCH_TYPE_* values.
    protected static final int MATCH_TYPE_MASK = 0xF;
    /**
     * Example: MATCH_TAG_CONTENT_URI_ITEM is 4113, and 4113 & 0xF = 1, so getType reports it as a
     * single item.
     */
    protected static final int MATCH_TYPE_ITEM = 0x1;
    /**
     * Example: MATCH_TAG_CONTENT_URI is 4130, and 4130 & 0xF = 2, so getType reports it as a
     * directory of rows.
     */
    protected static final int MATCH_TYPE_DIR = 0x2;
    /**
     * Codes whose low bits equal this value take their MIME type from customTypes instead of the
     * shared vnd strings built in getType.
     */
    protected static final int MATCH_TYPE_CUSTOM = 0x3;

    /**
     * Each code appears as a case label in the switch statements below, so all of them must stay
     * distinct or those switches stop compiling. Dir codes here have low bits 2 and their item
     * partners low bits 1, which is all getType looks at.
     */
    protected static final int MATCH_CONTACTSANDSOCIALS_CONTENT_URI = 4098;
    protected static final int MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM = 4113;
    protected static final int MATCH_TAG_CONTENT_URI = 4130;
    protected static final int MATCH_TAG_CONTENT_URI_ITEM = 4145;
    protected static final int MATCH_ABOUTUSGADGETITEM_CONTENT_URI = 4162;
    protected static final int MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM = 4177;
    protected static final int MATCH_LOCATIONS_CONTENT_URI = 4194;
    protected static final int MATCH_LOCATIONS_CONTENT_URI_ITEM = 4209;
    protected static final int MATCH_QRCODEGADGETITEM_CONTENT_URI = 4226;
    protected static final int MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM = 4241;
    protected static final int MATCH_YOUTUBEGADGETITEM_CONTENT_URI = 4258;
    protected static final int MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM = 4273;
    protected static final int MATCH_YOUTUBECHANNEL_CONTENT_URI = 4290;
    protected static final int MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM = 4305;
    protected static final int MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI = 4322;
    protected static final int MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM = 4337;
    protected static final int MATCH_NEWSGADGETITEM_CONTENT_URI = 4354;
    protected static final int MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM = 4369;
    protected static final int MATCH_RADIOGADGETITEM_CONTENT_URI = 4386;
    protected static final int MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM = 4401;
    protected static final int MATCH_GOTOWEBGADGETITEM_CONTENT_URI = 4418;
    protected static final int MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM = 4433;
    protected static final int MATCH_EMPLOYEESGADGETITEM_CONTENT_URI = 4450;
    protected static final int MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM = 4465;
    protected static final int MATCH_GOODSGADGETITEM_CONTENT_URI = 4482;
    protected static final int MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM = 4497;
    protected static final int MATCH_BLOGGADGETITEM_CONTENT_URI = 4514;
    protected static final int MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM = 4529;
    protected static final int MATCH_TWITTERGADGETITEM_CONTENT_URI = 4546;
    protected static final int MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM = 4561;
    protected static final int MATCH_INFORMATIONGADGETITEM_CONTENT_URI = 4578;
    protected static final int MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM = 4593;
    protected static final int MATCH_PHOTOGADGETITEM_CONTENT_URI = 4610;
    protected static final int MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM = 4625;
    protected static final int MATCH_FLICKRGADGETITEM_CONTENT_URI = 4642;
    protected static final int MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM = 4657;
    protected static final int MATCH_FACEBOOKGADGETITEM_CONTENT_URI = 4674;
    protected static final int MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM = 4689;
    protected static final int MATCH_SUBGADGET_CONTENT_URI = 4706;
    protected static final int MATCH_SUBGADGET_CONTENT_URI_ITEM = 4721;
    protected static final int MATCH_GADGET_CONTENT_URI = 4738;
    protected static final int MATCH_GADGET_CONTENT_URI_ITEM = 4753;
    protected static final int MATCH_KEYVALUESAVEABLE_CONTENT_URI = 4770;
    protected static final int MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM = 4785;
    protected static final int MATCH_FORMEDITORGADGETITEM_CONTENT_URI = 4802;
    protected static final int MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM = 4817;
    protected static final int MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI = 4834;
    protected static final int MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM = 4849;
    protected static final int MATCH_EVENTSGADGETITEM_CONTENT_URI = 4866;
    protected static final int MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM = 4881;
    protected static final int MATCH_LINKSGADGETITEM_CONTENT_URI = 4898;
    protected static final int MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM = 4913;
    protected static final int MATCH_PODCASTSGADGETITEM_CONTENT_URI = 4930;
    protected static final int MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM = 4945;
    protected static final int MATCH_BOOKINGGADGETITEM_CONTENT_URI = 4962;
    protected static final int MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM = 4977;
    protected static final int MATCH_TAKEAWAYGADGETITEM_CONTENT_URI = 4994;
    protected static final int MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM = 5009;
    protected static final int MATCH_TAKEAWAYPRICE_CONTENT_URI = 5026;
    protected static final int MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM = 5041;
    protected static final int MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI = 5058;
    protected static final int MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM = 5073;
    protected static final int MATCH_TAKEAWAYCART_CONTENT_URI = 5090;
    protected static final int MATCH_TAKEAWAYCART_CONTENT_URI_ITEM = 5105;
    protected static final int MATCH_COUNTRYRESPONSE_CONTENT_URI = 5122;
    protected static final int MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM = 5137;
    protected static final int MATCH_LOGINUSER_CONTENT_URI = 5154;
    protected static final int MATCH_LOGINUSER_CONTENT_URI_ITEM = 5169;
    protected static final int MATCH_FORECASTGADGETITEM_CONTENT_URI = 5186;
    protected static final int MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM = 5201;
    protected static final int MATCH_STAMPGADGETITEM_CONTENT_URI = 5218;
    protected static final int MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM = 5233;
    protected static final int MATCH_POIGADGETITEM_CONTENT_URI = 5250;
    protected static final int MATCH_POIGADGETITEM_CONTENT_URI_ITEM = 5265;
    protected static final int MATCH_POISTOREDGEOFENCE_CONTENT_URI = 5282;
    protected static final int MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM = 5297;
    protected static final int MATCH_APPCONTENT_CONTENT_URI = 5314;
    protected static final int MATCH_APPCONTENT_CONTENT_URI_ITEM = 5329;
    protected static final int MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI = 5346;
    protected static final int MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM = 5361;
    protected static final int MATCH_FLICKRITEM_URI = 5378;
    protected static final int MATCH_FLICKRITEM_URI_ITEM = 5393;
    protected static final int MATCH_FORMEDITORITEMKEEP_CONTENT_URI = 5410;
    protected static final int MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM = 5425;
    protected static final int MATCH_NEWSITEM_CONTENT_URI = 5442;
    protected static final int MATCH_NEWSITEM_CONTENT_URI_ITEM = 5457;
    protected static final int MATCH_ISSUANCE_CONTENT_URI = 5474;
    protected static final int MATCH_ISSUANCE_CONTENT_URI_ITEM = 5489;
    protected static final int MATCH_TWITTERITEMRESPONSE_CONTENT_URI = 5506;
    protected static final int MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM = 5521;
    /**
     * These six codes have only a dir form and no item partner, and they appear only in query;
     * insert, bulkInsert, update and delete reach their default branch for them and throw. Each
     * still has low bits 2, so getType reports the shared dir type.
     */
    protected static final int MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI = 5538;
    protected static final int MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI = 5554;
    protected static final int MATCH_LOCATIONSFROMGADGETID_CONTENT_URI = 5570;
    protected static final int MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI = 5586;
    protected static final int MATCH_INFORMATIONWITHTAGS_CONTENT_URI = 5602;
    protected static final int MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI = 5618;

    /**
     * Unmatched uris return NO_MATCH, which is -1; in getType, -1 & 0xF = 15 matches none of the
     * type cases, so the uri is rejected there too.
     */
    protected static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Keyed by full match code, not by the masked low bits, and read only by getType for codes
     * whose low bits equal MATCH_TYPE_CUSTOM; a code with no entry yields a null type.
     */
    protected static final SparseArray<String> customTypes = new SparseArray<String>();
    static {
        // Registration runs once, when the class loads. A plain path matches only the bare table
        // uri; it does not match extra trailing segments.
        matcher.addURI(AUTHORITY, "contacts_and_socials", MATCH_CONTACTSANDSOCIALS_CONTENT_URI);
        // The "#" wildcard accepts only a run of digits, so "tags/7" matches while "tags/abc" gets
        // NO_MATCH. This is why the id later inlined by composeIdSelection in update and delete is
        // always numeric.
        matcher.addURI(AUTHORITY, "contacts_and_socials/#", MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "tags", MATCH_TAG_CONTENT_URI);
        matcher.addURI(AUTHORITY, "tags/#", MATCH_TAG_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "about_us_item", MATCH_ABOUTUSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_item/#", MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "about_us_locations", MATCH_LOCATIONS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_locations/#", MATCH_LOCATIONS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "qr_code_item", MATCH_QRCODEGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "qr_code_item/#", MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gadget_item_you_tube", MATCH_YOUTUBEGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gadget_item_you_tube/#", MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "youtube_channel", MATCH_YOUTUBECHANNEL_CONTENT_URI);
        matcher.addURI(AUTHORITY, "youtube_channel/#", MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "youtube_channel_video", MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI);
        matcher.addURI(AUTHORITY, "youtube_channel_video/#", MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "news_gadget_item", MATCH_NEWSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "news_gadget_item/#", MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "radio_item", MATCH_RADIOGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "radio_item/#", MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gotoweb_item", MATCH_GOTOWEBGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gotoweb_item/#", MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "employees_item", MATCH_EMPLOYEESGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "employees_item/#", MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "goods_item", MATCH_GOODSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "goods_item/#", MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "blog_item", MATCH_BLOGGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "blog_item/#", MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "twitter_item", MATCH_TWITTERGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "twitter_item/#", MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "information_item", MATCH_INFORMATIONGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "information_item/#", MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "photo_item", MATCH_PHOTOGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "photo_item/#", MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "flickr_item", MATCH_FLICKRGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "flickr_item/#", MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "facebook_item", MATCH_FACEBOOKGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "facebook_item/#", MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "sub_gadget", MATCH_SUBGADGET_CONTENT_URI);
        matcher.addURI(AUTHORITY, "sub_gadget/#", MATCH_SUBGADGET_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gadget", MATCH_GADGET_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gadget/#", MATCH_GADGET_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "key_value_saveable", MATCH_KEYVALUESAVEABLE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "key_value_saveable/#", MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_item", MATCH_FORMEDITORGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_item/#", MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_select_options", MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_select_options/#", MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "events_gadget_item", MATCH_EVENTSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "events_gadget_item/#", MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "links_item", MATCH_LINKSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "links_item/#", MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "podcasts_item", MATCH_PODCASTSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "podcasts_item/#", MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "booking_item", MATCH_BOOKINGGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "booking_item/#", MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item", MATCH_TAKEAWAYGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item/#", MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_price", MATCH_TAKEAWAYPRICE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_price/#", MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_subproduct", MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_subproduct/#", MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_cart", MATCH_TAKEAWAYCART_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_cart/#", MATCH_TAKEAWAYCART_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "countries_list", MATCH_COUNTRYRESPONSE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "countries_list/#", MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "login_user", MATCH_LOGINUSER_CONTENT_URI);
        matcher.addURI(AUTHORITY, "login_user/#", MATCH_LOGINUSER_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "forecast_item", MATCH_FORECASTGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "forecast_item/#", MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "stamp_item", MATCH_STAMPGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "stamp_item/#", MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "poi_item", MATCH_POIGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "poi_item/#", MATCH_POIGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "poi_stored_geofece", MATCH_POISTOREDGEOFENCE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "poi_stored_geofece/#", MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "app_content", MATCH_APPCONTENT_CONTENT_URI);
        matcher.addURI(AUTHORITY, "app_content/#", MATCH_APPCONTENT_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_conditional_logic", MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_conditional_logic/#", MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "flickr_data_items", MATCH_FLICKRITEM_URI);
        matcher.addURI(AUTHORITY, "flickr_data_items/#", MATCH_FLICKRITEM_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_keep_after_submit", MATCH_FORMEDITORITEMKEEP_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_keep_after_submit/#", MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "news_items", MATCH_NEWSITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "news_items/#", MATCH_NEWSITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "stamp_history_items", MATCH_ISSUANCE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "stamp_history_items/#", MATCH_ISSUANCE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "twitter_users", MATCH_TWITTERITEMRESPONSE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "twitter_users/#", MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM);
        // View paths are registered without an "/#" form, so a uri such as
        // "take_away_price_view/3" does not match and query throws for it.
        matcher.addURI(AUTHORITY, "take_away_price_view", MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_subproduct_view", MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_location_by_gadget_id", MATCH_LOCATIONSFROMGADGETID_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_contacts_and_socials_by_gadget_id", MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI);
        matcher.addURI(AUTHORITY, "information_with_tags_view", MATCH_INFORMATIONWITHTAGS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "subgadget_with_gadget", MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI);
    }

    /**
     * Created in onCreate and used by every operation to open the database; each method calls
     * getReadableDatabase or getWritableDatabase on it per call instead of keeping a database
     * field.
     */
    protected SQLiteOpenHelper dbHelper;
    /**
     * Captured in onCreate and passed to notifyUri after each write that does not carry the
     * no-notify fragment.
     */
    protected ContentResolver contentResolver;

    /**
     * Used by bulkInsert when the uri has no biMode parameter, so rows whose key already exists
     * are replaced rather than failing.
     */
    protected BulkInsertConflictMode defaultBulkInsertConflictMode = BulkInsertConflictMode.REPLACE;
    /**
     * Used by insert when the uri has no icMode parameter or its value fails to parse as an
     * integer; any SQLiteDatabase CONFLICT_* constant may be set here.
     */
    protected int defaultInsertConflictMode = SQLiteDatabase.CONFLICT_REPLACE;

    @Override
    public boolean onCreate() {
        // The platform calls onCreate before routing any query or write here, and the fields set
        // below are read by all of them.
        final Context context = getContext();
        dbHelper = new DbHelper(context);
        contentResolver = context.getContentResolver();
        // Returning true reports a successful start; the database itself is opened lazily, at the
        // first getReadableDatabase or getWritableDatabase call.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The match code is computed once and reused, because the custom branch needs the full
        // code as the customTypes key, not only its masked low bits.
        final int matchCode = matcher.match(uri);
        String type = null;
        // Only the low four bits decide the branch, so all tables share two MIME types and the
        // table name never shows in the result.
        switch (matchCode & MATCH_TYPE_MASK) {
        case MATCH_TYPE_ITEM:
            // Produces "vnd.android.cursor.item/vnd." followed by AUTHORITY and ".item", the same
            // string for a tag row as for a gadget row.
            type = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + AUTHORITY + SUBTYPE_ITEM;
            break;
        case MATCH_TYPE_DIR:
            // Produces "vnd.android.cursor.dir/vnd." followed by AUTHORITY and ".dir"; the six
            // view paths also land here, since their codes end in 2.
            type = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + SUBTYPE_DIR;
            break;
        case MATCH_TYPE_CUSTOM:
            // SparseArray.get returns null for a missing key, so a custom code without a
            // registered type reports a null MIME type instead of throwing.
            type = customTypes.get(matchCode);
            break;
        default:
            // Reached for NO_MATCH and for any code whose low bits are 0 or above 3.
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A new builder per call holds only the table or view name; selection, arguments, grouping
        // and limit are passed to its query call at the end.
        final SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        switch (matcher.match(uri)) {
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI: {
                // Dir cases add nothing to the selection, so the caller's selection and arguments
                // reach SQLite unchanged; a null selection reads every row.
                query.setTables("contacts_and_socials");
                break;
            }
            case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM: {
                query.setTables("contacts_and_socials");
                // Caller's selection goes first and the id clause second. Example: selection "name
                // = ?" with uri tags/7 gives "(name = ?) AND (_id = ?)".
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                // Appending the id after the caller's arguments lines up with the clause order
                // above; for the example, arguments ["x"] become ["x", "7"], so the last "?"
                // receives the id taken from the path.
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_TAG_CONTENT_URI: {
                query.setTables("tags");
                break;
            }
            case MATCH_TAG_CONTENT_URI_ITEM: {
                query.setTables("tags");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI: {
                query.setTables("about_us_item");
                break;
            }
            case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("about_us_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_LOCATIONS_CONTENT_URI: {
                query.setTables("about_us_locations");
                break;
            }
            case MATCH_LOCATIONS_CONTENT_URI_ITEM: {
                query.setTables("about_us_locations");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_QRCODEGADGETITEM_CONTENT_URI: {
                query.setTables("qr_code_item");
                break;
            }
            case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("qr_code_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI: {
                query.setTables("gadget_item_you_tube");
                break;
            }
            case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("gadget_item_you_tube");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_YOUTUBECHANNEL_CONTENT_URI: {
                query.setTables("youtube_channel");
                break;
            }
            case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM: {
                query.setTables("youtube_channel");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI: {
                query.setTables("youtube_channel_video");
                break;
            }
            case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM: {
                query.setTables("youtube_channel_video");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_NEWSGADGETITEM_CONTENT_URI: {
                query.setTables("news_gadget_item");
                break;
            }
            case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("news_gadget_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_RADIOGADGETITEM_CONTENT_URI: {
                query.setTables("radio_item");
                break;
            }
            case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("radio_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI: {
                query.setTables("gotoweb_item");
                break;
            }
            case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("gotoweb_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI: {
                query.setTables("employees_item");
                break;
            }
            case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("employees_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_GOODSGADGETITEM_CONTENT_URI: {
                query.setTables("goods_item");
                break;
            }
            case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("goods_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_BLOGGADGETITEM_CONTENT_URI: {
                query.setTables("blog_item");
                break;
            }
            case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("blog_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_TWITTERGADGETITEM_CONTENT_URI: {
                query.setTables("twitter_item");
                break;
            }
            case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("twitter_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI: {
                query.setTables("information_item");
                break;
            }
            case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("information_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_PHOTOGADGETITEM_CONTENT_URI: {
                query.setTables("photo_item");
                break;
            }
            case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("photo_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_FLICKRGADGETITEM_CONTENT_URI: {
                query.setTables("flickr_item");
                break;
            }
            case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("flickr_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI: {
                query.setTables("facebook_item");
                break;
            }
            case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("facebook_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_SUBGADGET_CONTENT_URI: {
                query.setTables("sub_gadget");
                break;
            }
            case MATCH_SUBGADGET_CONTENT_URI_ITEM: {
                query.setTables("sub_gadget");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_GADGET_CONTENT_URI: {
                query.setTables("gadget");
                break;
            }
            case MATCH_GADGET_CONTENT_URI_ITEM: {
                query.setTables("gadget");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI: {
                query.setTables("key_value_saveable");
                break;
            }
            case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM: {
                query.setTables("key_value_saveable");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI: {
                query.setTables("form_editor_item");
                break;
            }
            case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("form_editor_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI: {
                query.setTables("form_editor_select_options");
                break;
            }
            case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM: {
                query.setTables("form_editor_select_options");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_EVENTSGADGETITEM_CONTENT_URI: {
                query.setTables("events_gadget_item");
                break;
            }
            case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("events_gadget_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_LINKSGADGETITEM_CONTENT_URI: {
                query.setTables("links_item");
                break;
            }
            case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("links_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI: {
                query.setTables("podcasts_item");
                break;
            }
            case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("podcasts_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI: {
                query.setTables("booking_item");
                break;
            }
            case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("booking_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI: {
                query.setTables("take_away_item");
                break;
            }
            case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("take_away_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_TAKEAWAYPRICE_CONTENT_URI: {
                query.setTables("take_away_item_price");
                break;
            }
            case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM: {
                query.setTables("take_away_item_price");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI: {
                query.setTables("take_away_item_subproduct");
                break;
            }
            case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM: {
                query.setTables("take_away_item_subproduct");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_TAKEAWAYCART_CONTENT_URI: {
                query.setTables("take_away_item_cart");
                break;
            }
            case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM: {
                query.setTables("take_away_item_cart");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_COUNTRYRESPONSE_CONTENT_URI: {
                query.setTables("countries_list");
                break;
            }
            case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM: {
                query.setTables("countries_list");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_LOGINUSER_CONTENT_URI: {
                query.setTables("login_user");
                break;
            }
            case MATCH_LOGINUSER_CONTENT_URI_ITEM: {
                query.setTables("login_user");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_FORECASTGADGETITEM_CONTENT_URI: {
                query.setTables("forecast_item");
                break;
            }
            case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("forecast_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_STAMPGADGETITEM_CONTENT_URI: {
                query.setTables("stamp_item");
                break;
            }
            case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("stamp_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_POIGADGETITEM_CONTENT_URI: {
                query.setTables("poi_item");
                break;
            }
            case MATCH_POIGADGETITEM_CONTENT_URI_ITEM: {
                query.setTables("poi_item");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_POISTOREDGEOFENCE_CONTENT_URI: {
                query.setTables("poi_stored_geofece");
                break;
            }
            case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM: {
                query.setTables("poi_stored_geofece");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_APPCONTENT_CONTENT_URI: {
                query.setTables("app_content");
                break;
            }
            case MATCH_APPCONTENT_CONTENT_URI_ITEM: {
                query.setTables("app_content");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI: {
                query.setTables("form_editor_conditional_logic");
                break;
            }
            case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM: {
                query.setTables("form_editor_conditional_logic");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_FLICKRITEM_URI: {
                query.setTables("flickr_data_items");
                break;
            }
            case MATCH_FLICKRITEM_URI_ITEM: {
                query.setTables("flickr_data_items");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI: {
                query.setTables("form_editor_keep_after_submit");
                break;
            }
            case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM: {
                query.setTables("form_editor_keep_after_submit");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_NEWSITEM_CONTENT_URI: {
                query.setTables("news_items");
                break;
            }
            case MATCH_NEWSITEM_CONTENT_URI_ITEM: {
                query.setTables("news_items");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_ISSUANCE_CONTENT_URI: {
                query.setTables("stamp_history_items");
                break;
            }
            case MATCH_ISSUANCE_CONTENT_URI_ITEM: {
                query.setTables("stamp_history_items");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI: {
                query.setTables("twitter_users");
                break;
            }
            case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM: {
                query.setTables("twitter_users");
                selection = concatenateWhere(selection, BaseColumns._ID + " = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;
            }
            case MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI: {
                // The view cases only set a different source name; selection, grouping and limit
                // from the uri apply to them exactly as to the tables.
                query.setTables("take_away_price_view");
                break;
            }
            case MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI: {
                query.setTables("take_away_subproduct_view");
                break;
            }
            case MATCH_LOCATIONSFROMGADGETID_CONTENT_URI: {
                query.setTables("about_us_location_by_gadget_id");
                break;
            }
            case MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI: {
                query.setTables("about_us_contacts_and_socials_by_gadget_id");
                break;
            }
            case MATCH_INFORMATIONWITHTAGS_CONTENT_URI: {
                query.setTables("information_with_tags_view");
                break;
            }
            case MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI: {
                query.setTables("subgadget_with_gadget");
                break;
            }
            // Thrown before any database is opened, so an unknown path costs no database work.
            default: {
                throw new IllegalArgumentException("Unsupported uri " + uri);
            }
        }
        // Group-by and limit come from the uri's query parameters and are null when absent; having
        // is always null. Example: uri tags?limit=10 with sortOrder "name" returns at most ten
        // rows ordered by name.
        final Cursor c = query.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, UriBuilder.getGroupBy(uri), null, sortOrder, UriBuilder.getLimit(uri));
        // Registering the request uri, including any item id, ties the cursor to notifyChange
        // calls for that uri, which the write methods issue through notifyUri.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The helper hands out its one writable database, which is also the one insert, update and
        // delete open through getWritableDatabase, so their writes run inside the transaction
        // started below.
        final SQLiteDatabase sql = dbHelper.getWritableDatabase();
        // Must start before super.applyBatch so that every operation in the list joins one
        // transaction.
        sql.beginTransaction();
        ContentProviderResult[] res;
        try {
            // The base implementation applies each operation in list order, dispatching to this
            // provider's insert, update or delete, and returns one result per operation.
            res = super.applyBatch(operations);
            // Reached only if no operation threw; an OperationApplicationException or a runtime
            // error skips this line.
            sql.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike; without the success mark it rolls back every row
            // the batch wrote, so a failed batch leaves no partial changes.
            sql.endTransaction();
        }
        return res;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesAr) {
        // Counts only rows the inserter reported as written; an empty array leaves it at 0 but
        // still notifies below.
        int count = 0;
        String table;
        switch (matcher.match(uri)) {
        // Only dir codes are accepted; item and view uris fall to the default branch and throw
        // before any transaction starts.
        case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
            table = "contacts_and_socials";
            break;
        case MATCH_TAG_CONTENT_URI:
            table = "tags";
            break;
        case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
            table = "about_us_item";
            break;
        case MATCH_LOCATIONS_CONTENT_URI:
            table = "about_us_locations";
            break;
        case MATCH_QRCODEGADGETITEM_CONTENT_URI:
            table = "qr_code_item";
            break;
        case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
            table = "gadget_item_you_tube";
            break;
        case MATCH_YOUTUBECHANNEL_CONTENT_URI:
            table = "youtube_channel";
            break;
        case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
            table = "youtube_channel_video";
            break;
        case MATCH_NEWSGADGETITEM_CONTENT_URI:
            table = "news_gadget_item";
            break;
        case MATCH_RADIOGADGETITEM_CONTENT_URI:
            table = "radio_item";
            break;
        case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
            table = "gotoweb_item";
            break;
        case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
            table = "employees_item";
            break;
        case MATCH_GOODSGADGETITEM_CONTENT_URI:
            table = "goods_item";
            break;
        case MATCH_BLOGGADGETITEM_CONTENT_URI:
            table = "blog_item";
            break;
        case MATCH_TWITTERGADGETITEM_CONTENT_URI:
            table = "twitter_item";
            break;
        case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
            table = "information_item";
            break;
        case MATCH_PHOTOGADGETITEM_CONTENT_URI:
            table = "photo_item";
            break;
        case MATCH_FLICKRGADGETITEM_CONTENT_URI:
            table = "flickr_item";
            break;
        case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
            table = "facebook_item";
            break;
        case MATCH_SUBGADGET_CONTENT_URI:
            table = "sub_gadget";
            break;
        case MATCH_GADGET_CONTENT_URI:
            table = "gadget";
            break;
        case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
            table = "key_value_saveable";
            break;
        case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
            table = "form_editor_item";
            break;
        case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
            table = "form_editor_select_options";
            break;
        case MATCH_EVENTSGADGETITEM_CONTENT_URI:
            table = "events_gadget_item";
            break;
        case MATCH_LINKSGADGETITEM_CONTENT_URI:
            table = "links_item";
            break;
        case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
            table = "podcasts_item";
            break;
        case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
            table = "booking_item";
            break;
        case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
            table = "take_away_item";
            break;
        case MATCH_TAKEAWAYPRICE_CONTENT_URI:
            table = "take_away_item_price";
            break;
        case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
            table = "take_away_item_subproduct";
            break;
        case MATCH_TAKEAWAYCART_CONTENT_URI:
            table = "take_away_item_cart";
            break;
        case MATCH_COUNTRYRESPONSE_CONTENT_URI:
            table = "countries_list";
            break;
        case MATCH_LOGINUSER_CONTENT_URI:
            table = "login_user";
            break;
        case MATCH_FORECASTGADGETITEM_CONTENT_URI:
            table = "forecast_item";
            break;
        case MATCH_STAMPGADGETITEM_CONTENT_URI:
            table = "stamp_item";
            break;
        case MATCH_POIGADGETITEM_CONTENT_URI:
            table = "poi_item";
            break;
        case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
            table = "poi_stored_geofece";
            break;
        case MATCH_APPCONTENT_CONTENT_URI:
            table = "app_content";
            break;
        case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
            table = "form_editor_conditional_logic";
            break;
        case MATCH_FLICKRITEM_URI:
            table = "flickr_data_items";
            break;
        case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
            table = "form_editor_keep_after_submit";
            break;
        case MATCH_NEWSITEM_CONTENT_URI:
            table = "news_items";
            break;
        case MATCH_ISSUANCE_CONTENT_URI:
            table = "stamp_history_items";
            break;
        case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
            table = "twitter_users";
            break;
        // Thrown before getWritableDatabase is called, so no transaction is left open for an
        // unsupported uri.
        default:
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Reads biMode from the uri. valueOf is case-sensitive, so "REPLACE" works while "replace"
        // throws IllegalArgumentException before any row is written.
        final BulkInsertConflictMode conflict = UriBuilder.getBulkInsertConflictMode(uri, defaultBulkInsertConflictMode);
        final SQLiteDatabase sql = dbHelper.getWritableDatabase();
        // One transaction around the whole loop makes the rows commit together and avoids a commit
        // per row.
        sql.beginTransaction();
        try {
            // The helper is bound to one table and reuses prepared statements for each row in the
            // loop.
            final DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(sql, table);
            for (ContentValues values : valuesAr) {
                long id;
                // The mode is fixed for the whole call; REPLACE drops a conflicting row and writes
                // the new one, INSERT leaves it and counts this row as failed.
                if (conflict == BulkInsertConflictMode.REPLACE) {
                    id = inserter.replace(values);
                } else {
                    id = inserter.insert(values);
                }
                // A row the inserter could not write comes back as -1 and is left out of the
                // count. Example: three values where one collides under INSERT mode return 2.
                if (id != -1) {
                    count++;
                }
            }
            inserter.close();
            // Marks the batch for commit even if some rows returned -1, so the rows that succeeded
            // are kept.
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
        // Notification is sent once, after the transaction has ended, rather than once per row.
        // Example: inserting 50 rows through tags sends a single change for the tags uri.
        if (!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        // Only dir uris are accepted; an insert on an item uri such as tags/7 falls to the default
        // branch and throws.
        switch (matcher.match(uri)) {
        case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
            table = "contacts_and_socials";
            break;
        case MATCH_TAG_CONTENT_URI:
            table = "tags";
            break;
        case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
            table = "about_us_item";
            break;
        case MATCH_LOCATIONS_CONTENT_URI:
            table = "about_us_locations";
            break;
        case MATCH_QRCODEGADGETITEM_CONTENT_URI:
            table = "qr_code_item";
            break;
        case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
            table = "gadget_item_you_tube";
            break;
        case MATCH_YOUTUBECHANNEL_CONTENT_URI:
            table = "youtube_channel";
            break;
        case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
            table = "youtube_channel_video";
            break;
        case MATCH_NEWSGADGETITEM_CONTENT_URI:
            table = "news_gadget_item";
            break;
        case MATCH_RADIOGADGETITEM_CONTENT_URI:
            table = "radio_item";
            break;
        case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
            table = "gotoweb_item";
            break;
        case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
            table = "employees_item";
            break;
        case MATCH_GOODSGADGETITEM_CONTENT_URI:
            table = "goods_item";
            break;
        case MATCH_BLOGGADGETITEM_CONTENT_URI:
            table = "blog_item";
            break;
        case MATCH_TWITTERGADGETITEM_CONTENT_URI:
            table = "twitter_item";
            break;
        case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
            table = "information_item";
            break;
        case MATCH_PHOTOGADGETITEM_CONTENT_URI:
            table = "photo_item";
            break;
        case MATCH_FLICKRGADGETITEM_CONTENT_URI:
            table = "flickr_item";
            break;
        case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
            table = "facebook_item";
            break;
        case MATCH_SUBGADGET_CONTENT_URI:
            table = "sub_gadget";
            break;
        case MATCH_GADGET_CONTENT_URI:
            table = "gadget";
            break;
        case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
            table = "key_value_saveable";
            break;
        case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
            table = "form_editor_item";
            break;
        case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
            table = "form_editor_select_options";
            break;
        case MATCH_EVENTSGADGETITEM_CONTENT_URI:
            table = "events_gadget_item";
            break;
        case MATCH_LINKSGADGETITEM_CONTENT_URI:
            table = "links_item";
            break;
        case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
            table = "podcasts_item";
            break;
        case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
            table = "booking_item";
            break;
        case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
            table = "take_away_item";
            break;
        case MATCH_TAKEAWAYPRICE_CONTENT_URI:
            table = "take_away_item_price";
            break;
        case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
            table = "take_away_item_subproduct";
            break;
        case MATCH_TAKEAWAYCART_CONTENT_URI:
            table = "take_away_item_cart";
            break;
        case MATCH_COUNTRYRESPONSE_CONTENT_URI:
            table = "countries_list";
            break;
        case MATCH_LOGINUSER_CONTENT_URI:
            table = "login_user";
            break;
        case MATCH_FORECASTGADGETITEM_CONTENT_URI:
            table = "forecast_item";
            break;
        case MATCH_STAMPGADGETITEM_CONTENT_URI:
            table = "stamp_item";
            break;
        case MATCH_POIGADGETITEM_CONTENT_URI:
            table = "poi_item";
            break;
        case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
            table = "poi_stored_geofece";
            break;
        case MATCH_APPCONTENT_CONTENT_URI:
            table = "app_content";
            break;
        case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
            table = "form_editor_conditional_logic";
            break;
        case MATCH_FLICKRITEM_URI:
            table = "flickr_data_items";
            break;
        case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
            table = "form_editor_keep_after_submit";
            break;
        case MATCH_NEWSITEM_CONTENT_URI:
            table = "news_items";
            break;
        case MATCH_ISSUANCE_CONTENT_URI:
            table = "stamp_history_items";
            break;
        case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
            table = "twitter_users";
            break;
        default:
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Reads icMode from the uri; a missing or unparsable value falls back to
        // defaultInsertConflictMode, which is CONFLICT_REPLACE unless changed.
        final int conflictMode = UriBuilder.getInsertConflictMode(uri, defaultInsertConflictMode);
        // SQLiteDatabase returns the new row id, or -1 if the insert failed; the caller sees that
        // -1 only as the last segment of the returned uri.
        final long id = dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values, conflictMode);
        // Notifies the table uri the caller used, not the new row's uri.
        if (!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        // Example: inserting through the tags uri a row that gets id 12 returns that uri with "12"
        // appended as a new path segment.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        String table;
        // Dir uris apply the caller's selection to the whole table; a null selection updates every
        // row.
        switch (matcher.match(uri)) {
        case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
            table = "contacts_and_socials";
            break;
        case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM:
            table = "contacts_and_socials";
            // The id is inlined into the SQL text and the caller's arguments are left as they are.
            // Placing the id first keeps every "?" in the caller's part, so their order still
            // matches selectionArgs.
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAG_CONTENT_URI:
            table = "tags";
            break;
        case MATCH_TAG_CONTENT_URI_ITEM:
            table = "tags";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
            table = "about_us_item";
            break;
        case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM:
            table = "about_us_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_LOCATIONS_CONTENT_URI:
            table = "about_us_locations";
            break;
        case MATCH_LOCATIONS_CONTENT_URI_ITEM:
            table = "about_us_locations";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_QRCODEGADGETITEM_CONTENT_URI:
            table = "qr_code_item";
            break;
        case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM:
            table = "qr_code_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
            table = "gadget_item_you_tube";
            break;
        case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM:
            table = "gadget_item_you_tube";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_YOUTUBECHANNEL_CONTENT_URI:
            table = "youtube_channel";
            break;
        case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM:
            table = "youtube_channel";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
            table = "youtube_channel_video";
            break;
        case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM:
            table = "youtube_channel_video";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_NEWSGADGETITEM_CONTENT_URI:
            table = "news_gadget_item";
            break;
        case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM:
            table = "news_gadget_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_RADIOGADGETITEM_CONTENT_URI:
            table = "radio_item";
            break;
        case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM:
            table = "radio_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
            table = "gotoweb_item";
            break;
        case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM:
            table = "gotoweb_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
            table = "employees_item";
            break;
        case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM:
            table = "employees_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_GOODSGADGETITEM_CONTENT_URI:
            table = "goods_item";
            break;
        case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM:
            table = "goods_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_BLOGGADGETITEM_CONTENT_URI:
            table = "blog_item";
            break;
        case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM:
            table = "blog_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TWITTERGADGETITEM_CONTENT_URI:
            table = "twitter_item";
            break;
        case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM:
            table = "twitter_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
            table = "information_item";
            break;
        case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM:
            table = "information_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_PHOTOGADGETITEM_CONTENT_URI:
            table = "photo_item";
            break;
        case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM:
            table = "photo_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FLICKRGADGETITEM_CONTENT_URI:
            table = "flickr_item";
            break;
        case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM:
            table = "flickr_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
            table = "facebook_item";
            break;
        case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM:
            table = "facebook_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_SUBGADGET_CONTENT_URI:
            table = "sub_gadget";
            break;
        case MATCH_SUBGADGET_CONTENT_URI_ITEM:
            table = "sub_gadget";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_GADGET_CONTENT_URI:
            table = "gadget";
            break;
        case MATCH_GADGET_CONTENT_URI_ITEM:
            table = "gadget";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
            table = "key_value_saveable";
            break;
        case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM:
            table = "key_value_saveable";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
            table = "form_editor_item";
            break;
        case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM:
            table = "form_editor_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
            table = "form_editor_select_options";
            break;
        case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM:
            table = "form_editor_select_options";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_EVENTSGADGETITEM_CONTENT_URI:
            table = "events_gadget_item";
            break;
        case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM:
            table = "events_gadget_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_LINKSGADGETITEM_CONTENT_URI:
            table = "links_item";
            break;
        case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM:
            table = "links_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
            table = "podcasts_item";
            break;
        case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM:
            table = "podcasts_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
            table = "booking_item";
            break;
        case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM:
            table = "booking_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
            table = "take_away_item";
            break;
        case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM:
            table = "take_away_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAKEAWAYPRICE_CONTENT_URI:
            table = "take_away_item_price";
            break;
        case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM:
            table = "take_away_item_price";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
            table = "take_away_item_subproduct";
            break;
        case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM:
            table = "take_away_item_subproduct";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAKEAWAYCART_CONTENT_URI:
            table = "take_away_item_cart";
            break;
        case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM:
            table = "take_away_item_cart";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_COUNTRYRESPONSE_CONTENT_URI:
            table = "countries_list";
            break;
        case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM:
            table = "countries_list";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_LOGINUSER_CONTENT_URI:
            table = "login_user";
            break;
        case MATCH_LOGINUSER_CONTENT_URI_ITEM:
            table = "login_user";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FORECASTGADGETITEM_CONTENT_URI:
            table = "forecast_item";
            break;
        case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM:
            table = "forecast_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_STAMPGADGETITEM_CONTENT_URI:
            table = "stamp_item";
            break;
        case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM:
            table = "stamp_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_POIGADGETITEM_CONTENT_URI:
            table = "poi_item";
            break;
        case MATCH_POIGADGETITEM_CONTENT_URI_ITEM:
            table = "poi_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
            table = "poi_stored_geofece";
            break;
        case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM:
            table = "poi_stored_geofece";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_APPCONTENT_CONTENT_URI:
            table = "app_content";
            break;
        case MATCH_APPCONTENT_CONTENT_URI_ITEM:
            table = "app_content";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
            table = "form_editor_conditional_logic";
            break;
        case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM:
            table = "form_editor_conditional_logic";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FLICKRITEM_URI:
            table = "flickr_data_items";
            break;
        case MATCH_FLICKRITEM_URI_ITEM:
            table = "flickr_data_items";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
            table = "form_editor_keep_after_submit";
            break;
        case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM:
            table = "form_editor_keep_after_submit";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_NEWSITEM_CONTENT_URI:
            table = "news_items";
            break;
        case MATCH_NEWSITEM_CONTENT_URI_ITEM:
            table = "news_items";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_ISSUANCE_CONTENT_URI:
            table = "stamp_history_items";
            break;
        case MATCH_ISSUANCE_CONTENT_URI_ITEM:
            table = "stamp_history_items";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
            table = "twitter_users";
            break;
        case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM:
            table = "twitter_users";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        default:
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Returns the number of rows SQLiteDatabase changed; zero when nothing matched, for
        // example an item uri whose id does not exist.
        count = dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        // The notification is sent even when count is 0.
        if (!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String table;
        // Same routing as update: dir uris use the caller's selection as is, and a null selection
        // deletes every row of the table.
        switch (matcher.match(uri)) {
        case MATCH_CONTACTSANDSOCIALS_CONTENT_URI:
            table = "contacts_and_socials";
            break;
        case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM:
            table = "contacts_and_socials";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAG_CONTENT_URI:
            table = "tags";
            break;
        case MATCH_TAG_CONTENT_URI_ITEM:
            table = "tags";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_ABOUTUSGADGETITEM_CONTENT_URI:
            table = "about_us_item";
            break;
        case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM:
            table = "about_us_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_LOCATIONS_CONTENT_URI:
            table = "about_us_locations";
            break;
        case MATCH_LOCATIONS_CONTENT_URI_ITEM:
            table = "about_us_locations";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_QRCODEGADGETITEM_CONTENT_URI:
            table = "qr_code_item";
            break;
        case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM:
            table = "qr_code_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_YOUTUBEGADGETITEM_CONTENT_URI:
            table = "gadget_item_you_tube";
            break;
        case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM:
            table = "gadget_item_you_tube";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_YOUTUBECHANNEL_CONTENT_URI:
            table = "youtube_channel";
            break;
        case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM:
            table = "youtube_channel";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI:
            table = "youtube_channel_video";
            break;
        case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM:
            table = "youtube_channel_video";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_NEWSGADGETITEM_CONTENT_URI:
            table = "news_gadget_item";
            break;
        case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM:
            table = "news_gadget_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_RADIOGADGETITEM_CONTENT_URI:
            table = "radio_item";
            break;
        case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM:
            table = "radio_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_GOTOWEBGADGETITEM_CONTENT_URI:
            table = "gotoweb_item";
            break;
        case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM:
            table = "gotoweb_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI:
            table = "employees_item";
            break;
        case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM:
            table = "employees_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_GOODSGADGETITEM_CONTENT_URI:
            table = "goods_item";
            break;
        case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM:
            table = "goods_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_BLOGGADGETITEM_CONTENT_URI:
            table = "blog_item";
            break;
        case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM:
            table = "blog_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TWITTERGADGETITEM_CONTENT_URI:
            table = "twitter_item";
            break;
        case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM:
            table = "twitter_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_INFORMATIONGADGETITEM_CONTENT_URI:
            table = "information_item";
            break;
        case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM:
            table = "information_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_PHOTOGADGETITEM_CONTENT_URI:
            table = "photo_item";
            break;
        case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM:
            table = "photo_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FLICKRGADGETITEM_CONTENT_URI:
            table = "flickr_item";
            break;
        case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM:
            table = "flickr_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FACEBOOKGADGETITEM_CONTENT_URI:
            table = "facebook_item";
            break;
        case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM:
            table = "facebook_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_SUBGADGET_CONTENT_URI:
            table = "sub_gadget";
            break;
        case MATCH_SUBGADGET_CONTENT_URI_ITEM:
            table = "sub_gadget";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_GADGET_CONTENT_URI:
            table = "gadget";
            break;
        case MATCH_GADGET_CONTENT_URI_ITEM:
            table = "gadget";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_KEYVALUESAVEABLE_CONTENT_URI:
            table = "key_value_saveable";
            break;
        case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM:
            table = "key_value_saveable";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FORMEDITORGADGETITEM_CONTENT_URI:
            table = "form_editor_item";
            break;
        case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM:
            table = "form_editor_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI:
            table = "form_editor_select_options";
            break;
        case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM:
            table = "form_editor_select_options";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_EVENTSGADGETITEM_CONTENT_URI:
            table = "events_gadget_item";
            break;
        case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM:
            table = "events_gadget_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_LINKSGADGETITEM_CONTENT_URI:
            table = "links_item";
            break;
        case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM:
            table = "links_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_PODCASTSGADGETITEM_CONTENT_URI:
            table = "podcasts_item";
            break;
        case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM:
            table = "podcasts_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_BOOKINGGADGETITEM_CONTENT_URI:
            table = "booking_item";
            break;
        case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM:
            table = "booking_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI:
            table = "take_away_item";
            break;
        case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM:
            table = "take_away_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAKEAWAYPRICE_CONTENT_URI:
            table = "take_away_item_price";
            break;
        case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM:
            table = "take_away_item_price";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI:
            table = "take_away_item_subproduct";
            break;
        case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM:
            table = "take_away_item_subproduct";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TAKEAWAYCART_CONTENT_URI:
            table = "take_away_item_cart";
            break;
        case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM:
            table = "take_away_item_cart";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_COUNTRYRESPONSE_CONTENT_URI:
            table = "countries_list";
            break;
        case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM:
            table = "countries_list";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_LOGINUSER_CONTENT_URI:
            table = "login_user";
            break;
        case MATCH_LOGINUSER_CONTENT_URI_ITEM:
            table = "login_user";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FORECASTGADGETITEM_CONTENT_URI:
            table = "forecast_item";
            break;
        case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM:
            table = "forecast_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_STAMPGADGETITEM_CONTENT_URI:
            table = "stamp_item";
            break;
        case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM:
            table = "stamp_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_POIGADGETITEM_CONTENT_URI:
            table = "poi_item";
            break;
        case MATCH_POIGADGETITEM_CONTENT_URI_ITEM:
            table = "poi_item";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_POISTOREDGEOFENCE_CONTENT_URI:
            table = "poi_stored_geofece";
            break;
        case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM:
            table = "poi_stored_geofece";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_APPCONTENT_CONTENT_URI:
            table = "app_content";
            break;
        case MATCH_APPCONTENT_CONTENT_URI_ITEM:
            table = "app_content";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI:
            table = "form_editor_conditional_logic";
            break;
        case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM:
            table = "form_editor_conditional_logic";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FLICKRITEM_URI:
            table = "flickr_data_items";
            break;
        case MATCH_FLICKRITEM_URI_ITEM:
            table = "flickr_data_items";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_FORMEDITORITEMKEEP_CONTENT_URI:
            table = "form_editor_keep_after_submit";
            break;
        case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM:
            table = "form_editor_keep_after_submit";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_NEWSITEM_CONTENT_URI:
            table = "news_items";
            break;
        case MATCH_NEWSITEM_CONTENT_URI_ITEM:
            table = "news_items";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_ISSUANCE_CONTENT_URI:
            table = "stamp_history_items";
            break;
        case MATCH_ISSUANCE_CONTENT_URI_ITEM:
            table = "stamp_history_items";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        case MATCH_TWITTERITEMRESPONSE_CONTENT_URI:
            table = "twitter_users";
            break;
        case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM:
            table = "twitter_users";
            selection = composeIdSelection(selection, uri.getLastPathSegment(), BaseColumns._ID);
            break;
        default:
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Example: deleting through tags/7 with selection "name = ?" runs "_id=7 AND (name = ?)"
        // and removes at most one row.
        count += dbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        if (!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        // The count is returned whether or not a notification was sent.
        return count;
    }

    /**
     * Static so that code holding a ContentResolver can send the same notification as the write
     * methods. The uri is matched after notifying, but no case exists, so nothing beyond the
     * single notifyChange happens.
     */
    public static void notifyUri(ContentResolver cr, Uri uri) {
        // A null observer means no observer is skipped, so cursors registered by query on this uri
        // are told to reload.
        cr.notifyChange(uri, null);
        switch (matcher.match(uri)) {
        default:
            break;
        }
    }

    /**
     * @deprecated use {@link UriBuilder#isIgnoreNotify(Uri)}
     */
    @Deprecated
    protected static boolean ignoreNotify(Uri uri) {
        // Same result as UriBuilder.isIgnoreNotify, which compares the fragment with "no-notify".
        return UriBuilder.isIgnoreNotify(uri);
    }

    /**
     * @deprecated use {@link #contentUri(String)}
     */
    @Deprecated
    public static Uri getContentUri(String path) {
        return getUriBuilder().append(path).build();
    }

    /**
     * Example: contentUri("tags") gives BASE_URI with one segment "tags" appended; a null or empty
     * path returns BASE_URI itself.
     */
    public static Uri contentUri(String path) {
        return getUriBuilder().append(path).build();
    }

    /**
     * @deprecated use {@link #contentUri(String, long)}
     */
    @Deprecated
    public static Uri getContentUri(String path, long id) {
        return getUriBuilder().append(path).append(id).build();
    }

    /**
     * Example: contentUri("tags", 7) gives BASE_URI/tags/7, which the matcher maps to
     * MATCH_TAG_CONTENT_URI_ITEM.
     */
    public static Uri contentUri(String path, long id) {
        return getUriBuilder().append(path).append(id).build();
    }

    /**
     * @deprecated use {@link #contentUri(String, String)}
     */
    @Deprecated
    public static Uri getContentUri(String path, String id) {
        return getUriBuilder().append(path).append(id).build();
    }

    /**
     * An empty or null id is skipped by UriBuilder.append, so contentUri("tags", "") equals
     * contentUri("tags"). A non-numeric id yields a uri the matcher rejects.
     */
    public static Uri contentUri(String path, String id) {
        return getUriBuilder().append(path).append(id).build();
    }

    /**
     * @deprecated use {@link #contentUriNoNotify(String)}
     */
    @Deprecated
    public static Uri getNoNotifyContentUri(String path) {
        return getUriBuilder().append(path).noNotify().build();
    }

    /**
     * Adds the "no-notify" fragment, so insert, bulkInsert, update and delete through this uri
     * skip notifyUri; query still registers cursors on it.
     */
    public static Uri contentUriNoNotify(String path) {
        return getUriBuilder().append(path).noNotify().build();
    }

    /**
     * @deprecated use {@link #contentUriNoNotify(String, long)}
     */
    @Deprecated
    public static Uri getNoNotifyContentUri(String path, long id) {
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    /**
     * Example: contentUriNoNotify("tags", 7) gives BASE_URI/tags/7#no-notify, which still matches
     * the item path, because matching reads only the path.
     */
    public static Uri contentUriNoNotify(String path, long id) {
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    /**
     * String variant; an empty id is dropped as in contentUri(String, String), leaving the dir uri
     * with the fragment.
     */
    public static Uri contentUriNoNotify(String path, String id) {
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    /**
     * @deprecated use {@link #contentUriGroupBy(String, String)}
     */
    @Deprecated
    public static Uri getContentUriGroupBy(String path, String groupBy) {
        return getUriBuilder().append(path).groupBy(groupBy).build();
    }

    /**
     * The group-by text is stored URL-encoded in the groupBy parameter and decoded by
     * getQueryParameter before query passes it to SQLite as the GROUP BY clause.
     */
    public static Uri contentUriGroupBy(String path, String groupBy) {
        return getUriBuilder().append(path).groupBy(groupBy).build();
    }
    /**
     * @deprecated use {@link #contentUriWithLimit(String, int)}
     */
    @Deprecated
    public static Uri getContentWithLimitUri(String path, int limit) {
        return getUriBuilder().append(path).limit(limit).build();
    }

    /**
     * Example: contentUriWithLimit("news_items", 20) adds "limit=20", and query hands "20" to
     * SQLiteQueryBuilder as the LIMIT.
     */
    public static Uri contentUriWithLimit(String path, int limit) {
        return getUriBuilder().append(path).limit(limit).build();
    }

    /**
     * Combines the no-notify fragment with an icMode value read by insert; pass a SQLiteDatabase
     * CONFLICT_* constant such as CONFLICT_IGNORE.
     */
    public static Uri contentUriInsertNoNotify(String path, int conflicResolution) {
        return getUriBuilder().append(path).noNotify().insertConflictMode(conflicResolution).build();
    }

    /**
     * Only insert reads icMode; bulkInsert uses biMode and ignores this parameter.
     */
    public static Uri contentUriInsert(String path, int conflicResolution) {
        return getUriBuilder().append(path).insertConflictMode(conflicResolution).build();
    }

    /**
     * Combines the no-notify fragment with a biMode value that bulkInsert reads through valueOf.
     */
    public static Uri contentUriBulkInsertNoNotify(String path, BulkInsertConflictMode conflict) {
        return getUriBuilder().append(path).noNotify().bulkInsertMode(conflict).build();
    }

    /**
     * Example: contentUriBulkInsert("tags", BulkInsertConflictMode.INSERT) adds "biMode=INSERT",
     * so colliding rows are not written and are not counted.
     */
    public static Uri contentUriBulkInsert(String path, BulkInsertConflictMode conflict) {
        return getUriBuilder().append(path).bulkInsertMode(conflict).build();
    }
    /**
     * Each call returns a fresh builder, so chained calls on one builder never affect another uri.
     */
    public static UriBuilder getUriBuilder() {
        return new UriBuilder(BASE_URI);
    }
    /**
     * Add id to selection. If original selection is empty then new
     * selection is "idColumn=id". Else "idColumn=id AND (originalSelection)"
     */
    public static String composeIdSelection(String originalSelection, String id, String idColumn) {
        // Builds the text in one buffer; the caller's selection is copied in unchanged.
        final StringBuffer sb = new StringBuffer();
        // The id is written without quoting or placeholders, which is only valid SQL for a numeric
        // id such as the "#" match guarantees.
        sb.append(idColumn).append('=').append(id);
        // TextUtils.isEmpty treats null and "" the same, so either one gives just "_id=7".
        if (!TextUtils.isEmpty(originalSelection)) {
            // The parentheses keep an OR in the caller's text inside the id restriction. Example:
            // "a=1 OR b=2" becomes "_id=7 AND (a=1 OR b=2)", not an unbounded OR.
            sb.append(" AND ").append('(').append(originalSelection).append(')');
        }
        return sb.toString();
    }

    /**
     * Merges two WHERE fragments for query's item cases. When selection is empty the clause is
     * returned unchanged, even if the clause is null.
     */
    public static String concatenateWhere(String selection, String clause) {
        // Example: selection null and clause "_id = ?" returns "_id = ?".
        if (!TextUtils.isEmpty(selection)) {
            if (TextUtils.isEmpty(clause)) {
                clause = selection;
            } else {
                // Both sides are wrapped so neither one's OR or AND binds across the other.
                // Example: "a=1 OR b=2" with "_id = ?" gives "(a=1 OR b=2) AND (_id = ?)".
                clause = "(" + selection + ") AND (" + clause + ")";
            }
        }
        return clause;
    }

    /**
     * Joins two argument arrays in order, original first, matching the order in which
     * concatenateWhere places the two clauses.
     */
    public static String[] appendSelectionArgs(String[] originalValues, String[] newValues) {
        String[] result = null;
        // When one side is null or empty the other array is returned as is, not copied; with both
        // empty or null the result may be null or an empty array.
        if (originalValues == null || originalValues.length == 0) {
            result = newValues;
        } else if (newValues == null || newValues.length == 0) {
            result = originalValues;
        } else {
            // Example: ["x"] and ["7"] give a new array ["x", "7"]; both inputs are left
            // unmodified.
            result = new String[originalValues.length + newValues.length];
            System.arraycopy(originalValues, 0, result, 0, originalValues.length);
            System.arraycopy(newValues, 0, result, originalValues.length, newValues.length);
        }
        return result;
    }

    /**
     * Simple utility class for creating and parsing content uries with
     * additional parameters.
     */
    public static class UriBuilder {

        /**
         * These names are the parameter keys shared by the builder methods and the static getters,
         * so any change here must keep both sides agreeing.
         */
        public static final String QUERY_GROUP_BY = "groupBy";
        /**
         * Stored as the uri fragment, not as a query parameter; isIgnoreNotify compares the whole
         * fragment to this text.
         */
        public static final String FRAGMENT_NO_NOTIFY = "no-notify";
        public static final String QUERY_LIMIT = "limit";
        /**
         * Holds an integer conflict constant as decimal text; parsed back by
         * getInsertConflictMode.
         */
        public static final String QUERY_INSERT_CONFLICT_MODE = "icMode";
        /**
         * Holds a BulkInsertConflictMode constant name; parsed back by getBulkInsertConflictMode
         * through valueOf.
         */
        public static final String QUERY_BULK_INSERT_CONFLICT_MODE = "biMode";

        /**
         * Mutable builder that every chain method changes in place; build() can be called more
         * than once and reflects everything appended so far.
         */
        private Uri.Builder uri;

        /**
         * buildUpon copies the uri's scheme, authority, path, query and fragment into a new
         * builder, so the passed uri keeps its own state.
         */
        public UriBuilder(Uri uri) {
            this.uri = uri.buildUpon();
        }

        /**
         * The string is parsed with Uri.parse first, so a string without a scheme gives a relative
         * uri and the provider's matcher will not match it.
         */
        public UriBuilder(String uri) {
            this.uri = Uri.parse(uri).buildUpon();
        }

        /**
         * A null or empty path is skipped, so optional segments can be passed without checks. A
         * path containing "/" is encoded as one segment and does not match a nested path.
         */
        public UriBuilder append(String path) {
            if (!TextUtils.isEmpty(path)) {
                uri.appendPath(path);
            }
            return this;
        }

        /**
         * Always appends, including negative ids; "-1" then fails the matcher's "#" digits-only
         * rule.
         */
        public UriBuilder append(long id) {
            uri.appendPath(String.valueOf(id));
            return this;
        }

        /**
         * Setting the fragment replaces any fragment already present, so calling this twice still
         * yields one "no-notify".
         */
        public UriBuilder noNotify() {
            uri.fragment(FRAGMENT_NO_NOTIFY);
            return this;
        }

        /**
         * Each call appends another "limit" pair; getLimit reads the first value, so a second call
         * does not change the result.
         */
        public UriBuilder limit(int limit) {
            uri.appendQueryParameter(QUERY_LIMIT, String.valueOf(limit));
            return this;
        }

        /**
         * Appends rather than replaces, so the first icMode on the uri wins when it is read back.
         */
        public UriBuilder insertConflictMode(int conflictMode) {
            uri.appendQueryParameter(QUERY_INSERT_CONFLICT_MODE, String.valueOf(conflictMode));
            return this;
        }

        /**
         * Uses name() so the value round-trips through valueOf in getBulkInsertConflictMode.
         */
        public UriBuilder bulkInsertMode(BulkInsertConflictMode conflict) {
            uri.appendQueryParameter(QUERY_BULK_INSERT_CONFLICT_MODE, conflict.name());
            return this;
        }
        /**
         * Passing null appends the key with an empty value, which getGroupBy reads back as an
         * empty string.
         */
        public UriBuilder groupBy(String groupBy) {
            uri.appendQueryParameter(QUERY_GROUP_BY, groupBy);
            return this;
        }

        /**
         * Produces an immutable Uri from the current state; the builder can still be extended
         * afterwards.
         */
        public Uri build() {
            return uri.build();
        }

        /**
         * Returns the live builder, so changes made through it show up in later build() calls on
         * this UriBuilder.
         */
        public Uri.Builder raw() {
            return uri;
        }

        /**
         * Compares the fragment against FRAGMENT_NO_NOTIFY; a null fragment gives false, so plain
         * uris always notify.
         */
        public static boolean isIgnoreNotify(Uri uri) {
            return FRAGMENT_NO_NOTIFY.equals(uri.getFragment());
        }

        /**
         * An absent or empty biMode yields defValue; any other text must equal a constant name
         * exactly or valueOf throws.
         */
        public static BulkInsertConflictMode getBulkInsertConflictMode(Uri uri, BulkInsertConflictMode defValue) {
            final String mode = uri.getQueryParameter(QUERY_BULK_INSERT_CONFLICT_MODE);
            return !TextUtils.isEmpty(mode) ? BulkInsertConflictMode.valueOf(mode) : defValue;
        }

        /**
         * Unlike the bulk variant, bad input is tolerated: a missing, empty or unparsable value
         * leaves defValue in place.
         */
        public static int getInsertConflictMode(Uri uri, int defValue) {
            final String mode = uri.getQueryParameter(QUERY_INSERT_CONFLICT_MODE);
            if (!TextUtils.isEmpty(mode)) {
                try {
                    // Example: "icMode=4" returns 4; "icMode=abc" logs the NumberFormatException
                    // and returns defValue.
                    defValue = Integer.parseInt(mode);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "getInsertConflict parse mode error", e);
                }
            }
            return defValue;
        }

        /**
         * Returns the first "limit" value as text or null; query passes it straight through as the
         * LIMIT clause.
         */
        public static String getLimit(Uri uri) {
            return uri.getQueryParameter(QUERY_LIMIT);
        }

        /**
         * Returns the decoded group-by text or null; query passes it straight through as the GROUP
         * BY clause.
         */
        public static String getGroupBy(Uri uri) {
            return uri.getQueryParameter(QUERY_GROUP_BY);
        }

        /**
         * Appends the id to any uri, keeping its existing path, query and fragment.
         */
        public static Uri contentUri(Uri uri, long id) {
            return new UriBuilder(uri).append(id).build();
        }

        /**
         * Empty or null ids are skipped by append, so the result then equals the input uri.
         */
        public static Uri contentUri(Uri uri, String id) {
            return new UriBuilder(uri).append(id).build();
        }

        /**
         * Adds the fragment to an existing uri, replacing any fragment it had.
         */
        public static Uri contentUriNoNotify(Uri uri) {
            return new UriBuilder(uri).noNotify().build();
        }

        /**
         * Example: the tags uri with id 7 becomes tags/7 with the no-notify fragment.
         */
        public static Uri contentUriNoNotify(Uri uri, long id) {
            return new UriBuilder(uri).append(id).noNotify().build();
        }

        /**
         * String id variant; an empty id leaves only the fragment added.
         */
        public static Uri contentUriNoNotify(Uri uri, String id) {
            return new UriBuilder(uri).append(id).noNotify().build();
        }

        /**
         * Adds another limit parameter; if the uri already had one, that earlier value is still
         * the one read.
         */
        public static Uri contentUriWithLimit(Uri uri, int limit) {
            return new UriBuilder(uri).limit(limit).build();
        }

        /**
         * Adds another groupBy parameter; as with limit, the first value present is the one query
         * uses.
         */
        public static Uri contentUriGroupBy(Uri uri, String groupBy) {
            return new UriBuilder(uri).groupBy(groupBy).build();
        }

        /**
         * Fragment and icMode are independent parts of the uri, so the order of the two calls does
         * not affect the result.
         */
        public static Uri contentUriInsertNoNotify(Uri uri, int conflicResolution) {
            return new UriBuilder(uri).noNotify().insertConflictMode(conflicResolution).build();
        }

        /**
         * Only insert reads icMode; query, update and delete ignore it.
         */
        public static Uri contentUriInsert(Uri uri, int conflicResolution) {
            return new UriBuilder(uri).insertConflictMode(conflicResolution).build();
        }

        /**
         * Combines the no-notify fragment with biMode, for bulkInsert calls whose caller notifies
         * on its own.
         */
        public static Uri contentUriBulkInsertNoNotify(Uri uri, BulkInsertConflictMode conflict) {
            return new UriBuilder(uri).noNotify().bulkInsertMode(conflict).build();
        }

        /**
         * The mode name must come from the enum, so a uri built here always parses in
         * getBulkInsertConflictMode.
         */
        public static Uri contentUriBulkInsert(Uri uri, BulkInsertConflictMode conflict) {
            return new UriBuilder(uri).bulkInsertMode(conflict).build();
        }
    }

}
