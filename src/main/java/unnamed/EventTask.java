package unnamed;

import com.seltera.facebook.Facebook;

import java.util.TimerTask;

/**
 * A timer task that fires a specific event type when timer expires
 */
public final class EventTask extends TimerTask {
	
	private final int eventType;
	
	private final Object payload;
	
	/**
	 * Cleared on the first run, so each later run executes the event body instead of dispatching
	 * again.
	 */
	private boolean firstRun = true;

	/**
	 * If the app is inactive or the timer rejects the task with IllegalStateException, the task is
	 * still returned but never fires.
	 */
	public static EventTask schedule(int eventType, long delay, Object payload) {
		EventTask task = new EventTask(eventType, payload);
		if(Facebook.isActive()) {
			try {
				Facebook.getTimer().schedule(task, delay);
			} catch (IllegalStateException ise) {
				
			}
		}
		return task;
	}
	
	public static EventTask scheduleRepeating(int eventType, long delay, long period, Object payload) {
		EventTask task = new EventTask(eventType, payload);
		if(Facebook.isActive()) {
			try {
				Facebook.getTimer().schedule(task, delay, period);
			} catch (IllegalStateException ise) {
				
			}
		}
		return task;
	}
	
	private EventTask(int eventType, Object payload) {
		this.eventType = eventType;
		this.payload = payload;
	}
	
	public final void run() {
		try {
			if(firstRun) {
				// the timer thread hands the task over to the event thread, which runs it again
				firstRun = false;
				Facebook.getInstance().dispatchEventThread(this);
			} else {
				// Unknown types do nothing. Types 2 and 3 need an Integer payload and 6 a
				// KeyHandler; a wrong payload throws and is swallowed below.
				switch(eventType) {
					case 1:
						Facebook.getCanvas().wakeRender();
						break;
					case 2:
						Facebook.getCanvas().onKey((Integer)payload);
						break;
					case 3:
						Facebook.getCanvas().keyRepeated(((Integer)payload).intValue());
						break;
					case 4:
						Facebook.getCanvas().scrollBy(1);
						break;
					case 5:
						Facebook.getCanvas().scrollBy(-1);
						break;
					case 6:
						((KeyHandler) payload).resetMultiTap(true);
						break;
				}
			}
		} catch (Throwable t) {
			// errors in timed events are ignored
		}
	}
}
