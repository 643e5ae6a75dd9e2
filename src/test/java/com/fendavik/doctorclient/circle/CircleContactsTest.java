/*
 * Exercises the contact book in browse and select modes and the group creation flow built on it.
 * contacts waits until the adapter holds its three groups, and names flattens one group into its
 * contact names so whole lists can be compared. Select mode starts with key_page_flag 1002 and
 * returns the ticked groups as a serializable "data" extra. In creation, the browse screen's right
 * button opens SelectContactsActivity with flag 1001. A group name is required there, and
 * afterwards the browse activity is cycled through stop and restart until the new group appears in
 * group 1.
 */
package com.fendavik.doctorclient.circle;

import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.Contact;
import com.fendavik.doctorclient.entity.ContactGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 8, jobs 1 and 2: the contact book, its select mode, and creating a group from it. */
@RunWith(RobolectricTestRunner.class)
public class CircleContactsTest {

    static ContactsActivity.ContactAdapter contacts(Activity activity) throws InterruptedException {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_view);
        ContactsActivity.ContactAdapter adapter = (ContactsActivity.ContactAdapter) list.getExpandableListAdapter();
        // The groups load asynchronously; waiting for all three makes indexes 0 to 2 valid for the
        // caller.
        waitFor(() -> adapter.groups.size() == 3);
        return adapter;
    }

    static List<String> names(ContactGroup group) {
        List<String> names = new ArrayList<>();
        for (Contact contact : group.getBooks()) {
            names.add(contact.getName());
        }
        return names;
    }

    @Test
    public void contactBookAndSelectMode() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        ContactsActivity browse = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ContactsActivity.ContactAdapter book = contacts(browse);
        // The whole list string is compared, so the order of the contacts matters as well as their
        // presence.
        assertEquals("[李静, 赵强, 周敏, 吴刚]", names(book.groups.get(0)).toString());
        assertTrue(names(book.groups.get(1)).contains("内科病例讨论"));
        assertEquals("[赵强]", names(book.groups.get(2)).toString());

        // Select mode: tick the group 内科病例讨论 and confirm; the groups come back with it ticked.
        Intent intent = new Intent().putExtra("key_page_flag", 1002);
        ContactsActivity select = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ContactsActivity.ContactAdapter adapter = contacts(select);
        int child = names(adapter.groups.get(1)).indexOf("内科病例讨论");
        // The row is built straight from the adapter rather than found on screen. The click goes
        // to the parent of the state marker.
        View row = adapter.getChildView(1, child, false, null, null);
        ((View) row.findViewById(R.id.text_state).getParent()).performClick();
        press(select.btnRight);
        assertTrue(select.isFinishing());
        @SuppressWarnings("unchecked")
        ArrayList<ContactGroup> chosen = (ArrayList<ContactGroup>) shadowOf(select).getResultIntent().getSerializableExtra("data");
        // The result keeps group and child positions, so the ticked contact is at index child of
        // group 1.
        Contact group = chosen.get(1).getBooks().get(child);
        // 501 is the same group id GroupChatTest uses to open this group's chat.
        assertEquals(501L, group.getId());
        assertTrue(group.isSelected());
    }

    @Test
    public void createGroup() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        ContactsActivity browse = controller.get();
        contacts(browse);
        press(browse.btnRight);
        Intent intent = LaunchSteps.nextActivity(browse);
        // Flag 1001 is what the right button of browse mode starts the selection screen with.
        assertEquals(1001, intent.getIntExtra("key_page_flag", 0));

        SelectContactsActivity create = Robolectric.buildActivity(SelectContactsActivity.class, intent).setup().get();
        ListView list = (ListView) create.findViewById(R.id.list_view);
        // Only registered colleagues can be picked: 吴刚 is left out.
        assertEquals(3, list.getAdapter().getCount());
        // Picks the row at position 1 with id 1. With no group name yet, the save below is
        // refused.
        list.performItemClick(null, 1, 1);
        press(create.btnRight);
        assertEquals("请输入群组名称", LaunchSteps.toast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.edit_group_name)).setText("放疗讨论组");
        press(create.btnRight);
        waitFor(create::isFinishing);

        // Cycling the controller through stop and restart gives the browse screen a chance to
        // refresh and list the new group in group 1.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> names(((ContactsActivity.ContactAdapter) ((ExpandableListView) browse.findViewById(R.id.list_view))
                .getExpandableListAdapter()).groups.get(1)).contains("放疗讨论组"));
    }
}
