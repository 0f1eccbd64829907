/*
 * Java side of the native gl2jni library: loads it when the class is initialised, declares native
 * entry points for app lifecycle, frame steps, touch and motion input and billing and user
 * results, and defines the integer codes shared with those calls. It also keeps the latest
 * acceleration reading and creates share helpers lazily from the stored Context.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;

import com.welronia.nativemodule.gl2.social.EmailShare;
import com.welronia.nativemodule.gl2.social.TwitterShare;

public class JNILib {
    public static JNILib mStatic;
    private Context mContext;
    private TwitterShare mTwitterShare;
    private EmailShare mEmailShare;
    /**
     * Written only by setAcceleration; all three are 0 until the first call.
     */
    public float ax = 0;
    public float ay = 0;
    public float az = 0;
    public void setAcceleration( float x, float y, float z ) {
        ax = x;
        ay = y;
        az = z;
    }


    public static final int SHARE_FACEBOOK = 0;
    public static final int SHARE_TWITTER = 1;
    public static final int SHARE_EMAIL = 2;

    public static final int EVENT_MOUSE_DOWN = 1;
    public static final int EVENT_MOUSE_UP = 2;
    public static final int EVENT_MOUSE_MOVE = 3;

    public static final int HTTPHANDLER_SUCCESS = 0;
    public static final int HTTPHANDLER_NOTREADY = 1;
    public static final int HTTPHANDLER_FAILURE = 2;

    /**
     * Result codes for purchases and restores; GooglePlay sends RESTORE_SUCCESSFUL for each
     * restored product and RESTORE_SUCCESSFUL_LAST for the final or only report.
     */
    public static final int PURCHASE_SUCCESSFUL = 0;
    public static final int PURCHASE_FAILURE = 1;
    public static final int PURCHASE_NETWORKERROR = 2;
    public static final int PURCHASE_CANCELLED = 3;
    public static final int RESTORE_SUCCESSFUL = 4;
    public static final int RESTORE_FAILURE = 5;
    public static final int RESTORE_CANCELLED = 6;
    public static final int RESTORE_SUCCESSFUL_LAST = 8;
    

    public static final int USEREVENT_TWITTER_POST_SUCC = 1;
    public static final int USEREVENT_TWITTER_POST_FAIL = 2;
    public static final int USEREVENT_TWITTER_FOLLOW_SUCC = 3;
    public static final int USEREVENT_TWITTER_FOLLOW_FAIL = 4;

    public static final int USEREVENT_FB_STATEUPDATE = 5;

    public static final int USEREVENT_FB_LOGIN_SUCC = 6;
    public static final int USEREVENT_FB_POST_SUCC = 7;
    public static final int USEREVENT_FB_POST_FAIL = 8;

    public static final int USEREVENT_FB_USERLIKEDUS = 10;

    public static final int USEREVENT_RATE_SUCC = 11;
    public static final int USEREVENT_RATE_FAIL = 12;

    public static final int USEREVENT_VIDEOFINISHED = 400;
    public static final int USEREVENT_VIDEOFINISHEDWITHREWARD = 401;

    public static final int USEREVENT_BACK_PRESSED = 100;
    public static final int USEREVENT_DEVICE_SHAKED = 101;


    public static boolean loadLibraryWasSuccessfull = true;

    static {
        // Runs once when the class is initialised; a link failure is caught so that loading the
        // class does not throw, and calling the native methods afterwards would fail.
        try {
            System.loadLibrary("gl2jni");
        } catch (UnsatisfiedLinkError e) {
            JNIActivity.loadLibraryWasSuccessfull = false;
        }
    }

    public JNILib(Context context) {
        mContext = context;
    }

    /**
     * Created on first use from mContext, then reused.
     */
    private TwitterShare getTwitterShare() {
        if (mTwitterShare == null) {
            mTwitterShare = new TwitterShare(mContext);
        }
        return mTwitterShare;
    }


    public native void init(int w, int h, float screenDensity, String languageName, String apkName, int shareFb, int shareTwitter, int shareEmail, int iurSupportActive, int topProductCount, int promoStartTime);

    public native void step();
    public native void userEvent(int eventId);

    public native int initStep();

    public native String getUserId();

    public native void appDie();

    public native int appDehibernate();

    public native void appHibernate();

    public native void appBackground();

    public native void appFocus();

    public native void accelerate(float x, float y, float z);

    public native void mouse(float x, float y, int eventtype, int pointerid);

    public native void purchaseFinished(String productId, int purchaseResult);

    public native void requestUserIdFinished(String UserName, String errorMessage);

    public native void restoreFinished(String productId, int purchaseResult);

    public native void getProductsFinished(Object[] products);


}
