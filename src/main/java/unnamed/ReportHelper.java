package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cmcc.aoe.ds.AoiPushSetting;

/** Reports to the push gateway, and the apps known to the push client (file aoe_apps: app id to description). */
public class ReportHelper
{
	static ReportHelper instance;

	final Context context;

	private ReportHelper(Context context)
	{
		this.context = context;
	}

	public static synchronized ReportHelper getInstance(Context context)
	{
		if (null == instance)
		{
			instance = new ReportHelper(context.getApplicationContext());
		}
		return instance;
	}

	private SharedPreferences apps()
	{
		return context.getSharedPreferences("aoe_apps", Context.MODE_PRIVATE);
	}

	public AppRecord findApp(String appId)
	{
		String description = apps().getString(appId, null);
		return null == description ? null : new AppRecord(description);
	}

	public void clear()
	{
		apps().edit().clear().commit();
	}

	/** The parts joined with "|", or "" when any part is missing. */
	public static String formatCommand(String... parts)
	{
		for (String part : parts)
		{
			if (null == part)
			{
				return "";
			}
		}
		return TextUtils.join("|", parts);
	}

	/**
	 * Queues the command for the gateway and starts the connection when nothing has started it.
	 * Returns 0 when the gateway connection is open, 2 when the report waits for it.
	 */
	public static int sendReport(String appId, String desc, String command)
	{
		ReportPacket reportPacket = new ReportPacket();
		reportPacket.setCommandCode(command.split("\\|")[0]);
		reportPacket.setParamValue(appId);
		reportPacket.setBody((desc + "|" + command).getBytes());
		reportPacket.setType("report");
		reportPacket.setDeviceId(getDeviceId());
		reportPacket.setPackageName(instance.context.getPackageName());

		ReportEntry entry = new ReportEntry();
		entry.messageId = reportPacket.getMessageId();
		entry.commandCode = reportPacket.getCommandCode();
		entry.packet = reportPacket;
		entry.data = new ReportDataBuilder().build(reportPacket, instance.context);
		NetworkHub.sendQueue.enqueue(entry);

		int status = NetworkHub.stateMachine.getCurrentState().getStatus();
		if (NetworkState.NETWORK_NOT_AVAILABLE == status && isNetworkAvailable(instance.context))
		{
			NetworkHub.stateMachine.handle(NetworkState.NETWORK_AVAILABLE);
		}
		return NetworkState.AOI_GW_DATA_CONNECTION_OPEN == status ? 0 : 2;
	}

	public static String getDeviceId()
	{
		return null == instance ? null : AoiPushSetting.readLid(instance.context);
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) getInstance(context).context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return null != info && info.isConnected();
	}
}
