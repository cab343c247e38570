/*
 * Declares the Retrofit client for the relatives API: login and authorization, sessions, contacts,
 * messages, academic progress, user info, device registration, notifications and their settings,
 * banners, calendar events, evaluation periods, attachment downloads and the student portfolio.
 * Only login sends no header map; every other call carries caller-supplied headers. Form posts are
 * marked FormUrlEncoded, which Retrofit requires for their Field parameters.
 */
package com.caltenor.api.service;

import com.caltenor.api.model.AcademicProgressWrapper;
import com.caltenor.api.model.BannerDTO;
import com.caltenor.api.model.CalendarEventsWrapper;
import com.caltenor.api.model.ContactsWrapper;
import com.caltenor.api.model.EvaluationPeriodWrapper;
import com.caltenor.api.model.LoginDTO;
import com.caltenor.api.model.MessagesWrapper;
import com.caltenor.api.model.NotificationsConfigurationWrapper;
import com.caltenor.api.model.NotificationsWrapper;
import com.caltenor.api.model.StudentPortfolioDTO;
import com.caltenor.api.model.UserLoginInfoDTO;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LearningSchoolService {
	
	/**
	 * Sends business and device as form fields along with caller headers, whereas login sends
	 * username and password in the form body and takes no headers.
	 */
	@FormUrlEncoded
	@POST("relatives/authorization")
	public Call<LoginDTO> newLogin(@HeaderMap Map<String, String> headers, @Field("business") String business, @Field("device") String device);

	@FormUrlEncoded
	@POST("relatives/login")
	public Call<LoginDTO> login(@Field("username") String username, @Field("password") String password, @Field("business") String business, @Field("device") String device);

	@FormUrlEncoded
	@POST("relatives/{id}/sessions")
	public Call<Void> createSession(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Field("business") String business, @Field("device") String device);

	/**
	 * Retrofit expands the studentsIds list into one repeated studentsIds query parameter per
	 * element.
	 */
	@GET("relatives/{id}/contacts")
	public Call<ContactsWrapper> getContacts(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Query("studentsIds") List<Long> studentsIds);

	/**
	 * Paging uses primitive count and offset, so both are always sent, unlike the boxed query
	 * values elsewhere that may be null.
	 */
	@GET("relatives/{id}/messages")
	public Call<MessagesWrapper> getMessages(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Query("count") int count, @Query("offset") int offset);

	@FormUrlEncoded
	@POST("relatives/{id}/messages/{mId}")
	public Call<Void> changeMessageState(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Path("mId") Long mId, @Field("state") String state);

	/**
	 * Each receiver username becomes its own repeated form field; a null previousMessageId is left
	 * out of the form.
	 */
	@FormUrlEncoded
	@POST("relatives/{id}/messages")
	public Call<Void> sendMessage(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Field("previousMessageId") Long previousMessageId, @Field("subject") String subject, @Field("text") String text, @Field("receiversUsernames") List<String> receiversUsernames);

	/**
	 * The Url parameter replaces the path, and Retrofit resolves a relative value against the base
	 * URL.
	 */
	@GET
	public Call<AcademicProgressWrapper> getAcademicProgressNode(@HeaderMap Map<String, String> headers, @Url String url);

	/**
	 * Any null filter among period, sub-period, class, subject and sub-subject is omitted from the
	 * query string.
	 */
	@GET("relatives/{id}/students/{sId}/academicprogress")
	public Call<AcademicProgressWrapper> getAcademicProgress(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Path("sId") Long sId, @Query("evaluationPeriodId") Long evaluationPeriodId, @Query("subEvaluationPeriodId") Long subEvaluationPeriodId, @Query("schoolClassId") Long schoolClassId, @Query("subjectId") Long subjectId, @Query("subSubjectId") Long subSubjectId);

	@GET("users/userinfo")
	public Call<UserLoginInfoDTO> getUserInfo(@HeaderMap Map<String, String> headers);

	@FormUrlEncoded
	@POST("relatives/{id}/devices")
	public Call<Void> registerDevice(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Field("application") String application, @Field("notificationServiceId") String notificationServiceId, @Field("platform") String platform, @Field("platformVersion") String platformVersion);

	@FormUrlEncoded
	@POST("relatives/{id}/devices/delete")
	public Call<Void> unregisterDevice(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Field("application") String application, @Field("notificationServiceId") String notificationServiceId, @Field("platform") String platform);

	/**
	 * The Java parameter is named limit but is sent as the count query parameter.
	 */
	@GET("relatives/{id}/notifications")
	public Call<NotificationsWrapper> getNotifications(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Query("count") int limit, @Query("offset") int offset);

	@GET("relatives/{id}/notifications/configuration")
	public Call<NotificationsConfigurationWrapper> getNotificationsConfiguration(@HeaderMap Map<String, String> headers, @Path("id") Long id);

	/**
	 * Each map entry is sent as its own form field, so the caller can submit any set of
	 * notification settings in one request.
	 */
	@FormUrlEncoded
	@POST("relatives/{id}/notifications/configuration")
	public Call<Void> setNotificationsConfiguration(@HeaderMap Map<String, String> headers, @Path("id") Long id, @FieldMap Map<String, String> configuration);

	@GET("relatives/{id}/banners")
	public Call<List<BannerDTO>> getBanners(@HeaderMap Map<String, String> headers, @Path("id") Long id);

	/**
	 * The boxed count, date bounds and lastEventId may each be null to omit them from the query.
	 */
	@GET("relatives/{id}/students/{studentId}/calendar")
	public Call<CalendarEventsWrapper> getCalendarEvents(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Path("studentId") Long studentId, @Query("count") Integer count, @Query("startDate") Long startDate, @Query("endDate") Long endDate, @Query("lastEventId") Long lastEventId);

	/**
	 * Returns the untyped ResponseBody, so the caller reads the bytes itself rather than getting a
	 * mapped model.
	 */
	@GET
	public Call<ResponseBody> downloadAttachment(@HeaderMap Map<String, String> headers, @Url String url);

	@GET("relatives/{id}/students/{sId}/periods")
	public Call<EvaluationPeriodWrapper> getEvaluationPeriods(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Path("sId") Long sId);

	/**
	 * offset and limit are primitives and always sent, while query and studentId are omitted when
	 * null. The result is a plain list of entries rather than a wrapper.
	 */
	@GET("relatives/{id}/deliveries")
	public Call<List<StudentPortfolioDTO>> getStudentPortfolio(@HeaderMap Map<String, String> headers, @Path("id") Long id, @Query("query") String query, @Query("offset") int offset, @Query("limit") int limit,@Query("studentId") Long studentId);

}
