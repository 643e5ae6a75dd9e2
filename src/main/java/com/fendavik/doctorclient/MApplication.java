package com.fendavik.doctorclient;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import com.fendavik.support.client.ImManager;
import com.fendavik.support.client.NotificationHelper;
import com.fendavik.support.util.ImageOptions;

public class MApplication extends Application {
    /**
     * Created in onCreate, so addActivity before then throws. clearTask finishes the activities
     * but leaves them in the list.
     */
    private static List<Activity> task;

    public void onCreate() {
        super.onCreate();
        ImManager.init(getApplicationContext());
        ImageOptions.init(getApplicationContext());
        NotificationHelper.getInstance().init(getApplicationContext(), R.drawable.notify_icon);
        task = new ArrayList();
    }

    public static void addActivity(Activity activity) {
        task.add(activity);
    }

    public static void clearTask() {
        for (Activity activity : task) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
