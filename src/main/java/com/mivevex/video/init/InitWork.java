/*
 * A start-up task that InitMgr creates by class name and runs.
 */
package com.mivevex.video.init;

public interface InitWork {
	public void doWork();
}
