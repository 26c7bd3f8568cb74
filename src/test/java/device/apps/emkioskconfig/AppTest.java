/*
 * Shared Robolectric base for the activity tests. Each test gets a fresh database helper and
 * synchronous background work. Tests then use the static helpers to grant storage, install fake
 * launchable apps, build app entities, and start activities with the main looper drained.
 * Subclasses rely on setUpApp running before their own @Before methods, which JUnit guarantees for
 * superclass methods.
 */
package device.apps.emkioskconfig;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import device.apps.emkioskconfig.db.DatabaseHelper;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: a fresh DatabaseHelper for each test (it is a static singleton, and Robolectric
 * gives each test a new database), and AsyncTask and Rx io work run inline on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Both storage permissions, with WRITE first. The splash test expects WRITE to be the first
     * permission requested, and passes this same array with its denial results.
     */
    protected static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    protected DatabaseHelper db;

    @Before
    public void setUpApp() {
        // Without clearing the static field, getInstance would return the instance that the
        // previous test closed in tearDownApp.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // AsyncTask and Rx io work run on the calling thread. A click that saves therefore
        // completes before idle() returns, and assertions see the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDownApp() {
        // Resetting the Rx hooks keeps the trampoline scheduler from carrying over into other
        // tests; then the database this test opened is closed.
        RxJavaPlugins.reset();
        db.close();
    }

    protected static void grantStorage() {
        // Without this, the splash screen requests permission instead of moving on, as
        // SplashActivityTest shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    protected static PowerLauncherAppEntity app(String row, String col, String packageName, String activityName) {
        PowerLauncherAppEntity app = new PowerLauncherAppEntity();
        app.setRow(row);
        app.setCol(col);
        app.setPackagename(packageName);
        app.setActivityname(activityName);
        return app;
    }

    protected static List<String> packages(List<PowerLauncherAppEntity> apps) {
        List<String> names = new ArrayList<>();
        for (PowerLauncherAppEntity app : apps) {
            names.add(app.getPackagename());
        }
        return names;
    }

    /** Installs a package with one activity that answers ACTION_MAIN in the given category. */
    protected static void installApp(String packageName, String label, String category) {
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        // The activity is named packageName + ".Main", matching the activity names the tests
        // store, for example "com.launcher.Main".
        activity.name = packageName + ".Main";
        activity.applicationInfo = application;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = application;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        packageManager.addOrUpdateActivity(activity);
        // Only ACTION_MAIN with the given category is registered, so the app is found only by a
        // query for that category.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        packageManager.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, null);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() runs create, start and resume. idle() then runs posted main-thread work, such as
        // list loading, before the caller asserts.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
