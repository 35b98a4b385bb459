package net.dravafen.papertrell.baselibrary;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the shared thread pool, so they run alongside each other rather than one
 * after another on the serial executor.
 */
public class AsyncTaskExecutor {

	@SafeVarargs
	public static <P> void executeConcurrently(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
