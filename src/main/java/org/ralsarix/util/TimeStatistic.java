/*
 * Tracks progress of a task batch and projects its finish time; call start first, then
 * incDoneTasks as work completes, which stamps the time and refreshes the estimate shown by
 * toString.
 */
package org.ralsarix.util;

/**
 * Diese Klasse erfasst eine Statistik über die zur verarbeitung anstehenden Tasks
 * 
 * 

 */
public class TimeStatistic {
	private long startTime;

	private volatile long endTime;

	private volatile long currentTime;

	private long todoTasks;

	private double todoSize;

	private volatile long doneTasks;

	private volatile double doneSize;

	public TimeStatistic(long todo) {
		this(todo, todo);
	}

	public TimeStatistic(long todo, long size) {
		todoTasks = todo;
		todoSize = size;
	}

	public void start() {
		startTime = System.currentTimeMillis();
		updateStats();
	}

	public void updateStats() {
		// Extrapolates elapsed time over the remaining size, e.g. 2000ms elapsed with 25 of 100
		// done gives currentTime plus 6000ms.
		endTime = (long) (currentTime + (currentTime - startTime) * (todoSize - doneSize) / doneSize);
	}

	public void incDoneTasks() {
		incDoneTasks(1);
	}
	
	public void incDoneTasks(int add) {
		incDoneTasks(add,add);
	}
	
	public void incDoneTasks(int add,long delta) {
		doneTasks += add;
		doneSize += delta;
		currentTime = System.currentTimeMillis();
		updateStats();
	}

	@Override
	public String toString() {
		// Percentage keeps one decimal: doneSize 25 of 100 gives int 250, divided by 10.0 to show
		// 25.0.
		return doneTasks + "/" + todoTasks + " in " + (currentTime - startTime) + "ms Remaining: "
				+ (todoTasks - doneTasks) + " est. " + (endTime - currentTime) + "ms "
				+ (int) ((doneSize * 1000 / todoSize)) / 10.0 + "%";
	}

}
