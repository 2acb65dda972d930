/*
 * Stand-in for the game's native side (its C++ on cocos2d-x, which is not rebuilt): the one plain
 * state behind the Robolectric shadows of every {@code native} method in org.cocos2dx.cpp and sdk
 * (ShadowGuideView, ShadowMapViewNormal, ShadowMapViewFlying, ShadowUIFragment, ShadowSDKBase,
 * ShadowSDKManager, ShadowCocosActivity and ShadowMyTextView, all beside this file). A run or a test sets the answers and
 * reads the log; everything is static and thread-safe, since calls come from the UI thread and
 * from the GL thread alike. Under instrumentation System.loadLibrary does nothing.
 *
 * Answers. {@code set(name, value)} sets an answer; {@code set(name, id, value)} sets it for one
 * id only and is the same as {@code set(name + ":" + id, value)}. A native that takes an id reads
 * "name:id" first and falls back to "name". Unset answers are 0, false, "" (Strings), empty
 * arrays, null (LatLng); a colour name with no answer is black {0, 0, 0}. Numbers may be set as
 * any Number (Integer, Long, Double). Names, with the natives that read them:
 *
 *   gold              int      MapViewNormal.nativeGetGold
 *   diamond           int      MapViewNormal.nativeGetDiamond
 *   power, powerMax   int      MapViewNormal.nativeGetPower, nativeGetPowerMax
 *   level             int      MapViewNormal.nativeGetLevel
 *   unlockLevel:id    int      MapViewNormal.nativeGetUserLevel(id), the level that unlocks feature id
 *                              ("111" task, "105" friends, "103" work, "104" nest, "112" market, "1501" boss);
 *                              nativeCheckUserLevel(id) is level >= unlockLevel:id
 *   energy            int      MapViewNormal.nativeGetEnergy; written by nativeSetEnergyCount
 *   energyMax         int      MapViewNormal.nativeGetEnergyMax
 *   energyCD          int      MapViewNormal.nativeGetEnergyCD, seconds left of the recharge; written by
 *                              nativeSetEnergyCDLeft
 *   energyCDMax       int      MapViewNormal.nativeGetEnergyCDMax, seconds of one whole recharge
 *   nestTime          double   MapViewNormal.nativeGetNestTime, seconds until the nest opens
 *   nestsSize         int      MapViewNormal.nativeGetNestsSize
 *   marketTime        int      MapViewNormal.nativeGetMarketTime, epoch seconds when the market closes
 *   marketVisible     boolean  MapViewNormal.nativeIsMarketVisible
 *   workNum           int      MapViewNormal.nativeGetWorkNum
 *   checkPOIString    String   MapViewNormal.nativeGetCheckPOIString (non-empty: ScanPOIDialog, no scan)
 *   poiTime           double[] MapViewNormal.getPOITime
 *   favoriteFull      boolean  MapViewNormal.nativeIsFullFavorite
 *   favoriteSize      int      MapViewNormal.nativeGetFavoriteSize
 *   collectedSamePlace boolean MapViewNormal.nativeIsCollectedSamePlace
 *   virtualTimeLeft   long     MapViewFlying.nativeGetVirtualTimeLeft, browse seconds left; written by
 *                              nativeSetVirtualTime
 *   buyTimeCostOk     boolean  MapViewFlying.nativeCheckBuyTimeCost, whether more browse time is affordable
 *   addTimeCost       int      MapViewFlying.nativeGetAddTimeCost
 *   costString        String   MapViewFlying.nativeGetCostString
 *   transferCost      int      UIFragment.nativeGetTransferCost (negative: paid in plane tickets)
 *   travelCostOk      boolean  UIFragment.nativeCheckTravelCost
 *   localPosition     LatLng   UIFragment.nativeGetLocalPosition
 *   guideOpen:id      boolean  GuideView.nativeInitGuideModel(id): true when open and not finished; then id
 *                              becomes the current guide, kept under "guide"
 *   guideFinished:id  boolean  GuideView.nativeIsGuideFinished(id); nativeFinishGuide(id) sets it true and
 *                              guideOpen:id false
 *   guideAvailable, guideForced   boolean   GuideView.nativeIsAvailable, nativeIsForced     (per current guide)
 *   guidePercentX, guidePercentY  double    GuideView.nativePercentX, nativePercentY        (per current guide;
 *                                           the dialog anchor, 0..1 of the screen, Y from the bottom)
 *   guideDirection    int      GuideView.nativeDirection                                    (per current guide)
 *   guideMessage      String[] GuideView.nativeMessage, the dialog lines                   (per current guide)
 *   textColors:name   int[]    MyTextView.nativeGetTextColors(name), {r, g, b} of an engine colour name
 *   serverId, serverUrl, payCallbackUrl   String   SDKBase.nativeGetServerId, nativeGetServerUrl,
 *                                                  nativeGetPayCallbackUrl
 *
 * The log. Every void native appends its name and arguments, in call order: {@code calls()} is the
 * whole log (a copy), {@code count(name)} the number of calls of one native, {@code last(name)} the
 * arguments of its last call (null if never called). Objects the engine fills are in the log too:
 * {@code (MissionQiPao) last("nativeSetMissionQiPao")[0]}, {@code (City) last("nativeSetAirport")[0]}.
 * {@code await(name, n, ms)} waits until a native has been called n times (calls queued on the GL
 * thread arrive later). {@code reset()} clears answers and log; a test calls it first, since the
 * state lives as long as the class.
 */
