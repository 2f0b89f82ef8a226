/*
 * Calls EnrollPaidCourseHelper.enrollToCourse against the ApiStandIn server and
 * InAppBillingService, then checks the CourseEnrollCompleteEvent it posts. A bought purchase
 * enrolls, stores the course as the user's own and sends its price. A token that was never bought
 * fails with the billing code.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.veltaren.android.AppTestSupport;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EnrollPaidCourseHelperTest extends AppTestSupport {

    private final List<CourseEnrollCompleteEvent> events = new ArrayList<CourseEnrollCompleteEvent>();

    /**
     * EventBus finds this handler by its onEvent name.
     */
    public void onEvent(CourseEnrollCompleteEvent event) {
        events.add(event);
    }

    private CourseEnrollCompleteEvent enroll(long courseId, String purchaseToken) {
        EventBus.getDefault().register(this);
        new EnrollPaidCourseHelper().enrollToCourse("order", "{\"purchaseToken\":\"" + purchaseToken + "\"}", courseId, 0, null, null, null);
        EventBus.getDefault().unregister(this);
        // Expects the event to be posted before unregister; if none came, remove(0) throws
        // IndexOutOfBoundsException.
        return events.remove(0);
    }

    @Test
    public void enrollSavesTheCourseAndConsumesOnlyABoughtPurchase() throws Exception {
        UdemyAPIConstants.bearerToken = "token-cal";
        CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        Course course = new Course(70);
        course.setLocalPriceCurrencyCode("EUR");
        // 4,990,000 micros is 4.99, the price the enroll request must carry.
        course.setLocalPriceAmountMicros(4990000L);
        courseModel.saveMyCourse(course);
        courseModel.saveMyCourse(new Course(999));

        // Recorded first, so consumePurchase answers 0 instead of 8.
        InAppBillingService.recordPurchase("bought");
        CourseEnrollCompleteEvent event = enroll(70, "bought");
        assertTrue(event.result);
        assertTrue(courseModel.load(70).isMyCourse());
        assertTrue(api.requests.toString().contains("price=4.99&currency=EUR"));

        event = enroll(70, "unpaid");
        assertEquals(false, event.result);
        // "unpaid" was never recorded, so consume answered 8, the code the message ends with.
        assertTrue(event.errorMessage.endsWith("billing response 8"));

        InAppBillingService.recordPurchase("kept");
        // "kept" is recorded, yet enrolling 999 still reports failure; the next line consumes it
        // through PaymentController.
        assertEquals(false, enroll(999, "kept").result);
        new PaymentController(UdemyApplication.getInstance()).consume("order", "{\"purchaseToken\":\"kept\"}");
    }
}
