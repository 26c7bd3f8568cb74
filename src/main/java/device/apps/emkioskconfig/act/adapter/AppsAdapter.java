/*
 * Backs a RecyclerView of ResolveInfo entries inflated from a layout id given by the caller. Each
 * bind picks one of three looks: a hidden placeholder, a web shortcut with a fixed icon, or an
 * installed app with its own icon and label. A single click listener set by the caller is shared
 * by every row, and each row view is tagged with its holder so the listener can get back from the
 * clicked view to the entry.
 */
package device.apps.emkioskconfig.act.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import device.apps.emkioskconfig.R;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
    private LayoutInflater layoutInflater = null;

    private PackageManager packageManager = null;
    private List<ResolveInfo> appList = null;
    private Context context = null;
    private View.OnClickListener onItemClickListener = null;
    /**
     * A layout resource id inflated for every row. It must contain app_container, app_icon and
     * app_name, which ViewHolder looks up.
     */
    private int viewLayout = 0;
    
    /**
     * The list is kept as the same object the caller passed, so later edits to it appear once the
     * adapter is notified.
     */
    public AppsAdapter(Context context, int viewLayout, List<ResolveInfo> apps){
        this.context = context;
        this.appList = apps;
        this.viewLayout = viewLayout;

        packageManager = context.getPackageManager();
    }

    public List<ResolveInfo> getAppList(){
        return appList;
    }

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method afterwards.
     */
    public void setAppList(List<ResolveInfo> appList){
        this.appList = appList;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(viewLayout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItemCount reads appList.size(), so appList must be non-null by the time the
        // RecyclerView asks for rows.
        ResolveInfo appInfo = appList.get(position);

        // "none" entries are placeholders: they keep their slot but stay hidden
        if(appInfo.activityInfo.packageName.equals("none")){
            // INVISIBLE keeps the row's space, unlike GONE, so later entries stay in their grid
            // slots.
            holder.appContainer.setVisibility(View.INVISIBLE);
            // Cleared so the empty slot does not react to taps.
            holder.appContainer.setOnClickListener(null);
        }
        else{
            // a recycled holder may have shown a "none" entry before
            holder.appContainer.setVisibility(View.VISIBLE);
            holder.appContainer.setOnClickListener(onItemClickListener);
            // web entries carry the url as activity name and the title as package name
            if(appInfo.activityInfo.name.startsWith("http")) {
                holder.appIcon.setImageResource(R.drawable.chrome);
                holder.appName.setText(appInfo.activityInfo.packageName);
            }
            else {
                // The icon and label are reloaded through the package manager on every bind.
                holder.appIcon.setImageDrawable(appInfo.loadIcon(packageManager));
                holder.appName.setText(appInfo.loadLabel(packageManager).toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    protected void finalize() throws Throwable {
        // free() clears the list object itself, which is the same object the caller supplied, so
        // any other holder of that list sees it emptied.
        free();
        super.finalize();
    }

    private void free(){
        if(appList != null) {
            appList.clear();
            appList = null;
        }

        layoutInflater = null;
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's onItemClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout appContainer = null;
        private ImageView appIcon = null;
        private TextView appName = null;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            appContainer = itemView.findViewById(R.id.app_container);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);

            // Lets a click listener recover the holder from the clicked view.
            itemView.setTag(this);
            // The listener is read when the holder is built and when it is bound to an entry, so
            // setOnItemClickListener must come before views are created or bound.
            itemView.setOnClickListener(onItemClickListener);
        }
    }
}
