/*
 * Lets the user photograph both sides of an ID card, upload each photo, and then run OCR on the
 * two uploaded images. A consent dialog opens first, and choosing "b" there closes the screen.
 * Tapping a side records it in type (0 front, 1 back) and starts CameraActivity for request 98.
 * The returned image is previewed and uploaded as base64, and the URL the server returns is stored
 * in frontUrl or backUrl according to type. Next is only accepted when both URLs are set; it sends
 * them to OCR and opens IDcardOcrActivity for request 99, whose result 101 is passed back to this
 * screen's caller.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.IDCardOCRRsp;
import cn.peldedor.bianlixing.bean.UploadBase64Rsp;
import cn.peldedor.bianlixing.camera.CameraActivity;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.PhotoPickDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.CommenUtils;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadIDCardActivity extends BaseActivity implements TypePwdDialog.TypePwdDialogListener {
    private ImageView ivBack;
    private RelativeLayout rlFront,rlBack;
    private TextView tvNext;
    private ImageView ivPicFront,ivPicBack;
    private List<LocalMedia> selectMedia;
    private LocalMedia media;
    private String frontUrl,backUrl;
    /**
     * clickId holds the view id of the last tapped upload area; type is -1 until a side is picked,
     * then 0 for front and 1 for back, and every preview and URL assignment is routed by it.
     */
    private int clickId,type;
    private String photoPath;
    private PhotoPickDialog photoPickDialog;
    private CertifateTipDialog commenTipDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_idcard;
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvNext:
                idcardOCR();
                break;
            // Both upload areas share one branch; the stored view id is what lets pictureSelect
            // tell the front from the back.
            case R.id.rlUploadFront:
            case R.id.rlUploadBack:
                clickId = v.getId();
                pictureSelect();
                break;
        }
    }

    /**
     * The dialog is built once and reused, and this activity is its listener, so the user's choice
     * arrives in getString.
     */
    private void showTipsDialog() {
        if (commenTipDialog == null) {
            commenTipDialog = new CertifateTipDialog(mContext);
            commenTipDialog.setRight("同意");
            commenTipDialog.setLeft("取消");
            commenTipDialog.setListener(this);
            commenTipDialog.setTips("实名认证需要上传您的身份证照片\n是否同意？");
        }
        commenTipDialog.show();
    }

    @Override
    protected void initData() {
        type = -1;
        clickId = -1;
        showTipsDialog();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        rlFront = findViewById(R.id.rlUploadFront);
        rlBack = findViewById(R.id.rlUploadBack);
        tvNext = findViewById(R.id.tvNext);
        ivPicFront = findViewById(R.id.ivPicFront);
        ivPicBack = findViewById(R.id.ivPicBack);
        ivBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rlFront.setOnClickListener(this);
        rlBack.setOnClickListener(this);
    }

    @Override
    protected void handleMsg(Message msg) {
        // Only what 0 is handled; it turns the selected media into a local file path, then
        // previews and uploads it like a camera result.
        switch (msg.what){
            case 0:
                // A cropped but uncompressed image uses the crop path. The second branch is
                // reached whenever the media is not compressed, and it prefers the available path
                // over the raw path; every compressed image takes the compress path.
                if (media.isCut() && !media.isCompressed()) {
                    photoPath = media.getCutPath();
                } else if (!media.isCompressed() && !(media.isCut() && media.isCompressed())){
                    photoPath = TextUtils.isEmpty(media.getAvailablePath()) ? media.getPath() : media.getAvailablePath();
                } else  {
                    photoPath = media.getCompressPath();
                }
                // An empty path or a content URI falls back to the real path, and a content URI
                // that is still left is resolved through CommenUtils, because new File(...) below
                // needs a filesystem path.
                if (TextUtils.isEmpty(photoPath) || photoPath.contains("content://")){
                    photoPath = media.getRealPath();
                }
                if (photoPath.contains("content://")){
                    photoPath = CommenUtils.getRealPathFromUri(mContext,Uri.parse(photoPath));
                }
                Glide.with(mContext).load(new File(photoPath)).into( type==0?ivPicFront:ivPicBack);
                uploadFile();
                break;
        }
    }

    private void pictureSelect() {
        // Maps the tapped area to a side before the camera opens, so the result for request 98
        // knows which preview and which URL field to fill.
        type = clickId == R.id.rlUploadFront?0:1;
        String [] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE

        };
        // The camera opens only when all three permissions are granted; otherwise a permission tip
        // is shown and nothing is launched.
        if(PermissionChecker.checkSelfPermission(mContext, permissions)) {
            Intent intent = new Intent(mContext, CameraActivity.class);
            startActivityForResult(intent,98);
        }else {
            showPermissionTip(permissions);
        }
    }

    private void uploadFile() {
        // Clears the URL for this side before uploading, so a failed or rejected upload leaves it
        // empty and idcardOCR will refuse to continue.
        if (type==0){
            frontUrl = "";
        }else {
            backUrl = "";
        }
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setFileName(".png");
        bizPara.setPath("");
        // The whole image file goes in the request body as base64; the file name is fixed to
        // ".png" and the path is empty.
        bizPara.setBase64(CommenUtils.imageToBase64(photoPath));
        blxReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().uploadBase64(blxReq).enqueue(new Callback<BaseRsp<UploadBase64Rsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<UploadBase64Rsp>> call, Response<BaseRsp<UploadBase64Rsp>> response) {
                if (response.isSuccessful()){
                    BaseRsp<UploadBase64Rsp> rsp = response.body();
                    // Only code "2000" with a non-null data object counts as success. type is read
                    // when the reply arrives, not when the upload started, so the URL goes to
                    // whichever side is selected at that moment.
                    if (rsp!=null && "2000".equals(rsp.code) && rsp.data!=null){
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "上传成功" : rsp.msg, WaitDialog.TYPE.SUCCESS);
                        if (type==0){
                            frontUrl = rsp.data.getUrl();
                        }else {
                            backUrl =  rsp.data.getUrl();
                        }
                    }else {
                        // "9000" shows an expired-session error and opens LoginActivity once that
                        // tip is dismissed; this screen stays in the back stack.
                        if (rsp!=null && "9000".equals(rsp.code)){
                            TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else {
                            // With no body, the error tip shows an empty message; "2000" without data
                            // shows "上传失败".
                            TipDialog.show(rsp==null?"":"2000".equals(rsp.code)?"上传失败":rsp.msg, WaitDialog.TYPE.ERROR);
                        }
                    }
                }else {
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UploadBase64Rsp>> call, Throwable t) {
                TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void idcardOCR() {
        //得先上传图片 拿到正反面链接
        if (TextUtils.isEmpty(frontUrl)){
            TipDialog.show("请上传人像面图片",WaitDialog.TYPE.WARNING);
            return;
        }
        if (TextUtils.isEmpty(backUrl)){
            TipDialog.show("请上传国徽面图片",WaitDialog.TYPE.WARNING);
            return;
        }
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        // OCR works from the two uploaded image URLs, not from local files.
        bizPara.setImageUrlFront(frontUrl);
        bizPara.setImageUrlBack(backUrl);
        blxReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().idCardBaiduOCR(blxReq).enqueue(new Callback<BaseRsp<IDCardOCRRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<IDCardOCRRsp>> call, Response<BaseRsp<IDCardOCRRsp>> response) {
                if (response.isSuccessful()){
                    BaseRsp<IDCardOCRRsp> rsp = response.body();
                    // Success needs code "2000" and a non-null data; a "2000" reply without data
                    // still ends in the recognition-failed tip.
                    if (rsp!=null && "2000".equals(rsp.code)){
                        IDCardOCRRsp data = rsp.data;
                        if (data!=null){
                            TipDialog.show(TextUtils.isEmpty(rsp.msg)?"识别成功":rsp.msg, WaitDialog.TYPE.SUCCESS);
                            Intent intent = new Intent(mContext,IDcardOcrActivity.class);
                            // The OCR result and both URLs go to the next screen under the keys
                            // "data", "frontUrl" and "backUrl".
                            intent.putExtra("data",data);
                            intent.putExtra("frontUrl",frontUrl);
                            intent.putExtra("backUrl",backUrl);
                            startActivityForResult(intent,99);
                        }else {
                            TipDialog.show("识别失败，请重新上传", WaitDialog.TYPE.ERROR);
                        }
                    }else {
                        // For a non-"2000" code the server message is shown when present; with no
                        // body or an empty message the fixed failure text is used.
                        TipDialog.show(rsp==null||TextUtils.isEmpty(rsp.msg)?"识别失败，请重新上传":rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                }else {
                    TipDialog.show("识别失败，请重新上传", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<IDCardOCRRsp>> call, Throwable t) {
                TipDialog.show("识别失败，请重新上传", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 101 from the OCR screen is forwarded unchanged to this screen's caller and
        // the screen closes; any other result keeps the user here to retake photos.
        if (requestCode == 99){
            if (resultCode == 101){
                setResult(resultCode);
                finish();
                return;
            }
        }
       else if (requestCode == 98 && resultCode == 101) {
            WaitDialog.show(R.string.waiting);
            photoPath = data.getStringExtra("image_path");
            Glide.with(mContext).load(new File(photoPath)).into( type==0?ivPicFront:ivPicBack);
            uploadFile();
        }
    }

    @Override
    public void getString(String choice) {
        if ("b".equals(choice)){
            finish();
        }
    }
}
