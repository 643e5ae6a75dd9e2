/*
 * Tests the group detail screen, first as the group's owner and then as a plain member. detail
 * builds the launch intent around a Contact whose edit and quit flags both take the owner value.
 * members reads the grid's names, including the add and remove placeholder cells, as one
 * space-separated string, and pick ticks a name in SelectContactsActivity and confirms. The owner
 * test renames the group through EditGroupNameActivity, adds and removes a member, and cycles the
 * activity after each change until the grid matches. The member test quits and checks that the
 * main window opened afterwards starts nothing further.
 */
package com.fendavik.doctorclient.circle;

import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 8, job 4: a group's members, renaming, adding and removing members, quitting. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {

    static Intent detail(long id, String name, int owner) {
        Contact group = new Contact();
        group.setId(id);
        group.setName(name);
        // Both flags get the same value. With 1 the grid ends with both the add and remove cells,
        // and with 0 only the add cell, as the two tests' expected grids show.
        group.setIsEdit((byte) owner);
        group.setIsQuite((byte) owner);
        return new Intent().putExtra("data", group);
    }

    /** The names in the member grid, placeholders included. */
    static String members(GroupDetailActivity activity) {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.grid)).getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((Contact) adapter.getItem(i)).getName()).append(' ');
        }
        // trim drops the trailing space, so the result compares exactly with the literal member
        // strings below.
        return names.toString().trim();
    }

    /** Ticks the row of that name in SelectContactsActivity and confirms. */
    static void pick(SelectContactsActivity select, String name) throws InterruptedException {
        ListView list = (ListView) select.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Every row whose name matches is clicked, so duplicate names would each be toggled.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Contact) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        press(select.btnRight);
        // Callers rely on the change having gone through once this returns, so it waits for the
        // screen to finish.
        waitFor(select::isFinishing);
    }

    @Test
    public void renameAddRemove() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        ActivityController<GroupDetailActivity> controller =
                Robolectric.buildActivity(GroupDetailActivity.class, detail(502, "科研小组", 1)).setup();
        GroupDetailActivity activity = controller.get();
        // Three members followed by both placeholder cells is the owner's grid.
        waitFor(() -> members(activity).equals("王明 李静 赵强 添加群员 删减群员"));

        TextView name = (TextView) activity.findViewById(R.id.text_group_name);
        name.performClick();
        Intent rename = LaunchSteps.nextActivity(activity);
        EditGroupNameActivity edit = Robolectric.buildActivity(EditGroupNameActivity.class, rename).setup().get();
        ((TextView) edit.findViewById(R.id.edt_name)).setText("科研一组");
        press(edit.btnRight);
        waitFor(edit::isFinishing);
        // The rename result is delivered by hand before the title is checked, since the two
        // activities are not linked.
        shadowOf(activity).receiveResult(rename, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("科研一组", name.getText().toString());

        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Index 3 is the add cell, just after the three members.
        grid.getAdapter().getView(3, null, grid).performClick();
        Intent add = LaunchSteps.nextActivity(activity);
        pick(Robolectric.buildActivity(SelectContactsActivity.class, add).setup().get(), "周敏");
        // Stop and restart give the screen a chance to refresh its grid after the add.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> members(activity).equals("王明 李静 赵强 周敏 添加群员 删减群员"));

        // With four members the remove cell has moved from index 4 to index 5.
        grid.getAdapter().getView(5, null, grid).performClick();
        Intent remove = LaunchSteps.nextActivity(activity);
        // Removal reuses the selection screen with flag 1002, the flag CircleContactsTest uses for
        // select mode.
        assertEquals(1002, remove.getIntExtra("key_page_flag", 0));
        pick(Robolectric.buildActivity(SelectContactsActivity.class, remove).setup().get(), "赵强");
        controller.pause().stop().restart().start().resume();
        waitFor(() -> members(activity).equals("王明 李静 周敏 添加群员 删减群员"));
    }

    @Test
    public void quitReturnsToMainWindow() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, detail(503, "随访协作组", 0)).setup().get();
        // The member's grid for group 503 ends with the add cell alone.
        waitFor(() -> members(activity).equals("李静 王明 赵强 添加群员"));
        activity.findViewById(R.id.btn_out).performClick();
        // Confirms the quit in the popup, which then starts the main window.
        LaunchSteps.tap("确定");
        Intent main = LaunchSteps.nextActivity(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // "page_cicle" names no page of this main window: it opens nothing over it.
        MainActivity window = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNull(shadowOf(window).getNextStartedActivity());
    }
}
