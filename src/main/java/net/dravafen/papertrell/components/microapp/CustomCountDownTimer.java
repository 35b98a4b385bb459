package net.dravafen.papertrell.components.microapp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown for one timer id, ticking every countDownInterval ms on the main thread until
 * millisInFuture ms have passed. Unlike android.os.CountDownTimer, cancel returns the time that
 * was left, so a paused timer can be started again with it.
 */
public abstract class CustomCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final String mId;
    private long mStopTimeInFuture;
    private long mCurrentTick;
    private boolean mCancelled = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mCancelled)
                return;
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mCurrentTick = 0;
                mCancelled = true;
                onFinish(mId);
                return;
            }
            long lastTickStart = SystemClock.elapsedRealtime();
            mCurrentTick = millisLeft;
            onTick(millisLeft, mId);
            // The next tick comes one interval after this one started, or at the end when that
            // is sooner.
            long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - lastTickStart);
            mHandler.postDelayed(this, Math.max(delay, 0));
        }
    };

    public CustomCountDownTimer(long millisInFuture, long countDownInterval, String id) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mId = id;
        mCurrentTick = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished, String id);

    public abstract void onFinish(String id);

    public synchronized CustomCountDownTimer start() {
        mCancelled = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTicker);
        return this;
    }

    /**
     * Stops the countdown; returns the ms that were left (0 once it has finished).
     */
    public synchronized long cancel() {
        long left = 0;
        if (!mCancelled)
            left = Math.max(mStopTimeInFuture - SystemClock.elapsedRealtime(), 0);
        mCancelled = true;
        mHandler.removeCallbacks(mTicker);
        return left;
    }

    /** The ms that were left at the last tick. */
    public long getCurrentTick() {
        return mCurrentTick;
    }
}
