package evralio.vsl.ui.myattendant.model;

/**
 * The attendant's calls on hold (6, 7) and parked (10); the same columns as the active calls.
 */
public class HeldCallsModel extends ActiveCallsModel {

	protected boolean accepts(int state) {
		return state == 6 || state == 7 || state == 10;
	}
}