package org.cocos2dx.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeEngine {

    /** One void native call: its name and its arguments as passed. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            String s = Arrays.deepToString(args);
            return name + "(" + s.substring(1, s.length() - 1) + ")";
        }
    }

    private static final Map<String, Object> answers = new HashMap<String, Object>();
    private static final List<Call> log = new ArrayList<Call>();

    private NativeEngine() {
    }

    /** Clears every answer and the log. */
    public static synchronized void reset() {
        answers.clear();
        log.clear();
    }

    public static synchronized void set(String name, Object value) {
        answers.put(name, value);
    }

    /** Sets the answer for one id: the same as set(name + ":" + id, value). */
    public static synchronized void set(String name, String id, Object value) {
        answers.put(name + ":" + id, value);
    }

    /** The answer under name, or null when unset. */
    public static synchronized Object get(String name) {
        return answers.get(name);
    }

    /** The answer under "name:id", else under name, or null when neither is set. */
    public static synchronized Object get(String name, String id) {
        if (id != null && answers.containsKey(name + ":" + id)) {
            return answers.get(name + ":" + id);
        }
        return answers.get(name);
    }

    /** The whole log, oldest first. */
    public static synchronized List<Call> calls() {
        return Collections.unmodifiableList(new ArrayList<Call>(log));
    }

    public static synchronized int count(String name) {
        int n = 0;
        for (Call c : log) {
            if (c.name.equals(name)) {
                n++;
            }
        }
        return n;
    }

    /** The arguments of the last call of name, or null if it was never called. */
    public static synchronized Object[] last(String name) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).name.equals(name)) {
                return log.get(i).args;
            }
        }
        return null;
    }

    /** Waits up to timeoutMillis until name has been called at least n times; says whether it was. */
    public static synchronized boolean await(String name, int n, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (count(name) < n) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            NativeEngine.class.wait(left);
        }
        return true;
    }

    // Used by the shadows.

    public static synchronized void record(String name, Object... args) {
        log.add(new Call(name, args));
        NativeEngine.class.notifyAll();
    }

    public static int intValue(String name) {
        return intValue(name, null);
    }

    public static int intValue(String name, String id) {
        Object v = get(name, id);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public static long longValue(String name) {
        Object v = get(name);
        return v == null ? 0 : ((Number) v).longValue();
    }

    public static double doubleValue(String name) {
        return doubleValue(name, null);
    }

    public static double doubleValue(String name, String id) {
        Object v = get(name, id);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    public static boolean booleanValue(String name) {
        return booleanValue(name, null);
    }

    public static boolean booleanValue(String name, String id) {
        Object v = get(name, id);
        return v != null && (Boolean) v;
    }

    public static String stringValue(String name) {
        Object v = get(name);
        return v == null ? "" : (String) v;
    }

    /** The id of the guide last accepted by nativeInitGuideModel, or null. */
    public static String currentGuide() {
        return (String) get("guide");
    }
}
