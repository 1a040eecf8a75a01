/*
 * Tracks the app's activities through the Application lifecycle callbacks. Created and resumed
 * activities are moved to the end of a synchronized list and destroyed ones are removed, so the
 * last entry is the most recently resumed live activity. A separate counter of
 * started-but-not-stopped activities answers whether the app is in the foreground. Callers only
 * ever get copies of the list, which lets finishAll and finishTarget call finish while iterating.
 */
package cn.peldedor.bianlixing.ui.im.common.interfaceOrImplement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities in order, the last resumed one at the end.
 */
public class UserActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, ActivityState {

    private final List<Activity> activityList = new ArrayList<>();
    private int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activityList) {
            activityList.remove(activity);
            activityList.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (activityList) {
            // Removing before adding keeps each activity in the list once and moves a resumed one
            // to the end; e.g. [A, B] becomes [B, A] when A resumes, so current() then returns A.
            activityList.remove(activity);
            activityList.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero or above, so a stop without a matching start cannot
        // make isFront report false after a later start.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    @Override
    public boolean isFront() {
        return startedCount > 0;
    }

    @Override
    public int count() {
        synchronized (activityList) {
            return activityList.size();
        }
    }

    @Override
    public Activity current() {
        synchronized (activityList) {
            // Returns null when no activity is alive.
            return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
        }
    }

    /**
     * A copy, so callers may finish activities while walking it.
     */
    @Override
    public List<Activity> getActivityList() {
        synchronized (activityList) {
            return new ArrayList<>(activityList);
        }
    }

    public void finishAll() {
        for (Activity activity : getActivityList()) {
            activity.finish();
        }
    }

    public void finishTarget(Class<?> target) {
        for (Activity activity : getActivityList()) {
            // Exact class match only, so subclasses of target are left running.
            if (activity.getClass() == target) {
                activity.finish();
            }
        }
    }
}
