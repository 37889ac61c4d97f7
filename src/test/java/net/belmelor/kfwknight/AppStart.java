package net.belmelor.kfwknight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;
import net.belmelor.kfwknight.global.AppConfig;

/**
 * The start example: plays the host's part for the app under Robolectric. It starts the backend
 * stand-in on 127.0.0.1 (port {@code -Dstart.port}, default 80, which the test host's URL implies),
 * switches on the app's own debug setting so that LaunchActivity chooses the test host (the JVM's
 * hosts file maps it to 127.0.0.1), launches the launcher activity named in the manifest, follows
 * the activities and services it starts and prints what the current screen shows.
 *
 * <p>{@code -Dstart.steps} holds what a person does, separated by ';': {@code tap:<text or id>},
 * {@code type:<id>=<text>}, {@code row:<list or recycler id>=<n>[/<child id>]} (row n, or a view
 * inside it), {@code hold:<id>=<ms>} (press and hold), {@code allow} (the system's permission
 * dialog: the permissions asked for last are granted), {@code back} (the back key), {@code
 * wait:<ms>}, and {@code restart} (the app is closed and launched again from the launcher,
 * keeping its stored data: a later run). The screen is printed after each step, on a phone-sized
 * screen. As the system does, the screen below a new one is paused and stopped and resumed when it
 * is on top again, a result is handed to the screen that asked for it, and a bind reaches the
 * app's own service (Robolectric's real bound services, one instance with the started one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    private Toast lastToast;
    private Intent permissionAsk;
    /** Screens started for a result: the screen that asked, and who in it asked with which code. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Object> requests = new HashMap<>();
    /** Results waiting for their screen to be on top again. */
    private final Map<Activity, Runnable> results = new HashMap<>();
    /** Services started here, by class, when no bind created them first. */
    private final Map<String, Service> services = new HashMap<>();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start(Integer.getInteger("start.port", 80));
        try {
            AppConfig.setDebug(true);
            System.setProperty("robolectric.bindRealServices", "true");
            // The system creates the app's content providers as its process starts (utilcode
            // inits itself from one of them).
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name))
                        .create(provider);
            }
            launch();
            show("start");
            String steps = System.getProperty("start.steps", "");
            for (String step : steps.split(";")) {
                if (!step.trim().isEmpty()) {
                    run(step.trim());
                    show(step.trim());
                }
            }
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(launcher, intent).setup());
        settle(1500);
    }

    private void run(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            View view = find(arg);
            if (view == null) {
                System.out.println("  no view '" + arg + "' on this screen");
            } else {
                view.performClick();
            }
        } else if (step.startsWith("type:")) {
            String[] idText = arg.split("=", 2);
            View view = find(idText[0]);
            if (view instanceof EditText) {
                ((EditText) view).setText(idText[1]);
            } else {
                System.out.println("  no text field '" + idText[0] + "' on this screen");
            }
        } else if (step.equals("allow")) {
            // The system's permission dialog: the person allows what the screen asked for last.
            String[] names = permissionAsk == null ? null
                    : permissionAsk.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (names == null) {
                System.out.println("  no permission asked for");
            } else {
                shadowOf(app).grantPermissions(names);
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
                shadowOf(current()).receiveResult(permissionAsk, Activity.RESULT_OK, answer);
                permissionAsk = null;
            }
        } else if (step.startsWith("row:")) {
            String[] idRow = arg.split("[=/]", 3);
            View list = find(idRow[0]);
            int n = Integer.parseInt(idRow[1]);
            View row = null;
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(n);
                settle(100);
                RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
                row = holder == null ? null : holder.itemView;
            } else if (list instanceof AdapterView) {
                row = ((AdapterView<?>) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition());
            }
            if (row == null) {
                System.out.println("  no row " + n + " in '" + idRow[0] + "' on this screen");
            } else if (idRow.length > 2) {
                View child = row.findViewById(app.getResources().getIdentifier(idRow[2], "id", app.getPackageName()));
                if (child == null) System.out.println("  no view '" + idRow[2] + "' in that row");
                else child.performClick();
            } else if (list instanceof AdapterView) {
                AdapterView<?> adapterView = (AdapterView<?>) list;
                adapterView.performItemClick(row, n, adapterView.getItemIdAtPosition(n));
            } else {
                row.performClick();
            }
        } else if (step.startsWith("hold:")) {
            String[] idTime = arg.split("=", 2);
            View view = find(idTime[0]);
            if (view == null) {
                System.out.println("  no view '" + idTime[0] + "' on this screen");
            } else {
                long down = SystemClock.uptimeMillis();
                float x = view.getWidth() / 2f;
                float y = view.getHeight() / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(idTime[1])));
                view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        } else if (step.equals("back")) {
            // The back key, through the key handling: the top screen's open dialog or popup first.
            Dialog dialog = dialog();
            View popup = popup() == null ? null : popup().getContentView().getRootView();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                        KeyEvent.KEYCODE_BACK, 0);
                if (dialog != null) dialog.dispatchKeyEvent(key);
                else if (popup != null) popup.dispatchKeyEvent(key);
                else current().dispatchKeyEvent(key);
            }
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(arg));
            return;
        } else if (step.equals("restart")) {
            if (!stack.isEmpty()) close(stack.size() - 1).pause().stop().destroy();
            while (!stack.isEmpty()) {
                close(stack.size() - 1).destroy();
            }
            services.clear();
            launch();
            return;
        }
        settle(1500);
    }

    /** Runs the main looper for a while (network answers arrive on it) and follows new activities. */
    @SuppressWarnings("unchecked")
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // The started-for-result list runs beside the started one: its request code.
                ShadowActivity.IntentForResult asked =
                        ReflectionHelpers.callInstanceMethod(instrumentation(), "getNextStartedActivityForResult");
                if (next.getComponent() == null) {
                    System.out.println("  (hands off to another app: " + next.getAction() + ")");
                    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) permissionAsk = next;
                    continue;
                }
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                int existing = indexOf(cls);
                if (existing >= 0 && app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode
                        == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    // A single-task activity already open gets the intent; those above it close.
                    if (stack.size() > existing + 1) {
                        close(stack.size() - 1).pause().stop().destroy();
                        while (stack.size() > existing + 1) {
                            close(stack.size() - 1).destroy();
                        }
                        stack.get(existing).newIntent(next);
                        resumeTop();
                    } else {
                        stack.get(existing).pause().newIntent(next).resume();
                    }
                } else {
                    // The screen below is paused, the new one shown, then the one below stopped.
                    ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                    if (below != null) below.pause();
                    ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).setup();
                    stack.add(started);
                    if (below != null && asked != null && asked.requestCode >= 0) {
                        callers.put(started.get(), below.get());
                        // Its target and code, kept now: a later start of an equal intent replaces them.
                        requests.put(started.get(), ReflectionHelpers.callInstanceMethod(instrumentation(),
                                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, next)));
                    }
                    if (below != null) below.stop();
                }
            }
            // Started services run as the system would run them (the push SDK starts the app's
            // intent service with each message).
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).get().isFinishing()) continue;
                if (i < stack.size() - 1) {
                    close(i).destroy();
                    continue;
                }
                // The top screen closes and the one below resumes, with a result it waits for.
                ActivityController<? extends Activity> top = close(i).pause();
                if (!stack.isEmpty()) resumeTop();
                top.stop().destroy();
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Takes the screen off the stack; a finished one's result waits for the screen that asked. */
    private ActivityController<? extends Activity> close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity closed = controller.get();
        Activity caller = callers.remove(closed);
        Object request = requests.remove(closed);
        if (caller != null && closed.isFinishing()) {
            int code = shadowOf(closed).getResultCode();
            Intent data = shadowOf(closed).getResultIntent();
            results.put(caller, () -> shadowOf(caller).internalCallDispatchActivityResult(
                    ReflectionHelpers.getField(request, "target"), ReflectionHelpers.getField(request, "requestCode"), code, data));
        }
        return controller;
    }

    /** The screen on top again: restarted, handed the result it waits for, and resumed. */
    private void resumeTop() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.restart();
        Runnable result = results.remove(top.get());
        if (result != null) result.run();
        top.resume();
    }

    /**
     * A start of one of the app's services: the instance a bind already created (Robolectric's
     * real bound services keep one per component), or the one started here before, or a new one.
     * A bind is also listed as a start: the intent the bind handed over is not started again.
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // a bind in the same turn creates its service first
        Map<ComponentName, Object> records = ReflectionHelpers.getField(
                ReflectionHelpers.getField(instrumentation(), "realBoundServices"), "records");
        Object record = records.get(intent.getComponent());
        Service service = services.get(intent.getComponent().getClassName());
        if (record != null) {
            Map<Intent.FilterComparison, Object> binds = ReflectionHelpers.getField(record, "binders");
            for (Intent.FilterComparison bound : binds.keySet()) {
                if (bound.getIntent() == intent) return;
            }
            service = ReflectionHelpers.getField(record, "service");
        }
        if (service == null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            service = Robolectric.buildService(cls, intent).create().get();
            services.put(cls.getName(), service);
        }
        service.onStartCommand(intent, 0, 1);
    }

    private static ShadowInstrumentation instrumentation() {
        return Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
    }

    private int indexOf(Class<? extends Activity> cls) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == cls) return i;
        }
        return -1;
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The top screen's showing dialog, the latest first; a closed screen's dialogs don't count. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && activityOf(shown.get(i).getContext()) == current()) return shown.get(i);
        }
        return null;
    }

    private static Context activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The top screen's showing popup (a sort or menu list), if any. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == current() ? popup : null;
    }

    /** The open dialog's views if one shows, else an open popup's, else the current screen's. */
    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        if (popup() != null) return popup().getContentView();
        Activity activity = current();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    private View find(String textOrId) {
        View root = root();
        if (root == null) return null;
        int id = app.getResources().getIdentifier(textOrId, "id", app.getPackageName());
        if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        return findByText(root, textOrId);
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(String after) {
        Activity activity = current();
        System.out.println("== after " + after + ": " + (activity == null ? "no screen open"
                : activity.getClass().getSimpleName()));
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView());
        } else if (popup() != null) {
            System.out.println("  [popup]");
            print(popup().getContentView());
        } else if (activity != null) {
            print(activity.getWindow().getDecorView());
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = "";
            try {
                id = app.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) {
                // a view without an id, or with one made in code
            }
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText()
                    : "(" + text.getHint() + ")";
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + (id.isEmpty() ? "" : id + ": ") + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
