/*
 * Reports the outcome of the DeleteUser insert to the handler given to syncDeleteUser, under its
 * statement id, with null in place of rows; that handler must not be null.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;

import com.quadavan.database.RowHandler;

import java.util.ArrayList;

class DeleteUserForwardingCallback implements RowHandler {

    final DeleteUserTimeCallback parent;

    DeleteUserForwardingCallback(DeleteUserTimeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void handleRows(ArrayList<ContentValues> values, byte db_request_status, int statementId) {
        parent.handler.handleRows(null, db_request_status, parent.requestId);
    }
}
