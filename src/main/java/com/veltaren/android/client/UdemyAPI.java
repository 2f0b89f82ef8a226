/*
 * Retrofit declaration of the endpoints under the base URL: the current user, a fraud check for a
 * user, one course, visit creation and paid enrollment. Methods with a return type block the
 * calling thread until the body is parsed. getVisitHash returns at once and delivers its Visit to
 * the callback.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public class UdemyAPI {

    public interface UdemyAPIClient {
        @GET("/users/me")
        User getMe();

        @GET("/fraud-users/{userId}")
        User checkFraudUser(@Path("userId") Long userId);

        @GET("/courses/{courseId}")
        Course getCourse(@Path("courseId") long courseId);

        /**
         * Sent as a form body. The UTM values are passed by position, with utm_matchtype fifth.
         */
        @FormUrlEncoded
        @POST("/visits")
        void getVisitHash(@Field("utm_id") String utmId, @Field("utm_source") String utmSource, @Field("utm_term") String utmTerm,
                          @Field("utm_medium") String utmMedium, @Field("utm_matchtype") String utmMatchType,
                          @Field("utm_content") String utmContent, @Field("utm_name") String utmName, Callback<Visit> callback);

        /**
         * The form fields carry the signed purchase data and the pricing details. price is a boxed
         * Float, so a caller may pass null.
         */
        @FormUrlEncoded
        @POST("/courses/{courseId}/enroll-paid")
        Course enrollPaidCourse(@Path("courseId") long courseId, @Field("signed_data") String signedData, @Field("offer_id") long offerId,
                                @Field("coupon") String coupon, @Field("promo_code") String promoCode, @Field("price") Float price,
                                @Field("currency") String currency, @Field("country") String country,
                                @Field("engagement_id") String engagementId);
    }
}
