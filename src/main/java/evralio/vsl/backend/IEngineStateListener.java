package evralio.vsl.backend;

/**
 * Receives the progress of Controller.startEngine / reStartEngine: the login result first, then,
 * after a successful login, the start of loading, one call per loaded module and the end.
 */
public interface IEngineStateListener {

	/**
	 * errorCode 0 is success, and param then holds the password used. Other codes are the
	 * server's login result (1, 2 wrong user or password, 3 extension in use, 4 no licence,
	 * 5 duplicated client, 6 invalid site, 7 password must be changed) or 99 when the server
	 * cannot be reached. attemptsLeft is the count the server reported, -1 when unknown.
	 */
	public void loginComplete(int errorCode, String param, int attemptsLeft);

	public void loadStarted();

	/**
	 * module is the index of the manager just loaded, in the order Controller loads them.
	 */
	public void moduleLoaded(int module);

	public void loadFinished();
}
