/*
 * Defines the names shared with DatabaseHelper: the database name and schema version, one table
 * per settings group, and the column keys each table uses. It also has a helper that ensures the
 * app's external files directory exists and returns its path. The column constants are spliced
 * directly into SQL text by DatabaseHelper, so each must stay a valid SQLite identifier.
 */
package device.apps.emkioskconfig.db;

import android.content.Context;

import java.io.File;

public class DBDef
{
    /**
     * Passed to SQLiteOpenHelper; raising it makes DatabaseHelper.onUpgrade drop and recreate the
     * tables, which discards everything stored.
     */
    public static final int   DATABASE_VERSION                      = 1;
    /**
     * DatabaseHelper opens the database under this name, without the ".db" suffix that
     * DATABASE_NAME adds.
     */
    public static final String DATABASE                             = "emkioskconfig";
    public static final String DATABASE_NAME                        = DATABASE + ".db";
    
    public static final String TABLE_APPS                           = "TblApps";
    public static final String TABLE_DISPLAY                        = "TblDisplay";
    public static final String TABLE_SOUND                          = "TblSound";
    public static final String TABLE_WIRELESS                       = "TblWireless";
    public static final String TABLE_BASIC                          = "TblBasic";
    public static final String TABLE_LAYOUT                         = "TblLayout";
    /**
     * DatabaseHelper keeps hidden apps in TABLE_APPS, marked with APPS_ISHIDDEN = 1.
     */
    public static final String TABLE_HIDDEN_APPS                    = "TblHiddenApps";
    
    /**
     * DatabaseHelper declares these six TblApps columns in the order row, col, packagename,
     * activityname, launch, ishidden, and reads them back by that index.
     */
    public static final String APPS_LAUNCH                          = "launch";
    public static final String APPS_ISHIDDEN                        = "ishidden";
    public static final String APPS_PACKAGENAME                     = "packagename";
    public static final String APPS_ACTIVITYNAME                    = "activityname";
    public static final String APPS_ROW                             = "row";
    public static final String APPS_COL                             = "col";
    
    
    
    public static final String DISPLAY_BRIGHTNESS                   = "brightness";
    public static final String DISPLAY_ADAPTIVEBRIGHTNESS           = "adaptivebrightness";
    public static final String DISPLAY_SCREENROTATION               = "screenrotation";
    public static final String DISPLAY_SCREENTIMEOUT                = "screentimeout";
    
    public static final String SOUND_RINGTONEVOLUME                 = "ringtonevolume";
    public static final String SOUND_MEDIAVOLUME                    = "mediavolume";
    public static final String SOUND_ALARMVOLUME                    = "alarmvolume";
    
    /**
     * The last two wireless keys are columns of TblBasic, not TblWireless.
     */
    public static final String WIRELESS_WIFIENABLE                  = "wifienable";
    public static final String WIRELESS_BLUETOOTH                   = "bluetooth";  
    public static final String WIRELESS_WIFICONFIGENABLE            = "wificonfigenable"; 
    public static final String WIRELESS_GPS                         = "gps"; 
    
    public static final String BASIC_WALLPAPER                      = "wallpaper";
    public static final String BASIC_COMPANY                        = "company";
    public static final String BASIC_PASSWORD                       = "password";
    /**
     * Of the BASIC_* keys, only screenLockEnable is an INT column; the others are TEXT, including
     * every rest* key.
     */
    public static final String BASIC_SCREENLOCKENABLE               = "screenLockEnable";
    public static final String BASIC_SCREENLOCKPASSWORD             = "screenLockPassword";
    public static final String BASIC_REST_SCREENCAPTURE             = "restScreenCapture";
    public static final String BASIC_REST_DEBUG_FEATURE             = "restDebugFeature";
    public static final String BASIC_REST_MEDIAMOUNT                = "restMediaMount";
    public static final String BASIC_REST_USBFILETRANSFER           = "restUsbFileTransfer";
    public static final String BASIC_REST_APPRECENTKEY              = "restAppRecentKey";

    /**
     * The only column of TblLayout, which holds a single row.
     */
    public static final String BASIC_COLCOUNT                       = "colCount";


    /**
     * Takes the directory from getExternalFilesDir(null) and calls mkdirs so that it exists. It
     * returns that directory's path, not the path of a file inside it.
     */
    public static String getDBFile(Context context)
    {
        String path = context.getExternalFilesDir(null).getPath();
        File file = new File(path);
        file.mkdirs();
        
        return path;
    }
}
