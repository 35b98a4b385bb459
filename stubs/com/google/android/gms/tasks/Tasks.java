/*
 * Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): makes a task
 * that is already complete with a result. As in the SDK, listeners added to it are posted to the
 * main thread rather than called inside addOnCompleteListener.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<TResult>(result, null);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult mResult;
        private final Exception mException;

        CompletedTask(TResult result, Exception exception) {
            mResult = result;
            mException = exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(CompletedTask.this);
                }
            });
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return mException == null;
        }

        @Override
        public Exception getException() {
            return mException;
        }

        @Override
        public TResult getResult() {
            if (mException != null) {
                throw new RuntimeException(mException);
            }
            return mResult;
        }
    }
}
