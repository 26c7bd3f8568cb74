/*
 * Screen for choosing which apps the launcher hides. On create, an Rx job on the io scheduler
 * loads the stored hidden entries, queries activities in three intent categories, sorts them by
 * label and builds one checkable item per activity, pre-checking packages already stored as
 * hidden. The main-thread subscriber then hands that list to the adapter and hides the progress
 * dialog. Row taps toggle checks and the clear button unchecks all of them in memory. The OK
 * button runs a background task that replaces the stored hidden set with the checked items and
 * then closes the screen.
 */
package device.apps.emkioskconfig.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.act.adapter.HiddenPackageAdapter;
import device.apps.emkioskconfig.act.entity.HiddenItem;
import device.apps.emkioskconfig.db.DatabaseHelper;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HiddenAppSettingActivity extends AppCompatActivity {

    private ListView mListPackage;
    private HiddenPackageAdapter mAdapter;
    /**
     * Built on a background thread in initAppList and then read by the click handlers and the save
     * task; it stays null until that load finishes.
     */
    private ArrayList<HiddenItem> mAppList = null;
    private PackageManager mPackageManager;
    private ProgressDialog mProgress = null;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Handle for the load subscription; it is disposed when the result arrives and again in
     * onDestroy.
     */
    private Disposable mBackgroundTask;
    /**
     * Hidden entries read from the database, used only by isHiddenApp to pre-check items.
     */
    private ArrayList<PowerLauncherAppEntity> mHiddenApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_app_setting);
        mPackageManager = getPackageManager();
        mDatabaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        mProgress = new ProgressDialog(HiddenAppSettingActivity.this);

        mListPackage = findViewById(R.id.listview_package);
        mListPackage.setOnItemClickListener(mOnItemClickListener);
        mAdapter = new HiddenPackageAdapter(getApplicationContext());
        mListPackage.setAdapter(mAdapter);

        findViewById(R.id.btn_package_cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_package_ok).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_package_clear).setOnClickListener(mOnClickListener);

        initAppList();
    }

    private void initAppList() {
        // Shown before the work starts and dismissed by the subscriber once the list is in the
        // adapter.
        showProgress(HiddenAppSettingActivity.this, true);

        // The callable's return value is ignored by the subscriber; the useful result is the side
        // effect of filling mAppList.
        mBackgroundTask = Observable.fromCallable(() -> {
            // Loads the hidden list with the 4x4 layout type; the same type is used whatever grid
            // is stored.
            mHiddenApp = mDatabaseHelper.getAppInfos(true, KioskSettingActivity.LAYOUT_TYPE_4x4);

            PackageManager pm = getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // The same intent is reused with its category swapped for each query, and the three
            // results are joined without removing duplicates: an activity that matches LAUNCHER
            // and PM_TOOL appears as two rows.
            List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent,0);
            mainIntent.removeCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.addCategory("android.intent.category.PM_TOOL");
            List<ResolveInfo> pm_apps = pm.queryIntentActivities(mainIntent, 0);
            apps.addAll(pm_apps);
            mainIntent.removeCategory("android.intent.category.PM_TOOL");
            mainIntent.addCategory("android.intent.category.PM_DEMO");
            List<ResolveInfo> pm_demo_apps = pm.queryIntentActivities(mainIntent, 0);
            apps.addAll(pm_demo_apps);
            // Orders the rows by locale-aware label comparison, so the adapter shows them
            // alphabetically.
            Collections.sort(apps, sDisplayNameComparator);

            mAppList = new ArrayList<>();
            for (ResolveInfo info : apps){
                HiddenItem mHiddenItem = new HiddenItem();
                mHiddenItem.setResolveInfo(info);
                // The check state comes from the stored hidden list, so every activity of a stored
                // package starts checked.
                mHiddenItem.setChecked(isHiddenApp(info.activityInfo.packageName));
                mAppList.add(mHiddenItem);
            }
            return false;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    // Runs on the main thread because of observeOn, which the adapter needs in
                    // order to refresh its views.
                    mAdapter.setAppList(mAppList);
                    mAdapter.notifyDataSetChanged();

                    showProgress(HiddenAppSettingActivity.this, false);
                    // Releases the subscription after its single result; calling dispose again in
                    // onDestroy has no further effect.
                    mBackgroundTask.dispose();
                });
    }

    @Override
    protected void onDestroy() {
        // Also stops a load still running when the screen closes, so its result is not delivered
        // to a destroyed activity.
        mBackgroundTask.dispose();
        super.onDestroy();
    }

    /**
     * Linear scan that ignores letter case: a stored "com.Example.App" matches "com.example.app".
     * A null or empty hidden list always gives false.
     */
    private boolean isHiddenApp(String packageName) {
        boolean bIs = false;

        if (mHiddenApp == null)
            return bIs;
        if (mHiddenApp.size() < 1)
            return bIs;

        for (PowerLauncherAppEntity mAppentity : mHiddenApp) {
            if (mAppentity.getPackagename().equalsIgnoreCase(packageName)) {
                bIs = true;
                break;
            }
        }

        return bIs;
    }

    /**
     * Each comparison loads both labels through the PackageManager, so sorting n items loads
     * labels about n log n times; the collator uses the default locale.
     */
    private final Comparator<ResolveInfo> sDisplayNameComparator = new Comparator<ResolveInfo>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(ResolveInfo o1, ResolveInfo o2) {
            return collator.compare(o1.loadLabel(mPackageManager).toString(), o2.loadLabel(mPackageManager).toString());
        }
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.btn_package_ok){
                new AsyncSaveHiddenApp().execute();
            } else if (v.getId() == R.id.btn_package_cancel){
                finish();
            } else if (v.getId() == R.id.btn_package_clear) {
                // Unchecks items in memory only; the database is not changed until OK is pressed.
                for (HiddenItem item : mAppList){
                    item.setChecked(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mAppList directly, which matches the rows because the adapter
            // was given this same list.
            HiddenItem mItem = mAppList.get(position);

            if (mItem.isChecked())
                mItem.setChecked(false);
            else
                mItem.setChecked(true);

            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Same helper as in the main screen: it runs on the UI thread and uses one spinner style and
     * one message for both showing and hiding.
     */
    public void showProgress(Activity act, boolean bShow){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.setMessage(act.getString(R.string.initializing));
                mProgress.setCancelable(false);
                try {
                    if(bShow)
                        mProgress.show();
                    else
                        mProgress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Alternative loader that starts every item unchecked, reads nothing from the database and
     * shows no progress dialog.
     */
    private class AsyncAppList extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            PackageManager pm = getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent,0);
            mainIntent.removeCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.addCategory("android.intent.category.PM_TOOL");
            List<ResolveInfo> pm_apps = pm.queryIntentActivities(mainIntent, 0);
            apps.addAll(pm_apps);
            mainIntent.removeCategory("android.intent.category.PM_TOOL");
            mainIntent.addCategory("android.intent.category.PM_DEMO");
            List<ResolveInfo> pm_demo_apps = pm.queryIntentActivities(mainIntent, 0);
            apps.addAll(pm_demo_apps);
            Collections.sort(apps, sDisplayNameComparator);

            mAppList = new ArrayList<>();
            for (ResolveInfo info : apps){
                HiddenItem mHiddenItem = new HiddenItem();
                mHiddenItem.setResolveInfo(info);
                mHiddenItem.setChecked(false);
                mAppList.add(mHiddenItem);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mAdapter.setAppList(mAppList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replace-all save: every stored hidden entry is deleted first, then one entry is inserted per
     * checked item with row and column "0" and launch false. If nothing is checked, the stored
     * hidden set ends up empty.
     */
    private class AsyncSaveHiddenApp extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            mDatabaseHelper.deleteAllAppInfo(true);

            for (HiddenItem mIt : mAppList){
                if (mIt.isChecked()){
                    PowerLauncherAppEntity mAppinfo = new PowerLauncherAppEntity();
                    mAppinfo.setRow("0");
                    mAppinfo.setCol("0");
                    mAppinfo.setLaunch(false);
                    // The package and activity names are both stored, so each checked activity
                    // becomes its own entry even when two rows share a package.
                    mAppinfo.setPackagename(mIt.getResolveInfo().activityInfo.packageName);
                    mAppinfo.setActivityname(mIt.getResolveInfo().activityInfo.name);
                    mDatabaseHelper.insertAppInfo(mAppinfo, true);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The screen closes only after the database writes finish.
            finish();
        }
    }
}
