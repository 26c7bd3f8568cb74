/*
 * Edits a grid of launcher slots, two columns by four rows, each holding either an installed app
 * or a web link. On creation it draws the entries held by the parent KioskSettingActivity. Tapping
 * an empty slot opens the package picker with the slot's view id as request code, and tapping a
 * filled slot opens the delete dialog with that id as an extra. Picker results fill the slot and
 * add an entry to the parent, while confirmed deletions reset the slot and remove the parent's
 * entry. A slot's view tag marks it as filled: the package name for apps, the URL for web links,
 * null when empty.
 */
package device.apps.emkioskconfig.act.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.act.KioskSettingActivity;
import device.apps.emkioskconfig.act.PackageSelectActivity;
import device.apps.emkioskconfig.act.custom.DeleteDialogActivity;
import device.apps.emkioskconfig.db.DatabaseHelper;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;

public class Layout2x4Fragment extends Fragment {

    /**
     * Slot fields are named by row then column: mImgR_C pairs with mTextR_C and with row "R",
     * column "C" in the parent's entries.
     */
    private ImageView mImg0_0, mImg0_1;
    private ImageView mImg1_0, mImg1_1;
    private ImageView mImg2_0, mImg2_1;
    private ImageView mImg3_0, mImg3_1;

    private TextView mText0_0, mText0_1;
    private TextView mText1_0, mText1_1;
    private TextView mText2_0, mText2_1;
    private TextView mText3_0, mText3_1;

    private PackageManager mPackageManager;
    private DatabaseHelper mDatabaseHelper;
    private KioskSettingActivity mParentActivity;
    private boolean mIsCreated = false;
    private ActivityResultLauncher<Intent> mDeleteResultLauncher;

