/*
 * Thread subclass that keeps a volatile running flag: start is ignored while the flag is set, and
 * both start and interrupt delegate to ThreadHelper.
 */
package com.np.sz.util;

public class ThreadBase extends Thread {

    private volatile boolean running = false;

    public boolean isRunning() {
        return running;
    }

	@Override
	public void start() {
		if (running)
			return;
		running = true;
		ThreadHelper.ThreadStart(this);
	}

    @Override
    public void interrupt() {
        running = false;
        ThreadHelper.ThreadInterrupt(this);
    }

    /**
     * Exceptions from sleep, including interruption, are swallowed, so the method just returns
     * early.
     */
    public void sleeping(long milSec) {
        try {
            Thread.sleep(milSec);
        }
        catch (Exception ex) {
        }
    }


}
