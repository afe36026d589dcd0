/*
 * Shows a full-screen dialog that pages through a list of ads, each either a scrolling text notice
 * or a downloaded image, with a title bar, a close button, a confirm button and page dots.
 * Construction in init only records the list, picks a scale from the screen width and starts
 * watching the Home key; show then builds the views in order: initUI, setFunction, loadView,
 * loadPic, fillData. With more than one ad, a timer on a background executor posts to mHandler
 * every five seconds to advance the pager. Confirming or tapping a page logs the click and acts
 * according to the ad type.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.utils.ClassMethodUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GameAdDialog extends Dialog {
	private static final String TAG = "GameAdDialog";
	private Context context = null;

	private ViewPager viewPager = null;
	private ImageView ivClose = null;//关闭按钮
	private ArrayList<AdData> dataList = null;//viewpager展示集合
	protected SDKDrawableUtil util = null;
	private RelativeLayout root = null;//根布局
	private TextView tvTitle = null;
	private ImageView ivConfirm = null;
	private LinearLayout llPoint = null;
	private ImageDownloader downloader = null;
	private ArrayList<View> mListViews = new ArrayList<View>();
	private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
	/**
	 * Cache of downloaded bitmaps keyed by ad id; download threads write it and mHandler reads it,
	 * so every access locks on the array itself.
	 */
	private SparseArray<SoftReference<Bitmap>> bitmaps = new SparseArray<SoftReference<Bitmap>>();
	private SoftReference<Bitmap> refDraw = null;
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;
	private ScheduledExecutorService scheduledExecutorService;//定时轮播图片
	private HomeWatcher mHomeWatcher = null;
	private int width;
	private float scale;
	/**
	 * Target page for auto-advance; ViewPagerTask writes it off the main thread and the
	 * UPDATE_VIEWPAGE case of mHandler applies it.
	 */
	private int currentItem;
	public static final int NOTICE_TYPE = 1;//公告类型
	public static final int ACTIVITY_TYPE = 2;//活动类型
	public static final int URL_TYPE = 3;//跳转网页类型
	public static final int PK_TYPE = 4;//jjc pk
	public static final int MARKET_TYPE = 5;//跳转应用市场
	public static final int SALE_TYPE = 6;//跳转VIP限时抢购
	/**
	 * Set only by the three-argument constructor; the two-argument one leaves it at 1, which
	 * routes PK and sale ads to Unity messages.
	 */
	private int curDeveloperType = 1; //开发者传的自定义Type

	private static final int UPDATE_VIEWPAGE = 3;//更新viewpage
	private static final int LOAD_IMG_SUCCESS = 4;//加载图片成功
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the dialog, which lets timer and download threads touch views only through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_VIEWPAGE://切换图片
					viewPager.setCurrentItem(currentItem);
					break;
				case LOAD_IMG_SUCCESS://加载图片成功
					Integer id = (Integer) msg.obj;
					// arg1 is the ad's own index from AdData, not the loop position in loadPic,
					// and it selects the page view that receives the bitmap.
					ImageView iv = (ImageView) mListViews.get(msg.arg1);
					synchronized (bitmaps) {
						iv.setImageBitmap(bitmaps.get(id).get());
					}
					break;
				default:
					break;
			}
		}
	};

	public GameAdDialog(Context context, ArrayList<AdData> list) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// curDeveloperType stays at its default of 1 here.
		init(context, list);
	}

	public GameAdDialog(Context context, int developerComType, ArrayList<AdData> list) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.curDeveloperType = developerComType;
		init(context, list);
	}

	private void init(Context context, ArrayList<AdData> arrayList) {
		this.context = context;
		downloader = new ImageDownloader(context);
		util = SDKDrawableUtil.getInstance(context);
		dataList = arrayList;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// For example, a 1080-pixel-wide screen gives scale 1, 800 gives 0.6 and 600 gives 0.5;
		// the scale only sizes the confirm button image.
		if (width >= 1000) {
			scale = 1;
		} else if (width >= 720 && width < 1000) {
			scale = 0.6f;
		} else {
			scale = 0.5f;
		}

		// A failure to start the Home watcher is only printed, and the dialog still works without
		// Home-key dismissal.
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

				@Override
				public void onHomePressed() {
					// Pressing Home closes the dialog, which also stops the watcher and the timer
					// in dismiss.
					dismiss();
					Log.e(TAG, "onHomePressed");
				}

				@Override
				public void onHomeLongPressed() {
					Log.e(TAG, "onHomeLongPressed");
				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUI() {
		// The panel width is 437/480 of the screen plus 10 pixels; on a 1080-pixel screen that is
		// 983 + 10 = 993.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams((width * 437 / 480) + 10, RL_WP);
		root = new RelativeLayout(context);
		root.setLayoutParams(rlParams);

		// Fixed view ids let the top bar, bottom bar and dot row place themselves above or below
		// this body with RelativeLayout rules.
		int viewpagerBgId = 16396;
		RelativeLayout chatBody = new RelativeLayout(context);
		chatBody.setId(viewpagerBgId);
		rlParams = new RelativeLayout.LayoutParams((width * 437 / 480) + 10, width * 437 / 480);
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		chatBody.setLayoutParams(rlParams);
		chatBody.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_bg.png"));

		int topId = 4119;
		RelativeLayout topLayout = new RelativeLayout(context);
		topLayout.setId(topId);
		rlParams = new RelativeLayout.LayoutParams((width * 437 / 480) + 10, RL_WP);
		rlParams.addRule(RelativeLayout.ABOVE, viewpagerBgId);
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		topLayout.setLayoutParams(rlParams);
		topLayout.setBackgroundDrawable(util.getNineDrawable("assets/adImg/ad_top.9.png"));

		tvTitle = new TextView(context);
		rlParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(rlParams);
		tvTitle.setTextSize(24);
		tvTitle.setTextColor(Color.WHITE);
		TextPaint tp = tvTitle.getPaint();
		tp.setFakeBoldText(true);

		ivClose = new ImageView(context);
		rlParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlParams.setMargins(0, 5, 5, 5);
		ivClose.setLayoutParams(rlParams);
		ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png"));

		viewPager = new ViewPager(context);
		// The pager is 10 pixels narrower than its background, so the background shows as a margin
		// around the pages.
		rlParams = new RelativeLayout.LayoutParams((width * 437 / 480), LL_MP);
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		viewPager.setLayoutParams(rlParams);

		int bottomId = 16393;
		RelativeLayout bottomLayout = new RelativeLayout(context);
		bottomLayout.setId(bottomId);
		rlParams = new RelativeLayout.LayoutParams((width * 437 / 480) + 10, RL_WP);
		rlParams.addRule(RelativeLayout.BELOW, viewpagerBgId);
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomLayout.setLayoutParams(rlParams);
		bottomLayout.setBackgroundDrawable(util.getNineDrawable("assets/adImg/ad_bottom.9.png"));

		ivConfirm = new ImageView(context);
		rlParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		// Screens under 720 pixels wide get no vertical margin on the confirm button.
		if (width >= 1000) {
			rlParams.setMargins(0, 40, 0, 40);
		} else if (width >= 720 && width < 1000) {
			rlParams.setMargins(0, 30, 0, 30);
		}
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivConfirm.setLayoutParams(rlParams);

		// The dot row is configured here but added to root only in fillData, and only when there
		// is more than one ad.
		llPoint = new LinearLayout(context);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		laParams.addRule(RelativeLayout.ABOVE, bottomId);
		laParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		laParams.setMargins(0, 0, 0, 10);
		llPoint.setLayoutParams(laParams);
		llPoint.setOrientation(LinearLayout.HORIZONTAL);

		topLayout.addView(tvTitle);
		topLayout.addView(ivClose);
		chatBody.addView(viewPager);
		bottomLayout.addView(ivConfirm);
		root.addView(topLayout);
		root.addView(chatBody);
		root.addView(bottomLayout);
		setContentView(root);
	}

	@Override
	public void show() {
		super.show();
		// The order matters: initUI creates the views the later steps use, loadView fills
		// mListViews before loadPic indexes it and before fillData's adapter counts it.
		initUI();
		setFunction();
		loadView();
		loadPic();
		fillData();
	}

	@Override
	public void dismiss() {
		try {
			if (mHomeWatcher != null)
				mHomeWatcher.stopWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops the auto-advance timer; null keeps onPageSelected from starting a new one.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
		super.dismiss();
	}

	/**
	 * Gives each image ad its picture, either from the soft-reference cache or from a new download
	 * thread per ad; notice ads have no picture and are skipped.
	 */
	private void loadPic() {

		for (int i = 0; i < dataList.size(); i++) {
			final AdData data = dataList.get(i);
			if (data.getType() == NOTICE_TYPE) {
				continue;
			}
			SoftReference<Bitmap> curBmp = null;
			synchronized (bitmaps) {
				curBmp = bitmaps.get(data.getId());
			}
			// The cached bitmap is reused only if the soft reference was not cleared and the
			// bitmap was not recycled; otherwise it is downloaded again.
			if (null != curBmp && null != curBmp.get() && !curBmp.get().isRecycled()) {
				ImageView iv = (ImageView) mListViews.get(i);
				iv.setImageBitmap(curBmp.get());
				continue;
			}

			new Thread() {
				@Override
				public void run() {
					try {
						Bitmap bitmap = downloader.getPic(data.getImage());
						// A failed download returns quietly and leaves that page blank.
						if (bitmap == null) {
							return;
						}
						Log.i(TAG, "Bitmap width =" + bitmap.getWidth());
						Log.i(TAG, "Bitmap height =" + bitmap.getHeight());

						// The lock keeps the put from overlapping other download threads and the
						// handler's read of the same array.
						synchronized (bitmaps) {
							refDraw = new SoftReference<Bitmap>(bitmap);
							bitmaps.put(data.getId(), refDraw);
						}

						Message msg = new Message();
						msg.arg1 = data.getIndex();
						msg.obj = data.getId();
						msg.what = LOAD_IMG_SUCCESS;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Builds one page view and one dot per ad, in list order, so position i in mListViews,
	 * pointViews and dataList all refer to the same ad.
	 */
	private void loadView() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		RelativeLayout.LayoutParams rlImgParams = new RelativeLayout.LayoutParams(width * 437 / 480, RL_MP);
		RelativeLayout.LayoutParams rlImgParams1 = null;

		for (int i = 0; i < dataList.size(); i++) {
			final AdData data = dataList.get(i);
			View view = null;
			// Notice pages show getImage as their heading and getValue as their body text inside a
			// ScrollView, so long notices can scroll.
			if (data.getType() == NOTICE_TYPE) {
				ScrollView scrollView = new ScrollView(context);
				RelativeLayout rlTextPage = new RelativeLayout(context);
				rlTextPage.setLayoutParams(rlImgParams);
				if (width >= 1000) {
					rlTextPage.setPadding(60, 0, 60, 0);
				} else if (width >= 720 && width < 1000) {
					rlTextPage.setPadding(40, 0, 40, 0);
				} else {
					rlTextPage.setPadding(20, 0, 20, 0);
				}

				int adTitleId = 12320;
				TextView tvTitleAd = new TextView(context);
				tvTitleAd.setId(adTitleId);
				rlImgParams1 = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
				rlImgParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvTitleAd.setLayoutParams(rlImgParams1);
				tvTitleAd.setTextColor(Color.WHITE);
				tvTitleAd.setTextSize(22);
				tvTitleAd.setText(data.getImage());
				TextView tvContent = new TextView(context);
				rlImgParams1 = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
				rlImgParams1.addRule(RelativeLayout.CENTER_VERTICAL);
				rlImgParams1.addRule(RelativeLayout.BELOW, adTitleId);
				tvContent.setLayoutParams(rlImgParams1);
				tvContent.setTextColor(Color.WHITE);
				tvContent.setTextSize(16);
				tvContent.setText(data.getValue());

				rlTextPage.addView(tvTitleAd);
				rlTextPage.addView(tvContent);
				scrollView.addView(rlTextPage);
				view = scrollView;
			} else {
				rlImgParams1 = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
				ImageView im = new ImageView(context);
				im.setLayoutParams(rlImgParams1);
				view = im;
			}
			// Page views use their position as id and dots use 100000 plus position, so the two
			// sets of ids do not collide for lists under 100000 items.
			view.setId(i);
			mListViews.add(view);

			ImageView iv = new ImageView(context);
			iv.setId(100000 + i);
			iv.setLayoutParams(layoutParams);
			iv.setPadding(10, 0, 0, 0);
			// The first dot starts highlighted to match page 0, which the pager shows first.
			if (i == 0) {
				iv.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
			} else {
				iv.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
			}
			pointViews.add(iv);
		}
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					AdData data = dataList.get(position);

					try {
						// Recreating the timer restarts the five-second delay after each page
						// change, manual or automatic; it is skipped when no timer exists, as with
						// a single ad or after dismiss.
						if (null != scheduledExecutorService) {
							scheduledExecutorService.shutdown();
							scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
							scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Notices get the notice title and an OK-style button, every other type the
					// activity title and a details button.
					if (data.getType() == NOTICE_TYPE) {
						tvTitle.setText("公告");
						ivConfirm.setImageDrawable(util.getDrawable("assets/adImg/ad_queding.png", scale));
					} else {
						tvTitle.setText("活动");
						ivConfirm.setImageDrawable(util.getDrawable("assets/adImg/ad_xiangqing.png", scale));
					}

					for (int i = 0; i < pointViews.size(); i++) {
						ImageView iv = pointViews.get(i);
						if (i == position) {
							iv.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
						} else {
							iv.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
						}
					}

					currentItem = position;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		ivConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click();
			}
		});
	}

	/**
	 * Acts on the ad of the current page, for the confirm button and for taps on a page alike.
	 */
	private void click() {
		int curItem = viewPager.getCurrentItem();
		final AdData ad = dataList.get(curItem);

		// The click is logged through PlaneBiz on its own thread so the network call does not
		// block the UI; the action below runs at once without waiting for it.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if (null != ad) {
						PlaneBiz biz = new PlaneBiz(context);
						biz.addGameClickLog(SdkAPI.getToken(), ad.getId(), ad.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

		if (null != ad) {
			switch (ad.getType()) {
				case NOTICE_TYPE:
					// On a notice, confirm moves to the next page, and on the last page it closes
					// the dialog; with three notices, pages 0 and 1 advance and page 2 dismisses.
					if (curItem == dataList.size() - 1) {
						dismiss();
					} else {
						viewPager.setCurrentItem(curItem + 1);
					}
					break;
				case ACTIVITY_TYPE:
					try {
						// The shared activity JSON from Global is copied with this ad's value put
						// under "id" and passed to SdkAPI.oldRank.
						JSONObject json = new JSONObject(Global.activityList);
						json.put("id", ad.getValue());
						Log.i("Debug", json.toString());
						SdkAPI.oldRank("", json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case URL_TYPE:
					String url = ad.getValue();
					// The uid is always added with a leading "&", so a value without a query mark
					// ends up with "?&uid=" followed by the uid.
					if (!url.contains("?")) {
						url += "?";
					}
					url += "&uid=" + SdkAPI.getUid();
					SysCaller.callWebBrowser(context, url);
					break;
				case PK_TYPE:
					// The dialog closes before handing off, for both developer types; other type
					// values only close it.
					dismiss();
					if (curDeveloperType == 0) {
						gameFight(ad.getValue());
					} else if (curDeveloperType == 1) {
						SingleAPI.sendMessageToUnity("JumpIntoGameType", ad.getValue());
					}
					break;
				case MARKET_TYPE:
					try {
						// Both the package name and the market id must be non-empty; the package
						// name is the store app that must be installed to open the market link.
						if (!"".equals(ad.getPkname()) && !"".equals(ad.getValue())) {
							if (SysCaller.isInstall(context, ad.getPkname())) {
								Uri uri = Uri.parse("market://details?id=" + ad.getValue());
								SysCaller.startIntent(context, uri, ad.getPkname());
							} else {
								Toast.makeText(context, "应用市场未安装，无法下载", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "跳转应用市场失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "跳转应用市场失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case SALE_TYPE:
					// For developer type 0 a sale ad only closes the dialog.
					dismiss();
					if (curDeveloperType == 1) {
						SingleAPI.sendMessageToUnity("discount", ad.getValue());
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Calls a one-String-argument method on a fresh instance of a class, both named by
	 * ClassMethodUtil; the class needs a public no-argument constructor, and any failure is only
	 * printed.
	 */
	private void gameFight(String tag) {
		try {
			String className = ClassMethodUtil.getInstantce().getClassName();
			String methodName = ClassMethodUtil.getInstantce().getGamefightMethod();
			Class<?> c = Class.forName(className);
			Method method = c.getDeclaredMethod(methodName, new Class[]{String.class});
			Object instance = c.newInstance();
			method.invoke(instance, new Object[]{tag});
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Attaches the adapter and sets the header for the first ad, because onPageSelected does not
	 * fire for the initial page.
	 */
	private void fillData() {
		AwesomePagerAdapter adapter = new AwesomePagerAdapter();
		viewPager.setAdapter(adapter);

		if (dataList.size() >= 1) {
			if (dataList.get(0).getType() == NOTICE_TYPE) {
				tvTitle.setText("公告");
				ivConfirm.setImageDrawable(util.getDrawable("assets/adImg/ad_queding.png", scale));
			} else {
				tvTitle.setText("活动");
				ivConfirm.setImageDrawable(util.getDrawable("assets/adImg/ad_xiangqing.png", scale));
			}
		} else {
			// With an empty list the header stays blank and no timer or dots are set up.
			return;
		}

		// Auto-advance and dots apply only to two or more ads.
		if (dataList.size() > 1) {
			vpChangeTask();
			for (ImageView imv : pointViews) {
				llPoint.addView(imv);
			}
			root.addView(llPoint);
		}
	}

	/**
	 * First run fires five seconds after show, then every five seconds after the previous run
	 * ends.
	 */
	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * Serves the prebuilt views from mListViews; nothing is recreated, views are only added to and
	 * removed from the pager as it pages.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as the
			// key.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			// Tapping anywhere on a page acts like the confirm button.
			mListViews.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					click();
				}
			});
			return mListViews.get(position);
		}

	}

	/**
	 * Runs on the timer thread and computes the next page with wrap-around, for example from page
	 * 2 of 3 to (2 + 1) % 3 = 0, then leaves the page change to mHandler on the UI thread.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			currentItem = (viewPager.getCurrentItem() + 1) % mListViews.size();
			mHandler.sendEmptyMessage(UPDATE_VIEWPAGE);
		}
	}
}
