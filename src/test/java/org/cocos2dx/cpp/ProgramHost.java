package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.game.nativecore.PluginCore;

import org.cocos2dx.engine.NativeEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as the launcher does (CocosActivity) with a fresh engine and plugin core, and
 * lets the tests run the main looper and the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProgramHost {
    protected ActivityController<CocosActivity> controller;
    protected CocosActivity activity;

    @Before
    public void startProgram() throws Exception {
        // Both fakes are reset before the activity starts, so every recorded call and count begins
        // at zero for each test.
        NativeEngine.reset();
        PluginCore.reset();
        // Device setup must happen here: setup() below runs the activity's create, start and
        // resume, and those then see what was set.
        beforeStart();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(CocosActivity.class, launcher).setup();
        activity = controller.get();
        // Startup posts work on the main looper; a second of fake time lets it run, and gl() then
        // drains what reached the GL thread.
        idle(1000);
        gl();
    }

    /** Leaves the map as the engine does, so that no scan or timer of this test runs into the next. */
    @After
    public void leaveMap() throws Exception {
        idle(1000);
        if (map().isAdded()) {
            map().exitMapForHome();
            idle(100);
        }
        // This is a real sleep, not fake time: threads outside the main looper need wall time to
        // notice the exit and end.
        Thread.sleep(150);
    }

    /** Runs before CocosActivity starts: a test sets up the device here. */
    protected void beforeStart() {
    }

    protected UIFragment map() {
        return activity.getUIFragment();
    }

    protected MapViewNormal hud() {
        return activity.getUIFragment().mapViewNormal;
    }

    /** Runs the main looper for this long on the fake clock. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the GL thread has run what is queued, then runs the main looper. */
    protected void gl() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The GL thread runs queued events in order, so this countdown fires only after everything
        // queued before it.
        activity.mGLSurfaceView.queueEvent(done::countDown);
        // The wait is capped at five seconds and its result is not checked, so a stuck GL thread
        // slows the test instead of failing here.
        done.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
