/*
 * Fetches the app content from the API, saves it to the Realm database in place of any earlier
 * copy, and then writes its gadget items to the content provider in one batch. loadDataFromNetwork
 * runs these steps in order: the network fetch, initAppContent's Realm transaction,
 * ConditionalLogicFormEditor.toValues, and then a ContentSaveableSaver that turns the content into
 * ContentProviderOperations applied under AppProvider.AUTHORITY. An exception from the Realm step
 * leaves the method, but a failed provider batch is only logged, so the fetched content is still
 * returned. Before the content is inserted, gadgets get a finished flag from NotIncludedGadget and
 * each events gadget gets a count of its new events.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.ConditionalLogicFormEditor;
import com.lannoren.appmakerstorenative.data.entity.Item;
import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.network.util.ContentSaveableSaver;
import com.lannoren.appmakerstorenative.data.realm.EventStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.NotIncludedGadget;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.temp.Ln;

public class AppContentRequest extends RetrofitSpiceRequest<AppContent, LannorenApi> {

    /**
     * The canonical class name gives one key per request class.
     */
    public static final String CACHE_KEY = AppContentRequest.class.getCanonicalName();
    private String apiVersion;
    private String appUid;
    private Context context;

    public AppContentRequest(Context context) {
        super(AppContent.class, LannorenApi.class);
        this.context = context;
        // The API version and app key are read from string resources once, here, and sent with the
        // fetch.
        apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
    }

    @Override
    public AppContent loadDataFromNetwork() {
        final AppContent appContent = this.getService().getAppContent(apiVersion, appUid);
        // Realm is written before the provider batch, so an exception there ends the method before
        // any operations are built.
        initAppContent(appContent);

        ConditionalLogicFormEditor.toValues(context, appContent);
        try {
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            final ContentSaveableSaver contentSaver = new ContentSaveableSaver();
            contentSaver.saveItemToOperations(appContent, operations);
            // Every operation the saver collected is applied in one applyBatch call; any exception
            // is caught below and only logged.
            context.getContentResolver().applyBatch(AppProvider.AUTHORITY, operations);
        } catch (Exception e) {
            Ln.e(e, "error storing gadget items for " + AppProvider.AUTHORITY);
        }

        return appContent;
    }

    /**
     * Clears the old content and inserts the new one in one transaction. Settings are updated only
     * after the commit; a failure before it cancels the transaction.
     */
    private void initAppContent(AppContent appContent) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // Only the first stored RealmAppContent is looked up; it is removed with deleteCascade
            // before the new content is inserted.
            RealmAppContent previousSavedEntry = realm.where(RealmAppContent.class).findFirst();
            if (previousSavedEntry != null) {
                previousSavedEntry.deleteCascade();
            }
            RealmAppContent realmAppContent = appContent.getRealmAppContent();
            // With null gadgets, both the finished flags and the event counts are skipped, and the
            // content is still inserted.
            if (appContent.getGadgets() != null) {
                // The flags and counts are set on the objects before insertOrUpdate, so they are
                // stored with them.
                checkGadgetsForExclusion(realmAppContent);
                saveEventsStatus(realm, appContent);
            }
            realm.insertOrUpdate(realmAppContent);
            realm.commitTransaction();
            AppContentSettings.getInstance().update(realmAppContent);
        } finally {
            // A failure before the commit cancels the transaction, so the instance is not left
            // open in it.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    /**
     * Sets finished to true for each gadget whose key NotIncludedGadget does not report, and false
     * for the ones it does.
     */
    private void checkGadgetsForExclusion(RealmAppContent realmAppContent) {
        List<RealmGadget> realmGadgets = realmAppContent.getGadgets();
        for (RealmGadget realmGadget : realmGadgets) {
            realmGadget.setFinished(!NotIncludedGadget.isNotIncluded(realmGadget.getKey()));
        }
    }

    /**
     * Runs in two passes inside initAppContent's open transaction. The first pass inserts an
     * EventStatus, tied to the gadget id, for each item of an "events" gadget that has none yet,
     * and leaves existing ones unchanged. The second pass counts the rows for each realm "events"
     * gadget that have isNew true. Because Realm queries inside a transaction see its uncommitted
     * writes, that count includes the rows just inserted. For example, statuses for gadget 7 with
     * isNew true, false and true give eventsCount 2.
     */
    private void saveEventsStatus(Realm realm, AppContent appContent) {
        List<DataStore.Gadget> gadgets = appContent.getGadgets();
        for (DataStore.Gadget gadget : gadgets) {
            if (!"events".equals(gadget.getKey())) { //we are only dealing with events
                continue;
            }
            List<ItemSaveable> itemSaveables = gadget.getItems();
            for (ItemSaveable itemSaveable : itemSaveables) {
                // Each item is cast to Item, so an item of another type throws ClassCastException
                // and the transaction is cancelled in initAppContent's finally.
                long eventId = ((Item) itemSaveable).getId();
                if (realm.where(EventStatus.class)
                        .equalTo("id", eventId)
                        .findAll()
                        .isEmpty()) {
                    EventStatus eventStatus = new EventStatus(eventId, gadget.getId());
                    realm.insert(eventStatus);
                }
            }
        }
        // The counts go on the realm gadgets, matched by key and by their own getId, since these
        // are the objects inserted afterwards.
        List<RealmGadget> realmGadgets = appContent.getRealmAppContent().getGadgets();
        for (RealmGadget realmGadget : realmGadgets) {
            if (!"events".equals(realmGadget.getKey())) { //we are only dealing with events
                continue;
            }
            long newEvents = realm.where(EventStatus.class)
                    .equalTo("gadgetId", realmGadget.getId())
                    .equalTo("isNew", true)
                    .count();
            realmGadget.setEventsCount(newEvents);
        }
    }
}
