/*
 * Tests the web container and its JS bridge under Robolectric, against the local gateway AppDriver
 * starts. Pages are played by hand: pageLoaded fires onPageFinished, and send performs the
 * bridge's two URL hops (the queue signal, then the fetched queue). The ScriptLog shadow keeps
 * every script the app evaluates, so answer can find the reply whose responseId equals a call's
 * callback id. Other shadows and the Album provider stand in for the geocoder, the navigation page
 * and the media store. Class setup swaps the proxy selector and keeps the base-URL property;
 * per-test setup clears the script log and the FileProvider cache.
 */
package cn.peldedor.bianlixing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.INaviInfoCallback;
import com.github.lzyzsd.jsbridge.Message;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.luck.picture.lib.PictureOnlyCameraFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.download.DownloadFragment;
import cn.peldedor.bianlixing.ui.face.FaceHomeActivity;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.view.PhotoPickDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.webview.BlxWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web container and its JS bridge, reached from the home page's app tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebBridgeJobsTest.ScriptLog.class, WebBridgeJobsTest.OneAddressGeocoder.class, WebBridgeJobsTest.Navi.class})
public class WebBridgeJobsTest {
    @After
    public void settle() {
        AppDriver.settle();
    }


    /** Records every script the app runs in the page (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Cleared before each test, so indexes such as get(0) count from the current test's first
         * script. The list is synchronized, and answer iterates it inside a synchronized block on
         * the list, as iteration over such a list requires.
         */
        static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded and then handed to ShadowWebView, so
            // getLastEvaluatedJavascript, which send asserts on, keeps working.
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The device geocoder: one address for any point. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The same single address comes back whatever lat, lng and max are passed. The
            // location test can therefore assert the stored city after geocoding.
            Address a = new Address(Locale.CHINA);
            a.setCountryName("中国");
            a.setAdminArea("河北省");
            a.setLocality("邢台市");
            a.setSubAdminArea("襄都区");
            a.setFeatureName("中兴西大街");
            return Collections.singletonList(a);
        }
    }

    /** The served navigation page needs AMap's native core, which no JVM loads: record what it is shown once the SDK takes the call. */
    @Implements(AmapNaviPage.class)
    public static class Navi {
        /**
         * Static, so a test can read it after the bridge call returns. It holds the params of the
         * latest showRouteActivity call and is never reset between tests.
         */
        static AmapNaviParams to;

        @Implementation
        protected void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) throws Exception {
            AMapNavi.getInstance(context); // the page's first step: refuses until the user's consent is told
            // Reached only if getInstance returned without throwing, so a set value shows that the
            // consent step passed.
            to = params;
        }
    }

    /** The device's media store (Robolectric's refuses the "image/*" type the album save gives). */
    public static class Album extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        /**
         * Answers uri/1, the same ContentUris.withAppendedId(album, 1) uris the album test
         * registers its output buffer for, so the save's write lands in that buffer.
         */
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }

        /**
         * Every query, whatever its columns or filter, gets one row with a single _data path.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{"/storage/emulated/0/DCIM/1.png"});
            return c;
        }
    }

    // Counter behind callback ids: the first send in the class run gives cb_1_1, the next cb_2_1.
    // It is static and never reset, so ids never repeat within the class run.
    private static int calls;

    // The default selector at class start, put back by restoreProxies.
    private static ProxySelector proxies;
    private static String baseUrl;

    /**
     * The Navi shadow gives this class its own sandbox, so its own AppDriver and gateway: the other
     * sandbox's base URL is put back afterwards. Calls past this machine (the served Alipay SDK's
     * gateway and logs) go to a closed local port.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        // Read before gateway() runs, so restoreProxies can put back the earlier value, or clear
        // the property if there was none.
        baseUrl = System.getProperty("blx.base.url");
        AppDriver.gateway();
        proxies = ProxySelector.getDefault();
        int closed;
        // Binding port 0 yields a free port. Closing the socket at once leaves a port nothing in
        // this test listens on, so proxied connections are refused instead of reaching the
        // network.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed));
        // Only requests to the loopback literal skip the proxy, which keeps the local gateway
        // reachable. Every other host is routed to the closed port.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : nowhere);
            }

            // Failures are not retried or recorded here; they surface to the caller's connection.
            public void connectFailed(URI uri, SocketAddress at, IOException e) {
            }
        });
    }

    @AfterClass
    public static void restoreProxies() {
        // Runs once after all tests, undoing both changes made in startGateway.
        ProxySelector.setDefault(proxies);
        if (baseUrl != null) {
            System.setProperty("blx.base.url", baseUrl);
        } else {
            System.clearProperty("blx.base.url");
        }
    }

    @Before
    public void clearScripts() throws Exception {
        // Every test's assertions on script positions and answers assume only its own scripts are
        // in the log.
        ScriptLog.SCRIPTS.clear();
        // FileProvider keeps the first test's files folder per authority; each test has its own
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a static field of FileProvider reached by reflection (get(null)). Clearing it
        // makes the next lookup rebuild the path mapping for this test's files folder.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    // ---- the container and its pages

    @Test
    public void appTileOpensTheContainerWhichLoadsThePageAndSendsTheUuidOnceLoaded() throws Exception {
        // The returned user object supplies the uuid that the page is expected to receive.
        JsonObject user = login("13800000001", "Test@1234");
        MineToWebActivity web = openTile(home(), "社保查询");
        BlxWebView view = web.findViewById(R.id.webView);
        assertEquals("社保查询", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        // The URL comes from the gateway's tile data for this tile, not from the test.
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("h5/app01"));
        // Nothing is evaluated before onPageFinished: the bridge script and the first messages
        // wait for the page to finish loading.
        assertTrue(ScriptLog.SCRIPTS.isEmpty());
        // The first finish produces three scripts in order: the bridge injection, a message
        // carrying the uuid, then a call to the page's getTest handler.
        pageLoaded(view);
        assertTrue(ScriptLog.SCRIPTS.get(0).contains("window.WebViewJavascriptBridge"));
        Message uuid = toPage(ScriptLog.SCRIPTS.get(1));
        assertEquals(user.get("uuid").getAsString(), uuid.getData());
        Message test = toPage(ScriptLog.SCRIPTS.get(2));
        assertEquals("getTest", test.getHandlerName());
        pageLoaded(view);
        // A second finish adds exactly one script rather than another three, so the uuid and
        // getTest do not go out again.
        assertEquals(4, ScriptLog.SCRIPTS.size());

        // With back history, ivBack must step back inside the page rather than close the
        // container.
        shadowOf(view).setCanGoBack(true);
        web.findViewById(R.id.ivBack).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        click(web, R.id.ivRefresh);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        click(web, R.id.tvFinish);
        assertTrue(web.isFinishing());
        // Finishing the container also loads about:blank into the view.
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void nearPageWithoutAStoredLocationIsLoadedWithTheLocationOnceLocated() throws Exception {
        login("13800000001", "Test@1234");
        // With the stored position emptied, the container has to locate the device before it loads
        // the near page.
        clearLocation();
        deviceLocation(37.07, 114.5);
        MineToWebActivity web = open("附近", "https://h5.citylife.example/#/pages/near/near?nearKeyWorld=医院");
        BlxWebView view = web.findViewById(R.id.webView);
        // The URL is loaded again once a fix exists, so the wait is on the locations= parameter
        // appearing.
        AppDriver.waitFor("the near page with the location", () -> shadowOf(view).getLastLoadedUrl().contains("locations="));
        // The location is appended directly after the page's own nearKeyWorld query.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("nearKeyWorld=医院&locations="));
    }

    // ---- bridge handlers by group

    @Test
    public void locationHandlersAnswerTheStoredPositionAndArea() throws Exception {
        login("13800000001", "Test@1234");
        clearLocation();
        deviceLocation(37.07, 114.5);
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        pageLoaded(view);
        // AREA_NAME is stored after the page has loaded, so getAreaName must read the preference
        // at call time.
        SharedPreferencesUtil.putString(app(), "AREA_NAME", "襄都区");
        assertEquals("襄都区", call(view, "getAreaName", "").getResponseData());
        // getLocation answers asynchronously, so the test sends and then waits for the answer
        // instead of using call.
        String id = send(view, "getLocation", "");
        AppDriver.waitFor("the location answer", () -> answer(id) != null);
        JSONObject at = new JSONObject(answer(id).getResponseData());
        // The first answer already carries latitude, longitude and city keys, even before the
        // geocoder result is stored.
        assertTrue(at.has("latitude") && at.has("longitude") && at.has("city"));
        // The city preference becomes non-empty once OneAddressGeocoder's address has been saved.
        AppDriver.waitFor("the geocoded address", () -> !SharedPreferencesUtil.getString(app(), "city", "").isEmpty());
        String again = send(view, "getLocation", "");
        AppDriver.waitFor("the second location answer", () -> answer(again) != null);
        at = new JSONObject(answer(again).getResponseData());
        // The second answer gives the latitude set by deviceLocation and the city from the
        // geocoder shadow.
        assertEquals("37.07", at.getString("latitude"));
        assertEquals("邢台市", at.getString("city"));
    }

    @Test
    public void filesAndDownloadsHandlersDownloadOpenAndOfferTheApk() throws Exception {
        login("13800000001", "Test@1234");
        // Without this, the downloader would have no bound service and the download would not run.
        bindDownloadService();
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        pageLoaded(view);
        String base = System.getProperty("blx.base.url");
        // The file is served by the local gateway, so it passes the proxy selector.
        String id = send(view, "downloadFile", "{\"url\":\"" + base + "img/report.png\",\"type\":\"png\"}");
        // FileDownloader posts its callbacks with a delay, so the clock is run instead of only
        // waiting.
        ticking("the download answer", () -> answer(id) != null);
        assertEquals("2000", answer(id).getResponseData());
        // Once the download ends, the container starts a GET_CONTENT intent whose data is a
        // content uri under the app's fileprovider authority.
        Intent files = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        assertTrue(files.getData().toString().startsWith("content://cn.peldedor.bianlixing.fileprovider/"));

        // getOpenFile hands the URL to a browsable VIEW intent instead of downloading it.
        call(view, "getOpenFile", "{\"url\":\"" + base + "file/a.pdf\"}");
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Unlike the other handlers, getDownloadApp takes a bare URL as its data, not JSON.
        call(view, "getDownloadApp", base + "img/town.apk");
        AppDriver.waitFor("the download dialog", () -> web.getSupportFragmentManager().findFragmentByTag("UpdateFragment") instanceof DownloadFragment);
        // The installer is started from the application context, so the application's queue is
        // checked. peek leaves the intent queued.
        ticking("the installer", () -> {
            Intent next = shadowOf(web.getApplication()).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
    }

    @Test
    public void scanAndFaceHandlersAnswerTheScannedTextAndTheFaceMatch() throws Exception {
        login("13800000001", "Test@1234");
        // Granting the camera up front keeps a permission request from standing between the call
        // and the scanner.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        pageLoaded(view);
        String scan = send(view, "getScan", "");
        AppDriver.waitFor("the scanner", () -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent scanner = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("com.yzq.zxinglibrary.android.CaptureActivity", scanner.getComponent().getClassName());
        // The codedContent extra of an OK result is handed back to the page as it is.
        shadowOf(web).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", "BLX-123"));
        assertEquals("BLX-123", answer(scan).getResponseData());

        String face = send(view, "getFace", "{}");
        AppDriver.waitFor("the face capture", () -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent capture = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(FaceHomeActivity.class.getName(), capture.getComponent().getClassName());
        // With BAIDU_FACE empty and result code 101, this first capture must not answer the page
        // at all.
        SharedPreferencesUtil.putString(app(), "BAIDU_FACE", "");
        shadowOf(web).receiveResult(capture, 101, new Intent());
        assertEquals(null, answer(face));
        // A user real-named by ID card but without face certification, for whom a real capture is
        // answered with code 1.
        newUser("130502199001010017", false);
        String matched = send(view, "getFace", "{}");
        AppDriver.waitFor("the face capture", () -> shadowOf(web).peekNextStartedActivityForResult() != null);
        // face runs FaceHomeActivity through one capture and feeds its result back to the
        // container.
        face(web, shadowOf(web).getNextStartedActivityForResult().intent);
        AppDriver.waitFor("the face answer", () -> answer(matched) != null);
        assertEquals("1", new JSONObject(answer(matched).getResponseData()).getString("code"));
    }

    @Test
    public void paymentHandlersHandBackWhatThePaymentReturns() throws Exception {
        login("13800000001", "Test@1234");
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        pageLoaded(view);
        String pay = send(view, "wechatPayment", "{\"url\":\"{}\"}");
        // Posting a PayResp on the wxpay channel of LiveDataBus plays the payment SDK's callback;
        // errCode -2 comes back to the page as code "-2".
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = -2;
        cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus.get().with("wxpay", com.tencent.mm.opensdk.modelbase.BaseResp.class).postValue(resp);
        AppDriver.waitFor("the payment answer", () -> answer(pay) != null);
        assertEquals("-2", new JSONObject(answer(pay).getResponseData()).getString("code"));
        // This handler sends the page no answer.
        assertEquals(null, call(view, "getWXMiniProgramReq", "{\"userName\":\"gh_0a1b2c3d4e5f\",\"path\":\"pages/index/index\"}"));
        String ali = send(view, "alipay", "{\"url\":\"app_id=2021000000000000&method=alipay.trade.app.pay&biz_content=%7B%7D&sign=x\"}");
        // The served Alipay SDK's traffic goes to the closed port, so the SDK's own result comes
        // back. It is compared verbatim.
        ticking("the Alipay answer", () -> answer(ali) != null);
        assertEquals("{\"resultStatus\":\"4000\",\"result\":\"\",\"memo\":\"系统繁忙，请稍后再试\"}", answer(ali).getResponseData());
        // A call with no handler name is answered with an empty string.
        assertEquals("", call(view, null, "hello").getResponseData());
    }

    @Test
    public void navigationHandlerAsksToTurnOnLocationThenOpensTheNavigationPageToThePlace() throws Exception {
        // The Navi shadow's first step refuses until consent is told, so the agreement is recorded
        // before anything else.
        AppDriver.agreed();
        login("13800000001", "Test@1234");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the handler must ask to enable location services instead of
        // navigating.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        pageLoaded(view);
        String place = "{\"latitude\":\"37.0626\",\"longitude\":\"114.4895\",\"name\":\"邢台站\"}";
        call(view, "getNavigationLongitudeAndLatitudeAndName", place);
        Dialog off = AppDriver.dialog();
        assertTrue(AppDriver.texts(off.getWindow().getDecorView()).contains("需要开启位置服务，是否去设置界面开启位置服务？"));
        off.findViewById(R.id.tvConfirm).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        // deviceLocation turns location and GPS on. The same call now reaches showRouteActivity,
        // which the shadow records in Navi.to.
        deviceLocation(37.07, 114.5);
        call(view, "getNavigationLongitudeAndLatitudeAndName", place);
        // The end point is built from the string latitude, longitude and name in the call, with
        // driving as the navigation type.
        assertEquals("邢台站 37.0626,114.4895 DRIVER", Navi.to.getEnd().getName() + " " + Navi.to.getEnd().getCoordinate().latitude
                + "," + Navi.to.getEnd().getCoordinate().longitude + " " + Navi.to.getNaviType());
    }

    @Test
    public void fileInputsAndAlbumHandlersPickThroughTheDialogOrTheSystemPicker() throws Exception {
        login("13800000001", "Test@1234");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        pageLoaded(view);
        // Collects what each chooser callback receives, either a Uri array or null, in call order.
        List<Object> got = new ArrayList<>();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // An image accept type goes through PhotoPickDialog, and true tells the WebView that the
        // app handles the chooser.
        assertTrue(chrome.onShowFileChooser(view, got::add, chooser("image/*")));
        Dialog pick = AppDriver.dialog();
        assertTrue(pick instanceof PhotoPickDialog && pick.isShowing());
        // One driver step before touching the dialog, as click does for activities.
        AppDriver.advance(1);
        pick.findViewById(R.id.tvByCamera).performClick();
        // The camera path adds PictureOnlyCameraFragment and dismisses the dialog.
        AppDriver.waitFor("the camera", () -> web.getSupportFragmentManager().findFragmentByTag(PictureOnlyCameraFragment.TAG) != null);
        assertTrue(!pick.isShowing());
        // Three known bytes, so the album answer below can be checked exactly.
        File photo = new File(app().getFilesDir(), "photo.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        picked(photo);
        // The chooser callback receives the file uri of the photo, not a content uri.
        assertEquals(Uri.fromFile(photo), ((Uri[]) got.get(0))[0]);

        String roll = send(view, "getCameraRoll", "");
        // getCameraRoll shows the same dialog instance again.
        assertTrue(AppDriver.dialog() == pick && pick.isShowing());
        AppDriver.advance(1);
        pick.findViewById(R.id.tvByAblum).performClick();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        picked(photo);
        // The answer's imageBase64 is the base64 of the three bytes written above, trimmed before
        // comparison.
        assertEquals("AQID", new JSONObject(answer(roll).getResponseData()).getString("imageBase64").trim());

        // Cancelling must still call back, with null, or the page's chooser would stay pending.
        chrome.onShowFileChooser(view, got::add, chooser("image/*"));
        pick.findViewById(R.id.tvCancel).performClick();
        AppDriver.waitFor("the cancel", () -> got.size() == 2);
        assertEquals(null, got.get(1));

        // Any non-image accept type goes straight to a system chooser started for a result.
        chrome.onShowFileChooser(view, got::add, chooser("application/pdf"));
        Intent system = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, system.getAction());
        Uri doc = Uri.parse("content://docs.example/a.pdf");
        shadowOf(web).receiveResult(system, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(doc, ((Uri[]) got.get(2))[0]);

        com.blankj.utilcode.util.Utils.init(app()); // done at start by utilcodex's UtilsFileProvider, which the manifest lacks
        // Album becomes the provider for the MediaStore authority.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The same buffer is registered for both external and internal image uris with id 1, so it
        // catches the write whichever collection the save uses.
        for (Uri album : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI}) {
            shadowOf(app().getContentResolver()).registerOutputStream(ContentUris.withAppendedId(album, 1), saved);
        }
        // The image comes from the local gateway, and the answer is awaited through the on-screen
        // tip instead of a bridge reply.
        send(view, "getSaveToAlbum", "{\"imageurl\":\"" + System.getProperty("blx.base.url") + "img/report.png\"}");
        ticking("the save tip", () -> AppDriver.texts(web.getWindow().getDecorView()).contains("保存成功"));
        // Bytes 1 to 3 of any PNG file are the ASCII letters PNG of the format's signature, so
        // this checks that the downloaded image itself was written.
        assertEquals("PNG", new String(saved.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void clipboardAppAndPhoneHandlers() throws Exception {
        JsonObject user = login("13800000001", "Test@1234");
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        pageLoaded(view);
        // The handler answers with its own name and puts the text on the primary clip.
        assertEquals("getCopyToClipboard", call(view, "getCopyToClipboard", "{\"text\":\"邢台\"}").getResponseData());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邢台", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // getUserToken answers with the user's uuid, not the stored token.
        assertEquals(user.get("uuid").getAsString(), call(view, "getUserToken", "").getResponseData());
        call(view, "callPhone", "{\"phone\":\"10086\"}");
        Intent dial = shadowOf(web).getNextStartedActivity();
        // A DIAL intent only opens the dialer with the number; nothing is called.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        call(view, "getOpenApp", "{\"android_Scheme\":\"alipays\"}");
        Intent other = shadowOf(web).getNextStartedActivity();
        assertEquals("alipays://", other.getDataString());
    }

    @Test
    public void backHandlersCloseThePage() throws Exception {
        login("13800000001", "Test@1234");
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        pageLoaded(view);
        shadowOf(view).setCanGoBack(true);
        // While the view can go back, back steps inside the page.
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        // After getH5GoBack, the same back press closes the container even though the view can
        // still go back.
        call(view, "getH5GoBack", "");
        web.onBackPressed();
        assertTrue(web.isFinishing());
        MineToWebActivity other = open("t", "https://h5.example/p");
        BlxWebView otherView = other.findViewById(R.id.webView);
        pageLoaded(otherView);
        // getGoBack closes the container at once, with no back press.
        call(otherView, "getGoBack", "");
        assertTrue(other.isFinishing());
        MineToWebActivity bag = open("t", "https://h5.example/p");
        BlxWebView bagView = bag.findViewById(R.id.webView);
        pageLoaded(bagView);
        call(bagView, "getGoBackNewCardBag", "");
        assertTrue(bag.isFinishing());
        // Like tvFinish, this close also loads about:blank.
        assertEquals("about:blank", shadowOf(bagView).getLastLoadedUrl());
    }

    @Test
    public void mailLinksGoToTheMailApp() {
        // No login is needed; the link is handled before any page content.
        MineToWebActivity web = open("t", "https://h5.example/p");
        BlxWebView view = web.findViewById(R.id.webView);
        // The app consumes the mailto link instead of loading it, and starts it from the
        // application context.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:a@b.example"));
        assertEquals("mailto:a@b.example", shadowOf(web.getApplication()).getNextStartedActivity().getDataString());
        // A raw percent sign in the link is passed on unchanged.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:a@b.example?subject=100%"));
        assertEquals("mailto:a@b.example?subject=100%", shadowOf(web.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void appNeedingAuthorisationShowsItsTextAndAuthoriseOpensTheOauthPage() throws Exception {
        login("13800000001", "Test@1234");
        Activity auth = authScreen("医保缴费");
        List<String> texts = AppDriver.texts(auth.getWindow().getDecorView());
        assertTrue(texts.contains("医保缴费") && texts.contains("·获取您的姓名、身份证号用于缴费"));
        click(auth, R.id.tvAuth);
        Intent web = shadowOf(auth).getNextStartedActivity();
        assertEquals(MineToWebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The page URL carries the token stored by login.
        assertTrue(url.contains("oauth2/auth4page/code4H5?user_token=" + SharedPreferencesUtil.getString(app(), "token", "")));
        // The tile's client id and secret and its URL-encoded redirect are all part of the
        // authorisation URL.
        assertTrue(url.contains("client_id=client-02&client_secret=secret-02&redirect_uri=" + URLEncoder.encode(System.getProperty("blx.base.url") + "h5/app02", "UTF-8")));
        assertTrue(auth.isFinishing());
        // This user is also face-certified, so the next app's authorisation goes through a face
        // capture first.
        newUser("13050219910202002X", true);
        Activity byFace = authScreen("公积金查询");
        click(byFace, R.id.tvAuth);
        face(byFace, shadowOf(byFace).getNextStartedActivityForResult().intent);
        // Only after the face result does the screen start the container for this app's client,
        // and then it finishes.
        assertTrue(AppDriver.waitIntent(byFace, MineToWebActivity.class).getStringExtra("url").contains("client_id=client-03&"));
        assertTrue(byFace.isFinishing());
    }

    @Test
    public void testScreenStartsTheFaceCaptureLoadsItsPageAndOffersApps() throws Exception {
        // The download handler below needs the service bound.
        bindDownloadService();
        cn.peldedor.bianlixing.ui.test.TestActivity test = Robolectric.buildActivity(cn.peldedor.bianlixing.ui.test.TestActivity.class).setup().get();
        BlxWebView view = test.findViewById(R.id.webView);
        click(test, R.id.btnTest);
        // btnTest starts the face capture for a result.
        assertEquals(FaceHomeActivity.class.getName(), shadowOf(test).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The test screen loads its own fixed page, not a tile URL.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://h5.example/#/pages/aggregateNews/aggregateIndex?"));
        pageLoaded(view);
        call(view, "getOpenApp", "{\"android_Scheme\":\"weixin\"}");
        assertEquals("weixin://", shadowOf(test).getNextStartedActivity().getDataString());
        call(view, "getDownloadApp", System.getProperty("blx.base.url") + "img/town.apk?contextLength=1000");
        AppDriver.waitFor("the download dialog", () -> test.getSupportFragmentManager().findFragmentByTag("UpdateFragment") instanceof DownloadFragment);
        ticking("the installer", () -> {
            Intent next = shadowOf(test.getApplication()).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        // Drains every queued start so the next wait sees only the second download's installer.
        while (shadowOf(test.getApplication()).getNextStartedActivity() != null) {
        }
        // The extra v=2 makes this a different URL from the first download.
        call(view, "getDownloadApp", System.getProperty("blx.base.url") + "img/town.apk?contextLength=1000&v=2");
        ticking("the second installer", () -> shadowOf(test.getApplication()).peekNextStartedActivity() != null);
        call(view, "getGoBack", "");
        assertTrue(test.isFinishing());
    }

    // ---- helpers

    private static Activity authScreen(String name) {
        MainActivity main = home();
        View tile = find(main.getWindow().getDecorView(), name);
        // Climbs from the matched text to the RecyclerView's direct child, the item view that
        // takes the click. find returning null (text not shown) ends in a NullPointerException
        // here.
        while (!(tile.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        // The tile starts the screen asynchronously, so the test waits for a queued start before
        // following it.
        AppDriver.waitFor("the authorisation screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity auth = AppDriver.follow(main);
        assertEquals(cn.peldedor.bianlixing.ui.blx_web.AppAuthActivity.class, auth.getClass());
        return auth;
    }

    /** A new user (SMS login) real-named by ID card; with face, certified by face too. */
    private static void newUser(String idCard, boolean face) throws Exception {
        String phone = AppDriver.newPhone();
        // SMS login: the gateway records the code it sends, and lastCode reads it back for the
        // login request.
        AppDriver.call("usc/msg/sendShortMsg", "{\"phone\":\"" + phone + "\",\"deviceId\":\"d" + phone + "\",\"reqSource\":\"login\"}");
        JsonObject d = AppDriver.call("oauth2/user/login", "{\"phone\":\"" + phone + "\",\"code\":\"" + AppDriver.gateway().lastCode(phone)
                + "\",\"loginMode\":\"01\",\"type\":\"01\"}").getAsJsonObject("data");
        // Stored the same way login stores them, so the app acts as this user.
        SharedPreferencesUtil.putString(app(), "token", d.get("token").getAsString());
        SharedPreferencesUtil.putString(app(), "uuid", d.getAsJsonObject("user").get("uuid").getAsString());
        AppDriver.call("usc/identification/identity/card", "{\"uuid\":\"" + AppDriver.uuid() + "\",\"idtype\":\"身份证\",\"name\":\"周十\",\"idCard\":\"" + idCard + "\"}");
        if (face) {
            // face(null, null) runs one capture with no caller and returns the stored BAIDU_FACE,
            // which is sent as the face to match.
            AppDriver.call("usc/identification/identity/faceMatch", "{\"userUuid\":\"" + AppDriver.uuid() + "\",\"faceImage\":\"" + face(null, null) + "\"}");
            AppDriver.call("usc/identification/identity/face", "{\"uuid\":\"" + AppDriver.uuid() + "\"}");
        }
    }

    /** FaceHomeActivity takes one face and hands its result to the caller; returns the face. */
    private static String face(Activity caller, Intent toFace) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        FaceHomeActivity face = Robolectric.buildActivity(FaceHomeActivity.class, toFace).setup().get();
        // The activity starts the camera during setup. The test writes face.jpg as the camera's
        // output and then answers OK.
        Intent camera = shadowOf(face).getNextStartedActivity();
        AppDriver.write(new File(face.getFilesDir(), "face.jpg"), AppDriver.png(0xFF884422));
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, new Intent());
        if (caller != null) {
            // The face screen's result code and intent are passed on unchanged to the caller's
            // request.
            shadowOf(caller).receiveResult(toFace, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        }
        // The capture leaves its face in the BAIDU_FACE preference, which is what is returned.
        return SharedPreferencesUtil.getString(app(), "BAIDU_FACE", "");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Like AppDriver.waitFor, but lets the clock run: FileDownloader posts its callbacks with a delay. */
    private static void ticking(String what, java.util.function.BooleanSupplier condition) {
        // A fifteen-second wall-clock deadline, independent of the looper's simulated time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Each pass moves the main looper 50 ms of simulated time, so delayed posts become due
            // and run.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    private static void click(Activity activity, int id) {
        // One driver step before each click, as the test does before every dialog and button tap.
        AppDriver.advance(1);
        activity.findViewById(id).performClick();
    }

    /** Logs in through the gateway as the login screen does and stores what it stores. */
    private static JsonObject login(String phone, String password) throws Exception {
        JsonObject biz = new JsonObject();
        biz.addProperty("phone", phone);
        biz.addProperty("password", password);
        // Mode 02 with a password, unlike newUser's SMS mode 01.
        biz.addProperty("loginMode", "02");
        biz.addProperty("type", "01");
        // data holds the token and the user object, both stored as the app stores them after
        // login.
        JsonObject data = post("oauth2/user/login", biz).getAsJsonObject("data");
        JsonObject user = data.getAsJsonObject("user");
        SharedPreferencesUtil.putString(app(), "token", data.get("token").getAsString());
        SharedPreferencesUtil.putString(app(), "uuid", user.get("uuid").getAsString());
        SharedPreferencesUtil.putString(app(), "USER_TYPE", "01");
        return user;
    }

    private static JsonObject post(String path, JsonObject biz) throws Exception {
        // The gateway's request shape: the business fields under bizPara, with an empty pagePara.
        JsonObject body = new JsonObject();
        body.add("bizPara", biz);
        body.add("pagePara", new JsonObject());
        // The base URL is the local gateway, so the proxy selector lets the request through.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("blx.base.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a failed login fails the test here.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tiles arrive after setup, so the home screen is only returned once the tile text is
        // shown.
        AppDriver.waitFor("the home tiles", () -> find(main.getWindow().getDecorView(), "社保查询") != null);
        return main;
    }

    private static MineToWebActivity openTile(MainActivity main, String name) {
        View tile = find(main.getWindow().getDecorView(), name);
        while (!(tile.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        AppDriver.waitFor("the web container", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && MineToWebActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return (MineToWebActivity) AppDriver.follow(main);
    }

    private static View find(View root, String text) {
        // Matches only shown TextViews whose text is exactly equal. The search is depth-first in
        // child order and returns the first match, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static MineToWebActivity open(String title, String url) {
        // The container reads its title and page URL from these two extras.
        Intent intent = new Intent(app(), MineToWebActivity.class).putExtra("title", title).putExtra("url", url);
        return Robolectric.buildActivity(MineToWebActivity.class, intent).setup().get();
    }

    private static void pageLoaded(BlxWebView view) {
        // Plays the end of loading for whatever URL was last loaded; the container's bridge setup
        // runs on this.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    /** A page's call as the bridge script makes it: signal, then hand over the queue. Returns the callback id. */
    private static String send(BlxWebView view, String handler, String data) throws Exception {
        // Unique per call thanks to the static counter, so answer cannot confuse two calls.
        String id = "cb_" + (++calls) + "_1";
        JSONObject m = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id);
        String queue = new JSONArray().put(m).toString();
        // First hop: the page signals that it has queued a message, and the bridge must answer by
        // evaluating _fetchQueue.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(view).getLastEvaluatedJavascript());
        // URLEncoder writes spaces as plus signs; they are turned into %20, as a page's
        // encodeURIComponent would write them.
        String encoded = URLEncoder.encode(queue, "UTF-8").replace("+", "%20");
        // Second hop: the fetched queue goes back in the URL, and the bridge dispatches the
        // message to the named handler.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + encoded));
        return id;
    }

    private static Message call(BlxWebView view, String handler, String data) throws Exception {
        String id = send(view, handler, data);
        // The condition holds at once; only the wait's own processing matters before the answer is
        // looked up.
        AppDriver.waitFor("nothing", () -> true);
        // Null when the handler has not answered, or never answers.
        return answer(id);
    }

    /** The app's answer to the page's call id, or null. */
    private static Message answer(String id) {
        synchronized (ScriptLog.SCRIPTS) {
            for (String s : ScriptLog.SCRIPTS) {
                Message m = toPage(s);
                // A reply carries the page's callback id as its responseId; plain calls to the
                // page do not match.
                if (m != null && id.equals(m.getResponseId())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The message in a script that hands one message to the page, or null. */
    private static Message toPage(String script) {
        String head = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (!script.startsWith(head)) {
            return null;
        }
        // Drops the call prefix and the trailing two characters, leaving a JSON string literal.
        // Gson unquotes it and Message parses the result.
        String quoted = script.substring(head.length(), script.length() - 2);
        return Message.toObject(new Gson().fromJson(quoted, String.class));
    }

    private static WebChromeClient.FileChooserParams chooser(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // Used when the app hands the chooser to the system: a GET_CONTENT intent for the
            // accepted type.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }

    /** What PictureSelector hands its caller once the photo is taken or chosen: the app's compressor first. */
    private static void picked(File photo) {
        // The current selector session's config, which holds the app's compress engine and result
        // listener.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        LocalMedia m = new LocalMedia();
        m.setPath(photo.getPath());
        m.setRealPath(photo.getPath());
        // Runs the app's own compressor. The listener marks the media as compressed only if an
        // output path was produced.
        config.compressFileEngine.onStartCompress(app(), new ArrayList<>(Collections.singletonList(Uri.fromFile(photo))), (src, out) -> {
            m.setCompressed(out != null);
            m.setCompressPath(out);
        });
        // Compression finishes asynchronously, and the result must not be delivered before it
        // does.
        ticking("the compressor", m::isCompressed);
        // Delivers the media to the app's result listener, as PictureSelector would.
        config.onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(m)));
    }

    private static void clearLocation() {
        for (String key : new String[]{"longitude", "latitude", "country", "province", "city", "detailed", "area"}) {
            // The keys are set to empty strings, not removed.
            SharedPreferencesUtil.putString(app(), key, "");
        }
    }

    private static void deviceLocation(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Location must be on and GPS enabled for the last-known fix to be returned.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(lat);
        at.setLongitude(lng);
        at.setTime(System.currentTimeMillis());
        // The fix is given as the GPS provider's last known location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
    }

    /**
     * Robolectric binds no service by itself: hand FileDownloader its service's binder. In one JVM
     * app and service share the library's message flow: each service made here takes its receiver,
     * which the app side set once to its own gate, so an earlier test's gate is put back.
     */
    private static void bindDownloadService() throws Exception {
        com.liulishuo.filedownloader.message.MessageSnapshotFlow flow = com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl();
        java.lang.reflect.Field receiver = flow.getClass().getDeclaredField("receiver");
        receiver.setAccessible(true);
        // The receiver is read before the services are created, since creating them replaces it.
        Object gate = receiver.get(flow);
        for (Class<? extends FileDownloadService> cls : java.util.Arrays.asList(
                FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class)) {
            FileDownloadService service = Robolectric.buildService(cls).create().get();
            Intent intent = new Intent(app(), cls);
            // Any bindService call for this component now gets this service's binder.
            shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), cls), service.onBind(intent));
        }
        // When no receiver had been set yet, the one the services installed is kept.
        if (gate != null) {
            flow.setReceiver((com.liulishuo.filedownloader.message.MessageSnapshotFlow.MessageReceiver) gate);
        }
    }
}
