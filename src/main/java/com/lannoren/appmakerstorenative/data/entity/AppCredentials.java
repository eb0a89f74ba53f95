package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The session credentials the back end gives this install.
 */
public class AppCredentials {

    @SerializedName("api_session_token")
    public String apiSessionToken;
}
