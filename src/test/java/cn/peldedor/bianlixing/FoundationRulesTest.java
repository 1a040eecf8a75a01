/*
 * Checks the app's basic building blocks under Robolectric, one test for each. The blocks are the
 * helpers for mobile numbers, dates and upper-casing, the activity tracker kept by BlxApplication,
 * the Retrofit service aimed at AppDriver's gateway, LiveDataBus, payment result parsing, the tag
 * flow layout, the soft keyboard on the login screen and the JavaScript bridge of BlxWebView. The
 * gateway is reached once before the class runs. AppDriver.settle runs after every test.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.SymBean;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.pay.AuthResult;
import cn.peldedor.bianlixing.pay.PayResult;
import cn.peldedor.bianlixing.ui.im.common.interfaceOrImplement.UserActivityLifecycleCallbacks;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.HelpActivity;
import cn.peldedor.bianlixing.ui.mine.mine2_0.AboutBlxActivity;
import cn.peldedor.bianlixing.ui.view.FlowLayout;
import cn.peldedor.bianlixing.ui.view.TagAdapter;
import cn.peldedor.bianlixing.ui.view.TagFlowLayout;
import cn.peldedor.bianlixing.utils.A2BigA;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.TimeUtils;
import cn.peldedor.bianlixing.webview.BlxWebView;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway();
    }

    @Test
    public void mobileNumbersDatesAndUpperCasing() {
        // Both accepted samples have 11 digits and start with 1. The rejected ones cover a 2 in
        // the second place, 10 digits, 12 digits, a letter, the empty string and null, so isMobile
        // must return false on null rather than throw.
        for (String ok : new String[]{"13800000001", "19912345678"}) {
            assertTrue(ok, CommenUtils.isMobile(ok));
        }
        for (String bad : new String[]{"12800000001", "1380000000", "138000000012", "1380000000a", "", null}) {
            assertFalse(String.valueOf(bad), CommenUtils.isMobile(bad));
        }

        // Yesterday's time, formatted as yyyy-MM-dd HH:mm:ss by going one day back from the
        // current clock, must not count as today.
        assertTrue(TimeUtils.isToday(TimeUtils.getNowString()));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertFalse(TimeUtils.isToday(TimeUtils.date2String(c.getTime(), "yyyy-MM-dd HH:mm:ss")));
        // getDay keeps the leading zero (day 5 gives "05"), but convertMonth does not (March gives
        // "3月"). The December case checks a two-digit month at the last second of the year.
        assertEquals("05", TimeUtils.getDay(TimeUtils.string2Date("2023-03-05 08:30:00")));
        assertEquals("3月", TimeUtils.convertMonth(TimeUtils.string2Date("2023-03-05 08:30:00")));
        assertEquals("12月", TimeUtils.convertMonth(TimeUtils.string2Date("2023-12-31 23:59:59")));

        // A2BigA is used as a transformation method on an EditText. The lower-case x check digit
        // of an ID number must come out as X, and the digits must stay unchanged.
        EditText idCard = new EditText(RuntimeEnvironment.getApplication());
        assertEquals("11010519491231002X",
                new A2BigA().getTransformation("11010519491231002x", idCard).toString());
    }

    @Test
    public void lifecycleTrackerFollowsRealActivities() {
        // The tracker is the lifecycle callback object the application holds, so every activity
        // Robolectric builds in this test passes through it.
        UserActivityLifecycleCallbacks tracker = BlxApplication.getInstance().getLifecycleCallbacks();
        ActivityController<AboutBlxActivity> a1 = Robolectric.buildActivity(AboutBlxActivity.class).setup();
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        // setup drives each activity to resumed, so the activity set up last is the current one.
        assertSame(help.get(), tracker.current());
        help.pause();
        // Pausing help and then pausing and resuming a1 makes a1 current again, so current follows
        // the latest resume, not the latest creation.
        a1.pause().resume();
        assertSame(a1.get(), tracker.current());
        ActivityController<AboutBlxActivity> a2 = Robolectric.buildActivity(AboutBlxActivity.class).setup();
        assertSame(a2.get(), tracker.current());

        // finishTarget must finish every tracked instance of the given class, here both a1 and a2,
        // and must leave help unfinished.
        tracker.finishTarget(AboutBlxActivity.class);
        assertTrue(a1.get().isFinishing() && a2.get().isFinishing());
        assertFalse(help.get().isFinishing());
        // Destroying the two finished activities must remove them from the tracker, so once help
        // resumes it is both current and the only entry in the list.
        a2.pause().stop().destroy();
        a1.pause().stop().destroy();
        help.resume();
        assertSame(help.get(), tracker.current());
        assertEquals(Arrays.<Activity>asList(help.get()), tracker.getActivityList());
    }

    @Test
    public void requestsGoToTheConfiguredBaseUrl() throws Exception {
        BlxReq req = new BlxReq();
        BizPara biz = new BizPara();
        biz.setSym("FRLX");
        req.setBizPara(biz);
        // synList must resolve to mgmt/area/listChild relative to the gateway's base URL, which
        // shows that RetrofitManager is built on that base URL.
        Call<BaseRsp<SymBean>> call = RetrofitManager.getInstance().getService().synList(req);
        assertEquals(AppDriver.gateway().baseUrl() + "mgmt/area/listChild", call.request().url().toString());
        // execute runs synchronously on the test thread. The gateway's answer to sym FRLX must
        // carry code "2000" and a dict list whose first title is 企业法人.
        Response<BaseRsp<SymBean>> rsp = call.execute();
        assertEquals("2000", rsp.body().code);
        assertEquals("企业法人", rsp.body().data.getDicts().get(0).getTitle());
    }

    @Test
    public void liveDataBusSharesOneLiveDataPerKey() {
        // The typed and the untyped with calls for the same key must return one instance, so a
        // post through either one reaches the observers of both.
        MutableLiveData<Boolean> typed = LiveDataBus.get().with("foundationTest", Boolean.class);
        assertSame(typed, LiveDataBus.get().with("foundationTest"));
        List<Boolean> got = new ArrayList<>();
        Observer<Boolean> observer = got::add;
        typed.observeForever(observer);
        // The post to a different key must not reach this observer. postValue delivers later on
        // the main thread, so the test waits for the list to fill; it must then hold exactly one
        // true.
        LiveDataBus.get().with("foundationTest").postValue(true);
        LiveDataBus.get().with("foundationTestOther").postValue(false);
        AppDriver.waitFor("the posted value", () -> !got.isEmpty());
        assertEquals(Arrays.asList(true), got);
        typed.removeObserver(observer);
    }

    @Test
    public void alipayResultsAreParsed() {
        // The map has the keys resultStatus, memo and result. The result string is a set of
        // key="value" pairs joined by &.
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("memo", "ok");
        raw.put("result", "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"&user_id=\"2088\"");
        PayResult pay = new PayResult(raw);
        assertEquals("9000", pay.getResultStatus());
        // After setResult(""), Gson writes exactly the three fields, in the order resultStatus,
        // result, memo.
        pay.setResult("");
        assertEquals("{\"resultStatus\":\"9000\",\"result\":\"\",\"memo\":\"ok\"}", new Gson().toJson(pay));

        // With true, AuthResult strips the quotes from values, so result_code gives 200 and
        // auth_code shows as {A1}. With false the quotes stay, so the code is "200" including its
        // quotes.
        AuthResult auth = new AuthResult(raw, true);
        assertEquals("9000", auth.getResultStatus());
        assertEquals("200", auth.getResultCode());
        assertTrue(auth.toString().contains("authCode={A1}"));
        assertEquals("\"200\"", new AuthResult(raw, false).getResultCode());
        // A null map leaves the status null instead of throwing.
        assertNull(new PayResult(null).getResultStatus());
    }

    @Test
    public void tagFlowLayoutSelectsOnlyWhenAllowed() {
        TagFlowLayout flow = new TagFlowLayout(RuntimeEnvironment.getApplication(), null);
        List<Integer> clicks = new ArrayList<>();
        // The listener records every clicked position, including clicks made while selection is
        // switched off.
        flow.setOnTagClickListener((view, position, parent) -> clicks.add(position));
        TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("a", "b", "c")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(s);
                return tv;
            }
        };
        flow.setAdapter(adapter);
        // setSelectedList is called after setAdapter, and it both records position 1 as selected
        // and checks that child view.
        adapter.setSelectedList(1);
        assertEquals(3, flow.getChildCount());
        assertEquals("[1]", flow.getSelectedList().toString());
        assertTrue(((android.widget.Checkable) flow.getChildAt(1)).isChecked());

        // After clicks on tags 2 and 1, only 2 may stay selected and tag 1 must be unchecked,
        // while the listener still receives both positions.
        flow.getChildAt(2).performClick();
        flow.getChildAt(1).performClick();
        assertEquals("[2]", flow.getSelectedList().toString());
        assertFalse(((android.widget.Checkable) flow.getChildAt(1)).isChecked());

        // With setCanSelect(false), clicks on 0 and 2 still reach the listener but do not change
        // the selection [2]. The full click order is therefore 2, 1, 0, 2.
        flow.setCanSelect(false);
        flow.getChildAt(0).performClick();
        flow.getChildAt(2).performClick();
        assertEquals("[2]", flow.getSelectedList().toString());
        assertEquals(Arrays.asList(2, 1, 0, 2), clicks);
    }

    @Test
    public void showSoftInputOpensTheKeyboardForTheFocusedField() {
        // The input method manager comes from the application, and its shadow reports whether a
        // soft input was requested.
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The phone field is focused first, because the test expects showSoftInput to open the
        // keyboard for the focused field.
        focus(login, R.id.etPhone);
        login.showSoftInput();
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    /** Focuses the field; Robolectric's activity reports as current focus only what it is told. */
    private static void focus(Activity screen, int id) {
        View field = screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
    }

    @Test
    public void webViewBridgeCarriesPageMessagesBothWays() throws Exception {
        // The getToken handler records the data the page sends and answers tok-1. callHandler
        // sends pageReady and collects whatever the page answers.
        BlxWebView web = new BlxWebView(RuntimeEnvironment.getApplication());
        ShadowWebView shadow = shadowOf(web);
        List<String> fromPage = new ArrayList<>();
        web.registerHandler("getToken", (data, function) -> {
            fromPage.add(data);
            function.onCallBack("tok-1");
        });
        List<String> answers = new ArrayList<>();
        web.callHandler("pageReady", "hi", answers::add);
        // Until the page has finished loading, callHandler evaluates no JavaScript, and the
        // pageReady message is held back.
        assertNull(shadow.getLastEvaluatedJavascript());

        // onPageFinished sends the held pageReady message as evaluated JavaScript. Its JSON sits
        // inside a script string, which is why the quotes appear escaped.
        shadow.getWebViewClient().onPageFinished(web, "https://page/");
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\\\"handlerName\\\":\\\"pageReady\\\""));
        // The callback id given to pageReady has the form JAVA_CB_ followed by digits and
        // underscores. The regex pulls it out of the script so the page's answer can name it.
        String nativeCallbackId = shadow.getLastEvaluatedJavascript().replaceAll(".*(JAVA_CB_[0-9_]+).*", "$1");

        // the page queues a call and an answer, signals, then returns its queue when asked
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, BridgeUtil.YY_QUEUE_HAS_MESSAGE);
        // The has-message URL makes the bridge ask the page for its queue by evaluating
        // JS_FETCH_QUEUE.
        assertEquals(BridgeUtil.JS_FETCH_QUEUE, shadow.getLastEvaluatedJavascript());
        // The queue holds a call to getToken with callback id cb_1_9, followed by a response to
        // pageReady's callback id. URLEncoder writes + for a space, so + is replaced with %20 to
        // make "ready 100%" arrive with its space.
        String queue = "[{\"handlerName\":\"getToken\",\"data\":\"{\\\"a\\\":1}\",\"callbackId\":\"cb_1_9\"},"
                + "{\"responseId\":\"" + nativeCallbackId + "\",\"responseData\":\"ready 100%\"}]";
        shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                BridgeUtil.YY_FETCH_QUEUE + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
        // A single fetch handles both entries: the getToken handler receives the inner data string
        // unescaped, and the pageReady callback receives "ready 100%".
        assertEquals(Arrays.asList("{\"a\":1}"), fromPage);
        assertEquals(Arrays.asList("ready 100%"), answers);
        // The getToken reply goes back to the page as a response message keyed by the page's
        // callback id cb_1_9.
        assertEquals(BridgeUtil.jsHandleMessage("{\"responseId\":\"cb_1_9\",\"responseData\":\"tok-1\"}"),
                shadow.getLastEvaluatedJavascript());
    }
}
