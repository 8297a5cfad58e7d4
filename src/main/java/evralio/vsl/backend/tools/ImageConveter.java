package evralio.vsl.backend.tools;

import java.io.InputStream;

/**
 * Turns image data into the image object of the user interface toolkit, so the backend can load
 * pictures without depending on it.
 */
public abstract class ImageConveter {

	/**
	 * Returns the image read from the stream, or null when it cannot be read.
	 */
	public abstract Object convert(InputStream image);

	/**
	 * Returns the image registered under the id, or null.
	 */
	public abstract Object convert(String id);
}
