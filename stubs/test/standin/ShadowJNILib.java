package standin;

import com.welronia.nativemodule.gl2.JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's native engine (the library gl2jni, not part of this build), a
 * Robolectric shadow of JNILib. It records each call it gets, keeps the user id it is handed and
 * reports native ready on the third init step.
 */
@Implements(JNILib.class)
public class ShadowJNILib {
    /** Every call, in order, as its name and arguments. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static int initSteps;
    private static String userId = "";

    public static void reset() {
        calls.clear();
        initSteps = 0;
        userId = "";
    }

    /** The calls whose name is the given one. */
    public static List<String> calls(String name) {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) if (call.equals(name) || call.startsWith(name + " ")) found.add(call);
        }
        return found;
    }

    private static void record(Object... call) {
        StringBuilder line = new StringBuilder();
        for (Object part : call) {
            line.append(line.length() == 0 ? "" : " ").append(part instanceof Object[] ? Arrays.toString((Object[]) part) : part);
        }
        calls.add(line.toString());
    }

    /**
     * Under Robolectric this empty body replaces JNILib's static initializer, so none of that
     * initializer runs.
     */
    @Implementation
    public static void __staticInitializer__() {
    }

    @Implementation
    public void init(int w, int h, float screenDensity, String languageName, String apkName, int shareFb, int shareTwitter, int shareEmail, int iurSupportActive, int topProductCount, int promoStartTime) {
        record("init", w, h, screenDensity, languageName, shareFb, shareTwitter, shareEmail, iurSupportActive, topProductCount, promoStartTime);
    }

    @Implementation
    public void step() {
        record("step");
    }

    @Implementation
    public void userEvent(int eventId) {
        record("userEvent", eventId);
    }

    @Implementation
    public int initStep() {
        record("initStep");
        return ++initSteps >= 3 ? 1 : 0;
    }

    @Implementation
    public String getUserId() {
        return userId;
    }

    @Implementation
    public void appDie() {
        record("appDie");
    }

    @Implementation
    public int appDehibernate() {
        record("appDehibernate");
        return 0;
    }

    @Implementation
    public void appHibernate() {
        record("appHibernate");
    }

    @Implementation
    public void appBackground() {
        record("appBackground");
    }

    @Implementation
    public void appFocus() {
        record("appFocus");
    }

    @Implementation
    public void accelerate(float x, float y, float z) {
        record("accelerate", x, y, z);
    }

    @Implementation
    public void mouse(float x, float y, int eventtype, int pointerid) {
        record("mouse", x, y, eventtype, pointerid);
    }

    @Implementation
    public void purchaseFinished(String productId, int purchaseResult) {
        record("purchaseFinished", productId, purchaseResult);
    }

    @Implementation
    public void requestUserIdFinished(String userName, String errorMessage) {
        userId = userName;
        record("requestUserIdFinished", userName, errorMessage);
    }

    @Implementation
    public void restoreFinished(String productId, int purchaseResult) {
        record("restoreFinished", productId, purchaseResult);
    }

    @Implementation
    public void getProductsFinished(Object[] products) {
        record("getProductsFinished", products);
    }
}
