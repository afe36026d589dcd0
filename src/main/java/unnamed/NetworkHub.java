package unnamed;

import com.cmcc.aoe.ds.AoiPushSetting;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingDeque;

/** The push client's link to the gateway: the queue of frames to send and the state machine that sends them. */
public class NetworkHub
{
	public static final SendQueue sendQueue = new SendQueue();
	public static final StateMachine stateMachine = new StateMachine();

	public static class SendQueue extends LinkedBlockingDeque<ReportEntry>
	{
		public void enqueue(ReportEntry entry)
		{
			add(entry);
		}
	}

	public static class StateMachine
	{
		private NetworkState currentState = new NetworkState(NetworkState.NETWORK_NOT_AVAILABLE);
		private Connection connection;

		public synchronized NetworkState getCurrentState()
		{
			return currentState;
		}

		public synchronized void handle(int event)
		{
			if (NetworkState.NETWORK_NOT_AVAILABLE == event)
			{
				if (null != connection)
				{
					connection.close();
					connection = null;
				}
				currentState = new NetworkState(NetworkState.NETWORK_NOT_AVAILABLE);
			}
			else if (NetworkState.NETWORK_AVAILABLE == event)
			{
				currentState = new NetworkState(NetworkState.NETWORK_AVAILABLE);
				connection = new Connection();
				connection.start();
			}
		}

		/** Whether the connection is still the current one; it then opens the gateway state. */
		private synchronized boolean opened(Connection opened)
		{
			if (connection != opened)
			{
				return false;
			}
			currentState = new NetworkState(NetworkState.AOI_GW_DATA_CONNECTION_OPEN);
			return true;
		}

		private synchronized void lost(Connection lost)
		{
			if (connection == lost)
			{
				currentState = new NetworkState(NetworkState.NETWORK_AVAILABLE);
			}
		}
	}

	/** Connects to the stored gateway address, then writes every queued frame to it in order. */
	private static class Connection extends Thread
	{
		private volatile Socket socket;

		@Override
		public void run()
		{
			ReportEntry entry = null;
			try
			{
				GatewayInfo gwInfo = AoiPushSetting.readAoiGwInfo(ReportHelper.instance.context);
				socket = new Socket(gwInfo.address, Integer.parseInt(gwInfo.port));
				if (!stateMachine.opened(this))
				{
					close();
					return;
				}
				OutputStream out = socket.getOutputStream();
				while (true)
				{
					entry = sendQueue.takeFirst();
					out.write(entry.data);
					out.flush();
					entry = null;
				}
			}
			catch (Exception e)
			{
				if (null != entry)
				{
					sendQueue.addFirst(entry);
				}
				close();
				stateMachine.lost(this);
			}
		}

		void close()
		{
			interrupt();
			try
			{
				if (null != socket)
				{
					socket.close();
				}
			}
			catch (IOException e)
			{
				// already closed
			}
		}
	}
}
