/*
 * Lets the user replace their avatar with a photo from the camera or the gallery, then shows it
 * and sends it to the server. Tapping tvPickPic opens PhotoPickDialog, which calls back into
 * byCamera or byAlbum. The picker result is stored in avatarMedia and message 0 is posted to
 * mHandler. handleMsg then finds a local file path, decodes and shows the bitmap, and calls
 * uploadFile. A good upload stores avatarUrl and chains into modifyAvatar, which links that URL to
 * the stored user uuid. isSuccess and avatarUrl are shared with back navigation, which returns 101
 * with the URL or 100 without data.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.NewMo;
import cn.peldedor.bianlixing.bean.UploadBase64Rsp;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.view.PhotoPickDialog;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.GlideEngine;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetAvatarActivity extends BaseActivity implements PhotoPickDialog.IGetPhotoWay {

    /**
     * Reset to false each time a picked image is processed and set to true only when the success
     * dialog from modifyAvatar is dismissed; the back paths use it to choose the result code.
     */
    boolean isSuccess;
    private ImageView ivBack;
    private TextView tvPickPic;
    private PhotoPickDialog photoPickDialog;
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private Uri mCameraUri;
    private String mCameraImagePath;
    private boolean flag = false;
    private ImageView ivAvatar;
    /**
     * Holds the most recently decoded image shown in ivAvatar so that onDestroy can recycle it.
     */
    private Bitmap avatarBmp;
    private View view;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_avatar;
    }

    @Override
    protected void initView() {
        // The statusbar view is tinted white with dark icons so the status area matches the page
        // background.
        view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);//返回
        tvPickPic = findViewById(R.id.tvPickPic);
        tvPickPic.setOnClickListener(this);//获取图片
        ivAvatar = findViewById(R.id.ivAvatar);
        // The "data" extra carries the current avatar URL. If it is missing or empty, nothing is
        // loaded; otherwise the placeholder shows while loading and also on error.
        String url = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.ic_default_color)
                    .error(R.drawable.ic_default_color)
                    .into(ivAvatar);
        }
    }

    @Override
    protected void singleClick(View v) {
        // The back arrow returns the same result as onBackPressed: 101 with avatarUrl in "data"
        // after a successful update, otherwise 100 with no intent.
        switch (v.getId()) {
            case R.id.ivBack://返回
                if (isSuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("data", avatarUrl);
                    setResult(101, intent);
                } else {
                    setResult(100);
                }
                finish();
                break;
            case R.id.tvPickPic://选择图片
                // The dialog is built once and reused, and the callback target is set again before
                // every show.
                if (photoPickDialog == null) {
                    photoPickDialog = new PhotoPickDialog(mContext);
                }
                photoPickDialog.setiGetPhotoWay(this);
                photoPickDialog.show();
                break;
        }
    }


    @Override
    protected void initData() {
        isSuccess = false;
        selectMedia = new ArrayList<>();
    }

    @Override
    public void byCamera() {
        // Opens the camera for a single image. The launch is asynchronous, so the picker dialog
        // below is dismissed at once without waiting for onResult.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        selectMedia = result;
                        // Only the first returned item is used, and the list is assumed to be
                        // non-empty. Processing runs later through handler message 0.
                        avatarMedia = selectMedia.get(0);
                        WaitDialog.show("");
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }


    @Override
    public void byAlbum() {
        // Gallery in single-selection mode without a camera tile, using Glide to load thumbnails.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        selectMedia = result;
                        avatarMedia = selectMedia.get(0);
                        WaitDialog.show("");
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    private List<LocalMedia> selectMedia;
    private LocalMedia avatarMedia;
    /**
     * The local file path chosen in handleMsg. uploadFile reads it again to build the base64
     * payload.
     */
    private String avatarPath;
    /**
     * The URL returned by the upload. modifyAvatar sends it, and the back paths return it to the
     * caller.
     */
    private String avatarUrl;

    @Override
    public void onBackPressed() {
        // Mirrors the ivBack branch so that the system back key and the arrow give the caller the
        // same result.
        if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("data", avatarUrl);
            setResult(101, intent);
        } else {
            setResult(100);
        }
        finish();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case 0:
                isSuccess = false;
                WaitDialog.show(R.string.waiting);
                // Path priority: a cropped but uncompressed image uses the crop path, any
                // compressed image uses the compress path, and otherwise the available path is
                // used, falling back to getPath when that is empty.
                if (avatarMedia.isCut() && !avatarMedia.isCompressed()) {
                    avatarPath = avatarMedia.getCutPath();
                } else if (avatarMedia.isCompressed() || (avatarMedia.isCut() && avatarMedia.isCompressed())) {
                    avatarPath = avatarMedia.getCompressPath();
                } else {
                    avatarPath = TextUtils.isEmpty(avatarMedia.getAvailablePath()) ? avatarMedia.getPath() : avatarMedia.getAvailablePath();
                }
                // Empty paths and content URIs cannot be decoded as files, so the real path is
                // tried first. A content URI that remains is then resolved through CommenUtils.
                if (TextUtils.isEmpty(avatarPath) || avatarPath.contains("content://")) {
                    avatarPath = avatarMedia.getRealPath();
                }
                if (avatarPath != null && avatarPath.contains("content://")) {
                    avatarPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(avatarPath));
                }
                // decodeFile returns null when the file cannot be decoded, and that case is
                // handled right below.
                avatarBmp = BitmapFactory.decodeFile(avatarPath);
                // A file that cannot be decoded is neither shown nor uploaded.
                if (avatarBmp == null) {
                    TipDialog.show("图片读取失败", WaitDialog.TYPE.ERROR);
                    break;
                }
                //避免拉伸Bitmap 解决方法
                int width_iv = ivAvatar.getMeasuredWidth();
                // Keeps the bitmap's aspect ratio at the view's measured width. For example, an
                // 800x600 image in a 1080-pixel-wide view gives 600/800*1080 = 810 pixels of
                // height, and the int cast truncates any fraction.
                int height_iv = (int) (((double) avatarBmp.getHeight() / (double) avatarBmp.getWidth()) * width_iv);
                // New RelativeLayout params replace the old ones, centring the resized view
                // horizontally.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width_iv, height_iv);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ivAvatar.setLayoutParams(params);
                ivAvatar.requestLayout();
                ivAvatar.setImageBitmap(avatarBmp);

                // The upload starts only after a successful decode, so an unreadable file never
                // reaches the server.
                uploadFile();
                break;
        }
    }

    private void uploadFile() {
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        // Only an extension is sent as the file name and the server path is empty. The payload is
        // the base64 of the file at avatarPath.
        para.setFileName(".png");
        para.setPath("");
        para.setBase64(CommenUtils.imageToBase64(avatarPath));
        req.setBizPara(para);
        // The call is asynchronous, and the callbacks run on the main thread, where Retrofit on
        // Android delivers them, so they can show dialogs directly.
        RetrofitManager.getInstance().getService().uploadBase64(req).enqueue(new Callback<BaseRsp<UploadBase64Rsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<UploadBase64Rsp>> call, Response<BaseRsp<UploadBase64Rsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UploadBase64Rsp> rsp = response.body();
                    // Code "2000" with data means success and "9000" means an expired session. Any
                    // other reply shows the server message, "上传失败" for "2000" without data, or an
                    // empty message when the body is null.
                    if (rsp != null && "2000".equals(rsp.code) && rsp.data != null) {
                        avatarUrl = rsp.data.getUrl();
                        // modifyAvatar reads avatarUrl, so the URL must be stored before this
                        // call.
                        modifyAvatar();
                    } else if (rsp != null && "9000".equals(rsp.code)) {
                        // After an expired-session notice is dismissed, LoginActivity is opened on
                        // top, and this screen is not finished.
                        TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        TipDialog.show(rsp == null ? "" : "2000".equals(rsp.code) ? "上传失败" : rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    // The HTTP status was not 2xx.
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UploadBase64Rsp>> call, Throwable t) {
                // Covers network errors and responses that could not be converted.
                TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Links the uploaded URL to the user, taking the uuid from shared preferences with "" as the
     * default when none is stored.
     */
    private void modifyAvatar() {
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        NewMo newMo = new NewMo();
        newMo.setImgUrl(avatarUrl);
        para.setNewMo(newMo);
        para.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().updateAvatar(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null && "2000".equals(rsp.code)) {
                        // A server message of "SUCCESS" is replaced by localized text, and any
                        // other message on code "2000" is shown unchanged.
                        TipDialog.show("SUCCESS".equals(rsp.msg)? "上传成功" : rsp.msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                // The work runs when the dialog is dismissed, so the user sees the
                                // confirmation first. Observers of "uploadAvatar" are told to
                                // refresh, both profile screens are closed, and then this one
                                // finishes.
                                isSuccess = true;
                                LiveDataBus.get().with("uploadAvatar").postValue(true);
                                BlxApplication.getInstance().getLifecycleCallbacks().finishTarget(EditUserInfoActivity.class);
                                BlxApplication.getInstance().getLifecycleCallbacks().finishTarget(UserInfoActivity.class);
                                finish();
                            }
                        });
                    } else if (rsp != null && "9000".equals(rsp.code)) {
                        TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Any other code shows the server message, or an empty message when the
                        // body is null.
                        TipDialog.show(rsp == null ? "" : rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last decoded bitmap is referenced here; it is recycled after super.onDestroy.
        if (avatarBmp != null && !avatarBmp.isRecycled()) {
            avatarBmp.recycle();
        }
    }
}
