package evralio.vsl.backend.tools;

import evralio.vsl.backend.Controller;

import javax.swing.SwingUtilities;

/**
 * Runs doInBackground on its own thread and then postExecute, with its result, on the event
 * dispatch thread.
 */
public abstract class AsyncBackgroundTask {

	public abstract int doInBackground(Object... objs);

	/**
	 * Runs on the event dispatch thread with doInBackground's result (-1 when it threw).
	 * Subclasses do their work here and call this to have the result logged.
	 */
	public void postExecute(int result) {
		if (Controller.getInstance().getLogger() != null) {
			Controller.getInstance().getLogger().LogDebug(getClass(), "postExecute", "result " + result);
		}
	}

	public void execute(final Object... objs) {
		Thread worker = new Thread("AsyncBackgroundTask") {
			public void run() {
				int result;
				try {
					result = doInBackground(objs);
				} catch (RuntimeException ex) {
					ex.printStackTrace();
					result = -1;
				}
				final int r = result;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						postExecute(r);
					}
				});
			}
		};
		worker.setDaemon(true);
		worker.start();
	}
}
