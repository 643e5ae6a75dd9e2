/*
 * Drives the patient's record folder screen end to end under Robolectric. A test content provider
 * answers the media store query with a JPEG written to the cache directory, and the album pick and
 * the preview screen's send result are fed back through shadow activity results. The folder is
 * then checked for the new day group, the served upload, a saved remark, the full-screen pager and
 * a two-photo delete. The helpers read the day labels, build the first grid's first cell, and
 * reopen the folder with the same intent to see what the server kept. The steps must run in this
 * order because each depends on server state the previous step left.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.tap;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static com.fendavik.doctorclient.patient.NotesTest.openDetail;
import static com.fendavik.doctorclient.patient.NotesTest.openEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.MaxImageActivityForPhotos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The record folder of a patient, from the patient detail screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordTest {

    /** The gallery's media store: a picked image's row gives the file it is stored in. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads the path the test
         * assigns; it must be set before the pick result is delivered, because the folder resolves
         * the picked uri through this provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // Every query, whatever the uri, projection or selection, returns exactly one row
            // whose DATA column is the current path; a null path yields a row with a null value.
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as JPEG, matching the file the test writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives no uri, and delete and update below report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Joins each day group's time label with a trailing ';' in layout order, so two groups give
     * "a;b;" and an empty folder gives an empty string; tests compare the exact result.
     */
    private static String days(MedicalRecordActivity folder) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < folder.recordListLayout.getChildCount(); i++) {
            days.append(((TextView) folder.recordListLayout.getChildAt(i).findViewById(R.id.text_time)).getText()).append(';');
        }
        return days.toString();
    }

    /** The row of the newest photo, as the grid of the first day shows it. */
    private static View newestPhoto(MedicalRecordActivity folder) {
        // Cell 0 is built fresh from the adapter with no recycled view, so clicks on it reach the
        // listeners the adapter attaches while building the cell.
        GridView grid = (GridView) folder.recordListLayout.getChildAt(0).findViewById(R.id.grid_image);
        return grid.getAdapter().getView(0, null, grid);
    }

    private static MedicalRecordActivity reopen(MedicalRecordActivity folder, int days) throws Exception {
        // Reusing the folder's own intent reopens the same patient, and the new activity reloads
        // from the server rather than sharing the old activity's lists.
        MedicalRecordActivity again = Robolectric.buildActivity(MedicalRecordActivity.class, folder.getIntent()).setup().get();
        // Waiting for an exact group count keeps the check from passing on the empty layout that
        // exists before loading finishes.
        waitFor(() -> again.recordListLayout.getChildCount() == days);
        return again;
    }

    /**
     * A photo from the album, previewed, is uploaded and served, shown first under today; its remark is
     * saved; it opens the full-screen pager; deleting it with the doctor's older photo leaves the
     * patient's own day only.
     */
    @Test
    public void photoIsAddedRemarkedViewedAndDeleted() throws Exception {
        MyPatienDetailActivity detail = openDetail(2001, "张伟");
        MedicalRecordActivity folder = openEntry(detail, R.id.toMedicalRecord, MedicalRecordActivity.class);
        waitFor(() -> folder.recordListLayout.getChildCount() == 2);
        assertEquals("2026.12.10;2026.12.01;", days(folder));

        // Writes a real 64x48 red JPEG at quality 90, so the path the provider returns names a
        // file that exists and decodes.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        folder.addButton.performClick();
        // The add button opens a popup; the album entry is found by its text, and its parent is
        // clicked because that is the view the click is sent to.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) find(menu, "相册").getParent()).performClick();
        IntentForResult album = shadowOf(folder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(folder).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Accepting the pick starts the preview screen for a result; its intent is built into a
        // real MaxImageActivity so the send button can be pressed.
        IntentForResult preview = shadowOf(folder).getNextStartedActivityForResult();
        MaxImageActivity previewScreen = Robolectric.buildActivity(MaxImageActivity.class, preview.intent).setup().get();
        View hint = previewScreen.findViewById(R.id.text_hint);
        // Send is pressed only after the hint view is gone.
        waitFor(() -> hint.getVisibility() == View.GONE);
        previewScreen.findViewById(R.id.btn_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(previewScreen).getResultCode());
        // Returning the preview's result intent to the folder starts the upload, after which a
        // third day group appears.
        shadowOf(folder).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(previewScreen).getResultIntent());
        waitFor(() -> folder.recordListLayout.getChildCount() == 3);
        // The new group's label uses the same yyyy.MM.dd pattern as the other labels, and it is
        // listed first.
        String today = new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date());
        assertEquals(today + ";2026.12.10;2026.12.01;", days(folder));
        MedicalRecord added = folder.recordGroups.get(0).getRecordList().get(0);
        // The record holds its original photo address Base64-encoded; the decoded text is fetched
        // to prove the upload is served and not empty.
        String url = new String(Base64.getDecoder().decode(added.getOriginalPhotoUrl()), StandardCharsets.UTF_8);
        try (InputStream served = new URL(url).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }

        // The remark button on the newest cell opens a popup whose edit box and OK button are
        // looked up in its content view.
        newestPhoto(folder).findViewById(R.id.btn_instruct).performClick();
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.edit_content)).setText("术后复查片");
        input.findViewById(R.id.btn_ok).performClick();
        // The wait is on the same record object the folder holds, which carries the remark once
        // saving finishes.
        waitFor(() -> "术后复查片".equals(added.getRemark()));

        // Opened again, the folder shows what the server stored.
        MedicalRecordActivity again = reopen(folder, 3);
        View photo = newestPhoto(again);
        assertEquals("术后复查片", ((TextView) photo.findViewById(R.id.show_text_instruct)).getText().toString());
        photo.findViewById(R.id.img).performClick();
        Intent pager = nextActivity(again);
        assertEquals(MaxImageActivityForPhotos.class.getName(), pager.getComponent().getClassName());
        // The pager receives the decoded address under the "INTENT_KEY_IMG_URL" extra, the same
        // one checked at the fetch above.
        assertEquals(url, pager.getStringExtra("INTENT_KEY_IMG_URL"));

        // Delete mode: the new photo and the doctor's photo of 2026.12.10 are selected.
        press(again.btnRight);
        // In delete mode, tapping an image selects it instead of opening the pager.
        photo.findViewById(R.id.img).performClick();
        // Group 1 is the older day; its first cell is selected too, so the title counts two
        // images.
        GridView older = (GridView) again.recordListLayout.getChildAt(1).findViewById(R.id.grid_image);
        older.getAdapter().getView(0, null, older).findViewById(R.id.img).performClick();
        assertEquals("已选择2张图片", ((TextView) again.findViewById(R.id.text_title)).getText().toString());
        again.deleteButton.performClick();
        // Confirms the delete dialog by its button text.
        tap("确定");
        // Both groups that held a deleted photo disappear, leaving one group and one image item.
        waitFor(() -> again.recordListLayout.getChildCount() == 1);
        assertEquals("2026.12.01;", days(again));
        assertEquals(1, again.imageItems.size());
        // Reopening with a wait for exactly one group shows the server removed both photos as
        // well.
        reopen(again, 1);
    }
}
