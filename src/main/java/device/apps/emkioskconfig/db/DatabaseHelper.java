/*
 * Stores the kiosk launcher configuration in SQLite. Each settings group (display, sound,
 * wireless, basic, layout) is kept as a one-row table, and app grid entries are addressed by row
 * and col and carry a hidden flag. The constructor opens a writable database at once, so table
 * creation happens before any other method runs, and every method then works through the shared
 * mDB. The settings writers delete the table and insert one row, and the readers use SELECT * and
 * read by column index, so createTable's column order is part of the contract. Booleans are stored
 * as 1/0 through getIntValue and getBooleanValue.
 */
package device.apps.emkioskconfig.db;

import static device.apps.emkioskconfig.db.DBDef.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import device.apps.emkioskconfig.entity.PlDisplaySetting;
import device.apps.emkioskconfig.entity.PlSoundSetting;
import device.apps.emkioskconfig.entity.PlWifiBluetoothSetting;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;
import device.apps.emkioskconfig.entity.PowerLauncherEntity;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper
{
    
    /**
     * Assigned in onCreate as well as in the constructor, because getWritableDatabase calls
     * onCreate before the constructor's own assignment completes.
     */
    private SQLiteDatabase mDB      = null;
    /**
     * Created on the first getInstance call using that call's context; the context passed on later
     * calls is ignored.
     */
    private static DatabaseHelper mInstance = null;
    private Context mContext;        
    
    public static DatabaseHelper getInstance(Context context){
        
        if(mInstance == null){
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }
    
    /**
     * Each construction calls getWritableDatabase. That call creates the database file and runs
     * onCreate on the first open, or runs onUpgrade when DATABASE_VERSION differs from the stored
     * version.
     */
    public DatabaseHelper(Context context)
    {
        super(context, DBDef.DATABASE, null, DATABASE_VERSION);
        mContext = context;
        mDB = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Needed because createTable writes through mDB, which is still null at this point during
        // the first construction.
        mDB = db;
        createTable();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Version change discards the stored settings, app entries and layout count.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISPLAY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOUND);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WIRELESS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BASIC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAYOUT);
        
        // Recreates all six tables on the same db handle that was passed in.
        onCreate(db);
    }
    
    /**
     * Creates six tables, none of them with a key or constraint. The order of the columns here
     * fixes the cursor indexes that every reader uses.
     */
    private void createTable() {
        
        String sql;
        // Order row(0), col(1), packagename(2), activityname(3), launch(4), ishidden(5);
        // getAppInfo and getAppInfos read indexes 0 to 4.
        sql = "CREATE TABLE " + TABLE_APPS + " (" + APPS_ROW + " INT, " + APPS_COL +
                " INT, " + APPS_PACKAGENAME + " TEXT, " + APPS_ACTIVITYNAME + " TEXT, " + APPS_LAUNCH + " INT, " + APPS_ISHIDDEN + " INT" + ");";
        mDB.execSQL(sql);
        
        sql = "CREATE TABLE " + TABLE_DISPLAY + " (" + DISPLAY_BRIGHTNESS + " INT, "
                + DISPLAY_ADAPTIVEBRIGHTNESS + " INT, " + DISPLAY_SCREENROTATION + " INT, "
                + DISPLAY_SCREENTIMEOUT + " INT " +  ");";
        mDB.execSQL(sql);
        
        sql = "CREATE TABLE " + TABLE_SOUND + " (" + SOUND_RINGTONEVOLUME + " INT, "
                 + SOUND_MEDIAVOLUME + " INT, " + SOUND_ALARMVOLUME + " INT " +  ");";
        mDB.execSQL(sql);
        
        sql = "CREATE TABLE " + TABLE_WIRELESS + " (" + WIRELESS_WIFIENABLE + " INT, "
                + WIRELESS_BLUETOOTH + " INT " +  ");";
        mDB.execSQL(sql);
        
        // Indexes: company 0, password 1, wallpaper 2, rest* 3 to 7, screenLockEnable 8,
        // screenLockPassword 9, wificonfigenable 10, gps 11. These are exactly the indexes
        // getBasicSettings reads.
        sql = "CREATE TABLE " + TABLE_BASIC + " (" + BASIC_COMPANY + " TEXT, "
                + BASIC_PASSWORD + " TEXT, " + BASIC_WALLPAPER + " TEXT, "
                
                + BASIC_REST_SCREENCAPTURE + " TEXT, "
                + BASIC_REST_DEBUG_FEATURE + " TEXT, "
                + BASIC_REST_MEDIAMOUNT + " TEXT, "
                + BASIC_REST_USBFILETRANSFER + " TEXT, "
                + BASIC_REST_APPRECENTKEY + " TEXT, "
                
                + BASIC_SCREENLOCKENABLE + " INT, "
                + BASIC_SCREENLOCKPASSWORD + " TEXT, "
                + WIRELESS_WIFICONFIGENABLE + " INT, "
                + WIRELESS_GPS + " INT " +
                ");";
        mDB.execSQL(sql);
        
        sql = "CREATE TABLE " + TABLE_LAYOUT + " (" + BASIC_COLCOUNT + " INT" 
                +  ");";
        mDB.execSQL(sql);
    }
    
    /**
     * With SQLiteDatabase, changes made between begin and end are committed only if
     * setTransactionSuccessful was called on the database first; otherwise they are rolled back.
     */
    public void beginTransaction() {
        
        mDB.beginTransaction();
    }
    
    public void endTransaction() {
        
        mDB.endTransaction();
    }
