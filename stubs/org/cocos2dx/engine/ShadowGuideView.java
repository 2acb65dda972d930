/*
 * Stand-in for the game's C++ (cocos2d-x) side of GuideView's native methods, the tutorial model:
 * nativeInitGuideModel(id) accepts an id that is open ("guideOpen") and not finished, and makes it
 * the current guide ("guide"), whose forced flag, dialog position, direction and lines the other
 * answers give; nativeFinishGuide(id) marks it finished and no longer open. Showing and finishing
 * are recorded in NativeEngine's log.
 */
package org.cocos2dx.engine;

import org.cocos2dx.cpp.GuideView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GuideView.class)
public class ShadowGuideView {

    @Implementation
    protected boolean nativeInitGuideModel(String id) {
        synchronized (NativeEngine.class) {
            if (!NativeEngine.booleanValue("guideOpen", id) || NativeEngine.booleanValue("guideFinished", id)) {
                return false;
            }
            NativeEngine.set("guide", id);
            return true;
        }
    }

    @Implementation
    protected boolean nativeIsAvailable() {
        return NativeEngine.booleanValue("guideAvailable", NativeEngine.currentGuide());
    }

    @Implementation
    protected boolean nativeIsForced() {
        return NativeEngine.booleanValue("guideForced", NativeEngine.currentGuide());
    }

    @Implementation
    protected boolean nativeIsGuideFinished(String id) {
        return NativeEngine.booleanValue("guideFinished", id);
    }

    @Implementation
    protected void nativeShowGuide(String id) {
        NativeEngine.record("nativeShowGuide", id);
    }

    @Implementation
    protected void nativeFinishGuide(String id) {
        synchronized (NativeEngine.class) {
            NativeEngine.record("nativeFinishGuide", id);
            NativeEngine.set("guideFinished", id, true);
            NativeEngine.set("guideOpen", id, false);
        }
    }

    @Implementation
    protected double nativePercentX() {
        return NativeEngine.doubleValue("guidePercentX", NativeEngine.currentGuide());
    }

    @Implementation
    protected double nativePercentY() {
        return NativeEngine.doubleValue("guidePercentY", NativeEngine.currentGuide());
    }

    @Implementation
    protected int nativeDirection() {
        return NativeEngine.intValue("guideDirection", NativeEngine.currentGuide());
    }

    @Implementation
    protected String[] nativeMessage() {
        Object v = NativeEngine.get("guideMessage", NativeEngine.currentGuide());
        return v == null ? new String[0] : (String[]) v;
    }
}
