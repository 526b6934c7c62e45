/*
 * Plays Android's part around the app under Robolectric. It keeps a stack of activity controllers
 * with the top first, and starts, stops, resumes and destroys activities as the app asks while run
 * advances the main looper in step with real time. step reads short commands (taps, touches,
 * swipes, typing, back, waiting, sign-in, network) and turns them into calls and events on the top
 * dialog or activity. find, centre and origin tie view names to screen points. screen draws the
 * top activity and its dialogs into a numbered PNG with a matching text dump.
 */
package com.valroto.android.testing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Android's part around the app under Robolectric: starts the launcher activity and every activity
 * the app starts, finishes and resumes them, runs the main looper in real time (network callbacks
 * arrive from other threads), and shows the screen as a PNG and a text dump.
 */
public final class Device {

    /**
     * The application Robolectric set up for the test.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The first element is the top activity; start adds at the front, and finishActivities removes
     * finished ones.
     */
    private final LinkedList<ActivityController<? extends Activity>> mStack = new LinkedList<>();
    /**
     * Intents that resolved to no class of the app, as toUri(0) strings; outside() returns this
     * list itself, and every screen writes all of it.
     */
    private final List<String> mLog = new ArrayList<>();
    /**
     * Incremented before use, so the first screen's files start with 01.
     */
    private int mScreens;
    /**
     * Index of the first toast not yet written, so each screen writes only toasts shown since the
     * last one.
     */
    private int mToasts;
    /**
     * The last non-null active network, kept so that network:on restores what network:off removed.
     */
    private NetworkInfo mNetwork;
    /**
     * The real time the looper was last advanced to; run moves the looper by the time passed since
     * then.
     */
    private long mClock = System.currentTimeMillis();

    /** Starts the activity the manifest names as launcher, then runs for {@code ms}. */
    public Activity launch(long ms) {
        // The launcher intent the package manager derives from the manifest.
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        start(launcher);
        run(ms);
        return top();
    }

    /** The activity on top, or null when the app has none left. */
    public Activity top() {
        // getFirst() is the top, because start adds new activities at the front.
        return mStack.isEmpty() ? null : mStack.getFirst().get();
    }

    /** Intents the app sent outside itself (a browser link, for instance), in order. */
    public List<String> outside() {
        return mLog;
    }

