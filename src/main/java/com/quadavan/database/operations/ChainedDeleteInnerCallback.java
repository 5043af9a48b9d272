/*
 * Ends the chained delete by passing the metadata-delete result to the original handler under the
 * original request id, then releasing the latch.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;

import com.quadavan.database.RowHandler;

import java.util.ArrayList;

class ChainedDeleteInnerCallback implements RowHandler {

    final ChainedDeleteCallback parent;

    ChainedDeleteInnerCallback(ChainedDeleteCallback parent) {
        this.parent = parent;
    }

    @Override
    public void handleRows(ArrayList<ContentValues> results, byte status, int request_id) {
        // The handler runs before the countdown, so a thread waiting on the latch resumes only
        // after the handler has returned.
        if (parent.handler != null) {
            parent.handler.handleRows(results, status, parent.requestId);
        }
        if (parent.latch != null) {
            parent.latch.countDown();
        }
    }
}
