/*
 * Deferred task that, when executed, sends a message to target with code 50 or 49 chosen by the
 * stored flag and a payload built from the stored string.
 */
package com.igexin.push.core.dispatch;

import com.igexin.push.task.BaseTask;

public final class PushDispatcher$19 extends BaseTask
{
    final PushDispatcher dispatcher;
    final boolean bool;
    final String str;

    public PushDispatcher$19(PushDispatcher dispatcher, boolean bool, String str)
    {
        this.dispatcher = dispatcher;
        this.bool = bool;
        this.str = str;
    }

    @Override
    public final void execute()
        throws Exception
    {
        PushDispatcher.getInstance();
        // A true flag gives code 50; a false one gives 49.
        PushDispatcher.sendMessage(target, bool ? 50 : 49, PushDispatcher.access$8600(str));
    }
}
