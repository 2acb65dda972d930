package org.cocos2dx.cpp;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * ProgramHost whose clock runs as a device's does: a frame every 16 ms of idle time, not one
 * frame per idle call (Robolectric's paused choreographer) nor frames that move the clock on
 * (its default, under which a running animation ends, and an endless one never yields, within
 * any idle). So a scrolling banner or a guide's pulsing circle can be seen half way, and
 * countdowns keep exact time.
 */
public abstract class FramesHost extends ProgramHost {

    @Override
    protected void beforeStart() {
        // With the choreographer paused, frames come only from the 16 ms steps of idle below.
        ShadowChoreographer.setPaused(true);
    }

    @Override
    protected void idle(long millis) {
        // idle(40) runs as 16, 16 and 8 ms, one frame for each step.
        for (long t = 0; t < millis; t += 16) {
            super.idle(Math.min(16, millis - t));
        }
    }

    /** Runs what was queued on the GL thread and what that posted back to the UI thread. */
    protected void settle() throws InterruptedException {
        gl();
        idle(50);
    }

    /** Plays the engine: a call made on the GL thread, then what it posted to the UI thread. */
    protected void engine(Runnable call) throws InterruptedException {
        activity.mGLSurfaceView.queueEvent(call);
        settle();
    }

    /** One touch event on the window at (x, y), of a gesture that went down at downTime. */
    protected void touch(int action, float x, float y, long downTime) {
        // The event time is now and the down time is the gesture's start, so a held finger counts
        // as a long press.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger held at (x, y) for this long: a tap when short, a long press from half a second. */
    protected void press(float x, float y, long millis) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        idle(millis);
        touch(MotionEvent.ACTION_UP, x, y, down);
        // Lets the click or long-press handlers posted by the up event run.
        idle(50);
    }
}
