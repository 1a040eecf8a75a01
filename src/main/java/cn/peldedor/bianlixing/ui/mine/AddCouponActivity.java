/*
 * Lets the user enter a coupon's name, number, remarks and front and back photos, then saves it
 * through the couponSave service. When started with type "02", the form is prefilled from the
 * CouponItem in the "data" extra, and that item's id, uuid and creation time are sent back with
 * the save. Photos come from PhotoPickDialog, which calls byCamera or byAlbum; the picker callback
 * stores the media and posts message 0, so handleMsg resolves a file path, shows the bitmap and
 * calls uploadFile. The upload puts the returned URL into frontUrl or backUrl, which
 * commitCardInfo later sends. The clickId field ties these steps to one image slot, and the
 * activity returns result 100 on back and 101 after a successful save.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CouponItem;
import cn.peldedor.bianlixing.bean.UploadBase64Rsp;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.view.NewTextWatcher;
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
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PhotoPickDialog.IGetPhotoWay so that the dialog's camera and album choices arrive in
 * byCamera and byAlbum.
 */
public class AddCouponActivity extends BaseActivity implements PhotoPickDialog.IGetPhotoWay {
    private ImageView ivBack, ivCardNameClear, ivCardNumClear, ivRemarkClear,
            ivFrontImg, ivFrontImgDel, ivBackImg, ivBackImgDel;
    private EditText etCardName, etCardNum, etRemark;
    private TextView tvCommit;
    private PhotoPickDialog photoPickDialog;
    /**
     * View id of the image slot (ivFrontImg or ivBackImg) that opened the picker. It is set in
     * getPhoto and read by the picker callbacks, handleMsg and the upload response; any value
     * other than the front id is treated as the back slot.
     */
    private int clickId;
    /**
     * Latest picker result; only its first element is used.
     */
    private List<LocalMedia> selectMedia;
    private LocalMedia frontMedia;
    private LocalMedia backMedia;
    /**
     * Overwritten on every pick and read by uploadFile to build the Base64 payload.
     */
    private String mediaPath;//选中图片的本地路径
    /**
     * Locally decoded previews, kept so that deleteImg can recycle them.
     */
    private Bitmap frontBitmap, backBitmap;
    /**
     * Server URLs of the two pictures, taken from the prefilled data or an upload response; empty
     * means no picture. A non-empty value makes a tap on the image open a preview instead of the
     * picker.
     */
    private String frontUrl, backUrl;
    /**
     * Read from the "type" intent extra; data is loaded and read only when type equals "02".
     */
    private String type;
    private CouponItem data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_coupon;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // Uses the same result code as onBackPressed, so the caller sees 100 for both ways
                // of leaving without saving.
                setResult(100);
                finish();
                break;
            case R.id.ivCardNameClear:
                etCardName.getText().clear();
                break;
            case R.id.ivCardNumClear:
                etCardNum.getText().clear();
                break;
            case R.id.ivRemarkClear:
                etRemark.getText().clear();
                break;
            case R.id.ivFrontImg:
            case R.id.ivBackImg:
                getPhoto(view.getId());
                break;
            case R.id.ivFrontImgDel:
            case R.id.ivBackImgDel:
                deleteImg(view.getId());
                break;
            case R.id.tvCommit:
                commitCardInfo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key mirrors the back icon and reports 100 instead of the default cancel result.
        setResult(100);
        finish();
    }

    /**
     * Only name and number are required; each check shows a tip and stops at the first empty
     * field. The coupon is wrapped as CouponItem inside BizPara inside BlxReq and posted
     * asynchronously. Empty remarks and picture URLs are sent as "".
     */
    private void commitCardInfo() {
        if (TextUtils.isEmpty(etCardName.getText().toString())) {
            TipDialog.show("请填写卡券名称");
            return;
        }
        if (TextUtils.isEmpty(etCardNum.getText().toString())) {
            TipDialog.show("请填写卡券编号");
            return;
        }
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        CouponItem couponItem = new CouponItem();
        // For type "02" the existing record's creation time, uuid and id are carried over; any
        // other type sends them empty.
        couponItem.setGmtCreate("02".equals(type) ? data.getGmtCreate() : "");
        couponItem.setUuid("02".equals(type) ? data.getUuid() : "");
        couponItem.setId("02".equals(type) ? data.getId() : "");
        couponItem.setCouponName(etCardName.getText().toString());
        couponItem.setCouponNumber(etCardNum.getText().toString());
        couponItem.setCouponRemarks(TextUtils.isEmpty(etRemark.getText().toString()) ? "" : etRemark.getText().toString());
        // Only server URLs from uploads or prefill are sent, never local paths or bitmaps.
        couponItem.setJustPicture(TextUtils.isEmpty(frontUrl) ? "" : frontUrl);
        couponItem.setBackPicture(TextUtils.isEmpty(backUrl) ? "" : backUrl);
        // The owner comes from the "uuid" shared preference, with "" when it is not stored.
        couponItem.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));

        bizPara.setUscUserCoupon(couponItem);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().couponSave(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    if (baseRsp != null) {
                        // Code "2000" counts as success; a "SUCCESS" message is replaced by local
                        // text. The activity sets 101 and finishes only when the tip is dismissed,
                        // so it stays open until then.
                        if ("2000".equals(baseRsp.code)) {
                            TipDialog.show("SUCCESS".equals(baseRsp.msg) ? "保存成功" : baseRsp.msg, WaitDialog.TYPE.SUCCESS)
                                    .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                        @Override
                                        public void onDismiss(WaitDialog dialog) {
                                            super.onDismiss(dialog);
                                            setResult(101);
                                            finish();
                                        }
                                    });
                        } else if ("9000".equals(baseRsp.code)) {
                            // Code "9000" shows an expired-identity tip and opens LoginActivity on
                            // dismiss; this activity is not finished.
                            TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR)
                                    .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                        @Override
                                        public void onDismiss(WaitDialog dialog) {
                                            super.onDismiss(dialog);
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            // Any other code shows the server's message as an error.
                            TipDialog.show(baseRsp.msg, WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        // A null body and a non-2xx status both show the same save-failure text,
                        // as does a network failure below.
                        TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        // The "data" extra is deserialized only for type "02".
        type = getIntent().getStringExtra("type");
        if ("02".equals(type)) {
            data = (CouponItem) getIntent().getSerializableExtra("data");
        }
        ivBack = findViewById(R.id.ivBack);
        etCardName = findViewById(R.id.etCardName);
        etCardNum = findViewById(R.id.etCardNum);
        etRemark = findViewById(R.id.etRemark);

        ivCardNameClear = findViewById(R.id.ivCardNameClear);
        ivCardNumClear = findViewById(R.id.ivCardNumClear);
        ivRemarkClear = findViewById(R.id.ivRemarkClear);

        ivFrontImg = findViewById(R.id.ivFrontImg);
        ivFrontImgDel = findViewById(R.id.ivFrontImgDel);
        ivBackImg = findViewById(R.id.ivBackImg);
        ivBackImgDel = findViewById(R.id.ivBackImgDel);

        tvCommit = findViewById(R.id.tvCommit);

        ivCardNameClear.setOnClickListener(this);
        // Each watcher shows its clear icon only while the field has text. Because the watchers
        // are added before the prefill below, prefilled fields show their clear icon at once.
        etCardName.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ivCardNameClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        ivCardNumClear.setOnClickListener(this);
        etCardNum.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ivCardNumClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        ivRemarkClear.setOnClickListener(this);
        etRemark.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ivRemarkClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        ivBack.setOnClickListener(this);
        ivFrontImg.setOnClickListener(this);
        ivBackImg.setOnClickListener(this);
        ivFrontImgDel.setOnClickListener(this);
        ivBackImgDel.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // Non-empty text fields are copied into the inputs. Each non-empty picture URL is loaded
        // with Glide, using the slot's default background as the error image, and its delete icon
        // is shown.
        if ("02".equals(type)) {
            if (!TextUtils.isEmpty(data.getCouponName())) {
                etCardName.setText(data.getCouponName());
            }
            if (!TextUtils.isEmpty(data.getCouponNumber())) {
                etCardNum.setText(data.getCouponNumber());
            }
            if (!TextUtils.isEmpty(data.getCouponRemarks())) {
                etRemark.setText(data.getCouponRemarks());
            }
            // Copying the URLs means unchanged pictures are resent on save, and tapping them opens
            // a preview.
            frontUrl = data.getJustPicture();
            backUrl = data.getBackPicture();
            if (!TextUtils.isEmpty(frontUrl)) {
                Glide.with(mContext)
                        .load(frontUrl)
                        .placeholder(R.drawable.ic_default_color)
                        .error(R.mipmap.bg_orc_top)
                        .centerCrop()
                        .into(ivFrontImg);
                ivFrontImgDel.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(backUrl)) {
                Glide.with(mContext)
                        .load(backUrl)
                        .placeholder(R.drawable.ic_default_color)
                        .error(R.mipmap.bg_orc_bottom)
                        .centerCrop()
                        .into(ivBackImg);
                ivBackImgDel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void byCamera() {
        // Closes the chooser before opening the camera. The wait dialog shown here is dismissed in
        // onCancel.
        if (photoPickDialog != null && photoPickDialog.isShowing())
            photoPickDialog.dismiss();
        WaitDialog.show("");
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Stores the first item in the front or back slot chosen by clickId. It
                        // then posts message 0, so path resolution, decoding and upload run in
                        // handleMsg.
                        selectMedia = result;
                        if (clickId == ivFrontImg.getId()) {
                            frontMedia = selectMedia.get(0);
                        } else {
                            backMedia = selectMedia.get(0);
                        }
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onCancel() {
                        WaitDialog.dismiss();
                    }
                });
    }

    @Override
    public void byAlbum() {
        if (photoPickDialog != null && photoPickDialog.isShowing())
            photoPickDialog.dismiss();
        WaitDialog.show("");
        // Gallery picking in single-selection mode, with the camera tile hidden and Glide drawing
        // thumbnails; results are handled the same way as in byCamera.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        selectMedia = result;
                        if (clickId == ivFrontImg.getId()) {
                            frontMedia = selectMedia.get(0);
                        } else {
                            backMedia = selectMedia.get(0);
                        }
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onCancel() {
                        WaitDialog.dismiss();
                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        // Only message 0 is handled, and it works on the media of the slot recorded in clickId.
        if (msg.what == 0) {
            LocalMedia localMedia = null;
            if (clickId == ivFrontImg.getId()) {
                localMedia = frontMedia;
            } else {
                localMedia = backMedia;
            }
            // Cut but uncompressed media use the cut path. Other uncompressed media use the
            // available path, or the plain path if that is empty. Compressed media use the
            // compress path.
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                //裁剪后未压缩
                mediaPath = localMedia.getCutPath();
            } else if (!localMedia.isCompressed() && (!localMedia.isCut() || !localMedia.isCompressed())) {
                //没裁剪也没压缩
                mediaPath = TextUtils.isEmpty(localMedia.getAvailablePath()) ? localMedia.getPath() : localMedia
                        .getAvailablePath();
            } else {
                //压缩后
                mediaPath = localMedia.getCompressPath();
            }
            if (TextUtils.isEmpty(mediaPath) || mediaPath.contains("content://")) {
                mediaPath = localMedia.getRealPath();
            }
            if (mediaPath.contains("content://")) {
                mediaPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(mediaPath));
            }
            // The decoded bitmap is shown with CENTER_CROP and the delete icon appears before the
            // upload starts; uploadFile reads the same mediaPath.
            if (clickId == ivFrontImg.getId()) {
                ivFrontImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frontBitmap = BitmapFactory.decodeFile(mediaPath);
                ivFrontImg.setImageBitmap(frontBitmap);
                ivFrontImgDel.setVisibility(View.VISIBLE);
            } else {
                ivBackImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                backBitmap = BitmapFactory.decodeFile(mediaPath);
                ivBackImg.setImageBitmap(backBitmap);
                ivBackImgDel.setVisibility(View.VISIBLE);
            }
            uploadFile();
        }
    }

    /**
     * If the tapped slot already has a URL, opens ImagePreviewActivity with one ImageInfo, using
     * that URL as both thumbnail and large image, at index 0 with no transition. Otherwise it
     * shows the chooser, created once and reused. The parameter shadows the field, which is
     * updated only when the dialog is newly shown, so a tap while it is open does not retarget the
     * slot.
     */
    private void getPhoto(int clickId) {
        if (clickId == ivFrontImg.getId() && !TextUtils.isEmpty(frontUrl)) {
            //预览图片
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setThumbnailUrl(frontUrl);
            imageInfo.setBigImageUrl(frontUrl);
            List<ImageInfo> imageInfos = new ArrayList<>();
            imageInfos.add(imageInfo);
            Intent intent = new Intent(mContext, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            // The preview receives the list under "IMAGE_INFO" and the start index under
            // "CURRENT_ITEM".
            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfos);
            bundle.putInt("CURRENT_ITEM", 0);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(0, 0);
        } else if (clickId == ivBackImg.getId() && !TextUtils.isEmpty(backUrl)) {
            //预览图片
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setThumbnailUrl(backUrl);
            imageInfo.setBigImageUrl(backUrl);
            List<ImageInfo> imageInfos = new ArrayList<>();
            imageInfos.add(imageInfo);
            Intent intent = new Intent(mContext, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfos);
            bundle.putInt("CURRENT_ITEM", 0);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(0, 0);
        } else {
            // Otherwise the slot is empty and the chooser is opened.
            if (photoPickDialog == null) {
                photoPickDialog = new PhotoPickDialog(mContext);
                photoPickDialog.setiGetPhotoWay(this);
            }
            if (!photoPickDialog.isShowing()) {
                photoPickDialog.show();
                this.clickId = clickId;
            }
        }

    }

    /**
     * Any id other than the back delete icon clears the front slot. Clearing restores FIT_XY and
     * the default background, recycles the bitmap and empties the URL. The next tap then picks
     * instead of previewing, and save sends "". No request is made.
     */
    private void deleteImg(int clickId) {
        if (clickId == ivBackImgDel.getId()) {
            ivBackImg.setScaleType(ImageView.ScaleType.FIT_XY);
            if (backBitmap != null) {
                if (!backBitmap.isRecycled()) {
                    backBitmap.recycle();
                }
                backBitmap = null;
            }
            backUrl = "";
            ivBackImgDel.setVisibility(View.GONE);
            ivBackImg.setImageResource(R.mipmap.bg_orc_bottom);
        } else {
            ivFrontImg.setScaleType(ImageView.ScaleType.FIT_XY);
            if (frontBitmap != null) {
                if (!frontBitmap.isRecycled()) {
                    frontBitmap.recycle();
                }
                frontBitmap = null;
            }
            frontUrl = "";
            ivFrontImgDel.setVisibility(View.GONE);
            ivFrontImg.setImageResource(R.mipmap.bg_orc_top);
        }
    }

    /**
     * Sends the Base64 of mediaPath with file name ".png" and an empty path. On code "2000" the
     * first returned URL goes into the slot chosen by clickId; a missing or empty URL list keeps
     * the previous URL.
     */
    private void uploadFile() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setFileName(".png");
        bizPara.setPath("");
        bizPara.setBase64s(CommenUtils.imageToBase64(mediaPath));
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().uploadBase64s(req).enqueue(new Callback<BaseRsp<UploadBase64Rsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<UploadBase64Rsp>> call, Response<BaseRsp<UploadBase64Rsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UploadBase64Rsp> baseRsp = response.body();
                    if (baseRsp != null && "2000".equals(baseRsp.code)) {
                        // clickId is read when the response arrives, so the URL lands in the slot
                        // chosen most recently.
                        if (clickId == ivFrontImg.getId()) {
                            if (baseRsp.data != null && baseRsp.data.getUrls() != null && baseRsp.data.getUrls().size() > 0)
                                frontUrl = baseRsp.data.getUrls().get(0);
                        } else {
                            if (baseRsp.data != null && baseRsp.data.getUrls() != null && baseRsp.data.getUrls().size() > 0)
                                backUrl = baseRsp.data.getUrls().get(0);
                        }
                        TipDialog.show("SUCCESS".equals(baseRsp.msg) ? "上传成功" : baseRsp.msg, WaitDialog.TYPE.SUCCESS);
                    } else if (baseRsp != null && "9000".equals(baseRsp.code)) {
                        TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR)
                                .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        // A success status with a null body shows an error tip with empty text.
                        TipDialog.show(baseRsp == null ? "" : baseRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    // Non-2xx statuses and network failures show the same upload-failure text.
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UploadBase64Rsp>> call, Throwable t) {
                TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

}
