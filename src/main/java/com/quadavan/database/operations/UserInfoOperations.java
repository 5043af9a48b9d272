/*
 * Queries and changes per-user field rows in UserInfo, keyed by appuid and fieldKey, and delete
 * records in DeleteUser, through the adapter shared by AdapterFactory. A UserInfo row counts as
 * unsynced while its updatedTime exceeds serverUploadTime, which getUnsyncedUsers and
 * deleteOtherUsers rely on. syncDeleteUser looks up the existing DeleteUser row and leaves the
 * choice between insert and update to DeleteUserTimeCallback, which calls back into
 * insertDeleteUser or updateDeleteUser. hasToken is the one method that blocks its caller until
 * the result arrives.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.database.AdapterFactory;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class UserInfoOperations implements DatabaseSchema {

    private DatabaseAdapter database = null;


    public UserInfoOperations(Context context) {
        database = AdapterFactory.getAdapter(context);
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        // Null stays null; otherwise each single quote is doubled, so O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    public void getLatestUserUpdates(int statementId, RowHandler rowHandler) {
        // Lists each appuid once with its newest updatedTime, the most recently changed user
        // first.
        String selectQuery = String.format("SELECT %1$s, max(%2$s) as %3$s from %4$s group by %1$s order by %3$s desc",
                "appuid", "updatedTime", "maxUpdatedTime", "UserInfo");
        database.query(selectQuery, statementId, rowHandler);
    }

    public void getUnsyncedUsers(int statementId, RowHandler rowHandler) {
        // Ordering by appuid, then updatedTime, keeps each user's pending changes together, oldest
        // first.
        String selectQuery = "SELECT * FROM UserInfo where updatedTime > serverUploadTime" +
                " order by appuid, updatedTime asc ";
        database.query(selectQuery, statementId, rowHandler);
    }

    public void getUserInfo(String appUid, int statementId, RowHandler rowHandler) {
        String selectQuery = String.format("SELECT * from %1$s WHERE %2$s = '%3$s'",
                "UserInfo", "appuid", escapeSql(appUid));
        database.query(selectQuery, statementId, rowHandler);
    }
    public void getDeleteUserState(String deleteUserAppUid, int statementId, RowHandler rowHandler) {

        String selectQuery = String.format(
                "SELECT %1$s from %2$s WHERE %3$s = '%4$s'",
                "deleteUserState", "DeleteUser",
                "deleteUserAppUid",
                escapeSql(deleteUserAppUid));
        database.query(selectQuery, statementId, rowHandler);
    }
    public void getLocaleCode(String appUid, int statementId, RowHandler rowHandler) {

        // The outer count checks whether the user has a localeCode row with a non-null value; with
        // none it returns the systemLocaleCode value, else the localeCode value, under the column
        // name localeCode. Because count() aggregates without GROUP BY, one row comes back: a user
        // with only systemLocaleCode en-US yields localeCode = en-US, and a user with neither
        // yields NULL.
        String selectQuery = String.format(
                "select case count(%1$s) when 0 then (select %1$s from %2$s where %3$s = '%4$s' AND %5$s = '%6$s')" +
                        " else  (select %1$s from %2$s where %3$s= '%7$s' AND %5$s = '%6$s') end as %7$s from %2$s " +
                        "where %3$s = '%7$s' and %5$s = '%6$s'",
                "fieldValue", "UserInfo", "fieldKey", "systemLocaleCode",
                "appuid", escapeSql(appUid), "localeCode");
        database.query(selectQuery, statementId, rowHandler);
    }


    public void dropTable(String tableName, int statementId, RowHandler rowHandler) {
        // tableName is inserted as given, so it must be a plain table name.
        String query = "DROP TABLE IF EXISTS " + tableName;
        database.execSqlAsync(query, statementId, rowHandler);
    }

    public void insertUsers(int statementId, ArrayList<ContentValues> list, RowHandler rowHandler) {
        // The whole list goes to upsertAsync in one call.
        database.upsertAsync("UserInfo", list, statementId, rowHandler);
    }

    public void updateUserField(String fieldKey, String appUid, int statementId, ContentValues values,
                                RowHandler rowHandler) {
        // The values apply only to the row matching both the field key and the user.
        String whereClause = "fieldKey = '" + escapeSql(fieldKey) + "' AND appuid = '" + escapeSql(appUid) + "'";
        database.update("UserInfo", whereClause, values, statementId, rowHandler);
    }

    /**
     * Package-private so DeleteUserTimeCallback can insert a record when none exists.
     */
    void insertDeleteUser(int statementId, ContentValues insertContentValue, RowHandler rowHandler) {
        database.insert("DeleteUser", insertContentValue, statementId, rowHandler);
    }

    void updateDeleteUser(String appUid, int statementId, ContentValues updateContentValue, RowHandler rowHandler) {
        String whereClause = "deleteUserAppUid = '" + escapeSql(appUid) + "'";
        database.update("DeleteUser", whereClause, updateContentValue, statementId, rowHandler);
    }

    public void syncDeleteUser(int statementId, String appUid, ContentValues deleteUserValue,
                               RowHandler rowHandler) {
        final String selectQuery = "SELECT * FROM DeleteUser WHERE deleteUserAppUid = '" +
                escapeSql(appUid) + "'";

        // The lookup runs with statement id -1; the caller's statementId travels inside
        // DeleteUserTimeCallback and is used when the insert result is forwarded.
        database.query(selectQuery, -1, new DeleteUserTimeCallback(this, deleteUserValue, rowHandler, statementId, appUid));
    }


    public void deleteUsers(String whereClause, int statementId, RowHandler rowHandler) {
        // The argument is executed whole as an SQL statement by execSql, so it must be complete
        // SQL rather than a WHERE fragment.
        database.execSql(whereClause, statementId, rowHandler);
    }

    public void deleteOtherUsers(String appUid, int statementId, RowHandler rowHandler) {
        // Deletes only rows already uploaded (serverUploadTime later than updatedTime), so other
        // users' pending changes survive.
        String whereClause = "appuid != '" + escapeSql(appUid) + "' AND serverUploadTime > updatedTime";
        database.deleteRows("UserInfo", whereClause, statementId, rowHandler);
    }


    public void clearUserInfo(String tableName) {
        // A null where clause removes every row of the named table, with no handler to report the
        // outcome.
        database.deleteRows(tableName, null, -1, null);
    }
    public void getUserFields(String appuid, Set<String> removeFields, int statementId, RowHandler rowHandler) {
        String selectquery;
        // With no fields given, every field except the fixed device and locale list below is
        // selected; otherwise only the given fields are selected, since they feed an IN clause
        // rather than NOT IN.
        if(removeFields == null || removeFields.isEmpty())
        {
                String[] fields = new String[]{
                        "timeZone", "systemLocaleCode", "carrier", "localeCountry",
                        "localeLanguage", "timeZoneAbbreviation", "timeZoneDaylight", "location", "time",
                        "androidid"
                };
                Set<String> excludeFields = new HashSet<>(Arrays.asList(fields));
                // For appuid u1 this reads ... WHERE fieldKey NOT IN ('timeZone', ...) AND appuid
                // = 'u1', with the list order following the HashSet.
                selectquery = String.format(
                        "SELECT %1$s, %2$s, %3$s, %4$s from %5$s WHERE %3$s NOT IN (%6$s) AND %7$s = '%8$s'",
                        "fieldDataType", "fieldType", "fieldKey",
                        "fieldValue", "UserInfo", joinQuoted(excludeFields).toString(),
                        "appuid", escapeSql(appuid));
            }

            else{
                selectquery = String.format(
                        "SELECT %1$s, %2$s, %3$s, %4$s from %5$s WHERE %3$s IN (%6$s) AND %7$s = '%8$s'",
                        "fieldDataType", "fieldType", "fieldKey",
                        "fieldValue", "UserInfo",
                        joinQuoted(removeFields),
                        "appuid", escapeSql(appuid));
            }
            database.query(selectquery, statementId, rowHandler);

    }
    public boolean hasToken(String appuid) {
        final String whereClause = "appuid = '" + escapeSql(appuid) + "' AND fieldKey = 'token'";

        // await has no timeout, so the calling thread waits until ExistenceCallback counts down;
        // if interrupted, the method returns whatever result has been set, false by default.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ExistenceCallback handler = new ExistenceCallback(countDownLatch);
        database.countWhere("UserInfo", whereClause, -1, handler);
        try {
            countDownLatch.await();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returns false when the count failed, was zero, or the wait was interrupted first.
        return handler.getResult();
    }

    /**
     * Quotes and escapes each field and joins them with commas, so {a, b'c} gives 'a','b''c' and
     * an empty set gives an empty string.
     */
    private StringBuilder joinQuoted(Set<String> removeFields) {
        StringBuilder sb = new StringBuilder();
        for (String field : removeFields) {
            if (sb.length() != 0) {
                sb.append(',');
            }
            sb.append('\'');
            sb.append(escapeSql(field));
            sb.append('\'');
        }
        return sb;
    }

    public void getPendingDeletes(int statementId, RowHandler rowHandler) {
        // Pending deletes are those with deleteUserSyncState 0.
        String selectQuery = String.format("SELECT * from %1$s WHERE %2$s = 0",
                "DeleteUser", "deleteUserSyncState");
        database.query(selectQuery, statementId, rowHandler);
    }

    /**
     * Collects a count result for hasToken; result is written on the callback's thread and read
     * after await, and countDown happens-before the return from await, so the read sees the write.
     */
    private static class ExistenceCallback implements RowHandler {
        private final CountDownLatch countDownLatch;

        public ExistenceCallback(CountDownLatch countDownLatch) {
            this.countDownLatch = countDownLatch;
        }

        boolean result;
        @Override
        public void handleRows(ArrayList<ContentValues> values, byte db_request_status, int statementId) {

            if (db_request_status == 0) {
                long count = DatabaseAdapter.extractCount(values);
                result = count != 0;
            }
            // The latch is released on failure as well, so hasToken does not wait forever when the
            // count fails.
            countDownLatch.countDown();
        }
        public boolean getResult() {
            return result;
        }
    }


}
