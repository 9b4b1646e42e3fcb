/*
 * Provides the preview surface that a Camera needs so its flash can be driven in torch mode. The
 * SurfaceHolder callbacks record the holder and the surface dimensions. startTorch opens the
 * camera on first use, attaches this surface, picks a preview size, then switches the flash to
 * torch and starts the preview. stopTorch stops and releases the camera, so the next start reopens
 * it.
 */
package com.selrorix.ui.panel.function;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private Camera.Parameters cameraParams;
    private int height, width;
    private SurfaceHolder holder;
    private boolean ready = false;

    public PreviewSurface(Context context) {
        super(context);
        initHolder();
    }

    public PreviewSurface(Context context, AttributeSet attr) {
        super(context, attr);
        initHolder();
    }

    public PreviewSurface(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initHolder();
    }

    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.height = width;
        this.width = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public final boolean startTorch() {
        // The camera is opened, attached and sized only once per start-stop cycle; later calls
        // skip ahead to reapplying torch mode.
        if (camera == null) {
            camera = Camera.open();

            try {
                // Attaches the holder before the preview starts; a failure here is only printed,
                // and setup continues.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            cameraParams = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
            double targetRatio = width / height;
            int targetHeight = height;
            Camera.Size resultSize = null;
            // the first supported size is taken
            for (Camera.Size size : supportedPreviewSizes) {
                if (Math.abs(size.width / size.height - targetRatio) <= 0.05
                        && Math.abs(size.height - targetHeight) < Double.MAX_VALUE) {
                    Math.abs(size.height - targetHeight);
                }
                resultSize = size;
                break;
            }

            // Still null here only when the camera listed no preview sizes.
            if (resultSize == null) {
                for (Camera.Size size : supportedPreviewSizes) {
                    if (Math.abs(size.height - targetHeight) < Double.MAX_VALUE) {
                        Math.abs(size.height - targetHeight);
                    }
                    resultSize = size;
                    break;
                }
            }
            if (resultSize != null) {
                cameraParams.setPreviewSize(resultSize.width, resultSize.height);
            } else {
                // When no size was listed, a 10 by 10 preview is requested as a fallback.
                cameraParams.setPreviewSize(10, 10);
            }
            camera.setParameters(cameraParams);
        }

        // Torch mode is set on the cached parameters and pushed to the camera before startPreview.
        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(cameraParams);
        camera.startPreview();
        return false;
    }

    public final void stopTorch() {
        if (camera != null) {
            // Clears the callback and stops the preview before release; setting the field to null
            // lets the next startTorch reopen the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
