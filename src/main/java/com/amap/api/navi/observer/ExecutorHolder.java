package com.amap.api.navi.observer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool the navigation part runs its searches and network requests on.
 */
final class ExecutorHolder {
	/**
	 * Idle threads are reused, and new ones are made without a cap, so one long request doesn't
	 * block the others.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	static ExecutorService getExecutor() {
		return executor;
	}
}
