/*
 * Covers the statistics centre in the Simplified Chinese locale. It checks the centre's four
 * entries, and their absence for a doctor without the 4004 right. It then covers the patient,
 * physicist, treatment and equipment screens, first for the current period and then for last
 * month. Most tests follow openCentre, open, dialogPicker and pickLastMonth, and build the next
 * screen from the intent the picker starts. lastMonth computes the expected year-month label. In
 * one test, PostingWebView replaces WebView.postUrl so the fee form is really posted and its
 * answer shown.
 */
package com.fendavik.doctorclient.statistics;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.openMainWindow;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The statistics centre and its screens (issue 6, jobs 8-12 and the fee page of job 13) against
 * the stand-in, whose stats.json dates its rows relative to today; the month picked is last month.
 * The picker hides its third wheel, the day only in the Chinese year-month-day order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StatisticsCentreTest {

    @Before
    public void start() throws Exception {
        // Every test begins from reset state and signs in through its own helper.
        freshStart();
    }

    /** Job 8: tab 3 opens the statistics centre (4004), whose four entries open their screens. */
    @Test
    public void centreFromDoctorCentreOpensItsEntries() throws Exception {
        StatisticsCenterActivity centre = openCentre();
        // The title is searched from the window's decor view, which spans the whole window.
        assertEquals("统计中心", text(centre.getWindow().getDecorView(), R.id.text_title));
        // entries and screens are parallel arrays: the entry at index i must start the screen at
        // index i.
        int[] entries = {R.id.patient_statistics, R.id.physicist_task, R.id.cure_statistics, R.id.equipment_statistics};
        Class<?>[] screens = {PatientStatisticsActivity.class, PhysicistTastActivity.class,
                CureStatisticsActivity.class, EquipmentStatisticsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(View.VISIBLE, centre.findViewById(entries[i]).getVisibility());
            centre.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }
        // Doctor 1002 lacks 4004: no statistics entry in the doctor centre.
        MainActivity main = openMainWindow("13800000002", "123456");
        main.findViewById(R.id.center).performClick();
        // Tab 3's content is added asynchronously, so the entry view is awaited before its
        // visibility is read.
        waitFor(() -> main.findViewById(R.id.toStatisticsCenter) != null);
        assertEquals(View.GONE, main.findViewById(R.id.toStatisticsCenter).getVisibility());
    }

    /** Job 9: patients in hospital now and admitted today; last month's counts on a new screen. */
    @Test
    public void patientStatisticsNowAndPickedMonth() throws Exception {
        PatientStatisticsActivity now = open(openCentre(), R.id.patient_statistics, PatientStatisticsActivity.class, null);
        // The current view shows two count rows; the month screen below shows three.
        waitFor(() -> now.patientCountLayout.getChildCount() == 2);
        assertEquals("当前在院患者 4人;今日新增患者 1人;", rows(now.patientCountLayout));
        assertEquals("王明 3人;李静 1人;", rows(now.receptionLayout));
        assertEquals("放疗 3人;化疗 1人;", rows(now.treatWayLayout));
        // The shares add up to 100%; with 4 patients in hospital, 50%, 25% and 25% correspond to
        // 2, 1 and 1.
        assertEquals("肺癌 50%;乳腺癌 25%;食管癌 25%;", rows(now.diseaseTypeLayout));

        // findNumberPickers gives the DatePicker's wheels. pickLastMonth checks that the day wheel
        // is hidden before choosing.
        Intent month = pickLastMonth(now, now.findNumberPickers(dialogPicker(now)));
        // The started intent carries the picked month label in its "data" extra.
        assertEquals(lastMonth(), month.getStringExtra("data"));
        PatientStatisticsActivity picked = Robolectric.buildActivity(PatientStatisticsActivity.class, month).setup().get();
        waitFor(() -> picked.patientCountLayout.getChildCount() == 3);
        assertEquals("当月在院患者 4人;当月新增患者 3人;当月出院患者 1人;", rows(picked.patientCountLayout));
        assertEquals(lastMonth(), text(picked.getWindow().getDecorView(), R.id.text_title));
    }

    /** Job 10: this month's physicist tasks, then last month's table with shares and treatments. */
    @Test
    public void physicistTasksAndMonthTable() throws Exception {
        PhysicistTastActivity tasks = open(openCentre(), R.id.physicist_task, PhysicistTastActivity.class, null);
        // Two task rows are awaited before the physicist and task totals are compared.
        waitFor(() -> tasks.tasks.size() == 2);
        assertEquals("2人 3个", tasks.physicistText.getText() + " " + tasks.taskText.getText());
        assertEquals("赵强 2个", text(tasks.findViewById(R.id.ll_task), R.id.text_name) + " "
                + text(tasks.findViewById(R.id.ll_task), R.id.text_count));

        Intent month = pickLastMonth(tasks, tasks.findNumberPickers(dialogPicker(tasks)));
        assertEquals(PhysicistMonthTaskActivity.class.getName(), month.getComponent().getClassName());
        PhysicistMonthTaskActivity table = Robolectric.buildActivity(PhysicistMonthTaskActivity.class, month).setup().get();
        // The month table has three task maps; the first row's progress is read from the task map
        // itself.
        waitFor(() -> table.taskMaps.size() == 3);
        assertEquals("3人 5个", table.physicistText.getText() + " " + table.taskText.getText());
        assertEquals("赵强 60", table.taskMaps.get(0).getDoctorName() + " " + table.taskMaps.get(0).getProgress());
        assertEquals(3, ((ViewGroup) table.findViewById(R.id.ll_treatments)).getChildCount());
        assertEquals("5", text(table.getWindow().getDecorView(), R.id.text_total));
        // The right button shows the picked month in parentheses and stays shown.
        assertEquals("(" + lastMonth() + ")", table.btnRight.getText().toString());
        assertTrue(table.btnRight.isShown());
    }

    /** Job 11: today's treatments per device; the date button (CureRefreshListener) picks last month. */
    @Test
    public void treatmentStatisticsTodayAndPickedMonth() throws Exception {
        CureStatisticsActivity today = open(openCentre(), R.id.cure_statistics, CureStatisticsActivity.class, null);
        // Two device rows are awaited before the day and total counts are read.
        waitFor(() -> today.cureCounts.size() == 2);
        assertEquals("当天治疗患者 3人 21个", text(today.getWindow().getDecorView(), R.id.text_count_title) + " "
                + today.dayCountText.getText() + " " + today.totalCountText.getText());
        // device joins a row's name, treatment count and second count.
        assertEquals("加速器A 2个 12个", device(today, 0));

        Intent month = pickLastMonth(today, today.findNumberPickers(dialogPicker(today)));
        CureStatisticsActivity picked = Robolectric.buildActivity(CureStatisticsActivity.class, month).setup().get();
        waitFor(() -> picked.cureCounts.size() == 2);
        assertEquals("当月治疗患者 3人 29个", text(picked.getWindow().getDecorView(), R.id.text_count_title) + " "
                + picked.dayCountText.getText() + " " + picked.totalCountText.getText());
        assertEquals("加速器B 2个 15个", device(picked, 1));
    }

    /** Job 12: this month's equipment use on the bar chart and the table; last month picked. */
    @Test
    public void equipmentStatisticsChartAndPickedMonth() throws Exception {
        EquipmentStatisticsActivity now = open(openCentre(), R.id.equipment_statistics, EquipmentStatisticsActivity.class, null);
        waitFor(() -> now.statistic != null);
        // Total, location and treatment device counts are each "3台" for the current month.
        assertEquals("3台 3台 3台", now.totalCountText.getText() + " " + now.locationCountText.getText() + " "
                + now.treatmentCountText.getText());
        // The chart string lists the x labels, then the treatment values, " /", then the fault
        // values.
        assertEquals("[加速器A, 加速器B, 后装机] 2 1 0 / 0 1 0", chart(now));
        assertEquals("30", text(((ViewGroup) now.findViewById(R.id.ll_detail)).getChildAt(1), R.id.text_fault_length));

        Intent month = pickLastMonth(now, now.findNumberPickers(dialogPicker(now)));
        EquipmentStatisticsActivity picked = Robolectric.buildActivity(EquipmentStatisticsActivity.class, month).setup().get();
        waitFor(() -> picked.statistic != null);
        assertEquals("[加速器A, 加速器B, 后装机] 2 2 0 / 2 0 0", chart(picked));
        assertEquals("4台", picked.treatmentCountText.getText().toString());

        // A month without use: the no-data text shows in place of the chart.
        Calendar back = Calendar.getInstance();
        // Day 1 is set before stepping back, as lastMonth does, and the label is built in the same
        // year-month form.
        back.set(Calendar.DAY_OF_MONTH, 1);
        back.add(Calendar.MONTH, -2);
        EquipmentStatisticsActivity empty = Robolectric.buildActivity(EquipmentStatisticsActivity.class,
                new Intent(month).putExtra("data", back.get(Calendar.YEAR) + "-" + (back.get(Calendar.MONTH) + 1))).setup().get();
        waitFor(() -> empty.statistic != null);
        // A month with no use shows no_data_statistics in place of the chart.
        assertTrue(empty.findViewById(R.id.no_data_statistics).isShown());
    }

    /** Job 13: the fee page, started by intent with "type", posted with billDate and statisticsType. */
    @Test
    @Config(shadows = PostingWebView.class)
    public void feeStatisticsPagePostedByMonth() throws Exception {
        Activity login = signIn("13800000001", "abc123");
        // Type 1 gives the personal fee page; the department page below uses type 2.
        Intent own = new Intent(login, FeeStatisticsActivity.class).putExtra("type", 1);
        FeeStatisticsActivity fee = Robolectric.buildActivity(FeeStatisticsActivity.class, own).setup().get();
        assertEquals("个人费用统计", text(fee.getWindow().getDecorView(), R.id.text_title));
        // ShadowWebView records the last loadDataWithBaseURL call, and PostingWebView loads the
        // server's answer through it.
        String page = shadowOf((WebView) fee.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("个人费用统计") && page.contains("<td>放疗费</td><td>6400.00</td>")
                && page.contains("<th>8250.50</th>"));

        // One bar holds the title and the date button; no second bar is drawn over it.
        ViewGroup bar = (ViewGroup) fee.btnRight.getParent();
        // The bar's parent holds exactly one child, so only one title bar is drawn.
        assertEquals(1, ((ViewGroup) bar.getParent()).getChildCount());
        assertTrue(bar.findViewById(R.id.text_title).isShown());

        // Two months back, picked with the date button.
        press(fee.btnRight);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar back = Calendar.getInstance();
        back.add(Calendar.MONTH, -2);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(back.get(Calendar.YEAR), back.get(Calendar.MONTH), 1);
        // Confirming posts the form again, and the page is read back after the new answer loads.
        dialog.findViewById(R.id.text_submit).performClick();
        page = shadowOf((WebView) fee.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<td>检查费</td><td>460.00</td>") && !page.contains("放疗费"));

        // Any other type: the department, by doctor.
        Intent department = new Intent(login, FeeStatisticsActivity.class).putExtra("type", 2);
        FeeStatisticsActivity all = Robolectric.buildActivity(FeeStatisticsActivity.class, department).setup().get();
        page = shadowOf((WebView) all.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("科室费用统计") && page.contains("<td>李静</td><td>2800.00</td>")
                && page.contains("<th>11050.50</th>"));
    }

    /** WebView posting for real: sends the form with the page's cookies and shows the answer. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Robolectric injects the real WebView here, so the client callback receives the actual
         * view.
         */
        @RealObject
        WebView real;

        @Implementation
        protected void postUrl(String url, byte[] postData) throws IOException {
            // Opens a real HTTP connection to the URL the screen posts to.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            // Sends the cookies CookieManager holds for that URL, so the server sees the app's
            // session.
            connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
            // Reads the whole response body as UTF-8 before showing it.
            String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Loads the answer through the shadow, so the test can read it with
            // getLastLoadDataWithBaseURL.
            loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
            // Fires the page-finished callback directly, so the screen's client reacts as it would
            // after a real page load.
            getWebViewClient().onPageFinished(real, url);
        }
    }

    /** Signs in as doctor 1001, opens tab 3 and its statistics entry. */
    private static StatisticsCenterActivity openCentre() throws Exception {
        // openMainWindow signs in and builds the main window for this doctor.
        MainActivity main = openMainWindow("13800000001", "abc123");
        main.findViewById(R.id.center).performClick();
        waitFor(() -> main.findViewById(R.id.toStatisticsCenter) != null);
        // Each call removes one started intent. Draining them leaves the centre's intent as the
        // next one taken.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the main window started before
        }
        // The id 0 is not used, because the entry view is passed in directly.
        return open(main, 0, StatisticsCenterActivity.class, main.findViewById(R.id.toStatisticsCenter));
    }

    /** Taps the entry (by id, or the view given) and builds the screen it starts. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type, View entry) {
        (entry != null ? entry : from.findViewById(id)).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started screen must be of the expected class before it is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the date button, which shows once the answer has come, and opens the month picker. */
    private static DatePicker dialogPicker(com.fendavik.doctorclient.base.BaseActivity screen) throws Exception {
        // The date button becomes visible only after the answer has arrived, which makes it the
        // sign that loading is done.
        waitFor(() -> screen.btnRight.getVisibility() == View.VISIBLE);
        press(screen.btnRight);
        return (DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.date_picker);
    }

    /** The day wheel hidden, picks last month and confirms; the screen the picker starts. */
    private static Intent pickLastMonth(Activity screen, List<NumberPicker> wheels) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In zh-rCN's year-month-day order, wheel 2 is the day; it must be hidden and fixed at 1.
        assertEquals(View.GONE, wheels.get(2).getVisibility());
        assertEquals(1, wheels.get(2).getValue());
        Calendar last = Calendar.getInstance();
        // Day 1 is set before stepping back a month.
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), 1);
        // Confirming starts the month screen; its intent is returned for the caller to build.
        dialog.findViewById(R.id.text_submit).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String lastMonth() {
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        // Calendar months are zero-based, hence the +1. The month is not padded, so March ends in
        // "-3".
        return last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** "name value;" of each row (text_left with text_right or text_percent). */
    private static String rows(ViewGroup layout) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            // Rows with text_right show counts; the others show percentages in text_percent.
            View value = row.findViewById(R.id.text_right) != null ? row.findViewById(R.id.text_right) : row.findViewById(R.id.text_percent);
            rows.append(text(row, R.id.text_left)).append(' ').append(((TextView) value).getText()).append(';');
        }
        return rows.toString();
    }

    private static String device(CureStatisticsActivity screen, int index) {
        View row = ((ViewGroup) screen.findViewById(R.id.ll_statistics)).getChildAt(index);
        return text(row, R.id.text_name) + " " + text(row, R.id.text_cure_count) + " " + text(row, R.id.text_wild_count);
    }

    /** The chart's x labels and its two sets' values: "[labels] treatments / faults". */
    private static String chart(EquipmentStatisticsActivity screen) {
        com.github.mikephil.charting.charts.BarChart barChart = screen.findViewById(R.id.barChart);
        // The x labels come first, in List form, for example "[A, B, C]".
        StringBuilder chart = new StringBuilder(barChart.getData().getXVals().toString());
        for (BarDataSet set : barChart.getData().getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                // Bar values are cast to int, so 2.0 prints as 2.
                chart.append(' ').append((int) entry.getVal());
            }
            // A set whose label starts with "治疗" gets " /" after its values, which separates
            // treatments from faults as in "2 1 0 / 0 1 0".
            chart.append(set.getLabel().startsWith("治疗") ? " /" : "");
        }
        return chart.toString();
    }
}
