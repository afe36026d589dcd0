/*
 * Robolectric tests that show GameAdDialog over a fresh activity with AdData lists and check its
 * pages, images, dots, auto-advance timer, close paths and what confirm does for each ad type. A
 * local server serves images and records click-log posts, and Global points the SDK at it before
 * each test. Unity messages are read from System.out, redirected into a buffer. The dialog's
 * private views and timer are reached by reflection, so the tests depend on those field names.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.utils.ClassMethodUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GameAdDialogTest {
	/**
	 * Shared by every test; its port feeds Global.serverUrl and the image URLs.
	 */
	private static StandIn server;
	private Activity activity;
	private final PrintStream stdout = System.out;
	/** What the stand-in for Unity prints. */
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandIn("GameCenterServer", "src/main/resources/assets/adImg");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Reset per test; click-log posts go to this server, and the URL ad test expects uid u1 in
		// the opened link.
		Global.serverUrl = "http://127.0.0.1:" + server.port;
		Global.token = "tok";
		Global.uid = "u1";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Autoflush writes each printed line into the buffer at once, so a check right after a
		// click sees it.
		System.setOut(new PrintStream(unity, true));
	}

	private static AdData ad(int id, int type, String image, String value) {
		AdData ad = new AdData();
		ad.setId(id);
		ad.setType(type);
		ad.setImage(image);
		ad.setValue(value);
		return ad;
	}

	private static ArrayList<AdData> list(AdData... ads) {
		ArrayList<AdData> list = new ArrayList<AdData>();
		for (AdData ad : ads) {
			ad.setIndex(list.size());
			list.add(ad);
		}
		return list;
	}

	private static GameAdDialog show(GameAdDialog dialog) {
		dialog.show();
		return dialog;
	}

	private static void clickConfirm(GameAdDialog dialog) throws Exception {
		((View) field(dialog, "ivConfirm")).performClick();
	}

	/**
	 * Reads a private field by name; a renamed field makes getDeclaredField throw
	 * NoSuchFieldException and fails the test.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(GameAdDialog dialog, String name) throws Exception {
		Field field = GameAdDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(dialog);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
	}

	private static int dotCenter(LinearLayout dots, int index) {
		// Samples the pixel at (10, 10) of a dot's bitmap, so each dot must be a BitmapDrawable at
		// least 11 pixels on each side.
		return ((BitmapDrawable) ((ImageView) dots.getChildAt(index)).getDrawable()).getBitmap().getPixel(10, 10);
	}

	@Test
	public void pagesShowNoticesAndDownloadedImages() throws Exception {
		String url = "http://127.0.0.1:" + server.port + "/";
		// Three pages: a notice, an activity ad with an image the server has, and a type 3 ad
		// whose image the server lacks.
		GameAdDialog dialog = show(new GameAdDialog(activity, list(ad(1, 1, "News", "Body"), ad(2, 2, url + "ad_queding.png", "7"), ad(3, 3, url + "missing.png", "x"))));
		assertTrue(dialog.isShowing());
		ViewPager pager = field(dialog, "viewPager");
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("公告", ((TextView) field(dialog, "tvTitle")).getText().toString());
		ArrayList<View> pages = field(dialog, "mListViews");
		// A notice page is a view whose child with this id shows the ad's image field as its
		// title.
		assertEquals("News", ((TextView) pages.get(0).findViewById(12320)).getText().toString());

		server.next("GET /missing.png 404");
		// Polls up to 50 times at 100 ms, about five seconds, idling the looper each round so a
		// bitmap set after the download lands.
		for (int i = 0; i < 50 && ((ImageView) pages.get(1)).getDrawable() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		// The served file's width in pixels confirms the page holds the downloaded image itself.
		assertEquals(240, ((BitmapDrawable) ((ImageView) pages.get(1)).getDrawable()).getBitmap().getWidth());
		assertNull(((ImageView) pages.get(2)).getDrawable());

		pager.setCurrentItem(1);
		assertEquals("活动", ((TextView) field(dialog, "tvTitle")).getText().toString());
		LinearLayout dots = field(dialog, "llPoint");
		assertEquals(3, dots.getChildCount());
		// With several ads the dot row stays in the layout, one dot per ad, and only the current
		// page's dot is white.
		assertNotNull(dots.getParent());
		assertEquals(Color.WHITE, dotCenter(dots, 1));
		assertNotEquals(Color.WHITE, dotCenter(dots, 0));
	}

	@Test
	public void pagesAdvanceEveryFiveSecondsAndWrap() throws Exception {
		GameAdDialog dialog = show(new GameAdDialog(activity, list(ad(1, 1, "A", "a"), ad(2, 1, "B", "b"), ad(3, 1, "C", "c"))));
		ViewPager pager = field(dialog, "viewPager");
		// Starting on the last page, the next tick must wrap to page 0.
		pager.setCurrentItem(2);
		long start = System.currentTimeMillis();
		// Waits up to 8 s; reaching page 0 no sooner than 4.9 s fits a five-second period with 100
		// ms of slack.
		while (pager.getCurrentItem() != 0 && System.currentTimeMillis() - start < 8000) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(0, pager.getCurrentItem());
		assertTrue(System.currentTimeMillis() - start >= 4900);
	}

	@Test
	public void oneAdHasNoDotsAndNoTimer() throws Exception {
		GameAdDialog dialog = show(new GameAdDialog(activity, list(ad(1, 1, "A", "a"))));
		// A single ad detaches the dot row and never creates the executor.
		assertNull(((LinearLayout) field(dialog, "llPoint")).getParent());
		assertNull(field(dialog, "scheduledExecutorService"));
	}

	@Test
	public void closeButtonAndHomeKeyCloseTheDialog() throws Exception {
		GameAdDialog dialog = show(new GameAdDialog(activity, list(ad(1, 1, "A", "a"), ad(2, 1, "B", "b"))));
		ScheduledExecutorService timer = field(dialog, "scheduledExecutorService");
		((View) field(dialog, "ivClose")).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(timer.isShutdown());

		dialog = show(new GameAdDialog(activity, list(ad(1, 1, "A", "a"))));
		// recentapps counts as a long press and leaves the dialog up; homekey closes it, per
		// HomeWatcher's routing.
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		idle();
		assertTrue(dialog.isShowing());
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void clickLogsTheAdAndANoticeMovesOnOrCloses() throws Exception {
		GameAdDialog dialog = show(new GameAdDialog(activity, list(ad(11, 1, "A", "a"), ad(12, 1, "B", "b"))));
		ViewPager pager = field(dialog, "viewPager");
		// Confirming a notice posts its click log and turns to the next page; on the last page it
		// closes the dialog instead.
		clickConfirm(dialog);
		assertEquals("addGameClickLog token=tok&adId=11&type=1", server.next("adId=11&"));
		assertEquals(1, pager.getCurrentItem());
		clickConfirm(dialog);
		assertEquals("addGameClickLog token=tok&adId=12&type=1", server.next("adId=12&"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void activityAdHandsTheActivityToTheGame() throws Exception {
		// Text that isn't JSON sends nothing to Unity; valid JSON is handed on with the ad value
		// added as the string id.
		Global.activityList = "not json";
		clickConfirm(show(new GameAdDialog(activity, list(ad(1, 2, "", "7")))));
		assertEquals("", unity.toString());
		Global.activityList = "{\"rank\":1}";
		clickConfirm(show(new GameAdDialog(activity, list(ad(1, 2, "", "7")))));
		assertTrue(unity.toString().contains("UnitySendMessage GameCenterSDK oldRank {\"rank\":1,\"id\":\"7\"}"));
	}

	@Test
	public void urlAdOpensTheBrowserWithTheUid() throws Exception {
		// A link without a query gets ?&uid=u1 appended; one with a query gets &uid=u1.
		clickConfirm(show(new GameAdDialog(activity, list(ad(1, 3, "", "http://game.local/page")))));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://game.local/page?&uid=u1", intent.getDataString());
		clickConfirm(show(new GameAdDialog(activity, list(ad(1, 3, "", "http://game.local/page?a=1")))));
		assertEquals("http://game.local/page?a=1&uid=u1", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** A game of developer type 0, called by reflection. */
	public static class Game {
		static String fought;

		public void fight(String tag) {
			fought = tag;
		}
	}

	@Test
	public void pkAdCallsTheGameByReflectionOrUnity() throws Exception {
		// Stored on the shared ClassMethodUtil instance, which a PK ad reads for developer type 0.
		ClassMethodUtil.getInstantce().setClassName(Game.class.getName());
		ClassMethodUtil.getInstantce().setGamefightMethod("fight");
		// The three-argument constructor passes developer type 0, so the PK ad calls Game.fight
		// with its value and closes.
		GameAdDialog dialog = show(new GameAdDialog(activity, 0, list(ad(1, 4, "", "pk1"))));
		clickConfirm(dialog);
		assertFalse(dialog.isShowing());
		assertEquals("pk1", Game.fought);
		// The two-argument constructor sends the value to Unity as JumpIntoGameType instead.
		clickConfirm(show(new GameAdDialog(activity, list(ad(1, 4, "", "pk2")))));
		assertTrue(unity.toString().contains("UnitySendMessage GameCenterSDK JumpIntoGameType pk2"));
	}

	@Test
	public void marketAdOpensTheInstalledMarketOrSaysWhy() throws Exception {
		// value names the game to show and pkname the market app that must open it.
		AdData market = ad(1, 5, "", "com.example.game");
		market.setPkname("com.example.market");
		clickConfirm(show(new GameAdDialog(activity, list(market))));
		assertEquals("应用市场未安装，无法下载", ShadowToast.getTextOfLatestToast());

		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.market";
		shadowOf(activity.getPackageManager()).installPackage(info);
		clickConfirm(show(new GameAdDialog(activity, list(market))));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The market link carries the game id and is restricted to the market package.
		assertEquals("market://details?id=com.example.game", intent.getDataString());
		assertEquals("com.example.market", intent.getPackage());

		// An empty pkname gives the toast saying the jump to the market failed.
		market.setPkname("");
		clickConfirm(show(new GameAdDialog(activity, list(market))));
		assertEquals("跳转应用市场失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saleAdSendsTheDiscountToUnityGamesOnly() throws Exception {
		// For developer type 0 a sale ad only closes; with the two-argument constructor it sends
		// its value to Unity as discount.
		GameAdDialog dialog = show(new GameAdDialog(activity, 0, list(ad(1, 6, "", "s0"))));
		clickConfirm(dialog);
		assertFalse(dialog.isShowing());
		assertEquals("", unity.toString());
		clickConfirm(show(new GameAdDialog(activity, list(ad(1, 6, "", "s1")))));
		assertTrue(unity.toString().contains("UnitySendMessage GameCenterSDK discount s1"));
	}
}
