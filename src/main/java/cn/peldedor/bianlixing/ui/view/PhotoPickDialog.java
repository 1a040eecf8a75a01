/*
 * A bottom sheet offering three choices: cancel, take a photo, or pick from the album. A choice
 * reaches the IGetPhotoWay callback only when that callback is set and the needed permission is
 * already granted, either camera or the Constants.STORAGE_PERMISSION group. Without the
 * permission, the dialog asks the current activity, found through the application's lifecycle
 * callbacks, to show its permission tip instead. Only the cancel row closes the dialog. The camera
 * and album choices leave it open.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;

import com.luck.picture.lib.permissions.PermissionChecker;

public class PhotoPickDialog extends Dialog implements View.OnClickListener {
    private TextView tvCancel, tvByAblum, tvByCamera;

    private IGetPhotoWay iGetPhotoWay;

    public PhotoPickDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_photo_pick, null);
        setContentView(inflate);
        // The window is pinned to the bottom edge and raised 20 pixels by the y offset.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 20;
        window.setAttributes(params);
        tvCancel = inflate.findViewById(R.id.tvCancel);
        tvByCamera = inflate.findViewById(R.id.tvByCamera);
        tvByAblum = inflate.findViewById(R.id.tvByAblum);
        tvCancel.setOnClickListener(this);
        tvByAblum.setOnClickListener(this);
        tvByCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel: {
                // cancel(), unlike dismiss(), also fires any OnCancelListener set on the dialog.
                this.cancel();
                break;
            }
            case R.id.tvByCamera: {
                // With no callback set, the camera row does nothing at all, not even the
                // permission check.
                if (iGetPhotoWay != null) {
                    if (PermissionChecker.checkSelfPermission(getContext(), new String[]{android.Manifest.permission.CAMERA})) {//如果有权限
                        iGetPhotoWay.byCamera();
                    } else {
                        // The application context is cast to BlxApplication to reach the current
                        // activity. If that activity is neither BaseActivity nor
                        // BaseFragmentActivity, no tip is shown and the tap has no visible effect.
                        Activity activity = ((BlxApplication)getContext().getApplicationContext()).getLifecycleCallbacks().current();
                        if (activity instanceof BaseActivity ){
                            ((BaseActivity)activity).showPermissionTip(new String[]{android.Manifest.permission.CAMERA});
                        }else if (activity instanceof BaseFragmentActivity){
                            ((BaseFragmentActivity)activity).showPermissionTip(new String[]{android.Manifest.permission.CAMERA});
                        }
                    }
                }
                break;
            }
            case R.id.tvByAblum: {
                if (iGetPhotoWay != null) {
                    // Follows the same flow as the camera branch, but checks the storage
                    // permission array from Constants.
                    if (PermissionChecker.checkSelfPermission(getContext(), Constants.STORAGE_PERMISSION)) {
                        iGetPhotoWay.byAlbum();
                    } else {
                        Activity activity = ((BlxApplication)getContext().getApplicationContext()).getLifecycleCallbacks().current();
                        if (activity instanceof BaseActivity ){
                            ((BaseActivity)activity).showPermissionTip(Constants.STORAGE_PERMISSION);
                        }else if (activity instanceof BaseFragmentActivity){
                            ((BaseFragmentActivity)activity).showPermissionTip(Constants.STORAGE_PERMISSION);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Receives the user's choice once its permission is granted. Neither method is called from the
     * cancel row.
     */
    public interface IGetPhotoWay {
        void byCamera();

        void byAlbum();
    }

    public void setiGetPhotoWay(IGetPhotoWay iGetPhotoWay) {
        this.iGetPhotoWay = iGetPhotoWay;
    }
}
