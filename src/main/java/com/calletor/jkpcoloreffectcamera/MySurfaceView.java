/*
 * Drives the camera for the preview. It opens the camera that matches the saved facing choice,
 * copies its exposure range and torch support into the activity, and starts a preview whose frames
 * return to onPreviewFrame. Each frame is converted from NV21 to an upright ARGB bitmap, filtered
 * with the activity's method and level, scaled to the display, and published in the static mBmpOut
 * under mSyncObjBmpOut, where cameraCapture reads it to write the JPEG. The surface callbacks tie
 * the camera's life to the surface. Exposure, torch and focus calls need mCamera to be open.
 */
package com.calletor.jkpcoloreffectcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.samsung.android.sdk.imagefilter.SifImageFilter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

//=================================================================
// The camera's preview surface: opens the chosen camera, filters each
// preview frame into mBmpOut (drawn by MySurfaceView2) and saves it on capture.
//=================================================================
public class MySurfaceView extends SurfaceView
implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The latest filtered frame, upright and of the screen's size; read and written under
     * mSyncObjBmpOut.
     */
    static Bitmap mBmpOut = null;
    /**
     * This is the lock shared by onPreviewFrame, which swaps mBmpOut, and cameraCapture, which
     * compresses it. Like mBmpOut it is static, so every instance shares it.
     */
    static Object mSyncObjBmpOut = new Object();

    MainActivity mActivity;
    /**
     * While this is set, surfaceCreated does not open a camera and leaves that to the activity.
     */
    boolean mIsSwitchingCamera = false;

    Camera mCamera = null;
    int mCameraOrientation = 0;     // degrees the frames are turned clockwise to stand upright.
    /**
     * It is set together with mCameraOrientation when a camera is found, and it makes
     * nv21ToUprightBitmap mirror each frame.
     */
    boolean mCameraFacingFront = false;
    /**
     * Both sizes are read when the preview starts. onPreviewFrame reads each frame as w*h luma
     * bytes followed by the chroma bytes at this size.
     */
    int mPreviewWidth;
    int mPreviewHeight;

    //=================================================================
    // Constructor
    //=================================================================
    public MySurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setMainActivity(MainActivity act) {
        mActivity = act;
    }

    //=================================================================
    // Camera
    //=================================================================
    void camera_list_check() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // This loop only ever sets the found flags to true, so a flag set earlier stays set. The
        // status is SUCCESS when either facing exists and NOT_FOUND otherwise.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                mActivity.myCameraFaceBackFind = true;
            else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                mActivity.myCameraFaceFrontFind = true;
        }
        mActivity.myCameraStatus = (mActivity.myCameraFaceBackFind || mActivity.myCameraFaceFrontFind)
                ? MY_CAMERA_STATUS.SUCCESS : MY_CAMERA_STATUS.NOT_FOUND;
    }

    /**
     * Opens the camera whose facing is settings_cmrInfo.cameraChoice. When there is none, or it
     * cannot be opened, mCamera stays null and isCameraUsebyApp() reports it.
     */
    void camera_open_saftly() {
        // cameraChoice holds a facing constant as text. Integer.valueOf throws
        // NumberFormatException if the text is not a number.
        int cameraChoice = Integer.valueOf(mActivity.settings_cmrInfo.cameraChoice);
        int cameraId = MY_CAMERA_CHOICE.NO_CAMERA_FOUND;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the chosen facing wins, and its orientation and facing are kept
        // for frame conversion. When none matches, both fields keep their earlier values.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraChoice) {
                cameraId = i;
                mCameraOrientation = info.orientation;
                mCameraFacingFront = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;
            }
        }

        // mCamera is cleared before opening so that a failed open leaves it null, which
        // createTheCamera and isCameraUsebyApp test.
        mCamera = null;
        if (cameraId != MY_CAMERA_CHOICE.NO_CAMERA_FOUND) {
            try {
                // Camera.open throws a RuntimeException when it cannot connect, for example while
                // another app holds the camera. That exception is caught and only logged.
                mCamera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when no camera is open, whether no camera matched the choice or the open
     * failed.
     */
    boolean isCameraUsebyApp() {
        return mCamera == null;
    }

    void camera_get_parameters() {
        // An open camera is needed here. The compensation bounds limit later setExposure calls,
        // and the torch counts as supported only when a flash-mode list exists and contains torch.
        Camera.Parameters params = mCamera.getParameters();
        mActivity.mExpCompMin = params.getMinExposureCompensation();
        mActivity.mExpCompMax = params.getMaxExposureCompensation();
        List<String> flashModes = params.getSupportedFlashModes();
        mActivity.m_isLedTorchSupported = (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH));
    }

    void startCameraPreview() {
        // The preview size is stored before frames can arrive. A failed setPreviewDisplay is only
        // logged, and the callback is still set and the preview still started.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        try {
            mCamera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    void releaseTheCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches
            // onPreviewFrame after release. Setting mCamera to null makes a second call do
            // nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    void createTheCamera() {
        // Parameters are read and the preview is started only after a successful open.
        camera_open_saftly();
        if (mCamera != null) {
            camera_get_parameters();
            startCameraPreview();
        }
    }

    void setExposure(int value) {
        Camera.Parameters params = mCamera.getParameters();
        // The value is clamped into the camera's range. With a range of -6 to 6, a value of 8
        // becomes 6 and -9 becomes -6.
        params.setExposureCompensation(Math.max(mActivity.mExpCompMin, Math.min(mActivity.mExpCompMax, value)));
        mCamera.setParameters(params);
    }

    void setTorchOn(boolean on) {
        // Without torch support this does nothing, so the flash mode keeps its current value.
        if (mActivity.m_isLedTorchSupported) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
    }

    /**
     * The result reaches the activity's customHandler: arg1 0 for success, 1 for failure.
     */
    void setAutoFocus() {
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // The outcome goes to the activity as a handler message, so the activity reacts on
                // that handler's thread.
                Message m = mActivity.customHandler.obtainMessage();
                m.what = MainActivity.MESSAGE_WHAT_CameraFocusSuccessOrFail;
                m.arg1 = success ? 0 : 1;
                mActivity.customHandler.sendMessage(m);
            }
        });
    }

    //=================================================================
    // Capture: the filtered picture as a JPEG at gJpegSavePath, with
    // the phone's orientation in its EXIF.
    //=================================================================
    void cameraCapture(int orientation) {
        String path = mActivity.gJpegSavePath;
        // The lock is held across compress so that a new frame cannot replace mBmpOut mid-write.
        // Before the first frame arrives, nothing is written.
        synchronized (mSyncObjBmpOut) {
            if (mBmpOut == null)
                return;
            FileOutputStream outStream = null;
            try {
                // An unopenable path throws FileNotFoundException, which is an IOException. The
                // method then returns without writing EXIF, and finally still closes any stream
                // that was opened.
                outStream = new FileOutputStream(path);
                mBmpOut.compress(Bitmap.CompressFormat.JPEG, 95, outStream);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if (outStream != null) {
                    try { outStream.close(); } catch (IOException e) { e.printStackTrace(); }
                }
            }
        }
        // EXIF is written only after the JPEG is closed and the lock is released, since
        // ExifInterface reads and rewrites the saved file.
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //=================================================================
    // Preview frame (NV21): upright, filtered, fitted to the screen.
    //=================================================================
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Conversion, filtering and scaling run outside the lock, so cameraCapture waits only for
        // the reference swap. The output always takes the display's width and height, whatever the
        // frame's aspect ratio.
        Bitmap frame = nv21ToUprightBitmap(data, mPreviewWidth, mPreviewHeight);
        Bitmap filtered = SifImageFilter.filterImageCopy(frame, mActivity.mFilterMethod, mActivity.mFilterLevel);
        Bitmap fitted = Bitmap.createScaledBitmap(filtered, mActivity.displayMetrics.widthPixels, mActivity.displayMetrics.heightPixels, true);
        synchronized (mSyncObjBmpOut) {
            mBmpOut = fitted;
        }
    }

    /**
     * Turns the frame clockwise by the camera's orientation; a front camera's frame is also
     * mirrored, so that it shows as in a mirror.
     */
    Bitmap nv21ToUprightBitmap(byte[] data, int w, int h) {
        // At 90 or 270 degrees the output swaps width and height, so a 640x480 frame becomes
        // 480x640.
        boolean sideways = (mCameraOrientation == 90 || mCameraOrientation == 270);
        int outW = sideways ? h : w;
        int outH = sideways ? w : h;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // NV21 stores w*h luma bytes, then V,U pairs at half resolution both ways, so each
                // 2x2 block of pixels shares one pair. For w=4 and h=2, pixel x=3, y=1 reads V at
                // 8+0*4+2=10 and U at 11.
                int lum = data[y * w + x] & 0xff;
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                // The YUV-to-RGB conversion uses integer coefficients scaled by 1000, so
                // 1402*v/1000 stands for 1.402*v. Each channel is clamped to 0..255.
                int r = Math.max(0, Math.min(255, lum + 1402 * v / 1000));
                int g = Math.max(0, Math.min(255, lum - (344 * u + 714 * v) / 1000));
                int b = Math.max(0, Math.min(255, lum + 1772 * u / 1000));

                // These are the target coordinates for a clockwise turn. At 90 degrees with h=2,
                // source (3,1) lands at tx=0, ty=3.
                int tx = x, ty = y;
                if (mCameraOrientation == 90) { tx = h - 1 - y; ty = x; }
                else if (mCameraOrientation == 180) { tx = w - 1 - x; ty = h - 1 - y; }
                else if (mCameraOrientation == 270) { tx = y; ty = w - 1 - x; }
                // Mirroring is applied after the turn, across the output width. With outW=2, tx=0
                // becomes 1.
                if (mCameraFacingFront)
                    tx = outW - 1 - tx;
                argb[ty * outW + tx] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, outW, outH, Bitmap.Config.ARGB_8888);
    }

    //=================================================================
    // SurfaceView callbacks: preview while the surface exists; the
    // camera is given back when it goes and opened again when it returns
    // (while switching, the activity's handler opens it).
    //=================================================================
    public void surfaceCreated(SurfaceHolder holder) {
        // If a camera is already open, only its preview is restarted on the new surface. Otherwise
        // the camera is opened here, except during a switch.
        if (mCamera != null)
            startCameraPreview();
        else if (!mIsSwitchingCamera)
            createTheCamera();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing the camera here gives it up whenever the surface goes, so surfaceCreated must
        // open it again.
        releaseTheCamera();
    }
}
