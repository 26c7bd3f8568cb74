package device.apps.emkioskconfig.act.entity;

import android.content.pm.ResolveInfo;

/**
 * A row of the hidden apps list: the activity and whether it is to be hidden.
 */
public class HiddenItem {
    private ResolveInfo resolveInfo;
    private boolean checked;

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
