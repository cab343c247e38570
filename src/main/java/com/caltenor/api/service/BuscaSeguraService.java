/*
 * Declares a Retrofit HTTP client for the public API: tenant and user grades, user stages, device
 * registration, listing, creating and patching arrivals, and user authorization. Each method
 * returns an unexecuted Call that the caller runs, and every method takes caller-built headers
 * through a HeaderMap.
 */
package com.caltenor.api.service;

import com.caltenor.api.model.ArrivalDTO;
import com.caltenor.api.model.ArrivalLocationPayload;
import com.caltenor.api.model.ArrivalPayload;
import com.caltenor.api.model.ArrivalStatePayload;
import com.caltenor.api.model.ArrivalsWrapper;
import com.caltenor.api.model.DeviceTokenPayload;
import com.caltenor.api.model.GradeDTO;
import com.caltenor.api.model.StageDTO;
import com.caltenor.api.model.UserAuthorizationDTO;
import com.caltenor.api.model.UserAuthorizationPayload;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BuscaSeguraService {

    @GET("api/public/tenants/{tenantId}/grades")
    public Call<List<GradeDTO>> getGradesByTenant(@HeaderMap Map<String, String> headers, @Path("tenantId")Long tenantId);

    @POST("api/public/users/{userId}/devices")
    public Call<Void> registerDevice(@HeaderMap Map<String, String> headers, @Path("userId") Long userId, @Body DeviceTokenPayload payload);

    /**
     * Retrofit omits any null query argument, so passing null for page, state, grade, stage or
     * either date bound drops that filter from the URL.
     */
    @GET("api/public/users/{relativeId}/arrivals")
    public Call<ArrivalsWrapper> getArrivalsByRelativeId(
            @HeaderMap Map<String, String> headers,
            @Path("relativeId")Long relativeId, @Query("page") Integer page,
            @Query("state") Integer state,@Query("grade") Long grade,
            @Query("stage") Long stage, @Query("startDate") Long startDate,
            @Query("endDate") Long endDate);

    @GET("api/public/users/{userId}/grades")
    public Call<List<GradeDTO>> getGradesByUser(@HeaderMap Map<String, String> headers,@Path("userId")Long userId);

    @GET("api/public/users/{userId}/stages")
    public Call<List<StageDTO>> getStagesByUser(@HeaderMap Map<String, String> headers,@Path("userId")Long userId);

    /**
     * Both updateArrival overloads send a PATCH to the same path; the body type chosen at the call
     * site decides whether state or location data is serialized.
     */
    @PATCH("api/public/arrivals/{arrivalId}")
    Call<ArrivalDTO> updateArrival(@HeaderMap Map<String, String> headers, @Path("arrivalId")Long id, @Body ArrivalStatePayload payload);

    @PATCH("api/public/arrivals/{arrivalId}")
    Call<ArrivalDTO> updateArrival(@HeaderMap Map<String, String> headers, @Path("arrivalId")Long id, @Body ArrivalLocationPayload payload);

    @POST("api/public/arrivals")
    Call<Void> createArrival(@HeaderMap Map<String, String> headers, @Body ArrivalPayload payload);

    /**
     * Posts the payload and expects a list of authorization records rather than a single object.
     */
    @POST("api/public/users/authorization")
    Call<List<UserAuthorizationDTO>> userAuthorization(@HeaderMap Map<String, String> headers, @Body UserAuthorizationPayload payload);

}
