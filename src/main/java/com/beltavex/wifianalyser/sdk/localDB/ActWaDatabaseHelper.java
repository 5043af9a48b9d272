/*
 * Stores the app's local data in one SQLite file across ten tables: band, channel and frequency
 * rows; spot finder runs and rooms; synthetic tests and their per-address results; DNS, ping and
 * trace target pools; device type details; and label strings. Each method opens the database
 * through the helper, runs one insert, update, delete or query, and maps the rows into models,
 * counts or single strings. Synthetic tests are inserted with both sync flags set to "false". They
 * are later read back by sync state or by GUID, and summarized by packet loss per result group.
 * Most single-value reads return an empty string when nothing matches.
 */
package com.beltavex.wifianalyser.sdk.localDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beltavex.wifianalyser.sdk.model.ActWaChannelFrequencySqlliteModel;
import com.beltavex.wifianalyser.sdk.model.ActWaRoomModel;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.SelectedDevicesDataModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaTraceIpModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.PingIpModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so onCreate builds the schema the first time the file is opened, and
 * onUpgrade rebuilds it when the version passed to the constructor rises. Every other method
 * reaches the data through getWritableDatabase or getReadableDatabase from the base class.
 */
public class ActWaDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Name of the single database file that holds all ten tables; a different name would open a
     * separate, empty store instead of the existing one.
     */
    public final static String DATABASE_NAME = "Frequency.db";
    /**
     * Table of band, channel, frequency and range rows. onCreate spells its column names out
     * literally, so they must stay equal to COL_1 through COL_6.
     */
    public static final String TABLE_NAME = "frequency_table";
    public static final String TABLE_BEST_SPOT_FINDER_RUNS = "best_spot_finder_runs";
    public static final String TABLE_ROOM = "wifispot_finder_room_table";
    public static final String TABLE_SYNTHETIC_TEST = "synthetic_test_table";
    public static final String TABLE_SYNTHETIC_TEST_RESULT = "synthetic_test_result_table";
    public static final String TABLE_PUBLIC_DNS = "public_dns_pool";
    public static final String TABLE_PING_IP = "ping_ip_pool";
    public static final String TABLE_TRACE_IP = "trace_ip_pool";
    public static final String TABLE_DEVICE_DETAILS = "DEVICE_TYPE_DETAILS";
    public static final String TABLE_STRINGS = "strings_table";

    /**
     * Columns of the frequency table. ID is an autoincrement key and every other column is TEXT,
     * so channel numbers are stored as text and parsed on read in get5gChannelNumber.
     */
    public static final String COL_1 = "ID";
    public static final String COL_2 = "BAND";
    public static final String COL_3 = "CHANNEL";
    public static final String COL_4 = "FREQUENCY";
    public static final String COL_5 = "START_RANGE";
    public static final String COL_6 = "END_RANGE";

    /**
     * Columns of the device details table. All are TEXT and there is no key, so inserting the same
     * ID twice keeps both rows.
     */
    public static final String DEVICE_COL_1 = "VERSION";
    public static final String DEVICE_COL_2 = "ID";
    public static final String DEVICE_COL_3 = "TITLE";
    public static final String DEVICE_COL_4= "IMAGE";

    /**
     * Columns of the strings table; STRING_ID is an autoincrement key and LABEL is the lookup
     * field used by getStringValueFromLabel.
     */
    public static final String STRING_ID = "STRING_ID";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String LABEL = "LABEL";
    public static final String VALUE = "VALUE";

    /**
     * Columns of the runs table; RUN_ID is assigned by SQLite and returned by insertRuns so that
     * room rows can point back to it.
     */
    public static final String RUNS_COL_1 = "RUN_ID";
    public static final String RUNS_COL_2 = "DATE_TIME";
    public static final String RUNS_COL_3 = "BUTTON_NAME";

    /**
     * Columns of the room table. ROOM_COL_4 has the same text as RUNS_COL_1, and the foreign key
     * clause in CREATE_TABLE_ROOM relies on that as the referenced column name.
     */
    public static final String ROOM_COL_1 = "ROOM_ID";
    public static final String ROOM_COL_2 = "ROOM_NAME";
    public static final String ROOM_COL_3 = "SIGNAL_LEVEL";
    public static final String ROOM_COL_4 = "RUN_ID";
    public static final String ROOM_COL_5 = "RSSI_VALUE";
    public static final String ROOM_COL_6 = "LINK_SPEED";

    /**
     * Columns of the public DNS pool. Several constants in different tables share the text
     * VERSION, and each is used only with its own table.
     */
    public static final String DNS_COL_1 = "VERSION";
    public static final String DNS_COL_2 = "LOCATION";
    public static final String DNS_COL_3 = "IP_ADDRESS";

    /**
     * Columns of the ping pool; LOCATION is the filter used by getPingPoolVersion.
     */
    public static final String PING_COL_1 = "VERSION";
    public static final String PING_COL_2 = "IP_ADDRESS";
    public static final String PING_COL_3 = "DESCRIPTION";
    public static final String PING_COL_4 = "LOCATION";
    

    /**
     * Columns of the trace pool, all stored as text, including the success and failure flags.
     */
    public static final String TRACE_COL_1 = "CODE";
    public static final String TRACE_COL_2 = "DATA";
    public static final String TRACE_COL_3 = "VERSION";
    public static final String TRACE_COL_4 = "IS_SUCCESS";
    public static final String TRACE_COL_5 = "IS_FAILURE";

    /**
     * Columns of the synthetic test table. GUID is its primary key, and IS_SYNCED and
     * IS_RESULT_SYNCED hold the text "false" until one of the update methods writes another value.
     */
    public static final String SYNTHETIC_TEST_COL_1 = "GUID";
    public static final String SYNTHETIC_TEST_COL_2 = "STATUS";
    public static final String SYNTHETIC_TEST_COL_3 = "CUSTOMER_ID";
    public static final String SYNTHETIC_TEST_COL_4 = "TEST_START";
    public static final String SYNTHETIC_TEST_COL_5 = "TEST_END";
    public static final String SYNTHETIC_TEST_COL_6 = "PUBLIC_IP";
    public static final String SYNTHETIC_TEST_COL_7 = "COMMENTS";
    public static final String SYNTHETIC_TEST_COL_8 = "IS_WIFI_OFF";
    public static final String SYNTHETIC_TEST_COL_9 = "IS_MOBILE_DATA_ON";
    public static final String SYNTHETIC_TEST_COL_10 = "IS_NON_ACT_NETWORK";
    public static final String SYNTHETIC_TEST_COL_11 = "IS_SYNCED";
    public static final String SYNTHETIC_TEST_COL_12 = "IS_RESULT_SYNCED";
    public static final String SYNTHETIC_TEST_COL_13 = "LOCATION";

    /**
     * Columns of the synthetic test result table. GUID here is not a key:
     * getAllSyntheticTestResult matches it against a test's GUID to collect that test's results,
     * and GROUP_TYPE decides which summary a result feeds.
     */
    public static final String SYNTHETIC_TEST_RESULT_COL_1 = "GUID";
    public static final String SYNTHETIC_TEST_RESULT_COL_2 = "TEST_ID";
    public static final String SYNTHETIC_TEST_RESULT_COL_3 = "IPADDRESS";
    public static final String SYNTHETIC_TEST_RESULT_COL_4 = "PACKET_LOSS";
    public static final String SYNTHETIC_TEST_RESULT_COL_5 = "LATENCY";
    public static final String SYNTHETIC_TEST_RESULT_COL_6 = "JITTER";
    public static final String SYNTHETIC_TEST_RESULT_COL_7 = "TEST_TYPE";
    public static final String SYNTHETIC_TEST_RESULT_COL_8 = "HOP_NUMBER";
    public static final String SYNTHETIC_TEST_RESULT_COL_9 = "COMMENTS";
    public static final String SYNTHETIC_TEST_RESULT_COL_10 = "CREATION_TS";
    public static final String SYNTHETIC_TEST_RESULT_COL_11 = "UPDATION_TS";
    public static final String SYNTHETIC_TEST_RESULT_COL_12 = "GROUP_TYPE";
    public static final String SYNTHETIC_TEST_RESULT_COL_13 = "DESCRIPTION";

    /**
     * Runs table: RUN_ID is an autoincrementing integer key, DATE_TIME receives the text built by
     * getDateTime, and BUTTON_NAME receives the caller's label.
     */
    private static final String CREATE_TABLE_BEST_SPOT_FINDER_RUNS = "CREATE TABLE "
            + TABLE_BEST_SPOT_FINDER_RUNS + "(" + RUNS_COL_1
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + RUNS_COL_2 + " DATETIME,"
            + RUNS_COL_3 + " text);";

    /**
     * Room table with an autoincrement ROOM_ID and a RUN_ID column declared as a foreign key into
     * the runs table. SIGNAL_LEVEL and LINK_SPEED are text columns, even though insertRooms passes
     * an int for the signal level.
     */
    private static final String CREATE_TABLE_ROOM = "create table " + TABLE_ROOM +" ("+ROOM_COL_1+" integer primary key autoincrement, "+ROOM_COL_2+" text, "+ROOM_COL_3+" text, "+ROOM_COL_4+" integer,"+ROOM_COL_5+" integer,"+ROOM_COL_6+" text, FOREIGN KEY ("+ROOM_COL_4+") REFERENCES "+TABLE_BEST_SPOT_FINDER_RUNS+"("+ROOM_COL_4+"));";

    /**
     * Every column is text and GUID is the primary key, so a second insert with the same GUID
     * fails and insertSyntheticTest returns false.
     */
    private static final String CREATE_TABLE_SYNTHETIC_TEST = "CREATE TABLE " + TABLE_SYNTHETIC_TEST + "(" + SYNTHETIC_TEST_COL_1 + " text PRIMARY KEY," +
            "" + SYNTHETIC_TEST_COL_2 + " text," + SYNTHETIC_TEST_COL_3 + " text," + SYNTHETIC_TEST_COL_4 + " text," +
            "" + SYNTHETIC_TEST_COL_5 + " text," + SYNTHETIC_TEST_COL_6 + " text," + SYNTHETIC_TEST_COL_7 + " text," +
            "" + SYNTHETIC_TEST_COL_8 + " text," + SYNTHETIC_TEST_COL_9 + " text," + SYNTHETIC_TEST_COL_10 + " text," + SYNTHETIC_TEST_COL_11 + " text," +
            "" + SYNTHETIC_TEST_COL_12 + " text," + SYNTHETIC_TEST_COL_13 + " text);";

    /**
     * Result rows have no key at all, so one test GUID can own any number of result rows, for
     * example one per probed address or hop.
     */
    private static final String CREATE_TABLE_SYNTHETIC_TEST_RSULT = "CREATE TABLE " + TABLE_SYNTHETIC_TEST_RESULT + "(" + SYNTHETIC_TEST_RESULT_COL_1 + " text ," +
            "" + SYNTHETIC_TEST_RESULT_COL_2 + " text," + SYNTHETIC_TEST_RESULT_COL_3 + " text," + SYNTHETIC_TEST_RESULT_COL_4 + " text," +
            "" + SYNTHETIC_TEST_RESULT_COL_5 + " text," + SYNTHETIC_TEST_RESULT_COL_6 + " text," + SYNTHETIC_TEST_RESULT_COL_7 + " text," +
            "" + SYNTHETIC_TEST_RESULT_COL_8 + " text," + SYNTHETIC_TEST_RESULT_COL_9 + " text," + SYNTHETIC_TEST_RESULT_COL_10 + " text," +
            "" + SYNTHETIC_TEST_RESULT_COL_11 + " text," + SYNTHETIC_TEST_RESULT_COL_12 + " text," + SYNTHETIC_TEST_RESULT_COL_13 + " text);";

    /**
     * The three pool tables have no key, so nothing stops duplicate rows; a pool is refreshed by
     * deleting it and inserting it again.
     */
    private static final String CREATE_TABLE_PUBLIC_DNS = "CREATE TABLE " + TABLE_PUBLIC_DNS + "("
            + DNS_COL_1 + " text,"
            + DNS_COL_2 + " text,"
            + DNS_COL_3 + " text);";

    private static final String CREATE_TABLE_PING_IP = "CREATE TABLE " + TABLE_PING_IP + "("
            + PING_COL_1 + " text,"
            + PING_COL_2 + " text,"
            + PING_COL_3 + " text,"
            + PING_COL_4 + " text);";

    private static final String CREATE_TABLE_TRACE_IP = "CREATE TABLE " + TABLE_TRACE_IP + "("
            + TRACE_COL_1 + " text,"
            + TRACE_COL_2 + " text,"
            + TRACE_COL_3 + " text,"
            + TRACE_COL_4 + " text,"
            + TRACE_COL_5 + " text);";
    
    /**
     * Device details table with four text columns and no key or constraints.
     */
    private static final String CREATE_TABLE_DEVICE_DETAILS = "CREATE TABLE " + TABLE_DEVICE_DETAILS + " ("
            + DEVICE_COL_1 +" TEXT, "
            + DEVICE_COL_2 + " TEXT, "
            + DEVICE_COL_3 + " TEXT, "
            + DEVICE_COL_4 + " TEXT);";

    /**
     * Passes version 2 and a null cursor factory. The helper opens lazily, so no table exists
     * until the first getWritableDatabase or getReadableDatabase call runs onCreate.
     */
    public ActWaDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The frequency table is created from a literal whose column names must match COL_1 to
        // COL_6. The runs table is created before the room table that references it.
        db.execSQL("create table " + TABLE_NAME +" (ID INTEGER PRIMARY KEY AUTOINCREMENT,BAND TEXT,CHANNEL TEXT,FREQUENCY TEXT,START_RANGE TEXT,END_RANGE TEXT)");
        db.execSQL(CREATE_TABLE_BEST_SPOT_FINDER_RUNS);
        db.execSQL(CREATE_TABLE_ROOM);
        db.execSQL(CREATE_TABLE_SYNTHETIC_TEST);
        db.execSQL(CREATE_TABLE_SYNTHETIC_TEST_RSULT);
        db.execSQL(CREATE_TABLE_PUBLIC_DNS);
        db.execSQL(CREATE_TABLE_PING_IP);
        db.execSQL(CREATE_TABLE_TRACE_IP);
        db.execSQL(CREATE_TABLE_DEVICE_DETAILS);
        // The strings table is also built from a literal, whose names must match STRING_ID,
        // LANGUAGE, LABEL and VALUE.
        db.execSQL("create table " + TABLE_STRINGS +" (STRING_ID INTEGER PRIMARY KEY AUTOINCREMENT,LANGUAGE TEXT,LABEL TEXT,VALUE TEXT)");
    }

    /**
     * On a version change, all rows in the tables dropped here are lost before onCreate runs
     * again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops cover the same ten tables that onCreate makes, so the recreated schema starts
        // with every table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEST_SPOT_FINDER_RUNS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROOM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STRINGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYNTHETIC_TEST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYNTHETIC_TEST_RESULT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUBLIC_DNS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PING_IP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACE_IP);
        onCreate(db);
    }

    /**
     * Adds one frequency row and leaves ID out so SQLite assigns it. SQLiteDatabase.insert returns
     * -1 on failure, which maps to false.
     */
    public boolean insertData(String band, String channel,String frequency,String startRange,String endRange) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, band);
        contentValues.put(COL_3,channel);
        contentValues.put(COL_4,frequency);
        contentValues.put(COL_5,startRange);
        contentValues.put(COL_6,endRange);
        long result = db.insert(TABLE_NAME, null, contentValues);
        // The database is closed right after the insert, so the next call reopens it through the
        // helper.
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Returns an open cursor over every frequency row, or null if the query throws. The database
     * is not closed here because the returned cursor still reads from it; the caller must close
     * the cursor.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TABLE_NAME,null);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Returns the CHANNEL text of the first row whose FREQUENCY text equals the argument, which is
     * bound as a parameter. For example, with a row storing frequency "2412" and channel "1",
     * passing "2412" returns "1"; no match, or an exception, returns an empty string.
     */
    public String getChannelFromFrequency(String frequency) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + "FREQUENCY" + " = ?";
        Cursor c = null;
        String channel = "";
        try {
            c = db.rawQuery(selectQuery, new String[]{frequency});
            if (c != null && c.moveToFirst()) {
                channel = c.getString(c.getColumnIndex("CHANNEL"));
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            // The finally block closes the cursor and the database whether the lookup succeeded or
            // threw.
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return channel;
    }

    /**
     * Counts frequency rows by selecting all of them and reading the cursor's row count; 0 is
     * returned when the table is empty or the query throws.
     */
    public int getCount() {
        int rawCount = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, null);
            rawCount = c.getCount();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return rawCount;
    }

    /**
     * Removes every frequency row but keeps the table. SQLite's AUTOINCREMENT counter survives a
     * DELETE, so new IDs keep rising from where they were.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME);
        db.close();
    }

    /**
     * Adds one run stamped with the current local time and returns the new RUN_ID, or -1 if the
     * insert fails; insertRooms takes that ID as its runId.
     */
    public long insertRuns(String buttonName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RUNS_COL_2, getDateTime());
        contentValues.put(RUNS_COL_3, buttonName);
        long result = db.insert(TABLE_BEST_SPOT_FINDER_RUNS, null, contentValues);
        db.close();
        return result;
    }

    /**
     * Formats the current time as year-month-day followed by hour:minute:second on a 24-hour
     * clock, in the default locale and the device's time zone.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Stores one device type row: the url argument goes into the IMAGE column and version into
     * VERSION. Returns false only when insert reports -1.
     */
    public boolean insertDeviceTypeDetails(String id,String title,String url, String version) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DEVICE_COL_1, version);
        contentValues.put(DEVICE_COL_2,id);
        contentValues.put(DEVICE_COL_3,title);
        contentValues.put(DEVICE_COL_4,url);
        long result = db.insert(TABLE_DEVICE_DETAILS, null, contentValues);
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Reads every device row with all four columns and builds one model per row. The constructor
     * takes id, title, image, version, an order different from the column order. An empty table
     * gives an empty list.
     */
    public List<SelectedDevicesDataModel> getAllDeviceDetails() {
        String version;
        String id;
        String title;
        String image;
        List<SelectedDevicesDataModel> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = {
                DEVICE_COL_1,
                DEVICE_COL_2,
                DEVICE_COL_3,
                DEVICE_COL_4
        };
        // No selection, grouping or ordering is passed, so every row comes back with no guaranteed
        // order.
        Cursor cursor = db.query(
                TABLE_DEVICE_DETAILS,   // The table to query
                columns,             // The columns to return
                null,         // The columns for the WHERE clause
                null,         // The values for the WHERE clause
                null,      // don't group the rows
                null,       // don't filter by row groups
                null      // The sort order
        );
        // The cursor is closed only inside the moveToFirst branch; with no rows the method goes
        // straight to closing the database.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    version = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_COL_1));
                    id = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_COL_2));
                    title = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_COL_3));
                    image = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_COL_4));
                    SelectedDevicesDataModel selectedDevicesDataModel = new SelectedDevicesDataModel(id,title,image,version);
                    list.add(selectedDevicesDataModel);
                }  while (cursor.moveToNext());
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    /**
     * Clears the device details table so a fresh set can be inserted.
     */
    public void deleteAllRows() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_DEVICE_DETAILS);
        db.close();
    }

    /**
     * Synchronized, like the other pool methods, so calls on the same helper instance from
     * different threads run one at a time; methods without the keyword do not take this lock.
     */
    public synchronized boolean insertSyntheticMetaDNSPool(String version, String location,String ip_address) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DNS_COL_1, version);
        contentValues.put(DNS_COL_2, location);
        contentValues.put(DNS_COL_3,ip_address);
        long result = db.insert(TABLE_PUBLIC_DNS, null, contentValues);
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Returns the IP_ADDRESS of the last row whose LOCATION equals the argument, because the loop
     * overwrites the value on every row. For example, two matching rows with addresses A then B
     * return B. No match, or an exception, returns an empty string.
     */
    public synchronized String getDNSIPPool(String location) {
        String ip_address = "";
        String selectQuery = "SELECT * FROM " + TABLE_PUBLIC_DNS + " WHERE " + DNS_COL_2 + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{location});
            if (c.moveToFirst()) {
                do {
                    ip_address = c.getString(c.getColumnIndex(DNS_COL_3));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return ip_address;
    }

    /**
     * Walks the rows the same way as getDNSIPPool but keeps the VERSION column, so the result is
     * the last matching row's version, or an empty string when the location has no rows.
     */
    public synchronized String getDNSIPPoolVersion(String location) {
        String version = "";
        String selectQuery = "SELECT * FROM " + TABLE_PUBLIC_DNS + " WHERE " + DNS_COL_2 + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{location});
            if (c.moveToFirst()) {
                do {
                    version = c.getString(c.getColumnIndex(DNS_COL_1));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return version;
    }

    /**
     * Returns the VERSION of the last ping pool row whose LOCATION matches, or an empty string
     * when no row matches or the query throws.
     */
    public synchronized String getPingPoolVersion(String location) {
        String version = "";
        String selectQuery = "SELECT * FROM " + TABLE_PING_IP + " WHERE " + PING_COL_4 + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{location});
            if (c.moveToFirst()) {
                do {
                    version = c.getString(c.getColumnIndex(PING_COL_1));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return version;
    }

    /**
     * Reads the VERSION of the last row in the trace pool, with no filter; an empty pool gives an
     * empty string.
     */
    public synchronized String getTraceVersion() {
        String version = "";
        String selectQuery = "SELECT * FROM " + TABLE_TRACE_IP;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // The empty argument array binds nothing, which matches a query that has no
            // placeholders.
            c = db.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    version = c.getString(c.getColumnIndex(TRACE_COL_3));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return version;
    }

    /**
     * Adds one trace pool row; all five values are stored as text, including the success and
     * failure flags.
     */
    public synchronized boolean insertSyntheticMetaTracePool(String code, String data,String version,String is_success,String is_failure) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRACE_COL_1, code);
        contentValues.put(TRACE_COL_2, data);
        contentValues.put(TRACE_COL_3,version);
        contentValues.put(TRACE_COL_4,is_success);
        contentValues.put(TRACE_COL_5,is_failure);
        long result = db.insert(TABLE_TRACE_IP, null, contentValues);
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Builds one trace model from the trace pool. Each row overwrites the same model, so data and
     * version end up coming from the last row. With an empty pool the model is returned just as
     * its no-argument constructor left it.
     */
    public synchronized ActWaTraceIpModel getSyntheticTraceIp() {
        ActWaTraceIpModel actWaTraceIpModel = new ActWaTraceIpModel();
        String selectQuery = "SELECT * FROM " + TABLE_TRACE_IP;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    // The stored CODE, IS_SUCCESS and IS_FAILURE columns are not read; the fixed
                    // values 0, true and false are set for every row found.
                    actWaTraceIpModel.setCode(0);
                    actWaTraceIpModel.setData(c.getString(c.getColumnIndex(TRACE_COL_2)));
                    actWaTraceIpModel.setVersion(c.getString(c.getColumnIndex(TRACE_COL_3)));
                    actWaTraceIpModel.setIsSuccess(true);
                    actWaTraceIpModel.setIsFailure(false);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return actWaTraceIpModel;
    }

    /**
     * Adds one ping target row with its version, address, description and location.
     */
    public synchronized boolean insertSyntheticMetaPingPool(String version, String ip_address,String description,String location) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PING_COL_1, version);
        contentValues.put(PING_COL_2, ip_address);
        contentValues.put(PING_COL_3,description);
        contentValues.put(PING_COL_4,location);
        long result = db.insert(TABLE_PING_IP, null, contentValues);
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }



    /**
     * Returns every ping pool row as a model, in cursor order and with no location filter. An
     * empty pool gives an empty list, and a failure partway through gives the rows read before it.
     */
    public synchronized ArrayList<PingIpModel> getAllPingIPPool() {
        ArrayList<PingIpModel> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_PING_IP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    PingIpModel pingIpModel = new PingIpModel();
                    pingIpModel.setVersion(c.getString(c.getColumnIndex(PING_COL_1)));
                    pingIpModel.setIp_address(c.getString(c.getColumnIndex(PING_COL_2)));
                    pingIpModel.setDescription(c.getString(c.getColumnIndex(PING_COL_3)));
                    pingIpModel.setLocation(c.getString(c.getColumnIndex(PING_COL_4)));
                    list.add(pingIpModel);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Creates a test row keyed by guid with status, customer, start time and location. Both sync
     * flags are written as the text "false", which is what the unsynced and result_unsynced
     * filters in getAllSyntheticTest look for. TEST_END, PUBLIC_IP, COMMENTS and the three network
     * flags stay NULL until updateSyntheticTest fills them.
     */
    public synchronized boolean insertSyntheticTest(String guid, String status,String customer_id, String test_start, String location) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNTHETIC_TEST_COL_1, guid);
        contentValues.put(SYNTHETIC_TEST_COL_2, status);
        contentValues.put(SYNTHETIC_TEST_COL_3,customer_id);
        contentValues.put(SYNTHETIC_TEST_COL_4,test_start);
        contentValues.put(SYNTHETIC_TEST_COL_11,"false");
        contentValues.put(SYNTHETIC_TEST_COL_12,"false");
        contentValues.put(SYNTHETIC_TEST_COL_13,location);
        long result = db.insert(TABLE_SYNTHETIC_TEST, null, contentValues);
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Picks rows by condition: "all" takes every test, "unsynced" those with IS_SYNCED equal to
     * "false", and "result_unsynced" those with IS_RESULT_SYNCED equal to "false". Any other text
     * is treated as a GUID. The three keywords are matched ignoring case. Each row becomes a
     * model, and rows whose IS_NON_ACT_NETWORK is "no" also get wifi, access and upstream
     * summaries built from their results.
     */
    public ArrayList<ActWaSyntheticTestModel> getAllSyntheticTest(String condition) {
        ArrayList<ActWaSyntheticTestModel> list = new ArrayList<>();
        ArrayList<ActWaSyntheticTestResultModel> resultSyncList = new ArrayList<>();
        ArrayList<ActWaSyntheticTestResultModel> resultDataList = new ArrayList<>();
        Cursor c = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // A null condition throws here; the catch logs it and an empty list is returned.
            if(condition.equalsIgnoreCase("all")) {
                String selectQuery = "SELECT  * FROM " + TABLE_SYNTHETIC_TEST;
                c = db.rawQuery(selectQuery, null);
            } else if(condition.equalsIgnoreCase("unsynced")) {
                String selectQuery = "SELECT * FROM " + TABLE_SYNTHETIC_TEST + " WHERE " + SYNTHETIC_TEST_COL_11 + " =?";
                c = db.rawQuery(selectQuery, new String[]{"false"});
            } else if(condition.equalsIgnoreCase("result_unsynced")) {
                String selectQuery = "SELECT * FROM " + TABLE_SYNTHETIC_TEST + " WHERE " + SYNTHETIC_TEST_COL_12 + " =?";
                c = db.rawQuery(selectQuery, new String[]{"false"});
            } else {
                String selectQuery = "SELECT * FROM " + TABLE_SYNTHETIC_TEST + " WHERE " + SYNTHETIC_TEST_COL_1 + " =?";
                c = db.rawQuery(selectQuery, new String[]{condition});
            }



            // This method is not synchronized, yet it calls the synchronized
            // getAllSyntheticTestResult for each qualifying row.
            if (c.moveToFirst()) {
                do
                {
                    ActWaSyntheticTestModel actWaSyntheticTestModel = new ActWaSyntheticTestModel();
                    actWaSyntheticTestModel.setGuid(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_1)));
                    actWaSyntheticTestModel.setStatus(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_2)));
                    actWaSyntheticTestModel.setCustomer_Id(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_3)));
                    actWaSyntheticTestModel.setTest_start(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_4)));
                    actWaSyntheticTestModel.setTest_end(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_5)));
                    actWaSyntheticTestModel.setPublicIp(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_6)));
                    actWaSyntheticTestModel.setComments(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_7)));
                    actWaSyntheticTestModel.setIsWifiOff(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_8)));
                    actWaSyntheticTestModel.setIsMobileDataOn(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_9)));
                    actWaSyntheticTestModel.setIsNonActNetwork(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_10)));
                    actWaSyntheticTestModel.setIsSynced(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_11)));
                    actWaSyntheticTestModel.setIsResultSynced(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_12)));
                    actWaSyntheticTestModel.setLocation(c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_13)));

                    // Summaries are computed only when the flag is "no", case ignored; for any
                    // other value the three summary fields are never set on the model.
                    if(actWaSyntheticTestModel.getIsNonActNetwork().equalsIgnoreCase("no")) {
                        // Loads the result rows whose GUID column equals this test's GUID.
                        resultSyncList = getAllSyntheticTestResult(actWaSyntheticTestModel.getGuid());
                        ArrayList<ActWaSyntheticTestResultModel> wifiSummary = new ArrayList<>();
                        ArrayList<ActWaSyntheticTestResultModel> accessSummary = new ArrayList<>();
                        ArrayList<ActWaSyntheticTestResultModel> upstreamSummary = new ArrayList<>();
                        ArrayList<ActWaSyntheticTestResultModel> dnsSummary = new ArrayList<>();
                        ArrayList<ActWaSyntheticTestResultModel> tlsSummary = new ArrayList<>();
                        ArrayList<ActWaSyntheticTestResultModel> traceSummary = new ArrayList<>();
                        // Results are split by GROUP_TYPE: "1" feeds the wifi summary, "2" access
                        // and "3" upstream. Results in any other group go into none of these
                        // lists.
                        for (int i = 0; i < resultSyncList.size(); i++) {
                            if (resultSyncList.get(i).getGroup().equalsIgnoreCase("1")) {
                                wifiSummary.add(resultSyncList.get(i));
                            } else if (resultSyncList.get(i).getGroup().equalsIgnoreCase("2")) {
                                accessSummary.add(resultSyncList.get(i));
                            } else if (resultSyncList.get(i).getGroup().equalsIgnoreCase("3")) {
                                upstreamSummary.add(resultSyncList.get(i));
                            } 
                        }
                        // Starts at an empty string, which stays if the test has no group 1
                        // results.
                        actWaSyntheticTestModel.setSum_wifi_status("");
                        // The first loss above 20 sets "Investigate" and stops; otherwise the
                        // last result's "Good" stands. For example, losses 30 then 5 give
                        // "Investigate".
                        for (int i = 0; i < wifiSummary.size(); i++) {
                            // Packet loss must be an integer string. A value such as "2.5" throws
                            // NumberFormatException, which ends the whole read and returns the
                            // tests gathered before this one. An empty stored value was already
                            // turned into "0" by getAllSyntheticTestResult.
                            int loss = Integer.parseInt(wifiSummary.get(i).getPacket_loss());
                            // The threshold is strict: a loss of exactly 20 still counts as Good,
                            // so losses 10 and 20 give "Good".
                            if (loss > 20) {
                                actWaSyntheticTestModel.setSum_wifi_status("Investigate");
                                break;
                            } else {
                                actWaSyntheticTestModel.setSum_wifi_status("Good");
                            }
                        }

                        // Same rule as the wifi summary.
                        actWaSyntheticTestModel.setSum_access_status("");
                        for (int i = 0; i < accessSummary.size(); i++) {
                            int loss = Integer.parseInt(accessSummary.get(i).getPacket_loss());
                            if (loss > 20) {
                                actWaSyntheticTestModel.setSum_access_status("Investigate");
                                break;
                            } else {
                                actWaSyntheticTestModel.setSum_access_status("Good");
                            }
                        }

                        // Starts empty, and a test with no group 3 results keeps the empty string.
                        actWaSyntheticTestModel.setSum_upstream_status("");
                        // As in the wifi and access loops, the first loss above 20 sets
                        // "Investigate" and stops. For example, losses 5, 30, 5 give
                        // "Investigate".
                        for (int i = 0; i < upstreamSummary.size(); i++) {
                            int loss = Integer.parseInt(upstreamSummary.get(i).getPacket_loss());
                            if (loss > 20) {
                                actWaSyntheticTestModel.setSum_upstream_status("Investigate");
                                break;
                            } else {
                                actWaSyntheticTestModel.setSum_upstream_status("Good");
                            }
                        }
                    }
                    
                    // Every row is added, whether or not it was summarized.
                    list.add(actWaSyntheticTestModel);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Any exception while reading is logged and the method falls through to return; the
            // list then holds the rows mapped before the failure.
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Writes the end-of-test fields for the row with this GUID: status, end time, public IP,
     * comments, the three network flags and both sync flags. The start time, customer and location
     * set by insertSyntheticTest are left untouched. An unknown GUID matches no row, and nothing
     * reports that.
     */
    public synchronized void updateSyntheticTest(String guid, String status, String test_end, String public_ip_address, String comments, String is_wifi_turned_off, String is_mobile_data_on, String is_non_act_network, String is_synced, String is_result_synced) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNTHETIC_TEST_COL_2, status);
        contentValues.put(SYNTHETIC_TEST_COL_5,test_end);
        contentValues.put(SYNTHETIC_TEST_COL_6,public_ip_address);
        contentValues.put(SYNTHETIC_TEST_COL_7,comments);
        contentValues.put(SYNTHETIC_TEST_COL_8,is_wifi_turned_off);
        contentValues.put(SYNTHETIC_TEST_COL_9,is_mobile_data_on);
        contentValues.put(SYNTHETIC_TEST_COL_10,is_non_act_network);
        contentValues.put(SYNTHETIC_TEST_COL_11,is_synced);
        contentValues.put(SYNTHETIC_TEST_COL_12,is_result_synced);
        db.update(TABLE_SYNTHETIC_TEST, contentValues, SYNTHETIC_TEST_COL_1 + " = ?", new String[]{String.valueOf(guid)});
        db.close();
    }

    /**
     * Sets only IS_SYNCED; any value other than "false" removes the test from the "unsynced"
     * selection of getAllSyntheticTest.
     */
    public synchronized void updateSyntheticTestSync(String guid,String is_synced) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNTHETIC_TEST_COL_11,is_synced);
        db.update(TABLE_SYNTHETIC_TEST, contentValues, SYNTHETIC_TEST_COL_1 + " = ?", new String[]{String.valueOf(guid)});
        db.close();
    }

    /**
     * Sets only IS_RESULT_SYNCED, which decides whether the test appears under "result_unsynced".
     */
    public synchronized void updateSyntheticTestResultSync(String guid,String is_result_synced) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNTHETIC_TEST_COL_12,is_result_synced);
        db.update(TABLE_SYNTHETIC_TEST, contentValues, SYNTHETIC_TEST_COL_1 + " = ?", new String[]{String.valueOf(guid)});
        db.close();
    }

    /**
     * Marks a test as ended by updating status, end time, comments and the result sync flag.
     * Public IP, the network flags and IS_SYNCED stay as they were. Unlike the other update
     * methods, this one is not synchronized.
     */
    public void updateSyntheticTestFailed(String guid, String status, String test_end, String comments, String is_result_synced) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNTHETIC_TEST_COL_2, status);
        contentValues.put(SYNTHETIC_TEST_COL_5,test_end);
        contentValues.put(SYNTHETIC_TEST_COL_7,comments);
        contentValues.put(SYNTHETIC_TEST_COL_12,is_result_synced);
        db.update(TABLE_SYNTHETIC_TEST, contentValues, SYNTHETIC_TEST_COL_1 + " = ?", new String[]{String.valueOf(guid)});
        db.close();
    }

    /**
     * Returns true when the test's status equals "InProgress", ignoring case. An unknown GUID
     * leaves status empty and returns false, while an exception returns true. Because the loop
     * keeps the last row's status, that row would decide if several matched, though GUID is the
     * table's primary key.
     */
    public synchronized boolean CheckSyntheticStatus(String guid) {
        String status = "";
        String selectQuery = "SELECT * FROM " + TABLE_SYNTHETIC_TEST + " WHERE " + SYNTHETIC_TEST_COL_1 + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{guid});
            if (c.moveToFirst()) {
                do {
                    status = c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_2));
                } while (c.moveToNext());
            }
            // The finally block still runs after this return and closes the cursor and the
            // database.
            return status.equalsIgnoreCase("InProgress");
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            return true;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
    }

    /**
     * Returns the TEST_START text stored for this GUID, or an empty string when the GUID is
     * unknown or the query throws.
     */
    public String getSyntheticStartTime(String guid) {
        String start_time = "";
        String selectQuery = "SELECT * FROM " + TABLE_SYNTHETIC_TEST + " WHERE " + SYNTHETIC_TEST_COL_1 + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{guid});
            if (c.moveToFirst()) {
                do {
                    start_time = c.getString(c.getColumnIndex(SYNTHETIC_TEST_COL_4));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            return start_time;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return start_time;
    }

    /**
     * Adds one result row for a test: guid ties it to the test and group chooses the summary it
     * feeds. Values are stored as given, including empty strings for loss, latency and jitter,
     * which the read side turns into "0".
     */
    public synchronized boolean insertSyntheticTestResult(String guid, String test_id,String ip_address, String packet_loss, String latency, String jitter, String type, String hop_number,String comments, String creation_ts, String updation_ts, String group,String description) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_1, guid);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_2, test_id);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_3,ip_address);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_4,packet_loss);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_5,latency);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_6,jitter);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_7,type);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_8,hop_number);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_9,comments);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_10,creation_ts);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_11,updation_ts);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_12,group);
        contentValues.put(SYNTHETIC_TEST_RESULT_COL_13,description);
        long result = db.insert(TABLE_SYNTHETIC_TEST_RESULT, null, contentValues);
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * The argument is either "all", which returns every result row, or a test GUID, which returns
     * that test's results.
     */
    public synchronized ArrayList<ActWaSyntheticTestResultModel> getAllSyntheticTestResult(String table) {
        ArrayList<ActWaSyntheticTestResultModel> list = new ArrayList<>();
        Cursor c = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            if(table.equalsIgnoreCase("all")) {
                String selectQuery = "SELECT  * FROM " + TABLE_SYNTHETIC_TEST_RESULT;
                c = db.rawQuery(selectQuery, null);
            } else if(table.equalsIgnoreCase("ping") || table.equalsIgnoreCase("ping")) {
                // no query here; the cursor stays null and the failure is logged below
            } else {
                String selectQuery = "SELECT * FROM " + TABLE_SYNTHETIC_TEST_RESULT + " WHERE " + SYNTHETIC_TEST_RESULT_COL_1 +" =?";
                c = db.rawQuery(selectQuery, new String[]{table});
            }
            if (c.moveToFirst()) {
                do {
                    ActWaSyntheticTestResultModel actWaSyntheticTestResultModel = new ActWaSyntheticTestResultModel();
                    actWaSyntheticTestResultModel.setGuid(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_1)));
                    actWaSyntheticTestResultModel.setTest_id(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_2)));
                    actWaSyntheticTestResultModel.setIpAddress(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_3)));

                    String packet_loss = c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_4));
                    String latency = c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_5));
                    String jitter = c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_6));

                    // An empty stored loss, latency or jitter becomes "0", so the summaries in
                    // getAllSyntheticTest can parse it. A stored NULL makes getString return null
                    // and equalsIgnoreCase throw; the catch then returns the rows read so far.
                    if (packet_loss.equalsIgnoreCase("")) {
                        actWaSyntheticTestResultModel.setPacket_loss("0");
                    } else {
                        actWaSyntheticTestResultModel.setPacket_loss(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_4)));
                    }
                    if (latency.equalsIgnoreCase("")) {
                        actWaSyntheticTestResultModel.setLatency("0");
                    } else {
                        actWaSyntheticTestResultModel.setLatency(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_5)));
                    }
                    if (jitter.equalsIgnoreCase("")) {
                        actWaSyntheticTestResultModel.setJitter("0");
                    } else {
                        actWaSyntheticTestResultModel.setJitter(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_6)));
                    }
                    actWaSyntheticTestResultModel.setTest_type(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_7)));
                    actWaSyntheticTestResultModel.setHop_number(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_8)));
                    actWaSyntheticTestResultModel.setComments(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_9)));
                    actWaSyntheticTestResultModel.setCreation_ts(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_10)));
                    actWaSyntheticTestResultModel.setUpdation_ts(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_11)));
                    actWaSyntheticTestResultModel.setGroup(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_12)));
                    actWaSyntheticTestResultModel.setDescription(c.getString(c.getColumnIndex(SYNTHETIC_TEST_RESULT_COL_13)));
                    list.add(actWaSyntheticTestResultModel);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Takes the GUID as an int and matches its decimal text, so 42 matches a test whose GUID is
     * "42". It writes the same columns of the synthetic test table as updateSyntheticTest; the
     * result table is not touched.
     */
    public void updateSyntheticTestResult(int guid, String status, String test_end, String public_ip_address, String comments, String is_wifi_turned_off, String is_mobile_data_on, String is_non_act_network, String is_synced, String is_result_synced) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNTHETIC_TEST_COL_2, status);
        contentValues.put(SYNTHETIC_TEST_COL_5,test_end);
        contentValues.put(SYNTHETIC_TEST_COL_6,public_ip_address);
        contentValues.put(SYNTHETIC_TEST_COL_7,comments);
        contentValues.put(SYNTHETIC_TEST_COL_8,is_wifi_turned_off);
        contentValues.put(SYNTHETIC_TEST_COL_9,is_mobile_data_on);
        contentValues.put(SYNTHETIC_TEST_COL_10,is_non_act_network);
        contentValues.put(SYNTHETIC_TEST_COL_11,is_synced);
        contentValues.put(SYNTHETIC_TEST_COL_12,is_result_synced);
        db.update(TABLE_SYNTHETIC_TEST, contentValues, SYNTHETIC_TEST_COL_1 + " = ?", new String[]{String.valueOf(guid)});
        db.close();
    }

    /**
     * Empties the DNS, ping and trace pools in one call, whereas deleteDNSData, deletePingData and
     * deleteTraceData each clear a single pool.
     */
    public void deleteAllMetaData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PUBLIC_DNS);
        db.execSQL("delete from " + TABLE_PING_IP);
        db.execSQL("delete from " + TABLE_TRACE_IP);
        db.close();
    }

    /**
     * Empties only the DNS pool, so getDNSIPPool and getDNSIPPoolVersion return empty strings
     * until new rows are inserted.
     */
    public synchronized void deleteDNSData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PUBLIC_DNS);
        db.close();
    }

    /**
     * Empties only the ping pool, after which getAllPingIPPool returns an empty list.
     */
    public synchronized void deletePingData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PING_IP);
        db.close();
    }

    /**
     * Empties only the trace pool, after which getTraceVersion returns an empty string.
     */
    public synchronized void deleteTraceData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_TRACE_IP);
        db.close();
    }

    /**
     * Adds one room row for a run. The run ID arrives as text for an integer column, and SQLite's
     * integer affinity stores numeric text as a number. signeLevel goes into a text column and is
     * read back as an int through getInt in getAllRoomData.
     */
    public boolean insertRooms(String name, int signeLevel,String runId,int rssi,String linkSpeed) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ROOM_COL_2, name);
        contentValues.put(ROOM_COL_3,signeLevel);
        contentValues.put(ROOM_COL_4, runId);
        contentValues.put(ROOM_COL_5, rssi);
        contentValues.put(ROOM_COL_6, linkSpeed);
        long result = db.insert(TABLE_ROOM, null, contentValues);
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Counts room rows by selecting all of them; 0 on an empty table or an error.
     */
    public int getRoomTableCount() {
        int rawCount = 0;
        String countQuery = "SELECT  * FROM " + TABLE_ROOM;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(countQuery, null);
            rawCount = cursor.getCount();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return rawCount;
    }

    /**
     * Counts run rows the same way getRoomTableCount counts rooms.
     */
    public int getRunTableCount() {
        int rawCount = 0;
        String countQuery = "SELECT  * FROM " + TABLE_BEST_SPOT_FINDER_RUNS;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(countQuery, null);
            rawCount = cursor.getCount();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return rawCount;
    }





    /**
     * Maps each room row to a model, then re-reads the same row by ROOM_ID five times, once per
     * field, and sets that field again from it. Each query selects the same row, so the final
     * values equal those read from the outer cursor.
     */
    public ArrayList<ActWaRoomModel> getAllRoomData() {
        ArrayList<ActWaRoomModel> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_ROOM;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    ActWaRoomModel actWaRoomModel = new ActWaRoomModel();
                    actWaRoomModel.setId(c.getInt(c.getColumnIndex(ROOM_COL_1)));
                    actWaRoomModel.setRoomName(c.getString(c.getColumnIndex(ROOM_COL_2)));
                    actWaRoomModel.setSignalLevel(c.getInt(c.getColumnIndex(ROOM_COL_3)));
                    actWaRoomModel.setRunId(c.getInt(c.getColumnIndex(ROOM_COL_4)));
                    actWaRoomModel.setRssi(c.getInt(c.getColumnIndex(ROOM_COL_5)));
                    actWaRoomModel.setLinkSpeed(c.getString(c.getColumnIndex(ROOM_COL_6)));

                    String roomSelected = "SELECT  * FROM " + TABLE_ROOM + " WHERE ROOM_ID = " + actWaRoomModel.getId();
                    Cursor cursorRoomName = db.rawQuery(roomSelected, null);
                    if (cursorRoomName.moveToFirst()) {
                        do {
                            actWaRoomModel.setRoomName(cursorRoomName.getString(cursorRoomName.getColumnIndex(ROOM_COL_2)));
                        } while (cursorRoomName.moveToNext());
                    }
                    // Each inner cursor is closed before the next query runs, so at most one is
                    // open besides the outer cursor.
                    cursorRoomName.close();

                    String signalSelected = "SELECT  * FROM " + TABLE_ROOM + " WHERE ROOM_ID = " + actWaRoomModel.getId();
                    Cursor cursorSignalLevel = db.rawQuery(signalSelected, null);
                    if (cursorSignalLevel.moveToFirst()) {
                        do {
                            actWaRoomModel.setSignalLevel(cursorSignalLevel.getInt(cursorSignalLevel.getColumnIndex(ROOM_COL_3)));
                        } while (cursorSignalLevel.moveToNext());
                    }
                    cursorSignalLevel.close();

                    String runIdSelected = "SELECT  * FROM " + TABLE_ROOM + " WHERE ROOM_ID = " + actWaRoomModel.getId();
                    Cursor cursorRunId = db.rawQuery(runIdSelected, null);
                    if (cursorRunId.moveToFirst()) {
                        do {
                            actWaRoomModel.setRunId(cursorRunId.getInt(cursorRunId.getColumnIndex(ROOM_COL_4)));
                        } while (cursorRunId.moveToNext());
                    }
                    cursorRunId.close();

                    String rssiSelected = "SELECT  * FROM " + TABLE_ROOM + " WHERE ROOM_ID = " + actWaRoomModel.getId();
                    Cursor cursorRssi = db.rawQuery(rssiSelected, null);
                    if (cursorRssi.moveToFirst()) {
                        do {
                            actWaRoomModel.setRssi(cursorRssi.getInt(cursorRssi.getColumnIndex(ROOM_COL_5)));
                        } while (cursorRssi.moveToNext());
                    }
                    cursorRssi.close();

                    String linkSelected = "SELECT  * FROM " + TABLE_ROOM + " WHERE ROOM_ID = " + actWaRoomModel.getId();
                    Cursor cursorLinkSpeed = db.rawQuery(linkSelected, null);
                    if (cursorLinkSpeed.moveToFirst()) {
                        do {
                            actWaRoomModel.setLinkSpeed(cursorLinkSpeed.getString(cursorLinkSpeed.getColumnIndex(ROOM_COL_6)));
                        } while (cursorLinkSpeed.moveToNext());
                    }
                    cursorLinkSpeed.close();
                    list.add(actWaRoomModel);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Rewrites the name, run, signal level, RSSI and link speed of the room with this ID; an
     * unknown ID changes nothing.
     */
    public void updateRoom(int id, String name,int runId, int signelStrength, int rssi,String linkSpeed) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ROOM_COL_2, name);
        contentValues.put(ROOM_COL_4, runId);
        contentValues.put(ROOM_COL_3, signelStrength);
        contentValues.put(ROOM_COL_5, rssi);
        contentValues.put(ROOM_COL_6, linkSpeed);
        db.update(TABLE_ROOM, contentValues, ROOM_COL_1 + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Reports whether any room has exactly this name; SQLite's default text collation is used, so
     * case matters. Returns true for a match and false for none, and also returns true if the
     * query throws.
     */
    public boolean CheckRoomNameExistsOrNot(String roomName) {
        String selectQuery = "SELECT * FROM " + TABLE_ROOM + " WHERE " + ROOM_COL_2 + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{roomName});
            // Returning here still runs the finally block, which closes the cursor and the
            // database.
            if (c.getCount() > 0) {
                return true;
            }
            c.close();
            return false;
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return true;
    }



    /**
     * Returns the RUN_ID text of the room with this ROOM_ID. When no row matches, moveToFirst
     * leaves the cursor before the first row and getString throws; the catch then leaves the empty
     * string as the result.
     */
    public String getRunId(String roomId) {
        String runId = "";
        String selectQuery = "SELECT  * FROM " + TABLE_ROOM + " WHERE "
                + "ROOM_ID" + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{roomId});
            if (c != null) {
                c.moveToFirst();
            }
            if(c != null) {
                runId = c.getString(c.getColumnIndex("RUN_ID"));
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return runId;
    }

    /**
     * Deletes the run row whose RUN_ID equals the argument and returns true when at least one row
     * was removed. Room rows that point at that run are left in place.
     */
    public boolean deleteRoomAndRunId(int roomId) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = db.delete(TABLE_BEST_SPOT_FINDER_RUNS, RUNS_COL_1 + "=" + roomId,
                null);
        return count > 0;
    }

    /**
     * Deletes the room with this ROOM_ID; true means a row was removed, false that no row had that
     * ID.
     */
    public boolean deleteRoomFromRoomTable(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = db.delete(TABLE_ROOM, ROOM_COL_1 + "=" + id, null);
        return count > 0;
    }

    /**
     * Refreshes only the measurement columns of a room, namely signal level, RSSI and link speed;
     * the name and run stay as they were.
     */
    public void updateSignalLevelById(int id, int signalstrength, int rssi, String linkSpeed) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ROOM_COL_3, signalstrength);
        contentValues.put(ROOM_COL_5, rssi);
        contentValues.put(ROOM_COL_6, linkSpeed);
        db.update(TABLE_ROOM, contentValues, ROOM_COL_1 + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Removes every room row; the runs table is cleared separately by
     * delete_best_spot_finder_runsTable.
     */
    public void deleteRoomTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_ROOM);
        db.close();
    }

    /**
     * Removes every run row and leaves the table in place.
     */
    public void delete_best_spot_finder_runsTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_BEST_SPOT_FINDER_RUNS);
    }

    /**
     * Maps every frequency row to a model, reading CHANNEL as an int. It then queries the same row
     * again by ID and sets band, channel, frequency and ranges from it. Both reads come from the
     * same row, so the model ends up with the outer cursor's values.
     */
    public ArrayList<ActWaChannelFrequencySqlliteModel> getAllFrequencyWithRange() {
        ArrayList<ActWaChannelFrequencySqlliteModel> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    ActWaChannelFrequencySqlliteModel actWaChannelFrequencyRangeModel = new ActWaChannelFrequencySqlliteModel();
                    actWaChannelFrequencyRangeModel.setId(c.getInt(c.getColumnIndex(COL_1)));
                    actWaChannelFrequencyRangeModel.setBand(c.getString(c.getColumnIndex(COL_2)));
                    // getInt on a text column makes SQLite convert stored text such as "36" to 36;
                    // text that is not a number yields 0.
                    actWaChannelFrequencyRangeModel.setChannelNumber(c.getInt(c.getColumnIndex(COL_3)));
                    actWaChannelFrequencyRangeModel.setCenterFrequency(c.getString(c.getColumnIndex(COL_4)));
                    actWaChannelFrequencyRangeModel.setStartRange(c.getString(c.getColumnIndex(COL_5)));
                    actWaChannelFrequencyRangeModel.setEndRange(c.getString(c.getColumnIndex(COL_6)));

                    String selectRoomId = "SELECT  * FROM " + TABLE_NAME + " WHERE ID = " + actWaChannelFrequencyRangeModel.getId();
                    Cursor cursorRoomId = db.rawQuery(selectRoomId, null);
                    if (cursorRoomId != null) {
                        if (cursorRoomId.moveToFirst()) {
                            do {
                                actWaChannelFrequencyRangeModel.setBand(cursorRoomId.getString(cursorRoomId.getColumnIndex(COL_2)));
                                actWaChannelFrequencyRangeModel.setChannelNumber(cursorRoomId.getInt(cursorRoomId.getColumnIndex(COL_3)));
                                actWaChannelFrequencyRangeModel.setCenterFrequency(cursorRoomId.getString(cursorRoomId.getColumnIndex(COL_4)));
                                actWaChannelFrequencyRangeModel.setStartRange(cursorRoomId.getString(cursorRoomId.getColumnIndex(COL_5)));
                                actWaChannelFrequencyRangeModel.setEndRange(cursorRoomId.getString(cursorRoomId.getColumnIndex(COL_6)));
                            } while (cursorRoomId.moveToNext());
                        }
                        cursorRoomId.close();
                    }
                    list.add(actWaChannelFrequencyRangeModel);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return list;
    }
    /**
     * Returns the channel numbers of rows whose BAND is 5 and whose CHANNEL appears in the fixed
     * list of 25 values, in cursor order and with duplicates kept. For example, rows with channels
     * "36", "34" and "165" give [36, 165].
     */
    public ArrayList<Integer> get5gChannelNumber() {
        ArrayList<Integer> channelNumber5gList = new ArrayList<>();
        ArrayList<Integer> unii5_channel_list = new ArrayList<>(Arrays.asList(36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165));
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            // BAND is a text column, so under SQLite's comparison rules the literal 5 is compared
            // as the text "5"; a band stored as "5.0" does not match.
            String select5gQuery = "SELECT  CHANNEL FROM " + TABLE_NAME + " WHERE BAND = 5";
            cursor = db.rawQuery(select5gQuery, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String channelNumber = cursor.getString(cursor.getColumnIndex("CHANNEL"));

                    // A CHANNEL that is not an integer string throws NumberFormatException; the
                    // catch then returns the channels collected before it.
                    if (unii5_channel_list.contains(Integer.parseInt(channelNumber))) {
                        channelNumber5gList.add(Integer.parseInt(channelNumber));
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return channelNumber5gList;
    }

    /**
     * Adds one label string for a language. STRING_ID is assigned by SQLite, and the same label
     * may be stored more than once.
     */
    public boolean insertStrings(String language, String label, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LANGUAGE, language);
        contentValues.put(LABEL,label);
        contentValues.put(VALUE,value);
        long result = db.insert(TABLE_STRINGS, null, contentValues);
        db.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Returns the VALUE of the first row with this exact LABEL, in any language, or an empty
     * string when none matches or the query throws. When a label occurs more than once, whichever
     * row SQLite returns first wins.
     */
    public synchronized String getStringValueFromLabel(String label) {
        String stringValue = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + TABLE_STRINGS + " where " + LABEL + " =? ", new String[]{label});
            if(c != null) {
                if (c.moveToFirst()) {
                    stringValue = c.getString(c.getColumnIndex(VALUE));
                }
            }
        } catch (Exception e) {
            Log.e("sting exception", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return stringValue;
    }

    /**
     * Counts string rows; 0 when the table is empty or the query fails.
     */
    public int getStringsCount() {
        int rawCount = 0;
        String countQuery = "SELECT  * FROM " + TABLE_STRINGS;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(countQuery, null);
            rawCount = cursor.getCount();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return rawCount;
    }

    /**
     * Removes every stored string so that a full set can be inserted again.
     */
    public void deleteAllStrings() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_STRINGS);
        db.close();
    }

 
}
