/*
 * Drives the message screens in Robolectric through AppDriver against a local gateway, checking
 * their paging, the login gate on the app page, keyword history and the URL a message opens. The
 * gateway's base URL is read once before all tests. Each test builds its screen from intent extras
 * or stored preferences, acts through AppDriver's refresh, loadMore, type and rows helpers, and
 * reads started intents through Robolectric shadows. failThenPage points the gateway elsewhere for
 * a while and always restores it in a finally block, so later steps see the normal gateway.
 */
package cn.peldedor.bianlixing;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Arrays;

import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.message.MessageContainerFragment;
import cn.peldedor.bianlixing.ui.message.MessageSearchActivity;
import cn.peldedor.bianlixing.ui.message.MsgDetailActivity;
import cn.peldedor.bianlixing.ui.message.MsgSearchResultActivity;
import cn.peldedor.bianlixing.ui.notice.NoticeListActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.list;
import static cn.peldedor.bianlixing.AppDriver.loadMore;
import static cn.peldedor.bianlixing.AppDriver.refresh;
import static cn.peldedor.bianlixing.AppDriver.rows;
import static cn.peldedor.bianlixing.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the message screens rest on: paging, the app tab's login gate, search history, authorisation URL. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    /**
     * Called after every test so AppDriver can settle pending work before the next test builds its
     * screens.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * Captured once in startGateway; expected URLs are built from it, e.g. base + "h5/app05-msg",
     * and failThenPage derives an erroring address as base + "gone/".
     */
    private static String base;

    @BeforeClass
    public static void startGateway() throws Exception {
        base = AppDriver.gateway().baseUrl();
    }

    /**
     * The first page shows 10 rows, and a load-more adds 2 more with the "No More Data" footer.
     * Typing a keyword again on the same result screen must reset paging: the list falls back to
     * 10 rows, and the next load-more reaches 12 again instead of asking past page two.
     */
    @Test
    public void aNewSearchFromTheResultScreenPagesFromPageOneAgain() {
        MsgSearchResultActivity result = result("01", "详情");
        View screen = result.getWindow().getDecorView();
        rows(screen, 10);
        loadMore(screen);
        rows(screen, 12);
        // The texts are passed as the message so a missing footer shows what the screen held.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("No More Data"));
        type(result, "详情");
        rows(screen, 10);
        loadMore(screen);
        rows(screen, 12);
    }

    /**
     * Logs in as u-0002 and opens page 1 of the message pager. ViewPager2's fragment adapter tags
     * that page "f1". While the user is logged in no login screen may start.
     */
    @Test
    public void appMessagesAskForLoginAgainOnRefreshAndOnReturn() {
        logIn("u-0002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llTabMessage).performClick();
        ViewPager2 pager = MessageContainerFragment.getInstance().getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        // The page fragment is added after setCurrentItem returns, so the test waits until the
        // manager knows the tag before reading its view.
        AppDriver.waitFor("the app page", () -> main.getSupportFragmentManager().findFragmentByTag("f1") != null);
        View page = main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        rows(page, 10);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Without a uuid the user counts as logged out. A refresh must then start LoginActivity
        // and move the pager back to page 0.
        SharedPreferencesUtil.remove(main, "uuid");
        refresh(page);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());
        // Returning to page 1 must raise the gate again on resume, while the 10 rows already
        // loaded stay in the adapter.
        pager.setCurrentItem(1, false);
        AppDriver.waitFor("the gate on resume", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * After eleven distinct keywords the oldest, 词1, has dropped out of the ten-entry history.
     * Typing 词5 again neither adds a duplicate nor moves it, so the order stays 词11 down to 词2.
     * The same list is expected in the flow layout and as a JSON array under SEARCH_WORD.
     */
    @Test
    public void historyKeepsTheTenNewestFirstWithoutRepeatsAndRefusesABlankKeyword() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageSearchActivity.class).putExtra("value", "02");
        MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class, open).setup().get();
        for (int i = 1; i <= 11; i++) {
            type(search, "词" + i);
        }
        type(search, "词5");
        assertEquals(Arrays.asList("词11", "词10", "词9", "词8", "词7", "词6", "词5", "词4", "词3", "词2"),
                AppDriver.texts(search.findViewById(R.id.flowLayout)));
        assertEquals("[\"词11\",\"词10\",\"词9\",\"词8\",\"词7\",\"词6\",\"词5\",\"词4\",\"词3\",\"词2\"]",
                SharedPreferencesUtil.getString(search, "SEARCH_WORD", ""));
        // The intent taken is the one for the repeated 词5. It passes on the value extra "02" that
        // the search screen was opened with.
        Intent last = shadowOf(search).getNextStartedActivity();
        assertEquals("词5", last.getStringExtra("keyword"));
        assertEquals("02", last.getStringExtra("value"));
        // Drains the remaining started intents so the blank-keyword check sees only what happens
        // after it.
        while (shadowOf(search).getNextStartedActivity() != null) {
            continue;
        }

        // A keyword of only spaces counts as blank: no screen starts and the tip appears instead.
        type(search, "  ");
        assertNull(shadowOf(search).getNextStartedActivity());
        AppDriver.waitFor("the blank-keyword tip", () -> AppDriver.texts(search.getWindow().getDecorView()).contains("搜索内容不能为空"));
    }

    /**
     * The first result row opens its h5 page URL directly. The second row's app needs
     * authorisation, so its page URL is URL-encoded as redirect_uri inside the OAuth code URL,
     * next to user_token "tok-u-0001" (built by logIn) and the client credentials.
     */
    @Test
    public void appMessagesThatAskForAuthorisationOpenTheOauthCodeUrl() throws Exception {
        logIn("u-0001");
        MsgSearchResultActivity result = result("02", "提醒");
        View screen = result.getWindow().getDecorView();
        RecyclerView list = rows(screen, 5);
        assertEquals("线路调整提醒", AppDriver.texts(list.getChildAt(0)).get(0));
        list.getChildAt(0).performClick();
        Intent plain = shadowOf(result).getNextStartedActivity();
        assertEquals(base + "h5/app05-msg", plain.getStringExtra("url"));
        assertEquals("公交出行", plain.getStringExtra("title"));
        list.getChildAt(1).performClick();
        Intent oauth = shadowOf(result).getNextStartedActivity();
        assertEquals("https://oauth2.service.example/oauth2/auth4page/code4H5?user_token=tok-u-0001&client_id=client-01"
                + "&client_secret=secret-01&redirect_uri=" + URLEncoder.encode(base + "h5/app01-msg", "UTF-8"), oauth.getStringExtra("url"));
        assertEquals("社保查询", oauth.getStringExtra("title"));
    }

    /**
     * With opType "app" and id n-01, the web view loads the news page with refnum set to that id.
     * After one clock advance, the share button and the operate bar are both hidden.
     */
    @Test
    public void aNoticeOpenedFromTheListShowsThePlainNewsPageWithoutShareOrCollect() {
        logIn("u-0001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra("opType", "app").putExtra("id", "n-01").putExtra("title", "t");
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        assertEquals("http://h5.example/#/pages/news/news?category=1&refnum=n-01",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        AppDriver.advance(1);
        assertEquals(View.GONE, detail.findViewById(R.id.ivShare).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llOperate).getVisibility());
    }

    /**
     * Runs the same failure sequence on both message pages (tags f0 and f1), on the search result
     * screen and on the notice list. The notice list pages 21 then 23 rows; the others page 10
     * then 12.
     */
    @Test
    public void aFailedRefreshOrLoadMoreEndsAndTheNextLoadMoreAsksForTheSamePage() throws Exception {
        logIn("u-0001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llTabMessage).performClick();
        ViewPager2 pager = MessageContainerFragment.getInstance().getView().findViewById(R.id.view_pager);
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(i, false);
            int position = i;
            AppDriver.waitFor("message page " + i, () -> main.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
            failThenPage(main.getSupportFragmentManager().findFragmentByTag("f" + i).getView(), 10, 12);
        }
        failThenPage(result("01", "详情").getWindow().getDecorView(), 10, 12);
        failThenPage(Robolectric.buildActivity(NoticeListActivity.class).setup().get().getWindow().getDecorView(), 21, 23);
    }

    /** A refresh and a load-more answered with an HTTP error and a load-more that cannot connect each end; the next load-more brings page 2. */
    private static void failThenPage(View root, int first, int next) throws Exception {
        // Waits for the first page so the failures below hit a list that is already at its first
        // size.
        rows(root, first);
        try {
            AppDriver.gatewayAt(base + "gone/");
            refresh(root);
            loadMore(root);
            AppDriver.gatewayAt(AppDriver.OFFLINE);
            loadMore(root);
            // After the failures, no refresh or load may still be running, and the first page's
            // rows must remain.
            AppDriver.settled(root);
            rows(root, first);
        } finally {
            // null restores the normal gateway even when an assertion above fails.
            AppDriver.gatewayAt(null);
        }
        // The failed loads did not advance the page counter, so this load-more still asks for page
        // 2 and yields `next` rows.
        loadMore(root);
        rows(root, next);
    }

    /**
     * Stores only the uuid and the token "tok-" + uuid, without calling the gateway. The
     * authorisation test expects user_token=tok-u-0001 from this.
     */
    private static void logIn(String uuid) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(c, "uuid", uuid);
        SharedPreferencesUtil.putString(c, "token", "tok-" + uuid);
    }

    /**
     * Opens the result screen directly with the value and keyword extras that a search would pass.
     */
    private static MsgSearchResultActivity result(String value, String keyword) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgSearchResultActivity.class)
                .putExtra("value", value).putExtra("keyword", keyword);
        return Robolectric.buildActivity(MsgSearchResultActivity.class, open).setup().get();
    }
}
