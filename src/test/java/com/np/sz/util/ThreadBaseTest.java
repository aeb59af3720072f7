/*
 * Checks that a second start of a ThreadBase launches no second loop and that interrupt wakes the
 * long sleep. After the interrupt, isRunning turns false and the loop ends.
 */
package com.np.sz.util;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadBaseTest {

	static class Worker extends ThreadBase {
		final AtomicInteger loops = new AtomicInteger();
		final CountDownLatch ended = new CountDownLatch(1);

		@Override
		public void run() {
			while (isRunning()) {
				loops.incrementAndGet();
				// A minute-long sleep means the 5-second wait can only pass if interrupt cuts the
				// sleep short.
				sleeping(60000);
			}
			ended.countDown();
		}
	}

	@Test
	public void interruptWakesTheLoopAndEndsIt() throws Exception {
		Worker worker = new Worker();
		worker.start();
		worker.start();
		assertTrue(worker.isRunning());
		Thread.sleep(300);
		assertEquals(1, worker.loops.get());

		worker.interrupt();
		assertTrue(worker.ended.await(5, TimeUnit.SECONDS));
		assertFalse(worker.isRunning());
		assertEquals(1, worker.loops.get());
	}
}
