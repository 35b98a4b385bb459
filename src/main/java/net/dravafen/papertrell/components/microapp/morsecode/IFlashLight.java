package net.dravafen.papertrell.components.microapp.morsecode;

/**
 * The camera's LED as a lamp for Transmit.
 */
public interface IFlashLight {

    void setOn();

    void setOff();

    /** Gives the camera back; the lamp cannot be used afterwards. */
    void release();
}
