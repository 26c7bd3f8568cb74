/*
 * Shows a confirmation dialog for removing one launcher entry and reports the choice back through
 * the activity result. On delete it returns both incoming extras unchanged with RESULT_OK; the
 * close icon and the back key return RESULT_CANCELED.
 */
package device.apps.emkioskconfig.act.custom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import device.apps.emkioskconfig.R;

public class DeleteDialogActivity extends Activity {

    /**
     * The same two keys are read from the launching intent and written into the result intent, so
     * the caller reads its own values back.
     */
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_PKG_IMG_ID = "imageview_id";
    private TextView mTextTitle;
    private String mPackageName;
    private int mRequestID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_delete_dialog);
        // Taps outside do not dismiss the dialog, so only the close icon, the delete button or the
        // back key end it.
        setFinishOnTouchOutside(false);
        mTextTitle = findViewById(R.id.text_appl_name);

        mPackageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        // Defaults to -1 when the extra is absent; the value is only echoed back, never
        // interpreted here.
        mRequestID = getIntent().getIntExtra(EXTRA_PKG_IMG_ID, -1);
        updateTitle(mPackageName);

        findViewById(R.id.img_close).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_package_delete).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_close) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if (v.getId() == R.id.btn_package_delete) {
                Intent data = new Intent();
                data.putExtra(EXTRA_PACKAGE_NAME, mPackageName);
                data.putExtra(EXTRA_PKG_IMG_ID, mRequestID);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    };

    private void updateTitle(String packageName) {
        try {
            PackageManager pm = getPackageManager();
            // A name that is not an installed package, such as a web URL, makes getApplicationInfo
            // throw; the exception is logged and the title keeps its layout text.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            mTextTitle.setText(appInfo.loadLabel(pm));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
