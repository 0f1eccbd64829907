/*
 * Bridges a native game running in a JNIView and the Android platform: a parent Activity forwards
 * its lifecycle, key, menu and result callbacks here, and the static methods serve as entry points
 * for native code. onCreate stores the activity, this instance and the view in static fields, so
 * it must run before any static method is used. Events going to native code are queued on the
 * view's lists while holding a lock on the view. Dialogs, store links, sharing and ads are posted
 * to the UI thread, and sensor readings are rotated to the screen before being passed to JNILib.
 */
package com.welronia.nativemodule.gl2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.StringVector;
import com.welronia.nativemodule.gl2.http.GoroidServer;
import com.welronia.nativemodule.gl2.http.HTTPRequest;
import com.welronia.nativemodule.gl2.rss.RSSHandler;
import com.welronia.nativemodule.gl2.social.EmailShare;
import com.welronia.nativemodule.gl2.social.TwitterShare;

import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

/**
 * Receives accelerometer and gravity readings while registered in onResume; onPause unregisters
 * it.
 */
public  class JNIActivity  implements SensorEventListener
{
	private SensorManager mSensorManager;	
	float[] inR = new float[16];
	float[] I = new float[16];
	/**
	 * Latest accelerometer values, null until the first reading arrives. Once set, every later
	 * sensor event also pushes acceleration to native code.
	 */
	float[] gravity = null;	
	float[] geomag = null;
	/**
	 * Rotation read by the most recent SetAcceleration call; it stays 1 if reading the display
	 * threw.
	 */
	public int screenRotation;
	
	float[] orientVals = new float[3];
	float azimuth = 0.0f;
	float pitch = 0.0f;
	float roll = 0.0f;
	//http server
	public GoroidServer goroidServer = null;
	
	/**
	 * Set by the first GetAssetFile call. After that the expansion zip is never looked up again,
	 * even if assetFileName changes.
	 */
	public static boolean obbLoaded;
	/**
	 * When non-null, GetAssetFile serves every asset from this zip under an "assets/" prefix
	 * instead of from the APK assets.
	 */
	public static ZipResourceFile obbResourceFile;
	public static boolean loadLibraryWasSuccessfull = true;

	static String debugAssetFileName;
	
	/**
	 * Returns a descriptor for an asset, or null when it is not found or any exception is thrown,
	 * because every exception is swallowed. The expansion zip is opened only on the first call,
	 * and only when assetFileName is set and equal to debugAssetFileName. Otherwise the asset is
	 * read from mActivity's assets, which requires onCreate to have run. Example: with both file
	 * names equal to the same zip, asking for "a.png" opens entry "assets/a.png" in that zip.
	 */
	public static AssetFileDescriptor GetAssetFile(String name) {
		AssetFileDescriptor afd = null;
		try {
			if (!obbLoaded && assetFileName!=null) {
				obbLoaded = true; 
				if (assetFileName.equals(debugAssetFileName))
				{
					obbResourceFile = APKExpansionSupport.getResourceZipFile(new String[] { debugAssetFileName });
				}
			}
			
			// Reached on every call, so once an asset has been asked for, the zip lookup is
			// skipped even when assetFileName was null at first.
			obbLoaded = true;
			if (obbResourceFile != null){
				afd = obbResourceFile.getAssetFileDescriptor("assets/" + name);
			}
			else
			{
				afd = mActivity.getAssets().openFd(name);
				
			}
		} 
		catch (Exception e) {		
		}		
		return afd;
	}
	
	
	public static JNIView mView;
	public static ImageView mImageView;
	public AppConfig config;
	
	public Intent fbPageIntent;

	public static JNIActivity mJNIActivity;
	public static Activity mActivity;
	private static RelativeLayout mMainLayout;
	private FrameLayout flurryLayout;

	private MediaPlayer mp;
	private ShakeListener mShaker;
	private static int mScore;
	private static String mMessage;
	public static SoundPlayer soundPlayer;
	public static Cocos2dxMusic backgroundMusicPlayer;
	public boolean obbFileReady;
	public boolean downloadSuccesfull;
	public static String assetFileName;
	public String loadingScreenString;
	public String alertMessage;
	public String alertButton;
	public String alertTitle;
	public AlertDialog alertScreen = null;
	public boolean updateChecked = false;
	public boolean updatePopupShowed = false;
	public static boolean adInited;
	public static boolean iabInited;
	public static final boolean USEUAS=false;
	public ProgressDialog loadingScreen = null;
	public static int mActiveBannerAdProvider;
	public static int mActiveFullscreenAdProvider;
	public static int mActiveVideoAdProvider;
	public JNILib mJNILib;
	public IPurchaseInterface mPurchaseInterface;
	private String m_leaderBoard;	
	private int m_score;
	public static String musicRoot;
	public static String soundRoot;

	/**
	 * Clamps v into [min, max]. For example, fclamp(1.5, 0, 1) gives 1 and fclamp(-2, 0, 1) gives
	 * 0. It assumes min <= max.
	 */
	public float fclamp(float v, float min, float max)
	{
		return v < min ? min : (v > max ? max : v);
	}
	
	/**
	 * Wraps an angle in radians into [-π, π] by adding or subtracting full turns. For example, 4.0
	 * becomes 4.0 - 6.283 = -2.283, and 7.0 becomes 7.0 - 6.283 = 0.717.
	 */
	public float Norm(float a)
    {	
        while (a < -Math.PI)
                a += 2.0*Math.PI;
        while (a > Math.PI)
                a -= 2.0*Math.PI;
        return a;
    }
	
