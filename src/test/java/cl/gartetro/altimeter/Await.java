/*
 * Polls a condition for at most 10000 ms, draining the main looper between checks, and fails with
 * an AssertionError on timeout. A final idle runs anything posted after the condition became true.
 */
package cl.gartetro.altimeter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, where background tasks and HTTP clients hand their results, until a
 * condition holds.
 */
public final class Await {
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background threads make progress before the looper is
                // drained again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
