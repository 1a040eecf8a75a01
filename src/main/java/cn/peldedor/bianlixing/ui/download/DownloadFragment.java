/*
 * Reuses UpdateFragment's arguments, layout and download logic, and adds a float size argument. It
 * changes the title and starts downloading as soon as the view exists, instead of waiting for the
 * button. Its totalSize override supplies the fallback size to the parent's percentage
 * calculation.
 */
package cn.peldedor.bianlixing.ui.download;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Download dialog for an APK from a web page: the same as UpdateFragment, but the download
 * starts at once and size (bytes, 0 when unknown) stands in for a length the server does not
 * send.
 */
public class DownloadFragment extends UpdateFragment {

    private float size;

    /**
     * @param size callers pass long, int or float
     */
    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String apkUrl, String apkName,
                                    String desc, String packageName, String apkMd5, float size) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle bundle = arguments(isForceUpdate, apkUrl, apkName, desc, packageName);
        // Stored beside the parent's keys, so the size is restored in onCreate when the fragment
        // is recreated.
        bundle.putFloat("size", size);
        fragment.setArguments(bundle);
        show(activity, fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        size = getArguments().getFloat("size");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText("正在下载");
        // Runs after the parent's onCreateView has bound tvTitle and the buttons. startDownload
        // hides tvOk at once, so the user never sees the update button.
        startDownload();
    }

    @Override
    protected float totalSize(int totalBytes) {
        // Example: totalBytes -1 with size 5242880 gives 5242880, so 1048576 bytes received shows
        // 20%. With size 0 the total is 0, and the parent shows megabytes instead of a percentage.
        return totalBytes > 0 ? totalBytes : size;
    }
}
