/*
 * Moves a program to its next step by posting a code, and makes sure the gadget attached to the
 * program is stored locally. After the step call, it looks up the attached gadget's key in the
 * provider's gadget table. If the key is not there, it fetches the gadget, runs
 * ConditionalLogicFormEditor.toValues, saves the gadget through ContentSaveableSaver and takes its
 * key. The Program passed in is changed in place, because attachedGadgetKey is written on it, and
 * the participation from the step call is what gets returned.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ConditionalLogicFormEditor;
import com.lannoren.appmakerstorenative.data.entity.program.Participation;
import com.lannoren.appmakerstorenative.data.entity.program.Program;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.network.util.ContentSaveableSaver;
import com.google.gson.JsonObject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.ArrayList;

import roboguice.util.temp.Ln;

public class ProgramNextStepRequest extends RetrofitSpiceRequest<Participation, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private long addedWidgetId;
    private Context context;
    private String code;
    private Program program;

    public ProgramNextStepRequest(Context context, long addedWidgetId, Program program, String code) {
        super(Participation.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.addedWidgetId = addedWidgetId;
        this.code = code;
        this.program = program;
        this.context = context;
    }

    @Override
    public Participation loadDataFromNetwork() throws Exception {
        // With a null retry policy, RoboSpice does not retry a failed call.
        setRetryPolicy(null);
        final JsonObject jsonObject = new JsonObject();
        // The code is sent as the only property of the JSON body.
        jsonObject.addProperty("code", code);
        // An exception from the step call leaves the method before any gadget work; later gadget
        // failures do not affect the returned participation.
        final Participation participation = getService().moveProgramToNextStep(apiVersion, appUid, addedWidgetId, program.id, jsonObject);


        Long attachedGadgetId = program.attachedGadgetId;
        // A null attachedGadgetId skips the gadget handling entirely.
        if (attachedGadgetId != null) {
            String gadgetKey = getGadgetKey(attachedGadgetId);
            // A key found locally means no fetch is made.
            if (gadgetKey != null) {
                program.attachedGadgetKey = gadgetKey;
            }
            else {
                try {
                    DataStore.Gadget gadget = getService().getGadget(apiVersion, appUid, String.valueOf(attachedGadgetId));
                    ConditionalLogicFormEditor.toValues(context, gadget);
                    final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    // The saver is built with the attached gadget id, unlike the no-argument saver
                    // used for the full app content.
                    final ContentSaveableSaver contentSaver = new ContentSaveableSaver(attachedGadgetId);
                    contentSaver.saveItemToOperations(gadget, operations);
                    context.getContentResolver().applyBatch(AppProvider.AUTHORITY, operations);
                    // The key is set only after the batch succeeds; on any exception it is logged
                    // and attachedGadgetKey keeps its previous value.
                    program.attachedGadgetKey = gadget.getKey();
                } catch (Exception e) {
                    Ln.e(e, "error storing gadget item for " + AppProvider.AUTHORITY);
                }
            }
        }
        return participation;
    }

    /**
     * Reads the key column of the gadget row whose _id matches, and returns null when the cursor
     * is null or has no row.
     */
    private String getGadgetKey(long id) {
        String key = null;
        Cursor cursor =
                context.getContentResolver().query(
                        AppProvider.contentUriNoNotify("gadget"),
                        new String[]{"key"},
                        "_id=?",
                        new String[]{String.valueOf(id)},
                        null
                );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                key = cursor.getString(cursor.getColumnIndex("key"));
            }
            cursor.close();
        }
        return key;
    }

}
