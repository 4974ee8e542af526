/*
 * Robolectric tests that run MainActivity on the fake phone from Device, which has a back camera
 * at id 0 and a front camera at id 1. The tests drive the app through clicks, shadow camera
 * callbacks, sensor events and the main looper's fake clock. Most start through Device.start,
 * which gives the preview view its surface, feeds one red-and-blue frame and waits for the loading
 * dialog to close. Sound lengths of Device.SOUND_MS set how long the focus and capture locks last.
 */
package com.calletor.jkpcoloreffectcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2, 5, 6, 7, 8, 9 and 13: the camera, its preview, focus, torch, switch and capture. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * These facing values are also what the app saves as the cameraChoice string.
     */
    static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    @Before
    public void setUp() {
        // Runs before every test, so each test sees both cameras and an empty mBmpOut.
        Device.setUp();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's fake clock and runs delayed handler messages, such as the
        // switch's 300 ms delay, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void eachPreviewFrameIsFilteredTurnedUprightAndFittedToTheScreen() throws Exception {
        // The back camera is turned 90 degrees, so after the turn the frame's left half becomes
        // the upper half of the output.
        Device.savedCameraChoice(BACK);
        MainActivity activity = Device.start().get();
        // The frame fed by Device.start has already passed through onPreviewFrame, so mBmpOut
        // holds its scaled result.
        Bitmap out = MySurfaceView.mBmpOut;
        assertEquals(activity.displayMetrics.widthPixels, out.getWidth());
        assertEquals(activity.displayMetrics.heightPixels, out.getHeight());
        // The frame's red left half stands at the top once turned upright, drawn grey by fusain.
        int top = out.getPixel(out.getWidth() / 2, out.getHeight() / 4);
        int bottom = out.getPixel(out.getWidth() / 2, out.getHeight() * 3 / 4);
        assertEquals(Color.red(top), Color.blue(top));
        // The upper half comes from the bright red source and the lower half from the dark blue
        // one, so red is larger at the top.
        assertTrue(Color.red(top) > Color.red(bottom));
    }

    @Test
    public void theDrawingThreadDrawsWhileTheScreenSurfaceExists() throws Exception {
        MainActivity activity = Device.start().get();
        AtomicInteger posted = new AtomicInteger();
        AtomicInteger lostLocks = new AtomicInteger(-1);   // counts once the surface goes
        Surface surface = new Surface(new SurfaceTexture(0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // A proxy SurfaceHolder stands in for the screen surface. lockCanvas returns the canvas
        // while lostLocks is negative; once lostLocks is 0, each call counts up and returns null.
        // unlockCanvasAndPost counts the posted frames.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "lockCanvas": return lostLocks.get() < 0 || lostLocks.incrementAndGet() < 0 ? canvas : null;
                        case "getSurface": return surface;
                        case "unlockCanvasAndPost": posted.incrementAndGet(); return null;
                        default: return null;
                    }
                });
        MySurfaceView2 view = activity.mySurfaceView2;
        // The drawing view is pointed at the proxy through its mHolder field, so its thread locks
        // and posts through the counters.
        ReflectionHelpers.setField(view, "mHolder", holder);
        view.surfaceCreated(holder);
        // Waits up to about 2 seconds of real time for three posts, since the drawing thread runs
        // on its own.
        for (int i = 0; i < 100 && posted.get() < 3; i++) {
            Thread.sleep(20);
        }
        assertTrue(posted.get() >= 3);
        lostLocks.set(0);   // the surface goes between the validity check and the lock
        for (int i = 0; i < 100 && lostLocks.get() < 3; i++) {
            Thread.sleep(20);
        }
        // Three null canvases must not end the thread; only surfaceDestroyed does. The test
        // expects the thread to be dead as soon as surfaceDestroyed returns.
        assertTrue(view.myThread.isAlive());
        view.surfaceDestroyed(holder);
        assertFalse(view.myThread.isAlive());
    }

    @Test
    public void exposureSeekBarSetsTheCameraCompensationFromItsMinimum() throws Exception {
        MainActivity activity = Device.start().get();
        // The test expects the compensation to be the camera's minimum, here -6, plus the
        // progress, so a progress of 8 gives 2.
        activity.sb_exposure.setProgress(8);
        assertEquals(-6 + 8, activity.mySurfaceView.mCamera.getParameters().getExposureCompensation());
    }

    @Test
    public void tapFocusesTheBackCameraAndLocksTheControlsUntilTheSoundEnds() throws Exception {
        Device.savedCameraChoice(BACK);
        MainActivity activity = Device.start().get();
        Camera camera = activity.mySurfaceView.mCamera;
        int[] shown = {R.id.iv_autofocus_success, R.id.iv_autofocus_fail};
        boolean[] results = {true, false};
        for (int i = 0; i < 2; i++) {
            // The first tap must start focus and disable capture. The second tap comes while focus
            // is running and must be ignored.
            activity.mySurfaceView2.performClick();
            assertTrue(shadowOf(camera).hasRequestedAutoFocus());
            assertEquals(View.VISIBLE, activity.iv_autofocus_normal.getVisibility());
            assertFalse(activity.btn_bot_bar_photocapture.isEnabled());
            activity.mySurfaceView2.performClick();   // ignored while focusing

            ShadowChoreographer.setPaused(true);   // frames, and so the indicator's fade, wait for the clock
            // The first pass reports success and the second reports failure, so each pass checks
            // its own indicator.
            shadowOf(camera).invokeAutoFocusCallback(results[i], camera);
            idleFor(50);
            assertEquals(View.VISIBLE, activity.findViewById(shown[i]).getVisibility());
            assertTrue(activity.gIsCameraAutofocusing);
            assertFalse(activity.btn_torch.isEnabled());
            ShadowChoreographer.setPaused(false);
            // Once the focus sound's length has passed, the lock lifts, capture is enabled again
            // and the indicator is hidden.
            idleFor(Device.SOUND_MS);
            assertFalse(activity.gIsCameraAutofocusing);
            assertTrue(activity.btn_bot_bar_photocapture.isEnabled());
            assertEquals(View.INVISIBLE, activity.findViewById(shown[i]).getVisibility());
        }
    }

    @Test
    public void switchReleasesTheCameraAndOpensTheOtherOne300msLater() throws Exception {
        MainActivity activity = Device.start().get();
        // With no saved choice, the app starts on the front camera, id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Each press must release the old camera at once and disable the button. After 300 ms the
        // other camera, first id 0 and then id 1, must be open and previewing, with the button
        // enabled again.
        for (int expectedId : new int[] {0, 1}) {
            Camera old = activity.mySurfaceView.mCamera;
            activity.btn_switch_camera.performClick();
            assertTrue(shadowOf(old).isReleased());
            assertFalse(activity.btn_switch_camera.isEnabled());
            idleFor(300);
            assertEquals(expectedId, ShadowCamera.getLastOpenedCameraId());
            assertTrue(shadowOf(activity.mySurfaceView.mCamera).isPreviewing());
            assertFalse(activity.mySurfaceView.mIsSwitchingCamera);
            assertTrue(activity.btn_switch_camera.isEnabled());
        }
        // The front camera takes no tap-to-focus.
        activity.mySurfaceView2.performClick();
        assertFalse(shadowOf(activity.mySurfaceView.mCamera).hasRequestedAutoFocus());
    }

    @Test
    public void withOnlyABackCameraThereIsNoSwitchButton() throws Exception {
        // The cameras from setUp are cleared so that only a back camera exists. The choice must
        // then be the back camera, and the switch button must be gone.
        ShadowCamera.clearCameraInfo();
        Device.addCamera(0, BACK, 90);
        MainActivity activity = Device.start().get();
        assertEquals(View.GONE, activity.btn_switch_camera.getVisibility());
        assertEquals(String.valueOf(BACK), activity.settings_cmrInfo.cameraChoice);
    }

    @Test
    public void torchButtonTurnsTheTorchOnAndOffWhereTheCameraHasOne() throws Exception {
        // Gives the back camera's parameters a torch mode before the app starts, so the app
        // detects torch support.
        shadowOf(Camera.open(0).getParameters()).setSupportedFlashModes("off", "torch");
        Device.savedCameraChoice(BACK);
        MainActivity activity = Device.start().get();
        activity.btn_torch.performClick();
        assertEquals("torch", activity.mySurfaceView.mCamera.getParameters().getFlashMode());
        // The button's background drawable shows the torch state.
        assertEquals(R.drawable.selector_btn_torch_on, shadowOf(activity.btn_torch.getBackground()).getCreatedFromResId());
        activity.btn_torch.performClick();
        assertEquals("off", activity.mySurfaceView.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.selector_btn_torch_off, shadowOf(activity.btn_torch.getBackground()).getCreatedFromResId());

        activity.btn_switch_camera.performClick();   // the front camera has no torch
        idleFor(300);
        activity.btn_torch.performClick();
        // The front camera lists no torch, so the click leaves its flash mode at "auto".
        assertEquals("auto", activity.mySurfaceView.mCamera.getParameters().getFlashMode());
    }

    @Test
    public void captureSavesTheFilteredPictureWithThePhonesOrientation() throws Exception {
        MainActivity activity = Device.start().get();
        // Phone turned on its side: gravity mostly along x.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer reading mostly along x, together with a magnetic reading, lets the
        // activity work out the phone's orientation. The expected result is ROTATE_270.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {8.5f, 0f, 4.9f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] {0f, 20f, -40f}).build());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, activity.gCameraOrientationCur);

        // Waits until the first 300 ms of a wall-clock second, so both captures below get the same
        // second in their names.
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(10);   // both captures below fall in one second
        }
        activity.btn_bot_bar_photocapture.performClick();
        String first = activity.gJpegSavePath;
        // The file name is the date and time followed by a counter that starts at 0 for that
        // second.
        assertTrue(first, first.matches(".*/JK\\.Fantasy/SketchCamera/\\d{8}_\\d{6}-0\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(first);
        // The saved JPEG has the width of mBmpOut, which shows that capture writes the filtered
        // frame itself.
        assertEquals(MySurfaceView.mBmpOut.getWidth(), saved.getWidth());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270,
                new ExifInterface(first).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // The new file must also be handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first));
        // Capture stays disabled until the shutter sound's length has passed.
        assertFalse(activity.btn_bot_bar_photocapture.isEnabled());
        idleFor(Device.SOUND_MS);
        assertTrue(activity.btn_bot_bar_photocapture.isEnabled());

        // The camera key captures too, under the next free name of that second.
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        // The counter moves to 1 because the -0 name is already taken.
        assertEquals(first.replace("-0.jpg", "-1.jpg"), activity.gJpegSavePath);
        assertTrue(new File(activity.gJpegSavePath).exists());

        // The view button opens the latest picture in a viewer as a file URI of type image/jpeg.
        activity.btn_bot_bar_photoview.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(activity.gJpegSavePath)), view.getData());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void orientationKeepsItsValueInTheDeadZoneAndFollowsTheLargerTilt() {
        // The activity is built directly without being started, since only its orientation method
        // is tested.
        MainActivity activity = new MainActivity();
        // Each pair is passed as the method's two tilt arguments. (10,10) keeps the earlier
        // ROTATE_270 and (25,-25) keeps ROTATE_90; each other pair takes the direction of its
        // larger tilt.
        float[][] tilts = {{30, 10}, {10, 10}, {-30, 10}, {25, -25}, {10, 30}, {10, -30}};
        int[] expected = {ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_ROTATE_270,
                ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_180};
        for (int i = 0; i < tilts.length; i++) {
            activity.updatePortraitModeOrientation(tilts[i][0], tilts[i][1]);
            assertEquals("tilt " + i, expected[i], activity.gCameraOrientationCur);
        }
    }

    @Test
    public void cameraChoiceIsKeptForTheNextStart() throws Exception {
        // The first run switches from the front camera to the back camera and is then torn down,
        // which must store the back facing in the preferences.
        ActivityController<MainActivity> first = Device.start();
        first.get().btn_switch_camera.performClick();
        idleFor(300);
        first.pause().stop().destroy();
        assertEquals(String.valueOf(BACK), RuntimeEnvironment.getApplication()
                .getSharedPreferences(GlobalConstVariable.sharePreferenceName, 0).getString("cameraChoice", null));

        MainActivity second = Device.start().get();
        assertEquals(String.valueOf(BACK), second.settings_cmrInfo.cameraChoice);
        // The second run reads the saved choice and opens the back camera, id 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
