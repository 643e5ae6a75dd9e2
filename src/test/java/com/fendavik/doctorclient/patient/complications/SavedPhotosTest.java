/*
 * Exercises the saved photo screen after a fresh sign-in. open builds MyfavoriteActivity and waits
 * for its groups to load. Each row of the outer list is a patient group that holds a GridView of
 * photos. The helpers remarks, group, cell and cellIn read those photos by building adapter views
 * and find a photo by the remark text under it. Actions go through the screen's buttons and
 * popups, and outcomes are checked on screen and in MiscApi's stored medical records. The tests
 * rely on fixed remarks and photo uids in that data.
 */
package com.fendavik.doctorclient.patient.complications;

import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.worktask.PatientSelectSeachActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MiscApi;

/** Issue 8, job 6: the doctor's saved photos — search, remark, link to a patient, delete, view and save. */
@RunWith(RobolectricTestRunner.class)
public class SavedPhotosTest {
    /**
     * Both fields are set in open before each test.
     */
    private MyfavoriteActivity activity;
    private ListView groups;

    @Before
    public void open() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        activity = Robolectric.buildActivity(MyfavoriteActivity.class).setup().get();
        groups = (ListView) activity.findViewById(R.id.list);
        // The consultation remark appearing shows that the first load is done.
        waitFor(() -> remarks().contains("会诊讨论病例"));
    }

    /** All photos grouped by patient; a keyword, then today's date range, narrows them. */
    @Test
    public void searchByKeywordAndDates() throws Exception {
        assertTrue(remarks().contains("术后切口"));
        // The group holding a photo must carry that patient's name.
        assertEquals("刘芳", ((TextView) group("术后切口").findViewById(R.id.text_name)).getText().toString());

        int all = remarks().size();
        searchAndClear("切口");
        // Cleared, every photo shows again and the viewer gets each one once.
        assertEquals(all, remarks().size());
        // Clicking a photo passes uList to the viewer, and its size must equal the number of
        // photos shown.
        cell("术后切口").findViewById(R.id.img).performClick();
        assertEquals(all, ((List<?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("uList")).size());

        // text_check opens a filter popup, and text_time switches the search to a date range.
        activity.findViewById(R.id.text_check).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_time).performClick();
        // Both date pickers are confirmed unchanged, so the range runs from today to today.
        for (int id : new int[] {R.id.text_from_date, R.id.text_to_date}) {
            activity.findViewById(id).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        activity.findViewById(R.id.btn_search).performClick();
        // Today's photos only (other tests may have uploaded some today too).
        waitFor(() -> remarks().contains("会诊讨论病例") && !remarks().contains("术后切口") && !remarks().contains("皮疹照片"));
    }

    /** A remark edited, a photo linked to a picked patient, another deleted: all kept by the server. */
    @Test
    public void remarkLinkDelete() throws Exception {
        ((View) cell("皮疹照片").findViewById(R.id.btn_instruct2).getParent()).performClick();
        // Clicking the parent of btn_instruct2 opens an input popup, and its OK button sends the
        // new remark.
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.edit_content)).setText("皮疹第二周");
        input.getContentView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> remarks().contains("皮疹第二周"));
        // A search cleared afterwards shows the edited remark, not the one from before.
        searchAndClear("切口");
        assertTrue(remarks().contains("皮疹第二周"));

        // Select mode: pick the unlinked consultation photo and link it to 刘洋.
        press(activity.btnRight);
        // In select mode a photo click selects it instead of opening the viewer.
        cell("会诊讨论病例").findViewById(R.id.img).performClick();
        activity.findViewById(R.id.my_pataint).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatientSelectSeachActivity.class.getName(), picker.getComponent().getClassName());
        // The patient picker must be opened for a single choice.
        assertTrue(picker.getBooleanExtra("key_is_single", false));
        PatientInfoDetail patient = new PatientInfoDetail();
        patient.setPatientUid("2004");
        ArrayList<PatientInfoDetail> middle = new ArrayList<>();
        middle.add(patient);
        // The picker's reply is given by hand with request code 49. key_treat_middle holds only
        // uid 2004, and key_treat_end is empty.
        shadowOf(activity).receiveResult(picker, 49, new Intent()
                .putExtra("key_treat_middle", middle).putExtra("key_treat_end", new ArrayList<PatientInfoDetail>()));
        waitFor(() -> "关联患者成功".equals(LaunchSteps.toast()));
        waitFor(() -> ((TextView) group("会诊讨论病例").findViewById(R.id.text_name)).getText().toString().equals("刘洋"));
        // At the server, photo 9001 must now carry dstPatientUID 2004.
        assertEquals(2004, record("9001").get("dstPatientUID").getAsInt());

        // Delete the rash photo after confirming.
        press(activity.btnRight);
        // Select mode again, with the rash photo found by its edited remark.
        cell("皮疹第二周").findViewById(R.id.img).performClick();
        activity.findViewById(R.id.my_delect).performClick();
        LaunchSteps.tap("确定");
        waitFor(() -> "删除成功".equals(LaunchSteps.toast()));
        waitFor(() -> !remarks().contains("皮疹第二周"));
        // After the delete, photo 9003 must be gone from the stored records.
        assertNull(record("9003"));
    }

    /** A photo opens full screen, where it can be saved on the phone. */
    @Test
    public void photoOpensAndSaves() throws Exception {
        // External storage is marked as mounted so the viewer can write its download file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cell("术后切口").findViewById(R.id.img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        UpDateMaxImageActivityForPhotos viewer = Robolectric.buildActivity(UpDateMaxImageActivityForPhotos.class, intent).setup().get();
        File saved = new File(Environment.getExternalStorageDirectory(), "szyn_download/photo_b.png");
        // Any file left by an earlier run is removed, so the length check proves that this save
        // wrote the file.
        saved.delete();
        viewer.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存成功".equals(LaunchSteps.toast()));
        assertTrue(saved.length() > 0);
    }

    /** Searches the keyword, which only "术后切口" holds, then clears the search. */
    private void searchAndClear(String keyword) throws Exception {
        ((EditText) activity.findViewById(R.id.et_top_search)).setText(keyword);
        activity.findViewById(R.id.btn_search).performClick();
        // The keyword must leave exactly one photo, and that photo must be 术后切口.
        waitFor(() -> remarks().size() == 1);
        assertEquals("术后切口", remarks().get(0));
        LaunchSteps.press(activity.findViewById(R.id.btn_clear_content));
        // The clear reloads the list, and the wait ends once more than one photo shows again.
        waitFor(() -> remarks().size() > 1);
    }

    /** The remarks shown, group by group. */
    private List<String> remarks() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            // Each group row is built from the adapter rather than read from the screen, so rows
            // scrolled out of view are counted too.
            GridView grid = (GridView) groups.getAdapter().getView(i, null, groups).findViewById(R.id.grid_image_group);
            // A grid with no adapter yet adds nothing.
            for (int j = 0; grid.getAdapter() != null && j < grid.getAdapter().getCount(); j++) {
                out.add(((TextView) grid.getAdapter().getView(j, null, grid).findViewById(R.id.show_text_instruct2)).getText().toString());
            }
        }
        return out;
    }

    private View group(String remark) {
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            View row = groups.getAdapter().getView(i, null, groups);
            // Returns the first group whose grid holds a photo with exactly this remark, or null
            // when there is none.
            if (cellIn(row, remark) != null) {
                return row;
            }
        }
        return null;
    }

    private View cell(String remark) {
        // The remark must exist, because cellIn reads from the row that group returns.
        return cellIn(group(remark), remark);
    }

    private static View cellIn(View row, String remark) {
        GridView grid = (GridView) row.findViewById(R.id.grid_image_group);
        for (int j = 0; grid.getAdapter() != null && j < grid.getAdapter().getCount(); j++) {
            View cell = grid.getAdapter().getView(j, null, grid);
            if (((TextView) cell.findViewById(R.id.show_text_instruct2)).getText().toString().equals(remark)) {
                return cell;
            }
        }
        return null;
    }

    private static JsonObject record(String uid) {
        // Rows are matched on medicalPhotoUid. Null is returned when none matches, which lets a
        // deleted photo be checked.
        for (JsonElement e : MiscApi.stored("medicalRecords", null).getAsJsonArray()) {
            if (e.getAsJsonObject().get("medicalPhotoUid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
