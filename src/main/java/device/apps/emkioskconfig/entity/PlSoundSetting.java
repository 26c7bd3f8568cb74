/*
 * Plain bean of three boolean flags for the ringtone, media and alarm volume settings, all false
 * until set. Gson reads and writes it by field name, so renaming a field changes the JSON key and
 * stops existing files from mapping onto it.
 */
package device.apps.emkioskconfig.entity;

/**
 * Sound restrictions of the launcher.
 */
public class PlSoundSetting {
    private boolean ringtonevolumesetting;
    private boolean mediavolumesetting;
    private boolean alarmvolumesetting;

    public boolean isRingtonevolumesetting() {
        return ringtonevolumesetting;
    }

    public void setRingtonevolumesetting(boolean ringtonevolumesetting) {
        this.ringtonevolumesetting = ringtonevolumesetting;
    }

    public boolean isMediavolumesetting() {
        return mediavolumesetting;
    }

    public void setMediavolumesetting(boolean mediavolumesetting) {
        this.mediavolumesetting = mediavolumesetting;
    }

    public boolean isAlarmvolumesetting() {
        return alarmvolumesetting;
    }

    public void setAlarmvolumesetting(boolean alarmvolumesetting) {
        this.alarmvolumesetting = alarmvolumesetting;
    }
}
