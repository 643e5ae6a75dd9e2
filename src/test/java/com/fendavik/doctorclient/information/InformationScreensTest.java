/*
 * Drives the screens reached from the information tab against StubServer, with Robolectric
 * building each next activity from the intent the previous one started. informationTab signs
 * doctor 1001 in, opens the tab and waits for its three sections. Each test then clicks through to
 * a list screen and checks its paging, pull to refresh and the intent or page its items open. The
 * guide test also checks concurrent downloads, the local database and files under the app
 * directory, and the detail test calls the page's JavaScript bridge directly. Each asynchronous
 * load is awaited with waitFor before anything is asserted.
 */
package com.fendavik.doctorclient.information;

import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.openMainWindow;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.pull;
import static com.fendavik.doctorclient.LaunchSteps.row;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.MedicalGuide;
import com.fendavik.support.util.StorageUtils;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The screens the information tab opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test's requests are answered by StubServer.
        StubServer.start();
    }

    /** Opens the information tab of doctor 1001 and waits for its three sections. */
    private static MainActivity informationTab() throws InterruptedException {
        MainActivity main = openMainWindow("13800000001", "abc123");
        main.findViewById(R.id.information).performClick();
        ViewGroup sections = (ViewGroup) main.findViewById(R.id.showInformationsMainItemLin);
        // Three section rows are the sign that the tab's data has arrived, and callers click a
        // section only after that.
        waitFor(() -> sections.getChildCount() == 3);
        return main;
    }

    /** Taps the list's footer, which asks for the next page. */
    static void getMore(ListView list) {
        // The footer is taken to be the adapter's last position. A fresh view for it is built with
        // a null convertView, and its title is clicked to ask for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.tv_foot_title).performClick();
    }

    /**
     * Reads the header text, which the list screens set from the section or folder that opened
     * them.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_title)).getText().toString();
    }

    /** Job 5: a section title opens its items, 10 a page, with get-more and pull to refresh. */
    @Test
    public void sectionListsItsItemsPagedAndOpensTheirPages() throws Exception {
        MainActivity main = informationTab();
        ViewGroup sections = (ViewGroup) main.findViewById(R.id.showInformationsMainItemLin);
        ((View) sections.getChildAt(0).findViewById(R.id.informations_item_title).getParent()).performClick();
        InformationsTypeActivity news = Robolectric.buildActivity(InformationsTypeActivity.class, nextActivity(main))
                .setup().get();
        assertEquals("新闻", title(news));
        // The first page holds 10 items and get-more adds the rest. A pull replaces the list with
        // the first page again, so the count goes 10, 12, 10.
        waitFor(() -> news.items.size() == 10);
        getMore(news.listView);
        waitFor(() -> news.items.size() == 12);
        pull(news.listView);
        waitFor(() -> news.items.size() == 10);

        // The row is found by its title and clicked on its news layout; the page URL carries that
        // item's uid, 312.
        row(news.listView, "肿瘤放疗新闻第12期").findViewById(R.id.showInformationsLinearlayoutNews).performClick();
        Intent page = nextActivity(news);
        String url = StubServer.BASE_URL + "social/info.html?uid=312";
        assertEquals(url, page.getStringExtra("url"));
        ShowAllUrlModelActivity web = Robolectric.buildActivity(ShowAllUrlModelActivity.class, page).setup().get();
        // The web screen loads exactly the URL passed in the "url" extra.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.showAboutUsWebView)).getLastLoadedUrl());
    }

    /**
     * Job 6: the guides, 20 a page; three download at once with their progress, are recorded and
     * open as PDF; the downloaded list leaves out a guide whose file is gone.
     */
    @Test
    public void guidesDownloadThreeAtOnceAndOpenAsPdf() throws Exception {
        MainActivity main = informationTab();
        main.findViewById(R.id.info_clinical_guidelines).performClick();
        MedicalGuideActivity guides = Robolectric.buildActivity(MedicalGuideActivity.class, nextActivity(main))
                .setup().get();
        // Guides come 20 a page; get-more brings two more, 22 in all.
        waitFor(() -> guides.guides.size() == 20);
        getMore(guides.listView);
        waitFor(() -> guides.guides.size() == 22);

        String[] titles = {"肺癌放射治疗指南", "乳腺癌放射治疗指南", "鼻咽癌放射治疗指南", "食管癌放射治疗指南"};
        // Four download taps in a row; only the first three start, because at most three downloads
        // run at once.
        for (String title : titles) {
            button(guides, title).performClick();
        }
        // Right after starting, the first button shows progress as a percentage. The fourth keeps
        // its "下载" label, and a toast gives the limit.
        assertEquals("0%", button(guides, titles[0]).getText().toString());
        assertEquals("同时下载最多3个文件", toast());
        assertEquals("下载", button(guides, titles[3]).getText().toString());
        for (int i = 0; i < 3; i++) {
            String title = titles[i];
            // Each of the three ends labelled "打开". The title is copied into a local so the lambda
            // captures an effectively final value.
            waitFor(() -> "打开".equals(button(guides, title).getText().toString()));
        }
        // One MedicalGuide record per finished download, 3 in all.
        assertEquals(3, DbUtils.create(guides).findAll(MedicalGuide.class).size());

        File pdf = new File(StorageUtils.getAppDirectory() + "/pdf/501.pdf");
        assertTrue(pdf.length() > 0);
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.setDataAndType(Uri.fromFile(pdf), "application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.ViewerActivity";
        // Gives the package manager a viewer for this exact view intent, so the PDF intent the app
        // starts has an activity to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, viewer);
        button(guides, titles[0]).performClick();
        Intent opened = nextActivity(guides);
        assertEquals("application/pdf", opened.getType());
        assertEquals(Uri.fromFile(pdf), opened.getData());

        // The expected set keeps titles[0] and titles[2], so deleting 502.pdf makes the record of
        // titles[1] stale, and the downloaded list must drop it.
        new File(StorageUtils.getAppDirectory() + "/pdf/502.pdf").delete();
        assertEquals(View.VISIBLE, guides.btnRight.getVisibility());
        press(guides.btnRight);
        GuideDownloadListActivity downloaded = Robolectric.buildActivity(GuideDownloadListActivity.class,
                nextActivity(guides)).setup().get();
        // A TreeSet makes the comparison independent of list order.
        Set<String> kept = new TreeSet<>();
        for (MedicalGuide guide : downloaded.guides) {
            kept.add(guide.getTitle());
        }
        assertEquals(new TreeSet<>(Arrays.asList(titles[0], titles[2])), kept);
    }

    private static Button button(MedicalGuideActivity guides, String title) {
        // Each row's operate button is both the download and the open control, and its text shows
        // which state it is in.
        return (Button) row(guides.listView, title).findViewById(R.id.btn_operate);
    }

    /** Job 7: the tools at the top; a folder opens its children, an article its page. */
    @Test
    public void toolsFolderOpensItsChildrenAndArticleItsPage() throws Exception {
        MainActivity main = informationTab();
        main.findViewById(R.id.info_medical_tools).performClick();
        MedicalToolsActivity tools = Robolectric.buildActivity(MedicalToolsActivity.class, nextActivity(main))
                .setup().get();
        waitFor(() -> tools.tools.size() == 3);
        // find locates the title view inside the row. Clicking a folder entry opens another
        // MedicalToolsActivity for that folder's children.
        find(row(tools.listView, "肿瘤分期"), "肿瘤分期").performClick();
        MedicalToolsActivity folder = Robolectric.buildActivity(MedicalToolsActivity.class, nextActivity(tools))
                .setup().get();
        assertEquals("肿瘤分期", title(folder));
        waitFor(() -> folder.tools.size() == 2);
        find(row(folder.listView, "KPS评分"), "KPS评分").performClick();
        // An article entry starts a screen whose URL carries the article's uid, 12.
        assertEquals(StubServer.BASE_URL + "social/tool.html?uid=12", nextActivity(folder).getStringExtra("url"));
    }

    /**
     * InformationDetailActivity, which nothing opens: started with the extras it reads, it loads
     * the page for the doctor, and the page's bridge retitles, downloads an attachment and closes.
     */
    @Test
    public void detailPageBridgeRetitlesDownloadsAndCloses() throws Exception {
        // Only signIn is done here, because the detail screen is started directly from an explicit
        // intent.
        signIn("13800000001", "abc123");
        String url = StubServer.BASE_URL + "social/detail.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("url", url).putExtra("title", "资讯详情");
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webView);
        // The screen appends the signed-in doctor's id to the given URL as a userId query
        // parameter.
        assertEquals(url + "?userId=1001", shadowOf(web).getLastLoadedUrl());
        assertEquals("资讯详情", title(detail));

        // The bridge object is fetched from the WebView shadow under the name "jslistner" and
        // called the way the page's script would call it.
        InformationDetailActivity.JsBridge bridge = (InformationDetailActivity.JsBridge) shadowOf(web)
                .getJavascriptInterface("jslistner");
        bridge.setWebTopTitle("会议通知");
        // Idling the main looper runs whatever the bridge call posted there before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会议通知", title(detail));
        bridge.downLoadAffix(StubServer.BASE_URL + "social/affix/notice.txt");
        File affix = new File(StorageUtils.getAppDirectory() + "/download/notice.txt");
        // The attachment lands in the download folder of the app directory, named after the URL's
        // last segment, and a toast announces where it was saved.
        waitFor(() -> toast() != null && toast().startsWith("附件已保存到"));
        assertTrue(affix.length() > 0);
        bridge.gotoIndex();
        // gotoIndex closes the detail screen.
        assertTrue(detail.isFinishing());
    }
}
