/*
 * Checks that choosing an album file that does not decode as a picture gives a read-failure tip
 * and leaves the avatar screen open.
 */
package cn.peldedor.bianlixing;

import android.Manifest;
import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.peldedor.bianlixing.ui.mine.SetAvatarActivity;

import static cn.peldedor.bianlixing.AppDriver.selectorReady;
import static cn.peldedor.bianlixing.AppDriver.tip;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile screens that need pictures decoded as on a device (native graphics). They call no backend:
 * a gateway started in this sandbox would take over the base-URL setting the other classes share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePictureJobsTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void aFileThatIsNoPictureGetsATipAndTheAvatarScreenStays() throws Exception {
        // Only the storage permissions are granted, because this flow reads an album file and
        // never opens the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity avatar = Robolectric.buildActivity(SetAvatarActivity.class).setup().get();
        avatar.findViewById(R.id.tvPickPic).performClick();
        selectorReady();
        AppDriver.dialog().findViewById(R.id.tvByAblum).performClick();
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        // Three arbitrary bytes make no valid image, so native decoding of the picked file fails.
        AppDriver.write(broken, new byte[]{1, 2, 3});
        AppDriver.picked(broken);
        AppDriver.waitFor("the unreadable picture's tip", () -> "图片读取失败".equals(tip()));
        // The failure must not finish the avatar screen.
        assertFalse(avatar.isFinishing());
    }
}
