package net.dravafen.papertrell.utils;

/**
 * A result handed back later, such as whether a purchase was acknowledged.
 */
public interface Callback<T> {

    void invoke(T data);
}
