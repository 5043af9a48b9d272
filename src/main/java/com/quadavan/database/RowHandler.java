package com.quadavan.database;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Callback that receives query rows along with the result code (0 on success, 1 on failure) and
 * the id of the request that produced them.
 */
public interface RowHandler {
	public void handleRows(ArrayList<ContentValues> rows, byte resultCode,
			int requestId);

}
