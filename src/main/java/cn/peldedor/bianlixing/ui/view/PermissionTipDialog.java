/*
 * Explains to the user why a set of runtime permissions is needed, showing one title-and-content
 * row per permission group in a vertical RecyclerView. The dialog hands the same permission array
 * on when the user taps its button. setPermissons stores the array and builds the rows. The button
 * dismisses the dialog first and then passes the stored array to the TClickListener, if one is
 * set. Storage read and write share a single row, and camera and fine location each add one. Any
 * other permission adds no row but is still passed on.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.PermissionTipAdapter;
import cn.peldedor.bianlixing.adapter.TClickListener;
import cn.peldedor.bianlixing.bean.PermissionsDesc;

import java.util.ArrayList;

public class PermissionTipDialog extends Dialog implements View.OnClickListener {
    private String[] permissons;
    private RecyclerView aim_tip_id_recycle_view;
    private TextView aim_tip_id_button_view;
    private TClickListener<String[]> myTClickListener;

    public PermissionTipDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs once from the constructor. It prepares the window and an empty vertical list, which
     * setPermissons fills later.
     */
    private void init(Context context) {
        Window window = getWindow();
        // The transparent window background lets only the inflated layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tips, null);
        setContentView(inflate);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is centered and shifted 20 pixels off center vertically by the y offset.
        params.y = 20;
        window.setAttributes(params);
        setCancelable(true);
        // Back can close the dialog, but a touch outside cannot. A back-key cancel never reaches
        // onClick, so the listener is not called in that case.
        setCanceledOnTouchOutside(false);
        aim_tip_id_button_view = inflate.findViewById(R.id.aim_tip_id_button_view);
        aim_tip_id_button_view.setOnClickListener(this);
        aim_tip_id_recycle_view = inflate.findViewById(R.id.aim_tip_id_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        aim_tip_id_recycle_view.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs. The listener gets the array last given
        // to setPermissons, or null if none was set.
        if (v.getId() == R.id.aim_tip_id_button_view) {
            this.dismiss();
            if (myTClickListener != null) {
                myTClickListener.click4T(permissons);
            }
        }
    }

    public void setMyTClickListener(TClickListener<String[]> myTClickListener) {
        this.myTClickListener = myTClickListener;
    }

    public String[] getPermissons() {
        return permissons;
    }

    /**
     * Stores the array and rebuilds the list from scratch, replacing any earlier adapter. A null
     * array throws at the length read. An empty array shows an empty list.
     */
    public void setPermissons(String[] permissons) {
        this.permissons = permissons;
        ArrayList<PermissionsDesc> permissionsDescs = new ArrayList<>();
        for (int i = 0; i < permissons.length; i++) {
            switch (permissons[i]){
                // Both storage permissions map to one row. Whichever comes second is skipped by
                // the title check, so READ plus WRITE yields exactly one storage row.
                case android.Manifest.permission.READ_EXTERNAL_STORAGE   :  //存储
                case android.Manifest.permission.WRITE_EXTERNAL_STORAGE  :{//同上
                    if (!isContains(permissionsDescs,getContext().getString(R.string.permission_storage_title))){
                        PermissionsDesc permissionsDesc = new PermissionsDesc();
                        permissionsDesc.title = getContext().getString(R.string.permission_storage_title);
                        permissionsDesc.content = getContext().getString(R.string.permission_storage_content);
                        permissionsDescs.add(permissionsDesc);
                    }
                    break;
                }
                // Camera and location have no duplicate check, so a permission repeated in the
                // array yields a repeated row.
                case android.Manifest.permission.CAMERA                  :{//相机
                    PermissionsDesc permissionsDesc = new PermissionsDesc();
                    permissionsDesc.title = getContext().getString(R.string.permission_camera_title);
                    permissionsDesc.content= getContext().getString(R.string.permission_camera_content);
                    permissionsDescs.add(permissionsDesc);
                    break;
                }
                case android.Manifest.permission.ACCESS_FINE_LOCATION    :{//精确定位
                    PermissionsDesc permissionsDesc = new PermissionsDesc();
                    permissionsDesc.title = getContext().getString(R.string.permission_location_title);
                    permissionsDesc.content= getContext().getString(R.string.permission_location_content);
                    permissionsDescs.add(permissionsDesc);
                    break;
                }
            }
        }
        PermissionTipAdapter permissionTipAdapter = new PermissionTipAdapter();
        aim_tip_id_recycle_view.setAdapter(permissionTipAdapter);
        // A fresh adapter is created on each call and receives the list built above.
        permissionTipAdapter.setNewInstance(permissionsDescs);
    }
    /**
     * Runs a linear search by the localized title string. It is only used to keep a second storage
     * row out.
     */
    private boolean isContains(ArrayList<PermissionsDesc> permissionsDescs,String title){
        for (PermissionsDesc permissionsDesc : permissionsDescs) {
            if (permissionsDesc.title.equals(title)){
                return true;
            }
        }
        return false;
    }
}
