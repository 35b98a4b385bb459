/*
 * Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): the result of
 * an asynchronous call. Only the members the app calls: addOnCompleteListener, isSuccessful,
 * getException, getResult. The stand-ins hand out tasks that are already complete (see Tasks).
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    /** Adds a listener that is called on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    /** The failure, or null when the task succeeded. */
    public abstract Exception getException();

    /** The result of a successful task; throws RuntimeException wrapping the failure otherwise. */
    public abstract TResult getResult();
}