//===================================== delete =====================================
    public void deleteConfig() {
        
        // Clears five tables but leaves TblLayout, so the column count survives. A single catch
        // covers all five deletes, so a failure partway leaves the earlier tables already emptied.
        try {
            mDB.delete(DBDef.TABLE_APPS, null, null);
            mDB.delete(DBDef.TABLE_DISPLAY, null, null);
            mDB.delete(DBDef.TABLE_SOUND, null, null);
            mDB.delete(DBDef.TABLE_WIRELESS, null, null);
            mDB.delete(DBDef.TABLE_BASIC, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
//===================================== update value =====================================
    public void updateSettingsValue(String tableName, String key, boolean value){
        
        // Updating with a null where clause rewrites that column in every row. When the table is
        // empty, it inserts a row holding only this column, so the row's other columns stay NULL.
        // Example: on an empty TblSound, calling with SOUND_MEDIAVOLUME and true inserts a row
        // with mediavolume = 1.
        ContentValues values = new ContentValues();
        int count = 0;
        try{
            values.put(key, getIntValue(value));
            count = mDB.update(tableName, values, null, null);
            if(count < 1){
                mDB.insert(tableName, null, values);
            }
            
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same update-or-insert steps as the boolean overload, with the string stored as
     * given.
     */
    public void updateSettingsValue(String tableName, String key, String value){
        
        ContentValues values = new ContentValues();
        int count = 0;
        try{
            values.put(key, value);
            count = mDB.update(tableName, values, null, null);
            if(count < 1){
                mDB.insert(tableName, null, values);
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same update-or-insert steps, storing the int without conversion.
     */
    public void updateSettingsValue(String tableName, String key, int value){
        
        ContentValues values = new ContentValues();
        int count = 0;
        try{
            values.put(key, value);
            count = mDB.update(tableName, values, null, null);
            if(count < 1){
                mDB.insert(tableName, null, values);
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
//===================================== query value =====================================
    
    public boolean getBooleanValue(String tableName,String value) {
        int number = 0;
        String sql = "SELECT "+ value +" FROM "+ tableName +";";
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            number = cursor.getInt(0); 
        }
        cursor.close();
        return getBooleanValue(number);
    }
    
    /**
     * Returns null when the table has no row.
     */
    public String getStringValue(String tableName,String value) {
        String info = null;
        String sql = "SELECT "+ value +" FROM "+ tableName +";";
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            info = cursor.getString(0); 
        }
        cursor.close();
        return info;
    }
    
    /**
     * Returns -1 when the table has no row, so that case is distinct from a stored 0.
     */
    public int getIntValue(String tableName,String value) {
        int number = -1;
        String sql = "SELECT "+ value +" FROM "+ tableName +";";
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            number = cursor.getInt(0); 
        }
        cursor.close();
        return number;
    }
//===================================== display settings value =====================================
    public void insertDisplaySettings(PlDisplaySetting pl) {
        
        // A null argument leaves the table untouched. The delete runs outside the try and before
        // the insert, so a failed insert leaves the table empty rather than holding the old row.
        if(pl == null){
            return ;
        }
        mDB.delete(DBDef.TABLE_DISPLAY, null, null);
        
        ContentValues values = new ContentValues();        
        try{
            values.put(DISPLAY_BRIGHTNESS, getIntValue(pl.isBrightnesssetting()));
            values.put(DISPLAY_ADAPTIVEBRIGHTNESS, getIntValue(pl.isAdaptivebrightnesssetting()));
            values.put(DISPLAY_SCREENROTATION, getIntValue(pl.isScreenrotationsetting()));
            values.put(DISPLAY_SCREENTIMEOUT, getIntValue(pl.isScreentimeoutsetting()));
            mDB.insert(TABLE_DISPLAY, null, values);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public PlDisplaySetting getDisplaySettings(){
        
        // When the table is empty, returns a fresh PlDisplaySetting with its defaults; otherwise
        // reads indexes 0 to 3 in createTable order.
        PlDisplaySetting pl = new PlDisplaySetting();
        String sql = "SELECT * FROM "+ TABLE_DISPLAY +";";
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            pl.setBrightnesssetting(this.getBooleanValue(cursor.getInt(0)));
            pl.setAdaptivebrightnesssetting(this.getBooleanValue(cursor.getInt(1)));
            pl.setScreenrotationsetting(this.getBooleanValue(cursor.getInt(2)));
            pl.setScreentimeoutsetting(this.getBooleanValue(cursor.getInt(3)));
        }
        cursor.close();
        return pl;
    }
//===================================== sound settings value =====================================
    public void insertSoundSettings(PlSoundSetting pl) {
        
        if(pl == null){
            return ;
        }
        // Applies the same delete-then-insert steps as the display writer, keeping at most one
        // row.
        mDB.delete(DBDef.TABLE_SOUND, null, null);
        
        ContentValues values = new ContentValues();        
        try{
            values.put(SOUND_RINGTONEVOLUME, getIntValue(pl.isRingtonevolumesetting()));
            values.put(SOUND_MEDIAVOLUME, getIntValue(pl.isMediavolumesetting()));
            values.put(SOUND_ALARMVOLUME, getIntValue(pl.isAlarmvolumesetting()));
            mDB.insert(TABLE_SOUND, null, values);
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    public PlSoundSetting getSoundSettings(){
        
        // Reads ringtone, media and alarm from indexes 0, 1 and 2.
        PlSoundSetting pl = new PlSoundSetting();
        String sql = "SELECT * FROM "+ TABLE_SOUND +";";
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            pl.setRingtonevolumesetting(this.getBooleanValue(cursor.getInt(0))); 
            pl.setMediavolumesetting(this.getBooleanValue(cursor.getInt(1)));
            pl.setAlarmvolumesetting(this.getBooleanValue(cursor.getInt(2)));
        }
        cursor.close();
        return pl;
    }
//===================================== wireless settings value =====================================
    public void insertWirelessSettings(PlWifiBluetoothSetting pl) {
        
        if(pl == null){
            return ;
        }
        // Writes only wifi and bluetooth; wifi config and GPS are written by insertBasicSettings
        // into TblBasic.
        mDB.delete(DBDef.TABLE_WIRELESS, null, null);
        
        ContentValues values = new ContentValues();        
        try{
            values.put(WIRELESS_WIFIENABLE, getIntValue(pl.isWifienablesetting()));
            values.put(WIRELESS_BLUETOOTH, getIntValue(pl.isBluetoothsetting()));
            mDB.insert(TABLE_WIRELESS, null, values);
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    public PlWifiBluetoothSetting getWirelessSettings(){
        
        PlWifiBluetoothSetting pl = new PlWifiBluetoothSetting();
        String sql = "SELECT * FROM "+ TABLE_WIRELESS +";";
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            pl.setWifienablesetting(this.getBooleanValue(cursor.getInt(0))); 
            pl.setBluetoothsetting(this.getBooleanValue(cursor.getInt(1)));
        }
        cursor.close();
        return pl;
    }
    
//===================================== basic settings value =====================================
    public void insertBasicSettings(PowerLauncherEntity pl) {
        
        if(pl == null){
            return ;
        }
        // Replaces the single TblBasic row. Strings are stored as given, and only the three flags
        // are converted to 1/0.
        mDB.delete(DBDef.TABLE_BASIC, null, null);
        
        ContentValues values = new ContentValues();        
        try{
            values.put(BASIC_COMPANY, pl.getCompany());
            values.put(BASIC_PASSWORD, pl.getPassword());
            values.put(BASIC_WALLPAPER, pl.getWallpaper());
            
            values.put(BASIC_REST_SCREENCAPTURE, pl.getRestScreenCapture());
            values.put(BASIC_REST_DEBUG_FEATURE, pl.getRestDebugFeature());
            values.put(BASIC_REST_MEDIAMOUNT, pl.getRestMediaMount());
            values.put(BASIC_REST_USBFILETRANSFER, pl.getRestUsbFileTransfer());
            values.put(BASIC_REST_APPRECENTKEY, pl.getRestAppRecentKey());
            values.put(BASIC_SCREENLOCKENABLE, getIntValue(pl.isScreenLockEnable()));
            values.put(BASIC_SCREENLOCKPASSWORD, pl.getScreenLockPassword());
            
            values.put(WIRELESS_WIFICONFIGENABLE, getIntValue(pl.isWificonfigenable()));
            values.put(WIRELESS_GPS, getIntValue(pl.isGpssetting()));
            mDB.insert(TABLE_BASIC, null, values);
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    public PowerLauncherEntity getBasicSettings(){
        
        // Reads each field from the index matching createTable's TblBasic order.
        PowerLauncherEntity pl = new PowerLauncherEntity();
        String sql = "SELECT * FROM "+ TABLE_BASIC +";";
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            pl.setCompany(cursor.getString(0));
            pl.setPassword(cursor.getString(1));
            pl.setWallpaper(cursor.getString(2));
            
            pl.setRestScreenCapture(cursor.getString(3));
            pl.setRestDebugFeature(cursor.getString(4));
            pl.setRestMediaMount(cursor.getString(5));
            pl.setRestUsbFileTransfer(cursor.getString(6));
            pl.setRestAppRecentKey(cursor.getString(7));
            
            pl.setScreenLockEnable(this.getBooleanValue(cursor.getInt(8)));
            pl.setScreenLockPassword(cursor.getString(9));
            
            pl.setWificonfigenable(this.getBooleanValue(cursor.getInt(10)));
            pl.setGpssetting(this.getBooleanValue(cursor.getInt(11)));
        }
        cursor.close();
        return pl;
    }
        
//===================================== layout col count value =====================================
    public void insertLayoutCount(int number) {
        
        // Keeps TblLayout at a single row holding the latest count.
        mDB.delete(DBDef.TABLE_LAYOUT  , null, null);
        
        ContentValues values = new ContentValues();        
        try{
            values.put(BASIC_COLCOUNT, number);
            mDB.insert(TABLE_LAYOUT  , null, values);
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    public int getLayoutCount(){
        
        // Gives 0 when no count was stored, unlike getIntValue, which gives -1.
        int number = 0;
        String sql = "SELECT * FROM "+ TABLE_LAYOUT +";";
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            number = cursor.getInt(0);
        }
        cursor.close();
        return number;
    }
//===================================== app info value =====================================
    public boolean insertAppInfo(PowerLauncherAppEntity app, boolean isHidden) {
        
        ContentValues values = new ContentValues();
        long result = 0;
        try{
            // Integer.parseInt throws on a row or col that is not numeric. The catch then returns
            // false, and nothing has been written by that point.
            values.put(DBDef.APPS_ROW, Integer.parseInt(app.getRow()));
            values.put(DBDef.APPS_COL   , Integer.parseInt(app.getCol()));
            values.put(DBDef.APPS_PACKAGENAME   , app.getPackagename());
            values.put(DBDef.APPS_ACTIVITYNAME   , app.getActivityname());
            values.put(DBDef.APPS_LAUNCH, getIntValue(app.isLaunch()));
            values.put(DBDef.APPS_ISHIDDEN, getIntValue(isHidden));
            
            // Matches on position only, so a hidden or visible row at the same col and row is
            // found either way.
            PowerLauncherAppEntity oldApp = getAppInfo(app.getCol(), app.getRow());
            
            // Hidden entries are always inserted, so several can share a cell. A visible entry
            // updates the existing cell when one exists, and that update rewrites every row at
            // that cell, setting ishidden to 0.
            if (isHidden || oldApp == null) {
                
                result = mDB.insert(DBDef.TABLE_APPS  , null, values);
            }else {
                result = mDB.update(DBDef.TABLE_APPS, values, "col = ? and row = ?",
                        new String[] {app.getCol(), app.getRow()});
            }          
            
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        
        // insert gives -1 on failure, but update gives a row count, so the update path always
        // returns true here.
        return result != -1;
    }
    
    /**
     * Inserts every entry without checking for an existing row at its cell. If a parse fails
     * midway, the rows already inserted stay and the method returns false.
     */
    public boolean insertAppInfo(ArrayList<PowerLauncherAppEntity> apps, boolean isHidden) {
        
        if(apps == null || apps.size() < 1){
            return false;
        }
        
        try{
            for (PowerLauncherAppEntity app : apps) {
                ContentValues values = new ContentValues();
                values.put(DBDef.APPS_ROW, Integer.parseInt(app.getRow()));
                values.put(DBDef.APPS_COL   , Integer.parseInt(app.getCol()));
                values.put(DBDef.APPS_PACKAGENAME   , app.getPackagename());
                values.put(DBDef.APPS_ACTIVITYNAME   , app.getActivityname());
                values.put(DBDef.APPS_LAUNCH, getIntValue(app.isLaunch()));
                values.put(DBDef.APPS_ISHIDDEN, getIntValue(isHidden));
                mDB.insert(DBDef.TABLE_APPS  , null, values);
            }
            
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Returns only the first matching row, or null when there is none. Because the column is
     * declared INT, SQLite converts the text arguments, so "2" matches a stored 2. The ishidden
     * flag is not copied into the entity.
     */
    public PowerLauncherAppEntity getAppInfo(String col, String row) {
        
        PowerLauncherAppEntity app = null;
        String sql = "SELECT * FROM "+ DBDef.TABLE_APPS +" where "+ APPS_COL +" = ? and "+APPS_ROW+" = ? ;";
        Cursor cursor = mDB.rawQuery(sql, new String[] {col, row});
        if(cursor != null && cursor.getCount() > 0){            
            cursor.moveToFirst();
            
            app = new PowerLauncherAppEntity();
            app.setRow(""+cursor.getInt(0));
            app.setCol(""+cursor.getInt(1));
            app.setPackagename(cursor.getString(2));
            app.setActivityname(cursor.getString(3));
            app.setLaunch(this.getBooleanValue(cursor.getInt(4)));
            
        }
        if(cursor != null){
            cursor.close();
        }
        return app;
    }
    
    public ArrayList<PowerLauncherAppEntity> getAppInfos(boolean isHidden, int type){
                
        ArrayList<PowerLauncherAppEntity> list = new ArrayList<PowerLauncherAppEntity>();
        // Writes the hidden flag into the SQL as 1 or 0. SQLite accepts == as equality.
        String sql = "SELECT * FROM "+ DBDef.TABLE_APPS + " WHERE " + APPS_ISHIDDEN +" == " + getIntValue(isHidden);
        // When type is 0, every row with the flag is returned; any other type keeps only columns 0
        // and 1.
        if (type == 0) {
            sql += ";";
        } else {
            sql += " and "+ APPS_COL +" < 2; ";
        }
        Cursor cursor = mDB.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){            
            // A new cursor starts before the first row, so moveToNext visits each row, the first
            // one included.
            while(cursor.moveToNext()){
                
                PowerLauncherAppEntity app = new PowerLauncherAppEntity();
                app.setRow(""+cursor.getInt(0));
                app.setCol(""+cursor.getInt(1));
                app.setPackagename(cursor.getString(2));
                app.setActivityname(cursor.getString(3));
                app.setLaunch(this.getBooleanValue(cursor.getInt(4)));
                list.add(app);
            }
        }
        cursor.close();
        return list;
    }
    
    /**
     * Removes every row for the package, whether hidden or visible and at any cell.
     */
    public void deleteAppInfo(String packageName){
        
        String[] args = { packageName };
        mDB.delete(DBDef.TABLE_APPS, APPS_PACKAGENAME + " = ?", args);
    }
    
    public void deleteAllAppInfo(){
        
        mDB.delete(DBDef.TABLE_APPS, null, null);
    }
    
    public void deleteAllAppInfo(boolean isHidden) {
        
        // The flag is bound as the text "1" or "0", which SQLite converts when comparing it with
        // the INT column.
        int isHiddenInt = getIntValue(isHidden);
        String[] args = {"" + isHiddenInt};
        mDB.delete(DBDef.TABLE_APPS, APPS_ISHIDDEN + " = ?", args);
    }
    
//===================================== public =====================================
    
    public  boolean getBooleanValue(int number) {
        
        // Only exactly 1 maps to true; 0, -1 and 2 all give false.
        if(number == 1){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * The inverse mapping, used for every boolean column, storing true as 1 and false as 0.
     */
    public  int getIntValue(boolean isValue){
        
        if(isValue){
            return 1;
        }else{
            return 0;
        }
    }

}
