/*
 * Reacts to a count result for one inbox item: when the count is zero it asks the owner to delete
 * that item's metadata and chains a ChainedDeleteInnerCallback, which reports to the caller's
 * handler. The latch is counted down once on each path, here for a failure or a nonzero count, or
 * later by the inner callback.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;

import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.RowHandler;
import com.quadavan.inbox.pojos.InboxItem;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class ChainedDeleteCallback implements RowHandler {

    final CountDownLatch latch;
    final InboxItem item;
    final RowHandler handler;
    final int requestId;
    final InboxDatabaseOperations owner;

    ChainedDeleteCallback(InboxDatabaseOperations owner, CountDownLatch latch, InboxItem item, RowHandler handler, int reqId) {
        this.owner = owner;
        this.latch = latch;
        this.item = item;
        this.handler = handler;
        this.requestId = reqId;
    }

    @Override
    public void handleRows(ArrayList<ContentValues> results, byte status, int request_id) {

        // On failure the caller's handler is not called; only the latch is released.
        if (status != 0) {
            if (latch != null) latch.countDown();
            return;
        }

        long count = DatabaseAdapter.extractCount(results);
        // Only a zero count leads to the metadata delete, issued with statement id 254.
        if (count == 0) {
            owner.deleteInboxMetadata(item, 254, new ChainedDeleteInnerCallback(this));
        }
        else {
            if (latch != null) latch.countDown();
        }
    }

}
