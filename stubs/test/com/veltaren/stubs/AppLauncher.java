/*
 * Stand-in for the phone: Robolectric hosts the app and starts it at SplashActivity while the API
 * stand-in serves its sample data. With -Dveltaren.token=TOKEN it starts with that session.
 */
package com.veltaren.stubs;

import android.content.Intent;

import com.veltaren.android.AppTestSupport;
import com.veltaren.android.MainActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppLauncher extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        if (System.getProperty("veltaren.token") != null) {
            storeSession(System.getProperty("veltaren.token"));
        }
        Intent opened = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        User user = UdemyApplication.accessLoggedInUser(UdemyApplication.getInstance());
        System.out.println("Screen opened: " + opened.getComponent().getClassName() + "; logged-in user: " + (user != null ? user.getId() : "none"));
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("My courses stored: " + myCourseCount() + "; can buy courses: "
                + userInfo().getAll().get(KEY + "can_buy_courses"));
    }
}
