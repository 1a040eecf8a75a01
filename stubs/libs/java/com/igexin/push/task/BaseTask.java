// Stand-in for Getui's internal BaseTask: a task run against a target handler.
package com.igexin.push.task;

import android.os.Handler;

public abstract class BaseTask {
    protected Handler target;

    public abstract void execute() throws Exception;
}
