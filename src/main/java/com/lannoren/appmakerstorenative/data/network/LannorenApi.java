package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.PromoCarts;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.entity.program.Participation;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.google.gson.JsonObject;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The back end's REST API. Every call is scoped by the API version and the app's uid; the spice
 * service adds the stored login token to each request, so user calls take no token argument.
 */
public interface LannorenApi {

    String PREFIX = "/api/{api_version}/apps/{app_uid}";

    @GET(PREFIX + "/content")
    AppContent getAppContent(@Path("api_version") String apiVersion, @Path("app_uid") String appUid);

    @GET(PREFIX + "/status")
    RealmAppStatus getAppStatus(@Path("api_version") String apiVersion, @Path("app_uid") String appUid);

    /**
     * Gives this install its session credentials. A session token already held is sent back, so
     * the back end keeps the same session (and cart) for it.
     */
    @POST(PREFIX + "/credentials")
    AppCredentials getAppCredentials(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                     @Body JsonObject body);

    @GET(PREFIX + "/gadgets/{gadget_id}")
    DataStore.Gadget getGadget(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                               @Path("gadget_id") String gadgetId);

    @GET(PREFIX + "/user")
    DataStore.LoginUser getLoginUserItem(@Path("api_version") String apiVersion, @Path("app_uid") String appUid);

    @POST(PREFIX + "/user/delivery_locations")
    DeliveryLocation createDeliveryLocation(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                            @Body DeliveryLocation deliveryLocation);

    @PUT(PREFIX + "/user/delivery_locations/{id}")
    DeliveryLocation updateDeliveryLocation(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                            @Path("id") long id, @Body DeliveryLocation deliveryLocation);

    @DELETE(PREFIX + "/user/delivery_locations/{id}")
    DeliveryLocation removeDeliveryLocation(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                            @Path("id") long id);

    @POST(PREFIX + "/gadgets/{added_widget_id}/programs/{program_id}/next_step")
    Participation moveProgramToNextStep(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                        @Path("added_widget_id") long addedWidgetId, @Path("program_id") long programId,
                                        @Body JsonObject body);

    @GET(PREFIX + "/take_away/{widget_id}/cart")
    TakeAwayCartItemsResponse takeAwayShowCartItems(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                                    @Path("widget_id") long widgetId,
                                                    @Query("api_session_token") String apiSessionToken);

    @PUT(PREFIX + "/take_away/{widget_id}/cart")
    TakeAwayCartItemsResponse takeAwayUpdateCartItems(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                                      @Path("widget_id") long widgetId, @Body TakeAwayUpdateCartEntity body);

    @POST(PREFIX + "/take_away/{widget_id}/orders/{order_id}/reorder")
    TakeAwayCartItemsResponse takeAwayReorder(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                              @Path("widget_id") long widgetId, @Path("order_id") long orderId,
                                              @Body JsonObject body);

    /**
     * Adds one product to the cart, or removes one. Body: api_session_token, product_id, is_added.
     */
    @POST(PREFIX + "/take_away/{widget_id}/cart/fast")
    TakeAwayAddToCartResponse takeAwayAddRemoveCartFast(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                                        @Path("widget_id") long widgetId, @Body JsonObject body);

    @GET(PREFIX + "/promo/{gadget_id}/cart")
    PromoCarts promoShowCartItems(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                  @Path("gadget_id") long gadgetId,
                                  @Query("api_session_token") String apiSessionToken);

    @GET(PREFIX + "/user/delivery_locations")
    DeliveryLocation[] getDeliveryLocations(@Path("api_version") String apiVersion, @Path("app_uid") String appUid);

    /**
     * The user's participation in a program of the gadget: the program and the step reached.
     */
    @GET(PREFIX + "/gadgets/{added_widget_id}/programs/{program_id}")
    Participation getProgramParticipation(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                          @Path("added_widget_id") long addedWidgetId, @Path("program_id") long programId);

    /**
     * Body: login, password. Answers the user's profile with its login token.
     */
    @POST(PREFIX + "/user/login")
    DataStore.LoginUser login(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                              @Body JsonObject body);

    /**
     * Body: the profile fields to change. Answers the updated profile.
     */
    @PUT(PREFIX + "/user")
    DataStore.LoginUser updateLoginUser(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                        @Body JsonObject body);

    /**
     * Body: current_password, new_password. Answers the profile.
     */
    @PUT(PREFIX + "/user/password")
    DataStore.LoginUser changePassword(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                       @Body JsonObject body);

    /**
     * Registers this device's push token. Body: token.
     */
    @POST(PREFIX + "/devices")
    JsonObject registerDevice(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                              @Body JsonObject body);

    /**
     * Turns the cart into an order. Body: api_session_token, payment. Answers the order with its
     * number; the cart is empty afterwards.
     */
    @POST(PREFIX + "/take_away/{widget_id}/orders")
    JsonObject takeAwayPlaceOrder(@Path("api_version") String apiVersion, @Path("app_uid") String appUid,
                                  @Path("widget_id") long widgetId, @Body JsonObject body);
}
