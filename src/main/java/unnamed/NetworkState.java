package unnamed;

/** A state of NetworkHub.stateMachine, and the events it handles. */
public class NetworkState
{
	public static final int NETWORK_NOT_AVAILABLE = 0;
	public static final int NETWORK_AVAILABLE = 1;
	public static final int AOI_GW_DATA_CONNECTION_OPEN = 2;

	private int status;

	NetworkState(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}
}
