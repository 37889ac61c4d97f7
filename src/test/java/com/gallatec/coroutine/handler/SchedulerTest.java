/*
 * Checks Scheduler's timing on Robolectric's paused main looper, where idleFor moves virtual time
 * and runs only what is due, so each assert sees an exact run count. The IO case runs on real
 * threads and is checked with a latch and real sleeps instead. Every test keeps the Job a call
 * returns and cancels through it.
 */
package com.gallatec.coroutine.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gallatec.coroutine.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * delay(...) runs a task once after its delay (refresh throttle, location delivery); repeat(...) repeats
 * it every interval until cancelled (online-time report, playback progress, location debounce).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchedulerTest {

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; other threads
     * are not touched.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void onceRunsOnceAfterItsDelay() {
        AtomicInteger runs = new AtomicInteger();
        Scheduler.delay(Dispatcher.MAIN, runs::incrementAndGet, 1500L);
        // One millisecond early nothing has run; at exactly 1500 ms it runs once, and 10 s more
        // show it never repeats.
        advance(1499);
        assertEquals(0, runs.get());
        advance(1);
        assertEquals(1, runs.get());
        advance(10_000);
        assertEquals(1, runs.get());
    }

    @Test
    public void cancelledOnceNeverRuns() {
        AtomicInteger runs = new AtomicInteger();
        Job job = Scheduler.delay(Dispatcher.MAIN, runs::incrementAndGet, 1000L);
        // Cancelled halfway through the delay.
        advance(500);
        job.cancel();
        advance(5000);
        assertEquals(0, runs.get());
    }

    @Test
    public void repeatRunsEveryIntervalUntilCancelled() {
        AtomicInteger runs = new AtomicInteger();
        Job job = Scheduler.repeat(Dispatcher.MAIN, runs::incrementAndGet, 200L);
        // Runs fall at 200, 400, 600 and 800 ms: the first 200 ms give one run, the next 600 ms
        // three more, 4 in all.
        advance(199);
        assertEquals(0, runs.get());
        advance(1);
        assertEquals(1, runs.get());
        advance(600);
        assertEquals(4, runs.get());
        job.cancel();
        // Nothing after cancel across 2000 ms, which would otherwise be ten more runs.
        advance(2000);
        assertEquals(4, runs.get());
    }

    @Test
    public void repeatingTaskCanCancelItself() {
        AtomicInteger runs = new AtomicInteger();
        // A one-element array holds the Job so the lambda can reach a value assigned only after
        // repeat() returns.
        Job[] job = new Job[1];
        job[0] = Scheduler.repeat(Dispatcher.MAIN, () -> {
            if (runs.incrementAndGet() == 2) {
                job[0].cancel();
            }
        }, 100L);
        // 1000 ms would allow ten runs; cancelling from inside the second run has to stop the
        // rest, so the count stays 2.
        advance(1000);
        assertEquals(2, runs.get());
    }

    @Test
    public void repeatOnIoRunsOffTheMainThreadUntilCancelled() throws Exception {
        CountDownLatch three = new CountDownLatch(3);
        AtomicInteger runs = new AtomicInteger();
        Thread main = Thread.currentThread();
        AtomicInteger onMain = new AtomicInteger();
        Job job = Scheduler.repeat(Dispatcher.IO, () -> {
            if (Thread.currentThread() == main) {
                onMain.incrementAndGet();
            }
            runs.incrementAndGet();
            three.countDown();
        }, 20L);
        // Waits up to 5 s of real time for three runs; the main looper is never advanced here, so
        // the runs must come from another thread.
        assertTrue(three.await(5, TimeUnit.SECONDS));
        job.cancel();
        // 100 ms lets a run already under way finish; the count then has to hold over 200 ms, ten
        // intervals.
        Thread.sleep(100);
        int after = runs.get();
        Thread.sleep(200);
        assertEquals(after, runs.get());
        assertEquals(0, onMain.get());
    }
}
