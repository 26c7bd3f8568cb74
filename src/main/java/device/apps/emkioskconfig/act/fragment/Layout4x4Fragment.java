/*
 * Runs a settings screen that lays out sixteen launcher slots as a 4x4 grid, each slot an icon
 * ImageView paired with a name TextView. When the view is built, the slots are filled from the
 * host KioskSettingActivity's app list by mapping each entry's row and column to a cell. Tapping
 * an empty slot opens PackageSelectActivity, and its result draws the chosen app or web link and
 * adds a matching entry to the host's list. Tapping a filled slot opens DeleteDialogActivity, and
 * a confirmed result clears the slot and removes its entry from the host. An icon view's tag holds
 * the slot state: null means empty; otherwise it holds a package name or a web URL.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.act.KioskSettingActivity;
import device.apps.emkioskconfig.act.PackageSelectActivity;
import device.apps.emkioskconfig.act.custom.DeleteDialogActivity;
import device.apps.emkioskconfig.db.DatabaseHelper;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;

/**
 * Must be hosted by KioskSettingActivity, because onCreate casts the host activity to that type.
 */
public class Layout4x4Fragment extends Fragment {
    private PackageManager mPackageManager;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Receives the delete dialog's result. The dialog returns the package and the icon view id
     * that were sent to it.
     */
    private ActivityResultLauncher<Intent> mDeleteResultLauncher;
    /**
     * Owns the list of slot entries. The fragment reads it when building the grid and edits it
     * through addAppInfo and removeAppInfo.
     */
    private KioskSettingActivity mParentActivity;

