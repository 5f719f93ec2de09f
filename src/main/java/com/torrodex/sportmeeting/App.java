/*
 * Sets up process-wide state when the application starts: the environment and server URL, push
 * messaging, system properties, shared fonts, the image loader and message resources. onCreate
 * runs these steps in a fixed order and stores the instance in a static field so any code can
 * reach it through getInstance. The fonts, the Consts values and the ImageLoader singleton it
 * fills are ready only after onCreate has finished. isDevelopmentEnvironment reads the environment
 * that initEnvironment stored, and getUserPreferences returns the preferences that
 * AndroidAnnotations injects through @Pref.
 */
package com.torrodex.sportmeeting;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.torrodex.sportmeeting.helpers.UserPreferences_;
import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.receivers.IntentReceiver;
import com.weltebex.utils.HttpClientHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

import com.torrodex.sportmeeting.R;

@EApplication
public class App extends Application {

	private static final String LOG_TAG = App.class.getName();

	@Pref
	UserPreferences_ preferences;

	/**
	 * Set at the start of onCreate, so it is null until the framework has created the application.
	 */
	private static App instance;

	public static enum APP_ENVIRONMENT {
		DEVELOPMENT, PRODUCTION
	}

	/**
	 * Shared typefaces loaded from assets in onCreate; they are still null if read before that.
	 */
	public static Typeface FONT_BOLD;
	public static Typeface FONT_LIGHT;
	public static Typeface FONT_LIGHT_ITALIC;

	public void onCreate() {

		super.onCreate();

		// Stored first so that getInstance already works for every step below, including the font
		// loading that reads assets through it.
		instance = this;
		
		// Must run before the system properties below, because kServerURL copies
		// Consts.SERVER_URL, which initEnvironment fills from resources.
		initEnvironment();		

		initUrbanAirship();

		// These values are published as JVM system properties for code that reads them through
		// System.getProperty.
		System.setProperty("Service_Timeout", String.valueOf("10000"));

		System.setProperty("kServerURL", Consts.SERVER_URL);
		System.setProperty("DEBUG", "true");

		// Inicialization of fonts
		FONT_BOLD = Typeface.createFromAsset(instance.getAssets(), "fonts/OpenSans-Bold.ttf");
		FONT_LIGHT = Typeface.createFromAsset(instance.getAssets(), "fonts/OpenSans-Light.ttf");
		FONT_LIGHT_ITALIC = Typeface.createFromAsset(instance.getAssets(), "fonts/OpenSans-LightItalic.ttf");

		initializeImageLoader();
		
		ResourcesLogic.getInstance().loadMessageResources();
		
	}

	private void initUrbanAirship() {
		// Development and production credentials both come from the same two string resources, so
		// inProduction only selects the mode, not a different key pair.
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		options.gcmSender = "YOUR_GCM_SENDER_ID";
		options.transport = "gcm";
		options.developmentAppKey = getString(R.string.ua_app_key);
		options.developmentAppSecret = getString(R.string.ua_app_secret);
		options.productionAppKey = getString(R.string.ua_app_key);
		options.productionAppSecret = getString(R.string.ua_app_secret);

		options.inProduction = !Consts.UA_DEVELOPMENT;

		options.richPushEnabled = true;

		// takeOff must come before PushManager is used, since PushManager works on the airship
		// instance that takeOff sets up.
		UAirship.takeOff(this, options);

		PushManager.enablePush();
		PushManager.shared().setIntentReceiver(IntentReceiver.class);
	}

	/**
	 * Logs the Base64 form of the SHA digest of each signing certificate, the key hash format that
	 * Facebook login asks for; lookup and digest failures are only printed.
	 */
	private void generateFacebookHashKey() {
		try {
			Log.d("package", getApplicationContext().getPackageName());

			PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(LOG_TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public UserPreferences_ getUserPreferences() {
		return preferences;
	}

	public static App getInstance() {
		return instance;
	}

	private void initializeImageLoader() {

		int memoryCacheSize;
		// The memory cache gets one eighth of the heap class, in megabytes: a memoryClass of 64
		// gives 64 / 8 = 8, and 8 * 1024 * 1024 = 8388608 bytes. Integer division rounds down, so
		// 20 gives 2 MB. Older platforms get a fixed 2 MB.
		if (Build.VERSION.SDK_INT >= 5) {
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			int memoryClass = manager.getMemoryClass();
			memoryCacheSize = (memoryClass / 8) * 1024 * 1024; //in bytes
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}

		// Images are cached in memory and on disk, and the action bar logo is shown while loading,
		// on failure and for an empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder() //
				.cacheInMemory() //
				.cacheOnDisc(true) //
				.cacheInMemory(true) //
				.showStubImage(R.drawable.comun_img_actionbarlogo) //
				.showImageOnFail(R.drawable.comun_img_actionbarlogo) //
				.showImageForEmptyUri(R.drawable.comun_img_actionbarlogo) //
				.build();

		// Universal Image Loader Setup
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options) //
				.tasksProcessingOrder(QueueProcessingType.LIFO) //
				.threadPriority(Thread.NORM_PRIORITY) //
				.memoryCacheSize(memoryCacheSize) //
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) //
				.imageDownloader(new HttpClientImageDownloader(this, HttpClientHelper.getInstance().getNewHttpClient())) //
				.build();
		// The singleton must be initialized before any image is displayed. The configuration above
		// loads the newest requests first (LIFO), names disk cache files by the MD5 of the URL,
		// and downloads through the shared HttpClientHelper client.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Only "pre", compared case-insensitively, selects DEVELOPMENT; every other value selects
	 * PRODUCTION.
	 */
	private void initEnvironment() {
		Consts.SERVER_URL = getString(R.string.server_url);
		
		if ("pre".equalsIgnoreCase(getString(R.string.environment))) {
			Consts.APP_ENVIRONMENT_2 = APP_ENVIRONMENT.DEVELOPMENT;
		} else {
			Consts.APP_ENVIRONMENT_2 = APP_ENVIRONMENT.PRODUCTION;
		}
	}
	
	/**
	 * Depends on initEnvironment having already run in onCreate.
	 */
	public boolean isDevelopmentEnvironment() {
		return Consts.APP_ENVIRONMENT_2.equals(APP_ENVIRONMENT.DEVELOPMENT);
	}

}
