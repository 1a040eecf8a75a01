// Stand-in for zxinglibrary's Constant: the result extra key the callers read.
package com.yzq.zxinglibrary.common;

public final class Constant {
    public static final String CODED_CONTENT = "codedContent";

    private Constant() {
    }
}
