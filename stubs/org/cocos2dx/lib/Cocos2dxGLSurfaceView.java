/*
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView (the engine, which is not rebuilt here): a plain
 * View with nothing rendered on it. queueEvent runs events in order on one "GL" thread of its
 * own, never inline, as the engine's render thread does.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void queueEvent(Runnable runnable) {
        glThread.execute(runnable);
    }
}
