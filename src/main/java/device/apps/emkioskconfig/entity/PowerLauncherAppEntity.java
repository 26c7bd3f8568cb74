/*
 * Plain bean for one app slot. Row and column are kept as strings, so callers must parse them as
 * numbers, as the export test does with Integer.parseInt on col. launch starts false and the
 * string fields start null. In the tests, a hidden app carries a null activity name with row and
 * column both "0".
 */
package device.apps.emkioskconfig.entity;

/**
 * One grid entry or hidden app. A web entry keeps its name in packagename and its URL in
 * activityname.
 */
public class PowerLauncherAppEntity {
    private String row;
    private String col;
    private String packagename;
    private String activityname;
    private boolean launch;

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public boolean isLaunch() {
        return launch;
    }

    public void setLaunch(boolean launch) {
        this.launch = launch;
    }
}
