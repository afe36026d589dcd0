package unnamed;

import android.content.Context;

/** The push client's session with the gateway. */
public class SessionManager
{
	private static final SessionManager instance = new SessionManager();

	public static SessionManager getInstance(Context context)
	{
		return instance;
	}

	/** Ends the gateway session and drops what waits to be sent. */
	public void reset()
	{
		NetworkHub.stateMachine.handle(NetworkState.NETWORK_NOT_AVAILABLE);
		NetworkHub.sendQueue.clear();
	}
}
