/*
 * Detects when the app leaves and re-enters the foreground using activity lifecycle callbacks.
 * Pausing any activity schedules a timer task. If no activity starts within two seconds, the task
 * marks the app as backgrounded and, for a HomeActivity, logs an exit and tracks session duration.
 * Starting an activity cancels that timer. When a task-root activity starts while the app is
 * flagged as backgrounded, that counts as the app entering.
 */
package com.valroto.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.valroto.android.activites.HomeActivity;
import com.valroto.android.activites.SplashActivity;

import java.util.Timer;
import java.util.TimerTask;

public class BackgroundManager implements Application.ActivityLifecycleCallbacks {
    //maximum time lag between two activities to consider that the application didn't go into background
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    /**
     * Starts true so the first task-root activity start counts as entering; it is written from the
     * Timer thread and read on the main thread.
     */
    public boolean wasInBackground = true;
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }
    @Override
    public void onActivityStarted(Activity activity) {
        // This check must run before stopActivityTransitionTimer, which clears the flag.
        if(wasInBackground && activity.isTaskRoot()){
            appEntered();
        }
        stopActivityTransitionTimer();
    }
    @Override
    public void onActivityResumed(Activity activity) {

    }
    @Override
    public void onActivityPaused(Activity activity) {
        startActivityTransitionTimer(activity);
    }
    @Override
    public void onActivityStopped(Activity activity) {

    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void startActivityTransitionTimer(final Activity activity) {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            @Override
            public void run() {
                wasInBackground = true;
                if(activity instanceof HomeActivity && !(activity instanceof SplashActivity)){
                    appExited();
                    FICTracker.getInstance(activity).trackSessionDuration();
                }
            }
        };

        // Fires once after 2000 ms unless the next activity start cancels it.
        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }
    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }
        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }
        wasInBackground = false;
    }

    private void appEntered() {
        Log.i("TAG","APP ENTERED");

    }
    private void appExited() {
        Log.i("TAG","APP EXITED");
    }
}
