/*
 * Passes objects between threads through a FIFO queue with an optional size cap: producers call
 * add, and consumers wait in take. An atomic counter tracks the size apart from the queue, and the
 * object's own monitor signals new elements and wakeWaiters calls.
 */
package com.vellanix.queue;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class BoundedQueue {
	/**
	 * Default cap of one million; once the cap is reached, add drops the element rather than
	 * blocking.
	 */
	private int capacity = 1000000;
	private ConcurrentLinkedQueue items = new ConcurrentLinkedQueue();
	/**
	 * add and take keep this count, so size() does not walk the linked queue.
	 */
	private AtomicInteger count = new AtomicInteger();
	private Object lock = this;
	private boolean stopped = false;
	public BoundedQueue() {
	}
	public BoundedQueue(int capacity) {
		this.capacity = capacity;
	}
	public void add(Object element) {
		// a capacity of zero or less means the queue is unbounded
		if (capacity <= 0 || count.intValue() < capacity) {
			synchronized (items) {
				items.add(element);
			}
			count.incrementAndGet();
			synchronized (lock) {
				lock.notifyAll();
			}
		}else {
			// The element is lost, and the caller gets no return value or exception.
			System.out.println("Queue is full. Element not added. Size: " + count.intValue() + " - DataSize: " + items.size());
		}
	}
	// waits up to one second per attempt for an element; returns null if none arrives or the queue is stopped
	public Object take(int attempts) {
		Object result = pollElement();
		if (result == null) {
			for (int i = 0; i < attempts; i++) {
				// Checked before each wait, so a stop takes effect once the current wait ends or
				// wakeWaiters is called.
				if (stopped) {
					return null;
				}
				synchronized (lock) {
					try {
						// The wait is timed, so a notify missed between the poll and this wait
						// costs at most one second. For example, take(3) on an empty queue returns
						// null after about three seconds.
						lock.wait(1000);
					}catch(InterruptedException e) {
					}
				}
				result = pollElement();
				if (result != null) {
					count.decrementAndGet();
					return result;
				}
			}
		}
		if (result != null) {
			count.decrementAndGet();
		}
		return result;
	}
	private Object pollElement() {
		synchronized (items) {
			try {
				return items.poll();
			}catch(Exception e) {
				e.printStackTrace();
				if (count.intValue() > 0) {
					count.decrementAndGet();
				}
				return null;
			}
		}
	}
	public int size() {
		return count.intValue();
	}
	public boolean isEmpty() {
		boolean result;
		synchronized (lock) {
			result = items.isEmpty();
		}
		return result;
	}
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
	public void wakeWaiters() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
