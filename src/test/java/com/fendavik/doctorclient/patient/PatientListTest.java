/*
 * Exercises the patient tab of the main window: 20-row pages with a load-more footer and pull to
 * refresh, the filter popup with its reset and discharged switch, the search screen with its
 * keyword history, and a keyword search's next page while a cache time is set. Helpers climb from
 * the search box to the tab page, unwrap the list's HeaderViewListAdapter so only patient rows are
 * counted, and tap the footer at the adapter's last position. Each test starts over and signs in
 * through the main window, and waits on the hint text or the row count, because lists load
 * asynchronously.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.openMainWindow;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.pull;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInfo;
import com.fendavik.doctorclient.util.LocalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The patient tab's list, its filter popup and the search screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    /** Job 1: 20 rows a page with the count, the next page at the end, pull to refresh. */
    @Test
    public void listPagesLoadsMoreAndRefreshes() throws Exception {
        freshStart();
        View page = tab(openMainWindow("13800000002", "123456"));
        ListView list = page.findViewById(R.id.list);
        // The hint reports all 23 in-hospital patients while only the first 20 rows are loaded.
        waitFor(() -> "当前在院患者: 23人".equals(hint(page)));
        assertEquals(20, rows(list).getCount());

        // The next page is appended, giving 23 rows with the last two names at the end.
        getMore(list);
        waitFor(() -> rows(list).getCount() == 23);
        assertEquals("何晓光;吕思远;", names(list).substring(names(list).indexOf("何晓光")));

        // Pulling reloads from the first page, so the list drops back to 20 rows in the first
        // page's order.
        pull(list);
        waitFor(() -> rows(list).getCount() == 20);
        assertTrue(names(list).startsWith("陈军;赵一鸣;"));
    }

    /** Job 2: options (single, "all") filter the list, "default" goes back, discharged switch. */
    @Test
    public void filterNarrowsResetsAndSwitchesToDischarged() throws Exception {
        freshStart();
        View page = tab(openMainWindow("13800000001", "abc123"));
        ListView list = page.findViewById(R.id.list);
        // Both the filter button and the hint are awaited, since the popup cannot be opened before
        // the button shows.
        waitFor(() -> page.findViewById(R.id.btn_chose).getVisibility() == View.VISIBLE && "当前在院患者: 3人".equals(hint(page)));

        View filter = openFilter(page);
        LinearLayout types = filter.findViewById(R.id.ll_filter_type);
        // The first filter type is a grid whose option at position 1 is picked; the second type
        // has its "all" box ticked.
        GridView sex = types.getChildAt(0).findViewById(R.id.grid_chose);
        sex.performItemClick(null, 1, 1);
        ((CheckBox) types.getChildAt(1).findViewById(R.id.checkbox_all)).setChecked(true);
        filter.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "筛选到在院患者: 1人".equals(hint(page)));
        assertEquals("刘芳;", names(list));

        // "default" clears the options and brings the full three-row list back.
        openFilter(page).findViewById(R.id.btn_default).performClick();
        waitFor(() -> "当前在院患者: 3人".equals(hint(page)));
        assertEquals("张伟;刘芳;刘洋;", names(list));

        filter = openFilter(page);
        // Switching to discharged changes the hint's prefix and lists only discharged patients.
        filter.findViewById(R.id.rbtn_out_hospital).performClick();
        filter.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "已出院患者: 1人".equals(hint(page)));
        assertEquals("孙杰;", names(list));
    }

    /**
     * Job 3: an empty keyword is refused; a keyword finds in-hospital then discharged patients; a
     * result opens the detail, and back on tab 0 that patient's row is reloaded; the keyword is
     * kept for next time.
     */
    @Test
    public void searchFindsOpensAndReloadsTheRow() throws Exception {
        freshStart();
        MainActivity main = openMainWindow("13800000001", "abc123");
        View page = tab(main);
        waitFor(() -> "当前在院患者: 3人".equals(hint(page)));
        press(main.btnLeft);
        Intent searchIntent = nextActivity(main);
        PatientSearchActivity search = Robolectric.buildActivity(PatientSearchActivity.class, searchIntent).setup().get();
        // An empty keyword is refused with a toast before any search runs.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索关键词", toast());

        search.searchEdit.setText("A10");
        search.findViewById(R.id.btn_search).performClick();
        // One keyword matches in-hospital patients first, then the discharged one, four in all.
        waitFor(() -> search.patients.size() == 4);
        assertEquals("张伟;刘芳;刘洋;孙杰;", names(search.listView));

        // The position skips header views; the second result is opened and its patient is passed
        // under "patientInfo".
        search.listView.performItemClick(null, search.listView.getHeaderViewsCount() + 1, 0);
        PatientInfo opened = (PatientInfo) nextActivity(search).getSerializableExtra("patientInfo");
        assertEquals("刘芳", opened.getPatientName());

        ListView list = page.findViewById(R.id.list);
        // The old row object is kept so the wait can check by identity that row 1 was replaced by
        // a reloaded object.
        Object before = rows(list).getItem(1);
        ShadowActivity result = shadowOf(search);
        // The search screen's result is handed back to main as when the search screen returns,
        // which reloads that row.
        shadowOf(main).receiveResult(searchIntent, result.getResultCode(), result.getResultIntent());
        waitFor(() -> rows(list).getItem(1) != before);
        assertEquals("刘芳", ((PatientInfo) rows(list).getItem(1)).getPatientName());

        // A new search screen lists the last keyword first in its history.
        PatientSearchActivity again = Robolectric.buildActivity(PatientSearchActivity.class, searchIntent).setup().get();
        assertEquals("A10", ((TextView) again.historyLayout.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
    }

    /** A keyword's next page on tab 0 is asked of the server, not taken from the cache (W19). */
    @Test
    public void keywordNextPageIsNotTakenFromTheCache() throws Exception {
        // The cache time is saved and restored in finally, so a failure here cannot leave 5 for
        // later tests.
        long cacheMinutes = LocalCache.getServerTime();
        LocalCache.setServerTime(5); // as the launcher's cache settings set it
        try {
            freshStart();
            View page = tab(openMainWindow("13800000002", "123456"));
            ListView list = page.findViewById(R.id.list);
            waitFor(() -> rows(list).getCount() == 20);
            getMore(list);
            waitFor(() -> rows(list).getCount() == 23);
            ((EditText) page.findViewById(R.id.edit_search)).setText("B3");
            page.findViewById(R.id.btn_search).performClick();
            // The keyword matches 22 patients; the first page still holds 20 rows.
            waitFor(() -> "搜索到在院患者: 22人".equals(hint(page)) && rows(list).getCount() == 20);
            // The next page must come from the server and hold the keyword's last two matches, not
            // rows cached from the unfiltered 23.
            getMore(list);
            waitFor(() -> rows(list).getCount() == 22);
            assertTrue(names(list).endsWith("何晓光;吕思远;"));
        } finally {
            LocalCache.setServerTime(cacheMinutes);
        }
    }

    /** Taps the list's get-more footer. */
    private static void getMore(ListView list) {
        ListAdapter all = list.getAdapter();
        // The wrapping adapter's last position is the footer; its title view receives the click.
        all.getView(all.getCount() - 1, null, list).findViewById(R.id.tv_foot_title).performClick();
    }

    /** The patient tab's page inside the main window. */
    static View tab(MainActivity main) {
        // The search box's parent's parent is taken as the tab page.
        return (View) main.findViewById(R.id.edit_search).getParent().getParent();
    }

    private static String hint(View page) {
        return ((TextView) page.findViewById(R.id.text_hint)).getText().toString();
    }

    /** Taps the filter button and gives the popup's content. */
    private static View openFilter(View page) {
        page.findViewById(R.id.btn_chose).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The patient rows, without the pull header and the footer. */
    static ListAdapter rows(ListView list) {
        // The cast relies on the list wrapping its adapter in a HeaderViewListAdapter, as ListView
        // does once headers or footers are added.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // Each patient row is read as PatientInfo, and each name is followed by ';', so two rows
        // give "a;b;".
        for (int i = 0; i < rows(list).getCount(); i++) {
            names.append(((PatientInfo) rows(list).getItem(i)).getPatientName()).append(';');
        }
        return names.toString();
    }
}
