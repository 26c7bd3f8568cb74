/*
 * Lets the user choose either an installed launcher app or a web page (URL plus name), and returns
 * the choice to the calling activity as a result intent. The spinner switches between the two
 * input panels and sets mPackageType. A background task queries launcher activities, sorts them by
 * label and gives the list to PackageAdapter. A row tap stores the position in both this activity
 * and the adapter. The add button reads that position back from mAppList, together with the
 * adapter's autostart flag.
 */
package device.apps.emkioskconfig.act;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dev.materialspinner.MaterialSpinner;

import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.act.adapter.PackageAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackageSelectActivity extends AppCompatActivity {
	/**
	 * Type codes sent back under PACKAGE_DATA_TYPE, and they match the spinner positions: position
	 * 0 is the app panel and position 1 is the web panel.
	 */
	public static int PACKAGETYPE_APP = 0;
	public static int PACKAGETYPE_WEB = 1;
	/**
	 * The order of these entries must match the position checks in onItemSelected, because
	 * position 0 shows the package list and position 1 shows the web fields.
	 */
	private ArrayList<String> list_of_items = new ArrayList<>(Arrays.asList("Package Select","Web Page"));

    private MaterialSpinner mSpinnerType;
    private LinearLayout mLinearPackage;
    private LinearLayout mLinearWeb;
    private EditText mTextWebUrl;
    private EditText mTextWebName;

    private ListView mListPackage;
    private PackageAdapter mAdapter;

    /**
     * Stays null until AsyncAppList finishes. The same list object is then handed to the adapter,
     * so a tapped row position indexes straight into it.
     */
    private List<ResolveInfo> mAppList = null;
    /**
     * Stays -1 until a row is tapped, and the add button refuses to return an app while it is
     * negative.
     */
    private int mSelectPosition = -1;
    /**
     * Holds the app type until the spinner reports a selection, so add validates the package list
     * by default.
     */
    private int mPackageType = PACKAGETYPE_APP;
    private PackageManager mPackageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_select);

        // Cached because sDisplayNameComparator calls loadLabel through it for every comparison.
        mPackageManager = getPackageManager();
        mSpinnerType = findViewById(R.id.material_spinner);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item,list_of_items);
        mSpinnerType.setAdapter(arrayAdapter);

        mSpinnerType.setItemSelectedListener(mItemSelectedListener);

        mLinearPackage = findViewById(R.id.linear_packagesel);
        mLinearWeb = findViewById(R.id.linear_webpage);
        mTextWebUrl = findViewById(R.id.edit_webpage_url);
        mTextWebName = findViewById(R.id.edit_webpage_name);

		findViewById(R.id.btn_package_add).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_package_cancel).setOnClickListener(mOnClickListener);

        // Called after all views are looked up, because it wires the list view and starts the
        // background load.
        initPackageList();

    }

    private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Any position other than 0 or 1 changes nothing and leaves the previous panel and
            // type in place.
            if (position==0){
                mLinearPackage.setVisibility(View.VISIBLE);
                mLinearWeb.setVisibility(View.GONE);
                mPackageType = PACKAGETYPE_APP;
            }else if (position==1){
                mLinearPackage.setVisibility(View.GONE);
                mLinearWeb.setVisibility(View.VISIBLE);
                mPackageType = PACKAGETYPE_WEB;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };


    /**
     * Binds an initially empty adapter to the list view, then fills it asynchronously, so the list
     * shows no rows until the query completes.
     */
    private void initPackageList(){
        mListPackage = findViewById(R.id.listview_package);
        mAdapter = new PackageAdapter(getApplicationContext());
        mListPackage.setAdapter(mAdapter);
        mListPackage.setOnItemClickListener(mOnItemClickListener);

        (new AsyncAppList()).execute();
    }


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSelectPosition = position;
            // The adapter needs the position to highlight the row and show its autostart checkbox,
            // and notifyDataSetChanged redraws so the previously selected row loses its highlight.
            mAdapter.setSelectPosition(mSelectPosition);
            mAdapter.notifyDataSetChanged();
        }
    };

	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (v.getId()== R.id.btn_package_add){
				Intent resultIntent = new Intent();
				if (mPackageType == PACKAGETYPE_APP) {
					if (mSelectPosition < 0) {
						Toast.makeText(getApplicationContext(), "Select Package", Toast.LENGTH_SHORT).show();
						return;
					}
					// The position comes from a row of the adapter built on this same list, so it
					// is within range.
					ResolveInfo info = mAppList.get(mSelectPosition);
					resultIntent.putExtra(KioskSettingActivity.PACKAGE_DATA_RESOLVEINFO, info);
					// The autostart flag lives in the adapter as one value for all rows, not per
					// app.
					resultIntent.putExtra(KioskSettingActivity.PACKAGE_DATA_IS_AUTOSTART, mAdapter.isAutoStart());
				}
				else{
					String weburl = mTextWebUrl.getText().toString();
					String webname = mTextWebName.getText().toString();

					// Only length is checked, so a value of spaces passes; both fields must be
					// non-empty before a result is returned.
					if (weburl==null || weburl.length()<=0 || webname==null || webname.length()<=0) {
						Toast.makeText(getApplicationContext(), "Insert Web Url and Name", Toast.LENGTH_SHORT).show();
						return;
					}
					resultIntent.putExtra(KioskSettingActivity.PACKAGE_DATA_WEB_URL, weburl);
					resultIntent.putExtra(KioskSettingActivity.PACKAGE_DATA_WEB_NAME, webname);
				}
				// Added in both branches so the receiver can tell whether to read the app extras
				// or the web extras.
				resultIntent.putExtra(KioskSettingActivity.PACKAGE_DATA_TYPE, mPackageType);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
			else if (v.getId()==R.id.btn_package_cancel){
				// Cancel returns no data intent.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	};
    /**
     * Queries the package manager off the main thread and updates the adapter in onPostExecute,
     * which runs on the UI thread.
     */
    private class AsyncAppList extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            PackageManager pm = PackageSelectActivity.this.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Matches every activity declared with MAIN and LAUNCHER, which are the apps shown in
            // a home-screen launcher.
            mAppList = pm.queryIntentActivities(mainIntent,0);

            // Sorts in place, loading both labels for each comparison.
            Collections.sort(mAppList, sDisplayNameComparator);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mAdapter.setAppList(mAppList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collator orders labels by the default locale's rules rather than by raw character codes.
     */
    private final Comparator<ResolveInfo> sDisplayNameComparator = new Comparator<ResolveInfo>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(ResolveInfo infoa, ResolveInfo infob) {
            return collator.compare(
                    infoa.loadLabel(mPackageManager).toString()
                    , infob.loadLabel(mPackageManager).toString()
            );
        }
    };
}
