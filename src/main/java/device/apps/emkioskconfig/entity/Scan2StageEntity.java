package device.apps.emkioskconfig.entity;

/**
 * Root of EmKiosk.json: the launcher's whole configuration under "powerlauncher_config".
 */
public class Scan2StageEntity {
    private PowerLauncherEntity powerlauncher_config;

    public PowerLauncherEntity getPowerlauncher_config() {
        return powerlauncher_config;
    }

    public void setPowerlauncher_config(PowerLauncherEntity powerlauncher_config) {
        this.powerlauncher_config = powerlauncher_config;
    }
}
