/*
 * Abstract fragment base. onCreateView inflates the subclass layout into rootView without
 * attaching it, then calls initView and then initData. onClick drops a repeated click on the same
 * view within 1000 ms of the previous click before it reaches singleClick.
 */
package cn.peldedor.bianlixing.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;//按钮防抖延迟时间
    private int tempViewId;//临时view

    /**
     * Messages posted here reach handleMsg only while the weak reference to this fragment still
     * resolves.
     */
    protected WeakHandler mHandler = new WeakHandler(new WeakReference(BaseFragment.this));
    protected View rootView;//布局视图

    protected abstract void singleClick(View v);

    protected abstract int getLayoutId();//获取布局

    protected abstract void initView();//初始化页面控件（组件）

    protected abstract void initData();//初始化数据

    protected abstract void handleMsg(Message msg);//handler回调


    /**
     * handleMessage delivers to handleMsg of the enclosing fragment and skips the message once the
     * weak reference is cleared.
     */
    public class WeakHandler extends Handler {
        private WeakReference<BaseFragment> weakFragment;

        public WeakHandler(WeakReference<BaseFragment> weakFragment) {
            this.weakFragment = new WeakReference(BaseFragment.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fragment fragment = weakFragment.get();
            if (fragment != null) {
                handleMsg(msg);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView is assigned before initView so subclasses can find their views through it.
        // Passing false leaves attaching the view to the fragment framework.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();//初始化控件
        initData();//初始化数据
        return rootView;
    }



    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime moves on every click, so taps 600 ms apart on one view are all dropped
        // after the first.
        if (tempViewId == v.getId()){
            if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME){
                singleClick(v);
            }
        }else{
            singleClick(v);
        }
        lastClickTime = currentClickTime;
        tempViewId = v.getId();
    }

    public boolean checkLoginInfo() {
        //用户信息为空,重新登录
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""))) {
            // requireContext throws IllegalStateException if the fragment is not attached. The
            // method returns true when the stored uuid is still empty.
            startActivity(new Intent(requireContext(), LoginActivity.class));
        }
        return TextUtils.isEmpty(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
    }
}
