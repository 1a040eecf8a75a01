/*
 * Lets dealWithAppItem ask the current screen to show a name or face verification dialog.
 */
package cn.peldedor.bianlixing.utils;

/**
 * @description: UI回调接口
 */
public interface UICallBack {
    void showFaceDialog();

    void showNameDialog();
}
