package net.dravafen.papertrell.components.microapp.morsecode;

import android.hardware.Camera;

import net.dravafen.papertrell.utils.Utils;

/**
 * The LED on Motorola cameras, which light the torch only while the preview runs: each setOn
 * sets the torch mode and starts the preview, each setOff turns the flash off and stops it.
 */
public class MotoDroid implements IFlashLight {

    private static final String TAG = "MotoDroid";

    private Camera mCamera;

    public MotoDroid() {
    }

    @Override
    public void setOn() {
        try {
            if (mCamera == null)
                mCamera = Camera.open();
            if (mCamera == null)
                return;
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (RuntimeException e) {
            Utils.Loge(TAG, "No camera for the flash: " + e.getMessage());
        }
    }

    @Override
    public void setOff() {
        if (mCamera == null)
            return;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
        mCamera.stopPreview();
    }

    @Override
    public void release() {
        if (mCamera != null) {
            setOff();
            mCamera.release();
            mCamera = null;
        }
    }
}
