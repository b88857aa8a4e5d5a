/*
 * Handles alarm and boot broadcasts by reading the stored daily task and then, depending on what
 * it finds, posting a reminder notification, clearing the table or generating and saving new
 * tasks. onReceive copies the extras into fields, builds the task generator and database helper,
 * registers itself as the helper's listener and starts an asynchronous read. Everything after that
 * happens in the listener callbacks, which depend on the fields onReceive filled in, so onReceive
 * must run first. Clearing the table leads to another read, so the read and decide step can repeat
 * within one broadcast.
 */
package com.example.cakemakergame.tasksReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.example.cakemakergame.ApplicationClass;
import com.example.cakemakergame.LoadingActivity;
import com.example.cakemakergame.R;
import com.example.cakemakergame.boss.TaskBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityTask;

import java.util.Calendar;
import java.util.List;

public class TaskReceiver extends BroadcastReceiver implements DatabaseCommunicator.DatabaseTaskListener {
    Context mContext;
    TaskBoss taskController;
    DatabaseCommunicator databaseController;
    String message;
    CharSequence from;
    Calendar myCalendar;
    /**
     * Serves both as the id passed to notify and as a selector: 43 or 68 starts the task read in
     * onReceive, and 87 makes readTasks clear the table.
     */
    int idNotification;
    NotificationManager notificationManager;

    public TaskReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception here is swallowed, so a failed setup simply posts nothing.
        try {
            this.mContext = context;
            // These defaults apply when the intent has no extras: the text is empty and the id is
            // 0, so no read starts unless the broadcast is boot completion.
            message = "";
            idNotification = 0;
            from = "";
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                message = bundle.getString("alarm_message");
                idNotification = bundle.getInt("idNotification");
                from = bundle.getString("app_name");
            }
            taskController = new TaskBoss(mContext);
            databaseController = new DatabaseCommunicator();
            databaseController.setDatabaseTaskListener(this);
            myCalendar = Calendar.getInstance();
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Any other id on a non-boot broadcast stops here, with no read and no notification.
            if ((idNotification == 43 || idNotification == 68) ||
                    (intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))) {
                databaseController.readAllTasks();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * The channel uses the package name as its id and the app_name extra as its visible name. On
     * Android O and later it is created before the notification is built, because notifications
     * there need a channel.
     */
    private void pushNotification(PendingIntent contentIntent, String alarmMessage) {
        String nameChannel = mContext.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(nameChannel, from,
                    NotificationManager.IMPORTANCE_LOW);
            androidChannel.setDescription(nameChannel);
            notificationManager.createNotificationChannel(androidChannel);
        }
        Notification notification;
        if (contentIntent != null) {
            notification = new NotificationCompat.Builder(mContext, nameChannel)
                    .setContentIntent(contentIntent)
                    .setContentTitle(from)
                    .setContentText(alarmMessage)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setChannelId(nameChannel)
                    .setAutoCancel(true)
                    .build();
        }
        else {
            notification = new NotificationCompat.Builder(mContext, nameChannel)
                    .setContentTitle(from)
                    .setContentText(alarmMessage)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setChannelId(nameChannel)
                    .setAutoCancel(true)
                    .build();
        }
        // Reusing idNotification means a later notification with the same id replaces this one.
        notificationManager.notify(idNotification, notification);
    }

    @Override
    public void saveTask(boolean hasBeenSuccessful) {
        //Won't need it here
    }

    @Override
    public void updateTask(boolean hasBeenSuccessful) {
        //Won't need it here
    }

    @Override
    public void readTasks(List<EntityTask> tasks) {
        if (tasks != null && tasks.size() > 0) {
            // Only the first stored task is examined. The checks run in order: first a completed
            // task whose reward was not collected, then id 87, then the date.
            EntityTask task = tasks.get(0);
            if (task.getCompletedNumber() == 3 && !task.isCollected()) {
                String message = mContext.getString(R.string.forgotToCollectText);
                setPendingIntent(message);
            }
            else if (idNotification == 87) {
                databaseController.nukeTable();
            }
            else {
                // taskCalendar starts as the current time and only its day, month and year are
                // overwritten with the task's values.
                Calendar now = Calendar.getInstance();
                Calendar taskCalendar = Calendar.getInstance();
                taskCalendar.set(Calendar.DAY_OF_MONTH, task.getDay());
                taskCalendar.set(Calendar.MONTH, task.getMonth());
                taskCalendar.set(Calendar.YEAR, task.getYear());
                if (checkDates(now, taskCalendar)) {
                    // Tasks of another day are cleared. The follow-up read in nukeTable then
                    // regenerates the tasks.
                    databaseController.nukeTable();
                }
                // These reminders are set whether or not the table was just cleared.
                ApplicationClass.reminderForNewTask();
                ApplicationClass.setRemindingToCollectDailyTaskBonus();
            }
        }
        else {
            // A null or empty list means no task is stored, so one is generated, saved and
            // announced.
            taskController.generateTasks();
            EntityTask entityTask = taskController.getEntityTask();
            databaseController.saveTask(entityTask);
            String message = mContext.getString(R.string.newTaskText);
            setPendingIntent(message);
        }
    }

    /**
     * Returns true when the year, month or day differs, and ignores the time of day. For example,
     * a task stored for day 5 checked on day 6 of the same month and year gives true.
     */
    private boolean checkDates(Calendar now, Calendar taskCalendar) {
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        int taskYear = taskCalendar.get(Calendar.YEAR);
        int taskMonth = taskCalendar.get(Calendar.MONTH);
        int taskDay = taskCalendar.get(Calendar.DAY_OF_MONTH);
        if (nowYear != taskYear) {
            return true;
        }
        else if (nowMonth != taskMonth) {
            return true;
        }
        else if (nowDay != taskDay) {
            return true;
        }
        return false;
    }

    private void setPendingIntent(String message) {
        Intent intent = new Intent(mContext, LoadingActivity.class);
        // These flags start LoadingActivity in a fresh task and clear any existing one. Request
        // code 0 with no flags means repeated calls resolve to the same PendingIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        pushNotification(pendingIntent, message);
    }

    @Override
    public void nukeTable(boolean hasBeenSuccessful) {
        // On success the table is read again, which sends control back through readTasks. On
        // failure a short error toast is shown.
        if (hasBeenSuccessful) {
            databaseController.readAllTasks();
        }
        else {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
}
