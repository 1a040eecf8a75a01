/*
 * Launches the splash activity under Robolectric and accepts the agreement dialog if it shows. It
 * then lets the clock run and follows each started activity through the introduction pager to the
 * home screen, printing each screen. AppDriver owns the clock, the dialog lookup and the following
 * of started intents, so these steps depend on their order.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.peldedor.bianlixing.ui.SplashActivity;

/**
 * Starts the app as a user would: the manifest's launcher under Robolectric, against the gateway
 * given by -Dblx.base.url (the README's start command), and prints each screen it reaches.
 * Not a test: surefire runs it only when asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() {
        System.out.println("gateway: " + System.getProperty("blx.base.url"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = AppDriver.dialog();
        if (agreement != null && agreement.isShowing()) {
            System.out.println("agreement dialog: " + AppDriver.texts(agreement.getWindow().getDecorView()));
            agreement.findViewById(R.id.tvYes).performClick();
        }
        // Five one-step advances, each printed, give the splash time to start its next screen.
        for (int i = 0; i < 5; i++) {
            AppDriver.advance(1);
            System.out.println(AppDriver.screen(splash));
        }
        Activity intro = AppDriver.follow(splash);
        System.out.println(AppDriver.screen(intro));
        ViewPager2 pager = intro.findViewById(R.id.viewPager);
        Activity main = intro;
        // Without a pager, the followed screen is taken to be the home screen itself.
        if (pager != null) {
            pager.setCurrentItem(2, false);
            // findShown skips copies of the button that are not on screen, so this waits until
            // page 2's button is really shown.
            AppDriver.waitFor("the introduction's last page", () -> findShown(intro, R.id.tvGoNext) != null);
            System.out.println(AppDriver.screen(intro));
            findShown(intro, R.id.tvGoNext).performClick();
            main = AppDriver.follow(intro);
        }
        Activity home = main;
        // More than twelve texts is the sign that the home page has loaded its content.
        AppDriver.waitFor("the home page", () -> AppDriver.texts(home.getWindow().getDecorView()).size() > 12);
        System.out.println(AppDriver.screen(home));
    }

    private static View findShown(Activity activity, int id) {
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        return null;
    }
}
