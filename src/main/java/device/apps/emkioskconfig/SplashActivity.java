/*
 * Shows a splash screen, makes sure external-storage read and write permissions are held, then
 * imports an optional EmKiosk.json file from external storage into the local database before
 * opening ConfigMainActivity. Both the direct path in onCreate and the permission callback lead to
 * startService, which schedules the two-second hand-off and runs the import. The JSON is parsed
 * with Gson, its two password fields are decrypted with AES256Util, and the stored configuration
 * is deleted before each settings group is inserted.
 */
package device.apps.emkioskconfig;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import device.apps.emkioskconfig.act.ConfigMainActivity;
import device.apps.emkioskconfig.db.DatabaseHelper;
import device.apps.emkioskconfig.entity.PowerLauncherEntity;
import device.apps.emkioskconfig.entity.Scan2StageEntity;
import device.apps.emkioskconfig.util.AES256Util;
import device.apps.emkioskconfig.util.Utils;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        int permissionCheck = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermissionCheck = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both permissions must be held; if either is denied they are requested together under
        // request code 1000, which onRequestPermissionsResult matches, and the request is only
        // issued on API 23 and later.
        if(permissionCheck == PackageManager.PERMISSION_DENIED || readPermissionCheck == PackageManager.PERMISSION_DENIED){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
                requestPermissions(permissions, 1000);
            }
        }else{
            startService();
        }
    }

    private void loadKioskConfig(){
        String configPath = Environment.getExternalStorageDirectory() + "/EmKiosk.json";
        Utils utils = new Utils();
        String jsonData = utils.readFile(configPath);

        // A missing or empty file leaves the database as it is, while the splash still moves on to
        // ConfigMainActivity.
        if(jsonData == null || jsonData.length() < 1){
            return;
        }
        Gson gson = new Gson();
        Scan2StageEntity scan2StageEntity = gson.fromJson(jsonData, Scan2StageEntity.class);

        // decrypt password
        if(scan2StageEntity != null){
            try{
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());

                PowerLauncherEntity powerLauncherEntity = scan2StageEntity.getPowerlauncher_config();

                // Each password is decrypted only when present, so a config without one keeps null
                // instead of passing null to Decrypt.
                if(powerLauncherEntity.getPassword() != null)
                    powerLauncherEntity.setPassword(AES256Util.Decrypt(powerLauncherEntity.getPassword(), AES256Util.AES_KEY));
                if(powerLauncherEntity.getScreenLockPassword() != null)
                    powerLauncherEntity.setScreenLockPassword(AES256Util.Decrypt(powerLauncherEntity.getScreenLockPassword(), AES256Util.AES_KEY));
                // Old rows are cleared first so the file replaces the previous configuration; if a
                // later step throws, the catch below skips the remaining inserts.
                databaseHelper.deleteConfig();

                databaseHelper.insertBasicSettings(powerLauncherEntity);
                databaseHelper.insertDisplaySettings(powerLauncherEntity.getPlDisplaySetting());
                databaseHelper.insertSoundSettings(powerLauncherEntity.getPlSoundSetting());
                databaseHelper.insertWirelessSettings(powerLauncherEntity.getPlWifiBtSetting());
                // Visible and hidden app lists go through the same insert call, told apart by the
                // boolean flag.
                databaseHelper.insertAppInfo(powerLauncherEntity.getAppinfo(), false);
                databaseHelper.insertAppInfo(powerLauncherEntity.getHiddenAppinfo(), true);
                databaseHelper.insertLayoutCount(powerLauncherEntity.getColCount());

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void startService() {
        // The Handler is bound to the main thread's looper, and loadKioskConfig below runs
        // synchronously on that same thread, so the 2000 ms hand-off cannot run before the import
        // returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ConfigMainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);

        // read kiosk config and save db
        loadKioskConfig();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // Starting from length > 0 makes an empty result array count as a refusal; for example
            // {GRANTED, DENIED} turns false on the second entry and the activity finishes without
            // importing.
            boolean allPermissionsGranted = grantResults.length > 0;

            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (allPermissionsGranted) {
                startService();
            } else {
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
