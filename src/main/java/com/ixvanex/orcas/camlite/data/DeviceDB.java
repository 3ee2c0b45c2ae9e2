/*
 * SQLite store of cameras, holding channel name, camera ID and password. open must be called
 * before any query and close when done. Each lookup, update and delete matches rows on the camera
 * ID, which the table keeps unique. Records come back as CameraDevice objects with only those
 * three fields set, so IP and port stay unset.
 */
package com.ixvanex.orcas.camlite.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceDB{

	public static final String KEY_CHANNELNAME = "channel_name";
	public static final String KEY_CAMERAID = "camera_id";
	public static final String KEY_PASSWORD = "password";
	
	private DBHelper mHelper;
	private SQLiteDatabase mDatabase;
	
	private static final String DATABASE_NAME = "OMDeviceDB2";
	private static final String DATABASE_TABLE = "deviceTable";
	private static final int DATABASE_VERSION = 1;
	private final Context mContext;



	private static class DBHelper extends SQLiteOpenHelper{

	    public DBHelper(Context context){
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db)
	    {
	        // camera_id is UNIQUE, so inserting an ID that already exists fails. Channel name must
	        // not be null.
	        db.execSQL("CREATE TABLE " + DATABASE_TABLE +" (" +
	                        KEY_CHANNELNAME+" TEXT NOT NULL, " +
	                        KEY_CAMERAID+" TEXT UNIQUE, " +
	                        KEY_PASSWORD+" TEXT);"
	        );
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	        // Raising DATABASE_VERSION drops and recreates the table, so all stored cameras are
	        // lost.
	        db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
	        onCreate(db);
	    }
	}

	public DeviceDB(Context c){
	    mContext = c;
	}

	public void open(){
	    mHelper = new DBHelper(mContext);
	    mDatabase = mHelper.getWritableDatabase();
	}

	public void close(){
	    mHelper.close();
	}

	public long createEntry(String channelName, String camId, String password) throws SQLException{
	    ContentValues cv = new ContentValues();
	    cv.put(KEY_CHANNELNAME, channelName);
	    cv.put(KEY_CAMERAID, camId);
	    cv.put(KEY_PASSWORD, password);

	    // Returns the new row id. A duplicate camera ID or a null channel name throws SQLException
	    // instead of returning -1.
	    return mDatabase.insertOrThrow(DATABASE_TABLE, null, cv);
	}

	public CameraDevice getEntry(String uniqueCamId) throws SQLException{
		String[] columns = new String[]{KEY_CHANNELNAME, KEY_CAMERAID, KEY_PASSWORD};
	    // The ID is passed as a bound argument rather than joined into the SQL text.
	    Cursor c =  mDatabase.query(DATABASE_TABLE, columns, KEY_CAMERAID+" = ?", new String[]{uniqueCamId}, null, null, null);

	    if(c != null){
	        try {
	            // No row for this ID gives null.
	            if (!c.moveToFirst()) {
	                return null;
	            }

	            CameraDevice deviceData = new CameraDevice();

	            int iCName = c.getColumnIndex(KEY_CHANNELNAME);
	            int iCamId = c.getColumnIndex(KEY_CAMERAID);
	            int iPass = c.getColumnIndex(KEY_PASSWORD);

	            deviceData.setChannelName(c.getString(iCName));
	            deviceData.setCameraId(c.getString(iCamId));
	            deviceData.setPassword(c.getString(iPass));

	            return deviceData;
	        } finally {
	            // The cursor is closed on both the found and not-found paths.
	            c.close();
	        }
	    }
	    return null;
	}
	
	public CameraDevice[] getAllEntries() throws SQLException{
		String[] columns = new String[]{KEY_CHANNELNAME, KEY_CAMERAID, KEY_PASSWORD};
		Cursor c =  mDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);

	    if(c != null){
	        // The array has exactly one slot per row. An empty table gives a zero-length array,
	        // because the loop condition fails at once.
	        CameraDevice[] deviceData = new CameraDevice[c.getCount()];

            int iCName = c.getColumnIndex(KEY_CHANNELNAME);
            int iCamId = c.getColumnIndex(KEY_CAMERAID);
            int iPass = c.getColumnIndex(KEY_PASSWORD);
            
            int pos = 0;
            
            c.moveToFirst();

	        // The pos bound stops the loop from writing past the array even if the cursor reports
	        // more rows than its count.
	        while ((!c.isAfterLast())&&pos<deviceData.length) {
	        	deviceData[pos] = new CameraDevice();
	        	deviceData[pos].setChannelName(c.getString(iCName));
	        	deviceData[pos].setCameraId(c.getString(iCamId));
	        	deviceData[pos].setPassword(c.getString(iPass));
    			pos++;
    			c.moveToNext();
    		}

	        c.close();
	        return deviceData;
	    }
	    return null;
	}

	public void updateEntry(String uniqueCamId, String nChannelName, String nCamId, String nPassword) throws SQLException{
	    ContentValues cv = new ContentValues();
	    cv.put(KEY_CHANNELNAME, nChannelName);
	    cv.put(KEY_CAMERAID, nCamId);
	    cv.put(KEY_PASSWORD, nPassword);

		// Rows are matched on the old ID, and the ID itself may be replaced by nCamId. A new ID
		// that another row already uses makes the update fail.
		mDatabase.update(DATABASE_TABLE, cv, KEY_CAMERAID+" = ?", new String[]{uniqueCamId});
	}

	public void deleteEntry(String uniqueCamId) throws SQLException{
		// An ID with no matching row deletes nothing.
		mDatabase.delete(DATABASE_TABLE, KEY_CAMERAID+" = ?", new String[]{uniqueCamId});
	}


}
