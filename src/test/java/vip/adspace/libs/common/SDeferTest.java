/*
 * Runs one SDefer through its whole cycle. The prepare step, every tick and the done callback must
 * run on the main looper's thread, while the when step runs on another thread and its return value
 * reaches done. Ticks sent from the worker are queued to the main thread and must arrive in send
 * order, before done.
 */
package vip.adspace.libs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDeferTest {

    @Test
    public void whenRunsOnAWorkerAndTheOtherStepsOnTheMainThread() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        List<String> steps = new ArrayList<>();
        Thread[] worker = new Thread[1];
        Object[] result = new Object[1];
        // One-element arrays let the lambdas store results and reach the SDefer itself, because
        // captured locals must be effectively final; defer[0] is set before start, so when can
        // call sendTicker on it.
        SDefer[] defer = new SDefer[1];

        defer[0] = new SDefer(RuntimeEnvironment.getApplication())
                .prepare(context -> {
                    assertSame(main, Thread.currentThread());
                    steps.add("prepare");
                })
                .when(context -> {
                    worker[0] = Thread.currentThread();
                    defer[0].sendTicker(40, "progress");
                    defer[0].sendTicker(100, "finish");
                    return "result";
                })
                .tick((context, value, tag) -> {
                    assertSame(main, Thread.currentThread());
                    steps.add(tag + ":" + value);
                })
                .done((context, data) -> {
                    assertSame(main, Thread.currentThread());
                    result[0] = data;
                    steps.add("done");
                });
        defer[0].start();

        // Queued main-thread callbacks run only when idle() is called, so the loop pumps the
        // looper every 5 ms until done has run or five seconds pass.
        long end = System.currentTimeMillis() + 5000;
        while (!steps.contains("done") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertNotSame(main, worker[0]);
        assertEquals("result", result[0]);
        assertEquals(List.of("prepare", "progress:40", "finish:100", "done"), steps);
    }
}
