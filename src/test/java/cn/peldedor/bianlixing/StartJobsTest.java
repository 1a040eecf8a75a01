/*
 * Robolectric tests for app start-up and the surfaces around it: the splash and its countdown, the
 * first-launch agreement, the gray mode flag, location, the introduction pages, the main tabs and
 * back handling, and the WeChat entry screens. Most tests run the real splash or main screen
 * against the local gateway; some point the app at a second gateway or a bare HttpServer through
 * gatewayAt and always restore the usual base URL in finally. Gateway answers, stored preferences
 * and the looper's clock are what the assertions read. A custom SecurityManager turns an exit
 * request into a testable yes or no, and reflection reads private paints to check colors.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.push.DemoPushService;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.SplashActivity;
import cn.peldedor.bianlixing.ui.blx_web.NeatWebActivity;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.introduce.IntroduceActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.wxapi.WXEntryActivity;
import cn.peldedor.bianlixing.wxapi.WXPayEntryActivity;
import gateway.GatewayServer;

import static cn.peldedor.bianlixing.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, introduction, main tabs, WeChat and push callbacks. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Runs after every test, so work queued by splash countdowns and requests does not reach the
     * next test.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * Started once for the class, before any application object is made.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway();
    }

    @Test
    public void laterLaunchRenewsTokenCountsDownAndOpensMainThenStartsPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real token from a password login of the seed user, which the splash then renews.
        String token = passwordToken("13800000002");
        SharedPreferencesUtil.putBoolean(app, "isFirst", false);
        SharedPreferencesUtil.putString(app, "uuid", "u-0002");
        SharedPreferencesUtil.putString(app, "token", token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // isFirst false means no agreement dialog and the skip button shows.
        assertNull(AppDriver.dialog());
        assertTrue(splash.findViewById(R.id.llSkip).isShown());
        // The countdown starts at five seconds.
        assertEquals("5S", text(splash, R.id.tvSecond));
        // The silent login replaces the stored token; the uuid stays as it was.
        AppDriver.waitFor("the silent re-login", () -> !token.equals(SharedPreferencesUtil.getString(app, "token", token)));
        assertEquals("u-0002", SharedPreferencesUtil.getString(app, "uuid", ""));
        assertNotEquals("", SharedPreferencesUtil.getString(app, "token", ""));
        // One tick later the countdown reads 4S.
        AppDriver.advance(1);
        assertEquals("4S", text(splash, R.id.tvSecond));
        // Two more ticks still start nothing; the next tick opens main and finishes the splash.
        AppDriver.advance(2);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppDriver.advance(1);
        assertEquals(MainActivity.class, AppDriver.follow(splash).getClass());
        assertTrue(splash.isFinishing());
        // three seconds after the start-up the Getui stand-in runs the app's push service
        AppDriver.waitFor("the push service", () -> {
            // peek leaves the service intent recorded; the check is only that the started service
            // is DemoPushService.
            Intent s = shadowOf(app).peekNextStartedService();
            return s != null && DemoPushService.class.getName().equals(s.getComponent().getClassName());
        });
    }

    @Test
    public void staleTokenClearsStoredLoginAndSkipGoesOnAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putBoolean(app, "isFirst", false);
        SharedPreferencesUtil.putString(app, "uuid", "u-0001");
        // A token the gateway does not know, so the silent login is refused.
        SharedPreferencesUtil.putString(app, "token", "not-a-session");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The refusal clears both uuid and token; the x default shows they were set to empty
        // rather than left unset.
        AppDriver.waitFor("the refused re-login", () -> SharedPreferencesUtil.getString(app, "uuid", "x").isEmpty());
        assertEquals("", SharedPreferencesUtil.getString(app, "token", "x"));
        AppDriver.advance(1);
        // Skip goes to main at once, before the countdown ends.
        splash.findViewById(R.id.llSkip).performClick();
        assertEquals(MainActivity.class, AppDriver.follow(splash).getClass());
    }

    @Test
    public void firstLaunchAgreementLinksOpenPagesAndDecliningEndsTheApp() {
        // No isFirst is set here, so the splash shows the agreement dialog and hides skip.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = AppDriver.dialog();
        assertTrue(agreement.isShowing());
        assertFalse(splash.findViewById(R.id.llSkip).isShown());
        Spanned text = (Spanned) ((TextView) agreement.findViewById(R.id.tvAgreement)).getText();
        // The agreement text holds exactly two clickable links.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] want = {"服务协议", "隐私政策"};
        // The links are visited in span order, each opening NeatWebActivity with its title and an
        // http url.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agreement.findViewById(R.id.tvAgreement));
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(NeatWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(want[i], page.getStringExtra("title"));
            assertTrue(page.getStringExtra("url").startsWith("http"));
        }
        // Declining asks the JVM to exit and finishes the splash.
        assertTrue(exits(() -> agreement.findViewById(R.id.tvNo).performClick()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grayFlagFromTheStandInGreysOnlyTheHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putBoolean(app, "isFirst", false);
        // A second gateway whose seed has the gray flag on.
        GatewayServer gray = grayGateway();
        try {
            // The app is pointed at the gray gateway before the splash starts, so its config
            // request reads the flag.
            AppDriver.gatewayAt(gray.baseUrl());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppDriver.waitFor("the gray flag", () -> SharedPreferencesUtil.getBoolean(app, "GRAY_FLAG", false));
            // Five ticks let the countdown run out and main open.
            AppDriver.advance(5);
            MainActivity main = (MainActivity) AppDriver.follow(splash);
            View decor = main.getWindow().getDecorView();
            // Gray mode puts a hardware layer on the decor with a color filter.
            assertEquals(View.LAYER_TYPE_HARDWARE, decor.getLayerType());
            // The first matrix entry is near 0.213, so a non-identity filter is set on the home
            // tab.
            assertEquals(0f, layerMatrix(decor)[0] - 0.213f, 0.01f);
            AppDriver.advance(1);
            main.findViewById(R.id.llTabMine).performClick();
            // On the mine tab the entry is back to 1, the identity value.
            assertEquals(1f, layerMatrix(decor)[0], 0.001f);
        } finally {
            // Restored in finally, and the gray gateway stopped, whatever the assertions did.
            AppDriver.gatewayAt(null);
            gray.stop();
        }
        // the usual stand-in has the flag off: a true from an earlier launch does not linger
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A splash against the usual gateway resets the stored flag to false.
        AppDriver.waitFor("the flag cleared", () -> !SharedPreferencesUtil.getBoolean(app, "GRAY_FLAG", true));
    }

    @Test
    public void splashLivesThroughEmptyAndDataLessAnswersAndKeepsTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putBoolean(app, "isFirst", false);
        SharedPreferencesUtil.putString(app, "uuid", "u-0002");
        SharedPreferencesUtil.putString(app, "token", "t-kept");
        // Two answers: a success code with no data, and null, which the bare server sends as an
        // empty 204.
        for (String answer : new String[]{"{\"code\":\"2000\",\"msg\":\"ok\"}", null}) {
            // The flag is set true before each round so its clearing can be seen.
            SharedPreferencesUtil.putBoolean(app, "GRAY_FLAG", true);
            AtomicInteger calls = new AtomicInteger();
            HttpServer bare = answering(answer, calls);
            try {
                AppDriver.gatewayAt("http://127.0.0.1:" + bare.getAddress().getPort() + "/api/");
                Robolectric.buildActivity(SplashActivity.class).setup();
                // splash picture, gray flag and silent login
                AppDriver.waitFor("the three answers", () -> calls.get() >= 3);
                // Settles before the server stops, so no request is in flight when it goes away.
                AppDriver.settle();
            } finally {
                AppDriver.gatewayAt(null);
                bare.stop(0);
            }
            // Neither answer carries data, yet the flag ends false and the stored login stays as
            // it was.
            assertFalse(SharedPreferencesUtil.getBoolean(app, "GRAY_FLAG", true));
            assertEquals("u-0002", SharedPreferencesUtil.getString(app, "uuid", ""));
            assertEquals("t-kept", SharedPreferencesUtil.getString(app, "token", ""));
        }
    }

    @Test
    public void locationTakesTheNetworkFixWhenGpsIsOffOrAbsentAndKeepsItWithoutAnAddress() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS off and network on, so only the network provider can give a location.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Integer> got = new ArrayList<>();
        // The handler records each message's what value that initLocation sends.
        Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
        BlxApplication.getInstance().initLocation(handler);
        // The location is fed through the network provider.
        lm.simulateLocation(LocationManager.NETWORK_PROVIDER, fix(37.07, 114.5));
        // this host's geocoder knows no address: the fix is stored all the same
        AppDriver.waitFor("the fix", () -> "37.07".equals(SharedPreferencesUtil.getString(app, Constants.LATITUDE, "")));
        assertEquals("114.5", SharedPreferencesUtil.getString(app, Constants.LONGITUDE, ""));
        // Exactly one message, with what 666, reached the handler.
        assertEquals(java.util.Collections.singletonList(666), got);

        // With GPS removed altogether, the network provider's last known location is taken without
        // a new update.
        lm.removeProvider(LocationManager.GPS_PROVIDER); // a device without GPS
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(38.5, 115.5));
        BlxApplication.getInstance().initLocation(handler);
        AppDriver.waitFor("the last fix", () -> "38.5".equals(SharedPreferencesUtil.getString(app, Constants.LATITUDE, "")));
        // A second run adds one more message, so initLocation reports once per call.
        assertEquals(2, got.size());
    }

    @Test
    public void aNewIntentShowsHomeAndClearsTheTabShownBefore() {
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        AppDriver.advance(1);
        main.findViewById(R.id.llTabCircle).performClick();
        AppDriver.advance(1);
        assertTrue(main.findViewById(R.id.ivTabCircle).isSelected());
        // A new intent to the same MainActivity shows home and clears the circle tab's selected
        // state.
        c.newIntent(new Intent(main, MainActivity.class));
        AppDriver.advance(1);
        assertFalse(main.findViewById(R.id.ivTabCircle).isSelected());
        assertFalse(main.findViewById(R.id.tvTabCircle).isSelected());
    }

    @Test
    public void introductionHasThreePagesWithDotsAndOnlyTheLastGoesOn() {
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        ViewPager2 pager = intro.findViewById(R.id.viewPager);
        android.widget.LinearLayout dots = intro.findViewById(R.id.llDots);
        // Both the pager and the dots row hold three items.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(3, dots.getChildCount());
        int blue = intro.getResources().getColor(R.color.color_079CFB);
        int grey = intro.getResources().getColor(R.color.color_DFDFDF);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            AppDriver.advance(1);
            for (int d = 0; d < 3; d++) {
                // The dot's color is read from its private mCircleLinePaint: blue for the current
                // page, grey otherwise.
                Paint p = ReflectionHelpers.getField(dots.getChildAt(d), "mCircleLinePaint");
                assertEquals(d == page ? blue : grey, p.getColor());
            }
            int shown = 0;
            // Counts visible tvGoNext among the touchables; only the last page shows it.
            for (View v : intro.getWindow().getDecorView().getTouchables()) {
                shown += v.getId() == R.id.tvGoNext && v.isShown() ? 1 : 0;
            }
            assertEquals(page == 2 ? 1 : 0, shown);
        }
    }

    @Test
    public void mainTabsShowOneFragmentWithItsStatesAndBackTwiceLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabs, icons and names share one index; index 2 is the home tab.
        int[] tabs = {R.id.llTabMessage, R.id.llTabCircle, R.id.llTabBlx, R.id.llTabInfo, R.id.llTabMine};
        int[] icons = {R.id.ivTabMessage, R.id.ivTabCircle, R.id.ivTabBlx, R.id.ivTabInfo, R.id.ivTabMine};
        java.util.List<String> names = java.util.Arrays.asList("MessageContainerFragment", "WorkFragment", "BlxFragment3",
                "BlxsecondFragment2_0", "MineFragment2_0");
        int white = main.getResources().getColor(R.color.color_ffffff);
        // The order starts and ends on the home tab, so its return is checked after the others.
        for (int t : new int[]{2, 0, 1, 3, 4, 2}) {
            AppDriver.advance(1);
            main.findViewById(tabs[t]).performClick();
            AppDriver.advance(1);
            java.util.List<String> shown = new java.util.ArrayList<>();
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only the five tab fragment classes count, and only those added and not hidden,
                // so exactly one must be shown.
                if (names.contains(f.getClass().getSimpleName()) && f.isAdded() && !f.isHidden()) {
                    shown.add(f.getClass().getSimpleName());
                }
            }
            assertEquals(java.util.Collections.singletonList(names.get(t)), shown);
            for (int i = 0; i < 5; i++) {
                // The home tab selects no icon; any other tab selects only its own.
                assertEquals(i == t && t != 2, main.findViewById(icons[i]).isSelected());
            }
            // Home and mine give a non-white status bar; the other tabs give white.
            assertEquals(t == 2 || t == 4, main.getWindow().getStatusBarColor() != white);
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is handled and shows a toast instead of leaving.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AppDriver.advance(1);
        assertEquals(1, ShadowToast.shownToastCount());
        // The wait is longer than two seconds, so the next press counts as a first press again.
        Thread.sleep(2100); // the code reads the wall clock here
        ShadowToast.reset();
        // That press asks for no exit and shows the toast again.
        assertFalse(exits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        AppDriver.advance(1);
        assertEquals(1, ShadowToast.shownToastCount());
        // A second press within the window asks the JVM to exit.
        assertTrue(exits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
    }

    @Test
    public void weChatPayResultIsPostedAndOtherAnswersCloseTheEntry() {
        AtomicReference<BaseResp> got = new AtomicReference<>();
        // The pay result is expected on the wxpay bus channel.
        LiveDataBus.get().with("wxpay", BaseResp.class).observeForever(got::set);
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        pay.prepayId = "wx-prepay-1";
        // The pay entry posts the result and closes.
        Activity payEntry = fromWeChat(WXPayEntryActivity.class, pay);
        AppDriver.waitFor("the pay result", () -> got.get() != null);
        assertEquals("wx-prepay-1", ((PayResp) got.get()).prepayId);
        assertTrue(payEntry.isFinishing());

        got.set(null);
        // WXEntryActivity also posts a pay answer to the bus but stays open.
        Activity entry = fromWeChat(WXEntryActivity.class, pay);
        AppDriver.waitFor("the pay result", () -> got.get() != null);
        assertFalse(entry.isFinishing());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled auth answer closes the entry.
        assertTrue(fromWeChat(WXEntryActivity.class, auth).isFinishing());
    }

    // ---- helpers

    /** A session token of a seed user, as the password login gives it. */
    private static String passwordToken(String phone) throws Exception {
        BizPara biz = new BizPara();
        biz.setPhone(phone);
        biz.setPassword("Test@1234");
        biz.setType("01");
        biz.setLoginMode("02");
        BlxReq req = new BlxReq();
        req.setBizPara(biz);
        // Goes straight through Retrofit; a null body or data fails the test with a
        // NullPointerException.
        return RetrofitManager.getInstance().getService().doLogin(req).execute().body().data.getToken();
    }

    /** A gateway that gives every call one answer: this JSON, or an empty 204 when null. */
    private static HttpServer answering(String json, AtomicInteger calls) throws Exception {
        // Port 0 lets the system pick a free port, which the caller reads back from the address.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] b = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            // The request body is read fully before replying.
            ex.getRequestBody().readAllBytes();
            // With null the status is 204 and -1 as the length, which in HttpServer means no body
            // is sent.
            ex.sendResponseHeaders(json == null ? 204 : 200, json == null ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
            // Counted after the reply is closed, so a count of three means three full answers.
            calls.incrementAndGet();
        });
        s.start();
        return s;
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The time is set to now, so the location is current, not stale.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** A second stand-in seeded with GRAY_FLAG on. */
    private static GatewayServer grayGateway() throws Exception {
        // Reads the usual seed file, relative to the working directory.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Turns on the first attrConfigs entry, which gives the gray flag.
        seed.getAsJsonArray("attrConfigs").get(0).getAsJsonObject().addProperty("status", 1);
        Path file = Files.createTempFile("seed-gray", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The gateway reads its seed path from this property; it is cleared right after start so
        // later gateways use the usual seed.
        System.setProperty("gateway.seed", file.toString());
        try {
            // Port 0 gives the second gateway its own free port.
            return GatewayServer.start(0);
        } finally {
            System.clearProperty("gateway.seed");
        }
    }

    private static float[] layerMatrix(View decor) {
        // Reads the decor's private mLayerPaint; it assumes a ColorMatrixColorFilter is set and
        // fails otherwise.
        Paint paint = ReflectionHelpers.getField(decor, "mLayerPaint");
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) paint.getColorFilter()).getColorMatrix(m);
        // The 4x5 matrix as 20 floats; index 0 scales red into red.
        return m.getArray();
    }

    /** Opens a WeChat entry screen with an answer the way WeChat sends it through the open SDK. */
    private static Activity fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        // The answer is written into a bundle the way the open SDK expects it.
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + Constants.WECHAT_APP_ID;
        args.bundle = b;
        // MMessageActV2 starts the entry screen; the recorded intent is taken and the activity
        // built with it.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /** Runs the action and tells whether it asked the JVM to exit (the exit itself is refused). */
    @SuppressWarnings("removal")
    private static boolean exits(Runnable action) {
        // The current manager is kept and restored in finally.
        SecurityManager old = System.getSecurityManager();
        // The permission checks allow everything, so only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing stops the exit and marks that one was asked for.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A normal return means no exit was requested.
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
