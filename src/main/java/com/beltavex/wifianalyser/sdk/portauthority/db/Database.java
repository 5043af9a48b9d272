/*
 * Keeps one process-wide SQLite helper over a vendor table keyed by six-hex-digit MAC prefixes.
 * Writers fill it inside a transaction through the wrapper methods, and selectVendor turns any MAC
 * into that key form for lookup.
 */
package com.beltavex.wifianalyser.sdk.portauthority.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The device vendor (OUI) table: MAC prefix to vendor name. */
public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Oui.db";
    private static final String OUI_TABLE = "ouis";
    private static Database instance;

    public static synchronized Database getInstance(Context context) {
        if (instance == null)
            instance = new Database(context.getApplicationContext());
        return instance;
    }

    private Database(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + OUI_TABLE + " (mac TEXT PRIMARY KEY, vendor TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops every stored vendor and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + OUI_TABLE);
        onCreate(db);
    }

    /**
     * Call begin, then the inserts, then setTransactionSuccessful, then end, all on one thread;
     * ending without marking success rolls the inserts back.
     */
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    public void clearOuis() {
        getWritableDatabase().delete(OUI_TABLE, null, null);
    }

    /** True until a vendor list has been stored. */
    public boolean isEmpty() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), OUI_TABLE) == 0;
    }

    public long insertOui(String mac, String vendor) {
        ContentValues values = new ContentValues();
        values.put("mac", mac);
        values.put("vendor", vendor);
        // A repeated prefix replaces the stored vendor instead of failing. The key is stored as
        // given, so only rows written as six lowercase hex digits can match a lookup.
        return getWritableDatabase().insertWithOnConflict(OUI_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The vendor of a MAC address, from its first three bytes; null when unknown. */
    public String selectVendor(String mac) {
        // "AA:BB:CC:11:22:33" becomes "aabbcc112233" and is looked up as "aabbcc"; fewer than six
        // characters left after stripping returns null.
        String prefix = mac.replaceAll("[:.-]", "").toLowerCase();
        if (prefix.length() < 6)
            return null;
        try (Cursor c = getReadableDatabase().query(OUI_TABLE, new String[]{"vendor"}, "mac = ?",
                new String[]{prefix.substring(0, 6)}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
