/*
 * Main settings screen: each entry opens a system settings screen, the scanner settings action or
 * one of this app's kiosk setting screens, and the save button starts a background export. The
 * export reads the basic, display, sound, wireless, layout and app settings from the shared
 * database helper and nests them in one wrapper entity. Non-null passwords are encrypted before
 * the wrapper is written as indented JSON to a fixed file at the external storage root, and the
 * media scanner is then told about the file. The Gson instance and database helper are created in
 * onCreate and are used by the save task, so it must only run after onCreate.
 */
package device.apps.emkioskconfig.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.db.DatabaseHelper;
import device.apps.emkioskconfig.entity.PlDisplaySetting;
import device.apps.emkioskconfig.entity.PlSoundSetting;
import device.apps.emkioskconfig.entity.PlWifiBluetoothSetting;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;
import device.apps.emkioskconfig.entity.PowerLauncherEntity;
import device.apps.emkioskconfig.entity.Scan2StageEntity;
import device.apps.emkioskconfig.util.AES256Util;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class ConfigMainActivity extends AppCompatActivity {

    /**
     * Joined to the external storage root in the save task, giving a path of the form "<external
     * storage>/EmKiosk.json".
     */
    public static final String CONFIG_FILE_NAME = "EmKiosk.json";
    /**
     * Built with pretty printing in onCreate, so the saved JSON is indented over many lines rather
     * than written on one line.
     */
    private Gson mGson;
    private DatabaseHelper mDatabaseHelper;
    /**
     * One dialog is reused for every show and hide, so its style and message are reset on each
     * call to showProgress.
     */
    private ProgressDialog mProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_main);
        // Helper obtained with the application context, so the instance is not tied to this
        // activity.
        mDatabaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        mGson = new GsonBuilder().setPrettyPrinting().create();

        mProgress = new ProgressDialog(ConfigMainActivity.this);

        findViewById(R.id.linear_basic).setOnClickListener(mOnClickListener);
        findViewById(R.id.linear_wireless).setOnClickListener(mOnClickListener);
        findViewById(R.id.linear_scanner).setOnClickListener(mOnClickListener);
        findViewById(R.id.linear_kiosk_basic).setOnClickListener(mOnClickListener);
        findViewById(R.id.linear_kiosk_layout).setOnClickListener(mOnClickListener);
        findViewById(R.id.linear_kiosk_hiddenapp).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_save).setOnClickListener(mOnClickListener);
    }

    /**
     * Dispatches on view id: the first three entries open screens through intent actions, and the
     * kiosk entries start this app's activities by class.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.linear_basic){
                Intent i = new Intent(Settings.ACTION_SETTINGS);
                startActivity(i);
            } else if (v.getId() == R.id.linear_wireless){
                Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(i);
            } else if (v.getId() == R.id.linear_scanner) {
                // Custom action string; if no installed activity handles it, startActivity throws
                // ActivityNotFoundException.
                Intent i = new Intent("device.common.LAUNCH_SCAN_SETTING");
                startActivity(i);
            } else if (v.getId() == R.id.linear_kiosk_basic) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), BasicSettingActivity.class);
                startActivity(i);
            } else if (v.getId() == R.id.linear_kiosk_layout) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), KioskSettingActivity.class);
                startActivity(i);
            } else if (v.getId() == R.id.linear_kiosk_hiddenapp) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), HiddenAppSettingActivity.class);
                startActivity(i);
            } else if (v.getId() == R.id.btn_save) {
                // A new task object is made on each click because an AsyncTask instance can be
                // executed only once.
                new AsyncConfigSave().execute();
            }
        }
    };

    /**
     * Posts its work to the UI thread, so it can be called from a background thread; any exception
     * from show or dismiss, such as when the window is gone, is printed instead of thrown.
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
     * Runs the export off the UI thread and returns true on success, or false when any step
     * throws.
     */
    class AsyncConfigSave extends AsyncTask<Scan2StageEntity, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Scan2StageEntity... scan2StageEntities) {
            try{
                // Top-level object that Gson serializes; the launcher config is nested in it by
                // the setter further down.
                Scan2StageEntity mScanEntity = new Scan2StageEntity();

                PowerLauncherEntity mPowerLauncherConfig = mDatabaseHelper.getBasicSettings();
                PlDisplaySetting mPlDisplaySetting = mDatabaseHelper.getDisplaySettings();
                PlSoundSetting mPlSoundSetting = mDatabaseHelper.getSoundSettings();
                PlWifiBluetoothSetting mPlWifiBluetoothSetting = mDatabaseHelper.getWirelessSettings();
                int mLayoutCount = mDatabaseHelper.getLayoutCount();

                // Only a stored count of 2 selects the 2x4 layout type; every other value,
                // including 0 and 4, keeps 4x4 (for example 4 gives LAYOUT_TYPE_4x4, which is 0).
                int mLayoutType = KioskSettingActivity.LAYOUT_TYPE_4x4;
                if (mLayoutCount == 2)
                    mLayoutType = KioskSettingActivity.LAYOUT_TYPE_2x4;

                // The boolean picks the list: false reads the visible launcher apps and true reads
                // the hidden apps, both for the same layout type.
                ArrayList<PowerLauncherAppEntity> mAppinfo = mDatabaseHelper.getAppInfos(false, mLayoutType);
                ArrayList<PowerLauncherAppEntity> mHiddenAppinfo = mDatabaseHelper.getAppInfos(true, mLayoutType);

                // The raw count is stored as the column count, for example 2 for the 2x4 grid and
                // 4 for the 4x4 grid.
                mPowerLauncherConfig.setColCount(mLayoutCount);
                mPowerLauncherConfig.setPlDisplaySetting(mPlDisplaySetting);
                mPowerLauncherConfig.setPlSoundSetting(mPlSoundSetting);
                mPowerLauncherConfig.setPlWifiBtSetting(mPlWifiBluetoothSetting);
                mPowerLauncherConfig.setAppinfo(mAppinfo);
                mPowerLauncherConfig.setHiddenAppinfo(mHiddenAppinfo);

                // Only non-null passwords are encrypted; a null one stays null, and Gson skips
                // null fields by default, so it is left out of the JSON.
                if (mPowerLauncherConfig.getPassword() != null) {
                    mPowerLauncherConfig.setPassword(AES256Util.Encrypt(mPowerLauncherConfig.getPassword(), AES256Util.AES_KEY));
                }
                if (mPowerLauncherConfig.getScreenLockPassword() != null) {
                    mPowerLauncherConfig.setScreenLockPassword(AES256Util.Encrypt(mPowerLauncherConfig.getScreenLockPassword(), AES256Util.AES_KEY));
                }

                mScanEntity.setPowerlauncher_config(mPowerLauncherConfig);

                // A write failure here, such as no access to external storage, is caught below and
                // turns into a false result.
                String fileName = Environment.getExternalStorageDirectory() + "/" + CONFIG_FILE_NAME;
                File mFile = new File(fileName);
                // FileWriter truncates an existing file, and try-with-resources closes the writer
                // even when write throws.
                try (FileWriter fileWriter = new FileWriter(mFile)) {
                    fileWriter.write(mGson.toJson(mScanEntity));
                }

                // Indexes the new file so that browsers reading the media store can see it without
                // waiting for a later scan.
                mediaScanFile(getApplicationContext(), mFile);

            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only failure is reported; a successful save shows no message.
            if (!result)
                Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 특정 파일을 미디어 스캐너에 강제 검색
     */
    public static void mediaScanFile(final Context context, final File f) {
        // Does nothing when either argument is null; the completion callback below is empty, so
        // the caller never learns when the scan ends.
        if (null != f && null != context) {
            String[] paths = new String[1];
            paths[0] = f.getAbsolutePath();
            // A null MIME type array lets the scanner work out the type from the file extension.
            MediaScannerConnection.scanFile(context, paths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        }
    }
}
