/*
 * Drives the home screen, and the screens it opens, end to end under Robolectric against
 * AppDriver's gateway. The tests read the gateway's seeded store through reflection and sometimes
 * change it. home() starts MainActivity and waits until BlxFragment3's group list holds more than
 * three rows. Each test then clicks, scrolls, scans or refreshes, and checks which activity starts
 * next, which dialog or tip shows, or what the lists hold. Logging in through AppDriver.login
 * changes which apps show and how they open, depending on user level and granted clients. Changes
 * to the store are undone in finally blocks.
 */
package cn.peldedor.bianlixing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import cn.peldedor.bianlixing.bean.BlxAppGroup;
import cn.peldedor.bianlixing.bean.BlxAppGroup2;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.GetPositionRsp;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.blx3_0.BlxFragment3;
import cn.peldedor.bianlixing.ui.blx3_0.BlxSecondActivity2_0;
import cn.peldedor.bianlixing.ui.blx3_0.BlxsecondFragment2_0;
import cn.peldedor.bianlixing.ui.blx_web.AppAuthActivity;
import cn.peldedor.bianlixing.ui.blx_web.PickLocationActivity;
import cn.peldedor.bianlixing.ui.download.UpdateFragment;
import cn.peldedor.bianlixing.ui.home.CaringActivity;
import cn.peldedor.bianlixing.ui.home.adapter.TypeAppAdapter;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.click;
import static cn.peldedor.bianlixing.AppDriver.fragment;
import static cn.peldedor.bianlixing.AppDriver.login;
import static cn.peldedor.bianlixing.AppDriver.shown;
import static cn.peldedor.bianlixing.AppDriver.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * JUnit runs this after every test, so AppDriver.settle runs whatever the test's outcome.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * The gateway is reached once before the first test, and every screen in this class loads its
     * data from it.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway();
    }

    /**
     * The 1000dp height gives the list enough room to lay out the header and several groups, which
     * the fade and tab checks below depend on.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void homeFillsRefreshesFadesAndTabsScrollToTheirGroup() throws Exception {
        MainActivity main = home();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        BaseQuickAdapter<?, ?> groups = (BaseQuickAdapter<?, ?>) rv(f, R.id.blxRecyclerView).getAdapter();
        View header = groups.getHeaderLayout();
        // Before login, the header shows the default my-apps row ending with 全部, the notice ticker
        // and both banners. The tab bar has one tab per group, five in all, the last being 企业服务.
        assertTrue(((TextView) f.getView().findViewById(R.id.temperatureText)).getText().toString().endsWith("℃"));
        assertEquals(java.util.Arrays.asList("社保查询", "公交出行", "预约挂号", "不动产登记", "全部"), names(header, R.id.myAppRecycle));
        assertEquals("居住证办理须知", ((TextView) ((android.view.ViewGroup) header.findViewById(R.id.lunboText)).getChildAt(0)).getText());
        assertEquals(View.VISIBLE, header.findViewById(R.id.blxTopBanner).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.blxBanner).getVisibility());
        assertEquals("社保查询", names(header, R.id.rvHotApps).get(0));
        TabLayout tabs = header.findViewById(R.id.tablayoutBlxInAct);
        assertEquals(5, tabs.getTabCount());
        assertEquals("企业服务", tabs.getTabAt(4).getText());

        // logged in since: a pull to refresh reloads the page with the user's own apps
        login("13800000001");
        // pull drags far enough to set off a refresh. The wait then polls until 医保缴费, one of this
        // user's own apps, appears in the my-apps row.
        pull(f.getView().findViewById(R.id.refreshLayout));
        AppDriver.waitFor("the user's apps", () -> names(header, R.id.myAppRecycle).contains("医保缴费"));
        AppDriver.advance(2);

        RecyclerView list = rv(f, R.id.blxRecyclerView);
        // Thirty scrolls of 50 pixels move the list 1500 pixels. By then the title bar must be
        // fully faded in: the city text is 0xFF333333 and the background alpha is 1.
        for (int i = 0; i < 30; i++) {
            list.scrollBy(0, 50);
        }
        AppDriver.advance(1);
        assertEquals(0xFF333333, ((TextView) f.getView().findViewById(R.id.cityText)).getCurrentTextColor());
        assertEquals(1f, f.getView().findViewById(R.id.rlBackground).getAlpha(), 0.01);

        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        lm.scrollToPositionWithOffset(1, 0); // the first group at the top
        AppDriver.advance(1);
        tabs.getTabAt(2).select(); // its group is on the screen: scrolled to the top
        AppDriver.advance(3);
        // Adapter position 0 is the header, so the third tab's group (index 2) sits at position 3,
        // and selecting the tab must scroll it to the top.
        assertEquals(3, lm.findFirstVisibleItemPosition());
    }

    @Test
    public void groupsTakeTheLayoutTheirSetlayoutNames() throws Exception {
        BlxFragment3 f = fragment(home(), BlxFragment3.class);
        List<?> groups = ((BaseQuickAdapter<?, ?>) rv(f, R.id.blxRecyclerView).getAdapter()).getData();
        for (int i = 0; i < 5; i++) { // "11".."15" take the layouts 0..4
            // The assertion message is the setlayout code, so a failure shows which group took the
            // wrong item type.
            assertEquals(((BlxAppGroup) groups.get(i)).getSetlayout(), i, ((BlxAppGroup) groups.get(i)).getItemType());
        }
    }

    @Test
    public void anAppOpensLoginWhenLoggedOutAndItsPageWhenLoggedIn() throws Exception {
        MainActivity main = home();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        View header = header(f);
        // While logged out, the first app in the my-apps row opens the login screen instead of its
        // page.
        click(header.findViewById(R.id.myAppRecycle), 0);
        assertNext(main, LoginActivity.class);

        login("13800000001");
        click(header.findViewById(R.id.myAppRecycle), 0); // 社保查询, authModel 01
        // The page receives the app name as its title and a URL ending in h5/app01. A click event
        // carrying client-01 must also reach the gateway's store, and tracked polls for it.
        Intent web = waitStarted(main, MineToWebActivity.class);
        assertEquals("社保查询", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("h5/app01"));
        AppDriver.waitFor("the click record", () -> tracked("client-01"));
    }

    @Test
    public void checkUserClientDecidesHowAnAppOpens() throws Exception {
        login("13800000001"); // level 2, has granted client-06 only
        MainActivity main = home();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        RecyclerView mine = header(f).findViewById(R.id.myAppRecycle); // 社保查询 医保缴费 公积金查询 预约挂号 不动产登记 全部

        click(mine, 1); // not granted yet: the authorisation page
        Intent auth = waitStarted(main, AppAuthActivity.class);
        assertEquals("医保缴费", ((BlxAppItem) auth.getSerializableExtra("data")).getName());

        click(mine, 3); // granted: the page through the OAuth code URL
        String url = waitStarted(main, MineToWebActivity.class).getStringExtra("url");
        assertTrue(url, url.contains("code4H5?user_token=") && url.contains("client_id=client-06"));

        click(mine, 2); // face certification needed: cancel stays, confirm opens certification
        AppDriver.waitFor("the face prompt", () -> shown("人脸认证"));
        AppDriver.dialog().findViewById(R.id.tvCancel).performClick();
        // Cancel closes the prompt without starting any activity.
        assertNull(next(main));
        click(mine, 2);
        AppDriver.waitFor("the face prompt", () -> shown("人脸认证"));
        AppDriver.dialog().findViewById(R.id.tvConfirm).performClick();
        assertNext(main, CertificationActivity2_0.class);

        // Position 5 is 全部, which opens BlxSecondActivity2_0 rather than a web page.
        click(mine, 5);
        assertNext(main, BlxSecondActivity2_0.class);
    }

    @Test
    public void realNameGrayWechatAndClosedAppsGiveTheirTips() throws Exception {
        login("13800000002"); // level 1
        MainActivity main = home();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        RecyclerView hot = header(f).findViewById(R.id.rvHotApps); // 社保查询 医保缴费 公积金查询 违章查询 ...
        // For this level 1 user, 医保缴费 raises the real-name prompt, and 违章查询 ends in the WaitDialog
        // tip saying WeChat is not installed.
        click(hot, 1);
        AppDriver.waitFor("the real-name prompt", () -> shown("实名认证"));
        click(hot, 3);
        AppDriver.waitFor("the WeChat tip", () -> "未安装微信".contentEquals(String.valueOf(WaitDialog.getMessage())));
        RecyclerView groups = rv(f, R.id.blxRecyclerView);
        RecyclerView grid = holder(groups, 2).itemView.findViewById(R.id.rvGrid); // 便民生活: 水电缴费 燃气缴费 ...
        // The first two apps of the 便民生活 grid produce the maintenance tip and the not-yet-open
        // tip. None of the four taps may start an activity.
        click(grid, 0);
        AppDriver.waitFor("the gray tip", () -> "系统维护中，请稍后再试".contentEquals(String.valueOf(WaitDialog.getMessage())));
        click(grid, 1);
        AppDriver.waitFor("the closed tip", () -> "暂未开放".contentEquals(String.valueOf(WaitDialog.getMessage())));
        assertNull(next(main));
    }

    @Test
    public void allAppsArrowAndSceneTabShowCategoriesAndApps() throws Exception {
        MainActivity main = home();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        RecyclerView groups = rv(f, R.id.blxRecyclerView);
        // The arrow on the group at position 3 opens its scene. The right-hand list starts with a
        // category row, named by its typeName, followed by that category's apps, and the scene's
        // title bar is hidden inside this activity.
        holder(groups, 3).itemView.findViewById(R.id.ivArrow).performClick(); // 医疗健康
        Activity second = AppDriver.follow(main);
        assertTrue(second instanceof BlxSecondActivity2_0);
        BlxsecondFragment2_0 scene = fragment((FragmentActivity) second, BlxsecondFragment2_0.class);
        AppDriver.waitFor("the scene apps", () -> names(scene.getView(), R.id.rvRight).size() > 1);
        assertEquals(java.util.Arrays.asList("医疗健康", "医保缴费", "预约挂号", "社保查询"), names(scene.getView(), R.id.rvRight));
        assertEquals(View.GONE, scene.getView().findViewById(R.id.rlTitle).getVisibility());

        // The scene tab on the main screen lists four categories. Choosing the fourth shows 我要开公司
        // followed by its three apps, and tapping an app while logged out opens login.
        main.findViewById(R.id.llTabInfo).performClick();
        BlxsecondFragment2_0 tab = fragment(main, BlxsecondFragment2_0.class);
        AppDriver.waitFor("the scene tab", () -> names(tab.getView(), R.id.rvLeft).size() == 4);
        assertEquals("交通出行", names(tab.getView(), R.id.rvLeft).get(0));
        click(tab.getView().findViewById(R.id.rvLeft), 3);
        assertEquals(java.util.Arrays.asList("我要开公司", "企业开办", "发票申领", "企业年报"), names(tab.getView(), R.id.rvRight));
        holder(tab.getView().findViewById(R.id.rvRight), 1).itemView.findViewById(R.id.llItem).performClick();
        assertNext(main, LoginActivity.class);
    }

    @Test
    public void sceneCertificationCancelDoesNotOpenCertification() throws Exception {
        login("13800000002");
        MainActivity main = home();
        main.findViewById(R.id.llTabInfo).performClick();
        BlxsecondFragment2_0 tab = fragment(main, BlxsecondFragment2_0.class);
        AppDriver.waitFor("the scene tab", () -> names(tab.getView(), R.id.rvLeft).size() == 4);
        // For this level 1 user, 医保缴费 in the scene tab raises the real-name prompt, and cancelling
        // it must start nothing, not even the certification screen.
        click(tab.getView().findViewById(R.id.rvLeft), 1); // 医疗健康: 医保缴费 needs the real name
        holder(tab.getView().findViewById(R.id.rvRight), 1).itemView.findViewById(R.id.llItem).performClick();
        AppDriver.waitFor("the real-name prompt", () -> shown("实名认证"));
        AppDriver.dialog().findViewById(R.id.tvCancel).performClick();
        assertNull(next(main));
    }

    @Test
    public void pickedAreaShowsAndIsStoredAndALocationFixNamesTheArea() throws Exception {
        // The location permission and AppDriver.agreed are both set before the home screen starts,
        // which is the state this test needs for the location client to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.agreed();
        MainActivity main = home();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        assertTrue(f.mlocationClient.isStarted()); // no fix comes on this host: the page works without it
        TextView city = f.getView().findViewById(R.id.cityText);
        city.performClick();
        // The request intent is peeked before follow starts it, so the picker's result can later
        // be delivered to main against that same request.
        Intent pick = shadowOf(main).peekNextStartedActivity();
        Activity picker = AppDriver.follow(main);
        assertTrue(picker instanceof PickLocationActivity);
        RecyclerView areas = picker.findViewById(R.id.recyclerView);
        AppDriver.waitFor("the areas", () -> areas.getAdapter().getItemCount() > 2);
        click(areas, 2);
        // Choosing the third area finishes the picker with result code 101 and the chosen
        // GetPositionRsp. Once main receives it, the name shows with a > after it and is stored
        // under AREA_NAME.
        assertEquals(101, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("信都区", ((GetPositionRsp) result.getSerializableExtra("data")).getName());
        shadowOf(main).receiveResult(pick, 101, result);
        assertEquals("信都区>", city.getText().toString());
        assertEquals("信都区", SharedPreferencesUtil.getString(main, "AREA_NAME", ""));

        // A fix at longitude 114.68 and latitude 37.0 is passed straight to onLocationChanged. The
        // area found for it, 南和区, replaces the picked area in the city text.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(114.68);
        fix.setLatitude(37.0);
        f.onLocationChanged(fix); // as the AMap client reports a fix
        AppDriver.waitFor("the located area", () -> "南和区>".contentEquals(city.getText()));
    }

    @Test
    public void scannedTextIsHandledByKind() throws Exception {
        login("13800000001");
        // Scanning needs the camera permission, and the system code needs a logged-in user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        // A system code is a JSON object holding a type, a title, a client id and secret, and a
        // redirect value. It opens a web page whose query carries the client id, the secret and
        // the URL-encoded redirect.
        String system = "{\"type\":\"system\",\"title\":\"扫码登录\",\"clientId\":\"client-05\",\"clientSecret\":\"secret-05\",\"value\":\"https://h5.example/in\"}";
        scan(main, f, system);
        Intent web = waitStarted(main, MineToWebActivity.class);
        assertEquals("扫码登录", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").contains("client_id=client-05&client_secret=secret-05&redirect_uri=https%3A%2F%2Fh5.example%2Fin"));
        // A link to the app's own H5 host that carries codeUuid gets the logged-in user's id
        // appended as userUuid.
        scan(main, f, "https://h5.example/pay?codeUuid=1&unitName=x");
        assertTrue(waitStarted(main, MineToWebActivity.class).getStringExtra("url").endsWith("&userUuid=u-0001"));
        String other = "https://pay.other.example/p?codeUuid=1&unitName=x"; // not the app's page: shown, not opened, no id
        scan(main, f, other);
        assertNull(next(main));
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(other));
        // Plain text is also shown in a dialog and opens nothing.
        scan(main, f, "hello");
        assertTrue(AppDriver.dialog().isShowing());
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("hello"));

        login("13800000002"); // level 1: a system code asks for the real name first
        scan(main, f, system);
        AppDriver.waitFor("the level tip", () -> "请先实名认证".contentEquals(String.valueOf(WaitDialog.getMessage())));
        assertNull(next(main));
    }

    @Test
    public void aNewerVersionOpensTheUpdatePrompt() throws Exception {
        // The first version entry is raised to 2.3.0 and 129 only while home starts. The finally
        // block restores 2.2.4 and 128, so later tests, and the second home() below, see no newer
        // version.
        JsonObject v = ((JsonObject) store("seed")).getAsJsonArray("versions").get(0).getAsJsonObject();
        MainActivity main;
        try {
            v.addProperty("versionName", "2.3.0");
            v.addProperty("versionCode", "129");
            main = home();
            AppDriver.waitFor("the update prompt", () -> fragment(main, UpdateFragment.class) != null);
        } finally {
            v.addProperty("versionName", "2.2.4");
            v.addProperty("versionCode", "128");
        }
        UpdateFragment u = fragment(main, UpdateFragment.class);
        // One more step lets the dialog lay out before its two-line description, joined by \n, is
        // read.
        AppDriver.advance(1);
        assertEquals("1.修复已知问题\n2.优化使用体验", ((TextView) u.getDialog().findViewById(R.id.tvDesc)).getText().toString());
        assertNull(fragment(home(), UpdateFragment.class)); // same version: no prompt
    }

    @Test
    public void careModeShowsItsAppsAndOpensThem() throws Exception {
        MainActivity main = home();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        // The care-mode switch first sends a logged-out user to login. Once logged in, it opens
        // CaringActivity, whose top list and three type rows load from the gateway.
        AppDriver.tap(f.getView().findViewById(R.id.iv_change));
        assertNext(main, LoginActivity.class);
        login("13800000001");
        AppDriver.tap(f.getView().findViewById(R.id.iv_change));
        Activity care = AppDriver.follow(main);
        assertTrue(care instanceof CaringActivity);
        RecyclerView top = care.findViewById(R.id.rvTop);
        AppDriver.waitFor("the care apps", () -> top.getAdapter().getItemCount() > 0);
        assertEquals(3, care.<RecyclerView>findViewById(R.id.rvType).getAdapter().getItemCount());
        click(top, 0); // 社保查询
        assertTrue(waitStarted(care, MineToWebActivity.class).getStringExtra("url").endsWith("h5/app01"));
    }

    @Test
    public void aRefreshEmptiesGroupsLeftWithoutApps() throws Exception {
        BlxFragment3 f = fragment(home(), BlxFragment3.class);
        RecyclerView groups = rv(f, R.id.blxRecyclerView);
        int[][] lists = {{2, R.id.rvGrid}, {3, R.id.rvList}, {5, R.id.rvList2}}; // the groups of type 1, 2 and 4
        for (int[] l : lists) {
            assertTrue(holder(groups, l[0]).itemView.<RecyclerView>findViewById(l[1]).getAdapter().getItemCount() > 0);
        }
        // Adapter position n holds homeGroups[n-1] of the seed, because position 0 is the header.
        // The apps of the three list groups are swapped for empty arrays, and the originals are
        // kept so finally can put them back in order.
        com.google.gson.JsonArray home = ((JsonObject) store("seed")).getAsJsonArray("homeGroups");
        List<com.google.gson.JsonElement> apps = new java.util.ArrayList<>();
        try {
            for (int[] l : lists) {
                apps.add(home.get(l[0] - 1).getAsJsonObject().remove("apps"));
                home.get(l[0] - 1).getAsJsonObject().add("apps", new com.google.gson.JsonArray());
            }
            // getData index 1 is adapter position 2, the first group that was emptied, so the wait
            // ends once the refreshed data has arrived.
            f.getView().<SmartRefreshLayout>findViewById(R.id.refreshLayout).autoRefresh();
            AppDriver.advance(2);
            AppDriver.waitFor("the refreshed page", () -> ((BlxAppGroup) ((BaseQuickAdapter<?, ?>) groups.getAdapter()).getData().get(1)).getList().isEmpty());
        } finally {
            for (int i = 0; i < apps.size(); i++) {
                home.get(lists[i][0] - 1).getAsJsonObject().add("apps", apps.get(i));
            }
        }
        // Rows bound again with an empty group must show no apps left over: the inner list has
        // either no adapter or an empty one.
        for (int[] l : lists) {
            RecyclerView.Adapter<?> inner = holder(groups, l[0]).itemView.<RecyclerView>findViewById(l[1]).getAdapter();
            assertTrue(inner == null || inner.getItemCount() == 0);
        }
    }

    @Test
    public void aRefreshThatFailsClosesTheRefreshHeader() throws Exception {
        BlxFragment3 f = fragment(home(), BlxFragment3.class);
        SmartRefreshLayout layout = f.getView().findViewById(R.id.refreshLayout);
        try {
            // OFFLINE makes the refresh fail. Each poll advances one more step so the header can
            // animate closed back to None. finally passes null to restore the gateway for later
            // tests.
            AppDriver.gatewayAt(AppDriver.OFFLINE);
            layout.autoRefresh();
            AppDriver.advance(2);
            AppDriver.waitFor("the header closed", () -> {
                AppDriver.advance(1);
                return layout.getState() == RefreshState.None;
            });
        } finally {
            AppDriver.gatewayAt(null);
        }
    }

    @Test
    public void aSceneFragmentWithoutArgumentsShowsItsTitleAndApps() {
        // Added without arguments, the scene fragment shows its own title bar and starts at 交通出行,
        // unlike the arrow path, which hides the title.
        FragmentActivity host = Robolectric.buildActivity(BlxSecondActivity2_0.class).setup().get();
        BlxsecondFragment2_0 bare = new BlxsecondFragment2_0();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, bare).commitNow();
        AppDriver.waitFor("the scene apps", () -> names(bare.getView(), R.id.rvRight).size() > 1);
        assertEquals(View.VISIBLE, bare.getView().findViewById(R.id.rlTitle).getVisibility());
        assertEquals("交通出行", names(bare.getView(), R.id.rvLeft).get(0));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsNewGroup() {
        Gson gson = new Gson();
        // A TypeAppAdapter row is bound to three apps and then to one. The rebind must clear the
        // second title and drop the third image's click listener, so nothing from the first
        // binding is left.
        TypeAppAdapter care = new TypeAppAdapter();
        RecyclerView flow = rebind(care, gson.fromJson("{\"setlayout\":\"02\",\"list\":[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]}", BlxAppGroup2.class),
                gson.fromJson("{\"setlayout\":\"02\",\"list\":[{\"name\":\"d\"}]}", BlxAppGroup2.class));
        View row = flow.getChildAt(0);
        assertEquals("d", ((TextView) row.findViewById(R.id.tvTitleOne)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tvTitleTwo)).getText().toString());
        assertFalse(row.findViewById(R.id.ivBgThree).hasOnClickListeners());

        // The same check for BlxPageOneAdapter2_0 with item types 1, 2 and 4: a row bound to a
        // full group and then to an empty one keeps no inner items.
        int[][] lists = {{1, R.id.rvGrid}, {2, R.id.rvList}, {4, R.id.rvList2}};
        for (int[] l : lists) {
            BlxAppGroup full = gson.fromJson("{\"list\":[{\"name\":\"a\"}]}", BlxAppGroup.class);
            BlxAppGroup empty = gson.fromJson("{\"list\":[]}", BlxAppGroup.class);
            full.setItemType(l[0]);
            empty.setItemType(l[0]);
            RecyclerView page = rebind(new cn.peldedor.bianlixing.ui.blx2_0.blxadapter.BlxPageOneAdapter2_0(null, RuntimeEnvironment.getApplication()), full, empty);
            RecyclerView.Adapter<?> inner = page.getChildAt(0).<RecyclerView>findViewById(l[1]).getAdapter();
            assertTrue(inner == null || inner.getItemCount() == 0);
        }
    }

    // ---- helpers

    /** Shows one group in a list, then another in its place, as a list binds a row again. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView rebind(BaseQuickAdapter a, Object first, Object second) {
        // CaringActivity serves only as a host that supplies a context and a window for the list.
        Activity host = Robolectric.buildActivity(CaringActivity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(a);
        host.setContentView(rv);
        // Each setNewInstance gets a fresh mutable list, and the step after it lets the list lay
        // out, so the second group is bound into the row already created for the first.
        a.setNewInstance(new java.util.ArrayList<>(java.util.Collections.singletonList(first)));
        AppDriver.advance(1);
        a.setNewInstance(new java.util.ArrayList<>(java.util.Collections.singletonList(second)));
        AppDriver.advance(1);
        return rv;
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlxFragment3 f = fragment(main, BlxFragment3.class);
        // More than three rows means the header and the groups have arrived from the gateway. The
        // extra step lets the rows lay out before a test looks at them.
        AppDriver.waitFor("the home page", () -> rv(f, R.id.blxRecyclerView).getAdapter().getItemCount() > 3);
        AppDriver.advance(1);
        return main;
    }

    /** A finger drags the page down and lets go. */
    private static void pull(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes down at y 50, moves in 40-pixel steps to 900 with event times rising
        // along with y, and lifts at 900. The two steps after the release let the refresh start.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 50, 0));
        for (int y = 60; y <= 900; y += 40) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 950, android.view.MotionEvent.ACTION_UP, 200, 900, 0));
        AppDriver.advance(2);
    }

    private static void scan(MainActivity main, BlxFragment3 f, String text) {
        // The scan icon starts the capture screen. Its first child field gets the text, and its
        // second child finishes the screen. The capture's result code and intent are then handed
        // back to main under the original request intent.
        AppDriver.tap(f.getView().findViewById(R.id.ivScan));
        Intent ask = shadowOf(main).peekNextStartedActivity();
        Activity capture = AppDriver.follow(main);
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        shadowOf(main).receiveResult(ask, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** A field of the backend stand-in's store (the store itself for null). */
    private static Object store(String field) throws Exception {
        // The gateway keeps its data in a private store field, reached by reflection. The named
        // field is looked up on the store's own class, so an unknown name throws
        // NoSuchFieldException.
        Field s = gateway.GatewayServer.class.getDeclaredField("store");
        s.setAccessible(true);
        Object st = s.get(AppDriver.gateway());
        if (field == null) {
            return st;
        }
        Field f = st.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(st);
    }

    @SuppressWarnings("unchecked")
    private static boolean tracked(String clientId) {
        try {
            // The events list is read while holding the store's monitor. Any reflection failure
            // becomes an AssertionError that fails the test.
            synchronized (store(null)) {
                return ((List<JsonObject>) store("events")).stream().anyMatch(e -> e.has("appClientId") && clientId.equals(e.get("appClientId").getAsString()));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView rv(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static View header(BlxFragment3 f) {
        return ((BaseQuickAdapter<?, ?>) rv(f, R.id.blxRecyclerView).getAdapter()).getHeaderLayout();
    }

    /** The row at an adapter position, laid out first if need be. */
    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // A row not yet laid out is scrolled into view and given one step before the second try.
        // If it is still missing, the test fails and names the position.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) {
            rv.scrollToPosition(position);
            AppDriver.advance(1);
            h = rv.findViewHolderForAdapterPosition(position);
        }
        if (h == null) {
            throw new AssertionError("no row " + position);
        }
        return h;
    }

    /** The texts the rows of a list show, first text of each row. */
    private static List<String> names(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        List<String> out = new java.util.ArrayList<>();
        // Category rows are BlxAppItems of type 1 without a name and are listed by their typeName.
        // Groups are listed by typeName, and any other data is skipped.
        for (Object o : a.getData()) {
            if (o instanceof BlxAppItem) {
                BlxAppItem i = (BlxAppItem) o;
                out.add(i.getItemType() == 1 && i.getName() == null ? i.getTypeName() : i.getName());
            } else if (o instanceof BlxAppGroup) {
                out.add(((BlxAppGroup) o).getTypeName());
            }
        }
        return out;
    }

    private static void assertNext(Activity a, Class<?> type) {
        // If no activity was started, next returns null and this line throws a
        // NullPointerException rather than failing on the class name.
        assertEquals(type.getName(), next(a).getComponent().getClassName());
    }

    private static Intent next(Activity a) {
        // One step first lets a start posted to the main thread happen. Robolectric's
        // getNextStartedActivity also removes the intent it returns, so each start is seen only
        // once.
        AppDriver.advance(1);
        return shadowOf(a).getNextStartedActivity();
    }
}
