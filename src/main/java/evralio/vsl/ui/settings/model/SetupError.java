package evralio.vsl.ui.settings.model;

/**
 * One problem found while validating a settings page. Type 0 is an error that blocks saving, any
 * other type is a warning the user may save anyway.
 */
public class SetupError {

	public final static int TYPE_ERROR = 0;
	public final static int TYPE_WARNING = 1;

	private int type;
	private String message;

	public SetupError(int type, String message) {
		this.type = type;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		return message;
	}
}
