/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine, which is not rebuilt here): a support
 * FragmentActivity whose content view is a frame holding the engine's GL view. The engine's
 * scenes and renderer are absent; its native calls are answered by org.cocos2dx.engine.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends FragmentActivity {
    private static Context sContext;
    protected FrameLayout mFrameLayout;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No native library is loaded here, unlike cocos2d-x's onCreate.
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(onCreateView());
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
