package biz.misara.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A general, Runnable, timer class.  
 * It maintains a list of its clients and notifies clients at regular intervals
 * based upon a configurable time cycle delay.
 */
public class iTimer implements Runnable {	
	/* 
	 * The gClients object is a Hashtable<Runnable, Integer>
	 * This contains a key=Runnable object that will be run, and a
	 * value=Integer which tells the true state cycle that the run()
	 * method should be called on.
	 */
	private Hashtable gClients = new Hashtable();
	
	/**
	 * Round counter. It is incremented before dispatch, so the first round is 1.
	 */
	private long gRunningTotal = 0;
	
	// true=shutdown this daemon thread
	private volatile boolean _DIE = false;
	
	// round trip sleep period during which clients listen for events
	private volatile long _SLEEP_TIME = 1000;
	
	/**
	 * Constructs a daemon "iTimer" thread with the specified sleep duration for each round cycle
	 * executed.
	 * 
	 * @param sleepTime - The amount of time between true states to be waited for re-execute.
	 */
	public iTimer(long sleepTime) {
		// Set before the thread starts, so its first sleep already uses this value.
		_SLEEP_TIME = sleepTime;
		
		// run this sucker
		ThreadUtils.invokeLater("iTimer", this);
	}
	
	/**
	 * Constructs a received named daemon thread with the specified sleep duration for each round cycle
	 * executed.
	 * 
	 * @param threadName - The Name to be used for this thread.
	 * @param sleepTime - The amount of time between true states to be waited for re-execute.
	 */
	public iTimer(String threadName, long sleepTime) {
		_SLEEP_TIME = sleepTime;
		
		// run this sucker
		ThreadUtils.invokeLater(threadName, this);
	}
	
	/**
	 * Constructs a daemon "iTimer" thread with a default sleep duration of 1000 milliseconds
	 * per round cycle.
	 * 
	 */
	public iTimer() {
		// run this sucker
		ThreadUtils.invokeLater("iTimer", this);
	}
	
	/**
	 * Adds a client to this Timer task list. Information pertaining to the client will be stored along
	 * with the passed duration "cycle" number of intervals, that should elapse, before the
	 * enclosing timer task should invoke upon this newly added task.
	 * 
	 * @param obj - The Runnable object representing some task to be performed at certain cycle intervals
	 * @param rounds - The number of cycle intervals between each clients task run() execution.
	 */
	synchronized public void addTask(Runnable obj, Integer rounds) {
		// The value counts rounds, not seconds: with a 500 ms sleep, 4 means about every 2 s.
		// Hashtable rejects null keys and values with NullPointerException. Adding the same
		// Runnable again replaces its interval.
		gClients.put(obj, rounds);
	}

	/**
	 * Removes the task identified by the Runnable obj from listener cycle queue.
	 * 
	 * @param obj - The object identifying the Runnable task.
	 */
	synchronized public void removeTask(Runnable obj) {
		if(gClients.containsKey(obj)) {
			Debug.errPrint(this, "Removing client from queue: " + obj.toString());
			gClients.remove(obj);
		}
	}

	/**
	 * The wait time per cycle for each task to listen for another timer event and execute.
	 */
	@Override
	public void run() {
		// The first round runs as soon as the thread starts. A task with interval n runs on rounds
		// n, 2n, and so on, so interval 3 with 1000 ms first runs after about 2 s.
		while(!_DIE) {
			// increment timer state time
			gRunningTotal++;

			try {
				synchronized (this) {					
					// Dispatch happens under the lock, so addTask and removeTask wait until this
					// round's dispatch finishes.
					Hashtable clients = new Hashtable(gClients);
					
					// Hashtable enumeration order is unspecified, so clients due in the same round
					// start in no fixed order.
					for (Enumeration e=clients.keys(); e.hasMoreElements(); ) {						
						Runnable client = (Runnable)e.nextElement();
						Integer interval = (Integer)clients.get(client);
						
						// A zero interval throws ArithmeticException here. The outer catch logs
						// it, and the remaining clients of that round are skipped.
						if (gRunningTotal%interval.intValue() == 0) {
							try {
								// Each due client runs on its own new daemon thread, so a slow
								// client never delays the timer but may overlap its previous run.
								ThreadUtils.invokeLater("iTimerTask", client);
							}
							catch (Exception err) {
								Debug.errPrint(this, "Error while running one of my clients: " + err.toString());
								err.printStackTrace();
							}							
						}
					}
				}
			}
			catch (Exception err) {
				Debug.errPrint(this, "Unexpected error!! error=" + err.toString());
				err.printStackTrace();
			}

			// _SLEEP_TIME is read every round, so setSleepInterval takes effect from the next
			// sleep.
			Sleep(_SLEEP_TIME);
		}
	}

	/**
	 * Sets the number of milliseconds to wait on each round before alerting listeners to the next event.
	 * 
	 * @param delay - the duration of a round cycle interval.
	 */
	public void setSleepInterval(long delay) {
		_SLEEP_TIME = delay;
	}
	
	/**
	 * Returns the number of milliseconds that this object waits on each round cycle before alerting listeners
	 * to the next event.
	 * 
	 * @return The duration of a round cycle interval in milliseconds.
	 */
	public long getSleepInterval() {
		return _SLEEP_TIME;
	}

	/**
	 * Kills this Runnable thread object. 
	 * 
	 */
	public void die() {
		// The loop checks this only between rounds, so it stops up to one sleep period later. The
		// thread cannot be restarted.
		_DIE = true;
	}

	private void Sleep(long millis) {
		try {
			// Interrupts are swallowed and do not end the loop; only die() does.
			Thread.sleep(millis);
		}
		catch (Exception e) {

		}
	}
}
