package renvolia.mobile.framework;

/**
 * Target of a Scheduler: runTask is called with the timer thread's id.
 */
public interface ICustomRunnable {
	/**
	 * Every run of one Scheduler gets the same id, since a Timer has one thread.
	 */
	void runTask(long taskId);

	long getSchdeulerThrdId();
}
