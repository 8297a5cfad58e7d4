package evralio.vsl.ui.settings.model.attendant;

/**
 * A preset text the attendant can pick when leaving a note for a user.
 */
public class LanMsgTemplate {

	private int id;
	private String msg = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
