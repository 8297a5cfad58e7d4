package evralio.vsl.ui.tools;

/**
 * Receives the progress of a long task: the percentage done, then once the end, with status 0 on
 * success or -1 on failure and a message (the file written, or the error).
 */
public interface IProgress {

	public void onProgress(int progress);

	public void onFinished(int status, String msg);
}
