/*
 * Records activity responses in the ActivityResponses table and later lists and removes them,
 * using the adapter shared through AdapterFactory. Each method turns its arguments into
 * ContentValues or an SQL string and passes them to the adapter with the caller's statement id and
 * RowHandler. getActivityResponses returns each row's rowid, which a caller can hand to
 * deleteActivityResponse to remove that row once handled.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.database.AdapterFactory;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.utils.BKUtilLogger;

public class ActivityResponseOperations implements DatabaseSchema {

    private DatabaseAdapter database = null;

    public ActivityResponseOperations(Context context) {
        database = AdapterFactory.getAdapter(context);
    }

    public void insertActivityResponse(String str, String sessionId, int statementId, RowHandler callback) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("SessionID", sessionId);
        contentValues.put("ActivityResponse", str);
        // Logs the whole response text at error level on every insert.
        BKUtilLogger.showErrorLog("activity response ========= ", str);
        
        database.insert("ActivityResponses", contentValues, statementId, callback);
    }

    public void deleteActivityResponse(Integer rowidActivityResponse, int statementId, RowHandler rowHandler) {
        // A null rowid yields the clause rowid=null, which matches no row.
        String where = "rowid=" + rowidActivityResponse;
        database.deleteRows("ActivityResponses", where, statementId, rowHandler);
    }

    public void getActivityResponses(int statementId, RowHandler rowHandler) {
        // rowid is selected explicitly (under the name the uploader reads) so callers can pass it
        // back to deleteActivityResponse.
        String selectQuery = "SELECT rowid, * FROM ActivityResponses";
        database.query(selectQuery, statementId, rowHandler);
    }
    
}
