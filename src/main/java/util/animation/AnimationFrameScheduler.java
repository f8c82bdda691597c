package util.animation;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs animation steps one frame apart on the main thread.
 */
public class AnimationFrameScheduler {
    /** One frame at 60 frames per second, the step length SwitchButton1 assumes. */
    public static final long FRAME_MS = 16;

    /**
     * Bound to the main looper, so runnables run on the UI thread whichever thread calls
     * requestFrame.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the runnable again on the main thread about one frame from now. */
    public static void requestFrame(Runnable runnable) {
        // This is a fixed delay, not tied to the display's refresh, so steps can drift from real
        // frames.
        handler.postDelayed(runnable, FRAME_MS);
    }
}
