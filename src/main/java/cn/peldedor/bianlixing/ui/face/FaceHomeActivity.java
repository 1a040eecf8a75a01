/*
 * Captures a single face photo and keeps it as text in preferences. initData opens the camera
 * straight away and tvStart opens it again. CameraActivity.capture writes to face.jpg in the
 * private files directory. onActivityResult decodes that file downsampled, or falls back to the
 * returned thumbnail, recompresses it as JPEG at quality 80 and saves the Base64 text. It then
 * deletes the file and finishes with 101. A cancelled capture or a failed decode leaves the screen
 * open for another try.
 */
package cn.peldedor.bianlixing.ui.face;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.camera.CameraActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.permissions.PermissionChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Face capture, started for result 99. The photo is taken by the system camera, stored as
 * Base64 JPEG under Constants.KEY_BAIDU_FACE, and the screen returns 101 with an empty Intent.
 * Back returns without a result.
 */
public class FaceHomeActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; results that arrive with other codes are ignored.
     */
    private static final int REQUEST_CAMERA = 1;
    //上传的人脸图片最长边
    private static final int MAX_SIDE = 800;

    private ImageView ivBack;
    private TextView tvStart;

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvStart:
                takePicture();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_home;
    }

    @Override
    protected void initView() {
        View statusView = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusView)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvStart = findViewById(R.id.tvStart);
        tvStart.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        takePicture();
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Fixed path, so each capture overwrites the previous photo. A new File object each call is
     * harmless because only the path matters.
     */
    private File faceFile() {
        return new File(getFilesDir(), "face.jpg");
    }

    /**
     * Opens the system camera writing to faceFile(); without the camera permission the
     * permission tip is shown and the user starts again with tvStart.
     */
    private void takePicture() {
        String[] permissions = {Manifest.permission.CAMERA};
        // Checked on every attempt, including the automatic one from initData. Nothing is
        // requested here; only the tip is shown.
        if (!PermissionChecker.checkSelfPermission(mContext, permissions)) {
            showPermissionTip(permissions);
            return;
        }
        CameraActivity.capture(this, faceFile(), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera result returns silently and leaves the screen as it was.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            return;
        }
        // The camera writes the output file; a camera that ignores it returns a thumbnail.
        Bitmap bitmap = null;
        File file = faceFile();
        // File.length() is 0 for both a missing file and an empty one, so decoding is skipped and
        // the thumbnail extra is tried instead.
        if (file.length() > 0) {
            bitmap = decodeScaled(file.getAbsolutePath());
        }
        if (bitmap == null && data != null && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            ToastUtils.show("拍照失败，请重试");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 applies to whichever bitmap was obtained. NO_WRAP keeps the Base64 text on
        // one line, so the stored string contains no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        String face = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        SharedPreferencesUtil.putString(BlxApplication.applicationContext, Constants.KEY_BAIDU_FACE, face);
        // The photo now exists only as the Base64 text in preferences, so the file on disk is
        // removed.
        file.delete();
        // The returned Intent carries no extras; the caller finds the face under
        // Constants.KEY_BAIDU_FACE.
        setResult(101, new Intent());
        finish();
    }

    /**
     * Decodes the photo halved until its longer side is below 2 * MAX_SIDE.
     */
    private Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for a 4000x3000 photo, 4000/2=2000 and 4000/4=1000 are both at least 800, but
        // 4000/8=500 is not, so the sample is 4 and the result is about 1000x750. A longer side of
        // 1599 keeps sample 1. If the bounds pass fails, the dimensions are -1, the loop ends at
        // once and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The decoder applies inSampleSize in powers of two, which is why sample only doubles.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
