/*
 * Robolectric tests for the work tab of MainActivity, run against the gateway started once for the
 * class. Each test logs in as a given phone number or stays logged out, opens the tab and reads
 * state through the views: the items in the pager pages' lists, the stored area, and the
 * activities the clicks start. The helpers find fragments, pager pages and adapter data.
 * WorkFragment.code is static and outlives a test, so the area test sets it back to the value the
 * search test expects.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.HandleAppBean;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.blx3_0.BlxFragment3;
import cn.peldedor.bianlixing.ui.blx3_0.BlxsecondFragment2_0;
import cn.peldedor.bianlixing.ui.blx_web.PickLocationActivity;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.search.SearchResultActivity2_0;
import cn.peldedor.bianlixing.ui.work.WorkDetailsActivity;
import cn.peldedor.bianlixing.ui.work.fragment.WorkFragment;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.click;
import static cn.peldedor.bianlixing.AppDriver.login;
import static cn.peldedor.bianlixing.AppDriver.shown;
import static cn.peldedor.bianlixing.AppDriver.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway();
    }

    @Test
    public void workTabShowsBothLifecyclesAndAPickedAreaReloadsThem() throws Exception {
        login("13800000001");
        MainActivity main = workTab();
        WorkFragment work = fragment(main, WorkFragment.class);
        // Both pages come from the pager adapter at once, before their lists are filled; names()
        // gives an empty list while a page has no view, so the wait below keeps polling instead of
        // failing.
        Fragment personal = page(work, 0), business = page(work, 1);
        // The personal page's top list must have 2 items and the business page's grid 3 before the
        // exact contents are compared.
        AppDriver.waitFor("both pages", () -> names(personal, R.id.top_recycler_view).size() == 2 && names(business, R.id.recycler_view).size() == 3);
        assertEquals(Arrays.asList("社保查询", "公积金查询"), names(personal, R.id.top_recycler_view));
        assertEquals(Arrays.asList("社保公积金", "医疗健康", "交通出行", "教育服务", "生活缴费", "户籍婚姻"), names(personal, R.id.recycler_view));
        assertEquals(Arrays.asList("企业开办", "发票申领"), names(business, R.id.top_recycler_view));
        assertEquals("邢台市", SharedPreferencesUtil.getString(main, "AREA_NAME", ""));
        assertEquals(1, tile(business, 2).getList().size()); // 工程建设 in all of 邢台市: 施工许可

        TextView city = work.getView().findViewById(R.id.cityText);
        city.performClick();
        // The started Intent is peeked, not removed, so AppDriver.follow can still open the picker
        // from it, and the same Intent is later given to receiveResult to mark the result as the
        // answer to this request.
        Intent pick = shadowOf(main).peekNextStartedActivity();
        Activity picker = AppDriver.follow(main);
        assertTrue(picker instanceof PickLocationActivity);
        RecyclerView areas = picker.findViewById(R.id.recyclerView);
        AppDriver.waitFor("the areas", () -> areas.getAdapter().getItemCount() > 2);
        click(areas, 2); // 信都区
        // Robolectric does not pass the picker's result back by itself; receiveResult delivers its
        // result code and Intent to MainActivity as the answer to the pick request.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("信都区>", city.getText().toString());
        assertEquals("130503000000", WorkFragment.code);
        assertEquals("信都区", SharedPreferencesUtil.getString(main, "AREA_NAME", ""));
        // The new area causes a reload: the business tile at index 2, which held one app for the
        // whole city, must end up empty for the picked district.
        AppDriver.waitFor("the reload", () -> tile(business, 2).getList().isEmpty());

        click(personal.getView().findViewById(R.id.top_recycler_view), 0);
        assertTrue(waitStarted(main, MineToWebActivity.class).getStringExtra("url").endsWith("h5/app01"));
        // Restores the static area code so that later tests, such as the search test that expects
        // "130500000000", do not depend on the order the tests run in.
        WorkFragment.code = "130500000000";
    }

    @Test
    public void aCategoryTileOpensItsAppsAndTheyOpen() throws Exception {
        login("13800000002"); // level 1
        MainActivity main = workTab();
        Fragment personal = page(fragment(main, WorkFragment.class), 0);
        AppDriver.waitFor("the tiles", () -> names(personal, R.id.recycler_view).size() == 6);
        click(personal.getView().findViewById(R.id.recycler_view), 3); // 教育服务
        Activity details = AppDriver.follow(main);
        assertTrue(details instanceof WorkDetailsActivity);
        assertEquals("个人办事", ((TextView) details.findViewById(R.id.title)).getText().toString());
        RecyclerView apps = details.findViewById(R.id.recycler_view);
        // The details screen fills its list after it opens, so the test waits for exactly one app
        // of the chosen type.
        AppDriver.waitFor("the type's apps", () -> ((BaseQuickAdapter<?, ?>) apps.getAdapter()).getData().size() == 1);
        assertEquals("教育服务", ((TextView) details.findViewById(R.id.item_work_name)).getText().toString());
        click(apps, 0); // 学籍查询 needs the real name
        AppDriver.waitFor("the real-name prompt", () -> shown("实名认证"));
        AppDriver.dialog().findViewById(R.id.tvCancel).performClick();
        AppDriver.advance(1);
        // After the prompt is cancelled and the clock advanced, the details screen must have
        // started nothing, so the app was not opened.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aTypeScreenLeftBeforeItsAppsArriveStaysClosed() throws Exception {
        login("13800000001");
        MainActivity main = workTab();
        Fragment personal = page(fragment(main, WorkFragment.class), 0);
        AppDriver.waitFor("the tiles", () -> names(personal, R.id.recycler_view).size() == 6);
        click(personal.getView().findViewById(R.id.recycler_view), 3);
        // The details screen is built from the Intent the tile click started, then created and
        // destroyed at once, so anything it is still loading arrives after it is closed.
        Robolectric.buildActivity(WorkDetailsActivity.class, shadowOf(main).getNextStartedActivity()).create().destroy();
        // The test passes when settling finishes without an exception from the closed screen.
        AppDriver.settle(); // the answer reaches the closed screen
    }

    @Test
    public void searchFromWorkSendsTheAreaAndPutsAffairsFirst() throws Exception {
        login("13800000001");
        MainActivity main = workTab();
        fragment(main, WorkFragment.class).getView().findViewById(R.id.query).performClick();
        Activity search = AppDriver.follow(main);
        // The search screen gets the static area code, which still holds the city value here.
        assertEquals("130500000000", search.getIntent().getStringExtra("areaCode"));
        ((android.widget.EditText) search.findViewById(R.id.etSearch)).setText("查询");
        ((android.widget.EditText) search.findViewById(R.id.etSearch)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Activity result = AppDriver.follow(search);
        assertTrue(result instanceof SearchResultActivity2_0);
        AppDriver.waitFor("the results", () -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) result.findViewById(R.id.rvWork)).getAdapter()).getData().size() == 1);
        // Government affairs come first when llWork is the first child of the results layout.
        assertEquals(R.id.llWork, ((LinearLayout) result.findViewById(R.id.llContent)).getChildAt(0).getId());
    }

    @Test
    public void loggedOutSearchAppsAndTilesOpenLogin() throws Exception {
        // With no login call, every entry point below must open LoginActivity instead of its own
        // screen.
        MainActivity main = workTab();
        WorkFragment work = fragment(main, WorkFragment.class);
        work.getView().findViewById(R.id.query).performClick();
        assertLogin(main);
        Fragment personal = page(work, 0);
        AppDriver.waitFor("the tiles", () -> names(personal, R.id.recycler_view).size() == 6);
        click(personal.getView().findViewById(R.id.recycler_view), 0);
        assertLogin(main);
        click(personal.getView().findViewById(R.id.top_recycler_view), 0);
        assertLogin(main);
        // The home and second fragments stay in the fragment manager next to WorkFragment, so
        // their search views can be clicked without switching tabs.
        fragment(main, BlxFragment3.class).getView().findViewById(R.id.infoSearch).performClick();
        assertLogin(main);
        fragment(main, BlxsecondFragment2_0.class).getView().findViewById(R.id.rlSearch).performClick();
        assertLogin(main);
    }

    // ---- helpers

    private static MainActivity workTab() {
        // setup() takes the activity through create, start, resume and visible, so the tab views
        // exist before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.advance(1);
        main.findViewById(R.id.llTabCircle).performClick();
        AppDriver.advance(1);
        return main;
    }

    private static Fragment page(WorkFragment work, int i) {
        ViewPager pager = work.getView().findViewById(R.id.viewPager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static HandleAppBean.DataBean.TypeAppMapBean tile(Fragment page, int i) {
        RecyclerView rv = page.getView().findViewById(R.id.recycler_view);
        // The cast only holds for the recycler_view grids, whose data are TypeAppMapBean; the top
        // lists hold other items.
        return (HandleAppBean.DataBean.TypeAppMapBean) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().get(i);
    }

    private static <T extends Fragment> T fragment(MainActivity a, Class<T> type) {
        // Returns the first attached fragment of the class and fails the test with its simple name
        // when there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> names(Fragment page, int id) {
        List<String> out = new ArrayList<>();
        // A page whose view is not created yet gives an empty list instead of throwing, so waitFor
        // conditions can poll it.
        if (page.getView() == null) {
            return out;
        }
        RecyclerView rv = page.getView().findViewById(id);
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            // Top lists hold BlxAppItem and grids hold TypeAppMapBean; any other item type would
            // throw ClassCastException.
            out.add(o instanceof BlxAppItem ? ((BlxAppItem) o).getName() : ((HandleAppBean.DataBean.TypeAppMapBean) o).getTypeName());
        }
        return out;
    }

    private static void assertLogin(Activity a) {
        // getNextStartedActivity removes the Intent it returns, so each call checks a different
        // start, and a click that started nothing makes the chain throw instead of passing.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
