package com.fendavik.doctorclient;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.im.WMMessageContent;
import com.fendavik.support.client.ImManager;
import com.fendavik.support.client.NotificationHelper;
import com.fendavik.support.util.ImageOptions;

import io.rong.imlib.RongIMClient;

public class MApplication extends Application {
    /**
     * Created in onCreate, so addActivity before then throws. clearTask finishes the activities
     * and empties the list.
     */
    private static List<Activity> task;

    /**
     * The patient last shown by the hospital patient detail screen.
     */
    public static PatientInfoDetail AppPatientInfoDetail;

    /**
     * Set when saved photos were added, changed or removed elsewhere, so the saved photos screen
     * reloads when it shows again.
     */
    public static boolean isCrudMyfav;

    public void onCreate() {
        super.onCreate();
        ImManager.init(getApplicationContext());
        // The patient card of the group chat is the app's own message type.
        RongIMClient.registerMessageType(WMMessageContent.class);
        ImageOptions.init(getApplicationContext());
        NotificationHelper.getInstance().init(getApplicationContext(), R.drawable.notify_icon);
        task = new ArrayList();
    }

    public static void addActivity(Activity activity) {
        for (int i = task.size() - 1; i >= 0; i--) {
            Activity old = task.get(i);
            if (old == null || old.isFinishing()) {
                task.remove(i);
            }
        }
        task.add(activity);
    }

    public static void clearTask() {
        for (Activity activity : task) {
            if (activity != null) {
                activity.finish();
            }
        }
        task.clear();
    }
}
