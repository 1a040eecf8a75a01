/*
 * Exercises the search screens reached from the home tab, logged in through AppDriver with one
 * fixed phone whose seed apps the gateway serves. It covers hot apps, results split into a service
 * list and an affair list with a more link, the full category list, the ten-entry search history
 * and the face-check prompt that guards some apps. Searches go through ime, which fires the
 * keyboard's search action, and AppDriver.follow yields the screen that action started. List
 * contents are read from the adapters' data, not from row views.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.blx3_0.BlxFragment3;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.search.BlxSearchActivity2_0;
import cn.peldedor.bianlixing.ui.search.SearchCategoryActivity;
import cn.peldedor.bianlixing.ui.search.SearchResultActivity2_0;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.click;
import static cn.peldedor.bianlixing.AppDriver.login;
import static cn.peldedor.bianlixing.AppDriver.shown;
import static cn.peldedor.bianlixing.AppDriver.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway();
    }

    @Test
    public void aKeywordFindsServicesAndAffairsAndMoreListsAll() throws Exception {
        login("13800000001");
        BlxSearchActivity2_0 search = openSearch();
        RecyclerView hot = search.findViewById(R.id.recycleView);
        // The hot list holds seven apps for this user, and the first one is asserted.
        AppDriver.waitFor("the hot apps", () -> names(hot).size() == 7);
        assertEquals("社保查询", names(hot).get(0));

        // This keyword matches six affairs and no services: the service list is hidden, the affair
        // list shows five, and the more link carries the full count.
        Activity result = search(search, "证明");
        assertTrue(result instanceof SearchResultActivity2_0);
        RecyclerView work = result.findViewById(R.id.rvWork);
        AppDriver.waitFor("the results", () -> names(work).size() == 5);
        assertEquals(View.GONE, result.findViewById(R.id.rvService).getVisibility());
        TextView more = result.findViewById(R.id.tvWorkMore);
        assertEquals("查看更多(6)", more.getText().toString());
        more.performClick();
        // The more link opens the category screen, which lists all six; its first row opens the
        // web screen whose URL ends with that app's h5 path.
        Activity all = AppDriver.follow(result);
        assertTrue(all instanceof SearchCategoryActivity);
        RecyclerView rows = all.findViewById(R.id.recyclerView);
        AppDriver.waitFor("all affairs", () -> names(rows).size() == 6);
        click(rows, 0);
        assertTrue(waitStarted(all, MineToWebActivity.class).getStringExtra("url").endsWith("h5/app19"));

        // The result screen has its own search field; a keyword with no matches shows the empty
        // view and hides the result scroll.
        ime(result.findViewById(R.id.etSearch), "没有这个应用");
        AppDriver.waitFor("the empty view", () -> result.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.scrollResult).getVisibility());
    }

    @Test
    public void moreShowsOnlyAboveFiveRecordsAndServicesComeFirst() throws Exception {
        login("13800000001");
        Activity result = search(openSearch(), "查询");
        RecyclerView service = result.findViewById(R.id.rvService);
        // Three services and one affair match; neither list exceeds five, so both more links stay
        // hidden, and the service block is the first child of the content layout.
        AppDriver.waitFor("the results", () -> names(service).size() == 3);
        assertEquals(Arrays.asList("社保查询", "公积金查询", "违章查询"), names(service));
        assertEquals(Arrays.asList("学籍查询"), names(result.findViewById(R.id.rvWork)));
        assertEquals(View.GONE, result.findViewById(R.id.tvServiceMore).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.tvWorkMore).getVisibility());
        assertEquals(R.id.llService, ((LinearLayout) result.findViewById(R.id.llContent)).getChildAt(0).getId());
    }

    @Test
    public void historyKeepsTheTenNewestFirstAndClears() throws Exception {
        login("13800000001");
        BlxSearchActivity2_0 search = openSearch();
        // Eleven searches push k1 out, because the history keeps only the ten newest, newest
        // first.
        for (int i = 1; i <= 11; i++) {
            search(search, "k" + i);
        }
        search(search, "k5"); // already there: keeps its place
        List<String> want = Arrays.asList("k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2");
        assertEquals(want, AppDriver.texts(search.findViewById(R.id.flowLayout)));
        // The same list is stored under SEARCH_WORD as a Gson JSON array, in the order shown.
        assertEquals(new com.google.gson.Gson().toJson(want), SharedPreferencesUtil.getString(search, "SEARCH_WORD", ""));

        ime(search.findViewById(R.id.etSearch), "   ");
        assertNull(shadowOf(search).getNextStartedActivity()); // blank: nothing searched

        // Tag 2 is the third newest keyword, k9, and clicking it starts a search that carries it
        // in the data extra.
        View tag = ((android.view.ViewGroup) search.findViewById(R.id.flowLayout)).getChildAt(2);
        tag.performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals("k9", again.getStringExtra("data"));

        // Deleting clears both the tags and the stored value, which becomes an empty string.
        search.findViewById(R.id.ivHistoryDel).performClick();
        assertTrue(AppDriver.texts(search.findViewById(R.id.flowLayout)).isEmpty());
        assertEquals("", SharedPreferencesUtil.getString(search, "SEARCH_WORD", ""));
    }

    @Test
    public void certificationPromptsInSearchOpenCertificationOnlyOnConfirm() throws Exception {
        login("13800000001"); // 公积金查询 needs a face check for this user
        BlxSearchActivity2_0 search = openSearch();
        RecyclerView hot = search.findViewById(R.id.recycleView);
        AppDriver.waitFor("the hot apps", () -> names(hot).size() == 7);
        // For this user hot item 2 raises the face prompt; after cancelling and
        // AppDriver.advance(1), nothing has been started.
        click(hot, 2);
        AppDriver.waitFor("the face prompt", () -> shown("人脸认证"));
        AppDriver.dialog().findViewById(R.id.tvCancel).performClick();
        AppDriver.advance(1);
        assertNull(shadowOf(search).getNextStartedActivity());

        Activity result = search(search, "公积金");
        RecyclerView service = result.findViewById(R.id.rvService);
        AppDriver.waitFor("the results", () -> names(service).size() == 1);
        click(service, 0);
        AppDriver.waitFor("the face prompt", () -> shown("人脸认证"));
        android.app.Dialog prompt = AppDriver.dialog();
        // Confirming closes the prompt and starts the certification screen from the result screen.
        prompt.findViewById(R.id.tvConfirm).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(CertificationActivity2_0.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // The category screen is built directly for category 01 with the same keyword, and its one
        // row must raise the prompt as well.
        Intent ask = new Intent(result, SearchCategoryActivity.class).putExtra("data", "公积金").putExtra("category", "01");
        Activity all = Robolectric.buildActivity(SearchCategoryActivity.class, ask).setup().get();
        RecyclerView rows = all.findViewById(R.id.recyclerView);
        AppDriver.waitFor("the services", () -> names(rows).size() == 1);
        click(rows, 0);
        // The wait compares dialog identity, so the earlier prompt, already confirmed, is not
        // taken for the new one.
        AppDriver.waitFor("the face prompt", () -> shown("人脸认证") && AppDriver.dialog() != prompt);
        AppDriver.dialog().findViewById(R.id.tvCancel).performClick();
        AppDriver.advance(1);
        assertNull(shadowOf(all).getNextStartedActivity());
    }

    // ---- helpers

    private static BlxSearchActivity2_0 openSearch() {
        // Builds the main screen, takes its BlxFragment3 (the last one found if there are
        // several), taps its search entry and follows to the screen that tap started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlxFragment3 home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlxFragment3) {
                home = (BlxFragment3) f;
            }
        }
        home.getView().findViewById(R.id.infoSearch).performClick();
        Activity search = AppDriver.follow(main);
        assertEquals("", search.getIntent().getStringExtra("areaCode"));
        return (BlxSearchActivity2_0) search;
    }

    /** Types a keyword and presses the keyboard's search key; returns the result screen it opens. */
    private static Activity search(Activity from, String keyword) {
        // The keyword is typed and submitted on the from screen, and the activity that submission
        // started is returned.
        ime(from.findViewById(R.id.etSearch), keyword);
        return AppDriver.follow(from);
    }

    /**
     * Sets the text and calls onEditorAction with IME_ACTION_SEARCH, which runs the field's
     * editor-action listener just as the keyboard's search key would.
     */
    private static void ime(EditText et, String text) {
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns the names of the adapter's BlxAppItem data in order; reading the data rather than
     * the rows works even when no row has been laid out.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            out.add(((BlxAppItem) o).getName());
        }
        return out;
    }
}
