package com.obbelia.android;

/**
 * Implements a timer on top of wait/notify which can be
 * paused and resumed.
 */
public final class PausableTimer {
	private volatile boolean signaled, pending;
	/**
	 * Static, so every timer shares one monitor. notifyAll wakes the waiters of all instances, and
	 * each rechecks its own flags.
	 */
	private static final Object lock = new Object();
	private volatile long remainingMillis, startedAt;
	
	public PausableTimer(long timeout) {
		super();
		signaled = false;
		pending = true;
		startedAt = -1;
		remainingMillis = timeout;
	}

	public final void await() throws InterruptedException {
		startedAt = System.currentTimeMillis();
		synchronized(lock) {
			while (!signaled) {
				if (pending) {
					// At least 1 ms, since wait(0) waits with no timeout; remainingMillis can
					// reach zero or below after pauses.
					long timeout = Math.max(1, remainingMillis - (System.currentTimeMillis() - startedAt));
 					lock.wait(timeout);
					// Set after the timed wait so that the loop ends only if the time ran out
					// with no signal.
					if (pending && System.currentTimeMillis() - startedAt >= remainingMillis) signaled = true;
				} else
					lock.wait();
			}
		}
		pending = false;
	}
	
	public final void signal() {
		synchronized(lock) {
			signaled = true;
			pending = false;
			lock.notifyAll();
		}
	}
	
	public final void pause() {
		synchronized(lock) {
			if (pending) {
				signaled = pending = false;
				long now = System.currentTimeMillis();
				// Example: a timeout of 5000 paused 2000 ms after start leaves 3000 for the next
				// wait.
				if (startedAt > 0) remainingMillis -= (now - startedAt);
				startedAt = now;
				lock.notifyAll();
			}
		}
	}

	public final void resume() {
		synchronized(lock) {
			if (!pending) {
				// Restarts the clock; clearing signaled sends a paused waiter back into a timed
				// wait.
				startedAt = System.currentTimeMillis();
				signaled = false;
				pending = true;
				lock.notifyAll();
			}
		}
	}
}
