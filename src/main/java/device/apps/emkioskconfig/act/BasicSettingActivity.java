/*
 * Edits the kiosk settings held by DatabaseHelper: initValue copies the basic, display, sound and
 * wireless groups into text fields and switches, and the save button writes each group back from
 * the widgets. Restriction options are stored as the strings "Enable" or "Disable", converted by
 * isEnable when loading and getEnableString when saving. The Wi-Fi and screen-lock switches drive
 * dependent controls through one shared listener. Saving runs off the UI thread behind a progress
 * dialog, and the activity finishes once all four groups are written.
 */
package device.apps.emkioskconfig.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.db.DatabaseHelper;
import device.apps.emkioskconfig.entity.PlDisplaySetting;
import device.apps.emkioskconfig.entity.PlSoundSetting;
import device.apps.emkioskconfig.entity.PlWifiBluetoothSetting;
import device.apps.emkioskconfig.entity.PowerLauncherEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BasicSettingActivity extends AppCompatActivity {

    private DatabaseHelper mDatabaseHelper; // database class

    // general common ui
    private ProgressDialog mProgress = null;

    private EditText mEditCompanyName, mEditPassword, mEditBackgroundImage, mEditScreenLockPassword;
    private SwitchCompat mSwitchBrightnessLevel, mSwitchAdaptiveBrightness, mSwitchAutoRotate, mSwitchScreenTimeout,
                        mSwitchRingVolume, mSwitchMediaVolume, mSwitchAlarmVolume, mSwitchWifiEnable, mSwitchWifiConfigEnable, mSwitchBluetoothEnable,
                        mSwitchGPSEnable, mSwitchScreenshot, mSwitchUSBDebug, mSwitchAccessSDCard, mSwitchMTPConnection, mSwitchAppRecentKey,
                        mSwitchScreenLock;

    /**
     * Handle for the RxJava save in saveConfig; its subscriber disposes it after finishing the
     * activity.
     */
    private Disposable mBackgroundTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_setting);

        // init database
        mDatabaseHelper    = DatabaseHelper.getInstance(getApplicationContext());
        // Created once here and reused by every showProgress call, so it must exist before any
        // show or dismiss.
        mProgress = new ProgressDialog(this);

        // init ui
        initUi();

        // init value
        initValue();
    }

    // initialize ui
    private void initUi(){
        mEditCompanyName        = findViewById(R.id.edit_company_name);
        mEditPassword           = findViewById(R.id.edit_emkiok_password);
        mEditBackgroundImage    = findViewById(R.id.edit_background_image);

        mSwitchBrightnessLevel       = findViewById(R.id.switch_brightness_level);
        mSwitchAdaptiveBrightness   = findViewById(R.id.switch_adaptive_brightness);
        mSwitchAutoRotate           = findViewById(R.id.switch_autorotate_screen);
        mSwitchScreenTimeout        = findViewById(R.id.switch_screen_timeout);

        mSwitchRingVolume   = findViewById(R.id.switch_ringtone_volume);
        mSwitchMediaVolume  = findViewById(R.id.switch_media_volume);
        mSwitchAlarmVolume  = findViewById(R.id.switch_alarm_volume);

        mSwitchWifiEnable   = findViewById(R.id.switch_wifi_enable);
        // Attached before initValue runs, so the setChecked calls there can fire this listener
        // when the loaded state differs from the layout's default.
        mSwitchWifiEnable.setOnCheckedChangeListener(mOnCheckChangedListener);
        mSwitchWifiConfigEnable  = findViewById(R.id.switch_wificonfig_enable);
        mSwitchBluetoothEnable = findViewById(R.id.switch_bluetooth_enable);

        mSwitchGPSEnable = findViewById(R.id.switch_gps_enable);

        mSwitchScreenshot = findViewById(R.id.switch_screenshot);
        mSwitchUSBDebug = findViewById(R.id.switch_usb_debugging);
        mSwitchAccessSDCard = findViewById(R.id.switch_access_sd_card);
        mSwitchMTPConnection = findViewById(R.id.switch_mtp_connection);
        mSwitchAppRecentKey = findViewById(R.id.switch_app_recent_key);

        mSwitchScreenLock = findViewById(R.id.switch_screen_lock_enable);
        mSwitchScreenLock.setOnCheckedChangeListener(mOnCheckChangedListener);
        mEditScreenLockPassword = findViewById(R.id.edit_screenlock_pin);

        findViewById(R.id.btn_save).setOnClickListener(mOnClickListener);
    }

    /**
     * Reads all four groups before touching any widget; only the three text fields below are
     * guarded against null values.
     */
    private void initValue(){
        PowerLauncherEntity basicSettings = mDatabaseHelper.getBasicSettings();
        PlDisplaySetting displaySettings = mDatabaseHelper.getDisplaySettings();
        PlSoundSetting soundSettings = mDatabaseHelper.getSoundSettings();
        PlWifiBluetoothSetting wirelessSettings = mDatabaseHelper.getWirelessSettings();

        if(basicSettings.getCompany() != null)
            mEditCompanyName.setText(basicSettings.getCompany());
        if(basicSettings.getPassword() != null)
            mEditPassword.setText(basicSettings.getPassword());
        if(basicSettings.getWallpaper() != null)
            mEditBackgroundImage.setText(basicSettings.getWallpaper());

        mSwitchBrightnessLevel.setChecked(displaySettings.isBrightnesssetting());
        mSwitchAdaptiveBrightness.setChecked(displaySettings.isAdaptivebrightnesssetting());
        mSwitchAutoRotate.setChecked(displaySettings.isScreenrotationsetting());
        mSwitchScreenTimeout.setChecked(displaySettings.isScreentimeoutsetting());

        mSwitchRingVolume.setChecked(soundSettings.isRingtonevolumesetting());
        mSwitchMediaVolume.setChecked(soundSettings.isMediavolumesetting());
        mSwitchAlarmVolume.setChecked(soundSettings.isAlarmvolumesetting());

        mSwitchWifiEnable.setChecked(wirelessSettings.isWifienablesetting());
        // The Wi-Fi config switch is usable only while Wi-Fi is on, the same rule the listener
        // applies on a toggle.
        if(!wirelessSettings.isWifienablesetting()) {
            mSwitchWifiConfigEnable.setEnabled(false);
        } else {
            mSwitchWifiConfigEnable.setEnabled(true);
        }
        // The stored value is applied after the enable state, so a switch disabled because Wi-Fi
        // is off can still show the saved checked value.
        mSwitchWifiConfigEnable.setChecked(basicSettings.isWificonfigenable());
        mSwitchBluetoothEnable.setChecked(wirelessSettings.isBluetoothsetting());

        mSwitchGPSEnable.setChecked(basicSettings.isGpssetting());

        mSwitchScreenshot.setChecked(isEnable(basicSettings.getRestScreenCapture()));
        mSwitchUSBDebug.setChecked(isEnable(basicSettings.getRestDebugFeature()));
        mSwitchAccessSDCard.setChecked(isEnable(basicSettings.getRestMediaMount()));
        mSwitchMTPConnection.setChecked(isEnable(basicSettings.getRestUsbFileTransfer()));
        mSwitchAppRecentKey.setChecked(isEnable(basicSettings.getRestAppRecentKey()));

        mSwitchScreenLock.setChecked(basicSettings.isScreenLockEnable());
        if(!basicSettings.isScreenLockEnable())
            mEditScreenLockPassword.setEnabled(false);
        else
            mEditScreenLockPassword.setEnabled(true);
        // Set after the lock switch so a clearing done by the listener during setChecked does not
        // leave the stored PIN blank.
        mEditScreenLockPassword.setText(basicSettings.getScreenLockPassword());
    }

    /**
     * Case-insensitive match: "enable" or "ENABLE" gives true, while "Disable", null, an empty
     * string or any other word gives false.
     */
    private boolean isEnable(String value){
        if(value == null || value.length() < 1)
            return false;

        if(value.equalsIgnoreCase("Enable")){
            return true;
        }
        return false;
    }

    /**
     * Runs the same four saves as AsyncSaveConfig, in the same order, on the io scheduler, then
     * returns to the main thread to hide the dialog and finish.
     */
    private void saveConfig(){
        showProgress(this, true);
        mBackgroundTask =
                Observable.fromCallable(
                                () -> {
                                    saveBasicConfig();
                                    saveDisplayConfig();
                                    saveSoundConfig();
                                    saveWirelessConfig();
                                    // The value is ignored; a non-null result is needed because
                                    // RxJava 3 does not let fromCallable emit null.
                                    return false;
                                })
                        .subscribeOn(Schedulers.io()) // io thread
                        .observeOn(AndroidSchedulers.mainThread()) // UI thread
                        .subscribe(
                                result -> {
                                    showProgress(this, false);
                                    finish();
                                    mBackgroundTask.dispose();
                                });
    }

    // save basic setting
    private void saveBasicConfig() {
        // A fresh entity is filled only from the form widgets, so each saved value is what the
        // screen shows at save time.
        PowerLauncherEntity powerLauncherEntity = new PowerLauncherEntity();
        powerLauncherEntity.setCompany(mEditCompanyName.getText().toString());
        powerLauncherEntity.setPassword(mEditPassword.getText().toString());
        powerLauncherEntity.setWallpaper(mEditBackgroundImage.getText().toString());
        powerLauncherEntity.setRestScreenCapture(getEnableString(mSwitchScreenshot.isChecked()));
        powerLauncherEntity.setRestDebugFeature(getEnableString(mSwitchUSBDebug.isChecked()));
        powerLauncherEntity.setRestMediaMount(getEnableString(mSwitchAccessSDCard.isChecked()));
        powerLauncherEntity.setRestUsbFileTransfer(getEnableString(mSwitchMTPConnection.isChecked()));
        powerLauncherEntity.setRestAppRecentKey(getEnableString(mSwitchAppRecentKey.isChecked()));
        powerLauncherEntity.setScreenLockEnable(mSwitchScreenLock.isChecked());
        // If the user turned the lock off on this screen, the listener cleared this field and an
        // empty string is saved.
        powerLauncherEntity.setScreenLockPassword(mEditScreenLockPassword.getText().toString());
        // Holds false whenever Wi-Fi was switched off on this screen, since the listener unchecks
        // it.
        powerLauncherEntity.setWificonfigenable(mSwitchWifiConfigEnable.isChecked());
        powerLauncherEntity.setGpssetting(mSwitchGPSEnable.isChecked());

        // save to database
        mDatabaseHelper.insertBasicSettings(powerLauncherEntity);
    }

    // save display setting
    private void saveDisplayConfig(){
        PlDisplaySetting plDisplaySetting = new PlDisplaySetting();
        plDisplaySetting.setBrightnesssetting(mSwitchBrightnessLevel.isChecked());
        plDisplaySetting.setAdaptivebrightnesssetting(mSwitchAdaptiveBrightness.isChecked());
        plDisplaySetting.setScreenrotationsetting(mSwitchAutoRotate.isChecked());
        plDisplaySetting.setScreentimeoutsetting(mSwitchScreenTimeout.isChecked());

        // save to database
        mDatabaseHelper.insertDisplaySettings(plDisplaySetting);
    }

    // save sound setting
    private void saveSoundConfig(){
        PlSoundSetting setting = new PlSoundSetting();
        setting.setRingtonevolumesetting(mSwitchRingVolume.isChecked());
        setting.setMediavolumesetting(mSwitchMediaVolume.isChecked());
        setting.setAlarmvolumesetting(mSwitchAlarmVolume.isChecked());

        // save to database
        mDatabaseHelper.insertSoundSettings(setting);
    }

    // save wireless setting
    private void saveWirelessConfig(){
        PlWifiBluetoothSetting setting = new PlWifiBluetoothSetting();
        setting.setWifienablesetting(mSwitchWifiEnable.isChecked());
        setting.setBluetoothsetting(mSwitchBluetoothEnable.isChecked());

        // save to database
        mDatabaseHelper.insertWirelessSettings(setting);
    }

    private int getEnableInt(boolean bEnable){
        if(bEnable)
            return 1;
        else
            return 0;
    }

    /**
     * Inverse of isEnable: true gives "Enable", which isEnable reads back as true, and false gives
     * "Disable".
     */
    private String getEnableString(boolean bEnable){
        if(bEnable)
            return "Enable";
        else
            return "Disable";
    }

    /**
     * Background save used by the save button: doInBackground writes the four groups on a worker
     * thread, and onPostExecute, on the UI thread, hides the dialog shown by the click handler and
     * finishes.
     */
    private class AsyncSaveConfig extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // save basic configuration
            saveBasicConfig();

            // save display setting
            saveDisplayConfig();

            // save sound setting
            saveSoundConfig();

            // save wireless configuration
            saveWirelessConfig();

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            showProgress(BasicSettingActivity.this, false);
            finish();
        }
    }

    // show progress
    public void showProgress(Activity act, final boolean bShow) {
        // Posting through runOnUiThread lets this be called from any thread; the dialog is
        // reconfigured on each call, and exceptions from show or dismiss are printed instead of
        // reaching the caller.
        act.runOnUiThread(new Runnable() {
            public void run() {
                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.setMessage(act.getString(R.string.initializing));
                mProgress.setCancelable(false);
                try {
                    if (bShow)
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
     * Shared by the Wi-Fi and screen-lock switches and dispatched on the view id; any other id is
     * ignored.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(compoundButton.getId() == R.id.switch_wifi_enable){
                mSwitchWifiConfigEnable.setEnabled(b);
                // Turning Wi-Fi off also unchecks the config switch, so after that toggle the
                // disabled switch is saved as off.
                if(!b)
                    mSwitchWifiConfigEnable.setChecked(false);
            }else if(compoundButton.getId() == R.id.switch_screen_lock_enable){
                mEditScreenLockPassword.setEnabled(b);
                // Turning the lock off clears the PIN so no old value is saved; turning it on only
                // re-enables the field.
                if (!b)
                    mEditScreenLockPassword.setText("");
            }
        }
    };

    // button click listener
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is shown before the task starts, and AsyncSaveConfig's onPostExecute
            // dismisses it.
            if(view.getId() == R.id.btn_save){
                showProgress(BasicSettingActivity.this, true);
                new AsyncSaveConfig().execute();
            }
        }
    };
}
