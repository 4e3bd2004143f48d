/*
 * Checks that SEventManager keeps a separate bus per registered class. A post through the bus for
 * ScreenA reaches only objects registered under ScreenA, whether it is posted from the test thread
 * or from another thread, and MAIN handlers run on the main looper. After unregister, posts no
 * longer reach the object.
 */
package vip.adspace.libs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.common.SEventManager.SEventObject;
import vip.adspace.libs.common.SEventManager.SEventType;

@RunWith(RobolectricTestRunner.class)
public class SEventManagerTest {

    public static class ScreenA {
        final List<SEventObject> events = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGSEvent(SEventObject event) {
            events.add(event);
            threads.add(Thread.currentThread());
        }
    }

    /**
     * ScreenB has the same handler but is registered under its own class, so the test shows posts
     * do not cross classes, even to a subclass.
     */
    public static class ScreenB extends ScreenA {
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGSEvent(SEventObject event) {
            super.onGSEvent(event);
        }
    }

    @Test
    public void postReachesOnlySubscribersOfThatClassOnTheMainThread() throws Exception {
        SEventManager manager = SEventManager.getInstance();
        ScreenA a = new ScreenA();
        ScreenB b = new ScreenB();
        manager.add(ScreenA.class);
        manager.register(ScreenA.class, a);
        manager.add(ScreenB.class);
        manager.register(ScreenB.class, b);
        // A second screen of the same class keeps the first one's registration.
        manager.add(ScreenA.class);

        manager.get(ScreenA.class).post(new SEventObject(SEventType.LOGIN, true));
        Thread worker = new Thread(() -> manager.get(ScreenA.class).post(new SEventObject(SEventType.MATCH, "餐饮")));
        worker.start();
        worker.join();
        // The worker's post is queued for the main thread; idle() runs it, so the second event is
        // recorded before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, a.events.size());
        assertEquals(SEventType.LOGIN, a.events.get(0).getType());
        assertEquals(true, a.events.get(0).getObject());
        assertEquals(SEventType.MATCH, a.events.get(1).getType());
        assertEquals("餐饮", a.events.get(1).getObject());
        // The event posted from the worker thread was still handled on the main thread.
        assertSame(Looper.getMainLooper().getThread(), a.threads.get(1));
        assertEquals(0, b.events.size());

        manager.unregister(ScreenA.class, a);
        manager.get(ScreenA.class).post(new SEventObject(SEventType.SHOW, null));
        // Still two: the SHOW post made after unregister reached no one.
        assertEquals(2, a.events.size());
        manager.unregister(ScreenB.class, b);
    }
}
