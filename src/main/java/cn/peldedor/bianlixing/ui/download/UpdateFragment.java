/*
 * Dialog that offers an APK update, downloads it and starts the installer. showFragment packs the
 * values into arguments, onCreate unpacks them, and onCreateView binds the views and wires the
 * buttons. tvOk either starts a download or, once downloaded is true, installs the file again. The
 * FileDownloader listener updates the progress widgets, marks completion and calls install, or
 * offers a retry on error. A forced update cannot be cancelled, has no cancel button, and stays
 * open after the download so the user can start the installer again.
 */
package cn.peldedor.bianlixing.ui.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.utils.ToastUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ycbjie.ycupdatelib.AppUpdateUtils;

import java.io.File;
import java.util.Locale;

/**
 * Update dialog: shows the update text, on "立即更新" downloads the APK with FileDownloader into
 * AppUpdateUtils' folder with progress, then opens the installer through the FileProvider
 * "<packageName>.fileprovider".
 */
public class UpdateFragment extends DialogFragment {

    /**
     * Tag used by show. show does not look for an existing fragment with this tag, so every call
     * adds another dialog.
     */
    private static final String TAG = "UpdateFragment";

    private boolean isForceUpdate;
    private String apkUrl, apkName, desc, packageName;
    /**
     * Protected so DownloadFragment can change the title; null until onCreateView has run.
     */
    protected TextView tvTitle;
    private TextView tvDesc, tvProgress, tvCancel, tvOk;
    private ProgressBar pbProgress;
    /**
     * The current download, kept so onDestroyView can pause it. Each startDownload replaces it.
     */
    private BaseDownloadTask task;
    /**
     * Set at the start of every download and read by install. install is reached only after
     * completed, or through tvOk once downloaded is true, so the path is always set by then.
     */
    private String apkPath;
    /**
     * Set only in completed. It switches tvOk from starting a download to installing.
     */
    private boolean downloaded;

    /**
     * @param apkMd5 callers pass null; not checked
     */
    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String apkUrl,
                                    String apkName, String desc, String packageName, String apkMd5) {
        UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(arguments(isForceUpdate, apkUrl, apkName, desc, packageName));
        show(activity, fragment);
    }

    /**
     * Shared with DownloadFragment, so both dialogs write the keys that onCreate reads back.
     */
    static Bundle arguments(boolean isForceUpdate, String apkUrl, String apkName, String desc, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForceUpdate", isForceUpdate);
        bundle.putString("apkUrl", apkUrl);
        bundle.putString("apkName", apkName);
        bundle.putString("desc", desc);
        bundle.putString("packageName", packageName);
        return bundle;
    }

    /**
     * The fragment is added without any check for a dialog that is already showing.
     */
    static void show(FragmentActivity activity, UpdateFragment fragment) {
        // Callers show it from network callbacks, possibly after the activity saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before the dialog is created, so it has to happen in onCreate for the
        // style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.CustomProgressDialog);
        // Requires arguments from showFragment or arguments(). Without them getArguments returns
        // null and the next line throws.
        Bundle bundle = getArguments();
        isForceUpdate = bundle.getBoolean("isForceUpdate");
        apkUrl = bundle.getString("apkUrl");
        apkName = bundle.getString("apkName");
        desc = bundle.getString("desc");
        packageName = bundle.getString("packageName");
        // A non-cancellable dialog ignores both the back key and taps outside it.
        setCancelable(!isForceUpdate);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDesc = view.findViewById(R.id.tvDesc);
        pbProgress = view.findViewById(R.id.pbProgress);
        tvProgress = view.findViewById(R.id.tvProgress);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvOk = view.findViewById(R.id.tvOk);
        tvDesc.setText(desc);
        tvCancel.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows state loss, like show, so a click after the activity has saved its state
                // does not throw.
                dismissAllowingStateLoss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a forced-mode download has finished, the relabelled button installs the
                // same file again instead of downloading it a second time.
                if (downloaded) {
                    install();
                } else {
                    startDownload();
                }
            }
        });
        return view;
    }

    /**
     * Total size shown for the progress; totalBytes is FileDownloader's (not above 0 when the
     * server sends no length).
     */
    protected float totalSize(int totalBytes) {
        // The base class passes FileDownloader's count through unchanged. A result of 0 or less
        // makes progress show megabytes instead of a percentage.
        return totalBytes;
    }

    /**
     * Entered from tvOk, from the retry button after an error, and directly from
     * DownloadFragment.onViewCreated. It needs the views bound in onCreateView.
     */
    protected void startDownload() {
        // Hiding tvOk stops a second tap from starting another task while this one runs. error,
        // and completion in forced mode, show the button again.
        tvOk.setVisibility(View.GONE);
        pbProgress.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        tvProgress.setText(R.string.downloading);
        // The APK path comes from AppUpdateUtils, using apkName and the extension apk. install
        // later opens this same path.
        apkPath = AppUpdateUtils.getUserDownloadPath(requireContext(), apkName, "apk");
        // FileDownloader must be set up before getImpl creates tasks, so setup is called before
        // every download.
        FileDownloader.setup(requireContext());
        // setForceReDownload(true) ignores any file already at apkPath, so every attempt, retries
        // included, fetches the whole APK again.
        task = FileDownloader.getImpl().create(apkUrl)
                .setPath(apkPath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Download callbacks can arrive after the dialog's view is gone. Widget
                        // updates are skipped then, because the view fields would belong to a
                        // destroyed view.
                        if (getView() == null) {
                            return;
                        }
                        float total = totalSize(totalBytes);
                        // Multiplying by 100f keeps the arithmetic in float, so large byte counts
                        // do not overflow int. Example: total 2000000 with 500000 received gives
                        // 25%, and Math.min caps the value at 100. Without a total, 3670016 bytes
                        // show 3.5M.
                        if (total > 0) {
                            int percent = (int) Math.min(100, soFarBytes * 100f / total);
                            pbProgress.setProgress(percent);
                            tvProgress.setText(percent + "%");
                        } else {
                            tvProgress.setText(String.format(Locale.getDefault(), "%.1fM", soFarBytes / 1024f / 1024f));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // When this guard returns, downloaded stays false and no install is
                        // started.
                        if (getView() == null) {
                            return;
                        }
                        downloaded = true;
                        pbProgress.setProgress(100);
                        tvProgress.setText(R.string.download_done);
                        // The installer is launched at once. Afterwards a forced update keeps the
                        // dialog, with tvOk relabelled for another install attempt, and an
                        // optional update closes the dialog.
                        install();
                        if (isForceUpdate) {
                            tvOk.setText("安装");
                            tvOk.setVisibility(View.VISIBLE);
                        } else {
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        // downloaded stays false, so tapping the relabelled tvOk starts the whole
                        // download again.
                        tvProgress.setText("下载失败，请重试");
                        tvOk.setText("重试");
                        tvOk.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        task.start();
    }

    private void install() {
        Context context = requireContext();
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("请在文件管理器中安装");
        }
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog stops the download.
        if (task != null && task.isRunning()) {
            // Only a running task is paused; a finished or failed task needs nothing.
            task.pause();
        }
        super.onDestroyView();
    }
}
