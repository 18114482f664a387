/*
 * Computes randomized delays, which RetryController uses as milliseconds: 60 for each full 20 of
 * the larger input, plus a fixed base and a random 60–99.
 */
package com.jaldero.bleControl.Ble;

public class DelayUtil {
    private static final int STEP = 60;

    public static int getShortDelay(int d1, int d2) {
        int maxValue = maxOf(d1, d2);
        // Integer division drops the remainder: for 45 and 7, 45/20*60 = 120, then +100 and
        // +60..99 gives 280–319.
        int delay = maxValue / 20 * STEP;
        delay += 100 + randomBetween(60, 100);
        return delay;
    }

    public static int getLongDelay(int d1, int d2) {
        int maxValue = maxOf(d1, d2);
        int delay = maxValue / 20 * STEP;
        delay += 500;//0.5s
        delay += randomBetween(60, 100);
        return delay;
    }

    public int getDelay(int size) {
        int delay = size * STEP;
        delay += randomBetween(60, 100);
        return delay;
    }

    private static int randomBetween(int low, int high) {
        return (int) (low + (Math.random() * (high - low)));
    }

    private static int maxOf(int a, int b) {
        return a > b ? a : b;
    }
}
