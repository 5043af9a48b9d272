/*
 * Builds the SQL and ContentValues for event tracking over the Analytics, PushAmplification,
 * EventMap and BKPreferences tables and passes them, with the caller's statement id and
 * RowHandler, to the adapter shared through AdapterFactory. An event row starts with State 0 and a
 * StartTime. When isClosed is false its EndTime is set to that same time at insert; otherwise
 * EndTime stays null until endEvent, updateEventString, closeCurrentSession, closeTimedEvents or
 * an endEventBy method fills it. Several updates limit themselves to the current session id read
 * from PreferenceStore under Session_Event_ID. markEventsSynced and markPushSynced move State and
 * pushSyncState from 0 to 1.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.database.AdapterFactory;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.PreferenceStore;

import java.util.ArrayList;

public class AnalyticsOperations implements DatabaseSchema {

    private DatabaseAdapter database = null;
    /**
     * Kept only for PreferenceStore reads and writes of the session id and the dispatch time.
     */
    private Context context;

    public AnalyticsOperations(Context context) {
        this.context = context;
        database = AdapterFactory.getAdapter(context);
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        // A null value stays null, so concatenating it puts the text null between the quotes;
        // otherwise each quote is doubled, so O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    public void closeCurrentSession(int statementId, RowHandler rowHandler) {
        // With no stored session the id is the empty string, and the update then targets rows
        // whose SessionID is ''.
        String currentSessionId = PreferenceStore.getInstance(context).getString("Session_Event_ID", "");

        ContentValues values = new ContentValues();
        values.put("EndTime", DateUtils.getUtcTimeMillis());

        // The EndTime IS NULL test keeps events of this session that already ended from having
        // their end time overwritten.
        String whereClause = "SessionID='" + escapeSql(currentSessionId) + "' AND EndTime IS NULL";

        database.update("Analytics", whereClause, values, statementId, rowHandler);
    }

    public void closeTimedEvents(int statementId, RowHandler rowHandler) {
        ContentValues values = new ContentValues();
        long dispatchTime = DateUtils.getUtcTimeMillis();
        // The end time defaults to now and is replaced by a dispatch time saved in preferences
        // when one exists.
        try {
            // 10000 marks that no dispatch time has been stored
            long storedDispatchTime = PreferenceStore.getInstance(context).getLong("Dispatch_Event_Time", 10000L);
            if (storedDispatchTime != 10000L) {
                dispatchTime = storedDispatchTime;
            }
        } catch (Exception e) {
            // If reading the preference throws, the current time computed above is used instead.
            BKUtilLogger.showDebugLog("bk_test","Error in fetching closing time for timed events");
            e.printStackTrace();
        }
        values.put("EndTime", dispatchTime);

        // Unlike closeCurrentSession, this closes open events of every session, all with the same
        // end time.
        String whereClause = "EndTime IS NULL";

        database.update("Analytics", whereClause, values, statementId, rowHandler);

        // The stored dispatch time is reset to the 10000 marker right after the update call,
        // without waiting for rowHandler, so the next call falls back to the current time unless a
        // new dispatch time is saved.
        PreferenceStore.getInstance(context).putLong("Dispatch_Event_Time", 10000L);
    }

    public void deleteEvents(String eventIds, int statementId, RowHandler rowHandler) {
        // eventIds goes into the IN list unescaped, so the caller must pass already quoted,
        // comma-separated ids such as 'a','b'; the DELETE runs through query rather than
        // deleteRows.
        String selectQuery = "Delete from Analytics WHERE EventID IN (" + eventIds + ")";
        BKUtilLogger.showDebugLog("bk_test","session packet events" + eventIds);
        database.query(selectQuery, statementId, rowHandler);

    }

    public void getPushAmplifications(int statementId, RowHandler rowHandler) {
        String selectQuery = "Select * from PushAmplification";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void getSessionIds(int statementId, RowHandler rowHandler) {
        // Yields one row per session id that has at least one event.
        String selectQuery = "Select DISTINCT SessionID from Analytics";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void endEvent(String eventId, int statementId, RowHandler rowHandler) {
        ContentValues values = new ContentValues();

        String currentSessionId = PreferenceStore.getInstance(context).getString("Session_Event_ID", "");

        // There is no EndTime check here, so an event of the current session that already ended
        // gets a new end time; updateEventString, by contrast, touches only open events.
        String whereClause = "SessionID='" + escapeSql(currentSessionId) + "' AND EventID='" + escapeSql(eventId) + "'";

        values.put("EndTime", DateUtils.getUtcTimeMillis());

        database.update("Analytics", whereClause, values, statementId, rowHandler);
    }

    public void countEvents(int statementId, RowHandler rowHandler) {
        // count() without an argument counts every row of the table.
        String selectQuery = "Select count() from Analytics";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void markEventsSynced(String eventsWhereClause, int statementId, RowHandler rowHandler) {
        ContentValues values = new ContentValues();
        values.put("State", 1);
        // As in deleteEvents, the argument is the raw inside of the IN list and must already be
        // quoted and comma separated.
        String whereClause = "EventID IN (" + eventsWhereClause + ")";

        database.update("Analytics", whereClause, values, statementId, rowHandler);
    }

    public void insertEvent(String eventId, int eventType, int eventSubType, String eventString,
                            String currentSessionId, long currentTime, boolean isClosed, int statementId,
                            RowHandler rowHandler) {
        ContentValues analyticsValues = new ContentValues();
        // Type and subtype are stored as strings here but as integers in insertNamedEvent, and
        // EventName is set to null, so getLatestEventByName and getEarliestEventByName never match
        // rows from this method.
        analyticsValues.put("EventType", String.valueOf(eventType));
        analyticsValues.put("SessionID", currentSessionId);
        analyticsValues.put("EventID", eventId);
        analyticsValues.put("EventSubType", String.valueOf(eventSubType));
        analyticsValues.put("StartTime", currentTime);
        analyticsValues.put("State", 0);
        analyticsValues.putNull("EventName");
        // When isClosed is false the event is inserted already finished with zero duration; when
        // it is true EndTime is left unset and the row stays open for the end methods and
        // closeTimedEvents.
        if (!isClosed) {
            analyticsValues.put("EndTime", currentTime);
        }
        // A null or empty eventString leaves the String column unset.
        if (!TextUtils.isEmpty(eventString))
            analyticsValues.put("String", eventString);

        database.insert("Analytics", analyticsValues, statementId, rowHandler);
    }

    public void deletePushAmplification(String messageIds, int statementId, RowHandler rowHandler) {
        // The argument is compared as one whole value, not split into several message ids.
        String selectQuery = "Delete from PushAmplification WHERE messageIds ='" + escapeSql(messageIds) + "'";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void getEventSubType(String eventName, int statementId, RowHandler rowHandler) {
        // For eventName Buy the query reads SELECT eventSubType from EventMap WHERE eventName =
        // 'Buy'.
        String selectQuery = String.format("SELECT %1$s from %2$s WHERE %3$s = '%4$s'", "eventSubType", "EventMap", "eventName", escapeSql(eventName));
        database.query(selectQuery, statementId, rowHandler);
    }

    public void markPushSynced(String messageIds, int statementId, RowHandler rowHandler) {
        ContentValues value = new ContentValues();
        value.put("pushSyncState", 1);
        String whereClause = "messageIds ='" + escapeSql(messageIds) + "'";
        database.update("PushAmplification", whereClause, value, statementId, rowHandler);

    }

    public void getUnsyncedPushAmplifications(int statementId, RowHandler rowHandler) {
        // Rows from insertPushAmplification start with pushSyncState 0 and drop out of this result
        // once markPushSynced sets it to 1.
        String selectQuery = "Select * from PushAmplification WHERE pushSyncState ='0'";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void getSessionStartEvents(int statementId, RowHandler rowHandler, String sessionId) {
        // Returns only events with subtype 102 in the given session.
        String selectQuery = "Select * from Analytics where EventSubType ='102' AND SessionID ='" + escapeSql(sessionId) + "'";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void getLatestEventByName(String eventName, int statementId, RowHandler rowHandler) {
        // Takes the newest event with that name by StartTime; limit 1 gives at most one row, and
        // none when the name is absent.
        String selectQuery = "Select * from Analytics where EventName='" + escapeSql(eventName) + "' ORDER BY " +
                "StartTime DESC  limit 1 ";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void getPreferences(int statementId, RowHandler rowHandler) {
        String selectQuery = "SELECT * FROM BKPreferences";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void getEarliestEventByName(String eventName, int statementId, RowHandler rowHandler) {
        // Same lookup as getLatestEventByName, but takes the oldest row.
        String selectQuery = "Select * from Analytics where EventName='" + escapeSql(eventName) + "' ORDER BY " +
                "StartTime ASC  limit 1 ";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void insertNamedEvent(String eventId, String eventName, int eventType, int eventSubType, String eventString, String currentSessionId,
                                 long currentTime, boolean isClosed, int statementId, RowHandler rowHandler) {
        ContentValues values = new ContentValues();
        values.put("EventType", eventType);
        values.put("SessionID", currentSessionId);
        values.put("EventID", eventId);
        values.put("EventSubType", eventSubType);
        values.put("StartTime", currentTime);
        values.put("State", 0);
        values.put("EventName", eventName);
        // Same isClosed rule as insertEvent: false stores EndTime equal to StartTime.
        if (!isClosed) {
            values.put("EndTime", currentTime);
        }
        if (!TextUtils.isEmpty(eventString))
            values.put("String", eventString);

        database.insert("Analytics", values, statementId, rowHandler);
    }

    public void updateEventString(String eventId, String str, int statementId, RowHandler rowHandler) {
        ContentValues values = new ContentValues();

        String currentSessionId = PreferenceStore.getInstance(context).getString("Session_Event_ID", "");

        values.put("String", str);
        values.put("EndTime", DateUtils.getUtcTimeMillis());

        // The update matches only open events of the current session, so it stores the new string
        // and closes the event in one step.
        String whereClause = "SessionID='" + escapeSql(currentSessionId) + "' AND EventID='" + escapeSql(eventId) + "'" +
                " AND EndTime IS NULL";
        database.update("Analytics", whereClause, values, statementId, rowHandler);

    }

    public void getEventsWithMapping(int limit, int statementId, RowHandler rowHandler) {

        // Joins each finished event (EndTime not null) to EventMap by name and returns at most
        // limit rows. For EventType 8 with a mapping, the output EventSubType is the mapped
        // eventSubType, otherwise the row's own; an event of type 8 named Buy, with EventMap
        // mapping Buy to 5, comes back with subtype 5. The left join keeps events with no mapping,
        // and with no ORDER BY the rows LIMIT keeps are not defined.
        String selectQuery = String.format("SELECT %1$s, %2$s, %3$s,  case when (a.%3$s = '8' and m.%14$s not null) then m.%14$s else a.%4$s end %4$s, %5$s, %6$s, %7$s, %8$s, %9$s, a.%10$s from %11$s a left join %12$s m on a.%10$s = m.%13$s where a.%7$s is not null LIMIT %15$s",
                "SessionID", "EventID", "EventType", "EventSubType", "String", "StartTime", "EndTime", "Location",
                "State", "EventName", "Analytics", "EventMap", "eventName", "eventSubType", limit);
        database.query(selectQuery, statementId, rowHandler);
    }

    public void savePreferences(String appId, String ownerId, String appStatus, int userIdState, int appuidState,
                                int statementId, RowHandler rowHandler) {

        ContentValues values = new ContentValues();
        // Each call inserts another row; clearPreferences removes all of them.
        values.put("AppId", appId);
        values.put("OwnerId", ownerId);
        values.put("AppStatus", appStatus);
        values.put("UserIdState", userIdState);
        values.put("AppuidState", appuidState);
        database.insert("BKPreferences", values, statementId, rowHandler);
    }

    public void clearPreferences(int statementId, RowHandler rowHandler) {
        String selectQuery = "DELETE FROM BKPreferences";
        database.query(selectQuery, statementId, rowHandler);
    }

    /**
     * whereClause is passed through unchanged, so the caller must build and escape it.
     */
    public void updateEvents(String whereClause, int statementId, RowHandler rowHandler, ContentValues value) {
        database.update("Analytics", whereClause, value, statementId, rowHandler);
    }

    public void getUnfinishedEvents(int statementId, RowHandler rowHandler, String currentSessionId) {
        // An EndTime stored as an empty string counts as unfinished, just like NULL.
        String selectQuery = "Select * from Analytics where SessionID ='" + escapeSql(currentSessionId) + "' AND ( EndTime IS NULL OR EndTime ='')";

        database.query(selectQuery, statementId, rowHandler);
    }

    public void insertPushAmplification(String messageId, int identifier, int statementId, RowHandler rowHandler) {
        ContentValues value = new ContentValues();
        // The identifier is stored as its decimal text, and a null messageId becomes the text
        // null.
        value.put("pushIsLocal", String.valueOf(identifier));
        value.put("messageIds", String.valueOf(messageId));
        value.put("pushUpdatedTime", DateUtils.getUtcTimeMillis());
        value.put("pushSyncState", 0);
        database.insert("PushAmplification", value, statementId, rowHandler);
    }

    public void getPushAmplification(int statementId, String messageId, RowHandler rowHandler) {
        String selectQuery = "Select * from PushAmplification where messageIds ='" + escapeSql(messageId) + "'";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void endEventByName(String eventName, int statementId, RowHandler rowHandler) {

        ContentValues values = new ContentValues();
        values.put("EndTime", DateUtils.getUtcTimeMillis());

        // Matches every row with that name in any session, including ones already ended, which get
        // the new end time.
        String whereClause = "EventName='" + escapeSql(eventName) + "'";

        database.update("Analytics", whereClause, values, statementId, rowHandler);
    }

    /**
     * Takes rowHandler before statementId, unlike the other methods here.
     */
    public void endEventById(String eventId, RowHandler rowHandler, int statementId) {
        ContentValues values = new ContentValues();
        values.put("EndTime", DateUtils.getUtcTimeMillis());

        // Ends all rows with that id regardless of session or current EndTime.
        String whereClause = "EventID='" + escapeSql(eventId) + "'";

        database.update("Analytics", whereClause, values, statementId, rowHandler);
    }

    public void clearTable(final String tableName) {
        // A null where clause deletes every row; with statement id -1 and no handler the caller
        // gets no report of the outcome.
        database.deleteRows(tableName, null, -1, null);
    }

    public void updateEventMap(final ArrayList<ContentValues> eventMaps) {
        // Insertion runs inside the delete callback, so the new maps are written only after the
        // old ones are gone.
        database.deleteRows("EventMap", null, -1, new RowHandler() {
            public void handleRows(ArrayList<ContentValues> values, byte db_request_status, int statementId) {
                // A nonzero status means the delete failed, and the new maps are then dropped
                // without being inserted.
                if (db_request_status != 0) {
                    return;
                }
                database.insertAll("EventMap", eventMaps, -1, null);
            }
        });

    }
}
