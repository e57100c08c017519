/*
 * Drives the app under Robolectric by keeping its own back stack of activity controllers and a map
 * of running service controllers, in place of the system's. Each user action (type, click, back,
 * menu) ends in idle(), which runs the main looper and then follow(). follow() drains what the
 * shadow Application recorded: started activities go to start(), finishing ones are popped and
 * their results delivered, and started or stopped services are created or destroyed. waitFor polls
 * that loop with real sleeps while advancing the looper clock in step, so background threads and
 * the server make progress. newProcess resets static app state by reflection and installs a
 * counting AsyncTask executor whose counter end() waits on.
 */
package com.lanneria.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneria.android.client.controller.statistics.WebrtcStatsController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.QuickTourActivity;
import com.lanneria.android.client.ui.SplashScreenActivity;
import com.lanneria.android.client.ui.fragment.login.DefaultLoginActivity;
import com.lanneria.android.client.ui.view.TimerView;
import com.lanneria.android.client.util.ClickTracker;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Seed;
import standin.server.StandInServer;

/**
 * Runs the app under Robolectric the way Android does, for the start command and the job tests:
 * launches the manifest's MAIN/LAUNCHER activity, follows every activity and service the app
 * starts (task flags, noHistory, finish() and results honoured), drives the main looper while
 * background work (tasks, loaders, SOAP over HTTPS) runs, and types into, clicks and reads the
 * screen that is showing.
 */
public final class AppRunner {

    /** How long {@link #waitFor} waits unless told otherwise. */
    public static final Duration TIMEOUT = Duration.ofSeconds(15);

    /**
     * Polling step of waitFor in milliseconds: each step sleeps this long in real time and
     * advances the looper clock by the same amount, so the app's timers keep pace with the wall
     * clock; settle counts 25 such steps to reach 500 ms.
     */
    private static final long STEP_MS = 20;

    /** An activity of the back stack. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * Intent that started the activity, handed back with its result so the caller's shadow can
         * match it to the request.
         */
        final Intent intent;
        /**
         * Negative for a start that wants no result (launch and open pass -1); results go to the
         * caller only when this is 0 or more.
         */
        final int requestCode;
        /**
         * Activity on top when this one was started; it gets the result when this one finishes,
         * unless it is finishing itself.
         */
        final Activity caller;
        /**
         * True once the controller has been stopped, so leave() skips pause and stop, and a return
         * to the top goes through restart() instead of only resume().
         */
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** How many tasks of the AsyncTask queue of the app's process are not done. */
    private static AtomicInteger sTasksLeft;

    /**
     * The Application Robolectric made for the running test; every shadowOf(mApp) queue read below
     * belongs to it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Top of the stack is the head: push, peek and pop work there, and the iterations in follow
     * and start run from top to bottom.
     */
    private final Deque<Screen> mStack = new ArrayDeque<>();
    /**
     * Keyed by component, so a second start of a running service reuses its controller and only
     * delivers another start command.
     */
    private final Map<ComponentName, ServiceController<? extends Service>> mServices = new HashMap<>();
    /**
     * Activity and service intents that resolve to no component of this package, in the order
     * sent; answer() replies to the last one.
     */
    private final List<Intent> mOutside = new ArrayList<>();
    /**
     * Incremented before each startCommand, so start ids begin at 1 and never repeat within this
     * runner.
     */
    private int mStartId;

