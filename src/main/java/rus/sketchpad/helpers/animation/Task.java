/*
 * Holds a named Runnable with a delay in milliseconds and a periodic flag, which ApplicationTimer
 * reads when scheduling.
 */
package rus.sketchpad.helpers.animation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Task {
	private static final Log log = LogFactory.getLog(Task.class);
	
	private final String name;
	private long delay;
	private boolean periodic;
	private final Runnable task;
	
	public Task(String name,long delay, boolean periodic, Runnable task){
		this.name = name;
		this.delay = delay;
		this.periodic = periodic;
		this.task = task;
	}
	public String getName() {
		return name;
	}
	public long getDelay() {
		return delay;
	}
	public boolean getPeriodic() {
		return periodic;
	}
	public Runnable getTask() {
		return task;
	}
	/**
	 * Changing delay or periodic has no effect on a task that is already scheduled.
	 */
	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setPeriodic(boolean periodic) {
		this.periodic = periodic;
	}
	
}
