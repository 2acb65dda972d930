/*
 * Stand-in for the game's C++ (cocos2d-x) side of MyTextView's native method: the RGB of a colour
 * the engine names in broadcast text, answered from NativeEngine ("textColors:name", else black).
 * It extends Robolectric's ShadowView because a shadow of a View subclass must (the View's own
 * shadowed methods run on this object).
 */
package org.cocos2dx.engine;

import org.cocos2dx.cpp.MyTextView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

@Implements(MyTextView.class)
public class ShadowMyTextView extends ShadowView {

    @Implementation
    protected int[] nativeGetTextColors(String colorText) {
        Object v = NativeEngine.get("textColors", colorText);
        return v == null ? new int[] {0, 0, 0} : (int[]) v;
    }
}
