/*
 * Declares four queries returning a foreground flag, a count, one activity and a list of
 * activities.
 */
package cn.peldedor.bianlixing.ui.im.common.interfaceOrImplement;

import android.app.Activity;

import java.util.List;

public interface ActivityState {

    boolean isFront();

    int count();

    Activity current();

    List<Activity> getActivityList();
}
