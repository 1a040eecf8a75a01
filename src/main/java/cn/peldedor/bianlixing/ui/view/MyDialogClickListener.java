package cn.peldedor.bianlixing.ui.view;

/**
 * 描述: view 的 点击 事件
 */
public interface MyDialogClickListener {
    /**
     * Receives the id of the clicked view, such as R.id.llShareWechat.
     */
    void clickOnView(int viewId);
}
