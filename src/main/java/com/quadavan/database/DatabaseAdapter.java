/*
 * Runs SQLite queries, inserts, updates, deletes, counts and raw SQL statements on one named
 * background thread and hands each result back through a RowHandler callback on the thread that
 * built the adapter. Each public method packs its arguments into a DbRequest, wraps it with a
 * numeric operation code in a DbTask and submits it to the single-thread executor, so tasks run
 * one at a time in submission order. Some methods then block on the Future until the task
 * finishes, and the others return at once. A task opens the helper's database, mostly works inside
 * a transaction, closes the database and posts a DbResult to ResultHandler, which calls the
 * callback.
 */
package com.quadavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.quadavan.QuadaVanState;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.NamedThreadFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DatabaseAdapter extends DatabaseHelper
{

	/**
	 * One worker thread, so operations never overlap and the executor's queue fixes their order; a
	 * blocking call such as query also waits behind every async task submitted before it.
	 */
	private final ExecutorService executor;
	private final Handler resultHandler;

	public DatabaseAdapter(Context context, String tableName, int cols, String[] columns)
	{
		super(context, tableName, cols, columns);
		// Handler's no-argument constructor binds to the Looper of the thread running this
		// constructor, so callbacks arrive on that thread, and construction throws on a thread
		// without a Looper.
		resultHandler = new ResultHandler();
		executor = Executors.newFixedThreadPool(1, new NamedThreadFactory("BKDBAdapter"));
	}

	/**
	 * Turns a posted DbResult into a RowHandler call. Only what codes 0, 1 and 2 are dispatched;
	 * any other code, such as the 3 and 4 the raw-SQL tasks send, is consumed without calling
	 * back, and a null callback is skipped.
	 */
	private static class ResultHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					DbResult result = (DbResult)msg.obj;
					if (result.getCallback() != null)
					{
						result.getCallback().handleRows(result.getRows(), result.getResultCode(),
								result.getRequestId());
					}
					break;
				case 1:
				case 2:
					result = (DbResult)msg.obj;
					if (result.getCallback() != null)
					{
						result.getCallback().handleRows(result.getRows(), result.getResultCode(),
								result.getRequestId());
					}
					break;
			}
		}
	}

	/**
	 * Carries a task's outcome from the worker thread to ResultHandler: rows (null unless the task
	 * produced rows), a result code where the tasks use 0 for success and 1 for failure, the
	 * callback and the caller's request id.
	 */
	private static class DbResult
	{
		private final ArrayList<ContentValues> rows;
		private final RowHandler callback;
		private final byte resultCode;
		private final int requestId;

		public DbResult(ArrayList<ContentValues> rows, byte resultCode, RowHandler handler, int requestId)
		{
			this.rows = rows;
			this.resultCode = resultCode;
			this.callback = handler;
			this.requestId = requestId;
		}

		public RowHandler getCallback()
		{
			return callback;
		}

		public ArrayList<ContentValues> getRows()
		{
			return rows;
		}

		public int getRequestId()
		{
			return requestId;
		}

		public byte getResultCode()
		{
			return resultCode;
		}
	}

	/**
	 * Holds the inputs of one operation. The chosen constructor decides which fields are set, and
	 * the rest stay null; the tasks rely on that, for example countRows counts the whole table
	 * when whereClause is null and insertRow takes its list path only when valueList is non-null.
	 */
	public static class DbRequest
	{
		private final int requestId;
		private String sql, table, keyColumn, whereClause;
		/**
		 * Read directly by insertRow; false unless setReplace is called.
		 */
		private boolean replace;
		private String args[];
		private List<ContentValues> valueList;

		public List<ContentValues> getValueList()
		{
			return valueList;
		}

		public String[] getArgs()
		{
			return args;
		}

		public int getRequestId()
		{
			return requestId;
		}

		public String getSql()
		{
			return sql;
		}

		public String getTable()
		{
			return table;
		}

		public String getWhereClause()
		{
			return whereClause;
		}

		public String getKeyColumn()
		{
			return keyColumn;
		}

		private ContentValues values;

		public void setReplace(boolean replace)
		{
			this.replace = replace;
		}

		public ContentValues getValues()
		{
			return values;
		}

		/**
		 * Single-row form; count passes an empty ContentValues only to select this overload so
		 * that whereClause stays null.
		 */
		public DbRequest(String table, ContentValues values, int requestId)
		{
			this.table = table;
			this.values = values;
			this.requestId = requestId;
		}

		/**
		 * Batch form used by upsertAsync and insertAll; the list reference is stored as given.
		 */
		public DbRequest(String table, ArrayList<ContentValues> values, int requestId)
		{
			this.table = table;
			this.valueList = values;
			this.requestId = requestId;
		}

		public DbRequest(String table, String whereClause, ContentValues values, int requestId)
		{
			this.table = table;
			this.whereClause = whereClause;
			this.values = values;
			this.requestId = requestId;
		}

		/**
		 * Delete form: a where clause with no values.
		 */
		public DbRequest(String table, String whereClause, int requestId)
		{
			this.table = table;
			this.whereClause = whereClause;
			this.requestId = requestId;
		}

		/**
		 * Raw-SQL form; every other field stays null.
		 */
		public DbRequest(String sql, int requestId)
		{
			this.sql = sql;
			this.requestId = requestId;
		}

	}

	/**
	 * Queues operation 5 (upsertRows) and returns at once; the outcome reaches the callback later.
	 */
	public void upsertAsync(final String table, final ArrayList<ContentValues> values, int requestId,
			RowHandler handler)
	{
		DbRequest request = new DbRequest(table, values, requestId);
		executor.submit(new DbTask((byte) 5, request, handler, this));
	}

	/**
	 * Runs the SELECT on the worker thread and blocks until it finishes. Because the result is
	 * posted to the handler, a call made on the adapter's own Looper thread sees the callback only
	 * after this method returns. Interruption or a task failure is printed and swallowed.
	 */
	public void query(final String sql, int requestId, RowHandler handler)
	{
		DbRequest request = new DbRequest(sql, requestId);
		Future<?> future = executor.submit(new DbTask((byte) 0, request, handler, this));
		try
		{
			future.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Counts every row of the table through operation 10, blocking until done; the count reaches
	 * the callback as a single row that extractCount reads.
	 */
	public void count(final String table, int requestId,  RowHandler handler)
	{
		DbRequest request = new DbRequest(table, new ContentValues(), requestId);
		Future<?> future = executor.submit(new DbTask((byte) 10, request, handler, this));
		try
		{
			future.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Blocking single-row insert through operation 1; replace stays false, so a plain insert is
	 * used.
	 */
	public void insert(final String table, final ContentValues values, int requestId, RowHandler handler)
	{
		DbRequest request = new DbRequest(table, values, requestId);
		Future<?> future = executor.submit(new DbTask((byte) 1, request, handler, this));
		try
		{
			future.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Like count, but the clause is handed to SQLite as raw text with no bound arguments.
	 */
	public void countWhere(final String table, final String whereClause, int requestId, RowHandler handler)
	{
		DbRequest request = new DbRequest(table, whereClause, new ContentValues(), requestId);
		Future<?> future = executor.submit(new DbTask((byte) 10, request, handler, this));
		try
		{
			future.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * With replace true, insertRow uses CONFLICT_REPLACE, so a row that collides on a unique key
	 * replaces the stored row instead of failing.
	 */
	public void insertReplacing(final String table, final ContentValues values, int requestId, RowHandler handler,
			boolean replace)
	{
		DbRequest request = new DbRequest(table, values, requestId);
		request.setReplace(replace);
		Future<?> future = executor.submit(new DbTask((byte) 1, request, handler, this));
		try
		{
			future.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Queues operation 8 (runSqlSync) and returns without waiting.
	 */
	public void execSqlAsync(final String sql, int requestId, RowHandler handler)
	{
		DbRequest request = new DbRequest(sql, requestId);
		executor.submit(new DbTask((byte) 8, request, handler, this));
	}

	/**
	 * Queues operation 6; the list is read later on the worker thread, so changes made to it after
	 * this call may be seen by the task.
	 */
	public void insertAll(final String table, final ArrayList<ContentValues> values, int requestId, RowHandler handler)
	{

		DbRequest request = new DbRequest(table, values, requestId);
		executor.submit(new DbTask((byte) 6, request, handler, this));
	}

	/**
	 * Blocking update through operation 2; the where clause is raw text with no bound arguments.
	 */
	public void update(final String table, final String whereClause, final ContentValues values, int requestId,
			RowHandler handler)
	{
		DbRequest request = new DbRequest(table, whereClause, values, requestId);
		Future<?> future = executor.submit(new DbTask((byte) 2, request, handler, this));
		try
		{
			future.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Queues operation 4 and returns at once; a null where clause deletes every row of the table.
	 */
	public void deleteRows(final String table, final String whereClause, int requestId, RowHandler handler)
	{
		DbRequest request = new DbRequest(table, whereClause, requestId);
		executor.submit(new DbTask((byte) 4, request, handler, this));
	}

	/**
	 * Queues operation 9 (runSql) and returns without waiting.
	 */
	public void execSql(final String sql, int requestId, RowHandler handler)
	{
		DbRequest request = new DbRequest(sql, requestId);
		executor.submit(new DbTask((byte) 9, request, handler, this));
	}

	/**
	 * Reads the value countRows stores under count. Null rows, which a failed count delivers, give
	 * 0; countRows on success always delivers exactly one row, so get(0) has a row to read.
	 */
	public static long extractCount(ArrayList<ContentValues> rows)
	{
		if (rows == null)
		{
			return 0;
		}
		return rows.get(0).getAsLong("count");
	}

	/**
	 * Executes one DbRequest. It keeps only a weak reference to the adapter, so a queued task does
	 * not keep the adapter alive; if the adapter has been collected when the task runs, nothing is
	 * done and no callback is sent.
	 */
	private static class DbTask implements Runnable
	{

		private final DbRequest request;
		private final RowHandler callback;
		private final WeakReference<DatabaseAdapter> adapterRef;

		private byte opType;

		public DbTask(byte opType, DbRequest request, RowHandler callback, DatabaseAdapter adapter)
		{
			this.opType = opType;
			this.request = request;
			this.callback = callback;
			adapterRef = new WeakReference<DatabaseAdapter>(adapter);
		}

		@Override
		public void run()
		{
			DatabaseAdapter adapter = adapterRef.get();
			if (adapter == null)
			{
				return;
			}
			// Operation codes: 0 query, 1 insert, 2 update, 3 replace, 4 delete, 5 upsert, 6
			// insert-all, 7 session update, 8 and 9 raw SQL, 10 count, 11 user-info sync; an
			// unknown code does nothing and sends no message.
			switch (opType)
			{
				case 0:
					queryRows(adapter);
					break;
				case 1:
					insertRow(adapter);
					break;
				case 2:
					updateRows(adapter);
					break;
				case 3:
					replaceRows(adapter);
					break;
				case 4:
					deleteRowsTask(adapter);
					break;
				case 5:
					upsertRows(adapter);
					break;
				case 6:
					insertAllRows(adapter);
					break;
				case 7:
					updateSessions(adapter);
					break;
				case 8:
					runSqlSync(adapter);
					break;
				case 9:
					runSql(adapter);
					break;
				case 10:
					countRows(adapter);
					break;
				case 11:
					syncUserInfo(adapter);
					break;
				default:
					break;
			}
		}

		/**
		 * synchronized locks only this task object; ordering comes from the single-thread
		 * executor. An empty result is reported as code 0 with null rows, the same rows value a
		 * failure carries, so callers must read the code to tell them apart.
		 */
		private synchronized void queryRows(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 0;
			SQLiteDatabase db = null;
			Cursor cur = null;
			try
			{
				db = adapter.getReadableDatabase();
				// The SQL runs exactly as given, with no bound arguments.
				cur = db.rawQuery(request.getSql(), null);
				if (cur != null && cur.getCount() != 0)
				{
					ArrayList<ContentValues> rows = adapter.cursorToRows(cur);
					msg.obj = new DbResult(rows, (byte) 0, callback, request.getRequestId());
				}
				else
				{
					msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (db != null)
				{
					db.close();
				}
				if (cur != null)
				{
					cur.close();
				}
				// Posting in finally means the callback fires both on success and on each caught
				// failure.
				adapter.resultHandler.sendMessage(msg);
			}
		}

		/**
		 * Delivers the count as one ContentValues row under the key count; for example a table
		 * holding 12 matching rows yields rows [{count=12}] with code 0.
		 */
		private void countRows(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 0;
			SQLiteDatabase db = null;
			try
			{
				db = adapter.getReadableDatabase();
				String whereClause = request.getWhereClause();
				long numEntries;
				if (whereClause == null)
				{
					numEntries = DatabaseUtils.queryNumEntries(db, request.getTable());
				}
				else
				{
					numEntries = DatabaseUtils.queryNumEntries(db, request.getTable(), whereClause, null);
				}

				ContentValues v = new ContentValues();
				v.put("count", numEntries);
				ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
				rows.add(v);
				msg.obj = new DbResult(rows, (byte) 0, callback, request.getRequestId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (db != null)
				{
					if (db.inTransaction())
						db.endTransaction();
					db.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}
		}

		/**
		 * The transaction is marked successful whether or not insert returned -1; only a thrown
		 * exception leaves it unmarked, so endTransaction then rolls it back.
		 */
		private void insertRow(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 1;
			long id = -1;
			BKUtilLogger.showDebugLog("bk_test", "insert tablename::::"+request.getTable());
			SQLiteDatabase sqLiteDatabase = null;
			try
			{
				sqLiteDatabase = adapter.getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				// Single-row path: replace selects CONFLICT_REPLACE, otherwise plain insert, which
				// returns -1 instead of throwing on a constraint failure.
				if ((request.getValueList()) == null)
				{
					if (request.replace)
						id = sqLiteDatabase.insertWithOnConflict(request.getTable(), null, request.getValues(),
								SQLiteDatabase.CONFLICT_REPLACE);
					else
						id = sqLiteDatabase.insert(request.getTable(), null, request.getValues());
				}
				else
				{
					// List path: with replace set, conflicting rows are skipped through
					// CONFLICT_IGNORE rather than replaced, and only the id of the last row
					// decides the result code.
					for (int i = 0; i < request.getValueList().size(); i++)
					{
						ContentValues v = request.getValueList().get(i);
						if (request.replace)
							id = sqLiteDatabase.insertWithOnConflict(request.getTable(), null, v,
									SQLiteDatabase.CONFLICT_IGNORE);
						else
							id = sqLiteDatabase.insert(request.getTable(), null, v);

					}
				}
				// Example: a new row id of 42 gives code 0, while -1 gives code 1.
				if (id != -1)
				{
					msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				}
				else
				{
					msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
				}
				sqLiteDatabase.setTransactionSuccessful();

			}
			catch (SQLException e)
			{
				e.printStackTrace();
				BKUtilLogger.showErrorLog("bk_test", "session Exception ==" + e.getMessage());
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				BKUtilLogger.showErrorLog("bk_test", "session Exception ==" + e.getMessage());
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (sqLiteDatabase != null)
				{
					// Ending the transaction before closing commits it when
					// setTransactionSuccessful ran and rolls it back otherwise.
					if (sqLiteDatabase.inTransaction())
						sqLiteDatabase.endTransaction();
					sqLiteDatabase.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}
		}

		/**
		 * Removes rows and reports code 0 whenever no exception is thrown, even when nothing
		 * matched.
		 */
		private synchronized void deleteRowsTask(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 2;
			SQLiteDatabase db = null;
			try
			{
				db = adapter.getWritableDatabase();
				db.beginTransaction();
				if (request.getArgs() != null)
				{
					// Builds one placeholder per argument: a char array of length n-1 holds n-1
					// NUL characters, each becomes "?," and a final "?" is appended, so 3 args
					// give "?,?,?". Zero args give a negative array size, which throws and is
					// reported as code 1.
					String string = new String(new char[request.getArgs().length - 1]).replace("\0", "?,") + "?";
					db.delete(request.getTable(), request.getKeyColumn() + " IN (" + string + ")", request.getArgs());
				}
				else
				{
					if (request.getWhereClause() != null)
					{
						int rows = db.delete(request.getTable(), request.getWhereClause(), null);
						BKUtilLogger.showDebugLog("bk_test", "deleted rows==" + rows);
					}
					else
						db.delete(request.getTable(), null, null);
				}
				msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				db.setTransactionSuccessful();

			}
			catch (android.database.SQLException e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				// The inner try stops a failure while closing from escaping run; if it throws
				// before sendMessage, no callback is sent.
				try
				{
					if (db != null)
					{
						if (db.inTransaction())
							db.endTransaction();
						db.close();
					}
					adapter.resultHandler.sendMessage(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		/**
		 * For each row, updates the stored row with the same fieldKey and appuid only when its
		 * value differs, and inserts the row only when no row with that key and appuid exists; the
		 * whole batch shares one transaction.
		 */
		private synchronized void upsertRows(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 1;
			// Starts at 0, so an empty list, or rows that were only updated or already equal,
			// report code 0; only the last insert's id can turn the code to 1.
			long id = 0;
			SQLiteDatabase sqLiteDatabase = null;
			int updatedrowcount;
			try
			{
				sqLiteDatabase = adapter.getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				ContentValues v;
				List<ContentValues> valueList = request.getValueList();

				if (valueList != null)
				{
					for (int i = 0; i < request.getValueList().size(); i++)
					{
						v = request.getValueList().get(i);
						String selectionArgs = null;
						String[] whereArgs;
						Object fieldValue = v.get("fieldValue");// for check any kind of int
						// Integer and Long values are written into the SQL as literal numbers so
						// the comparison is numeric; other values are bound as text.
						boolean checkInt = fieldValue instanceof Integer;
						boolean checkLong = fieldValue instanceof Long;
						String fieldKey = v.getAsString("fieldKey");

						if (checkInt || checkLong)
						{
							// Example: fieldKey age, fieldValue 30 and appuid u1 give "fieldKey =
							// ? AND fieldValue != 30 AND appuid = ?" with args [age, u1].
							selectionArgs = "fieldKey = ? AND fieldValue != " 
									+ v.get("fieldValue")+" AND appuid = ?";
							whereArgs = new String[] { String.valueOf(fieldKey), String.valueOf(v.get("appuid")) };
						}
						else
						{
							// A token row matches whatever its stored value, so a present token is
							// always overwritten. A null fieldKey throws here and fails the whole
							// batch with code 1.
							if(fieldKey.equals("token"))
							{
								selectionArgs = "fieldKey = ? AND appuid = ?";
								whereArgs = new String[] { String.valueOf(fieldKey), String.valueOf(v.get("appuid")) };
							}
							else
							{
								selectionArgs = "fieldKey = ? AND fieldValue != ? AND appuid = ?";
								whereArgs = new String[] { String.valueOf(fieldKey), String.valueOf(v.get("fieldValue")),
										String.valueOf(v.get("appuid")) };
								
							}
						}
						// update writes every key of v, including fieldKey and appuid, into the
						// matched rows.
						updatedrowcount = sqLiteDatabase.update(request.getTable(), v, selectionArgs, whereArgs);
						BKUtilLogger.showDebugLog("bk_test","check row:"+updatedrowcount+"where clause:"+selectionArgs);
						
						// Zero covers both a missing row and an unchanged value; the count below
						// tells them apart. Continuing the example, a stored age of 30 counts 1
						// and nothing is inserted, while no stored age counts 0 and the row is
						// inserted.
						if(updatedrowcount == 0) // no row was updated
						{
							  
							String canInsert = "fieldKey = ? AND appuid = ?";
							long totalNumRows = DatabaseUtils.queryNumEntries(sqLiteDatabase, request.getTable(),
									canInsert, new String[] { String.valueOf(fieldKey), String.valueOf(v.get("appuid")) });
							 if (totalNumRows == 0)// insert only when no row exists for this key and appuid
							{
								id = sqLiteDatabase.insert(request.getTable(), null, v);
							}
						}
					}
				}
				if (id != -1)
				{
					msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				}
				else
				{
					msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
				}
				sqLiteDatabase.setTransactionSuccessful();
			}
			catch (SQLException e)
			{
				
				e.printStackTrace();
				BKUtilLogger.showErrorLog("bk_test", "session sqlException ==" + e.getMessage());
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				BKUtilLogger.showErrorLog("bk_test", "session Exception ==" + e.getMessage());
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (sqLiteDatabase != null)
				{
					if (sqLiteDatabase.inTransaction())
						sqLiteDatabase.endTransaction();
					sqLiteDatabase.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}
		}

		/**
		 * Inserts every row in one transaction; the ids insert returns are ignored, so code 0 is
		 * sent unless an exception is thrown, for example by a null value list.
		 */
		private void insertAllRows(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 1;
			SQLiteDatabase sqLiteDatabase = null;
			try
			{
				sqLiteDatabase = adapter.getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				for (int index = 0; index < request.getValueList().size(); index++)
				{
					ContentValues v = request.getValueList().get(index);
					sqLiteDatabase.insert(request.getTable(), null, v);
				}
				msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				sqLiteDatabase.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (sqLiteDatabase != null)
				{
					if (sqLiteDatabase.inTransaction())
						sqLiteDatabase.endTransaction();
					sqLiteDatabase.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}
		}

		private void updateSessions(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 1;
			SQLiteDatabase sqLiteDatabase = null;
			try
			{
				sqLiteDatabase = adapter.getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				if (request.getValueList() != null)
				{
					for (int index = 0; index < request.getValueList().size(); index++)
					{
						ContentValues v = request.getValueList().get(index);
						// Each row selects its target by its own SessionID and EventID values.
						String selection = "SessionID=? AND EventID = ?";
						BKUtilLogger.showInfoLog("bk_test", " session updater update query ==" + selection);
						int updatedrowcount = sqLiteDatabase.update(request.getTable(), v, selection,
								new String[] { String.valueOf(v.get("SessionID")), String.valueOf(v.get("EventID")) });
						if (updatedrowcount > 0)
						{
							msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
						}
						else
						{
							msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
						}
					}
				}
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
				sqLiteDatabase.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (sqLiteDatabase != null)
				{
					if (sqLiteDatabase.inTransaction())
						sqLiteDatabase.endTransaction();
					sqLiteDatabase.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}
		}

		/**
		 * Executes the single statement in request.sql inside a transaction. Only SQLException is
		 * caught here; any other exception escapes run after finally has still posted the message.
		 */
		private void runSql(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 4;
			SQLiteDatabase db = null;
			try
			{
				db = adapter.getWritableDatabase();
				db.beginTransaction();
				db.execSQL(request.getSql());
				msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				db.setTransactionSuccessful();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (db != null)
				{
					if (db.inTransaction())
						db.endTransaction();
					db.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}

		}

		/**
		 * Same steps as runSql, but every exception is caught, and the message uses what code 3.
		 */
		private synchronized void runSqlSync(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 3;
			SQLiteDatabase db = null;
			try
			{
				db = adapter.getWritableDatabase();
				db.beginTransaction();
				db.execSQL(request.getSql());
				msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (db != null)
				{
					if (db.inTransaction())
						db.endTransaction();
					db.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}
		}

		/**
		 * Applies request.values to the rows matched by the raw where clause, and a null clause
		 * matches every row; code 0 needs at least one changed row.
		 */
		private synchronized void updateRows(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 1;
			SQLiteDatabase db = null;
			try
			{
				db = adapter.getWritableDatabase();
				db.beginTransaction();
				int updatedrowcount = db.update(request.getTable(), request.getValues(), request.getWhereClause(), null);
				if (updatedrowcount > 0)
				{
					msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				}
				else
				{
					msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
				}
				db.setTransactionSuccessful();
			}
			catch (SQLException e)
			{
				BKUtilLogger.showErrorLog("bk_test", "sqlException ==" + e.getMessage());
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			catch (Exception e)
			{
				BKUtilLogger.showErrorLog("bk_test", "exception ==" + e.getMessage());
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (db != null)
				{
					if (db.inTransaction())
						db.endTransaction();
					db.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}

		}

		/**
		 * Calls replace for each row, which removes a conflicting row and inserts the new one;
		 * replace returns -1 on failure instead of throwing, so such rows still give code 0.
		 */
		private synchronized void replaceRows(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 1;
			SQLiteDatabase db = null;
			try
			{
				db = adapter.getWritableDatabase();
				db.beginTransaction();
				for (int index = 0; index < request.getValueList().size(); index++)
				{
					ContentValues v = request.getValueList().get(index);
					db.replace(request.getTable(), null, v);
				}
				msg.obj = new DbResult(null, (byte) 0, callback, request.getRequestId());
				db.setTransactionSuccessful();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (db != null)
				{
					if (db.inTransaction())
						db.endTransaction();
					db.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}
		}
		/**
		 * Merges incoming user-info rows and builds the rows the caller still has to act on. A row
		 * updates the stored row with the same fieldKey, appuid and fieldType only when the stored
		 * updatedTime is older, and is inserted only when no row with that fieldKey and appuid
		 * exists. If no insert failed, the result lists incoming rows that have a newer stored
		 * row, stamped with the stored time, plus stored rows for the appuid whose key is absent
		 * from the input and outside the excluded keys.
		 */
		private void syncUserInfo(DatabaseAdapter adapter)
		{
			Message msg = new Message();
			msg.what = 1;
			long id = -1;
			SQLiteDatabase sqLiteDatabase = null;
			int updatedrowcount;
			try
			{
				sqLiteDatabase = adapter.getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				ContentValues v;
				List<ContentValues> valueList = request.getValueList();
				ArrayList<ContentValues> list = new ArrayList<>();
				boolean isInserterror = false;

				if (valueList != null)
				{
					for (int i = 0; i < request.getValueList().size(); i++)
					{
						v = request.getValueList().get(i);
						String fieldKey, appuid;
						fieldKey = v.getAsString("fieldKey");
						appuid = v.getAsString("appuid");
						
						String[] whereArgs = new String[] { String.valueOf(fieldKey), String.valueOf(appuid) };
						// fieldType and updatedTime go into the SQL as literals; a missing value
						// throws on intValue or longValue and fails the batch with code 1.
						// Example: type 1 and time 1000 add "AND fieldType = 1 AND updatedTime <
						// 1000".
						String selectionArgs = "fieldKey = ? AND appuid = ? AND fieldType = " + v.getAsInteger("fieldType").intValue()
								+ " AND updatedTime < " + v.getAsLong("updatedTime").longValue();
						updatedrowcount = sqLiteDatabase.update(request.getTable(), v, selectionArgs, whereArgs);
						BKUtilLogger.showErrorLog("bk_test","check row:"+updatedrowcount+"where clause:"+selectionArgs);
						boolean isRowNotUpdated = updatedrowcount == 0;// means row not updated
						// Zero covers both a missing row and a stored row that is not older; the
						// count below separates them.
						if(updatedrowcount == 0) //means row not updated
						{
							  
							String canInsert = "fieldKey = ? AND appuid = ?";
							long totalNumRows = DatabaseUtils.queryNumEntries(sqLiteDatabase, request.getTable(),
									canInsert, whereArgs);
							 if (totalNumRows == 0)// insert only when no row exists for this key and appuid
							{
								id = sqLiteDatabase.insert(request.getTable(), null, v);
								// Any failed insert in the batch suppresses the result list and
								// gives code 1, while the rows already written are still
								// committed.
								isInserterror |= id == -1;
								isRowNotUpdated = id == -1;
							}
						}
						if(isRowNotUpdated) // row neither updated nor inserted
						{
							list.add(v);
						}
						
					}
				}
				// Marked successful before the reads below; the commit itself happens at
				// endTransaction in finally, so these reads still run inside the open transaction.
				sqLiteDatabase.setTransactionSuccessful();
				if (!isInserterror)
				{
					ArrayList<ContentValues> checkNotSuccessUploaded = new ArrayList<>();
					String appuid = QuadaVanState.getInstance().appUid;
					for (ContentValues contentValues : valueList)
					{
						String fieldKey = contentValues.getAsString("fieldKey");
						appuid = contentValues.getAsString("appuid");
						// Finds stored rows strictly newer than the incoming one, so equal
						// timestamps are not reported. These reads use the UserInfo table whatever
						// request.table names.
						String selection = "fieldKey = ? AND appuid = ? AND fieldType = " + contentValues.getAsInteger("fieldType")
								+ " AND updatedTime > " + contentValues.getAsLong("updatedTime");
						
						Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM UserInfo WHERE " + selection,
								new String[] { String.valueOf(fieldKey), String.valueOf(appuid) });
						try
						{
							if (c.getCount() > 0)
							{
								c.moveToFirst();
								while (!c.isAfterLast())
								{
									long timestamp = c.getLong(c.getColumnIndex("updatedTime"));
									// copy of the row with the newer stored timestamp
									ContentValues updatedValues = new ContentValues(contentValues);
									updatedValues.put("updatedTime", timestamp);
									checkNotSuccessUploaded.add(updatedValues);
									c.moveToNext();
								}
							}
						}
						finally
						{
							c.close();
						}
					}

					// uses the appuid of the last given row, or the current one when no rows were given
					String selection = "fieldKey NOT IN ('timeZone','systemLocaleCode','carrier','localeCountry','localeLanguage','vendorId','timeZoneAbbreviation','timeZoneDaylight','location','time') AND appuid = ?";

					Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM UserInfo WHERE " + selection,
							new String[] { String.valueOf(appuid) });
					try
					{
						if (c.getCount() > 0)
						{
							c.moveToFirst();
							int keyIndx = c.getColumnIndex("fieldKey");
							int uidIndx = c.getColumnIndex("appuid");
							int typeIndx = c.getColumnIndex("fieldType");
							int datatypeIndx = c.getColumnIndex("fieldDataType");
							int valueIndx = c.getColumnIndex("fieldValue");
							int sst = c.getColumnIndex("serverUploadTime");

							int pendingTimeindx = c.getColumnIndex("updatedTime");

							while (!c.isAfterLast())
							{

								String dbkey = c.getString(keyIndx);
								boolean match = false;
								// Matching is by fieldKey alone across all input rows; a stored
								// key present in the input is left out of the result.
								for (ContentValues contentValues : valueList)
								{
									String contForKey = contentValues.getAsString("fieldKey");
									if (dbkey.equals(contForKey))
									{
										match = true;
										break;
									}
								}
								if (!match)
								{
									String fieldKey = c.getString(keyIndx);
									String rowAppuid = c.getString(uidIndx);
									int fieldType = c.getInt(typeIndx);
									int fieldDataType = c.getInt(datatypeIndx);
									String fieldValue = c.getString(valueIndx);
									long serverUploadTime = c.getLong(sst);
									long updatedTime = c.getLong(pendingTimeindx);
									// Rebuilds the stored row column by column so the caller gets
									// the same keys an incoming row carries.
									ContentValues contentValues = new ContentValues();
									contentValues.put("fieldKey", fieldKey);
									contentValues.put("appuid", rowAppuid);
									contentValues.put("fieldType", fieldType);
									contentValues.put("fieldDataType", fieldDataType);
									contentValues.put("fieldValue", fieldValue);
									contentValues.put("serverUploadTime", serverUploadTime);
									contentValues.put("updatedTime", updatedTime);
									checkNotSuccessUploaded.add(contentValues);
								}
								c.moveToNext();
							}
						}
					}
					finally
					{
						c.close();
					}
					// On success the list may be empty but is never null.
					msg.obj = new DbResult(checkNotSuccessUploaded, (byte) 0, callback, request.getRequestId());
				}
				else
				{
					msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
				}
			}
			catch (SQLException e)
			{
				
				e.printStackTrace();
				BKUtilLogger.showErrorLog("bk_test", "session sqlException ==" + e.getMessage());
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				BKUtilLogger.showErrorLog("bk_test", "session Exception ==" + e.getMessage());
				msg.obj = new DbResult(null, (byte) 1, callback, request.getRequestId());
			}
			finally
			{
				if (sqLiteDatabase != null)
				{
					if (sqLiteDatabase.inTransaction())
						sqLiteDatabase.endTransaction();
					sqLiteDatabase.close();
				}
				adapter.resultHandler.sendMessage(msg);
			}
		}

	}

}