	public static int packageVersion;
	public static ConnectivityManager connectivityManager;
	/**
	 * Must be called first, from the parent activity's onCreate. It sets every static reference
	 * used by the native entry points, builds the audio, share and ad helpers, hides the system
	 * bars on API 19 and above, and passes the screen density to the view. If the native library
	 * failed to load, it shows a dialog that kills the process instead of starting analytics.
	 */
	public void onCreate(Activity parent, Bundle icicle, AppConfig _config)
	{
		
		
		connectivityManager = (ConnectivityManager)parent.getSystemService(Context.CONNECTIVITY_SERVICE);
        
		// Requesting a window feature has to happen before setContentView on the next lines, or
		// the platform throws.
		parent.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		config = _config;

		mActivity = parent;
		mActivity.setContentView(R.layout.main);
		mActivity.setRequestedOrientation(_config.ISLANDSCAPE?ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		adManager = new AdManager();
		// The ad manager gets this instance before mJNIActivity is assigned, so code it runs right
		// away must use the reference it was given, not the static field.
		adManager.init(this, parent, _config);
		
		mJNIActivity = this;
		mJNILib = new JNILib(mActivity);
		mShaker = new ShakeListener(mActivity);
		mShaker.setOnShakeListener(new ShakeListener.OnShakeListener(){
			public void onShake()
			{
				mJNIActivity.onShake();
			}			
		});

		goroidServer = new GoroidServer();
		
		// Makes this JNILib reachable statically, as mStatic, from code that has no reference to
		// this activity.
		JNILib.mStatic = mJNILib;
		mMainLayout = mActivity.findViewById(R.id.mainLayout);		

		ImageView splash = mActivity.findViewById(R.id.imageView);
		splash.setImageResource(config.splashScreenResID);
		
		// Default roots that the static audio methods put in front of every path, for example
		// "music/" + "title.ogg".
		musicRoot = "music/";
		soundRoot = "";
		
		mTwitterShare = new TwitterShare(mActivity);
		mEmailShare = new EmailShare(mActivity);	
		
		if (config.USEFLURRY) FlurryAgent.onStartSession(mActivity, config.FLURRY_ID);
		
		adInited = false;
		iabInited = false;				
		
		// With debug resources enabled, both roots point to an absolute external storage folder,
		// so sounds and music load from files on the device instead.
		if (config.DEBUGRESOURCE)
		{
			soundRoot = "/mnt/sdcard/maya/";
			musicRoot = "/mnt/sdcard/maya/music/";
		}				
				
		obbFileReady = false;
		
		soundPlayer = new Cocos2dxSound(mActivity);
		backgroundMusicPlayer = new Cocos2dxMusic(mActivity);
				
		// Every method that locks on mView fails with a NullPointerException if this lookup
		// returns null or onCreate has not run.
		mView = mActivity.findViewById(R.id.jniview);
	
		
		if (Build.VERSION.SDK_INT >= 19) 
		{
			mActivity.getWindow().getDecorView().setSystemUiVisibility(
	        	View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	        	| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	        	| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	        	| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	        	| View.SYSTEM_UI_FLAG_FULLSCREEN
	        	| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
			final View decorView = mActivity.getWindow().getDecorView();
			// Immersive sticky mode can still bring the bars back. When the fullscreen flag is
			// cleared, this listener sets the same flags again.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
	            @Override
	            public void onSystemUiVisibilityChange(int visibility) {
	                // Note that system bars will only be "visible" if none of the
	                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
	                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) 
	                   decorView.setSystemUiVisibility(
	                		   View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	            	        	| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	            	        	| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	            	        	| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	            	        	| View.SYSTEM_UI_FLAG_FULLSCREEN
	            	        	| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	            }
	        });
		}
		
		mImageView = mActivity.findViewById(R.id.imageView);
		mImageView.setVisibility(View.VISIBLE);
		
		
		mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);		
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);		
		// The average of xdpi and ydpi. For example, 320 and 320 give 640 / 2 = 320.
		float avgdpi = outMetrics.xdpi + outMetrics.ydpi;
		// The average DPI is passed to the view's localInit, so native sizing gets a single
		// density.
		avgdpi /= 2f;
		
        mView.localInit(avgdpi);
					
		if (config.KINDLEVERSION) 		
		{
		}
		
		// loadLibraryWasSuccessfull is static and starts true. Unless it was set to false
		// elsewhere, the else branch runs and GameAnalytics is configured.
		if (!loadLibraryWasSuccessfull)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle("OS Update required!");
			alert.setMessage("To launch the game you need to update your OS.");			
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface p, int whichButton)  
				{
					// Pressing Ok ends the process itself, not just the activity, so nothing
					// resumes after the dialog.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});			
			alert.show();
		}
		else if (config.USE_GA) ConfigAndInitGameAnalytics();
	}
	
	/**
	 * Sets the build label, the one currency and the item types before initializing. The
	 * progression and resource events sent later through LogGA* have to use these names.
	 */
	private void ConfigAndInitGameAnalytics()
	{
		
		GameAnalytics.configureBuild("1.15");
		
		StringVector availableCurrencies = new StringVector();
		availableCurrencies.add("coin");
		GameAnalytics.configureAvailableResourceCurrencies(availableCurrencies);
		
		StringVector availableItemTypes = new StringVector();
		availableItemTypes.add("IAP");
		availableItemTypes.add("carUpgrade");
		availableItemTypes.add("levelUnlock");
		availableItemTypes.add("reward");
		availableItemTypes.add("gameplay");

		GameAnalytics.configureAvailableResourceItemTypes(availableItemTypes);
		GameAnalytics.initializeWithGameKey(mActivity,config.GA_GAME_KEY,config.GA_SECRET_KEY);
	}

	
	/**
	 * Gaining focus again, for example after a dialog or the notification shade closes, may bring
	 * the bars back, so the immersive flags are set again here.
	 */
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		if (Build.VERSION.SDK_INT >= 19)
		{	
			if (hasFocus) 
			{
				mActivity.getWindow().getDecorView().setSystemUiVisibility(
		                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		        	| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        	| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		        	| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        	| View.SYSTEM_UI_FLAG_FULLSCREEN
		        	| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}
	/**
	 * Only records that ads were requested. The ad manager itself was already set up in onCreate.
	 */
	public void InitAd()
	{
		adInited=true;
	}
	/**
	 * Creates the purchase back end on the UI thread and then starts it. It stays null when in-app
	 * purchases are off or the license key is empty, so every later use checks for null.
	 */
	public void InitInAppBilling()
	{
		Log.i("IAB","initing");
		iabInited=true;
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{			
			
				if (!mJNIActivity.config.INAPPPURCHASE) mJNIActivity.mPurchaseInterface = null;
				else
				{						
					
					if (mJNIActivity.config.KINDLEVERSION)
					{
						assert(false);
					}
					else if (!mJNIActivity.config.GOOGLEPLAY_LICENSEKEY.isEmpty()) mJNIActivity.mPurchaseInterface = new GooglePlay(mActivity, mJNIActivity.config.GOOGLEPLAY_LICENSEKEY, mJNIActivity.config.products);					
					if (mJNIActivity.mPurchaseInterface != null) mJNIActivity.mPurchaseInterface.OnStart();
				}
			}
		});
	}
	/**
	 * RequestUserId posts to the UI thread, so the user id request runs after this method returns.
	 */
	public void onStart()
	{		
		RequestUserId();		
		adManager.onStart();		
	}
	
	public void onStop()
	{
		adManager.onStop();
		if (mView != null) mView.onStop();
	}
	
	/**
	 * Unregistering the sensors here pairs with registering them in onResume, so no sensor events
	 * arrive while the activity is paused.
	 */
	public void onPause()
	{
		if (mView != null) mView.onPause();
		if (mSensorManager != null) mSensorManager.unregisterListener(this);
		adManager.onPause();
	}
	/**
	 * Registers the accelerometer and, from Gingerbread on, the gravity sensor at game rate. It
	 * also starts a new RSS fetch on every resume.
	 */
	public void onResume()
	{
		if (mView != null) mView.onResume();
		if  (mPurchaseInterface != null)  mPurchaseInterface.OnResume();
		if (mSensorManager != null) 
		{
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);                
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);           
		}
		adManager.onResume();
		loadRss();
	}
	
	public void onBackPressed() 
	{
		// The ad manager may consume back first. Otherwise the back event is queued for native.
		if (adManager == null || !adManager.onBackPressed()) SendUserEvent(JNILib.USEREVENT_BACK_PRESSED);
	}
		
	public void onShake()
	{
		SendUserEvent(JNILib.USEREVENT_DEVICE_SHAKED);
	}	
		
	/**
	 * Ends the Flurry session, tells native code through appDie, and then kills the process, so no
	 * later lifecycle callbacks run.
	 */
	public void onDestroy()
	{
		if (config.USEFLURRY) FlurryAgent.onEndSession(mActivity);
		if (mJNILib != null) mJNILib.appDie();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Turns device axes into screen axes using the current display rotation, then swaps them again
	 * for native code. Example with rotation 1, x=1 and y=2: the switch gives x2=-2 and y2=1, and
	 * the swap gives (1, 2), so the input comes back unchanged. With rotation 0 the same input
	 * gives (2, -1). z is passed through unchanged.
	 */
	private void SetAcceleration(float x, float y, float z)
	{
		float x2=x;
		float y2=y;
		float z2=z;
		screenRotation = 1;
		try
		{
			// Asks for the rotation again on every sensor event, so turning the device takes
			// effect on the next reading.
			Display display = ((WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			if (Build.VERSION.SDK_INT >= 8) 
			  screenRotation = display.getRotation();
			else
			  screenRotation = display.getOrientation();
				
		} 
		catch (Exception e) {}
		
		// Rotation values 0 to 3 are quarter turns of the display. Any other value leaves x, y and
		// z unchanged. Case 2, a half turn, flips x and y.
		switch(screenRotation)
		{
		case 0 : x2=x; y2=y; z2=z;break;       
		case 1 : x2=-y; y2=x;break;
		case 2 : x2=-x; y2=-y; break;
		case 3 : x2=y; y2=-x;break;
		};
			
		// swap the axes for the native side
		x=x2; y=y2;
		x2=y; y2=-x;
		mJNILib.setAcceleration(x2, y2, z2);		
	}
	
	/**
	 * Locking this instance keeps the gravity field and the rotation update consistent while a
	 * reading is handled. Only the accelerometer array drives the acceleration sent to native
	 * code.
	 */
	public void onSensorChanged(SensorEvent sensorEvent) 
	{			
		synchronized (this) 
		{			
 		    switch(sensorEvent.sensor.getType())
 		    {
 		    case Sensor.TYPE_ACCELEROMETER:
 		    	gravity = sensorEvent.values.clone();	   
 		        break;
 		    case Sensor.TYPE_GRAVITY:
 		        geomag = sensorEvent.values.clone();
 		        break;
 		    	               		            
 		    }
			if (gravity != null)
			{
				// Scales and flips each axis. For example, a reading of 9.81 becomes about -0.834
				// before it is rotated.
				float g = -0.085f;
				SetAcceleration(g*gravity[0], g*gravity[1], g*gravity[2]);
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * Passes the result to the purchase back end. It returns true only if that back end handled
	 * it, so the caller can deal with unhandled results itself.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//pass up to plugins			
		if (mPurchaseInterface != null) 
		{
			boolean ret = mPurchaseInterface.onActivityResult(requestCode, resultCode, data);
			if (ret) return true;
		}
		return false;

	}
	
	//music+sound
	public static void preloadBackgroundMusic(String path){backgroundMusicPlayer.preloadBackgroundMusic(musicRoot + path);};
    /**
     * A path of length 0 or 1, such as "" or "-", stops the music instead of playing it. A longer
     * path is put after musicRoot.
     */
    public static void playBackgroundMusic(String path, boolean isLoop){if(path.length() <= 1) stopBackgroundMusic(); else backgroundMusicPlayer.playBackgroundMusic(musicRoot + path, isLoop);};
    public static void stopBackgroundMusic(){backgroundMusicPlayer.stopBackgroundMusic();};
    public static void pauseBackgroundMusic(){backgroundMusicPlayer.pauseBackgroundMusic();};
    public static void resumeBackgroundMusic(){backgroundMusicPlayer.resumeBackgroundMusic();};
    public static void rewindBackgroundMusic(){backgroundMusicPlayer.rewindBackgroundMusic();};
    public static boolean isBackgroundMusicPlaying(){return backgroundMusicPlayer.isBackgroundMusicPlaying();};
    public static float getBackgroundMusicVolume(){return backgroundMusicPlayer.getBackgroundVolume();};
    public static void setBackgroundMusicVolume(float volume){backgroundMusicPlayer.setBackgroundVolume(volume);};
	
    /**
     * Returns the id given by the sound player, which the stopEffect, pauseEffect and resumeEffect
     * calls need.
     */
    public static int playEffect(String path, boolean isLoop, float volume){return soundPlayer.playEffect(soundRoot + path, isLoop, volume);};
    public static void stopEffect(int soundId){soundPlayer.stopEffect(soundId);};
    public static void pauseEffect(int soundId){soundPlayer.pauseEffect(soundId);};
    public static void resumeEffect(int soundId){soundPlayer.resumeEffect(soundId);};
    
    public static float getEffectsVolume(){return soundPlayer.getEffectsVolume();};
    public static void setEffectsVolume(float volume){soundPlayer.setEffectsVolume(volume);};
    public static void preloadEffect(String path){soundPlayer.preloadEffect(soundRoot + path);};
    public static void unloadEffect(String path){soundPlayer.unloadEffect(soundRoot + path);};
    public static void stopAllEffects(){soundPlayer.stopAllEffects();};
    public static void pauseAllEffects(){soundPlayer.pauseAllEffects();};
    public static void resumeAllEffects(){soundPlayer.resumeAllEffects();};  
    
    /**
     * Shuts down both the music player and the effects player.
     */
    public static void end(){backgroundMusicPlayer.end(); soundPlayer.end();};
	@SuppressLint("NewApi")
	public AdManager adManager;

	private RSSHandler mRssHandler;
	
	/**
	 * Runs the feed download and the SAX parse on a new thread, because a network parse must not
	 * block the UI thread. The handler is published only after parsing succeeds, under the same
	 * mView lock that GetRssContent uses. On failure it logs the error and keeps the previous
	 * handler.
	 */
	private void loadRss()
	{		
		final String url = config.RSS_URL;
		if (url.isEmpty()) return;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					RSSHandler handler = new RSSHandler();
					SAXParserFactory.newInstance().newSAXParser().parse(url, handler);
					synchronized (mView)
					{
						mRssHandler = handler;
					}
				}
				catch (Exception e)
				{
					Log.e(config.TAG, "cannot read the news feed " + url, e);
				}
			}
		}).start();
	}
	
	/**
	 * Returns an empty array until a feed has been parsed, so native code never receives null from
	 * here.
	 */
	public static Object[] GetRssContent()
	{
		synchronized (mView) 
		{
			Object[] retVal;
			if (mJNIActivity.mRssHandler == null) retVal = new Object[0];
			else retVal = mJNIActivity.mRssHandler.getRssContent().toArray();
			return retVal;
		}
	}
	
	/**
	 * The prefix becomes "AMZN" only when the manufacturer string matches exactly; otherwise it is
	 * "AND".
	 */
	private static String GetHWIDPrefix()
	{
		String pfix = "AND";
		if ("Amazon".equals(Build.MANUFACTURER)) pfix = "AMZN";
		return pfix;
	}
	
	/**
	 * Puts the prefix in front of the secure Android ID, and uses "NULL" when that ID is null. For
	 * example, the result is "AND" followed by the ID on most devices.
	 */
	public static String GetHWID()
	{		
		String deviceID;
		deviceID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceID == null) deviceID = "NULL";
		deviceID = GetHWIDPrefix()+ deviceID;
		
		return deviceID;
	}
	
	/**
	 * Manufacturer and model joined by a double underscore.
	 */
	public static String GetSysName()
	{		
		return Build.MANUFACTURER + "__" + Build.MODEL;
	}
	
	public static String GetPreferredLanguage()
	{				
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Returns false instead of throwing when no app can handle the intent, which lets callers try
	 * a fallback URI.
	 */
	public boolean MyStartActivity(Intent aIntent) 
	{
		  try 
		  {
		     mActivity.startActivity(aIntent);
		     return true;
		  } 
		  catch (ActivityNotFoundException e) 
		  {
			  return false;
		  }
	}
	
	/**
	 * Tries the store app URI first and then the web page. It queues RATE_SUCC if either one opens
	 * and RATE_FAIL if both fail, so native code always gets exactly one result.
	 */
	public static void StartReview()
	{
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="+mJNIActivity.config.APPNAME_IN_STORE));
                if (!mJNIActivity.MyStartActivity(intent))
				{
            		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+mJNIActivity.config.APPNAME_IN_STORE));                		                		
            		if (!mJNIActivity.MyStartActivity(intent)) SendUserEvent(JNILib.USEREVENT_RATE_FAIL); else SendUserEvent(JNILib.USEREVENT_RATE_SUCC);                		
				}
				else SendUserEvent(JNILib.USEREVENT_RATE_SUCC);																				      											
				
			}
		});
		
	}
	
	public static void FollowTwitter()
	{
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{
				mJNIActivity.mTwitterShare.Follow("ExampleStudio");								
			}
		});
	}
	
	/**
	 * Saves the texts in shared fields and then builds the dialog on the UI thread. The dialog is
	 * skipped if any alert is already open, or if an update popup was shown before.
	 * updatePopupShowed is only ever set to true here, so the popup appears at most once per
	 * process.
	 */
	public static void UpdateAlert(String title, String message, String buttonText, boolean markAsSkippable)
	{
		
		mJNIActivity.alertTitle = title;
		mJNIActivity.alertMessage = message;
		mJNIActivity.alertButton = buttonText;		
		Log.d("--UPDATE","1");
		
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{
				Log.d("--UPDATE","2");
				if (mJNIActivity.alertScreen == null && !mJNIActivity.updatePopupShowed) 
				{
					Log.d("--UPDATE","3");
				
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					// The positive button clears alertScreen before opening the store. This way,
					// if opening fails, the CustomAlert error dialog is not blocked by the check
					// in CustomAlert.
					builder.setMessage(mJNIActivity.alertMessage).setTitle(mJNIActivity.alertTitle).setCancelable(markAsSkippable).setPositiveButton(mJNIActivity.alertButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Log.d("--UPDATE","update button POSITIVE");
							mJNIActivity.alertScreen.dismiss();
							mJNIActivity.alertScreen = null;
							mActivity.runOnUiThread(new Runnable()
							{				
								@Override
								public void run() 
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									// Each branch tries the store app URI first and then the web
									// URL, and reports an error only when both fail.
									if (mJNIActivity.config.KINDLEVERSION) 
									{
										intent.setData(Uri.parse("amzn://android?p="+mJNIActivity.config.APPNAME_IN_STORE));
										if (!mJNIActivity.MyStartActivity(intent))
										{
											intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+mJNIActivity.config.APPNAME_IN_STORE+"&ref=mas_pm_DIE_HARD"));
											if (!mJNIActivity.MyStartActivity(intent))
											{
												CustomAlert("Error", "Failed to open Amazon Appstore.", "Ok");
											}
										}																				
									}
									else
									{
										intent.setData(Uri.parse("market://details?id="+mJNIActivity.config.APPNAME_IN_STORE));
										if (!mJNIActivity.MyStartActivity(intent))
										{
											intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+mJNIActivity.config.APPNAME_IN_STORE));
											if (!mJNIActivity.MyStartActivity(intent)) CustomAlert("Error", "Failed to open Google Play.", "Ok");											
										}																				
									}
								}
							});							
						}
					});					
					// The "Later" button is added only when markAsSkippable is true.
					// markAsSkippable also sets whether back can cancel the dialog; a cancel frees alertScreen.
					if (markAsSkippable) 
					{
						builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) 
							{
								Log.d("--UPDATE","update button NEGATIVE");
								mJNIActivity.alertScreen.dismiss();
								mJNIActivity.alertScreen = null;
							}
						});				
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) 
							{
								mJNIActivity.alertScreen = null;
							}
						});
															
					}	 
					// Storing the dialog before show makes later UpdateAlert and CustomAlert calls
					// see it and skip.
					mJNIActivity.alertScreen = builder.create();
					mJNIActivity.alertScreen.show();
					mJNIActivity.updatePopupShowed = true;
				}				
			}
		});
	}	
	
	/**
	 * Shows a dialog with a single button that back cannot cancel, but only if no other alert is
	 * open; otherwise the call is dropped. The texts go through the shared fields, so a later call
	 * made before the UI thread runs replaces them.
	 */
	public static void CustomAlert(String title, String message, String buttonText)
	{
		mJNIActivity.alertTitle = title;
		mJNIActivity.alertMessage = message;
		mJNIActivity.alertButton = buttonText;
		
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{
				if (mJNIActivity.alertScreen == null) 
				{				
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(mJNIActivity.alertMessage).setTitle(mJNIActivity.alertTitle).setCancelable(false).setPositiveButton(mJNIActivity.alertButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mJNIActivity.alertScreen.dismiss();
							mJNIActivity.alertScreen = null;
						}
					});		 
					mJNIActivity.alertScreen = builder.create();
					mJNIActivity.alertScreen.show();
				}				
			}
		});
	}
	
	/**
	 * Keeps at most one progress dialog. A second call while one is showing only updates the
	 * stored text and does not change the dialog already on screen.
	 */
	public static void ShowLoadingScreen(String message) 
	{
		mJNIActivity.loadingScreenString = message;		
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{
				if (mJNIActivity.loadingScreen == null)
				{
					mJNIActivity.loadingScreen = ProgressDialog.show(mActivity, "", mJNIActivity.loadingScreenString,true);	
				}
			}
		});
		Log.i("cb","4");
	}
		
	/**
	 * Does nothing if no dialog is showing, so calling it twice is harmless.
	 */
	public static void HideLoadingScreen()
	{
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{
				if (mJNIActivity.loadingScreen != null) 
				{
					mJNIActivity.loadingScreen.dismiss();
					mJNIActivity.loadingScreen = null;
				}
			}
		});
		Log.i("cb","5");
	}
	
	/**
	 * Queues an event id for native code under the mView lock, the same lock held by the other
	 * producers of events and purchase results.
	 */
	public static void SendUserEvent(int event)
	{		
		synchronized (mView) 
		{			
			mView.userEvents.add(Integer.valueOf(event));			
		}
	}
	
	public static void OpenUrl(String url)
	{
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{             
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+url));
				mActivity.startActivity(myIntent); 
			}
		});
	}
	
	public static void RequestUserId()
	{
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{             
				HTTPRequest.executeGetUserId();
			}
		});
	}
	
	public static void ShowLeaderBoard()
	{
		
	}
	
	public static void ShowAchievements()
	{
		
	}
	
	/**
	 * Hands the id, the fixed numbers 0 and 1, and the progress value to a StringRunnable on the
	 * UI thread.
	 */
	public static void AchievementCompleted(String achievementID, float completedProgress)
	{
		mActivity.runOnUiThread(new StringRunnable(achievementID, 0, 1, completedProgress));
	}
	
	public static String GetLocalPlayer()
	{
		return "";
	}
	
	public static Object[] GetFriendDistances(int leaderBoard)
	{
		return null;
	}
	
	/**
	 * Requests the product list on the UI thread. The result comes back later through
	 * ProductListReceived.
	 */
	public static void GetProducts()
	{
		Log.i("inapp","getproducts called");
		if (mJNIActivity.mPurchaseInterface != null)
		{
			Log.i("inapp","getproducts called 2");	
			mActivity.runOnUiThread(new Runnable()
			{				
				@Override
				public void run() 
				{             
					mJNIActivity.mPurchaseInterface.GetProductList();					
				}
			});
		}
		else Log.i("inapp","mPurchaseInterface null!!!");
	}
	
	/**
	 * Uses the same StringRunnable form as achievements, with the code 100; RestoreItem uses 101.
	 */
	public static void PurchaseItem(String itemID)
	{
		mActivity.runOnUiThread(new StringRunnable(itemID, 0, 100, 0));
	}
	
	public static void RestoreItem(String itemID)
	{
		mActivity.runOnUiThread(new StringRunnable(itemID, 0, 101, 0));
	}
	
	/**
	 * Replaces the whole product array that the view holds, under the view lock.
	 */
	public static void ProductListReceived(Object[] products)
	{
		Log.i("INAPP","products received");
		synchronized (mView) 
		{
			mView.inappProducts = products;			
		}
	}
	
	/**
	 * Adds 1000 to the result before queueing it, for example 2 becomes 1002. This keeps restore
	 * results apart from purchase results, which go into the same two parallel lists.
	 */
	public static void RestoreFinished(String itemID, int result)
	{
		synchronized (mView) 
		{
			mView.purchaseEventsStr.add(itemID);
			mView.purchaseEventsInt.add(new Integer(1000+result));			
		}
	}
		
	/**
	 * Adds the item id and its result code together under one lock, so the string and integer
	 * lists stay the same length.
	 */
	public static void PurchaseFinished(String itemID, int result)
	{			
		synchronized (mView) 
		{
			mView.purchaseEventsStr.add(itemID);
			mView.purchaseEventsInt.add(new Integer(result));
		}
	}
	
	public static void _ShowFullScreenAd(int latency)
	{
		mJNIActivity.adManager.showInterstitial(latency);
	}
	
	/**
	 * Picks a base delay for each placement, 200 by default, then adds a random amount from -50 to
	 * +99. For example, "pause" starts at 400 and ends between 350 and 499.
	 */
	public static void ShowFullScreenAd(String placement)			
	{	
		Log.d("ADAD", "fullscreen:"+placement);		
		int latency = 200;
		if (placement.equals("pause")) latency = 400;
		else if (placement.equals("content")) latency = 400;
		else if (placement.equals("debriefing")) latency = 450;
		else if (placement.equals("garage")) latency = 350;
		latency = latency + (int) (Math.random() * 150.0) - 50;
		_ShowFullScreenAd(latency);
	}
	
	public static void ShowBannerAd(int show)
	{
	
	}
		
	/**
	 * Example: "level:::3:::mode:::hard:::" gives {level=3, mode=hard}. A key without a value, or
	 * text after the last separator, is dropped, and a repeated key keeps its last value. When end
	 * is 1, the parsed parameters are not used and the timed event named msg is ended.
	 */
	public static void LogFlurryEvent(int end, int timed, String msg, String params)
	{	
		HashMap<String, String> eventParams = new HashMap<String, String>();
		int idx = 0;
		int pass=0;
		String key = null;
		// params holds alternating key/value pairs, each terminated by ":::"
		while (true)
		{
			int newIdx = params.indexOf(":::", idx);
			if (newIdx == -1) break;
						
			pass++;
			String subs = params.substring(idx, newIdx);
			
			if (pass == 1) key = subs;
			else
			{
				eventParams.put(key, subs);
				pass = 0;
			}
			
			idx = newIdx+3;
		}
		
		if (end == 1) FlurryAgent.endTimedEvent(msg); 
		else FlurryAgent.logEvent(msg, eventParams, timed==1);
	}
	
	public static void LogGADesignEvent(String eventId)
	{
		GameAnalytics.addDesignEventWithEventId(eventId);
	}	
	
	public static void LogGADesignEvent(String eventId, float value)
	{
		GameAnalytics.addDesignEventWithEventId(eventId,value);
	}	
	
	public static void LogGABusinessEvent( String currency, int amount, String itemType, String itemId, String cartType )
	{
	}
	
	/**
	 * Status 1 means start, 2 means complete and 3 means fail. Any other value is sent as start.
	 */
	public static void LogGAProgressionEvent(int status, String progression01, String progression02, String progression03)
	{
		GAProgressionStatus gaStat = GAProgressionStatus.GAProgressionStatusStart;
		switch(status)
		{
			case 1: gaStat = GAProgressionStatus.GAProgressionStatusStart;break;
			case 2: gaStat = GAProgressionStatus.GAProgressionStatusComplete;break;
			case 3: gaStat = GAProgressionStatus.GAProgressionStatusFail;break;
		};
		
		GameAnalytics.addProgressionEventWithProgressionStatus(gaStat, progression01, progression02, progression03);
	}
	
	public static void LogGAProgressionEvent(int status, String progression01, String progression02)
	{
		GAProgressionStatus gaStat = GAProgressionStatus.GAProgressionStatusStart;
		switch(status)
		{
			case 1: gaStat = GAProgressionStatus.GAProgressionStatusStart;break;
			case 2: gaStat = GAProgressionStatus.GAProgressionStatusComplete;break;
			case 3: gaStat = GAProgressionStatus.GAProgressionStatusFail;break;
		};
		
		// A single space fills in for the missing third level. The one-level overload below fills
		// both missing levels the same way.
		GameAnalytics.addProgressionEventWithProgressionStatus(gaStat, progression01, progression02, " ");
		
	}
	
	public static void LogGAProgressionEvent(int status, String progression01)
	{
		GAProgressionStatus gaStat = GAProgressionStatus.GAProgressionStatusStart;
		switch(status)
		{
			case 1: gaStat = GAProgressionStatus.GAProgressionStatusStart;break;
			case 2: gaStat = GAProgressionStatus.GAProgressionStatusComplete;break;
			case 3: gaStat = GAProgressionStatus.GAProgressionStatusFail;break;
		};
		
		GameAnalytics.addProgressionEventWithProgressionStatus(gaStat, progression01, " ", " ");
	}

	public static void LogGAProgressionEvent(int status, String progression01, String progression02, String progression03, int score )
	{
		GAProgressionStatus gaStat = GAProgressionStatus.GAProgressionStatusStart;
		switch(status)
		{
			case 1: gaStat = GAProgressionStatus.GAProgressionStatusStart;break;
			case 2: gaStat = GAProgressionStatus.GAProgressionStatusComplete;break;
			case 3: gaStat = GAProgressionStatus.GAProgressionStatusFail;break;
		};
		
		GameAnalytics.addProgressionEventWithProgressionStatus(gaStat, progression01, progression02, progression03, score);
	}

	/**
	 * Flow type 2 maps to sink; 1 and any other value map to source.
	 */
	public static void LogGAResourceEvent(int flowtype, String currency, float amount, String itemType, String itemId)
	{
		GAResourceFlowType gaFlow = GAResourceFlowType.GAResourceFlowTypeSource;
		switch(flowtype)
		{
			case 1: gaFlow = GAResourceFlowType.GAResourceFlowTypeSource;break;
			case 2: gaFlow = GAResourceFlowType.GAResourceFlowTypeSink;break;
		};
		
		GameAnalytics.addResourceEventWithFlowType(gaFlow, currency, amount, itemType, itemId);
	}
	
	/**
	 * Shows a yes/no dialog. Only Yes finishes the activity; No just closes the dialog.
	 */
	public static void RequestExit()
	{
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{             
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
				{				    
				        @Override
				        public void onClick(DialogInterface dialog, int which) 
				        {
				            switch (which)
				            {
					            case DialogInterface.BUTTON_POSITIVE:
					                //Yes button clicked		      	                
					            	mActivity.finish();
					                break;
					
					            case DialogInterface.BUTTON_NEGATIVE:
					                //No button clicked
					                break;
				            }
				        }
				    };
				    new AlertDialog.Builder(mActivity).setMessage("Do you Really want to exit?").setPositiveButton("Yes", dialogClickListener)					  
					    .setNegativeButton("No", dialogClickListener).show();
				
			}
		});		
	}
	
	
	public static boolean isKindleFire() 
	{
	  // True only when the manufacturer matches and the model is either the exact name or starts
	  // with "KF".
	  return Build.MANUFACTURER.equals("Amazon") && ((Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
	}
	
	
	String shareMsg, shareText;
	public EmailShare mEmailShare;
	public TwitterShare mTwitterShare;
	/**
	 * Saves the texts in fields that the UI-thread runnable reads when it runs. Share types other
	 * than Twitter and email do nothing.
	 */
	public static void Share(int shareType, String msg, String text)
	{
		mJNIActivity.shareMsg = msg;
		mJNIActivity.shareText = text;
		switch (shareType)
		{	
			case JNILib.SHARE_TWITTER:
				mActivity.runOnUiThread(new Runnable()
				{				
					@Override
					public void run() 
					{									
						mJNIActivity.mTwitterShare.share(mJNIActivity.shareMsg, mJNIActivity.shareText);						
					}
				});				
			break;
			case JNILib.SHARE_EMAIL:
				mActivity.runOnUiThread(new Runnable()
				{				
					@Override
					public void run() 
					{						
						mJNIActivity.mEmailShare.share(mJNIActivity.shareMsg, mJNIActivity.shareText);						
					}
				});				
			break;			
		}		
	}
	
	public static void fbLogin() 
	{
		Log.i(mJNIActivity.config.TAG, "fbLogin method invoked from native");
	}
	
	public static void fbLogout() 
	{
		Log.i(mJNIActivity.config.TAG, "fbLogout method invoked from native");
	}
	
	/**
	 * Logs the call and always returns 0.
	 */
	public static int fbIsLoggedIn()
	{
		Log.i(mJNIActivity.config.TAG, "fbIsLoggedIn method invoked from native");
		
		return 0;
	}
	
	public static void fbUpdateScores() 
	{		
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{				
				Log.i(mJNIActivity.config.TAG, "fbUpdateScores method invoked from native");				
			}
		});
	}
	
	public static int fbGetScoreState()
	{
		Log.i(mJNIActivity.config.TAG, "fbGetScoresState method invoked from native");
		
		return 0;
	}
	
	/**
	 * Keeps the score in a static field; the posted runnable only writes a log line.
	 */
	public static void fbPostScore(int score)
	{
		mScore = score;
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{				
				Log.i(mJNIActivity.config.TAG, "fbPostScore method invoked from native");				
			}
		});		
	}
	
	public static void fbPostStatus(String message) 
	{
		mMessage = message;
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{
				Log.i(mJNIActivity.config.TAG, "fbPostStatus method invoked from native"); 
			}
			
		});
	}
	
	/**
	 * Logs the call and returns null, so callers must handle a missing array.
	 */
	public static String[] fbGetScores(int index)
	{
		Log.i(mJNIActivity.config.TAG, "fbGetScores method invoked from native");
		return null;
	}
	
	public static void fbLike() 
	{
		Log.i(mJNIActivity.config.TAG, "fbLike method invoked from native");		
	}
	
	public static void fbCheckUserLikes() 
	{
		Log.i(mJNIActivity.config.TAG, "fbCheckUserLikes method invoked from native");		
	}

	/**
	 * Logs where the picture goes and then posts a ShowRunnable with the same rectangle and id to
	 * the UI thread.
	 */
	public static void fbShowUserPicture(float x, float y, float w, float h, String fbId) 
	{
		Log.i(mJNIActivity.config.TAG, "adding profile for " + fbId + " to " +x+","+y+","+w+","+h);
		mActivity.runOnUiThread(new ShowRunnable(x, y, w, h, fbId));
	}
	
	public static void fbHideUserPictures()
	{
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{								
				Log.i(mJNIActivity.config.TAG, "fbHideUserPictures method invoked from native");
			}
		});
	}
	
	public static int fbGetPostScoreState()
	{
		Log.i(mJNIActivity.config.TAG, "fbGetPostScoreState method invoked from native");
		
		return 0;
	}

	public static int fbHavePermission(String permission)
	{
		Log.i(mJNIActivity.config.TAG, "fbHavePermission method invoked from native");
		
		return 0;
	}
	
	public static void phShowPlacement(String placementName)
	{
		Log.i(mJNIActivity.config.TAG, "phShowPlacement method invoked from native");
	}
	
	public static int phIsPlacementReady(String placementName)
	{
		Log.i(mJNIActivity.config.TAG, "phIsPlacementReady method invoked from native");
		
		return 0;
	}
	
	/**
	 * Returns the ad manager's int as it is, so native code gets its readiness flag directly.
	 */
	public static int IsVideoAdReady()
	{
		return mJNIActivity.adManager.IsVideoAdReady();
	}
	
	public static void ShowVideoAd()
	{
		mJNIActivity.adManager.ShowVideoAd();		
	}
							
	//menu handlers
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		Log.d(config.TAG, "onKeyDown fired");
	    return false;
	}

	private static final int MENU_EXIT_ID = Menu.FIRST;
	/**
	 * Adds one alternative-category item with the exit id; onOptionsItemSelected finishes the
	 * activity when it is chosen.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    menu.add(Menu.CATEGORY_ALTERNATIVE, MENU_EXIT_ID, 0, "\u00e9\u0080\u0080\u00e5\u0087\u00ba");
	    
	    return true;
	}
			
	
	/**
	 * Returns true for every item, including ids it does not handle.
	 */
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
	    {
	    	case MENU_EXIT_ID:
	    	{
	    		mActivity.finish();
	    	}break;	        	        
	    }
	    return true;
	}
	
	public static void SubmitScore(int leaderBoard, String score)
	{
		
	}	

	// ------------------------------------------------------------------------------
	
	public static int HTTPSubmitRequest(String params, byte[] data) 
	{
		// Without a server, submit returns -1, the state query returns failure and data returns null.
		return mJNIActivity.goroidServer == null ? -1 : mJNIActivity.goroidServer.HTTPSubmitRequest(params, data);
	}

	/**
	 * Returns the server's state for the id, or HTTPHANDLER_FAILURE when there is no server.
	 */
	public static int HTTPGetResponseStateForID(int requestID)
	{
		return mJNIActivity.goroidServer == null ? JNILib.HTTPHANDLER_FAILURE : mJNIActivity.goroidServer.HTTPGetResponseStateForID(requestID);
	}

	public static byte[] HTTPGetResponseDataForID(int requestID) 
	{	
		return mJNIActivity.goroidServer == null ? null : mJNIActivity.goroidServer.HTTPGetResponseDataForID(requestID);
	}
	
	/**
	 * The OK button has no listener, so pressing it or back only closes the dialog.
	 */
	public static void NetworkStatusAlert()
	{
		mActivity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run() 
			{
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mActivity);
				dlgAlert.setMessage("No data connection!");
				dlgAlert.setTitle("");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();								
			}
		});
					
	}

	/**
	 * Returns 1 when the active network is connected or connecting, else 0. This includes the case
	 * where there is no active network. It needs onCreate to have set connectivityManager first.
	 */
	public static int HasNetwork()
	{
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		boolean connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return connected?1:0;
	}
}
