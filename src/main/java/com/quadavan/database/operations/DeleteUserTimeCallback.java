/*
 * Receives the DeleteUser rows for one appuid and either inserts the new delete record, when no
 * list arrives, or updates the stored one when the new time is later.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;

import com.quadavan.database.RowHandler;

import java.util.ArrayList;

class DeleteUserTimeCallback implements RowHandler {

    final String appuid;
    final UserInfoOperations owner;
    final ContentValues values;
    final RowHandler handler;
    final int requestId;

    DeleteUserTimeCallback(UserInfoOperations owner, ContentValues values, RowHandler handler, int requestId, String appuid) {
        this.owner = owner;
        this.values = values;
        this.handler = handler;
        this.requestId = requestId;
        this.appuid = appuid;
    }

    @Override
    public void handleRows(ArrayList<ContentValues> values, byte db_request_status, int statementId) {
        if (values == null) {
            owner.insertDeleteUser(-1, this.values, new DeleteUserForwardingCallback(this));
        } else {
            // With several rows, the last row's time is the one compared.
            Long deletedTime = 0L;
            for (int i = 0; i < values.size(); i++) {
                deletedTime = values.get(i).getAsLong("deleteUserUpdatedTime");
            }
            // The incoming time is scaled by 1000 before comparing, so 1700 becomes 1700000 and
            // beats a stored 1699999. When the new time is not later, nothing is written and the
            // handler is not called.
            Long newDeletedTime = this.values.getAsLong("deleteUserUpdatedTime") * 1000L;
            if (newDeletedTime > deletedTime) {
                owner.updateDeleteUser(appuid, statementId, this.values, handler);
            }
        }
    }
}
