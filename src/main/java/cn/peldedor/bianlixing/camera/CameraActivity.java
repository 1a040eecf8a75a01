/*
 * Captures one ID-card photo with the system camera and returns its path. initData launches the
 * camera as soon as the screen starts, and tvTake launches it again after a cancel. Every launch
 * targets the same fixed file, idcard.jpg under files/camera, which capture deletes first.
 * onActivityResult checks that file's length, falls back to the returned thumbnail when the file
 * is empty, renames the shot to a timestamped name, and finishes with result code 101.
 */
package cn.peldedor.bianlixing.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ID-card photo for UploadIDCardActivity (request 98, which checks the permissions first). The
 * system camera writes the shot into the files dir; the screen returns 101 with the file's
 * absolute path under "image_path". Back returns without a result.
 */
public class CameraActivity extends BaseActivity {

    /**
     * The request code that onActivityResult matches; results arriving under any other code are
     * ignored.
     */
    private static final int REQUEST_CAMERA = 1;

    private ImageView ivBack;
    private TextView tvTake;

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvTake:
                takePicture();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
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
        tvTake = findViewById(R.id.tvTake);
        tvTake.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The camera opens immediately. A cancelled shot just returns to this screen, where tvTake
        // retries.
        takePicture();
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Always the same path, so each capture overwrites the last shot that was not renamed. The
     * mkdirs result is ignored because the directory may already exist.
     */
    private File shotFile() {
        File dir = new File(getFilesDir(), "camera");
        dir.mkdirs();
        return new File(dir, "idcard.jpg");
    }

    private void takePicture() {
        capture(this, shotFile(), REQUEST_CAMERA);
    }

    /**
     * Opens the system camera writing its shot into the given file (emptied first).
     */
    public static void capture(Activity activity, File file, int requestCode) {
        // Deleting first lets onActivityResult treat a zero length as "the camera wrote nothing";
        // delete on a missing file simply returns false.
        file.delete();
        // The authority must match the FileProvider declared for the app. getUriForFile throws
        // IllegalArgumentException if the file is outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(activity, "cn.peldedor.bianlixing.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants let the camera app write into this app-private file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the capture intent; no result follows, and the screen
            // stays open.
            ToastUtils.show("未找到相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel or a foreign request code leaves the screen open with no result set.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            return;
        }
        // The same fixed path that capture emptied before launching.
        File shot = shotFile();
        // A camera that ignores the output file returns a thumbnail; it is saved instead.
        if (shot.length() == 0 && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            // The thumbnail is compressed as JPEG at quality 90 into the shot file. An IOException
            // is only printed, and the zero-length check below then reports the failure.
            try (FileOutputStream out = new FileOutputStream(shot)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // File.length returns 0 for a missing file as well, so this one check covers both "not
        // written" and "written empty".
        if (shot.length() == 0) {
            ToastUtils.show("拍照失败，请重试");
            return;
        }
        // Each shot gets its own name: the caller shows front and back by path.
        File image = new File(shot.getParentFile(), "idcard_" + System.currentTimeMillis() + ".jpg");
        // If the rename fails, the fixed idcard.jpg path is returned instead.
        if (!shot.renameTo(image)) {
            image = shot;
        }
        Intent intent = new Intent();
        intent.putExtra("image_path", image.getAbsolutePath());
        // 101 is the result code the caller checks, not RESULT_OK; the path travels under
        // "image_path".
        setResult(101, intent);
        finish();
    }
}
