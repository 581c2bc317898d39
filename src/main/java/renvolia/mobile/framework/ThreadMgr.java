package renvolia.mobile.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs IRunnables on background (daemon) worker threads.
 */
public class ThreadMgr {
	private static final ExecutorService _pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ThreadMgr");
			// Daemon threads, so unfinished background work does not keep the process alive.
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Runs the task: on the caller's thread when wait is true (returning its Response), otherwise
	 * on a worker thread (returning null at once). The cookie and context only describe the task.
	 */
	public static Response Execute(boolean wait, Cookie cookie, Object context, final IRunnable task) {
		// With wait true, an exception from the task reaches the caller. On a worker thread it is
		// only logged.
		if (wait)
			return task.Run();
		_pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.Run();
				} catch (Exception e) {
					RenvoliaException.InnerException(e);
				}
			}
		});
		// A worker's Response is dropped, so a background task must deliver its own result.
		return null;
	}
}
