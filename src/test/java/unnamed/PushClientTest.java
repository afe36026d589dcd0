/*
 * Robolectric tests of the push client against a local gateway: the MessageAlert download dialog,
 * report broadcasts handled by BusinessReceiver, ReportHelper.sendReport's return codes and the
 * settings kept by AoiPushSetting. setUp puts each test in a known state: an afternoon default
 * zone, a fresh ReportHelper, a reset session with an empty send queue, gateway info pointing at
 * the local port and no business log. Received frames are checked through the strings gateway.next
 * returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.aoe.activity.MessageAlert;
import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.ds.AoiPushSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest
{
	private static StandIn gateway;
	/**
	 * The zone at class load, put back in stopGateway since setUp changes the JVM-wide default.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	/** A zone where it is now 15:00 to 15:59, so that report times would show a 12-hour clock. */
	private static TimeZone afternoon;
	private Application context;

	@BeforeClass
	public static void startGateway() throws Exception
	{
		gateway = new StandIn("PushGateway");
		// Hours to add to UTC to reach 15:00: at 20 UTC, (15 - 20 + 24) % 24 = 19, which is over
		// 14 and becomes GMT-5; at 3 UTC it is 12, giving GMT+12.
		int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		afternoon = TimeZone.getTimeZone(offset > 14 ? "GMT-" + (24 - offset) : "GMT+" + offset);
	}

	@AfterClass
	public static void stopGateway()
	{
		gateway.stop();
		TimeZone.setDefault(ZONE);
	}

	private static String hour()
	{
		// Uses the default zone, which setUp sets to afternoon; HH gives 15 there, while a 12-hour
		// stamp would read 03.
		return new SimpleDateFormat("yyyyMMddHH").format(new Date());
	}

	@Before
	public void setUp() throws Exception
	{
		// Setting only the default would miss the receiver's already-built format, so both get the
		// afternoon zone.
		TimeZone.setDefault(afternoon);
		// The receiver's format keeps the zone that was the default when its class was loaded.
		Field timeFormat = BusinessReceiver.class.getDeclaredField("timeFormat");
		timeFormat.setAccessible(true);
		((SimpleDateFormat) timeFormat.get(null)).setTimeZone(afternoon);
		context = RuntimeEnvironment.getApplication();
		// Dropping the singleton gives each test a new ReportHelper; sendReport reads instance
		// directly, so tests calling it directly create one first.
		ReportHelper.instance = null;
		// Closes any gateway connection, sets the state to not available and empties the send
		// queue, so each test starts with nothing queued.
		SessionManager.getInstance(context).reset();
		// Points connections at the local gateway; this IMSI is what report frames carry.
		AoiPushSetting.updateAoiGwInfo(new GatewayInfo("127.0.0.1", String.valueOf(gateway.port), "", "460001234567890"), context);
		// Only logs a test writes itself get sent.
		new File(BusinessReceiver.BUSINESS_FILE_PATH).delete();
	}

	private MessageAlert alert(Intent intent)
	{
		// Takes the alert through create, start and resume with the given extras.
		return Robolectric.buildActivity(MessageAlert.class, intent).setup().get();
	}

	private Intent alertIntent(String taskId)
	{
		// Download extras shared by the alert tests; each test picks the taskId, and null shows
		// what a missing one does.
		return new Intent(context, MessageAlert.class).putExtra("appId", "app1").putExtra("taskId", taskId)
				.putExtra("msgId", "m1").putExtra("url", "http://127.0.0.1/game.apk").putExtra("loadTitle", "Game");
	}

	private void broadcast(String key, String value, String taskId)
	{
		context.sendBroadcast(new Intent("com.cmcc.aoe.business.report").putExtra("key", key)
				.putExtra("value", value).putExtra("appId", "app4").putExtra("taskId", taskId));
		// Idling delivers the broadcast, so BusinessReceiver has queued its frames before the test
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void writeLog(String text) throws Exception
	{
		File log = new File(BusinessReceiver.BUSINESS_FILE_PATH);
		// Creates the log's folders first, since the file is deleted between tests and may never
		// have existed.
		log.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(log);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private static View view(MessageAlert alert, String id)
	{
		// Views are found by resource name, including the layout's cancle spelling.
		return alert.findViewById(alert.getResources().getIdentifier(id, "id", alert.getPackageName()));
	}

	private DownloadManager downloads()
	{
		// Robolectric's shadow of this service records each enqueued request.
		return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@Test
	public void alertShowsTheGatewayTexts()
	{
		// Extras override the alert's title, message and both button labels.
		MessageAlert alert = alert(alertIntent("t1").putExtra("dialogTitle", "Update").putExtra("dialogMsg", "New version")
				.putExtra("leftButton", "Get").putExtra("rightButton", "Later"));
		assertEquals("Update", alert.getTitle());
		assertEquals("New version", ((TextView) view(alert, "message")).getText().toString());
		assertEquals("Get", ((Button) view(alert, "confirm")).getText().toString());
		assertEquals("Later", ((Button) view(alert, "cancle")).getText().toString());
	}

	@Test
	public void alertWithoutTextsShowsTheDefaults()
	{
		MessageAlert alert = alert(alertIntent("t1"));
		// Without them the built-in title and button labels show.
		assertEquals("提示", alert.getTitle());
		assertEquals("确定", ((Button) view(alert, "confirm")).getText().toString());
		assertEquals("取消", ((Button) view(alert, "cancle")).getText().toString());
	}

	@Test
	public void confirmDownloadsAndReportsToTheGateway() throws Exception
	{
		// Stores Demo as app1's description, which becomes the start of the report body.
		context.getSharedPreferences("aoe_apps", Context.MODE_PRIVATE).edit().putString("app1", "Demo").commit();
		MessageAlert alert = alert(alertIntent("t2"));
		view(alert, "confirm").performClick();

		assertTrue(alert.isFinishing());
		// The download request takes its title from loadTitle.
		assertEquals("Game", shadowOf(shadowOf(downloads()).getRequest(0)).getTitle());
		String frame = gateway.next("|t2|m1");
		// commandCode is the command up to its first |, 09 here; paramValue is the appId, and the
		// body is description|command, stamped to the hour.
		assertTrue(frame, frame.contains("type=report commandCode=09 paramValue=app1"));
		assertTrue(frame, frame.contains("packageName=com.cmcc.aoe imsi=460001234567890 body=Demo|09|" + hour()));
	}

	@Test
	public void confirmWithoutUrlOrTaskSendsNothing()
	{
		// A null url shows the bad-address toast and starts no download.
		view(alert(alertIntent("t3").putExtra("url", (String) null)), "confirm").performClick();
		assertEquals("下载地址错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(downloads()).getRequestCount());

		// A null taskId still downloads but queues no report, so no connection starts.
		view(alert(alertIntent(null)), "confirm").performClick();
		assertEquals(1, shadowOf(downloads()).getRequestCount());
		assertTrue(NetworkHub.sendQueue.isEmpty());
		assertEquals(NetworkState.NETWORK_NOT_AVAILABLE, NetworkHub.stateMachine.getCurrentState().getStatus());
	}

	@Test
	public void cancelOnlyClosesTheAlert()
	{
		MessageAlert alert = alert(alertIntent("t4"));
		// Cancel finishes the alert with no download and nothing queued.
		view(alert, "cancle").performClick();
		assertTrue(alert.isFinishing());
		assertEquals(0, shadowOf(downloads()).getRequestCount());
		assertTrue(NetworkHub.sendQueue.isEmpty());
	}

	private static int status()
	{
		return NetworkHub.stateMachine.getCurrentState().getStatus();
	}

	@Test
	public void businessReportGoesToTheGatewayWithTheLog() throws Exception
	{
		// One broadcast sends a report frame and then a log frame with the file's text.
		writeLog("log of t5");
		broadcast("01", null, "t5");
		String report = gateway.next("|t5");
		// app4 has no stored description, so the body starts with |, then the key, a 14-digit time
		// and the taskId.
		assertTrue(report, report.matches(".*type=report commandCode=01 paramValue=app4 .*body=\\|01\\|" + hour() + "\\d{4}\\|t5"));
		String log = gateway.next("body=log of t5");
		assertTrue(log, log.contains("type=log commandCode=99 paramValue=999999999998 "));
	}

	@Test
	public void eachKeyFormatsItsCommand() throws Exception
	{
		// Key 03 appends its value after the time; 02, 04 and 06 drop theirs.
		broadcast("03", "v3", "t6");
		assertTrue(gateway.next("commandCode=03").matches(".*body=\\|03\\|\\d{14}\\|v3"));
		for (String key : new String[]{"02", "04", "06"})
		{
			broadcast(key, "v", "t6");
			assertTrue(gateway.next("commandCode=" + key).matches(".*body=\\|" + key + "\\|\\d{14}"));
		}
	}

	@Test
	public void logUploadSendsTheBusinessLog() throws Exception
	{
		writeLog("upload me");
		// Key report uploads the log file as a frame of type log.
		broadcast("report", null, null);
		assertTrue(gateway.next("body=upload me").contains("type=log commandCode=99 paramValue=999999999998 "));
	}

	@Test
	public void unknownKeyMissingKeyOrEmptyLogSendNothing() throws Exception
	{
		writeLog("log");
		// Unknown key 05, a null key and an empty log all queue nothing, so the state never leaves
		// not available.
		broadcast("05", "v", "t7");
		broadcast(null, "v", "t7");
		writeLog("");
		broadcast("report", null, null);
		assertTrue(NetworkHub.sendQueue.isEmpty());
		assertEquals(NetworkState.NETWORK_NOT_AVAILABLE, status());
	}

	@Test
	public void reportAndLogWaitWhileTheGatewayCannotBeReached() throws Exception
	{
		// With gateway info deleted, address and port read null: Integer.parseInt throws inside
		// the connection thread, lost keeps the state at network available, and both frames stay
		// queued.
		AoiPushSetting.delAOIGwInfo(context);
		writeLog("log");
		broadcast("02", null, null);
		assertEquals(2, NetworkHub.sendQueue.size());
		assertEquals(NetworkState.NETWORK_AVAILABLE, status());
	}

	@Test
	public void sendReportGivesZeroOnceTheConnectionIsOpen() throws Exception
	{
		// sendReport reads ReportHelper.instance, so it must exist first.
		ReportHelper.getInstance(context);
		// The status is read before the connection starts, so the first call gives 2; once the
		// frame reaches the gateway the connection is open and the next call gives 0.
		assertEquals(2, ReportHelper.sendReport("app5", "", "02|t8"));
		gateway.next("|02|t8");
		assertEquals(0, ReportHelper.sendReport("app5", "", "02|t9"));
		gateway.next("|02|t9");
	}

	@Test
	public void settingsGiveBackWhatWasStored()
	{
		Context c = context;
		AoiPushSetting.updateAoiGwPasskey(c, "pass");
		AoiPushSetting.updateProcessorClassName("Processor", c);
		AoiPushSetting.updateDeviceToken("token", c);
		AoiPushSetting.updateAoiInit(1, c);
		AoiPushSetting.updateHeartBeatTime(30, c);
		AoiPushSetting.updateSendMessageFailed(1, c);
		AoiPushSetting.updateDnsIp("dns.local", c);
		AoiPushSetting.updateDnsPort("53", c);
		AoiPushSetting.updateDnsSMS("10086", c);
		AoiPushSetting.updateSMSSendTime(2, c);
		AoiPushSetting.updateSMSSendTimeTotal(5, c);
		AoiPushSetting.updateNoCardImei("imei", c);
		AoiPushSetting.updateLid("lid", c);
		AoiPushSetting.updateCMCCIsSleep(1, c);
		AoiPushSetting.updateNeedReconnectFlag("yes", c);
		AoiPushSetting.updateBootComplete(1, c);
		AoiPushSetting.updateLaunchApp(1, c);
		AoiPushSetting.updateAOPVersion("2.0", c);
		VersionInfo version = new VersionInfo();
		version.setAppId("app1");
		version.setVersion("3");
		version.setPackageName("com.example.game");
		AoiPushSetting.updateHightestVersionInfo(version, c);

		GatewayInfo gwInfo = AoiPushSetting.readAoiGwInfo(c);
		// The empty sslPort leaves two spaces between port and IMSI.
		assertEquals("127.0.0.1 " + gateway.port + "  460001234567890", gwInfo.address + " " + gwInfo.port + " " + gwInfo.sslPort + " " + gwInfo.imsi);
		assertEquals("pass", AoiPushSetting.readAoiGwPasskey(c));
		// The passkey round-trips without being written to the system settings key
		// aoi_server_password.
		assertNull(Settings.System.getString(c.getContentResolver(), "aoi_server_password"));
		AoiPushSetting.updateImsi(c, "imsi");
		assertEquals("imsi", AoiPushSetting.readImsi(c));
		assertEquals("Processor token dns.local 53 10086 imei lid yes 2.0", AoiPushSetting.readProcessorClassName(c) + " "
				+ AoiPushSetting.readDeviceToken(c) + " " + AoiPushSetting.readDnsIp(c) + " " + AoiPushSetting.readDnsPort(c) + " "
				+ AoiPushSetting.readDnsSMS(c) + " " + AoiPushSetting.readNoCardImei(c) + " " + AoiPushSetting.readLid(c) + " "
				+ AoiPushSetting.readNeedReconnectFlag(c) + " " + AoiPushSetting.readAOPVersion(c));
		assertEquals("1 30 1 2 5 1 1 1", AoiPushSetting.readAoiInit(c) + " " + AoiPushSetting.readHeartBeatTime(c) + " "
				+ AoiPushSetting.readSendMessageFailed(c) + " " + AoiPushSetting.readSMSSendTime(c) + " "
				+ AoiPushSetting.readSMSSendTimeTotal(c) + " " + AoiPushSetting.readCMCCIsSleep(c) + " "
				+ AoiPushSetting.readBootComplete(c) + " " + AoiPushSetting.readLaunchApp(c));
		version = AoiPushSetting.readHightestVersionInfo(c);
		assertEquals("app1 3 com.example.game", version.getAppId() + " " + version.getVersion() + " " + version.getPackageName());
	}

	@Test
	public void settingsNeverStoredGiveTheirDefaults()
	{
		Context c = context;
		// Never-stored strings and the version read null; the listed ints read 0.
		assertEquals("null null null null null null null null", AoiPushSetting.readAoiGwPasskey(c) + " "
				+ AoiPushSetting.readProcessorClassName(c) + " " + AoiPushSetting.readDeviceToken(c) + " " + AoiPushSetting.readDnsIp(c)
				+ " " + AoiPushSetting.readNoCardImei(c) + " " + AoiPushSetting.readLid(c) + " "
				+ AoiPushSetting.readNeedReconnectFlag(c) + " " + AoiPushSetting.readHightestVersionInfo(c).getVersion());
		assertEquals("0 0 0 0 0 0", AoiPushSetting.readAoiInit(c) + " " + AoiPushSetting.readHeartBeatTime(c) + " "
				+ AoiPushSetting.readSMSSendTime(c) + " " + AoiPushSetting.readCMCCIsSleep(c) + " "
				+ AoiPushSetting.readBootComplete(c) + " " + AoiPushSetting.readLaunchApp(c));
	}

	@Test
	public void deleteClearsItsSettingsTheAppsAndTheSession()
	{
		Context c = context;
		AoiPushSetting.updateAoiGwPasskey(c, "pass");
		AoiPushSetting.updateDeviceToken("token", c);
		AoiPushSetting.updateNeedReconnectFlag("yes", c);
		AoiPushSetting.updateSendMessageFailed(1, c);
		AoiPushSetting.updateSMSSendTime(2, c);
		AoiPushSetting.updateCMCCIsSleep(1, c);
		AoiPushSetting.updateHeartBeatTime(30, c);
		context.getSharedPreferences("aoe_apps", Context.MODE_PRIVATE).edit().putString("app1", "Demo").commit();
		// A null port makes the connection fail, leaving the state at network available with the
		// frame still queued, which delete must clear.
		AoiPushSetting.updateAoiGwInfo(new GatewayInfo("127.0.0.1", null, "", "imsi"), c);
		ReportHelper.getInstance(c);
		ReportHelper.sendReport("app1", "Demo", "02|t10");
		assertEquals(NetworkState.NETWORK_AVAILABLE, status());

		AoiPushSetting.delete(c);
		GatewayInfo gwInfo = AoiPushSetting.readAoiGwInfo(c);
		assertNull(gwInfo.address);
		assertNull(gwInfo.imsi);
		assertNull(AoiPushSetting.readAoiGwPasskey(c));
		assertNull(AoiPushSetting.readDeviceToken(c));
		assertNull(AoiPushSetting.readNeedReconnectFlag(c));
		// Delete returns these counters to 0 while the heartbeat still reads 30.
		assertEquals("0 0 0 30", AoiPushSetting.readSendMessageFailed(c) + " " + AoiPushSetting.readSMSSendTime(c) + " "
				+ AoiPushSetting.readCMCCIsSleep(c) + " " + AoiPushSetting.readHeartBeatTime(c));
		// Delete also empties the aoe_apps store and resets the session.
		assertNull(ReportHelper.getInstance(c).findApp("app1"));
		assertTrue(NetworkHub.sendQueue.isEmpty());
		assertEquals(NetworkState.NETWORK_NOT_AVAILABLE, status());
	}

	@Test
	public void deleteDnsAndGatewayInfoClearOnlyTheirs()
	{
		Context c = context;
		AoiPushSetting.updateDnsIp("dns.local", c);
		AoiPushSetting.updateDnsPort("53", c);
		AoiPushSetting.updateDnsSMS("10086", c);
		AoiPushSetting.updateAoiGwPasskey(c, "pass");
		AoiPushSetting.updateLid("lid", c);

		// Deleting DNS settings keeps the passkey and gateway address.
		AoiPushSetting.deleteDNS(c);
		assertEquals("null null null pass 127.0.0.1", AoiPushSetting.readDnsIp(c) + " " + AoiPushSetting.readDnsPort(c) + " "
				+ AoiPushSetting.readDnsSMS(c) + " " + AoiPushSetting.readAoiGwPasskey(c) + " " + AoiPushSetting.readAoiGwInfo(c).address);

		// Deleting gateway info clears address, port, IMSI and passkey but keeps the lid.
		AoiPushSetting.delAOIGwInfo(c);
		GatewayInfo gwInfo = AoiPushSetting.readAoiGwInfo(c);
		assertEquals("null null null null lid", gwInfo.address + " " + gwInfo.port + " " + gwInfo.imsi + " "
				+ AoiPushSetting.readAoiGwPasskey(c) + " " + AoiPushSetting.readLid(c));
	}
}
