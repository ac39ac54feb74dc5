// Stand-in for BGAQRCode's QRCodeView (outside library, no registry serves it). The camera is a
// device: while spotting, this view opens the back camera (android.hardware.Camera), hands each
// preview frame to processData on a worker thread and reports the first result once through the
// Delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /** Average frame luminance below which the scene counts as dark. */
    private static final int DARK_LUMINANCE = 60;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final SurfaceView surfaceView;
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private Camera camera;
    private int cameraId;
    private boolean surfaceReady;
    private boolean spotting;
    private Boolean dark;
    private ExecutorService decoder;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Decodes one NV21 frame; returns the text or null when nothing was found. */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startSpot() {
        spotting = true;
        if (camera == null) {
            openCamera();
        }
        requestFrame();
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(VISIBLE);
    }

    /** Stops spotting, releases the camera and hides the scan box. */
    public void stopCamera() {
        spotting = false;
        scanBoxView.setVisibility(GONE);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
        if (decoder != null) {
            decoder.shutdownNow();
            decoder = null;
        }
    }

    private void openCamera() {
        cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        try {
            camera = cameraId < 0 ? null : Camera.open(cameraId);
            if (camera != null) {
                int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getRotation();
                camera.setDisplayOrientation((info.orientation - rotation * 90 + 360) % 360);
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                }
                if (surfaceReady) {
                    startPreview();
                }
            }
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        if (camera == null) {
            spotting = false;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            stopCamera();
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void requestFrame() {
        if (spotting && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!spotting || camera == null || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        if (decoder == null) {
            decoder = Executors.newSingleThreadExecutor();
        }
        decoder.execute(() -> {
            final boolean isDark = averageLuminance(data, width, height) < DARK_LUMINANCE;
            final String result = processData(data, width, height);
            post(() -> {
                if (!spotting) {
                    return;
                }
                if (delegate != null && (dark == null || dark != isDark)) {
                    dark = isDark;
                    delegate.onCameraAmbientBrightnessChanged(isDark);
                }
                if (result != null) {
                    spotting = false;
                    if (delegate != null) {
                        delegate.onScanQRCodeSuccess(result);
                    }
                } else {
                    requestFrame();
                }
            });
        });
    }

    private static int averageLuminance(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        for (int i = 0; i < width * height && i < data.length; i += 16) {
            sum += data[i] & 0xFF;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
            requestFrame();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
