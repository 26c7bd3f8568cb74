/*
 * Backs a ListView of launcher ResolveInfo entries with single selection. The owner sets the
 * selected position and then calls notifyDataSetChanged. getView highlights that one row and shows
 * its checkbox, bound to a single adapter-wide autostart flag. The owner reads the flag back with
 * isAutoStart when it builds its result.
 */
package device.apps.emkioskconfig.act.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import device.apps.emkioskconfig.R;

import java.util.List;

public class PackageAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<ResolveInfo> mAppList = null;
    private PackageManager mPackageManager;
    /**
     * -1 matches no row index, so nothing is highlighted until a position is set.
     */
    private int mSelectPosition = -1;
    /**
     * One flag for the whole adapter. Checking it on one row and then selecting another row shows
     * the new row already checked.
     */
    private boolean isAutoStart = false;

    public PackageAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPackageManager = mContext.getPackageManager();
    }
    @Override
    public int getCount() {
        return (mAppList != null)?mAppList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return (mAppList != null)?mAppList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Does not notify the list view, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setAppList(List<ResolveInfo> appList){
        mAppList = appList;
    }

    public int getSelectPosition(){ return mSelectPosition;}
    /**
     * Only stores the value, and a redraw through notifyDataSetChanged is needed to move the
     * highlight.
     */
    public void setSelectPosition(int pos){ mSelectPosition = pos;}
    public boolean isAutoStart(){
        return isAutoStart;
    }

    public void setAutoStart(boolean is){
        isAutoStart = is;

    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.layout_package_item, parent, false);
            holder.mAppIcon = view.findViewById(R.id.app_icon);
            holder.mAppName = view.findViewById(R.id.app_name);
            holder.mCheckBox = view.findViewById(R.id.check_autostart);
            // Attached once per inflated view. Any state change, including one made by setChecked
            // during binding, updates the shared flag.
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                    setAutoStart(is);
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getCount returns 0 while mAppList is null, so this is reached only after setAppList has
        // supplied a list.
        final ResolveInfo appInfo = mAppList.get(i);
        holder.mAppIcon.setImageDrawable(appInfo.loadIcon(mPackageManager));
        holder.mAppName.setText(appInfo.loadLabel(mPackageManager).toString());
        // only the selected row is highlighted and shows the autostart checkbox
        if (i == mSelectPosition){
            // An opaque light grey, written as an ARGB value.
            view.setBackgroundColor(0xFFE7E7E7);
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setChecked(isAutoStart);
        }else{
            // This resets the highlight a recycled view may still carry from the selected row.
            view.setBackgroundColor(Color.TRANSPARENT);
            // GONE removes the checkbox's space, so unselected rows show only the icon and label.
            holder.mCheckBox.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        ImageView mAppIcon;
        TextView mAppName;
        CheckBox mCheckBox;
    }
}
