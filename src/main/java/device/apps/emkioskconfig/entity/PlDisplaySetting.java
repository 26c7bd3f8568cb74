/*
 * Plain bean of four boolean flags for the display group: brightness, adaptive brightness, screen
 * rotation and screen timeout. Each flag starts false until its setter is called. The config file
 * test stores one through the database helper and expects the same value back after a JSON export
 * and re-import. Gson maps the fields by name, so renaming a field changes its JSON key.
 */
package device.apps.emkioskconfig.entity;

/**
 * Display restrictions of the launcher.
 */
public class PlDisplaySetting {
    private boolean brightnesssetting;
    private boolean adaptivebrightnesssetting;
    private boolean screenrotationsetting;
    private boolean screentimeoutsetting;

    public boolean isBrightnesssetting() {
        return brightnesssetting;
    }

    public void setBrightnesssetting(boolean brightnesssetting) {
        this.brightnesssetting = brightnesssetting;
    }

    public boolean isAdaptivebrightnesssetting() {
        return adaptivebrightnesssetting;
    }

    public void setAdaptivebrightnesssetting(boolean adaptivebrightnesssetting) {
        this.adaptivebrightnesssetting = adaptivebrightnesssetting;
    }

    public boolean isScreenrotationsetting() {
        return screenrotationsetting;
    }

    public void setScreenrotationsetting(boolean screenrotationsetting) {
        this.screenrotationsetting = screenrotationsetting;
    }

    public boolean isScreentimeoutsetting() {
        return screentimeoutsetting;
    }

    public void setScreentimeoutsetting(boolean screentimeoutsetting) {
        this.screentimeoutsetting = screentimeoutsetting;
    }
}
