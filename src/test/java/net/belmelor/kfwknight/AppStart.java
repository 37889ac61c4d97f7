package net.belmelor.kfwknight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
 * {@code type:<id>=<text>}, {@code allow} (the system's permission dialog: the permissions asked
 * for last are granted), {@code back}, {@code wait:<ms>}, and {@code restart} (the app is closed
 * and launched again from the launcher, keeping its stored data: a later run). The screen is
 * printed after each step, on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AppStart {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    private Toast lastToast;
    private Intent permissionAsk;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start(Integer.getInteger("start.port", 80));
        try {
            AppConfig.setDebug(true);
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
        } else if (step.equals("back")) {
            current().onBackPressed();
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(arg));
            return;
        } else if (step.equals("restart")) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                stack.get(i).pause().stop().destroy();
            }
            stack.clear();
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
                    while (stack.size() > existing + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    stack.get(existing).newIntent(next).resume();
                } else {
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                }
            }
            // Started services run as the system would run them (the push SDK starts the app's
            // intent service with each message).
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls =
                        (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                Robolectric.buildService(cls, next).create().startCommand(0, 1);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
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

    /** The open dialog's views if one shows, else the current screen's. */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView());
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