    /**
     * Starts the server stand-in with its key pair from the build, on the given port (0: any free
     * one). Users type {@link #address} as its server.
     */
    public static StandInServer server(Seed seed, int port) throws Exception {
        // Reads the JSSE trust store path and password from the system properties at each call and
        // passes them with the seed and port to StandInServer.start.
        return StandInServer.start(seed, System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword"), port);
    }

    /**
     * What a user types as the server: {@code 127.0.0.1:<port>}. The login forms take a dotted
     * host name or an IP address only (the app's Validator, Patterns.WEB_URL), so not
     * {@code localhost}; the stand-in's certificate names 127.0.0.1 too.
     */
    public static String address(StandInServer server) {
        return "127.0.0.1:" + server.port();
    }

    public AppRunner() {
        // Robolectric makes the Application of each test, but keeps one class loader for all of
        // them; the flags the splash screen keeps once per process start over here.
        newProcess();
    }

    // ------------------------------------------------------------------------
    // START
    // ------------------------------------------------------------------------

    /** Launches the activity of the manifest's MAIN/LAUNCHER intent, as the home screen does. */
    public Activity launch() {
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        if (intent == null) {
            throw new AssertionError("The manifest has no MAIN/LAUNCHER activity");
        }
        // Request code -1 and no caller: the launched activity never sends a result anywhere.
        start(intent, -1, null);
        // idle also follows whatever the launched activity starts by itself, so current() may
        // already be a later screen than the one launched.
        idle();
        return current();
    }

    /**
     * Opens a link as a browser or a mail app does: an ACTION_VIEW intent with the URI, which goes
     * to the activity whose intent filter in the manifest takes it.
     */
    public Activity open(String link) {
        // CATEGORY_BROWSABLE must be matched by the filter that takes the intent; NEW_TASK alone
        // changes nothing in start(), which only clears the stack when CLEAR_TASK comes with it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked before start() so a link no activity takes fails the test instead of landing
        // quietly in outside().
        if (component(intent, true) == null) {
            throw new AssertionError("No activity of the app takes " + link);
        }
        start(intent, -1, null);
        idle();
        return current();
    }

    /** From the launcher past the splash screen and the tour to the login screen's first choice. */
    public void toLoginForm() {
        launch();
        // Two seconds on the looper clock let the splash screen's delay run out.
        pass(Duration.ofSeconds(2));
        waitFor(QuickTourActivity.class);
        // Leaving the tour by back must show an AlertDialog here; clickDialogButton fails if none
        // shows over the top activity.
        back();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(DefaultLoginActivity.class);
    }

    /** From the launcher, the user signs in through the login form on the stand-in: the main screen shows. */
    public void logIn(String login, String password, StandInServer server) {
        toLoginForm();
        click(R.id.buttonLoginAsOrganizer);
        type(R.id.editTextLogin, login);
        type(R.id.editTextPassword, password);
        type(R.id.suggestionsServer, address(server));
        click(R.id.buttonLogin);
        // waitFor needs MainActivity on top with no dialog of its own over it, so an error dialog
        // after the login fails here with the screen dump.
        waitFor(MainActivity.class);
    }

    /**
     * The next start of the app: every activity and service ends, the process starts again
     * (MindApplication.onCreate from the saved state) and the launcher is launched.
     */
    public Activity restart() {
        // Emptied top first; leave() pauses, stops and destroys each one.
        while (!mStack.isEmpty()) {
            leave(mStack.pop());
        }
        // Alarms ring before the services are destroyed, since a ringing alarm can start a service
        // that then goes with the rest.
        ringAlarms();
        for (ServiceController<? extends Service> service : mServices.values()) {
            service.destroy();
        }
        mServices.clear();
        // Drops the starts the activities recorded on their way out, so the new launch's follow()
        // does not replay them; each entry is popped from the result queue and the plain queue
        // together, as follow() does.
        while (shadowOf(mApp).getNextStartedActivityForResult() != null) {
            shadowOf(mApp).getNextStartedActivity();
        }
        // Services asked for on the way out are dropped the same way.
        shadowOf(mApp).clearStartedServices();
        // Reset before onCreate, so the application's onCreate already sees the reset statics and
        // the new AsyncTask executor.
        newProcess();
        // The same Application object gets onCreate a second time; no new one is made within a
        // test.
        mApp.onCreate();
        return launch();
    }

    /**
     * The app's process ends, as when the system kills it: every activity and service ends (so no
     * comet stream of this test goes on into the next one).
     */
    public void end() {
        while (!mStack.isEmpty()) {
            leave(mStack.pop());
        }
        // Same order as in restart: alarms may start services, which are then destroyed with the
        // others.
        ringAlarms();
        for (ServiceController<? extends Service> service : mServices.values()) {
            service.destroy();
        }
        mServices.clear();
        // what the activities sent on their way out reaches the server before it goes, and so
        // does what the answers start in turn (the session's report of its new state)
        waitFor(() -> sTasksLeft.get() == 0, TIMEOUT);
    }

    /**
     * The alarms the app set ring, as before its process ends in the background: the one that
     * stops its comet stream (else the stream of the process gone, dying with the server or
     * not, reports to the next one's app).
     */
    private void ringAlarms() {
        // getNextScheduledAlarm removes each alarm it returns, so the loop ends once the shadow's
        // schedule is empty; alarms whose PendingIntent is not for a service are dropped without
        // effect.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.getNextScheduledAlarm()) != null; ) {
            if (alarm.operation != null && shadowOf(alarm.operation).isServiceIntent()) {
                // Goes through startService, so a service of another package lands in outside()
                // and a running one gets another start command.
                startService(shadowOf(alarm.operation).getSavedIntent());
            }
        }
    }

