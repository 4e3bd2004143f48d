package vip.ddmao.soft.savemoney;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app under Robolectric: launches the manifest's LAUNCHER activity,
 * starts the activities the app asks for, finishes what the app finishes, runs the main looper
 * until a screen settles, and gives input as a user does (taps, typed text, pulls, back).
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shots = 0;
    private final Set<Activity> forResult = new HashSet<>();
    /** What the app asked of other apps (a gallery, an installer), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    private final StringBuilder seen = new StringBuilder();
    private Intent permitted;

    /** Launches the LAUNCHER activity of the manifest, as the home screen does. */
    public AppHost launch() {
        // Frames run only as the looper's clock is advanced, so endless animations don't stall it.
        ShadowChoreographer.setPaused(true);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper (100 ms of app time a step) and lets background work land, until the
     * screens and their texts stay the same for a while; animations never let the looper idle.
     */
    public AppHost settle() {
        seen.setLength(0);
        String last = "";
        int quiet = 0;
        for (int i = 0; i < 300 && quiet < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = follow();
            try { Thread.sleep(40); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            String now = stack.isEmpty() ? "" : texts();
            if (!now.equals(last)) seen.append(now);
            quiet = changed || working() || !now.equals(last) ? 0 : quiet + 1;
            last = now;
        }
        return this;
    }

    /** True while the app's background work (SDefer's worker threads) runs, not while it sleeps. */
    private static boolean working() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("SDefer") && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    /** Starts activities the app started, drops the ones it finished; true if anything changed. */
    private boolean follow() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!a.isDestroyed()) c.pause().stop().destroy();
                // a screen started for a result hands it to the one that started it, as Android does
                if (forResult.remove(a) && i > 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (i == stack.size() && i > 0) stack.get(i - 1).resume();
                changed = true;
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // the same start, as logged with its request code (not public in this Robolectric)
            ShadowActivity.IntentForResult started = ReflectionHelpers.callInstanceMethod(
                    shadowOf(ShadowInstrumentation.getInstrumentation()), "getNextStartedActivityForResult");
            boolean wantsResult = started.requestCode >= 0;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                outside.add(next);
                continue;
            }
            if (top() != null) stack.get(stack.size() - 1).pause();
            open(next);
            if (wantsResult) forResult.add(top());
            changed = true;
        }
        return changed;
    }

    /** Popup windows now showing over the top screen, the one on top last. */
    public List<View> popups() {
        List<View> list = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView") && v.isShown()
                    && owner(v.getContext()) == top()) list.add(v);
        }
        return list;
    }

    /** The activity a window's context leads to. */
    private static Context owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /**
     * A popup over the top screen (focusable, closing on a touch outside it) takes the next touch
     * or back key, as on a phone: it closes and nothing under it gets the input. True if one did.
     */
    private boolean popupTakes(boolean backKey) {
        List<View> popups = popups();
        if (popups.isEmpty()) return false;
        View p = popups.get(popups.size() - 1);
        if (backKey) {
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            long t = SystemClock.uptimeMillis();
            p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -1, -1, 0));
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, -1, -1, 0));
        }
        return true;
    }

    /** Dialogs now showing, the one on top last. */
    public List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) list.add(d);
        }
        return list;
    }

    /**
     * The view with this id name in the top dialog that has it, else in the top activity. NAME#N is
     * the N-th shown view of that id (from 1; -1 the last) in the top window that has one.
     */
    public View view(String idName) {
        String[] name = idName.split("#", 2);
        int id = app.getResources().getIdentifier(name[0], "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name[0]);
        if (name.length == 2) {
            int n = Integer.parseInt(name[1]);
            for (View w : windows()) {
                List<View> shown = new ArrayList<>();
                for (View s : shown(w, new ArrayList<>())) if (s.getId() == id) shown.add(s);
                if (!shown.isEmpty()) return shown.get(n > 0 ? n - 1 : shown.size() + n);
            }
        }
        View v = null;
        for (View w : windows()) {
            v = w.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    /** Adds v and the shown views under it to list, in drawing order, if v shows. */
    private static List<View> shown(View v, List<View> list) {
        if (!v.isShown()) return list;
        list.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), list);
        }
        return list;
    }

    /** The windows' root views, the top dialog first and the top activity last. */
    private List<View> windows() {
        List<View> list = new ArrayList<>();
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) list.add(ds.get(i).getWindow().getDecorView());
        list.add(top().getWindow().getDecorView());
        return list;
    }

    public AppHost tap(String idName) {
        if (!popupTakes(false)) view(idName).performClick();
        return settle();
    }

    /**
     * Taps (or long-presses) what shows exactly this text, in the top dialog that has it or the
     * screen; a tap also takes a link that covers exactly this text inside a longer one.
     */
    public AppHost tapText(String text) {
        return touchText(text, false);
    }

    public AppHost longTapText(String text) {
        return touchText(text, true);
    }

    private AppHost touchText(String text, boolean longPress) {
        if (popupTakes(false)) return settle();
        View v = null;
        for (View w : windows()) {
            if (v == null) v = find(w, text, longPress);
        }
        if (v == null && !longPress && link(text)) return settle();
        if (v == null) throw new IllegalArgumentException(text + " not in\n" + texts());
        if (longPress) v.performLongClick(); else v.performClick();
        return settle();
    }

    /** The view that takes the touch on a text showing exactly this. */
    private static View find(View v, String text, boolean longPress) {
        for (View s : shown(v, new ArrayList<>())) {
            if (!(s instanceof TextView) || !text.equals(((TextView) s).getText().toString().trim())) continue;
            for (View p = s; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (longPress ? p.isLongClickable() : p.isClickable()) return p;
            }
        }
        return null;
    }

    /**
     * Taps a link (a ClickableSpan in a text that takes taps on links) covering exactly this text,
     * in the top window that has one, as a finger does; false if there is none.
     */
    private boolean link(String text) {
        for (View w : windows()) {
            for (View v : shown(w, new ArrayList<>())) {
                if (!(v instanceof TextView) || !(((TextView) v).getMovementMethod() instanceof LinkMovementMethod)
                        || !(((TextView) v).getText() instanceof Spanned)) continue;
                Spanned s = (Spanned) ((TextView) v).getText();
                for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    if (text.equals(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString())) {
                        span.onClick(v);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public AppHost longTap(String idName) {
        if (!popupTakes(false)) view(idName).performLongClick();
        return settle();
    }

    public AppHost type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return settle();
    }

    /** Drags a finger down over the view, as a pull to refresh. */
    public AppHost pull(String idName) {
        View v = view(idName);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1200; y += 60) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // The gesture starts the spinner; the end of its animation, which would call the refresh
        // listener, doesn't come under Robolectric, so the host calls it as that would.
        if (v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) {
            SwipeRefreshLayout.OnRefreshListener l = ReflectionHelpers.getField(v, "mListener");
            l.onRefresh();
        }
        return settle();
    }

    /**
     * The back key: to a popup over the top screen while one shows, else to the top screen's top
     * dialog while it shows one (a cancelable one closes), else to the screen.
     */
    public AppHost back() {
        if (popupTakes(true)) return settle();
        Window.Callback to = top();
        for (Dialog d : dialogs()) {
            if (owner(d.getContext()) == top()) to = d;
        }
        to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /**
     * The user answers the permission dialog the top screen asked for last: the permissions are
     * granted (or not) and the screen gets the answer as Android's permission dialog hands it back.
     */
    public AppHost permit(boolean allow) {
        Intent asked = outside.isEmpty() ? null : outside.get(outside.size() - 1);
        if (asked == null || asked == permitted || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
            throw new IllegalStateException("no permission asked on " + top().getClass().getSimpleName());
        }
        permitted = asked;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (allow) shadowOf(app).grantPermissions(names); else shadowOf(app).denyPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        return answer(new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The user leaves for another app (as to copy a text there) and comes back to this one. */
    public AppHost away() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        return settle();
    }

    /**
     * The camera of the scanning screen on top reads a code with this text: the screen answers it
     * as the scanner library's CaptureManager does, and closes.
     */
    public AppHost scan(String text) {
        Activity a = top();
        a.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null), null));
        a.finish();
        return settle();
    }

    /** The user copies this text in another app. */
    public AppHost copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", text));
        return settle();
    }

    /** The text on the clipboard, "" if none. */
    public String clip() {
        ClipData clip = app.getSystemService(ClipboardManager.class).getPrimaryClip();
        return clip == null ? "" : clip.getItemAt(0).getText().toString();
    }

    /** The other app the top screen asked last (a gallery, a camera) answers it with data. */
    public AppHost answer(Intent data) {
        shadowOf(top()).receiveResult(outside.get(outside.size() - 1), Activity.RESULT_OK, data);
        return settle();
    }

    /**
     * The gallery or camera the top screen asked last answers with a plain picture the host makes:
     * a file for the gallery, the preview picture for the camera.
     */
    public AppHost picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x2E, 0x7D, 0x32));
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.get(outside.size() - 1).getAction())) {
            return answer(new Intent().putExtra("data", bitmap));
        }
        File file = new File(app.getCacheDir(), "picture" + outside.size() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return answer(new Intent().setData(Uri.fromFile(file)));
    }

    /** Finishes every screen and launches the app again, with the same app data. */
    public AppHost restart() {
        close();
        return launch();
    }

    /** Destroys every screen, the top one first. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
    }

    /** The texts shown now: the top activity, then each dialog, each popup, then the last toast. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(top().getClass().getSimpleName()).append("]\n");
        collect(top().getWindow().getDecorView(), sb);
        for (Dialog d : dialogs()) {
            sb.append("[dialog]\n");
            collect(d.getWindow().getDecorView(), sb);
        }
        for (View p : popups()) {
            sb.append("[popup]\n");
            collect(p, sb);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        for (View s : shown(v, new ArrayList<>())) {
            if (!(s instanceof TextView)) continue;
            CharSequence t = ((TextView) s).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim()).append("\n");
        }
    }

    /** Every text shown while the last input settled, passing tips included. */
    public String seen() {
        return seen.toString();
    }

    /** Saves a picture of the top activity, of each dialog and of each popup under target/screens. */
    public AppHost shoot(String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        String base = String.format("%02d-%s", ++shots, name);
        save(top().getWindow().getDecorView(), new File(dir, base + ".png"));
        int n = 0;
        for (Dialog d : dialogs()) {
            save(d.getWindow().getDecorView(), new File(dir, base + "-dialog" + (++n) + ".png"));
        }
        n = 0;
        for (View p : popups()) {
            save(p, new File(dir, base + "-popup" + (++n) + ".png"));
        }
        return this;
    }

    private static void save(View v, File file) throws Exception {
        if (v.getWidth() == 0 || v.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
