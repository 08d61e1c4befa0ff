/*
 * Schedules Task objects on one shared java.util.Timer and runs each Runnable on the Swing event
 * thread. A map from Task to its TimerTask lets stopTask and stopAllTasks cancel them, and a Task
 * can be scheduled only while it has no entry there.
 */
package rus.sketchpad.helpers.animation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * Application-wide event timer with some timers handling extensions 
 */
public final class ApplicationTimer {
	private static final Log log = LogFactory.getLog(ApplicationTimer.class);
	
	private final Timer timer = new Timer(false);
	/**
	 * Task keeps Object's equality, so keys match by identity; a one-shot task stays here after
	 * running until stopTask or stopAllTasks removes it.
	 */
	private final Map tasks = Collections.synchronizedMap(new HashMap(25));
	
	private final IApplicationGlobal application;


	public ApplicationTimer(IApplicationGlobal application) {
		this.application = application;
	}
	public void stopAllTasks() {
		for (Iterator it = tasks.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			it.remove();
			TimerTask timerTask = (TimerTask) entry.getValue();
			timerTask.cancel();
		}
	}

	public void scheduleTask(Task task, boolean animating) {
		if(tasks.containsKey(task)) throw new IllegalArgumentException("Task "+task+" already scheduled");
		
		TimerTask ttask;
		if(animating) ttask = new AnimatingTimerTask(task);
		else ttask = new SimpleTimerTask(task); 
			
		tasks.put(task,ttask);
		// The delay is read only here: a periodic task waits one delay, then repeats every delay
		// milliseconds.
		if(task.getPeriodic()) timer.schedule(ttask, task.getDelay(), task.getDelay());
		else timer.schedule(ttask, task.getDelay());
	}
	
	public boolean stopTask(Task task){
		TimerTask timerTask = (TimerTask) tasks.remove(task);
		if(timerTask!=null){
			timerTask.cancel();
			return true; 
		}
		else return false;
	}
	
	private static final class SimpleTimerTask extends TimerTask {
		private final Task task;
		public SimpleTimerTask(Task task) {
			super();
			this.task = task;
		}
		public void run() {
			try {
				// invokeAndWait blocks the single timer thread until the Runnable finishes, so a
				// slow task delays every other task; throwables are logged and swallowed so the
				// timer keeps running.
				SwingUtilities.invokeAndWait(task.getTask());
			} catch (Throwable e) {
				log.error("Error in timer task", e);
			}
		}
	}

	private static final class AnimatingTimerTask extends TimerTask {
		private final Task task;
		public AnimatingTimerTask(Task task) {
			super();
			this.task = task;
		}
		public void run() {
			try {
				SwingUtilities.invokeAndWait(new Runnable(){public void run() {
					task.getTask().run();
				}});
			} catch (Throwable e) {
				log.error("Error in timer",e);
			}
		}
	}
}
