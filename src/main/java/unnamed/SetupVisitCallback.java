/*
 * Handles the result of the visit setup request for SetupVisitJob. A non-blank visit hash becomes
 * the static visit token read by the API request interceptor. It is also saved to shared
 * preferences, and the visit refresh timer is updated. The visitor hash and country id are then
 * stored when they are present. A failure is only logged.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupVisitCallback implements Callback<Visit> {

    final SetupVisitJob job;

    public SetupVisitCallback(SetupVisitJob job) {
        this.job = job;
    }

    @Override
    public void success(Visit visit, Response response) {
        applyVisit(visit, response);
    }

    public void applyVisit(Visit visit, Response response) {
        // A null visit or a blank hash leaves every existing token and preference untouched,
        // including the visitor and country values.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            job.application.addToSharedPref("com.veltaren.android.sa.socialMediaForBusine.visit", UdemyAPIRequestInterceptor.visitToken);
            SetupVisitJob.updateVisitRefreshTimer(job.application);

            // Save visitor token
            if (visit.getVisitor() != null && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                job.application.addToSharedPref("com.veltaren.android.sa.socialMediaForBusine.visitor", UdemyAPIRequestInterceptor.visitorToken);
            }

            // Save country code
            if (visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
                job.application.addToSharedPref("com.veltaren.android.sa.socialMediaForBusine.country", visit.getCountry().getId());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Nothing is retried or cleared here, so any earlier visit token stays in use.
        L.e(error);
    }
}
