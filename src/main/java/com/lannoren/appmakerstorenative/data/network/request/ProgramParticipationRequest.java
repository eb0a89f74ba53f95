/*
 * Wraps one API call as a RoboSpice request. The constructor reads the API version and key from
 * string resources and stores the two ids. loadDataFromNetwork then passes all four values to the
 * Retrofit service and returns the Participation it answers to the caller's listener.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.program.Participation;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Fetches a program of a gadget and the step reached in it.
 */
public class ProgramParticipationRequest extends RetrofitSpiceRequest<Participation, LannorenApi> {

    /**
     * These are read once from resources at construction, so the request keeps no reference to the
     * Context.
     */
    private String apiVersion;
    private String appUid;
    private long addedWidgetId;
    private long programId;

    public ProgramParticipationRequest(Context context, long addedWidgetId, long programId) {
        super(Participation.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.addedWidgetId = addedWidgetId;
        this.programId = programId;
    }

    @Override
    public Participation loadDataFromNetwork() throws Exception {
        return getService().getProgramParticipation(apiVersion, appUid, addedWidgetId, programId);
    }
}
