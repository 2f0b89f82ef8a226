/*
 * Completes a paid enrollment. It loads the course locally, sends the enrollment to the API with
 * the local price, country and currency, stores the returned course as one of the user's courses,
 * and then consumes the purchase through PaymentController. Whatever the outcome, a
 * CourseEnrollCompleteEvent is posted with the result. Dependencies come from the application
 * object graph inside the constructor, so that graph must exist before the helper is created.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    PaymentController paymentController;

    @Inject
    EventBus eventBus;

    @Inject
    CourseModel courseModel;

    @Inject
    UdemyApplication application;

    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    public void enrollToCourse(String orderId, String signedData, long courseId, long offerId, String coupon, String promoCode, String engagementId) {
        String errorMessage = "";
        boolean result = false;
        try {
            Course course = courseModel.load(courseId);
            String countryCode = application.getStringFromSharedPref("com.veltaren.android.sa.socialMediaForBusine.country");
            // With no stored country, the request uses "US". In the same way, a blank currency
            // becomes "USD".
            if (StringUtils.isBlank(countryCode)) countryCode = "US";
            String localPriceCurrencyCode = StringUtils.isNotBlank(course.getLocalPriceCurrencyCode()) ? course.getLocalPriceCurrencyCode() : "USD";
            // Micros are converted to currency units: 19990000 becomes 19.99. A null amount is
            // sent as 0.
            Float localPriceAmount = course.getLocalPriceAmountMicros() != null ? (course.getLocalPriceAmountMicros()/1000000f) : 0;

            Course enrolledCourse = apiClient.enrollPaidCourse(courseId, signedData, offerId, coupon, promoCode, localPriceAmount,localPriceCurrencyCode,countryCode,engagementId);
            enrolledCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(enrolledCourse);
            if (enrolledCourse != null) {
                // The purchase is consumed only after the enrolled course has been saved. An
                // exception anywhere above skips consumption.
                paymentController.consume(orderId, signedData);
            }
            result = true;
        } catch (Throwable e) {
            L.e(e);
            errorMessage = e.getMessage();

        } finally {
            // This runs in finally, so exactly one event is posted per call. errorMessage is "" on
            // success and the exception's message on failure, which may be null.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, result, errorMessage));
        }
    }
}
