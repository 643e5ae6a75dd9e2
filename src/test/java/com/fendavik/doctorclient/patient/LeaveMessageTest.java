/*
 * Tests the leave-message list and the reply screen against StubServer under Robolectric. askers
 * turns the loaded questions into a "name+count;" string, and open builds the list and waits until
 * that string matches. The first test reaches the list through the main window's popup menu and
 * expands one question inline. It opens all replies from the "more" row and sends an empty reply
 * and then a real one. It hands the reply screen's result back to the list and checks that the new
 * count shows there and after a reload. The second test opens the list from one patient's detail
 * screen and pulls it while the server is down.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.openMainWindow;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.pullWhileServerDown;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static com.fendavik.doctorclient.patient.NotesTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubServer;

/** The patients' questions and the doctor's replies, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {

    /**
     * Each question adds its asker name, its reply count and a semicolon, so three questions with
     * 0, 2 and 7 replies give "张伟0;刘芳2;刘洋7;".
     */
    private static String askers(LeaveMessageActivity screen) {
        StringBuilder askers = new StringBuilder();
        for (PatientQuestion q : screen.questions) {
            askers.append(q.getAskerName()).append(q.getReplyCount()).append(';');
        }
        return askers.toString();
    }

    private static LeaveMessageActivity open(Intent intent, String askers) throws Exception {
        LeaveMessageActivity screen = Robolectric.buildActivity(LeaveMessageActivity.class, intent).setup().get();
        // Waiting for the whole string checks the order, the names and the counts of the loaded
        // questions at once.
        waitFor(() -> askers.equals(askers(screen)));
        return screen;
    }

    /**
     * From the main window's menu: a question's first 6 replies open inline with a "more" row;
     * it opens all replies (marked read); an empty reply is refused, a reply is stored and the new
     * count comes back to that question.
     */
    @Test
    public void questionIsAnsweredAndTheCountComesBack() throws Exception {
        // The stub server is started before the main window signs in, so the sign-in and the lists
        // that follow are answered by it.
        StubServer.start();
        MainActivity main = openMainWindow("13800000001", "abc123");
        // The right button is pressed only once it is visible, since the popup menu hangs off it.
        waitFor(() -> main.btnRight.getVisibility() == View.VISIBLE);
        press(main.btnRight);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.leave_message).performClick();
        LeaveMessageActivity list = open(nextActivity(main), "张伟0;刘芳2;刘洋7;");

        // The third question (刘洋, 7 replies) is kept by reference so that its answer list can be
        // watched once the replies load.
        PatientQuestion asked = list.questions.get(2);
        ViewGroup listView = list.listView;
        list.adapter.getView(2, null, listView).findViewById(R.id.text_reply_count).performClick();
        // Only 6 of the 7 replies are loaded inline.
        waitFor(() -> asked.getAnswerList().size() == 6);
        ViewGroup inline = (ViewGroup) list.adapter.getView(2, null, listView).findViewById(R.id.ll_answer_list);
        // The 7 children are the 6 replies plus the "more" row at index 6, which is tapped next.
        assertEquals(7, inline.getChildCount());
        assertEquals("刘洋:需要涂药吗？", ((TextView) inline.getChildAt(1).findViewById(R.id.text_anser_content)).getText().toString());
        inline.getChildAt(6).performClick();
        // The reply screen is started for a result, and the recorded request keeps its intent for
        // building that screen and for handing the result back later.
        IntentForResult reply = shadowOf(list).getNextStartedActivityForResult();
        AnswerReplyActivity answers = Robolectric.buildActivity(AnswerReplyActivity.class, reply.intent).setup().get();
        assertEquals("刘洋的留言", ((TextView) answers.findViewById(R.id.text_title)).getText().toString());
        // The full screen loads all 7 replies.
        waitFor(() -> answers.answers.size() == 7);

        View input = (View) answers.replyInput.getParent();
        // The input row is the parent of replyInput and stays hidden until a reply is chosen.
        assertEquals(View.GONE, input.getVisibility());
        // The last header of the list (header count minus one) holds the reply action that reveals
        // the input row.
        answers.listView.getAdapter().getView(answers.listView.getHeaderViewsCount() - 1, null, answers.listView).findViewById(R.id.text_reply).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        answers.submitButton.performClick();
        // An empty reply is refused with a toast and adds nothing to the list.
        assertEquals("回复内容不能为空", toast());
        ((EditText) answers.replyInput).setText("请按时换药");
        answers.submitButton.performClick();
        // The stored reply raises the count from 7 to 8.
        waitFor(() -> answers.answers.size() == 8);
        // The new reply is shown at position 7 with the "医生:" prefix before its text.
        assertEquals("医生:请按时换药", ((TextView) answers.adapter.getView(7, null, answers.listView)
                .findViewById(R.id.text_anser_content)).getText().toString());
        assertEquals("回复成功", toast());

        // The reply screen's result code and intent are fed back as the framework would after it
        // finishes, and this updates the count in place from 7 to 8.
        shadowOf(list).receiveResult(reply.intent, shadowOf(answers).getResultCode(), shadowOf(answers).getResultIntent());
        assertEquals("张伟0;刘芳2;刘洋8;", askers(list));
        // Opened again, the list shows what the server stored.
        open(list.getIntent(), "张伟0;刘芳2;刘洋8;");
    }

    /** From the patient detail screen only that patient's questions are listed. */
    @Test
    public void patientDetailListsThatPatientsQuestions() throws Exception {
        // openDetail opens 刘芳's detail screen with uid 2002, whose leave-message entry limits the
        // list to her questions.
        MyPatienDetailActivity detail = openDetail(2002, "刘芳");
        detail.findViewById(R.id.text_leave_message).performClick();
        // The expected string "刘芳2;" holds one question, so any question from another patient
        // would fail the wait.
        LeaveMessageActivity list = open(nextActivity(detail), "刘芳2;");

        // A pull that fails on the network ends its refresh, so the list can be pulled again.
        pullWhileServerDown(list.listView);
    }
}
