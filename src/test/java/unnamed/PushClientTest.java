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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.aoe.activity.MessageAlert;
import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.ds.AoiPushSetting;

import java.io.File;
import java.io.FileOutputStream;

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
public class PushClientTest {
	private static StandIn gateway;
	private Application context;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new StandIn("PushGateway");
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ReportHelper.instance = null;
		SessionManager.getInstance(context).reset();
		AoiPushSetting.updateAoiGwInfo(new GatewayInfo("127.0.0.1", String.valueOf(gateway.port), "", "460001234567890"), context);
		new File(BusinessReceiver.BUSINESS_FILE_PATH).delete();
	}

	private MessageAlert alert(Intent intent) {
		return Robolectric.buildActivity(MessageAlert.class, intent).setup().get();
	}

	private Intent alertIntent(String taskId) {
		return new Intent(context, MessageAlert.class).putExtra("appId", "app1").putExtra("taskId", taskId)
				.putExtra("msgId", "m1").putExtra("url", "http://127.0.0.1/game.apk").putExtra("loadTitle", "Game");
	}

	private void broadcast(String key, String value, String taskId) {
		context.sendBroadcast(new Intent("com.cmcc.aoe.business.report").putExtra("key", key)
				.putExtra("value", value).putExtra("appId", "app4").putExtra("taskId", taskId));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void writeLog(String text) throws Exception {
		File log = new File(BusinessReceiver.BUSINESS_FILE_PATH);
		log.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(log);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private static View view(MessageAlert alert, String id) {
		return alert.findViewById(alert.getResources().getIdentifier(id, "id", alert.getPackageName()));
	}

	private DownloadManager downloads() {
		return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@Test
	public void alertShowsTheGatewayTexts() {
		MessageAlert alert = alert(alertIntent("t1").putExtra("dialogTitle", "Update").putExtra("dialogMsg", "New version")
				.putExtra("leftButton", "Get").putExtra("rightButton", "Later"));
		assertEquals("Update", alert.getTitle());
		assertEquals("New version", ((TextView) view(alert, "message")).getText().toString());
		assertEquals("Get", ((Button) view(alert, "confirm")).getText().toString());
		assertEquals("Later", ((Button) view(alert, "cancle")).getText().toString());
	}

	@Test
	public void alertWithoutTextsShowsTheDefaults() {
		MessageAlert alert = alert(alertIntent("t1"));
		assertEquals("提示", alert.getTitle());
		assertEquals("确定", ((Button) view(alert, "confirm")).getText().toString());
		assertEquals("取消", ((Button) view(alert, "cancle")).getText().toString());
	}

	@Test
	public void confirmDownloadsAndReportsToTheGateway() throws Exception {
		context.getSharedPreferences("aoe_apps", Context.MODE_PRIVATE).edit().putString("app1", "Demo").commit();
		MessageAlert alert = alert(alertIntent("t2"));
		view(alert, "confirm").performClick();

		assertTrue(alert.isFinishing());
		assertEquals("Game", shadowOf(shadowOf(downloads()).getRequest(0)).getTitle());
		String frame = gateway.next("|t2|m1");
		assertTrue(frame, frame.contains("type=report commandCode=09 paramValue=app1"));
		assertTrue(frame, frame.contains("packageName=com.cmcc.aoe imsi=460001234567890 body=Demo|09|"));
	}

	@Test
	public void confirmWithoutUrlOrTaskSendsNothing() {
		view(alert(alertIntent("t3").putExtra("url", (String) null)), "confirm").performClick();
		assertEquals("下载地址错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(downloads()).getRequestCount());

		view(alert(alertIntent(null)), "confirm").performClick();
		assertEquals(1, shadowOf(downloads()).getRequestCount());
		assertTrue(NetworkHub.sendQueue.isEmpty());
		assertEquals(NetworkState.NETWORK_NOT_AVAILABLE, NetworkHub.stateMachine.getCurrentState().getStatus());
	}

	@Test
	public void cancelOnlyClosesTheAlert() {
		MessageAlert alert = alert(alertIntent("t4"));
		view(alert, "cancle").performClick();
		assertTrue(alert.isFinishing());
		assertEquals(0, shadowOf(downloads()).getRequestCount());
		assertTrue(NetworkHub.sendQueue.isEmpty());
	}
}
