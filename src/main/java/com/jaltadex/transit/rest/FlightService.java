/*
 * Declares the Retrofit calls for the route, order, checkout, cancel and flight-status endpoints;
 * StatusFragment obtains an implementation through RestFactory.getFlightService. Each method
 * returns a Call that the caller runs with execute or enqueue. Every method takes the
 * authorization header value as its first argument, and the POST methods send their fields as a
 * form-encoded body.
 */
package com.jaltadex.transit.rest;

import com.jaltadex.transit.model.flight.FlightPostResults;
import com.jaltadex.transit.model.flight.order.OrderCheckoutResults;
import com.jaltadex.transit.model.flight.order.OrderResults;
import com.jaltadex.transit.model.flightstats.FlightStatusResponse;
import com.jaltadex.transit.model.new_flight.NewFlightResults;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FlightService {

    /**
     * The leading slash makes each path absolute, so Retrofit resolves it against the host of the
     * base URL and drops any path the base URL carries.
     */
    @FormUrlEncoded
    @POST("/1.1/route")
    Call<FlightPostResults> postRoute(@Header("authorization") String authorization,
                                      @Field("airline_code") String airlineCode,
                                      @Field("flight_number") String flightNumber,
                                      @Field("departure_date") String date,
                                      @Field("coupon") String coupon,
                                      @Field("destination") String destination
    );

    /**
     * The id is URL-encoded before it is placed into the path.
     */
    @GET("/1.1/route/{id}")
    Call<NewFlightResults> getRoute(@Header("authorization") String auth,
                                    @Path("id") String id);

    @FormUrlEncoded
    @POST("/1.1/order")
    Call<OrderResults> postOrder(@Header("authorization") String authorization,
                                 @Field("route_id") String routeId,
                                 @Field("provider_code") String providerCode,
                                 @Field("price_id") String priceId,
                                 @Field("segment_id") String segmentId,
                                 @Field("customer") String customer
    );

    /**
     * Same endpoint as postOrder with provider_tokens added. The different argument order does not
     * matter, because form fields are sent by name.
     */
    @FormUrlEncoded
    @POST("/1.1/order")
    Call<OrderResults> postOrderToken(@Header("authorization") String authorization,
                                      @Field("route_id") String routeId,
                                      @Field("provider_code") String providerCode,
                                      @Field("price_id") String priceId,
                                      @Field("customer") String customer,
                                      @Field("segment_id") String segmentId,
                                      @Field("provider_tokens") String providerTokens

    );

    @FormUrlEncoded
    @POST("/1.1/order/checkout?")
    Call<OrderCheckoutResults> postOrderCheckout(@Header("authorization") String authorization,
                                                 @Field("route_id") String routeId,
                                                 @Field("order_id") String orderId,
                                                 @Field("nonce") String nonce
    );

    /**
     * Shares the checkout endpoint with postOrderCheckout but sends no nonce field at all, rather
     * than an empty one.
     */
    @FormUrlEncoded
    @POST("/1.1/order/checkout?")
    Call<OrderCheckoutResults> postOrderCheckoutWithoutNonce(@Header("authorization") String authorization,
                                                             @Field("route_id") String routeId,
                                                             @Field("order_id") String orderId
    );

    /**
     * StatusFragment treats only a 204 status as a successful cancel, so the OrderCheckoutResults
     * body may be empty.
     */
    @FormUrlEncoded
    @POST("/1.1/order/cancel?")
    Call<OrderCheckoutResults> postOrderCancel(@Header("authorization") String authorization,
                                               @Field("route_id") String routeId,
                                               @Field("order_id") String orderId
    );

    /**
     * Unlike the POST calls, this lookup sends its parameters in the query string.
     */
    @GET("/1.1/flight")
    Call<FlightStatusResponse> getFlight(@Header("authorization") String authorization,
                                                @Query("airline_code") String airlineCode,
                                                @Query("flight_number") String flightNumber,
                                                @Query("departure_date") String date
    );
}