    private static void newProcess() {
        try {
            // Each static flag becomes true only if it is quickTourShouldBeShown, so
            // splashWasShown is set false.
            for (String name : new String[]{"splashWasShown", "quickTourShouldBeShown"}) {
                Field field = SplashScreenActivity.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setBoolean(null, name.equals("quickTourShouldBeShown"));
            }
            // TimerView's shared ticker would still hold the views of the last test, whose looper
            // reset ended its loop, and so never start again: a new process's ticker holds none.
            Field ticker = TimerView.class.getDeclaredField("TICKER");
            ticker.setAccessible(true);
            // Swaps the dispatcher field inside the object TICKER holds, so the ticker instance
            // the class keeps stays the same and only its listeners are new.
            Field listeners = ticker.get(null).getClass().getDeclaredField("dispatcher");
            listeners.setAccessible(true);
            listeners.set(ticker.get(null), new EventDispatcher<>());
            // a new process has its own AsyncTask queue and thread (one at a time, as AsyncTask's
            // own queue runs them): a task of the last one still waiting (for a login to a server
            // that is gone) would hold up every task of this one
            Method setQueue = AsyncTask.class.getDeclaredMethod("setDefaultExecutor", Executor.class);
            // One thread runs the tasks in order; it is a daemon so a task still blocked at the
            // end of the tests does not keep the JVM alive.
            ExecutorService queue = Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "AsyncTask queue");
                thread.setDaemon(true);
                return thread;
            });
            // A local counter captured by the wrapper: tasks of an earlier process decrement their
            // own counter and never the one end() waits on.
            AtomicInteger tasks = new AtomicInteger();
            sTasksLeft = tasks;
            setQueue.invoke(null, (Executor) task -> {
                // Counted when submitted, not when started, so a task queued behind a blocked one
                // already counts; the finally decrements even when the task throws.
                tasks.incrementAndGet();
                queue.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        tasks.decrementAndGet();
                    }
                });
            });
            // nor the last one's WebRTC engine, which MindApplication only makes again once the
            // permissions are granted: the last test's would still call its own session
            Locator.unregister(WebrtcController.class);
            Locator.unregister(WebrtcStatsController.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------------
    // TIME AND BACKGROUND WORK
    // ------------------------------------------------------------------------

    /** Runs what the main looper holds now and follows the activities and services started. */
    public void idle() {
        // Repeats because following can create activities whose setup posts more looper work,
        // which can start still more; it stops on the first pass where follow() found nothing.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (follow());
    }

    /** Lets the given time pass on the app's clock (the splash screen's 2 s, for example). */
    public void pass(Duration time) {
        // idleFor advances the looper clock and runs what falls due; the idle after it follows the
        // activities those callbacks started.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        idle();
    }

    /**
     * Drives the main looper, its clock following real time, until the condition holds or the
     * timeout passes (background threads and the server go on meanwhile).
     */
    public boolean waitFor(BooleanSupplier condition, Duration timeout) {
        // waited counts steps, not measured time: with TIMEOUT of 15 s there are up to 751 checks
        // (0, 20, ... 15000 ms), and the real time is longer by the cost of each idle.
        for (long waited = 0; ; waited += STEP_MS) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked before the timeout, so even a zero timeout gets one check.
            if (waited >= timeout.toMillis()) {
                return false;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Advancing the looper clock by the time just slept keeps posted delays in step with
            // real time while other threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
    }

    /** Waits until the screen has stayed the same for half a second (loading done). */
    public String settle() {
        // One-element arrays because the lambda can only capture effectively final locals.
        String[] last = {screen()};
        int[] same = {0};
        waitFor(() -> {
            String now = screen();
            same[0] = now.equals(last[0]) ? same[0] + 1 : 0;
            last[0] = now;
            // Each unchanged check adds one: 25 checks in a row (25 × 20 = 500 ms) end the wait,
            // and any change resets the count to 0. If the screen never settles, the timeout ends
            // the wait and the last screen seen is still returned.
            return same[0] * STEP_MS >= 500;
        }, TIMEOUT);
        return last[0];
    }

    /** Waits until an activity of the class shows; fails with the screen showing instead. */
    public <T extends Activity> T waitFor(Class<T> activity) {
        // A dialog of the activity keeps the match from holding, so waiting for a screen also
        // waits for its dialogs to close.
        if (!waitFor(() -> activity.isInstance(current()) && dialog() == null, TIMEOUT)) {
            throw new AssertionError("Expected " + activity.getSimpleName() + ", showing:\n" + screen());
        }
        // Nothing runs between the last check and this cast, so it is the activity that matched.
        return activity.cast(current());
    }

    /** Waits until a view with the id shows; fails with the screen showing instead. */
    public View waitForView(int id) {
        // find searches the dialog before the activity, so the view may be in either.
        if (!waitFor(() -> find(id) != null, TIMEOUT)) {
            throw new AssertionError("Expected view " + name(id) + ", showing:\n" + screen());
        }
        return find(id);
    }

    // ------------------------------------------------------------------------
    // USER
    // ------------------------------------------------------------------------

    /** Types into the field with the id (or the first field inside it), replacing its text. */
    public void type(int id, String text) {
        // A container with the id gets its first EditText in depth-first order; firstField does
        // not check whether that field is visible.
        View view = view(id);
        TextView field = view instanceof TextView ? (TextView) view : firstField(view);
        if (field == null) {
            throw new AssertionError(name(id) + " holds no text field");
        }
        // Focus is taken before the text changes, so focus listeners run first; idle() then runs
        // whatever both posted.
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /**
     * Swipes the scrolling views holding the view with the id (shown but scrolled out of sight)
     * until it is in sight.
     */
    public void scrollTo(int id) {
        // Searches only the activity's views, not a dialog's, and unlike find() accepts a view
        // outside the visible rectangle as long as isShown() holds.
        View view = current().getWindow().getDecorView().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("No view " + name(id) + " to scroll to, showing:\n" + screen());
        }
        // The rectangle is in the view's own coordinates; immediate true asks the scrolling
        // parents to jump without animating, so the idle after it sees the final position.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
    }

    /**
     * Before a tap: a user's taps are more than half a second apart, and the app's ClickTracker
     * drops one sooner after the last it saw (timed by the wall clock); the harness, much quicker,
     * waits out the rest of that half second when some is left. Every tap of the harness goes
     * through here; a test's own taps call it too.
     */
    public static void tap() {
        try {
            Field last = ClickTracker.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            // For example, a last click at t and now t+200 gives a 301 ms sleep; at t+501 or later
            // there is no sleep.
            long wait = last.getLong(null) + 501 - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the view with the id, which must show and be enabled. */
    public void click(int id) {
        // performClick calls the listener directly, without touch events; only the enabled state
        // is checked here, not clickability.
        View view = view(id);
        if (!view.isEnabled()) {
            throw new AssertionError(name(id) + " is disabled, showing:\n" + screen());
        }
        tap();
        view.performClick();
        idle();
    }

    /** Clicks the view: the clickable view holding it, or the list row holding it. */
    public void click(View view) {
        tap();
        // Climbs to the first clickable ancestor; a row whose parent is an AdapterView gets an
        // item click instead, and if nothing up the chain is clickable, the topmost view reached
        // is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // Maps the row back to its adapter position; the item id comes from the adapter at
                // that position.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Clicks the button of the dialog showing ({@link AlertDialog#BUTTON_POSITIVE} and the like). */
    public void clickDialogButton(int which) {
        Dialog dialog = dialog();
        // Only an AlertDialog has numbered buttons, and getButton is null for one the dialog did
        // not set.
        if (!(dialog instanceof AlertDialog) || ((AlertDialog) dialog).getButton(which) == null) {
            throw new AssertionError("No dialog button " + which + ", showing:\n" + screen());
        }
        tap();
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * Chooses the item of the options menu (in the action bar or its overflow), which must be
     * there, visible and enabled; or, for {@code android.R.id.home}, the action bar's home button,
     * which must show.
     */
    public void clickMenu(int id) {
        Activity activity = current();
        if (id == android.R.id.home) {
            ActionBar bar = activity.getActionBar();
            // Besides a showing action bar, DISPLAY_HOME_AS_UP must be set, the option that shows
            // the up button.
            if (bar == null || !bar.isShowing() || (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                throw new AssertionError("No home button in " + activity.getClass().getSimpleName());
            }
            tap();
            // The home button has no item in the options menu, so the shadow sends the activity a
            // menu item with android.R.id.home.
            shadowOf(activity).clickMenuItem(id);
            idle();
            return;
        }
        Menu menu = optionsMenu(activity);
        MenuItem item = menu == null ? null : menu.findItem(id);
        if (item == null || !item.isVisible() || !item.isEnabled()) {
            throw new AssertionError("No menu item " + name(id) + " in " + activity.getClass().getSimpleName());
        }
        tap();
        // performIdentifierAction goes through the menu's callback to the activity, as a tap on
        // the item would; the flags are 0.
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /** The item of the options menu with the id (shown or not, enabled or not), or null. */
    public MenuItem menuItem(int id) {
        Menu menu = optionsMenu(current());
        return menu == null ? null : menu.findItem(id);
    }

    /** The options menu the window holds (created and prepared by the activity, as for its action bar). */
    private Menu optionsMenu(Activity activity) {
        try {
            Window window = activity.getWindow();
            // Looks up getPanelState on the window's own class by reflection and reads the menu
            // field of the FEATURE_OPTIONS_PANEL state it returns.
            Method panel = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
            panel.setAccessible(true);
            Object state = panel.invoke(window, Window.FEATURE_OPTIONS_PANEL, true);
            Field menu = state.getClass().getDeclaredField("menu");
            menu.setAccessible(true);
            // No menu yet: invalidateOptionsMenu posts its creation, one looper step runs it, then
            // the field is read again; it can still be null.
            if (menu.get(state) == null) {
                activity.invalidateOptionsMenu();
                pass(Duration.ofMillis(STEP_MS));
            }
            return (Menu) menu.get(state);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the back key. */
    public void back() {
        // A dialog of the top activity gets the back press instead of the activity, as the focused
        // window would.
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        idle();
    }

    // ------------------------------------------------------------------------
    // SCREEN
    // ------------------------------------------------------------------------

    /** The activity on top, or null when none is left. */
    public Activity current() {
        // peek reads the head, where push puts each new screen.
        Screen top = mStack.peek();
        return top == null ? null : top.controller.get();
    }

    /** The dialog showing over the activity, if any. */
    public Dialog dialog() {
        // Walks from the last shown dialog backwards, so the newest one still showing wins;
        // dialogs whose owner is not the top activity are skipped.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == current()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static Activity owner(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; a chain that ends in anything
        // else gives null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Intents the app sent out of itself (to the dialer, the store, a browser...). */
    public List<Intent> outside() {
        // The list itself, not a copy: a test may clear it, and answer() always reads its last
        // element.
        return mOutside;
    }

    /**
     * The last intent the app sent out of itself for a result (to a picker, the camera...) is
     * answered, as that app does when it is done; the result goes to the activity on top.
     */
    public Intent answer(int resultCode, Intent data) {
        // Requests stay in the list after being answered, so a second call answers the same intent
        // again.
        Intent request = mOutside.isEmpty() ? null : mOutside.get(mOutside.size() - 1);
        if (request == null) {
            throw new AssertionError("Nothing left the app, showing:\n" + screen());
        }
        // The result goes to current() through its shadow, whichever activity sent the request.
        shadowOf(current()).receiveResult(request, resultCode, data);
        idle();
        return request;
    }

    /** The view with the id that shows (in the dialog first), or null. */
    public View find(int id) {
        Dialog dialog = dialog();
        // Dialog first, so an id present in both resolves to the dialog's view.
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), id);
        if (view == null && current() != null) {
            view = find(current().getWindow().getDecorView(), id);
        }
        return view;
    }

    /** The view with the id that shows; fails with the screen showing when there is none. */
    public View view(int id) {
        View view = find(id);
        if (view == null) {
            throw new AssertionError("No view " + name(id) + " shows, showing:\n" + screen());
        }
        return view;
    }

    /**
     * Which activity shows and the text of its visible views, one a line (the id's name after
     * it), then those of the dialog over it.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        // Header lines are not indented; texts() keeps only the two-space indented lines below
        // them.
        out.append(activity == null ? "(no activity)" : activity.getClass().getSimpleName()).append('\n');
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("Dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** The visible texts of the screen, without the ids. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Drops the activity name and the "Dialog" line; for example "  Sign in  [buttonLogin]"
        // becomes "Sign in".
        for (String line : screen().split("\n")) {
            if (line.startsWith("  ")) {
                // The lazy group stops before an optional trailing two spaces and bracketed word,
                // which is the id suffix screen() appends.
                texts.add(line.replaceFirst("^  (.*?)(  \\[\\w+\\])?$", "$1"));
            }
        }
        return texts;
    }

    private void texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so this check comes before both the text and the
        // children.
        if (!visible(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod) {
                // Every character becomes a dot, so a typed password shows in the dump only as its
                // length.
                shown = shown.replaceAll(".", "\u2022");
            } else if (shown.isEmpty() && text.getHint() != null) {
                // A hint is shown in parentheses so it reads apart from typed text.
                shown = "(" + text.getHint() + ")";
            }
            if (!shown.trim().isEmpty()) {
                // only resource ids have names (not View.NO_ID nor generated ones)
                String name = view.getId() >>> 24 == 0 ? null : name(view.getId());
                // Trimming and joining lines keep one text per line, which texts() relies on.
                out.append("  ").append(shown.trim().replace('\n', ' '))
                        .append(name == null ? "" : "  [" + name + "]").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static boolean visible(View view) {
        // shown, and not entirely out of sight (a page of a pager beside the current one)
        return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    private static View find(View view, int id) {
        // Pruning at invisible views means a match inside a hidden or off-screen container is
        // never returned; the search is depth-first and the first match wins.
        if (!visible(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText firstField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText field = firstField(((ViewGroup) view).getChildAt(i));
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    private String name(int id) {
        try {
            // The resources throw a RuntimeException for ids they do not know; null then shows as
            // "null" in the failure messages.
            return mApp.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------------
    // ACTIVITIES AND SERVICES
    // ------------------------------------------------------------------------

    /** Carries out what the app asked of the system since the last call; true if anything. */
    private boolean follow() {
        boolean moved = false;
        // One started activity per call: it returns at once, and idle()'s loop calls again after
        // the looper has run the new activity's posted work.
        ShadowActivity.IntentForResult next = shadowOf(mApp).getNextStartedActivityForResult();
        if (next != null) {
            // The same start is popped from the plain queue too, so later reads of either queue
            // stay in step.
            shadowOf(mApp).getNextStartedActivity();
            // The activity on top when this runs is taken as the caller for any result.
            start(next.intent, next.requestCode, current());
            return true;
        }
        // finished activities go, the one then on top comes back (with the result it waited for)
        for (Iterator<Screen> it = mStack.iterator(); it.hasNext(); ) {
            Screen screen = it.next();
            if (screen.controller.get().isFinishing()) {
                boolean top = screen == mStack.peek();
                it.remove();
                leave(screen);
                // A result goes back only for a start made for one (code 0 or more) to a caller
                // that is not finishing, with the code and data the finished activity set.
                if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isFinishing()) {
                    ShadowActivity done = shadowOf(screen.controller.get());
                    shadowOf(screen.caller).receiveResult(screen.intent, done.getResultCode(), done.getResultIntent());
                }
                // Only when the removed screen was on top does the one below come back; a
                // finishing screen lower down leaves the top as it is.
                if (top && !mStack.isEmpty() && mStack.peek().stopped) {
                    mStack.peek().stopped = false;
                    mStack.peek().controller.restart().resume().visible();
                }
                moved = true;
                break;
            }
        }
        Intent service;
        // Each started service is created or sent another start command; each stopped one is
        // destroyed if running, matched by component.
        while ((service = shadowOf(mApp).getNextStartedService()) != null) {
            startService(service);
            moved = true;
        }
        while ((service = shadowOf(mApp).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = mServices.remove(component(service, false));
            if (stopped != null) {
                stopped.destroy();
            }
            moved = true;
        }
        for (Iterator<ServiceController<? extends Service>> it = mServices.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> running = it.next();
            // stopSelf is only recorded by the shadow, so services that called it are removed and
            // destroyed here.
            if (shadowOf(running.get()).isStoppedBySelf()) {
                it.remove();
                running.destroy();
                moved = true;
            }
        }
        return moved;
    }

    private void start(Intent intent, int requestCode, Activity caller) {
        ComponentName component = component(intent, true);
        // An intent that resolves outside the package is only recorded; nothing comes back unless
        // answer() is called.
        if (component == null) {
            mOutside.add(intent);
            return;
        }
        ActivityInfo info;
        Class<? extends Activity> type;
        try {
            info = mApp.getPackageManager().getActivityInfo(component, 0);
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError("Cannot start " + component, e);
        }
        int flags = intent.getFlags();
        // The intent flag or the manifest's launch mode makes it singleTop; no other launch mode
        // is looked at.
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        // CLEAR_TASK acts only together with NEW_TASK, and then every screen goes.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!mStack.isEmpty()) {
                leave(mStack.pop());
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && contains(type)) {
            while (!type.isInstance(current())) {
                leave(mStack.pop());
            }
            if (!singleTop) {
                leave(mStack.pop());
            }
        }
        // Topmost screen not finishing; finishing ones above it have not yet been removed by
        // follow().
        Screen live = null;
        for (Screen screen : mStack) {
            if (!screen.controller.get().isFinishing()) {
                live = screen;
                break;
            }
        }
        // Android looks past the finishing activities on top for the one singleTop hands the intent to
        while (singleTop && live != null && type.isInstance(live.controller.get()) && mStack.peek() != live) {
            // Popped here with results delivered as follow() would, so the singleTop check below
            // finds the live screen on top.
            Screen gone = mStack.pop();
            leave(gone);
            if (gone.requestCode >= 0 && gone.caller != null && !gone.caller.isFinishing()) {
                ShadowActivity done = shadowOf(gone.controller.get());
                shadowOf(gone.caller).receiveResult(gone.intent, done.getResultCode(), done.getResultIntent());
            }
        }
        Screen top = mStack.peek();
        // The existing instance gets the intent: a stopped one is restarted after it, a resumed
        // one is paused first; then it resumes. No new screen, request code or caller is kept for
        // this start.
        if (top != null && singleTop && type.isInstance(top.controller.get())) {
            if (top.stopped) {
                top.stopped = false;
                top.controller.newIntent(intent).restart();
            } else {
                top.controller.pause().newIntent(intent);
            }
            top.controller.resume();
            return;
        }
        if (top != null) {
            // The old top is paused before the new activity is set up and stopped only after it,
            // in the order Android uses.
            top.controller.pause();
        }
        // setup() takes the new activity through create, start, resume and visible in one call.
        Screen screen = new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode, caller);
        mStack.push(screen);
        if (top != null) {
            // A noHistory top is finished instead of stopped; the next follow() pops and destroys
            // it.
            if (noHistory(top.controller.get())) {
                top.controller.get().finish();
            } else {
                top.controller.stop();
                top.stopped = true;
            }
        }
    }

    private boolean contains(Class<? extends Activity> type) {
        for (Screen screen : mStack) {
            // isInstance, so an instance of a subclass of the type counts too.
            if (type.isInstance(screen.controller.get())) {
                return true;
            }
        }
        return false;
    }

    private boolean noHistory(Activity activity) {
        try {
            // The manifest attribute or the flag on the intent that started it makes it noHistory;
            // an unknown component counts as not.
            int flags = mApp.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags;
            return (flags & ActivityInfo.FLAG_NO_HISTORY) != 0
                    || (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void leave(Screen screen) {
        // A stopped screen is only destroyed; any other is paused and stopped first, so destroy
        // always comes after stop.
        if (!screen.stopped) {
            screen.controller.pause().stop();
            screen.stopped = true;
        }
        screen.controller.destroy();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = component(intent, false);
        if (component == null) {
            mOutside.add(intent);
            return;
        }
        ServiceController<? extends Service> service = mServices.get(component);
        // Only the first start creates the service; every start, first or not, sends
        // onStartCommand with the intent and a new start id.
        if (service == null) {
            try {
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError("Cannot start " + component, e);
            }
            mServices.put(component, service);
        }
        // withIntent sets this start's intent on the controller, so onStartCommand sees this one.
        service.withIntent(intent).startCommand(0, ++mStartId);
    }

    /** The app's own component the intent goes to, or null when it leaves the app. */
    private ComponentName component(Intent intent, boolean activity) {
        ComponentName component = intent.getComponent();
        // An explicit component is used as it is; otherwise the package manager resolves the
        // intent as an activity or a service.
        if (component == null) {
            PackageManager manager = mApp.getPackageManager();
            ResolveInfo info = activity ? manager.resolveActivity(intent, 0) : manager.resolveService(intent, 0);
            if (info != null) {
                component = activity
                        ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                        : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
        }
        // Either way only components of this package are returned, so an explicit intent to
        // another app also counts as leaving it.
        return component != null && component.getPackageName().equals(mApp.getPackageName()) ? component : null;
    }
}
