/*
 * Polls a condition for the tests: hasta advances the Robolectric main looper's fake clock in 10
 * ms steps and sleeps 10 ms of real time between checks. Posted main-thread work and real
 * background threads both get to run, and the wait fails after 20 seconds of wall time.
 */
package com.beltatia.tecnonews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, moving the fake clock, while real threads work, until a condition holds. */
public final class Espera {

    private Espera() {
    }

    public static void hasta(String que, BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            assertTrue("timed out waiting for " + que, System.currentTimeMillis() < limite);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