    /**
     * Grid icon cells, named by row then column, so mImg1_2 is row 1, column 2. The tag of each
     * cell tells the click listener whether the slot is empty.
     */
    private ImageView mImg0_0, mImg0_1, mImg0_2, mImg0_3;
    private ImageView mImg1_0, mImg1_1, mImg1_2, mImg1_3;
    private ImageView mImg2_0, mImg2_1, mImg2_2, mImg2_3;
    private ImageView mImg3_0, mImg3_1, mImg3_2, mImg3_3;
    /**
     * Name labels, paired by the same row and column suffix with the icon cell above them.
     */
    private TextView mText0_0, mText0_1, mText0_2, mText0_3;
    private TextView mText1_0, mText1_1, mText1_2, mText1_3;
    private TextView mText2_0, mText2_1, mText2_2, mText2_3;
    private TextView mText3_0, mText3_1, mText3_2, mText3_3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPackageManager = getActivity().getPackageManager();
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());
        // Throws ClassCastException if the host is any other activity.
        mParentActivity = (KioskSettingActivity)getActivity();

        // Registered here because AndroidX requires result launchers to be registered before the
        // fragment is started.
        mDeleteResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK is handled, so a cancelled dialog leaves the slot and the host
                // list untouched.
                switch (result.getResultCode()) {
                    case Activity.RESULT_OK:
                        Intent data = result.getData();
                        String packageName = data.getStringExtra(DeleteDialogActivity.EXTRA_PACKAGE_NAME);
                        // A missing id falls back to -1, which matches no grid icon id, so
                        // deletePackageData then clears nothing.
                        int imageViewId = data.getIntExtra(DeleteDialogActivity.EXTRA_PKG_IMG_ID, -1);
                        // deletePackageData chooses the slot by the view id alone; it does not
                        // look at packageName.
                        deletePackageData(packageName, imageViewId);
                        break;
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View layout = inflater.inflate(R.layout.fragment_layout4x4, container, false);
        // initView must run first, because updateIconInfo writes into the view fields that
        // initView sets.
        initView(layout);
        updateIconInfo();
        return layout;
    }

    /**
     * Finds each row container first and then looks up cells inside it. The id suffix gives row
     * then column, so app_icon_31 is row 3, column 1.
     */
    private void initView(View view) {
        View line0Layout = view.findViewById(R.id.layout_4x4_line0);
        View line1Layout = view.findViewById(R.id.layout_4x4_line1);
        View line2Layout = view.findViewById(R.id.layout_4x4_line2);
        View line3Layout = view.findViewById(R.id.layout_4x4_line3);

        mImg0_0 = getIconView(line0Layout, R.id.app_icon_00);
        mImg0_1 = getIconView(line0Layout, R.id.app_icon_01);
        mImg0_2 = getIconView(line0Layout, R.id.app_icon_02);
        mImg0_3 = getIconView(line0Layout, R.id.app_icon_03);
        mImg1_0 = getIconView(line1Layout, R.id.app_icon_10);
        mImg1_1 = getIconView(line1Layout, R.id.app_icon_11);
        mImg1_2 = getIconView(line1Layout, R.id.app_icon_12);
        mImg1_3 = getIconView(line1Layout, R.id.app_icon_13);
        mImg2_0 = getIconView(line2Layout, R.id.app_icon_20);
        mImg2_1 = getIconView(line2Layout, R.id.app_icon_21);
        mImg2_2 = getIconView(line2Layout, R.id.app_icon_22);
        mImg2_3 = getIconView(line2Layout, R.id.app_icon_23);
        mImg3_0 = getIconView(line3Layout, R.id.app_icon_30);
        mImg3_1 = getIconView(line3Layout, R.id.app_icon_31);
        mImg3_2 = getIconView(line3Layout, R.id.app_icon_32);
        mImg3_3 = getIconView(line3Layout, R.id.app_icon_33);

        mText0_0 = line0Layout.findViewById(R.id.app_name_00);
        mText0_1 = line0Layout.findViewById(R.id.app_name_01);
        mText0_2 = line0Layout.findViewById(R.id.app_name_02);
        mText0_3 = line0Layout.findViewById(R.id.app_name_03);
        mText1_0 = line1Layout.findViewById(R.id.app_name_10);
        mText1_1 = line1Layout.findViewById(R.id.app_name_11);
        mText1_2 = line1Layout.findViewById(R.id.app_name_12);
        mText1_3 = line1Layout.findViewById(R.id.app_name_13);
        mText2_0 = line2Layout.findViewById(R.id.app_name_20);
        mText2_1 = line2Layout.findViewById(R.id.app_name_21);
        mText2_2 = line2Layout.findViewById(R.id.app_name_22);
        mText2_3 = line2Layout.findViewById(R.id.app_name_23);
        mText3_0 = line3Layout.findViewById(R.id.app_name_30);
        mText3_1 = line3Layout.findViewById(R.id.app_name_31);
        mText3_2 = line3Layout.findViewById(R.id.app_name_32);
        mText3_3 = line3Layout.findViewById(R.id.app_name_33);
    }

    /**
     * Every icon cell gets the shared click listener here. The name labels get no listener, so
     * only icons react to taps.
     */
    private ImageView getIconView(View layoutView, int id) {
        ImageView iconView = layoutView.findViewById(id);
        iconView.setOnClickListener(mOnClickListener);
        return iconView;
    }

    /**
     * A field initializer runs when the fragment is constructed, so the listener exists before
     * initView passes it to getIconView.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A non-null tag marks a filled slot, set by updateIconView or setPackageIcon.
            // removePackageIcon sets it back to null.
            Object tag = view.getTag();
            if (tag != null) {
                // Open delete dialog
                Intent i = new Intent(getContext(), DeleteDialogActivity.class);
                i.putExtra(DeleteDialogActivity.EXTRA_PACKAGE_NAME, (String) tag);
                // The tapped view's id travels through the dialog and comes back in the result,
                // which is how the right slot is cleared.
                i.putExtra(DeleteDialogActivity.EXTRA_PKG_IMG_ID, view.getId());
                mDeleteResultLauncher.launch(i);
            } else {
                // Open package selection dialog
                Intent i = new Intent();
                i.setClass(getContext(), PackageSelectActivity.class);
                // The icon's view id is the request code. onActivityResult compares the request
                // code against each icon id to find which slot to fill.
                startActivityForResult(i, view.getId());
            }
        }
    };

    /**
     * Places each host entry in the cell given by row * 4 + col. An order outside 0..15 matches no
     * branch and is skipped. A non-numeric row or column makes Integer.parseInt throw
     * NumberFormatException, which is not caught here. If two entries share a cell, the later one
     * is drawn over the earlier one.
     */
    private void updateIconInfo() {
        for (PowerLauncherAppEntity entity : mParentActivity.getAppInfo()) {
            // For example, row "2" and col "1" give 2 * 4 + 1 = 9, which selects mImg2_1 and
            // mText2_1.
            int order = Integer.parseInt(entity.getRow()) * 4 + Integer.parseInt(entity.getCol());
            if (order == 0) {
                updateIconView(entity, mImg0_0, mText0_0);
            } else if (order == 1) {
                updateIconView(entity, mImg0_1, mText0_1);
            } else if (order == 2) {
                updateIconView(entity, mImg0_2, mText0_2);
            } else if (order == 3) {
                updateIconView(entity, mImg0_3, mText0_3);
            } else if (order == 4) {
                updateIconView(entity, mImg1_0, mText1_0);
            } else if (order == 5) {
                updateIconView(entity, mImg1_1, mText1_1);
            } else if (order == 6) {
                updateIconView(entity, mImg1_2, mText1_2);
            } else if (order == 7) {
                updateIconView(entity, mImg1_3, mText1_3);
            } else if (order == 8) {
                updateIconView(entity, mImg2_0, mText2_0);
            } else if (order == 9) {
                updateIconView(entity, mImg2_1, mText2_1);
            } else if (order == 10) {
                updateIconView(entity, mImg2_2, mText2_2);
            } else if (order == 11) {
                updateIconView(entity, mImg2_3, mText2_3);
            } else if (order == 12) {
                updateIconView(entity, mImg3_0, mText3_0);
            } else if (order == 13) {
                updateIconView(entity, mImg3_1, mText3_1);
            } else if (order == 14) {
                updateIconView(entity, mImg3_2, mText3_2);
            } else if (order == 15) {
                updateIconView(entity, mImg3_3, mText3_3);
            }
        }
    }

    /**
     * An activity name starting with "http" marks a web link. Its label comes from the packagename
     * field, which insertPackageData fills with the web name, and its tag is the URL. Any other
     * entry is treated as an installed app.
     */
    private void updateIconView(PowerLauncherAppEntity entity, ImageView iconView, TextView packageNameView) {
        try {
            if (entity.getActivityname().startsWith("http")) {
                iconView.setBackgroundResource(R.drawable.chrome);
                packageNameView.setText(entity.getPackagename());
                iconView.setTag(entity.getActivityname());
            } else {
                // If the package is not installed, getApplicationInfo throws before anything is
                // set. The catch below logs it and the slot keeps its previous look and tag.
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(entity.getPackagename(), 0);
                iconView.setBackground(appInfo.loadIcon(mPackageManager));
                packageNameView.setText(appInfo.loadLabel(mPackageManager));
                // The autostart marker is drawn as the foreground image over the icon background.
                // With the MATRIX scale type, it is moved 40 pixels right and 40 pixels down.
                if (entity.isLaunch()) {
                    iconView.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(40.0f, 40.0f);
                    iconView.setImageMatrix(matrix);
                    iconView.setImageResource(R.drawable.ic_launcher_pkg);
                }

                // The package name becomes the tag. The next tap then opens the delete dialog with
                // this name.
                iconView.setTag(entity.getPackagename());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws a slot from a picker result rather than from a stored entry. Any type other than
     * PACKAGETYPE_APP is drawn as a web link, using webName as the label and webUrl as the tag;
     * info is not read in that case.
     */
    private void setPackageIcon(int packageType, ImageView iconView, TextView packageNameView, ResolveInfo info, String webURL, String webName, boolean isAutostart) {
        if (packageType == PackageSelectActivity.PACKAGETYPE_APP) {
            iconView.setBackground(info.loadIcon(mPackageManager));
            packageNameView.setText(info.loadLabel(mPackageManager).toString());
            if (isAutostart) {
                iconView.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                matrix.postTranslate(40.0f, 40.0f);
                iconView.setImageMatrix(matrix);
                iconView.setImageResource(R.drawable.ic_launcher_pkg);
            }

            // The tag is the package of the chosen ResolveInfo's activity, the same value
            // updateIconView uses for stored entries.
            iconView.setTag(info.activityInfo.packageName);
        } else {
            iconView.setBackgroundResource(R.drawable.chrome);
            packageNameView.setText(webName);
            iconView.setTag(webURL);
        }
    }

    /**
     * Puts the placeholder back as the background and removes any autostart marker image. Nulling
     * the tag makes the next tap open the picker again. The host's entry at row and col is then
     * removed.
     */
    private void removePackageIcon(String row, String col, ImageView iconView, TextView packageNameView) {
        iconView.setBackgroundResource(R.drawable.icon_4x4);
        iconView.setImageDrawable(null);
        iconView.setTag(null);
        packageNameView.setText("");
        mParentActivity.removeAppInfo(row, col);
    }

    /**
     * Builds the host entry for a filled slot. For a web link, packagename holds the web name and
     * activityname holds the URL. This is the layout updateIconView relies on when it checks for
     * the "http" prefix. The launch flag is stored for both kinds, but only the app kind draws the
     * marker.
     */
    private void insertPackageData(int packageType, String row, String col, ResolveInfo info, String webUrl, String webName, boolean isAutostart) {
        PowerLauncherAppEntity appEntity = new PowerLauncherAppEntity();
        appEntity.setRow(row);
        appEntity.setCol(col);
        appEntity.setLaunch(isAutostart);

        if (packageType == PackageSelectActivity.PACKAGETYPE_APP) {
            appEntity.setPackagename(info.activityInfo.packageName);
            appEntity.setActivityname(info.activityInfo.name);
        } else {
            appEntity.setPackagename(webName);
            appEntity.setActivityname(webUrl);
        }

        mParentActivity.addAppInfo(appEntity);
    }

    /**
     * Maps the returned view id to that icon's row and column strings. An id that matches no icon,
     * such as the -1 fallback, changes nothing.
     */
    private void deletePackageData(String packageName, int imageViewId) {
        if (imageViewId == mImg0_0.getId()) {
            removePackageIcon("0", "0", mImg0_0, mText0_0);
        } else if (imageViewId == mImg0_1.getId()) {
            removePackageIcon("0", "1", mImg0_1, mText0_1);
        } else if (imageViewId == mImg0_2.getId()) {
            removePackageIcon("0", "2", mImg0_2, mText0_2);
        } else if (imageViewId == mImg0_3.getId()) {
            removePackageIcon("0", "3", mImg0_3, mText0_3);
        } else if (imageViewId == mImg1_0.getId()) {
            removePackageIcon("1", "0", mImg1_0, mText1_0);
        } else if (imageViewId == mImg1_1.getId()) {
            removePackageIcon("1", "1", mImg1_1, mText1_1);
        } else if (imageViewId == mImg1_2.getId()) {
            removePackageIcon("1", "2", mImg1_2, mText1_2);
        } else if (imageViewId == mImg1_3.getId()) {
            removePackageIcon("1", "3", mImg1_3, mText1_3);
        } else if (imageViewId == mImg2_0.getId()) {
            removePackageIcon("2", "0", mImg2_0, mText2_0);
        } else if (imageViewId == mImg2_1.getId()) {
            removePackageIcon("2", "1", mImg2_1, mText2_1);
        } else if (imageViewId == mImg2_2.getId()) {
            removePackageIcon("2", "2", mImg2_2, mText2_2);
        } else if (imageViewId == mImg2_3.getId()) {
            removePackageIcon("2", "3", mImg2_3, mText2_3);
        } else if (imageViewId == mImg3_0.getId()) {
            removePackageIcon("3", "0", mImg3_0, mText3_0);
        } else if (imageViewId == mImg3_1.getId()) {
            removePackageIcon("3", "1", mImg3_1, mText3_1);
        } else if (imageViewId == mImg3_2.getId()) {
            removePackageIcon("3", "2", mImg3_2, mText3_2);
        } else if (imageViewId == mImg3_3.getId()) {
            removePackageIcon("3", "3", mImg3_3, mText3_3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns here before any slot or host entry is touched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 어떤 패키지 타입인지 받아온다.
        final int packageType = data.getIntExtra(KioskSettingActivity.PACKAGE_DATA_TYPE, -1);
        // Only the app type reads the ResolveInfo; the web type reads webUrl and webName instead.
        // Whatever is missing from the result stays null and is passed through unused.
        final ResolveInfo info = data.getParcelableExtra(KioskSettingActivity.PACKAGE_DATA_RESOLVEINFO);
        final String webUrl = data.getStringExtra(KioskSettingActivity.PACKAGE_DATA_WEB_URL);
        final String webName = data.getStringExtra(KioskSettingActivity.PACKAGE_DATA_WEB_NAME);
        final boolean isAutostart = data.getBooleanExtra(KioskSettingActivity.PACKAGE_DATA_IS_AUTOSTART, false);

        // The request code is the icon id that was sent when the picker opened. For the matching
        // slot, the view is updated first and then the entry is added to the host list.
        if (requestCode == mImg0_0.getId()) {
            setPackageIcon(packageType, mImg0_0, mText0_0, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "0", "0", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg0_1.getId()) {
            setPackageIcon(packageType, mImg0_1, mText0_1, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "0", "1", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg0_2.getId()) {
            setPackageIcon(packageType, mImg0_2, mText0_2, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "0", "2", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg0_3.getId()) {
            setPackageIcon(packageType, mImg0_3, mText0_3, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "0", "3", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg1_0.getId()) {
            setPackageIcon(packageType, mImg1_0, mText1_0, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "1", "0", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg1_1.getId()) {
            setPackageIcon(packageType, mImg1_1, mText1_1, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "1", "1", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg1_2.getId()) {
            setPackageIcon(packageType, mImg1_2, mText1_2, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "1", "2", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg1_3.getId()) {
            setPackageIcon(packageType, mImg1_3, mText1_3, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "1", "3", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg2_0.getId()) {
            setPackageIcon(packageType, mImg2_0, mText2_0, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "2", "0", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg2_1.getId()) {
            setPackageIcon(packageType, mImg2_1, mText2_1, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "2", "1", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg2_2.getId()) {
            setPackageIcon(packageType, mImg2_2, mText2_2, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "2", "2", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg2_3.getId()) {
            setPackageIcon(packageType, mImg2_3, mText2_3, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "2", "3", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg3_0.getId()) {
            setPackageIcon(packageType, mImg3_0, mText3_0, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "3", "0", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg3_1.getId()) {
            setPackageIcon(packageType, mImg3_1, mText3_1, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "3", "1", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg3_2.getId()) {
            setPackageIcon(packageType, mImg3_2, mText3_2, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "3", "2", info, webUrl, webName, isAutostart);
        } else if (requestCode == mImg3_3.getId()) {
            setPackageIcon(packageType, mImg3_3, mText3_3, info, webUrl, webName, isAutostart);
            insertPackageData(packageType, "3", "3", info, webUrl, webName, isAutostart);
        }
        // Reached only for RESULT_OK results, after the slot handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties all sixteen slots and removes each row and column entry from the host list. It reads
     * the view fields, so it may only be called after onCreateView has run initView.
     */
    public void clearPackageInfo() {
        removePackageIcon("0", "0", mImg0_0, mText0_0);
        removePackageIcon("0", "1", mImg0_1, mText0_1);
        removePackageIcon("0", "2", mImg0_2, mText0_2);
        removePackageIcon("0", "3", mImg0_3, mText0_3);
        removePackageIcon("1", "0", mImg1_0, mText1_0);
        removePackageIcon("1", "1", mImg1_1, mText1_1);
        removePackageIcon("1", "2", mImg1_2, mText1_2);
        removePackageIcon("1", "3", mImg1_3, mText1_3);
        removePackageIcon("2", "0", mImg2_0, mText2_0);
        removePackageIcon("2", "1", mImg2_1, mText2_1);
        removePackageIcon("2", "2", mImg2_2, mText2_2);
        removePackageIcon("2", "3", mImg2_3, mText2_3);
        removePackageIcon("3", "0", mImg3_0, mText3_0);
        removePackageIcon("3", "1", mImg3_1, mText3_1);
        removePackageIcon("3", "2", mImg3_2, mText3_2);
        removePackageIcon("3", "3", mImg3_3, mText3_3);
    }
}
