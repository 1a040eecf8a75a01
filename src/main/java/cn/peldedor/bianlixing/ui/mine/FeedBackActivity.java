/*
 * Runs a feedback screen where the user picks a question type loaded from the server, types a
 * description and attaches photos from the camera or the gallery. `selected` holds the chosen
 * media, and `imgs` mirrors it one-to-one for the picture grid, with the shared `addBean` tile
 * appended after the photos while there are fewer than four. Each picker callback rebuilds `imgs`
 * from `selected`, and the delete handler removes from both lists at the same index. Submitting
 * validates the type and the text, shows a wait dialog, then either saves the work order directly
 * or first uploads the images and saves with the returned URLs.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.mineadapter.FeedBackQuestionAdapter;
import cn.peldedor.bianlixing.adapter.mineadapter.FeedbackImgAdapter;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.PagePara;
import cn.peldedor.bianlixing.bean.SymBean;
import cn.peldedor.bianlixing.bean.TestBean;
import cn.peldedor.bianlixing.bean.UploadBase64Rsp;
import cn.peldedor.bianlixing.bean.UscWorkOrder;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.view.PhotoPickDialog;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.GlideEngine;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the dialog's callback interface so PhotoPickDialog can hand control back through
 * byCamera or byAlbum.
 */
public class FeedBackActivity extends BaseActivity implements PhotoPickDialog.IGetPhotoWay {

    private ImageView ivBack;
    private TextView tvTitle, tvSave;
    private RecyclerView rvQuestionType, rvImg;
    private FeedBackQuestionAdapter feedBackQuestionAdapter;
    private FeedbackImgAdapter imgAdapter;
    /**
     * Backing list for the picture grid: entry i wraps selected.get(i), optionally followed by
     * addBean; after a picker result it is the same list object the adapter holds.
     */
    private List<TestBean> imgs;
    /**
     * Single placeholder tile flagged isAdd; the contains checks match this exact instance, so it
     * must never be replaced by a new TestBean.
     */
    private TestBean addBean;
    private PhotoPickDialog photoPickDialog;
    private EditText editText;

    /**
     * Source of truth for attachments: passed back to the gallery as its pre-selection and read by
     * uploadImg to build the upload.
     */
    private List<LocalMedia> selected;//添加图片

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSave:
                upload();
                break;
            case R.id.ivFootAdd:
                // The dialog is created lazily on first use and then reused; the callback is set
                // again on every show.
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

