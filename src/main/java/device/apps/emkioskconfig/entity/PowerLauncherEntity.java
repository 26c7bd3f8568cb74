/*
 * Settings bean that Gson writes under Scan2StageEntity. It gathers the basic-screen values, the
 * three restriction groups as nested beans, and two app lists. The rest* fields hold text rather
 * than booleans; the tests expect "Enable" in any case to mean on, and null, empty or "Disable" to
 * mean off. Passwords are plain text in memory; the export test shows they come out encrypted in
 * the file and read back equal after import.
 */
package device.apps.emkioskconfig.entity;

import java.util.ArrayList;

/**
 * The launcher's configuration: basic settings, the restrictions as "Enable" or "Disable", the
 * passwords (AES-256 encrypted in EmKiosk.json), the grid's column count and its apps.
 */
public class PowerLauncherEntity {
    private String company;
    private String password;
    private String wallpaper;
    /**
     * The restriction fields from here down to restAppRecentKey are strings. A setter accepts any
     * text, and the basic settings screen shows every value other than "Enable" (in any case) as
     * off.
     */
    private String restScreenCapture;
    private String restDebugFeature;
    private String restMediaMount;
    private String restUsbFileTransfer;
    private String restAppRecentKey;
    /**
     * screenLockEnable and screenLockPassword go together: the basic settings test expects the PIN
     * field to be emptied and disabled when the lock is switched off.
     */
    private boolean screenLockEnable;
    private String screenLockPassword;
    /**
     * wificonfigenable depends on the Wi-Fi flag in plWifiBtSetting. The settings screen keeps the
     * Wi-Fi config switch disabled, and unchecks it, while Wi-Fi is off.
     */
    private boolean wificonfigenable;
    private boolean gpssetting;
    /**
     * colCount is the grid width. With a 2-column layout the export keeps only apps whose col is
     * below 2; for example, four apps in columns 0 to 3 export as two.
     */
    private int colCount;
    private PlDisplaySetting plDisplaySetting;
    private PlSoundSetting plSoundSetting;
    private PlWifiBluetoothSetting plWifiBtSetting;
    /**
     * appinfo holds the grid apps and hiddenAppinfo the hidden ones. Both start null, so a config
     * built without them has no lists rather than empty ones.
     */
    private ArrayList<PowerLauncherAppEntity> appinfo;
    private ArrayList<PowerLauncherAppEntity> hiddenAppinfo;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public String getRestScreenCapture() {
        return restScreenCapture;
    }

    public void setRestScreenCapture(String restScreenCapture) {
        this.restScreenCapture = restScreenCapture;
    }

    public String getRestDebugFeature() {
        return restDebugFeature;
    }

    public void setRestDebugFeature(String restDebugFeature) {
        this.restDebugFeature = restDebugFeature;
    }

    public String getRestMediaMount() {
        return restMediaMount;
    }

    public void setRestMediaMount(String restMediaMount) {
        this.restMediaMount = restMediaMount;
    }

    public String getRestUsbFileTransfer() {
        return restUsbFileTransfer;
    }

    public void setRestUsbFileTransfer(String restUsbFileTransfer) {
        this.restUsbFileTransfer = restUsbFileTransfer;
    }

    public String getRestAppRecentKey() {
        return restAppRecentKey;
    }

    public void setRestAppRecentKey(String restAppRecentKey) {
        this.restAppRecentKey = restAppRecentKey;
    }

    public boolean isScreenLockEnable() {
        return screenLockEnable;
    }

    public void setScreenLockEnable(boolean screenLockEnable) {
        this.screenLockEnable = screenLockEnable;
    }

    public String getScreenLockPassword() {
        return screenLockPassword;
    }

    public void setScreenLockPassword(String screenLockPassword) {
        this.screenLockPassword = screenLockPassword;
    }

    public boolean isWificonfigenable() {
        return wificonfigenable;
    }

    public void setWificonfigenable(boolean wificonfigenable) {
        this.wificonfigenable = wificonfigenable;
    }

    public boolean isGpssetting() {
        return gpssetting;
    }

    public void setGpssetting(boolean gpssetting) {
        this.gpssetting = gpssetting;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public PlDisplaySetting getPlDisplaySetting() {
        return plDisplaySetting;
    }

    public void setPlDisplaySetting(PlDisplaySetting plDisplaySetting) {
        this.plDisplaySetting = plDisplaySetting;
    }

    public PlSoundSetting getPlSoundSetting() {
        return plSoundSetting;
    }

    public void setPlSoundSetting(PlSoundSetting plSoundSetting) {
        this.plSoundSetting = plSoundSetting;
    }

    public PlWifiBluetoothSetting getPlWifiBtSetting() {
        return plWifiBtSetting;
    }

    public void setPlWifiBtSetting(PlWifiBluetoothSetting plWifiBtSetting) {
        this.plWifiBtSetting = plWifiBtSetting;
    }

    public ArrayList<PowerLauncherAppEntity> getAppinfo() {
        return appinfo;
    }

    public void setAppinfo(ArrayList<PowerLauncherAppEntity> appinfo) {
        this.appinfo = appinfo;
    }

    public ArrayList<PowerLauncherAppEntity> getHiddenAppinfo() {
        return hiddenAppinfo;
    }

    public void setHiddenAppinfo(ArrayList<PowerLauncherAppEntity> hiddenAppinfo) {
        this.hiddenAppinfo = hiddenAppinfo;
    }
}
