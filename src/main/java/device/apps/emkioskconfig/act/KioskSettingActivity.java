/*
 * Screen for editing the launcher icon grid. It loads the visible app entries and the stored
 * column count, and a spinner chooses a 4x4 or 2x4 grid, swapping the matching fragment into the
 * frame and setting the count to 4 or 2. The entries are kept in one in-memory list that public
 * methods expose for reading, adding and removing by row and column. The OK button rewrites the
 * stored visible entries and the layout count, then closes; cancel closes without saving.
 */
package device.apps.emkioskconfig.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dev.materialspinner.MaterialSpinner;

import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.act.fragment.Layout2x4Fragment;
import device.apps.emkioskconfig.act.fragment.Layout4x4Fragment;
import device.apps.emkioskconfig.db.DatabaseHelper;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;

import java.util.ArrayList;
import java.util.Arrays;

public class KioskSettingActivity extends AppCompatActivity {

    private MaterialSpinner mSpinnerCol;
    /**
     * Layout type values passed to the database queries; elsewhere a stored count of 2 maps to
     * LAYOUT_TYPE_2x4.
     */
    public static final int LAYOUT_TYPE_4x4 = 0;
    public static final int LAYOUT_TYPE_2x4 = 1;

    /**
     * The order matters: position 0 means 4x4 and position 1 means 2x4, both in the selection
     * listener and in onPostResume.
     */
    private ArrayList<String> list_of_items = new ArrayList<>(Arrays.asList("ICON Grid : 4X4","ICON Grid : 2X4"));
    private DatabaseHelper mDatabaseHelper;
    private ArrayList<PowerLauncherAppEntity> mArrAppInfo;
    private Layout2x4Fragment mFragment2x4;
    private Layout4x4Fragment mFragment4x4;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;

    /**
     * Column count, 4 or 2 depending on the spinner choice; it is stored on OK.
     */
    private int mLayoutCount;

    public static String PACKAGE_DATA_TYPE = "package_type";
    public static String PACKAGE_DATA_RESOLVEINFO = "resolveinfo";
    public static String PACKAGE_DATA_IS_AUTOSTART = "is_autostart";
    public static String PACKAGE_DATA_WEB_NAME = "web_name";
    public static String PACKAGE_DATA_WEB_URL = "web_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosk_setting);
        mDatabaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        // Always queries with the 4x4 type, whatever count was stored.
        mArrAppInfo = mDatabaseHelper.getAppInfos(false, LAYOUT_TYPE_4x4);

        mLayoutCount = mDatabaseHelper.getLayoutCount();
        // A stored count of zero or less falls back to 4, which means the 4x4 grid.
        if (mLayoutCount <= 0)
            mLayoutCount = 4;

        mSpinnerCol = findViewById(R.id.material_spinner);
        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, list_of_items);
        mSpinnerCol.setAdapter(adapter);
        mSpinnerCol.setItemSelectedListener(mItemSelectedListener);
        mFragmentManager = getSupportFragmentManager();

        mFragment2x4 =new Layout2x4Fragment();
        mFragment4x4 =new Layout4x4Fragment();

        findViewById(R.id.btn_package_clear).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_package_cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_package_ok).setOnClickListener(mOnClickListener);

        initIconLayout();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-applied on each resume: a count of 0 or 4 selects position 0 and any other value,
        // such as 2, selects position 1; the selection listener then puts in the matching
        // fragment.
        if (mLayoutCount == 0 || mLayoutCount == 4)
            mSpinnerCol.getSpinner().setSelection(0);
        else
            mSpinnerCol.getSpinner().setSelection(1);
    }

    private void initIconLayout() {
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_package_clear) {
                // Only a fragment that is currently attached is cleared; the isAdded checks skip
                // the one that is not shown.
                if (mFragment2x4.isAdded())
                    mFragment2x4.clearPackageInfo();

                if (mFragment4x4.isAdded())
                    mFragment4x4.clearPackageInfo();

            } else if (v.getId() == R.id.btn_package_cancel) {
                finish();
            } else if (v.getId() == R.id.btn_package_ok) {
                // Delete then insert rewrites the whole visible set; in the reverse order the
                // delete would wipe the entries just written.
                mDatabaseHelper.deleteAllAppInfo(false);
                mDatabaseHelper.insertAppInfo(mArrAppInfo, false);
                mDatabaseHelper.insertLayoutCount(mLayoutCount);
                finish();
            }
        }
    };

    private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0){
                mLayoutCount = 4;
                // replace removes whichever grid fragment is shown; the transaction is committed
                // asynchronously.
                mFragmentManager.beginTransaction().replace(R.id.frame_layout, mFragment4x4).commit();
            } else if (position == 1){
                mLayoutCount = 2;
                    mFragmentManager.beginTransaction().replace(R.id.frame_layout, mFragment2x4).commit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Returns the live list, so changes made through it change what OK saves.
     */
    public ArrayList<PowerLauncherAppEntity> getAppInfo(){
        return mArrAppInfo;
    }

    public void addAppInfo(PowerLauncherAppEntity mAppInfo) {
        mArrAppInfo.add(mAppInfo);
    }

    /**
     * Removes the first entry whose row and column strings both match, for example row "1" and
     * column "2". The break is needed because removing during a for-each loop would throw
     * ConcurrentModificationException on the next step. A null or empty list does nothing.
     */
    public void removeAppInfo(String row, String column) {
        if (mArrAppInfo == null)
            return;

        if (mArrAppInfo.size() < 1)
            return;

        for (PowerLauncherAppEntity mInfo : mArrAppInfo){
            if (mInfo.getRow().equals(row) && mInfo.getCol().equals(column)){
                mArrAppInfo.remove(mInfo);
                break;
            }
        }
    }

    /**
     * Registered in a field initializer, which meets the rule that launchers must be registered
     * before the activity is started; the callback ignores every result.
     */
    private ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                }
            }
    );
}