        //获取反馈问题类型
        getSymList();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rvQuestionType = (RecyclerView) findViewById(R.id.rvQuestionType);
        rvImg = (RecyclerView) findViewById(R.id.rvImg);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);

        rvQuestionType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Four columns, which lines up with the grid holding at most four tiles.
        rvImg.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));

        editText = findViewById(R.id.etContent);

        //反馈问题
        feedBackQuestionAdapter = new FeedBackQuestionAdapter(R.layout.item_feedback_question);
        // The adapter keeps the chosen index itself; upload treats -1 as nothing chosen yet.
        feedBackQuestionAdapter.setOnItemClickListener((adapter, view, position) ->
                feedBackQuestionAdapter.setSelectPos(position));
        rvQuestionType.setAdapter(feedBackQuestionAdapter);

        //反馈图片
        addBean = new TestBean();
        addBean.isAdd = true;

        selected = new ArrayList<>();
        imgs = new ArrayList<>();
        imgs.add(addBean);

        imgAdapter = new FeedbackImgAdapter(imgs);
        // Only these registered child ids reach the child-click listener below.
        imgAdapter.addChildClickViewIds(R.id.ivDelete, R.id.ivFootAdd);

        imgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                //移除元素
                if (position < selected.size()){
                    imgs.remove(position);
                    selected.remove(position);

                    if (imgs.size() < 4 && !imgs.contains(addBean)) {
                        imgs.add(addBean);
                    }
                    imgAdapter.notifyDataSetChanged();
                }

            } else if (view.getId() == R.id.ivFootAdd) {
                if (photoPickDialog == null) {
                    photoPickDialog = new PhotoPickDialog(mContext);
                }
                photoPickDialog.setiGetPhotoWay(FeedBackActivity.this);
                photoPickDialog.show();

            }
        });

        rvImg.setAdapter(imgAdapter);

        // The title is optional and comes from the launching intent's "title" extra.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            tvTitle.setText(intent.getStringExtra("title"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void handleMsg(Message msg) {
        // Message 1 shows a success tip and closes the screen only once the tip is dismissed.
        if (msg.what == 1) {
            TipDialog.show("反馈成功", WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                @Override
                public void onDismiss(WaitDialog waitDialog) {
                    super.onDismiss(waitDialog);
                    finish();
                }
            });

        }
    }

    @Override
    public void byCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        //拼接完善上一次选中图片
                        selected.add(result.get(0));
                        imgs = new ArrayList<>();

                        for (int i = 0; i < selected.size(); i ++){
                            LocalMedia media = selected.get(i);
                            TestBean testBean = new TestBean();
                            testBean.localMedia = media;
                            imgs.add(testBean);
                        }
                        //数量不超过4个
                        if (imgs.size() < 4 && !imgs.contains(addBean)) {
                            imgs.add(addBean);
                        }
                        imgAdapter.setNewInstance(imgs);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // Dismisses the choice dialog right after the camera is launched, without waiting for the
        // result.
        if (this.photoPickDialog != null && this.photoPickDialog.isShowing()) {
            this.photoPickDialog.dismiss();
        }
    }

    @Override
    public void byAlbum() {
        Log.d("sssssssssssssss", "sssssssssssssssssssss");
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())//使用GLIDE加载图片
                .setSelectedData(selected)
                .setMaxSelectNum(4)
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        //全部覆盖
                        selected = result;

                        imgs = new ArrayList<>();

                        for (int i = 0; i < selected.size(); i ++){
                            LocalMedia media = selected.get(i);
                            TestBean testBean = new TestBean();
                            testBean.localMedia = media;
                            imgs.add(testBean);
                        }
                        //数量不超过4个
                        if (imgs.size() < 4 && !imgs.contains(addBean)) {
                            imgs.add(addBean);
                        }
                        imgAdapter.setNewInstance(imgs);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        if (this.photoPickDialog != null && this.photoPickDialog.isShowing()) {
            this.photoPickDialog.dismiss();
        }
    }


    /**
     * 反馈问题分类
     */
    private void getSymList() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setSym("YYPT_WTLX");
        PagePara pagePara = new PagePara();

        req.setBizPara(bizPara);
        req.setPagePara(pagePara);

        RetrofitManager.getInstance().getService().synList(req).enqueue(new Callback<BaseRsp<SymBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<SymBean>> call, Response<BaseRsp<SymBean>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<SymBean> rsp = response.body();
                    if (rsp.code.equals("2000")) {
                        feedBackQuestionAdapter.setNewInstance(rsp.data.getDicts());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<SymBean>> call, Throwable t) {

            }
        });

    }

    /**
     * 上传图片
     */
    private void uploadImg(){

        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < selected.size(); i ++) {
            LocalMedia media = selected.get(i);
            String path = "";
            // Chooses the file to read: the crop path when cropped but not compressed, the
            // compress path when compressed, otherwise the original path.
            if (media.isCut() && !media.isCompressed()) {
                //经过裁剪的图片
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                //经过压缩的图片
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            // An empty path or a content URI is replaced with the media's real path, and any
            // content URI still left is resolved to a file path through CommenUtils before
            // encoding.
            if (TextUtils.isEmpty(path) || path.contains("content://")) {
                path = media.getRealPath();
            }
            if (path.contains("content://")){
                path = CommenUtils.getRealPathFromUri(mContext, Uri.parse(path));
            }

            sb.append(CommenUtils.imageToBase64(path));
            // No separator is added after the last item. Example: three images give "a,b,c".
            if(i == selected.size()-1) {
                break;
            } else {
                sb.append(",");
            }

        }

        bizPara.setFileName(".png");
        bizPara.setPath("");
        bizPara.setBase64s(sb.toString());

        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().uploadBase64s(req).enqueue(new Callback<BaseRsp<UploadBase64Rsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<UploadBase64Rsp>> call, Response<BaseRsp<UploadBase64Rsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UploadBase64Rsp> baseRsp = response.body();
                    // Only code "2000" with a non-null data body continues to save; other outcomes
                    // show an error tip instead.
                    if (baseRsp != null && "2000".equals(baseRsp.code)) {
                        UploadBase64Rsp rsp = baseRsp.data;
                        if (rsp != null) {
                            //上传信息
                            save(rsp);
                        }
                    } else {
                        // 登录失效
                        if (baseRsp != null && "9000".equals(baseRsp.code)) {
                            TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR)
                                    .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                        @Override
                                        public void onDismiss(WaitDialog waitDialog) {
                                            super.onDismiss(waitDialog);
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            return;
                        }
                        // For any other code the server's msg is shown, or an empty tip if the
                        // body was null.
                        TipDialog.show(baseRsp != null ? baseRsp.msg : "", WaitDialog.TYPE.ERROR);

                    }
                } else {
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UploadBase64Rsp>> call, Throwable t) {
                TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
            }
        });


    }

    /**
     * 保存信息
     */
    private void save(UploadBase64Rsp rsp){
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        UscWorkOrder uscWorkOrder = new UscWorkOrder();
        if (rsp != null){
            StringBuilder sb = new StringBuilder();
            List<String> urls = rsp.getUrls();
            int size = urls.size();
            // Joins the uploaded URLs with commas in server order, with none after the last one.
            for (int i = 0; i < size; i++){
                if(i == size - 1) {
                    sb.append(urls.get(i));
                } else {
                    sb.append(urls.get(i));
                    sb.append(",");
                }
            }
            uscWorkOrder.setPictureUrl(sb.toString());
        }

        // Fixed work source "01" plus the untrimmed description text, the chosen type's dictionary
        // value and the stored user uuid, defaulting to "" when it is absent.
        uscWorkOrder.setWorkSource("01");
        uscWorkOrder.setQuestionDesc(editText.getText().toString());
        // Relies on upload having rejected a selection index of -1 before save runs.
        uscWorkOrder.setQuestionType(feedBackQuestionAdapter.getItem(feedBackQuestionAdapter.getSelectPos()).getValue());
        uscWorkOrder.setUserUuid(SharedPreferencesUtil.getString(this, "uuid", ""));
        bizPara.setUscWorkOrder(uscWorkOrder);

        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().workOrderSave(req)
                .enqueue(new Callback<BaseRsp<String>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<String> rsp = response.body();
                            if (rsp != null && "2000".equals(rsp.code)) {
                                // On success the screen finishes at once, unlike handleMsg, which
                                // waits for the tip to be dismissed.
                                TipDialog.show("反馈成功", WaitDialog.TYPE.SUCCESS);
                                finish();

                            } else {
                                TipDialog.show(rsp != null && !TextUtils.isEmpty(rsp.msg) ? rsp.msg : "反馈失败", WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("反馈失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                        TipDialog.show("反馈失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * 提交
     *
     */
    private void upload() {
        if (feedBackQuestionAdapter.getSelectPos() == -1) {
            TipDialog.show("请选择问题类型");
            return;
        }
        String content = editText.getText().toString().trim();
        if (content.length() == 0){
            TipDialog.show("请输入问题和意见");
            return;
        }
        WaitDialog.show(R.string.waiting);
        //先保存图片，生成URL，然后保存反馈信息
        if (selected.size() == 0) {
            //直接保存信息
            save(null);
        } else {
            // With images, save runs only from the upload's success callback, so the work order
            // carries the URLs.
            uploadImg();
        }
    }
}
