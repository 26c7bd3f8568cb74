/*
 * Backs a ListView of HiddenItem entries, each shown as an app icon, a label and a checkbox.
 * Toggling a checkbox writes the new state into that row's HiddenItem, so the item list itself
 * holds the selection. Row views are recycled through a tagged ViewHolder, and the checkbox's tag
 * records which row the view currently shows.
 */
package device.apps.emkioskconfig.act.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.act.entity.HiddenItem;

import java.util.List;

public class HiddenPackageAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Null until setAppList is called, and getCount returns 0 while it is null, so getView is not
     * asked for rows.
     */
    private List<HiddenItem> mAppList = null;
    private PackageManager mPackageManager;

    public HiddenPackageAdapter(Context context) {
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
    public void setAppList(List<HiddenItem> appList){
        mAppList = appList;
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
            // Attached once per inflated view. It reads the row position from the tag when the
            // event fires, so the same listener serves whatever row the view is reused for.
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                    // the tag holds the row position of the recycled view
                    int position = (Integer)compoundButton.getTag();
                    HiddenItem item = mAppList.get(position);
                    item.setChecked(is);
                    Log.d("AAAA", "onCheckedChanged : "+position+" val : "+is);
                }
            });

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set before setChecked below. If setChecked changes the state of a recycled checkbox it
        // fires the listener, which then writes this row's own value back into this row's item
        // rather than into the row the view showed before.
        holder.mCheckBox.setTag(i);

        final HiddenItem item = mAppList.get(i);
        final ResolveInfo appInfo = item.getResolveInfo();
        holder.mAppIcon.setImageDrawable(appInfo.loadIcon(mPackageManager));
        holder.mAppName.setText(appInfo.loadLabel(mPackageManager).toString());
        // Restores the stored state, so checks survive scrolling and view reuse.
        holder.mCheckBox.setChecked(item.isChecked());
        return view;
    }

    private class ViewHolder {
        ImageView mAppIcon;
        TextView mAppName;
        CheckBox mCheckBox;
    }
}