    /** Runs the main looper for {@code ms} of real time, starting and finishing activities as the app asks. */
    public void run(long ms) {
        // A do-while loop, so even run(0) advances the looper once.
        long end = System.currentTimeMillis() + ms;
        do {
            // the app's clock (Robolectric's) moves with real time, so its delayed tasks come due
            long now = System.currentTimeMillis();
            // If 70 ms of real time passed since the last pass, the looper moves 70 ms, and tasks
            // that came due in that span run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(now - mClock, TimeUnit.MILLISECONDS);
            mClock = now;
            // Intents the app started are taken one at a time; after handling one, the loop skips
            // the sleep, and the continue still goes through the time check.
            Intent next = Shadows.shadowOf(mApp).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            // A finished activity was destroyed, so the loop goes round again at once to handle
            // what that caused.
            if (finishActivities()) continue;
            try {
                // Gives network threads time to work between passes; an interrupt ends the run
                // early.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until {@code done} holds or {@code ms} pass; tells whether it held. */
    public boolean runUntil(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before any running, so one that already holds returns at once.
        while (!done.call()) {
            // The deadline is checked only after a failed check, so the last 50 ms slice can run a
            // little past it.
            if (System.currentTimeMillis() > end) return false;
            run(50);
        }
        return true;
    }

    /** Starts an activity of the app, or hands the intent to "another app" the user comes back from. */
    public void start(Intent intent) {
        // An explicit component first, otherwise whatever the package manager resolves the intent
        // to.
        ComponentName component = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(mApp.getPackageManager());
        Class<? extends Activity> type = null;
        try {
            // A class that cannot be loaded counts as another app's.
            if (component != null) type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            type = null;
        }
        ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.getFirst();
        if (type == null) {
            // Another app (a browser, a store): the user goes there and comes back.
            mLog.add(intent.toUri(0));
            // The top activity goes through the whole leave-and-return cycle inside this call, so
            // its onPause effects have run when start returns.
            if (below != null) below.pause().stop().restart().resume();
            return;
        }
        // The current top is paused before the new activity is created.
        if (below != null) below.pause();
        // setup() takes the new activity through create, start and resume.
        mStack.addFirst(Robolectric.buildActivity(type, intent).setup());
        // The old top is stopped unless it began finishing meanwhile; finishActivities then deals
        // with it.
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    /** Destroys finished activities; the one below a finished top gets its result and resumes. */
    private boolean finishActivities() {
        boolean any = false;
        // Finished activities below the top are only removed and destroyed; the loop goes on to
        // look at the rest.
        for (Iterator<ActivityController<? extends Activity>> it = mStack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (!c.get().isFinishing()) continue;
            // Worked out before the removal, while the finished one may still be first.
            boolean wasTop = c == mStack.getFirst();
            it.remove();
            any = true;
            Activity finished = c.get();
            // Taken through pause and stop to destroy, as Android does on finishing.
            c.pause().stop().destroy();
            // Nothing is resumed when the finished one was not on top or was the last activity.
            if (!wasTop || mStack.isEmpty()) continue;
            ActivityController<? extends Activity> below = mStack.getFirst();
            try {
                Shadows.shadowOf(below.get()).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                        Shadows.shadowOf(finished).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request code: no result to hand back
            }
            // The activity below was stopped when the finished one started over it, so it restarts
            // before it resumes.
            below.restart().resume();
            // Returns at once after a top finished, since the iterator is not used again after the
            // stack changed.
            return true;
        }
        return any;
    }

    // region steps: tap:, touch:<id name>[@<text>], swipe:<id name>[@<text>]=<dx>,<dy>, type:<id name>=<text>, back, wait:<ms>,
    // signin:<user>:<password>, network:off|on
    public void step(String step) throws Exception {
        // Everything after the first colon: "signin:a:b" gives "a:b", which signin then splits at
        // its last colon.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            View v = shown(arg);
            // A row of a list is clicked through the list, with its position and id, so the item
            // listener runs rather than the row's own click.
            if (v.getParent() instanceof AdapterView) {
                // a row of a list: the list hands the tap to its item listener
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
            } else {
                v.performClick();
            }
        } else if (step.startsWith("touch:")) {
            float[] at = centre(shown(arg));
            long down = SystemClock.uptimeMillis();
            // Down and up at one point with the same down time make a tap the view's touch
            // handling sees.
            touch(MotionEvent.ACTION_DOWN, down, at[0], at[1]);
            touch(MotionEvent.ACTION_UP, down, at[0], at[1]);
        } else if (step.startsWith("swipe:")) {
            // a finger's drag in dp from the view's centre: down, a few moves a frame apart, up
            float[] at = centre(shown(arg.substring(0, arg.lastIndexOf('='))));
            String[] by = arg.substring(arg.lastIndexOf('=') + 1).split(",");
            float density = mApp.getResources().getDisplayMetrics().density;
            // Amounts are in dp: with density 2, swipe:x=100,0 moves 200 px, 25 px per step over 8
            // steps.
            float dx = Float.parseFloat(by[0]) * density, dy = Float.parseFloat(by[1]) * density;
            long down = SystemClock.uptimeMillis();
            touch(MotionEvent.ACTION_DOWN, down, at[0], at[1]);
            for (int i = 1; i <= SWIPE_MOVES; i++) {
                // 16 ms of looper time between moves, about one frame.
                run(16);
                touch(MotionEvent.ACTION_MOVE, down, at[0] + dx * i / SWIPE_MOVES, at[1] + dy * i / SWIPE_MOVES);
            }
            touch(MotionEvent.ACTION_UP, down, at[0] + dx, at[1] + dy);
        } else if (step.startsWith("network:")) {
            // what the app's ConnectivityManager reports, as when the device loses or regains its network
            ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Saved only while a network is active, so two offs in a row keep the first one saved.
            if (cm.getActiveNetworkInfo() != null) mNetwork = cm.getActiveNetworkInfo();
            Shadows.shadowOf(cm).setActiveNetworkInfo(arg.equals("off") ? null : mNetwork);
        } else if (step.startsWith("type:")) {
            ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                // a device sends the key to the dialog's window: its OnKeyListener sees it first
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                // With no dialog showing, back goes to the top activity.
                top().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            run(Long.parseLong(arg));
        } else if (step.startsWith("signin:")) {
            // The user name ends at the last colon, so the password cannot contain one; the first
            // shown WebView in the top activity gets the sign-in.
            StandIn.signIn((WebView) first(top().getWindow().getDecorView(), WebView.class), arg.substring(0, arg.lastIndexOf(':')),
                    arg.substring(arg.lastIndexOf(':') + 1));
        } else {
            // A step that matches no command stops the script here.
            throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    private static final int SWIPE_MOVES = 8;

    /** Shown and at least in part on the screen (not a slide or row scrolled away). */
    private static boolean onScreen(View v) {
        // getGlobalVisibleRect returns false when the view is clipped away entirely, as a row
        // scrolled out of sight is.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The view find() gives, refused when it is not shown. */
    private View shown(String idName) {
        // find throws when no view has the name; this also throws when one does but is not on
        // screen.
        View v = find(idName);
        if (!onScreen(v)) throw new IllegalStateException("No shown view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    /** Where a window's root shows on the screen: a dialog's is centred, as screen() draws it. */
    private float[] origin(View root) {
        View decor = top().getWindow().getDecorView();
        // The top activity's window fills the screen from 0,0.
        if (root == decor) return new float[] {0, 0};
        // Any other root is centred: a 1280x720 decor with an 800x400 dialog puts the dialog at
        // 240,160.
        return new float[] {(decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f};
    }

    /** The screen point at the view's centre. */
    private float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float[] o = origin(v.getRootView());
        // The position in the window, moved by where that window sits, plus half the view's size.
        return new float[] {o[0] + at[0] + v.getWidth() / 2f, o[1] + at[1] + v.getHeight() / 2f};
    }

    /** A touch at a screen point through the top window, which decides who gets it. */
    private void touch(int action, long downTime, float x, float y) {
        Dialog dialog = topDialog();
        // The screen point is moved back into the coordinates of whichever window is on top, the
        // dialog when one shows; this undoes the origin that centre added.
        float[] o = origin(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView());
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x - o[0], y - o[1], 0);
        if (dialog != null) dialog.dispatchTouchEvent(event);
        else top().dispatchTouchEvent(event);
        // Recycled after dispatch, since obtain takes events from a shared pool.
        event.recycle();
    }

    /**
     * The shown view with this id name, in the top dialog first, then in the top activity;
     * "<id name>@<text>": the one nearest a shown text (a row item's thumbnail beside its title).
     */
    public View find(String idName) {
        if (idName.contains("@")) {
            String text = idName.substring(idName.indexOf('@') + 1);
            String name = idName.substring(0, idName.indexOf('@'));
            int id = mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
            // Names the app does not define are looked up among the platform's own ids.
            if (id == 0) id = mApp.getResources().getIdentifier(name, "id", "android");
            Dialog dialog = topDialog();
            View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
            // Starts at the first on-screen TextView with the text and climbs its ancestors; the
            // first ancestor holding the id gives the nearest match.
            for (View v = shownText(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.findViewById(id) != null) return v.findViewById(id);
            }
            throw new IllegalStateException("No view " + idName + " on " + top().getClass().getSimpleName());
        }
        int id = mApp.getResources().getIdentifier(idName, "id", mApp.getPackageName());
        if (id == 0) id = mApp.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = topDialog();
        // The top dialog is searched first; the top activity only when the dialog has no such
        // view.
        View v = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (v == null) v = top().getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalStateException("No view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    /** The last shown dialog of the top activity that still shows, or null. */
    public Dialog topDialog() {
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /** The dialogs of the top activity that show, in the order they were shown. */
    public List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        // Robolectric's list of every dialog shown so far, including dismissed ones and those of
        // other activities.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // Kept only when still showing and owned by the current top.
            if (d.isShowing() && c == top()) out.add(d);
        }
        return out;
    }

    private static View shownText(View v, String text) {
        // Depth-first in child order; the first on-screen match wins.
        if (v instanceof TextView && onScreen(v) && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View first(View v, Class<?> type) {
        // Here only isShown counts, not whether the view is on screen.
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
    // endregion

    // region screens: target/screens/NN-<Activity>.png and .txt
    /** Writes the top activity with its shown dialogs as a PNG and its shown views as text. */
    public void screen(String title) throws IOException {
        Activity activity = top();
        // Created under the working directory if it does not exist yet.
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        // For example 03-HomeActivity, or 03-no-activity once the stack is empty.
        String name = String.format("%02d-%s", ++mScreens, activity == null ? "no-activity" : activity.getClass().getSimpleName());
        StringBuilder text = new StringBuilder("# ").append(title).append('\n');
        // mLog is never cleared, so every screen repeats all outside intents so far.
        for (String uri : mLog) text.append("opened outside the app: ").append(uri).append('\n');
        List<Toast> toasts = Shadows.shadowOf(mApp).getShownToasts();
        for (; mToasts < toasts.size(); mToasts++) {
            // The toast's text is read from its shadow's text field.
            text.append("toast \"").append((String) ReflectionHelpers.getField(Shadow.extract(toasts.get(mToasts)), "text")).append("\"\n");
        }
        // With no activity there is nothing to draw, so only the text file is written.
        if (activity == null) {
            write(new File(dir, name + ".txt"), text.toString());
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // At least 1x1, because a bitmap cannot be created with a zero side before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The white fill goes down first, so transparent parts of the window show as white.
        decor.draw(canvas);
        dump(decor, "", text);
        for (Dialog dialog : dialogs()) {
            View d = dialog.getWindow().getDecorView();
            // Each dialog darkens everything drawn before it, including earlier dialogs.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            // Centred, the same way origin() places a dialog for touches.
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
            text.append("dialog:\n");
            dump(d, "  ", text);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The text is written after the PNG, under the same numbered name.
        write(new File(dir, name + ".txt"), text.toString());
    }

    private static void dump(View v, String indent, StringBuilder out) {
        // Views that are not VISIBLE are left out together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry are left unnamed rather than failing the dump.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof TextView && ((TextView) v).getError() != null) out.append(" error \"").append(((TextView) v).getError()).append('"');
        if (v instanceof Checkable && ((Checkable) v).isChecked()) out.append(" checked");
        if (v instanceof WebView) out.append(" url ").append(Shadows.shadowOf((WebView) v).getLastLoadedUrl());
        // Bounds are left, top, width and height relative to the parent.
        out.append(String.format(" [%d,%d %dx%d]%n", v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
        }
    }

    private static void write(File f, String s) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            // Written as UTF-8, so view texts in any script stay readable.
            out.write(s.getBytes("UTF-8"));
        }
    }
    // endregion
}
