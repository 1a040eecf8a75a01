// Stand-in for Getui's internal PushDispatcher: the members that PushDispatcher$19 (src/main/java) calls.
package com.igexin.push.core.dispatch;

import android.os.Handler;
import android.os.Message;

public class PushDispatcher {
    private static final PushDispatcher INSTANCE = new PushDispatcher();

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    /** Posts what/obj to the target; false when there is none. */
    public static boolean sendMessage(Handler target, int what, Object obj) {
        return target != null && target.sendMessage(Message.obtain(target, what, obj));
    }

    /** Accessor form kept from the SDK: hands the string on as the message payload. */
    public static Object access$8600(String str) {
        return str;
    }
}
