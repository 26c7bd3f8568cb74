/*
 * Tests AppsAdapter inside a caller's RecyclerView hosted by a bare Activity, using three kinds of
 * entries. The first is an installed launcher app, the second a web entry with the label in
 * packageName and the URL in the activity name, and the third a "none" placeholder. Rows are
 * checked for label, icon, visibility and click wiring, then the list is replaced through
 * setAppList. The second check makes sure a holder that showed the placeholder comes back visible
 * and clickable.
 */
package device.apps.emkioskconfig.act.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import device.apps.emkioskconfig.AppTest;
import device.apps.emkioskconfig.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 9: AppsAdapter in a caller's RecyclerView. */
public class AppsAdapterTest extends AppTest {

    /**
     * Builds a ResolveInfo without asking the package manager, so only the two name fields are
     * set. Web and placeholder rows are told apart through these fields alone.
     */
    private static ResolveInfo entry(String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        return info;
    }

    /**
     * RecyclerView creates view holders only during layout. Measuring and laying out at a fixed
     * 480 by 800 therefore has to happen before findViewHolderForAdapterPosition can return the
     * rows.
     */
    private static void layOut(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
    }

    @Test
    public void bindsAppsWebEntriesAndNonePlaceholders() {
        installApp("com.alpha", "Alpha", Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The real ResolveInfo from queryIntentActivities gives the adapter the label and icon
        // registered by installApp.
        List<ResolveInfo> apps = new ArrayList<>(activity.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).setPackage("com.alpha").addCategory(Intent.CATEGORY_LAUNCHER), 0));
        apps.add(entry("Example", "http://example.com"));
        apps.add(entry("none", "none"));

        AppsAdapter adapter = new AppsAdapter(activity, R.layout.layout_package_item, apps);
        List<View> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(clicked::add);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        layOut(recycler);

        View app = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alpha", ((TextView) app.findViewById(R.id.app_name)).getText().toString());
        assertNotNull(((ImageView) app.findViewById(R.id.app_icon)).getDrawable());
        app.performClick();
        assertEquals(List.of(app), clicked);

        View web = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Example", ((TextView) web.findViewById(R.id.app_name)).getText().toString());
        // A web row shows the chrome drawable, checked through the resource id it was created
        // from.
        assertEquals(R.drawable.chrome,
                shadowOf(((ImageView) web.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId());
        assertTrue(web.hasOnClickListeners());

        View none = recycler.findViewHolderForAdapterPosition(2).itemView;
        // For a placeholder the item view is itself app_container. It is hidden with INVISIBLE, so
        // it keeps its space, and it gets no click listener.
        assertSame(none, none.findViewById(R.id.app_container));
        assertEquals(View.INVISIBLE, none.getVisibility());
        assertFalse(none.hasOnClickListeners());

        // the caller's new list puts real entries where the "none" row was
        adapter.setAppList(new ArrayList<>(List.of(apps.get(0), apps.get(0), apps.get(1))));
        adapter.notifyDataSetChanged();
        layOut(recycler);
        for (int position = 0; position < 3; position++) {
            View row = recycler.findViewHolderForAdapterPosition(position).itemView;
            assertEquals(View.VISIBLE, row.getVisibility());
            clicked.clear();
            row.performClick();
            // Each row reports its own item view to the listener, and only once per click.
            assertEquals(List.of(row), clicked);
        }
        View refreshed = recycler.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Example", ((TextView) refreshed.findViewById(R.id.app_name)).getText().toString());
    }
}
