package com.renrinix.freeflight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does, under Robolectric:
 *   mvn -q test -Dtest=LaunchApp [-Dlaunch.clicks=id1,id2] [-Dgsdk.standin.drone=ANAFI_4K] [-Dlaunch.activity=class]
 * FF6Application comes from the manifest, then the launcher activity (or the named one: a try that
 * begins behind the expansion file's licensed download, which the stand-in store refuses). Each activity that the app
 * starts, by itself or after a click (a finger's tap at the centre of a view named by id, in turn), is started in its turn;
 * an id written scroll:id is scrolled to its end instead; each screen's views are printed and a screenshot is written to target/screenshots/launch-N.png.
 * Not a *Test class: the normal test run leaves it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class LaunchApp {

    private int mStep;
    private final Deque<Object[]> mCallers = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest mAnswered;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        String first = System.getProperty("launch.activity", "");
        Intent intent = first.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, first);
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        String[] clicks = System.getProperty("launch.clicks", "").isEmpty()
                ? new String[0] : System.getProperty("launch.clicks").split(",");

        Activity activity = follow(start(intent));
        for (String click : clicks) {
            boolean scroll = click.trim().startsWith("scroll:");
            String idName = click.trim().replace("scroll:", "");
            int id = activity.getResources().getIdentifier(idName, "id", app.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view == null) throw new AssertionError("no view with id '" + idName + "' in " + activity);
            if (scroll) {
                // scrolled to its end: the view's tree reports a scroll, as a finger's scroll does
                if (view instanceof ScrollView || view instanceof HorizontalScrollView) view.scrollTo(Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
                dispatch.setAccessible(true);
                dispatch.invoke(view.getViewTreeObserver());
                System.out.println("scroll " + idName);
            } else {
                System.out.println("click " + idName + ": " + tap(view));
            }
            activity = follow(activity);
        }
    }

    /**
     * A finger's tap at the view's centre, sent to its window: the DOWN, then the UP if the view itself
     * took the touch and is enabled, else a CANCEL (nothing is clicked) and the reason: hidden, disabled,
     * 0-size, off-screen, or covered by the view that takes the touch there (the window's touch targets).
     */
    public static boolean tap(View view) throws ReflectiveOperationException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        Method touchMode = ViewRootImpl.class.getDeclaredMethod("ensureTouchMode", boolean.class);
        touchMode.setAccessible(true);
        touchMode.invoke(root.getViewRootImpl(), true);   // as the window does on a finger's DOWN
        View taker = root.dispatchTouchEvent(finger(root, now, MotionEvent.ACTION_DOWN, x, y)) ? root : null;
        Field target = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
        target.setAccessible(true);
        for (Object t; taker instanceof ViewGroup && (t = target.get(taker)) != null; ) {
            Field child = t.getClass().getDeclaredField("child");
            child.setAccessible(true);
            taker = (View) child.get(t);
        }
        boolean reached = taker == view && view.isEnabled();
        root.dispatchTouchEvent(finger(root, now, reached ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y));
        if (!reached) {
            String why = !view.isShown() ? "hidden" : !view.isEnabled() ? "disabled"
                    : view.getWidth() == 0 || view.getHeight() == 0 ? "0-size"
                    : x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight() ? "off-screen"
                    : taker == null ? "it takes no touch" : "covered, the touch goes to " + name(taker);
            System.out.println("  not reachable by a tap at its centre (" + (int) x + "," + (int) y + "): " + why);
        }
        return reached;
    }

    /** A finger's event: it comes from the phone's touchscreen, as large as the window. */
    private static MotionEvent finger(View root, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(InputDeviceBuilder.newBuilder().setSources(InputDevice.SOURCE_TOUCHSCREEN)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_TOUCHSCREEN, 0, root.getWidth() - 1, 0, 0, 0)
                .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_TOUCHSCREEN, 0, root.getHeight() - 1, 0, 0, 0).build());
        return event;
    }

    private static String name(View v) {
        try {
            return v.getClass().getSimpleName() + " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return v.getClass().getSimpleName();
        }
    }

    /**
     * Lets the screen run its timers, answers its permission request as a user who allows it, then
     * starts each activity it starts, until one stays; a screen that finishes hands its result back
     * to the screen that started it, which comes back.
     */
    private Activity follow(Activity activity) throws Exception {
        while (true) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != mAnswered) {
                mAnswered = asked;
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                System.out.println("  allowed " + String.join(", ", asked.requestedPermissions));
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                continue;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            report(activity);
            if (next != null && next.getComponent() != null) {
                if (!activity.isFinishing()) mCallers.push(new Object[] {activity, next});
                System.out.println("  started " + next);
                activity = start(next);
            } else if (activity.isFinishing() && !mCallers.isEmpty()) {
                Object[] caller = mCallers.pop();
                Activity back = (Activity) caller[0];
                shadowOf(back).receiveResult((Intent) caller[1], shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
                System.out.println("  back to " + back.getClass().getName());
                activity = back;
            } else {
                return activity;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void report(Activity activity) throws Exception {
        System.out.println("== step " + mStep + ": " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "  ");
        File png = Screenshots.save(Screenshots.capture(activity), "launch-" + mStep++);
        System.out.println("screenshot: " + png);
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
