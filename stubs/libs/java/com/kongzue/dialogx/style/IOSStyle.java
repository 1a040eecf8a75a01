// Stand-in for DialogX's IOSStyle module: hands on to the served DialogX MaterialStyle.
package com.kongzue.dialogx.style;

public final class IOSStyle {
    private IOSStyle() {
    }

    public static MaterialStyle style() {
        return MaterialStyle.style();
    }
}
