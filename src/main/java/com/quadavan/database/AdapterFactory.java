package com.quadavan.database;

import android.content.Context;
import android.os.Looper;

import com.quadavan.utils.BKUtilLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hands out one process-wide DatabaseAdapter, created lazily on the first call and reused for
 * every later caller.
 */
public abstract class AdapterFactory implements DatabaseSchema {

	private static DatabaseAdapter adapter = null;

	public static DatabaseAdapter getAdapter(final Context context) {
		// The null check is unsynchronized, so two threads arriving together can each build an
		// adapter; the last assignment wins.
		if (adapter == null) {
			Looper looper = Looper.myLooper();
			boolean isUIThread = looper == Looper.getMainLooper();
			// On the main thread the adapter is built directly; elsewhere a thread with a prepared
			// looper builds it.
			if (isUIThread) {
				adapter = new DatabaseAdapter(context, "QuadaVan", 16, CREATE_STATEMENTS);
			} else {
				// Off the main thread the adapter is created on its own looper thread; wait until it exists.
				final Lock lock = new ReentrantLock();
				final Condition condition = lock.newCondition();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
                        BKUtilLogger.showInfoLog("bk_test","startTime before init::"+System.currentTimeMillis());
						adapter = new DatabaseAdapter(context, "QuadaVan", 16, CREATE_STATEMENTS);
                        BKUtilLogger.showInfoLog("bk_test","startTime after init::"+System.currentTimeMillis());
                        // A second thread sends the signal because the initializer never returns
                        // from Looper.loop() below.
                        Thread thread = new Thread(new Runnable() {
							public void run() {
								lock.lock();
								try {
									condition.signalAll();
                                    BKUtilLogger.showInfoLog("bk_test","startTime after signal::"+System.currentTimeMillis());
								} finally {
									lock.unlock();
								}
							}
						},"testing..");
						thread.start();
						// Keeps the initializer thread alive running its looper for as long as the
						// process lives.
						Looper.loop();
					}
				}, "BKAdapter Initializer");
				thread.start();
				// If the initializer finishes before this check, no wait happens; otherwise the
				// adapter is re-checked under the lock so an early signal is not missed.
				if (adapter == null) {
					try {
						lock.lock();
						while (adapter == null) {
							condition.await();
						}
                        BKUtilLogger.showInfoLog("bk_test","still bkAdapter not initialized::"+System.currentTimeMillis());
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						lock.unlock();
                        BKUtilLogger.showInfoLog("bk_test","endTime::"+System.currentTimeMillis());
					}
					// If the wait is interrupted this may still return null, so callers must
					// tolerate a null adapter.
					if(adapter == null){
                        BKUtilLogger.showErrorLog("bk_test","unable to initalize adapter in non-ui thread");
					}
				}
			}
		}
		return adapter;
	}

}
