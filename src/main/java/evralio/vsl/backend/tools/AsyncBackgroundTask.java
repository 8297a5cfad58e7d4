package evralio.vsl.backend.tools;

import javax.swing.SwingUtilities;

/**
 * Runs doInBackground on its own thread and then postExecute, with its result, on the event
 * dispatch thread.
 */
public abstract class AsyncBackgroundTask {

	public abstract int doInBackground(Object... objs);

	public abstract void postExecute(int result);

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
