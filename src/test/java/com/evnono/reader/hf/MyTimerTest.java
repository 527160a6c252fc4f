/*
 * Checks MyTimer from the outside. After setInterval(20) and start, the tick listener must fire at
 * least three times in 300 ms and receive the name given to the constructor. After stop, no
 * further ticks may arrive.
 */
package com.evnono.reader.hf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyTimerTest {

    @Test
    public void ticksAfterStartAndNotAfterStop() throws Exception {
        MyTimer timer = new MyTimer("reader");
        timer.setInterval(20);
        AtomicInteger ticks = new AtomicInteger();
        AtomicReference<String> name = new AtomicReference<>();
        timer.setOnTimerTickListener(tagName -> {
            name.set(tagName);
            ticks.incrementAndGet();
        });
        timer.start();
        Thread.sleep(300);
        timer.stop();
        // The 50 ms settle lets a tick already under way finish before the count is taken, so the
        // later comparison tests stop alone.
        Thread.sleep(50);
        int seen = ticks.get();
        assertTrue("ticks " + seen, seen >= 3);
        assertEquals("reader", name.get());
        Thread.sleep(150);
        assertEquals(seen, ticks.get());
    }
}
