package com.igexin.push.core.dispatch;

import com.igexin.push.task.BaseTask;

public final class PushDispatcher$19 extends BaseTask
{
    final PushDispatcher this$0;
    final boolean bool;
    final String str;

    public PushDispatcher$19(PushDispatcher paramPushDispatcher, boolean paramBoolean, String paramString)
    {
        this$0 = paramPushDispatcher;
        bool = paramBoolean;
        str = paramString;
    }

    @Override
    public final void execute()
        throws Exception
    {
        // The returned instance is discarded; only the call itself matters.
        PushDispatcher.getInstance();
        // Sends code 50 when bool is true, 49 when false.
        PushDispatcher.sendMessage(target, bool ? 50 : 49, PushDispatcher.access$8600(str));
    }
}
