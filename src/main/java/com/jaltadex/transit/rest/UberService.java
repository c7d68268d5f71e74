/*
 * Declares Retrofit calls for an OAuth 2 provider: a profile lookup authorized by a header, and
 * two token requests that share one endpoint.
 */
package com.jaltadex.transit.rest;

import com.jaltadex.transit.model.uber.AuthResult;
import com.jaltadex.transit.model.uber.UberProfile;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UberService {
    /**
     * The header value is sent as given, so the caller must supply the full value, including any
     * scheme prefix before the token.
     */
    @GET("/v1/me")
    Call<UberProfile> getProfile(@Header("Authorization") String auth);

    /**
     * getAuth exchanges an authorization code and getAuthRefresh exchanges a refresh token.
     * grant_type must name the grant that matches each one.
     */
    @FormUrlEncoded
    @POST("/oauth/v2/token")
    Call<AuthResult> getAuth(@Field("client_secret") String clientSecret,
                             @Field("client_id") String clientId,
                             @Field("grant_type") String grantType,
                             @Field("redirect_uri") String redirectUri,
                             @Field("code") String code
    );

    @FormUrlEncoded
    @POST("/oauth/v2/token")
    Call<AuthResult> getAuthRefresh(@Field("client_secret") String clientSecret,
                                    @Field("client_id") String clientId,
                                    @Field("grant_type") String grantType,
                                    @Field("redirect_uri") String redirectUri,
                                    @Field("refresh_token") String refreshToken
    );

}
