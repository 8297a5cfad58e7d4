package evralio.vsl.backend.callmanager;

/**
 * An ICallManager whose methods do nothing, so a listener overrides only the events it needs.
 * RequestProceedCallTransfer declines.
 */
public class CallEventAdapter implements ICallManager
{
	public void OnEventNewCall(CallEntry call)
	{
	}

	public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat)
	{
	}

	public void OnEventCallInformationChanged(CallEntry call)
	{
	}

	public void OnEventCallConnectionIDChanged(CallEntry call)
	{
	}

	public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed)
	{
	}

	public boolean RequestProceedCallTransfer(long connection_id)
	{
		return false;
	}

	public void OnEventOperationModeChanged(int mode)
	{
	}
}
