package com.calletor.jkpcoloreffectcamera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The phone under Robolectric: storage, maker, cameras, the app's sounds and preview frames. */
final class Device {
    static final int SOUND_MS = 200;

    /** Storage mounted, maker Samsung, a back and a front camera, media info for the three sounds. */
    static void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBuild.setManufacturer("samsung");
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        for (int id : new int[] {R.raw.focus_success, R.raw.focus_fail, R.raw.take_picture}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.calletor.jkpcoloreffectcamera/" + id),
                    new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        }
        MySurfaceView.mBmpOut = null;
    }

    /** The camera choice the app saved on an earlier run. */
    static void savedCameraChoice(int facing) {
        RuntimeEnvironment.getApplication().getSharedPreferences(GlobalConstVariable.sharePreferenceName, 0)
                .edit().putString("cameraChoice", String.valueOf(facing)).commit();
    }

    /** Launches the app, gives it its surface and a first preview frame, and waits for the loading dialog to close. */
    static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        showSurface(activity);
        feedFrame(activity);
        waitForLoading(activity);
        return controller;
    }

    /** The loading dialog's task looks for the first frame on its own thread and closes the dialog. */
    static void waitForLoading(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && activity.gProgressDlg.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The window gives the preview view its surface, as Android does once the activity shows. */
    static void showSurface(MainActivity activity) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.mySurfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** One NV21 preview frame of the camera's preview size: bright red left half, dark blue right half. */
    static byte[] frame(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] data = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean left = x < w / 2;
                data[y * w + x] = (byte) (left ? 170 : 50);
                int uv = w * h + (y / 2) * w + (x & ~1);
                data[uv] = (byte) (left ? 220 : 110);      // V
                data[uv + 1] = (byte) (left ? 100 : 210);  // U
            }
        }
        return data;
    }

    static void feedFrame(MainActivity activity) {
        Camera camera = activity.mySurfaceView.mCamera;
        shadowOf(camera).invokePreviewCallback(frame(camera));
    }
}
