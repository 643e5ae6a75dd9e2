/*
 * Walks the education-material screens for patient 2001. The first test goes from the doctor's own
 * list to the library by type, then the paged store, a detail and the send. The second creates an
 * own material and deletes it with a long press. Each screen is built from the intent its
 * predecessor started. Outcomes are checked in the stored tables through TreatmentManageTest.
 */
package com.fendavik.doctorclient.patient.material;

import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.tap;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.patient.TreatmentManageTest;
import com.fendavik.support.view.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Education materials of patient 2001, opened as the hospital detail's cell opens them. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    @Test
    public void libraryMaterialIsFoundPagedAndSentToThePatient() throws Exception {
        Intent extras = TreatmentManageTest.detailExtras(MaterialIndexActivity.class);
        // Keeps only the component from the detail intent, uses its class name as the action, and
        // adds the hospital identifiers.
        Intent intent = new Intent(extras.getComponent().getClassName()).setComponent(extras.getComponent())
                .putExtra("hospitalUid", "100").putExtra("systemType", "1").putExtra("hospitalPatientUid", "HP2001");
        MaterialIndexActivity index = Robolectric.buildActivity(MaterialIndexActivity.class, intent).setup().get();
        ListView own = (ListView) index.findViewById(R.id.list);
        // The own list loads asynchronously; a known title shows that it has arrived.
        waitFor(() -> find(own, "肺癌放疗须知1") != null);

        index.findViewById(R.id.text_store).performClick();
        MaterialTypeActivity types = Robolectric.buildActivity(MaterialTypeActivity.class, nextActivity(index)).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.listView);
        waitFor(() -> find(typeList, "肺癌") != null);
        find(typeList, "肺癌").performClick();

        MaterialStoreActivity store = Robolectric.buildActivity(MaterialStoreActivity.class, nextActivity(types)).setup().get();
        PullListView storeList = (PullListView) store.findViewById(R.id.list);
        // PullListView's adapter count includes header and footer views, so they are subtracted.
        // The first page holds at least 20 materials.
        waitFor(() -> storeList.getAdapter().getCount() - storeList.getHeaderViewsCount() - storeList.getFooterViewsCount() >= 20);
        // Selecting the last position brings the footer into the layout, so its load-more text can
        // be found and clicked.
        storeList.setSelection(storeList.getCount() - 1);
        waitFor(() -> storeList.findViewById(R.id.tv_foot_title) != null);
        storeList.findViewById(R.id.tv_foot_title).performClick();
        // After the footer click, exactly 23 materials are listed, for example a first page of 20
        // plus 3 more.
        waitFor(() -> storeList.getAdapter().getCount() - storeList.getHeaderViewsCount() - storeList.getFooterViewsCount() == 23);

        find(storeList, "肺癌放疗须知5").performClick();
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, nextActivity(store)).setup().get();
        // A library material opened for a patient offers "保存并发送" on its send button.
        assertEquals("保存并发送", ((android.widget.Button) detail.findViewById(R.id.btn_send)).getText().toString());
        detail.findViewById(R.id.btn_send).performClick();
        // Confirms the dialog that the send button shows.
        tap("确定");
        // The send is awaited by document uid "5", then checked for the hospital patient uid
        // passed in the first intent.
        waitFor(() -> TreatmentManageTest.stored("eduSends", "eduDocUid", "5"));
        assertTrue(TreatmentManageTest.stored("eduSends", "hospitalPatientUid", "HP2001"));
    }

    @Test
    public void ownMaterialIsCreatedThenDeletedByLongPress() throws Exception {
        Intent extras = TreatmentManageTest.detailExtras(MaterialIndexActivity.class);
        // Unlike the first test, no action is set; only the component and the hospital extras are
        // used.
        Intent intent = new Intent().setComponent(extras.getComponent())
                .putExtra("hospitalUid", "100").putExtra("systemType", "1").putExtra("hospitalPatientUid", "HP2001");
        // The controller is kept so the index screen can be paused and resumed after the create
        // screen finishes.
        ActivityController<MaterialIndexActivity> controller = Robolectric.buildActivity(MaterialIndexActivity.class, intent).setup();
        MaterialIndexActivity index = controller.get();
        ListView own = (ListView) index.findViewById(R.id.list);
        // Waits for at least one real row beyond the header and footer views.
        waitFor(() -> own.getAdapter().getCount() > own.getHeaderViewsCount() + own.getFooterViewsCount());

        index.findViewById(R.id.text_creat).performClick();
        CreatMaterialActivity create = Robolectric.buildActivity(CreatMaterialActivity.class, nextActivity(index)).setup().get();
        ((EditText) create.findViewById(R.id.edt_title)).setText("化疗期间饮食");
        ((EditText) create.findViewById(R.id.edt_content)).setText("少量多餐，多饮水。");
        press(create.btnRight);
        // The create screen saves and finishes asynchronously; the index is checked only after
        // that.
        waitFor(create::isFinishing);

        // Pausing and resuming the index is what the test relies on to show the new title.
        controller.pause().resume();
        waitFor(() -> find(own, "化疗期间饮食") != null);
        ((View) find(own, "化疗期间饮食").getParent()).performLongClick();
        tap("确定");
        waitFor(() -> find(own, "化疗期间饮食") == null);
        com.google.gson.JsonArray docs = TreatmentManageTest.db("eduDocs");
        // The last eduDocs entry is taken as the material just created. Its uid must then be
        // absent from every doctor's docs array.
        com.google.gson.JsonElement created = docs.get(docs.size() - 1).getAsJsonObject().get("eduDocUid");
        for (com.google.gson.JsonElement mine : TreatmentManageTest.db("doctorEduDocs")) {
            assertFalse(mine.getAsJsonObject().getAsJsonArray("docs").contains(created));
        }
    }
}
