package renvolia.mobile.framework;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer thread that calls target.runTask(threadId) once after the delay, then every period
 * (milliseconds) when a positive period is given.
 */
public class Scheduler {
	/**
	 * Daemon thread, so a pending run does not keep the process alive.
	 */
	private final Timer _timer = new Timer("Scheduler", true);
	private volatile boolean _cancelled = false;

	public Scheduler(ICustomRunnable target, int delayMs) {
		this(target, delayMs, 0);
	}

	public Scheduler(final ICustomRunnable target, int delayMs, int periodMs) {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					target.runTask(Thread.currentThread().getId());
				} catch (RuntimeException e) {
					// a failed run must not end the timer's later runs
					RenvoliaException.InnerException(e);
				}
			}
		};
		if (periodMs > 0)
			_timer.schedule(task, Math.max(0, delayMs), periodMs);
		else
			_timer.schedule(task, Math.max(0, delayMs));
	}

	public boolean isCancelled() {
		return _cancelled;
	}

	public void cancel() {
		_cancelled = true;
		// A cancelled Timer takes no new tasks, so a Scheduler cannot be restarted.
		_timer.cancel();
	}
}