    public Layout2x4Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPackageManager = getActivity().getPackageManager();
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());
        // The host must be a KioskSettingActivity; any other host fails this cast with
        // ClassCastException.
        mParentActivity = (KioskSettingActivity) getActivity();
        // Registered here because AndroidX requires result launchers to be registered during
        // initialization, before the fragment is started. The callback acts only on RESULT_OK and
        // hands the echoed slot id to deletePackageData.
        mDeleteResultLauncher = registerForActivityResult
                (new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            String packageName = data.getStringExtra(DeleteDialogActivity.EXTRA_PACKAGE_NAME);
                            int imgviewId = data.getIntExtra(DeleteDialogActivity.EXTRA_PKG_IMG_ID, -1);
                            deletePackageData(packageName, imgviewId);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout2x4, container, false);
        initView(view);
        // initView must run first, since updateIconInfo writes into the slot fields it assigns.
        updateIconInfo();
        return view;
    }

    private void initView(View v) {
        View layout_0 = v.findViewById(R.id.layout_2x4_line0);
        View layout_1 = v.findViewById(R.id.layout_2x4_line1);
        View layout_2 = v.findViewById(R.id.layout_2x4_line2);
        View layout_3 = v.findViewById(R.id.layout_2x4_line3);

        mImg0_0 = getIconView(layout_0, R.id.app_icon_00);
        mImg0_1 = getIconView(layout_0, R.id.app_icon_01);
        mImg1_0 = getIconView(layout_1, R.id.app_icon_10);
        mImg1_1 = getIconView(layout_1, R.id.app_icon_11);
        mImg2_0 = getIconView(layout_2, R.id.app_icon_20);
        mImg2_1 = getIconView(layout_2, R.id.app_icon_21);
        mImg3_0 = getIconView(layout_3, R.id.app_icon_30);
        mImg3_1 = getIconView(layout_3, R.id.app_icon_31);

        mText0_0 = layout_0.findViewById(R.id.app_name_00);
        mText0_1 = layout_0.findViewById(R.id.app_name_01);
        mText1_0 = layout_1.findViewById(R.id.app_name_10);
        mText1_1 = layout_1.findViewById(R.id.app_name_11);
        mText2_0 = layout_2.findViewById(R.id.app_name_20);
        mText2_1 = layout_2.findViewById(R.id.app_name_21);
        mText3_0 = layout_3.findViewById(R.id.app_name_30);
        mText3_1 = layout_3.findViewById(R.id.app_name_31);
    }

    /**
     * Every slot icon shares one click listener, which tells slots apart only by view id and tag.
     */
    private ImageView getIconView(View v, int id) {
        ImageView imageView = v.findViewById(id);
        imageView.setOnClickListener(mOnClickListener);
        return imageView;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A non-null tag marks a filled slot. The picker branch uses the fragment's
            // startActivityForResult with the view id as request code, so its result arrives in
            // this fragment's onActivityResult rather than through the launcher.
            Object tag = v.getTag();
            if (tag != null) {
                Intent intent = new Intent(getContext(), DeleteDialogActivity.class);
                intent.putExtra(DeleteDialogActivity.EXTRA_PACKAGE_NAME, (String) tag);
                intent.putExtra(DeleteDialogActivity.EXTRA_PKG_IMG_ID, v.getId());
                mDeleteResultLauncher.launch(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), PackageSelectActivity.class);
                startActivityForResult(intent, v.getId());
            }
        }
    };

    private void updateIconInfo() {
        // Maps each stored entry to a slot by index row * 2 + column; for example row 2, column 1
        // gives 5, which is mImg2_1. Entries with column 2 or more are skipped, and a row above 3
        // gives an index above 7 that matches no branch, so it is ignored. Row and column go
        // through Integer.parseInt, so a non-numeric value throws NumberFormatException out of
        // onCreateView.
        for (PowerLauncherAppEntity entity : mParentActivity.getAppInfo()) {
            int nRow = Integer.parseInt(entity.getRow());
            int nColumn = Integer.parseInt(entity.getCol());
            if (nColumn >= 2) {
                continue;
            }

            int nID = nRow * 2 + nColumn;
            if (nID == 0) {
                updateIconView(entity, mImg0_0, mText0_0);
            } else if (nID == 1) {
                updateIconView(entity, mImg0_1, mText0_1);
            } else if (nID == 2) {
                updateIconView(entity, mImg1_0, mText1_0);
            } else if (nID == 3) {
                updateIconView(entity, mImg1_1, mText1_1);
            } else if (nID == 4) {
                updateIconView(entity, mImg2_0, mText2_0);
            } else if (nID == 5) {
                updateIconView(entity, mImg2_1, mText2_1);
            } else if (nID == 6) {
                updateIconView(entity, mImg3_0, mText3_0);
            } else if (nID == 7) {
                updateIconView(entity, mImg3_1, mText3_1);
            }
        }
    }

    private void updateIconView(PowerLauncherAppEntity entity, ImageView imageView, TextView textView) {
        try {
            // An activity name starting with "http" marks a web entry. insertPackageData stores a
            // web entry's display name in the package field and its URL in the activity field, so
            // the label comes from the package field and the tag gets the URL.
            if (entity.getActivityname().startsWith("http")) {
                imageView.setBackgroundResource(R.drawable.chrome);
                textView.setText(entity.getPackagename());
                imageView.setTag(entity.getActivityname());
            } else {
                // If the package is not installed, getApplicationInfo throws; the catch logs it
                // and the slot stays as inflated with a null tag, so a tap on it opens the picker.
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(entity.getPackagename(), 0);
                imageView.setBackground(appInfo.loadIcon(mPackageManager));
                textView.setText(appInfo.loadLabel(mPackageManager));
                if (entity.isLaunch()) {
                    // For auto-start entries a badge drawable is drawn over the icon background:
                    // the matrix doubles its size, then shifts it 140 pixels right and down, so a
                    // point at (10, 10) in the drawable lands at (160, 160).
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix mat = new Matrix();
                    mat.setScale(2, 2);
                    mat.postTranslate(140, 140);
                    imageView.setImageMatrix(mat);
                    imageView.setImageResource(R.drawable.ic_launcher_pkg);
                }
                imageView.setTag(entity.getPackagename());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a slot from a fresh picker result. Web entries show the name as the label, as a reload
     * does, and keep the URL as the tag.
     */
    private void setPackageIcon(int nPackageType, ImageView imageView, TextView textView,ResolveInfo info, String strUrl, String strName, boolean autoStart) {
        // The app branch mirrors updateIconView, badge matrix included, but reads icon and label
        // from the picker's ResolveInfo, and its tag is the package name.
        if (nPackageType == PackageSelectActivity.PACKAGETYPE_APP) {
            imageView.setBackground(info.loadIcon(mPackageManager));
            textView.setText(info.loadLabel(mPackageManager).toString());
            if (autoStart) {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix mat = new Matrix();
                mat.setScale(2, 2);
                mat.postTranslate(140, 140);
                imageView.setImageMatrix(mat);
                imageView.setImageResource(R.drawable.ic_launcher_pkg);
            }
            imageView.setTag(info.activityInfo.packageName);
        } else {
            imageView.setBackgroundResource(R.drawable.chrome);
            textView.setText(strName);
            imageView.setTag(strUrl);
        }
    }

    /**
     * Resets a slot to the empty state: placeholder background, no badge image, and a null tag so
     * the next tap opens the picker. It then removes the parent's entry for that row and column.
     */
    private void removePackageIcon(String row, String col, ImageView imageView, TextView textView) {
        imageView.setBackgroundResource(R.drawable.icon_2x4);
        imageView.setImageDrawable(null);
        imageView.setTag(null);
        textView.setText("");
        mParentActivity.removeAppInfo(row, col);
    }

    /**
     * Row and column are stored as strings, the form that updateIconInfo parses back when the grid
     * is redrawn.
     */
    private void insertPackageData(int nPackageType, String row, String col, ResolveInfo info, String strWebUrl, String strWebName, boolean autoStart) {
        PowerLauncherAppEntity entity = new PowerLauncherAppEntity();
        entity.setRow(row);
        entity.setCol(col);
        entity.setLaunch(autoStart);

        if (nPackageType == PackageSelectActivity.PACKAGETYPE_APP) {
            entity.setPackagename(info.activityInfo.packageName);
            entity.setActivityname(info.activityInfo.name);
        } else {
            entity.setPackagename(strWebName);
            entity.setActivityname(strWebUrl);
        }
        mParentActivity.addAppInfo(entity);
    }

    private void deletePackageData(String name, int imageviewID) {
        // Matches the view id echoed by the delete dialog against each slot; an id of -1, or one
        // that matches no slot, changes nothing.
        if (imageviewID == mImg0_0.getId()) {
            removePackageIcon("0", "0", mImg0_0, mText0_0);
        } else if (imageviewID == mImg0_1.getId()) {
            removePackageIcon("0", "1", mImg0_1, mText0_1);
        } else if (imageviewID == mImg1_0.getId()) {
            removePackageIcon("1", "0", mImg1_0, mText1_0);
        } else if (imageviewID == mImg1_1.getId()) {
            removePackageIcon("1", "1", mImg1_1, mText1_1);
        } else if (imageviewID == mImg2_0.getId()) {
            removePackageIcon("2", "0", mImg2_0, mText2_0);
        } else if (imageviewID == mImg2_1.getId()) {
            removePackageIcon("2", "1", mImg2_1, mText2_1);
        } else if (imageviewID == mImg3_0.getId()) {
            removePackageIcon("3", "0", mImg3_0, mText3_0);
        } else if (imageviewID == mImg3_1.getId()) {
            removePackageIcon("3", "1", mImg3_1, mText3_1);
        }

    }

    /**
     * Resets all eight slots and calls removeAppInfo for each cell, whether or not it held an
     * entry. It uses the slot fields, so it must be called after onCreateView.
     */
    public void clearPackageInfo() {
        removePackageIcon("0", "0", mImg0_0, mText0_0);
        removePackageIcon("0", "1", mImg0_1, mText0_1);
        removePackageIcon("1", "0", mImg1_0, mText1_0);
        removePackageIcon("1", "1", mImg1_1, mText1_1);
        removePackageIcon("2", "0", mImg2_0, mText2_0);
        removePackageIcon("2", "1", mImg2_1, mText2_1);
        removePackageIcon("3", "0", mImg3_0, mText3_0);
        removePackageIcon("3", "1", mImg3_1, mText3_1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks change nothing. Only picker results arrive here, since the delete dialog
        // reports through mDeleteResultLauncher.
        if (resultCode != Activity.RESULT_OK) return;

        // nPackageType picks the branch in setPackageIcon and insertPackageData: PACKAGETYPE_APP
        // uses info, and any other value, including the -1 default, uses the web URL and name.
        int nPackageType = data.getIntExtra(KioskSettingActivity.PACKAGE_DATA_TYPE, -1);
        ResolveInfo info = data.getParcelableExtra(KioskSettingActivity.PACKAGE_DATA_RESOLVEINFO);
        String strWebUrl = data.getStringExtra(KioskSettingActivity.PACKAGE_DATA_WEB_URL);
        String strWebName = data.getStringExtra(KioskSettingActivity.PACKAGE_DATA_WEB_NAME);
        boolean autoStart = data.getBooleanExtra(KioskSettingActivity.PACKAGE_DATA_IS_AUTOSTART, false);

        // The request code is the view id the click listener sent, so it names the slot. Each
        // branch updates the view first and then records the entry with that slot's row and column
        // strings.
        if (requestCode == mImg0_0.getId()) {
            setPackageIcon(nPackageType, mImg0_0, mText0_0, info, strWebUrl, strWebName, autoStart);
            insertPackageData(nPackageType, "0", "0", info, strWebUrl, strWebName, autoStart);

        } else if (requestCode == mImg0_1.getId()) {
            setPackageIcon(nPackageType, mImg0_1, mText0_1, info, strWebUrl, strWebName, autoStart);
            insertPackageData(nPackageType, "0", "1", info, strWebUrl, strWebName, autoStart);

        } else if (requestCode == mImg1_0.getId()) {
            setPackageIcon(nPackageType, mImg1_0, mText1_0, info, strWebUrl, strWebName, autoStart);
            insertPackageData(nPackageType, "1", "0", info, strWebUrl, strWebName, autoStart);

        } else if (requestCode == mImg1_1.getId()) {
            setPackageIcon(nPackageType, mImg1_1, mText1_1, info, strWebUrl, strWebName, autoStart);
            insertPackageData(nPackageType, "1", "1", info, strWebUrl, strWebName, autoStart);

        } else if (requestCode == mImg2_0.getId()) {
            setPackageIcon(nPackageType, mImg2_0, mText2_0, info, strWebUrl, strWebName, autoStart);
            insertPackageData(nPackageType, "2", "0", info, strWebUrl, strWebName, autoStart);

        } else if (requestCode == mImg2_1.getId()) {
            setPackageIcon(nPackageType, mImg2_1, mText2_1, info, strWebUrl, strWebName, autoStart);
            insertPackageData(nPackageType, "2", "1", info, strWebUrl, strWebName, autoStart);

        } else if (requestCode == mImg3_0.getId()) {
            setPackageIcon(nPackageType, mImg3_0, mText3_0, info, strWebUrl, strWebName, autoStart);
            insertPackageData(nPackageType, "3", "0", info, strWebUrl, strWebName, autoStart);

        } else if (requestCode == mImg3_1.getId()) {
            setPackageIcon(nPackageType, mImg3_1, mText3_1, info, strWebUrl, strWebName, autoStart);
            insertPackageData(nPackageType, "3", "1", info, strWebUrl, strWebName, autoStart);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
