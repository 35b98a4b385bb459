/*
 * Lights the LED by holding one camera and switching its flash parameter between torch and off.
 * The camera is opened and its preview started on the first setOn, and then kept. setOff leaves
 * the camera held, so later setOn calls reuse it. release turns the flash off, stops the preview
 * and frees the camera.
 */
package net.dravafen.papertrell.components.microapp.morsecode;

import android.hardware.Camera;

import net.dravafen.papertrell.utils.Utils;

/**
 * The LED through the camera's torch flash mode, with the preview running while the camera is
 * held. The camera is opened at the first setOn.
 */
public class HTCSamsungLEDFlash implements IFlashLight {

    private static final String TAG = "HTCSamsungLEDFlash";

    private Camera mCamera;

    public HTCSamsungLEDFlash() {
    }

    /**
     * Returns whether a camera is held. An open failure is logged and leaves the field null, so
     * the next setOn tries again.
     */
    private boolean openCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                if (mCamera != null)
                    mCamera.startPreview();
            } catch (RuntimeException e) {
                Utils.Loge(TAG, "No camera for the flash: " + e.getMessage());
                mCamera = null;
            }
        }
        return mCamera != null;
    }

    /**
     * Reads, changes and writes back the whole parameter set, so a camera must already be open.
     */
    private void setFlashMode(String mode) {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    @Override
    public void setOn() {
        if (openCamera())
            setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void setOff() {
        // With no camera open nothing is lit, so the call does nothing.
        if (mCamera != null)
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public void release() {
        if (mCamera != null) {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
