package renvolia.mobile.framework;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Unbounded FIFO queue whose dequeue waits until an element is there.
 */
public class BlockingQueue {
	private final LinkedBlockingQueue<Object> _queue = new LinkedBlockingQueue<Object>();

	public void enqueue(Object o) throws InterruptedException {
		// put never waits, as the queue has no capacity bound; it throws only when interrupted.
		_queue.put(o);
	}

	public Object dequeue() throws InterruptedException {
		return _queue.take();
	}
}
