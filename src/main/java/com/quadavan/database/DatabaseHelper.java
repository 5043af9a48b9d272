/*
 * Opens the SQLite database through SQLiteOpenHelper. A new database is built by running the
 * statement array passed to the constructor. An older one is brought forward by onUpgrade, one
 * version at a time, through ALTER, CREATE and DROP steps. The version 2 step reads the stored
 * appuid through queryAppuid and cursorToRows, and the version 7 and 9 steps run multi-statement
 * scripts line by line. Every connection that is opened turns on foreign key enforcement.
 */
package com.quadavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadavan.R;
import com.quadavan.utils.BKUtilLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Contains common solutions for database maintenance.
 *
 * Handles database opening, creating&upgrading
 */
public class DatabaseHelper extends SQLiteOpenHelper implements DatabaseSchema {

    private final String[] schemaStatements;

    /**
     * Held weakly so that the helper does not keep the context alive; only the version 7 step
     * dereferences it, to open a raw resource.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Keeps only the five listed columns of BKRuleEngine by copying them into a backup table,
     * dropping the original and renaming the backup; any other columns are lost.
     */
    private void migrateRuleEngine(SQLiteDatabase db) {
        String stringBackup = "CREATE TABLE BKRuleEngine_backup(aggDef TEXT, aggMap TEXT, aggValues TEXT, rules TEXT, userId TEXT);\n"
                + "INSERT INTO BKRuleEngine_backup SELECT aggDef, aggMap, aggValues, rules, userId FROM BKRuleEngine;\n"
                + "DROP TABLE BKRuleEngine;\n" + "ALTER TABLE BKRuleEngine_backup RENAME TO BKRuleEngine;\n";
        // Each statement is on its own line and is run separately, because execSQL does not run
        // more than one semicolon-separated statement.
        BufferedReader reader = new BufferedReader(new StringReader(stringBackup));
        String line;
        db.beginTransaction();
        try {
            while ((line = reader.readLine()) != null) {
                db.execSQL(line);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If any statement threw, setTransactionSuccessful was skipped, so this rolls back all
        // four steps and the table stays unchanged; the failure is only printed.
        db.endTransaction();
    }

    /**
     * Both getters are synchronized on this helper, so opening, creating or upgrading happens on
     * one thread at a time.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }
	public DatabaseHelper(final Context context, final String schemaName,
						  final int schemaVersion, final String[] statements) {
		super(context, schemaName, null, schemaVersion);

        schemaStatements = statements;
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		for (int i = 0; i < schemaStatements.length; i++) {
			db.execSQL(schemaStatements[i]);
		}
	}

	@Override
	public void onOpen(final SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL("PRAGMA FOREIGN_KEYS=ON;");
	}

	/**
	 * Each block runs only when oldVersion equals its version and is still below newVersion, then
	 * increments oldVersion so that the next block can match. Upgrading from 8 to 10 runs the 8
	 * block (oldVersion becomes 9) and then the 9 block (it becomes 10); the 10 block is skipped
	 * because 10 < 10 is false.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion,
						  final int newVersion) {
		if (oldVersion == 1 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE UserInfo drop column SessionID");
			db.execSQL("ALTER TABLE UserInfo drop column UserInfoResponse");
			db.execSQL("ALTER TABLE UserInfo ADD fieldDataType  INT  DEFAULT 0;");
			db.execSQL("ALTER TABLE UserInfo ADD fieldType  INT  DEFAULT 0;");
			db.execSQL("ALTER TABLE UserInfo ADD fieldKey  TEXT ;");
			db.execSQL("ALTER TABLE UserInfo ADD fieldValue  TEXT ;");
			db.execSQL("ALTER TABLE UserInfo ADD updatedTime  TEXT ;");
			db.execSQL("ALTER TABLE UserInfo ADD serverUploadTime  TEXT ;");
			oldVersion++;
		}
		if (oldVersion == 2 && oldVersion < newVersion) {
			String appuid = queryAppuid(db);
			// Existing rows take this default: with no stored appuid it becomes DEFAULT '', and a
			// stored abc becomes DEFAULT 'abc', quoted by sqlEscapeString.
			db.execSQL("ALTER TABLE UserInfo ADD COLUMN appuid  TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appuid == null ? "" : appuid) + ";");
			oldVersion++;
		}
		if (oldVersion == 3 && oldVersion < newVersion) {
			db.execSQL("CREATE TABLE IF NOT EXISTS Badges(badgeId PRIMARY KEY " +
					", badgeDesc TEXT " +
					", badgeImage TEXT " +
					", name TEXT " +
					", title TEXT " +
					", badgeImageName TEXT " +
					", status INT " +
					")");

			oldVersion++;
		}
		if (oldVersion == 4 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE Analytics ADD State  INT  DEFAULT 0;");
			oldVersion++;
		}
		if (oldVersion == 5 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE Activities ADD ConsiderSkip  INT  DEFAULT 0;");
			db.execSQL("ALTER TABLE Activities ADD CurrentSession  INT  DEFAULT 0;");
			db.execSQL("ALTER TABLE Activities ADD RepeatCount  INT  DEFAULT 0;");
			db.execSQL("ALTER TABLE Activities ADD SkipCount  INT  DEFAULT 0;");
			db.execSQL("ALTER TABLE Activities ADD ActName  TEXT ;");
			oldVersion++;
		}
		if (oldVersion == 6 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE Badges ADD tags  TEXT ;");
			oldVersion++;
		}
		if (oldVersion == 7 && oldVersion < newVersion) {
			InputStream inputStream = contextRef.get().getResources().openRawResource(R.raw.bk_db_upgrede_v8);
			// Called from onUpgrade through a synchronized getter, the thread already holds this
			// monitor, and Java monitors are reentrant. A failed script read is only logged, and
			// oldVersion still advances.
			synchronized (this) {
				if (!executeScript(db, inputStream)) {
					BKUtilLogger.showErrorLog("bk_test", "BK DB v7 to v8 migration failed. :-(");
				}

				oldVersion++;
			}
		}
		if (oldVersion == 8 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE Analytics ADD EventName  TEXT  DEFAULT NULL;");
			db.execSQL("CREATE TABLE IF NOT EXISTS EventMap(eventName TEXT " +
																", eventSubType TEXT )");
			// %1$S is the upper-case string conversion, so this produces DROP TABLE IF EXISTS
			// ADIMAGES; SQLite matches table names regardless of case.
			db.execSQL(String.format("DROP TABLE IF EXISTS %1$S;", "adimages"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %1$S;", "adimpressions"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %1$S;", "adinfo"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %1$S;", "adtags"));
			db.execSQL(String.format("DROP TABLE IF EXISTS %1$S;", "adunit"));
			oldVersion++;
		}

			if (oldVersion == 9 && oldVersion < newVersion) {
				db.execSQL("ALTER TABLE Activities ADD journeyId  TEXT  DEFAULT NULL;");
				db.execSQL("ALTER TABLE Activities ADD triviaId  TEXT  DEFAULT NULL;");
				// migrateRuleEngine catches its own failures, so a failed rebuild leaves
				// BKRuleEngine unchanged and the upgrade continues to version 10.
				migrateRuleEngine(db);
				oldVersion++;
			}
		if (oldVersion == 10 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE BKPreferences ADD UserIdState  INT  DEFAULT 1;");
			db.execSQL("ALTER TABLE BKPreferences ADD AppuidState  INT  DEFAULT 1;");
			oldVersion++;
		}
		if (oldVersion == 12 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE Inbox ADD JeID  TEXT ;");
			db.execSQL("ALTER TABLE Activities ADD JeID  TEXT ;");
			oldVersion++;
		}
		if (oldVersion == 13 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE PushAmplification ADD pushIsLocal  INT ;");
			oldVersion++;
		}
		if (oldVersion == 14 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE Activities ADD Date  TEXT ;");
			oldVersion++;
		}
		// The last step leaves oldVersion as it is, because no later block reads it.
		if (oldVersion == 15 && oldVersion < newVersion) {
			db.execSQL("ALTER TABLE Activities ADD NSkip  INT ;");
			db.execSQL("ALTER TABLE Activities ADD NSubmit  INT ;");
			db.execSQL("ALTER TABLE Activities ADD insertionTime  TEXT ;");
			db.execSQL("ALTER TABLE Activities ADD filter  TEXT ;");
			db.execSQL("ALTER TABLE Activities ADD CampName  TEXT ;");
		}
	}

	/**
	 * Returns the fieldValue of the UserInfo row whose key is appuid, or "" when no row matches;
	 * when several rows match, the last one read wins.
	 */
	private String queryAppuid(SQLiteDatabase db) {
		String queryString = "select fieldValue from UserInfo where fieldKey='appuid'";
		Cursor cursor = db.rawQuery(queryString, null);
		String value = "";
		ArrayList<ContentValues> valuesList;
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				valuesList = cursorToRows(cursor);
				if (valuesList != null) {
					for (ContentValues cValue : valuesList) {
						value = cValue.getAsString("fieldValue");
						BKUtilLogger.showDebugLog("bk_test","appuid in BKDBManager:" +value);
					}
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return value;
	}

	/**
	 * Converts results in {@link Cursor} to result in {@link ArrayList}.
	 *
	 * @param cursor Cursor containing selection query result
	 * @return Data rows as field&value pairs.
	 */
	protected ArrayList<ContentValues> cursorToRows(final Cursor cursor) {
		// An empty result returns null rather than an empty list, so callers must check for it, as
		// queryAppuid does.
		if (cursor.getCount() > 0) {
			final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

			int index = 0;
			ContentValues values = null;
			cursor.moveToFirst();
			if (cursor.isFirst()) {
				do {
					final int length = cursor.getColumnCount();
					values = new ContentValues();
					for (index = 0; index < length; index++) {
						if (cursor.getColumnName(index) != null) {
							// Every column is read as a string and SQL NULL is stored as "", so a
							// returned row holds no nulls and NULL cannot be told apart from an
							// empty string.
							if (cursor.getString(index) != null) {
								values.put(
										cursor.getColumnName(index),
										cursor.getString(index)
								);
							} else {
								values.put(cursor.getColumnName(index), "");
							}
						}
					}
					rows.add(values);
					values = null;
				} while (cursor.moveToNext());
			}
			return rows;
		} else {
			return null;
		}
	}

	/**
	 * Executes a SQL script read line by line from a stream.
	 *
	 * @param db          SQLiteDatabase to operate
	 * @param inputStream Stream containing the SQL statements
	 * @return Execution success
	 */
	private static boolean executeScript(final SQLiteDatabase db, final InputStream inputStream) {
		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		boolean success = false;

		try {
			while ((line = br.readLine()) != null) {
				line = line.trim();

				// Each remaining line runs as one complete statement, so a statement must not span
				// lines, and only the first line of a multi-line comment is skipped.
				if (!(line.startsWith("/*") || line.isEmpty())) {
					db.execSQL(line);
				}
			}

			// Reached only after the whole stream is read; an IOException leaves false, while an
			// SQLException from execSQL is not caught and propagates once finally closes the
			// stream.
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return success;
	}
}
