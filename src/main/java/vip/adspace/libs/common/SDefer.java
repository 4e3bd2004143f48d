package vip.adspace.libs.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task off the main thread: prepare on the main thread, then when on a worker thread,
 * then done on the main thread with what when returned. sendTicker, called from when, reaches
 * tick on the main thread. Each step is optional; start() begins the chain.
 */
public class SDefer {

    public interface PrepareListener {
        void onPrepare(Context context);
    }

    public interface WhenListener {
        Object onWhen(Context context);
    }

    public interface DoneListener {
        void onDone(Context context, Object result);
    }

    public interface TickListener {
        void onTick(Context context, int value, String tag);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PrepareListener prepareListener;
    private WhenListener whenListener;
    private DoneListener doneListener;
    private TickListener tickListener;

    public SDefer(Context context) {
        this.context = context;
    }

    public SDefer prepare(PrepareListener listener) {
        prepareListener = listener;
        return this;
    }

    public SDefer when(WhenListener listener) {
        whenListener = listener;
        return this;
    }

    public SDefer done(DoneListener listener) {
        doneListener = listener;
        return this;
    }

    public SDefer tick(TickListener listener) {
        tickListener = listener;
        return this;
    }

    /**
     * May be called from any thread; the value and tag reach tick on the main thread in order.
     */
    public void sendTicker(int value, String tag) {
        handler.post(() -> {
            if (tickListener != null) {
                tickListener.onTick(context, value, tag);
            }
        });
    }

    public void start() {
        handler.post(() -> {
            if (prepareListener != null) {
                prepareListener.onPrepare(context);
            }
            new Thread(() -> {
                Object result = whenListener == null ? null : whenListener.onWhen(context);
                handler.post(() -> {
                    if (doneListener != null) {
                        doneListener.onDone(context, result);
                    }
                });
            }, "SDefer").start();
        });
    }
}
