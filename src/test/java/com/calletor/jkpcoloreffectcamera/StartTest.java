/*
 * Robolectric tests of MainActivity's start-up path, three start-up refusals and the back key.
 * setUp prepares a phone with Device.setUp, and each refusal test then changes one condition: the
 * storage state, the maker name or a camera shadow. The success test traces the order the app
 * needs: create opens and locks the camera, showing the surface starts the preview, and the first
 * fed frame lets the loading dialog close.
 */
package com.calletor.jkpcoloreffectcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (start and its refusals) and job 14 (back key). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void startShowsTheCameraScreenAndClosesTheLoadingDialogOnTheFirstFrame() throws Exception {
        // setup() runs create, start and resume, but no frame has arrived yet, so the loading
        // dialog is still showing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.gProgressDlg.isShowing());
        assertEquals("fusain", activity.tv_filter_method.getText().toString());
        assertEquals(12, activity.sb_exposure.getMax());
        // A maximum of 4 gives filter levels 0 to 4.
        assertEquals(4, activity.sb_filter_level.getMax());
        assertEquals(View.VISIBLE, activity.btn_switch_camera.getVisibility());
        // The strip row holds one view per filter, ten in all.
        assertEquals(10, ((android.view.ViewGroup) activity.horzGridView.getChildAt(0)).getChildCount());
        // The camera is open and locked after create, but no preview has started before a surface
        // exists.
        assertTrue(shadowOf(activity.mySurfaceView.mCamera).isLocked());

        Device.showSurface(activity);
        assertTrue(shadowOf(activity.mySurfaceView.mCamera).isPreviewing());
        Device.feedFrame(activity);
        // The loading dialog closes only after the first frame has been processed, which
        // Device.waitForLoading waits for.
        Device.waitForLoading(activity);
        assertFalse(activity.gProgressDlg.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutMountedStorageTheAppToastsAndFinishes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertRefused(R.string.AlertMessageNoSD_ForCapture);
    }

    @Test
    public void onADeviceTheFilterSdkRefusesTheAppToastsAndFinishes() {
        // Sif.initialize throws for any maker other than samsung, in any letter case, and the app
        // must turn this into a toast and finish.
        ShadowBuild.setManufacturer("robolectric");
        assertRefused(R.string.sif_device_not_support);
    }

    @Test
    @Config(shadows = StartTest.ShadowBusyCamera.class)
    public void whenTheCameraIsInUseTheAppToastsAndFinishes() {
        assertRefused(R.string.camera_used_by_other_app);
    }

    @Test
    public void backKeyShowsNoAdAndFinishes() throws Exception {
        MainActivity activity = Device.start().get();
        // The event goes through both key-down and key-up, because the test asserts only after the
        // full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.mBackKey_ToFinish);
        assertTrue(activity.isFinishing());
        // No started activity means the back key launched nothing, such as an ad screen, before
        // finishing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertRefused(int messageId) {
        // Only create() runs, because each refusal must already happen in onCreate, with a toast
        // and finish().
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(messageId), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * Throws for any camera id, as the platform does when it cannot connect to the camera
         * service, so the app's failure branch runs.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }
}
