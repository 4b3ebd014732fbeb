/*
 * Sets up process-wide services when the application starts: onCreate records the static instance
 * and context, starts tracking the resumed activity, installs crash handling and then runs
 * initializeManagers, which configures notifications, caching, networking, sharing, images,
 * downloads, crash and usage reporting, video playback and screen adaptation. The crash setup
 * comes before the managers so it is in place before the other libraries start. CacheUtils gets
 * its context before the foreground/background listener is registered, because that listener
 * writes the background flag through CacheUtils. A static block sets the default refresh header
 * and footer once, when the class is loaded.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.AppUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.base.MyActivityManager;
import com.prinenix.laoweiread.crash.Cockroach;
import com.prinenix.laoweiread.crash.CrashLog;
import com.prinenix.laoweiread.crash.DebugSafeModeUI;
import com.prinenix.laoweiread.crash.ExceptionHandler;
import com.prinenix.laoweiread.customnotification.NotificationChannels;
import com.prinenix.laoweiread.glide.DisposeImageManager;
import com.prinenix.laoweiread.utils.AppFrontBackHelper;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PermissionTools;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.ShareHelper;

import java.util.Map;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;

public class ReadApplication extends Application {

	/**
	 * Evaluates to 300,000 milliseconds.
	 */
	private static final long APP_BACKGROUND_TIMEOUT_INTERVAL = 5 * 60 * 1000; // 5分钟
	public static final String APP_BACKGROUND_TIMEOUT = "#APP_BACKGROUND_TIMEOUT";
	private static final String TAG = ReadApplication.class.getName();
	private static ReadApplication mInstance = null;
	public static Context appContext;

	public static ManageActivity manageActivity;

	/**
	 * Holds whether the app was last reported as in the background; only onAppForeground and
	 * onAppBackground change it.
	 */
	public boolean mIsAppBackgroud = false;

	public static ReadApplication getInstance() {
		return mInstance;
	}

	public static Context getAppContext() {
		return appContext;
	}




	@Override
	public void onCreate() {
		super.onCreate();
		// Only the first call sets the instance, so getInstance keeps returning the first
		// application object, while appContext below is overwritten on every call.
		if (mInstance == null) {
			mInstance = this;
		}
		appContext = this;
		manageActivity = ManageActivity.getInstance();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Only the resumed callback does any work, so MyActivityManager always holds the
				// activity that most recently came to the foreground.
				MyActivityManager.getInstance().setCurrentActivity(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		install();
		initializeManagers();
	}
	/**
	 * 初始化いろいろマネージャ
	 */
	private void initializeManagers() {
		/*通知チャンネルを登録*/
		NotificationChannels.createAllNotificationChannels(this);
		/*CacheUtils初期化*/
		CacheUtils.setContext(appContext);
		OkGo.getInstance().init(this);
		/*シェアの設定（context）*/
		ShareHelper.init(appContext);
		/*権限を申請*/
		PermissionTools.setContext(appContext);
		/*シングルトンオブジェクト、Glide 構成*/
		DisposeImageManager.initialize(getAppContext());
		/*フォントスケール対応*/
		PixelUtil.getInstance().PixelUtilInit(getAppContext());

		// Aria allows at most 5 download tasks at once, each using 3 threads.
		Aria.get(this).getDownloadConfig().setMaxTaskNum(5);
		Aria.get(this).getDownloadConfig().setThreadNum(3);
		Aria.get(this).getDownloadConfig().setMaxSpeed(0);  //最大下载速度
		// The helper reports app visibility changes; both callbacks pass straight to the methods
		// below, which write the flag only when it actually changes.
		AppFrontBackHelper.getInstance().register(this, new AppFrontBackHelper.OnAppStatusListener() {
			@Override
			public void onFront() {
				onAppForeground();
			}

			@Override
			public void onBack() {
				onAppBackground();
			}
		});

		initBugly();
		UMConfigure.setLogEnabled(true);

		// Usage statistics start only after crash reporting, and pages are then collected
		// automatically rather than tracked by hand.
		UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", 1,
				null);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);


		// Playback goes through the ExoPlayer-backed factory with hardware media codecs enabled,
		// and the config is registered globally before any video view is created.
		VideoViewConfig config = VideoViewConfig.newBuilder()
				.setLogEnabled(false)
				.setPlayerFactory(ExoMediaPlayerFactory.create())
				.setEnableMediaCodec(true)
				.setScreenScaleType(0)
				.build();
		VideoViewManager.setConfig(config);


		AutoSizePixel();
	}

	private void install() {
		// Read before Cockroach.install, so this is whichever default handler existed at that
		// moment; onMayBeBlackScreen later hands errors to it.
		Thread.UncaughtExceptionHandler sysExcepHandler = Thread.getDefaultUncaughtExceptionHandler();
		DebugSafeModeUI.init(this);
		Cockroach.install(this, new ExceptionHandler() {

			// handle the exception,might be run in child thread
			@Override
			protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
				LogcatUtils.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", throwable);
				CrashLog.saveCrashLog(ReadApplication.this.getApplicationContext(), throwable);
				// The log line that needs a string resource is posted to the main thread's queue,
				// because this callback may run on another thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						LogcatUtils.e("AndroidRuntime crash " + ReadApplication.this.getResources().getString(R.string.safe_mode_excep_tips));
					}
				});

			}

			// there exception has handled by bandage framework
			@Override
			protected void onBandageExceptionHappened(Throwable throwable) {
				throwable.printStackTrace();//该throwable可能是最开始的bug导致的，无需关心
				LogcatUtils.e("AndroidRuntime crash " + "Worked");
			}

			//enter the safe mode
			@Override
			protected void onEnterSafeMode() {
				LogcatUtils.e("AndroidRuntime crash " + ReadApplication.this.getResources().getString(R.string.safe_mode_tips));
				DebugSafeModeUI.showSafeModeUI();
			}

			@Override
			protected void onMayBeBlackScreen(Throwable e) {
				// Reports the failure against the main thread, not the thread that threw, wrapping
				// it as a new "black screen" RuntimeException for the saved default handler.
				Thread thread = Looper.getMainLooper().getThread();
				LogcatUtils.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", e);
				//黑屏时建议直接杀死app
				sysExcepHandler.uncaughtException(thread, new RuntimeException("black screen"));
			}
		});
	}


	private void initBugly() {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		String appChannel;
		try {
			// The channel comes from the ZHOU_CHANNEL meta-data entry in the manifest; only a
			// NameNotFoundException falls back to "default".
			appChannel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("ZHOU_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appChannel = "default";
		}
		strategy.setAppChannel(appChannel);
		// Joins version name and code with a dash, so name 1.2.0 with code 12 is reported as
		// "1.2.0-12".
		strategy.setAppVersion(AppUtils.getAppVersionName() + "-" + AppUtils.getAppVersionCode());

		//Bugly打开ANR监控
		strategy.setEnableANRCrashMonitor(true);
		strategy.setEnableNativeCrashMonitor(true);
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

			@Override
			public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
																	   String errorMessage, String errorStack) {

				LogcatUtils.e("Bugly", "Exception: category: " + crashType + ", crashType: " + errorType + ", errorMessage: " + errorMessage);
				LogcatUtils.e("Bugly", errorStack);

				// Logs the crash category, type, message and stack, then returns the superclass
				// result unchanged, so no extra data is attached.
				return super.onCrashHandleStart(crashType, errorType,
						errorMessage, errorStack);
			}
		});
		CrashReport.initCrashReport(appContext.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);    //Bugly异常监控

	}

	public void onAppForeground() {  //从后台切换到了前台
		// The guard makes repeated foreground events write and log only once per transition;
		// onAppBackground does the same in reverse.
		if(mIsAppBackgroud) {
			mIsAppBackgroud = false;
			CacheUtils.setBoolean("mIsAppBackgroud", mIsAppBackgroud);
			LogcatUtils.e("", "PlayerService App foreground "+mIsAppBackgroud);
		}
	}

	public void onAppBackground() {  //从前台切换到了后台
		if(!mIsAppBackgroud) {
			mIsAppBackgroud = true;
			CacheUtils.setBoolean("mIsAppBackgroud", mIsAppBackgroud);
			LogcatUtils.e("", "PlayerService App background "+mIsAppBackgroud);
		}
	}


	static {
		/*そのバージョンより低い端末もベクターを使える*/
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		//设置全局的Header构建器
		SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
			@Override
			public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
				return new ClassicsHeader(context);//经典刷新头
			}
		});
		//设置全局的Footer构建器
		SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
			@Override
			public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
				//指定为经典Footer
				return new ClassicsFooter(context).setDrawableSize(20);
			}
		});
	}

	/**
	 * AutoSizePixel 初始化
	 */
	private void AutoSizePixel() {
		// Uses the multi-process-compatible initialiser, adapts custom fragments as well as
		// activities, and ignores the system font scale; the adapt listener hooks are left empty.
		AutoSize.initCompatMultiProcess(this);

		AutoSizeConfig.getInstance()
				.setCustomFragment(true)
				.setExcludeFontScale(true)
				.setOnAdaptListener(new onAdaptListener() {
					@Override
					public void onAdaptBefore(Object target, Activity activity) {
					}

					@Override
					public void onAdaptAfter(Object target, Activity activity) {
					}
				})
				.setLog(false);
	}
}
