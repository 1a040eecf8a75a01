/*
 * Drives a first launch under Robolectric: the splash screen, its agreement dialog, the
 * introduction pager and its go-on button, ending on the home screen. The shared gateway is
 * started once for the class and the driver is settled after each test. The test asserts that the
 * introduction is finishing once the home screen opens, and prints the home screen for inspection.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.SplashActivity;
import cn.peldedor.bianlixing.ui.introduce.IntroduceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway();
    }

    @Test
    public void firstLaunchGoesFromAgreementThroughIntroductionToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash has already shown the agreement dialog by the end of setup(). The
        // introduction only becomes reachable after Yes is pressed and the driver is advanced five
        // steps.
        Dialog agreement = AppDriver.dialog();
        assertNotNull(agreement);
        agreement.findViewById(R.id.tvYes).performClick();
        AppDriver.advance(5);
        // follow is asserted to give the activity the splash started, which has to be the
        // introduction on a first launch.
        Activity intro = AppDriver.follow(splash);
        assertEquals(IntroduceActivity.class, intro.getClass());
        AppDriver.waitFor("the introduction's last page", () -> intro.findViewById(R.id.tvGoNext) != null);
        ((androidx.viewpager2.widget.ViewPager2) intro.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // After the jump to page index 2, the test waits until a tvGoNext view is actually shown
        // and not merely inflated.
        AppDriver.waitFor("the go-on button", () -> {
            android.view.View go = intro.findViewById(R.id.tvGoNext);
            return go != null && go.isShown();
        });
        // More than one view may carry the tvGoNext id, so the loop keeps the last shown touchable
        // one. The wait above has already seen a shown one, so go is not expected to be null here.
        android.view.View go = null;
        for (android.view.View v : intro.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.tvGoNext && v.isShown()) {
                go = v;
            }
        }
        go.performClick();
        Activity main = AppDriver.follow(intro);
        assertEquals(MainActivity.class, main.getClass());
        // The introduction must close itself once it hands over to the home screen.
        assertTrue(intro.isFinishing());
        System.out.println(AppDriver.screen(main));
    }
}
