/*
 * Stores and reads inbox messages, their activities, per-activity tags and badges through a
 * DatabaseAdapter. SQL text is built by hand, with each value quote-doubled by escapeSql, and
 * results come back through RowHandler callbacks tagged with request codes. insertInboxMessage
 * writes one Inbox row, one Activities row per item and one ActivityTags row per label, and a
 * counting callback reports once after every insert has answered. syncInboxActivities reconciles
 * freshly received items with stored rows: each stored Activities row is queried, and its callback
 * then updates changed columns, reconciles tags, replaces downloaded content folders and refreshes
 * badge rows. The weakly held context is used only to resolve the inbox and badge directories.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.InboxMessageParser;
import com.quadavan.database.AdapterFactory;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.inbox.InboxManager;
import com.quadavan.inbox.pojos.InboxActivityData;
import com.quadavan.inbox.pojos.InboxItem;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public methods hand their work to the adapter and return nothing; any result reaches the caller
 * through the RowHandler passed in.
 */
public class InboxDatabaseOperations implements DatabaseSchema {

	/**
	 * Obtained once from AdapterFactory in the constructor and shared by every method, including
	 * the nested callbacks.
	 */
	private DatabaseAdapter database = null;

	/**
	 * Held weakly so this object does not keep the Context alive; get() may return null once it is
	 * collected, and that value is passed on to the InboxManager directory lookups.
	 */
	private final WeakReference<Context> contextRef;

	public InboxDatabaseOperations(Context context) {
		database = AdapterFactory.getAdapter(context);
		contextRef = new WeakReference<>(context);
	}

	/**
	 * Sets ActStatus to "1" on rows where both ActID and CampaignID match, so getPendingActivity,
	 * which filters on "0", no longer returns them.
	 */
	public void updateActivityStatus(String activityId, String CampaignID,String activityRowID, int requestCode, RowHandler rowhandler) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("ActStatus", "1");
		// Positional format fills column names and escaped values; for example ("A1", "C'1") gives
		// ActID = 'A1' AND CampaignID = 'C''1'.
		String where = String.format("%1$s = '%2$s' AND %3$s = '%4$s'", "ActID", escapeSql(activityId),
				"CampaignID", escapeSql(CampaignID));
		database.update("Activities", where, updateValues, requestCode, rowhandler);
	}

	/**
	 * Writes the constant MsgStatus "2" to the Inbox row with the given MessageID.
	 */
	public void updateMessageStatus(String messageID, String status, int requestCode, RowHandler rowhandler) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("MsgStatus", "2");
		String where = "MessageID" + "='" + escapeSql(messageID) + "'";
		database.update("Inbox", where, updateValues, requestCode, rowhandler);
	}

	/**
	 * Selects every Activities row whose vInboxFlag is non-zero.
	 */
	public void getInboxActivities(String appUid, int requestCode, RowHandler rowhandler) {
		String query = "SELECT * FROM Activities WHERE vInboxFlag != 0";
		database.query(query, requestCode, rowhandler);
	}

	/**
	 * Every row write goes through one CountingResultCallback, so the caller's handler fires once,
	 * after all writes answer. Example: a section with two items, the first carrying three labels,
	 * gives 1 Inbox + 2 Activities + 3 tag inserts, so six answers are expected before the report.
	 */
	public void insertInboxMessage(InboxSection inboxSection, int requestCode, final RowHandler handler) {
		final ArrayList<InboxActivityData> activities = inboxSection.getItems();
		final CountingResultCallback callback = new CountingResultCallback(handler);
		ContentValues values = new ContentValues();
		// Inbox columns are filled from InboxSection getters exactly as mapped here, and the
		// Activities rows below reuse the same getters for Date, MessageID and JeID, so both
		// tables share MessageID for the joins in getInboxJoinedActivities and
		// getActivitiesByMessage.
		values.put("Date", inboxSection.getIconUrl());
		values.put("MessageID", inboxSection.getTitle());
		values.put("Title", inboxSection.getSummary());
		values.put("MsgStatus", inboxSection.getCount());
		values.put("JeID", inboxSection.getCategory());
		// Stored as whole UTC seconds in string form; 5,250 ms would become "5".
		long insertedDate = DateUtils.getUtcTimeMillis() / 1000;
		values.put("InsertedDate", String.valueOf(insertedDate));
		String appUid = QuadaVanState.getInstance().appUid;
		values.put("appuid", appUid);
		// The expected count is raised only after the insert is issued. An answer that arrives
		// first cannot trigger the report early, because finished stays false until the loop ends.
		database.insert("Inbox", values, requestCode, callback);
		callback.addExpected();
		for (int i = 0; i < activities.size(); i++) {
			// A random UUID becomes ActSLNo, the per-row key that this row's tag rows point to and
			// that syncActivityTags later looks up; it is separate from ActID.
			String activityId = UUID.randomUUID().toString();
			values = new ContentValues();
			values.put("ActSLNo", activityId);
			values.put("Date", inboxSection.getIconUrl());
			values.put("filter", inboxSection.getBadge());
			values.put("MessageID", inboxSection.getTitle());
			values.put("CampaignID", inboxSection.getSubtitle());
			values.put("triviaId", inboxSection.getKey());
			values.put("JeID", inboxSection.getCategory());
			InboxActivityData activityData = activities.get(i);
			values.put("ActID", activityData.getText());
			values.put("appuid", appUid);
			values.put("ActType", activityData.getCount());
			// New activities start as "0". getPendingActivity selects on this value, and
			// updateActivityStatus and markPendingBadgeAchieved change it to "1".
			values.put("ActStatus", "0");
			values.put("ActivityData", activityData.getHeader());
			values.put("CurrentSession", activityData.getCode());
			values.put("RepeatCount", activityData.getRank());
			values.put("NSkip", activityData.getExpiry());
			values.put("NSubmit", activityData.getDuration());
			values.put("insertionTime", activityData.getSummary());
			values.put("SkipCount", activityData.getPriority());
			// The boolean is stored as the integer 1 or 0.
			values.put("ConsiderSkip", activityData.isRead() ? 1 : 0);
			values.put("ActName", inboxSection.getSummary());
			values.put("CampName", inboxSection.getSummary());
			values.put("ruleId", inboxSection.getLabel());
			values.put("journeyId", inboxSection.getDate());
			values.put("vInboxFlag",activityData.getSortOrder());
			values.put("allUsers",activityData.getClickCount());
			BKUtilLogger.showErrorLog("bk_test","act status=== insertIntoInbox"+activityData.getState()+activityData.getMessage());
			// Activity and tag inserts carry fixed request codes instead of requestCode; the
			// counting callback ignores the code, so the caller only ever sees the final report.
			database.insert("Activities", values, 15467, callback);
			callback.addExpected();
			List<String> tags = activityData.getLabels();
			// A null or empty label list produces no tag rows for this activity.
			if (tags != null && !tags.isEmpty()) {
				for (int j = 0; j < activityData.getLabels().size(); j++) {
					values = new ContentValues();
					String slno = UUID.randomUUID().toString();
					values.put("TagSLNo", slno);
					values.put("ActSLNo", activityId);
					values.put("ActID", "" + activityData.getText());
					String tag = activityData.getLabels().get(j);
					values.put("ActTag", "" + tag);
					database.insert("ActivityTags", values, 15477, callback);
					callback.addExpected();
				}
			}
		}
		// Must come after the last addExpected. If every answer has already arrived, the caller's
		// handler is invoked right here, on this thread.
		callback.setFinished(true);
	}

	/**
	 * Inserts a Badges row for each item whose getCount equals the ACTIVITY_BADGES value, skipping
	 * other items. A null item list does nothing.
	 */
	public void insertBadges(InboxSection sectionGroup, int requestCode, RowHandler rowhandler) {
		ArrayList<InboxActivityData> activities = sectionGroup.getItems();
		if (activities != null) {
			for (int i = 0; i < activities.size(); i++) {
				InboxActivityData activityData = activities.get(i);
				if (activityData.getCount() == BKActivityTypes.ACTIVITY_BADGES.getValue()) {
					BKUtilLogger.showDebugLog("bk_test", "insert into badge table:");
					InboxItem item = activityData.getItem();
					try {
						// An empty section label sets position 1, which insertBadge stores as the
						// status. Any exception thrown in this block is ignored, and the insert
						// still runs.
						if (TextUtils.isEmpty(sectionGroup.getLabel())) {
							item.setPosition(1);
						}
						// An empty summary is filled with the current UTC time in milliseconds, as
						// a string.
						String data = activityData.getSummary();
						if (TextUtils.isEmpty(data)) {
							activityData.setSummary(String.valueOf(DateUtils.getUtcTimeMillis()));
						}
					} catch (Exception e) {
					}
					insertBadge(item, requestCode, rowhandler);
				} else {
					BKUtilLogger.showDebugLog("bk_test", "insertIntoBadge Not a badge activity");
				}
			}
		}
	}

	/**
	 * Derives CompoundID in SQL as ActID concatenated with CampaignID and keeps only pending rows.
	 * For example, ActID "7" and CampaignID "c9" match compoundId "7c9".
	 */
	public void getPendingActivity(String compoundId, int requestCode, RowHandler rowhandler) {
		String where = String.format("SELECT *, %1$s||%2$s AS %3$s FROM %4$s WHERE %3$s = '%5$s' AND %6$s = '%7$s'",
				"ActID", "CampaignID",
				"CompoundID", "Activities", escapeSql(compoundId),
				"ActStatus", "0");
		database.query(where, requestCode, rowhandler);
	}

	/**
	 * Inner joins drop messages with no activities and activities with no tags. An activity with
	 * three tags yields three result rows, and same-named columns such as MessageID and ActID
	 * appear from several tables.
	 */
	public void getInboxJoinedActivities(String appUid, int requestCode, RowHandler rowhandler) {
		String query = "SELECT * FROM Inbox inb INNER JOIN Activities act on inb.MessageID = act.MessageID INNER JOIN ActivityTags tags on act.ActID = tags.ActID";
		database.query(query, requestCode, rowhandler);
	}

	/**
	 * Builds the query from the two filters. type must parse as an int, or Integer.parseInt throws
	 * NumberFormatException, and its text is inserted unquoted.
	 */
	public void getActivitiesByTypeAndTag(String type, String category, int requestCode, RowHandler rowhandler) {
		String query = null;
		// Without a category, no join is needed and only Activities columns are selected.
		if (TextUtils.isEmpty(category)) {
			query = String.format("SELECT A.* FROM %1$s AS A ", "Activities");
		} else {
			query = String.format("SELECT * FROM %1$s AS A INNER JOIN %2$s AS T ON A.%3$s = T.%4$s ",
					"Activities", "ActivityTags",
					"ActID", "ActID");
		}
		// There are four cases. With a category and the ANY type, only the tag is filtered. With a
		// category and another type, both are filtered. With no category and another type, only
		// ActType is filtered. With no category and the ANY type, nothing is added here.
		if (Integer.parseInt(type) != BKActivityTypes.ACTIVITY_ANY.getValue() || !TextUtils.isEmpty(category)) {
			if (!TextUtils.isEmpty(category)) {
				if (Integer.parseInt(type) == BKActivityTypes.ACTIVITY_ANY.getValue()) {
					query = String.format("%1$s WHERE T.%2$s = '%3$s'", query, "ActTag", escapeSql(category));
				} else {
					// For example, type "5" (when 5 is not the ANY value) and category "news" give
					// "... WHERE T.ActTag = 'news' AND A.ActType = 5".
					query = String.format("%1$s WHERE T.%2$s = '%3$s' AND A.%4$s = %5$s", query,
							"ActTag", escapeSql(category), "ActType", type);
				}
			} else {
				if (Integer.parseInt(type) != BKActivityTypes.ACTIVITY_ANY.getValue()) {
					query = String.format("%1$s WHERE A.%2$s = %3$s", query, "ActType", type);
				}
			}
		}
		// The joiner depends on whether a WHERE clause was already added. The base strings end in
		// a space, so the result stays well spaced.
		if (query.contains(" WHERE "))
			query = query + " AND";
		else
			query = query + " WHERE";

		// These conditions always apply: rows with vInboxFlag 2 are excluded, and so are rows with
		// a non-empty ruleId or triviaId.
		query = query + " A.vInboxFlag != 2";
		query = query + " AND ( A.ruleId IS NULL OR A.ruleId = '')";
		query = query + " AND ( A.triviaId IS NULL OR A.triviaId = '')";
		database.query(query, requestCode, rowhandler);
	}

	/**
	 * Maps the InboxItem fields to Badges columns and writes with insertReplacing, passing true as
	 * its final flag.
	 */
	private void insertBadge(InboxItem item, int requestCode, RowHandler rowhandler) {
		ContentValues values = new ContentValues();
		values.put("badgeDesc", item.getDescription());
		values.put("badgeId", item.getUniqueKey());
		values.put("badgeImage", item.getImage());
		values.put("name", item.getName());
		values.put("title", item.getTitle());
		values.put("badgeImageName", item.getFilePath());
		try {
			// If getPosition throws, the status falls back to 2.
			values.put("status", item.getPosition());
		} catch (Exception e) {
			values.put("status", 2);
		}
		values.put("campaignName", item.getCampName());
		values.put("tags", item.getTags());
		database.insertReplacing("Badges", values, requestCode, rowhandler, true);
	}

	/**
	 * Inserts the badge only when no Badges row has its badgeId. With forceCommit false, the call
	 * blocks on a one-count latch until the callback has run. With forceCommit true, it returns at
	 * once.
	 */
	private void upsertBadge(final InboxItem item, final int requestCode, final RowHandler rowhandler, boolean forceCommit) {
		String where = String.format("%1$s = '%2$s'", "badgeId", escapeSql(item.getUniqueKey()));
		CountDownLatch countDownLatch = null;
		if (!forceCommit) {
			countDownLatch = new CountDownLatch(1);
		}
		// The callback treats a null or empty row list from countWhere as no existing badge.
		database.countWhere("Badges", where, 255,
				new ChainedDeleteCallback(this ,countDownLatch, item, rowhandler, requestCode));
		if (countDownLatch != null) {
			try {
				countDownLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts the badge when no stored row matches it, then releases the waiting latch, if any.
	 */
	private static final class ChainedDeleteCallback implements RowHandler {

		private final InboxDatabaseOperations operations;
		private final CountDownLatch countDownLatch;
		private final InboxItem item;
		private final RowHandler rowhandler;
		private final int requestCode;

		ChainedDeleteCallback(InboxDatabaseOperations inboxDatabaseOperations, CountDownLatch countDownLatch, InboxItem item, RowHandler rowhandler,
				int requestCode) {

			this.operations = inboxDatabaseOperations;
			this.countDownLatch = countDownLatch;
			this.item = item;
			this.rowhandler = rowhandler;
			// The caller's request code is kept here because handleRows receives the adapter's own
			// code under the same name.
			this.requestCode = requestCode;
		}

		@Override
		public void handleRows(ArrayList<ContentValues> rows, byte result, int requestCode) {
			// The latch is counted down whether or not an insert happens, so a waiting upsertBadge
			// always wakes once the count answers.
			boolean insert = rows == null || rows.isEmpty();
			if (insert) {
				operations.insertBadge(item, this.requestCode, rowhandler);
			}
			if (countDownLatch != null) {
				countDownLatch.countDown();
			}
		}
	}

	/**
	 * Replaces ActivityData on the matching row. The wrapper sets QuadaVanState.isDebug to false
	 * before forwarding, and it forwards unconditionally, so rowhandler must be non-null.
	 */
	public void updateActivityData(String activityId, String CampaignID, String activityData, String text, int requestCode, final RowHandler rowhandler) {
		ContentValues values = new ContentValues();
		values.put("ActivityData", activityData);
		String where = String.format("%1$s = '%2$s' AND %3$s = '%4$s'", "ActID", escapeSql(activityId),
				"CampaignID", escapeSql(CampaignID));
		database.update("Activities", where, values, requestCode, new RowHandler() {
			@Override
			public void handleRows(ArrayList<ContentValues> rows, byte returnStatus, int requestCode) {
				QuadaVanState.getInstance().isDebug = false;
				rowhandler.handleRows(rows, returnStatus, requestCode);
			}
		});
	}

	/**
	 * The second argument is matched against the CampaignID column.
	 */
	public void getActivity(String actID, String userID, String appuid, int requestCode, RowHandler rowhandler) {
		String query = String.format("SELECT * FROM %1$s WHERE %2$s = '%3$s' AND %4$s = '%5$s'",
				"Activities", "ActID", escapeSql(actID),
				"CampaignID", escapeSql(userID));
		database.query(query, requestCode, rowhandler);
	}

	/**
	 * Returns every activity stored under the given MessageID.
	 */
	public void getActivitiesByMessage(String instanceId, String appuid, int requestCode, RowHandler rowhandler) {
		String query = "SELECT * FROM Activities where MessageID = '" + escapeSql(instanceId) + "'";
		database.query(query, requestCode, rowhandler);
	}

	/**
	 * Uses the same ActID||CampaignID match as getPendingActivity, but without the ActStatus
	 * filter.
	 */
	public void getActivitiesByCompoundId(String compoundId, int requestCode, RowHandler rowhandler) {
		String where = String.format("SELECT *, %1$s||%2$s AS %3$s FROM %4$s WHERE %3$s = '%5$s'",
				"ActID", "CampaignID",
				"CompoundID", "Activities", escapeSql(compoundId));
		database.query(where, requestCode, rowhandler);
	}

	/**
	 * A null values object issues nothing, and the handler is never called.
	 */
	public void insertBadgeValues(ContentValues values, int requestCode, RowHandler rowhandler) {
		if (values != null) {
			database.insert("Badges", values, requestCode, rowhandler);
		}
	}

	public void getBadgeById(String id, int requestCode, RowHandler rowhandler) {
		String query = "SELECT * FROM Badges WHERE badgeId = '" + escapeSql(id) + "'";
		database.query(query, requestCode, rowhandler);
	}

	/**
	 * activityId is used twice: as the compound ActID||CampaignID key for Activities, and as the
	 * Badges badgeId. Badge ids elsewhere are built as getId() plus getCampaignId(), the same
	 * concatenation. Both updates pass code -1 and no handler.
	 */
	public void markPendingBadgeAchieved(String activityId) {
		BKUtilLogger.devD("BK Badges Test updatePendingBadgeStatus 222: on init");

		String appuid = QuadaVanState.getInstance().appUid;

		String where = String.format("%1$s||%2$s = '%3$s'", "ActID",
				"CampaignID", escapeSql(activityId));

		ContentValues values = new ContentValues();
		values.put("ActStatus", "1");
		database.update("Activities", where, values, -1, null);

		ContentValues badgeValues = new ContentValues();
		badgeValues.put("status", 1);
		badgeValues.put("achievedTime", DateUtils.getUtcTimeMillis());

		database.update("Badges", "badgeId = '" + escapeSql(activityId) + "'", badgeValues, -1, null);
	}

	/**
	 * Marks the badge achieved (status 1) with the caller's timestamp.
	 */
	public void setBadgeAchieved(String activityId, long achieved_time, int requestCode, RowHandler rowhandler) {
		ContentValues values = new ContentValues();
		values.put("status", 1);
		values.put("achievedTime", achieved_time);
		String where = "badgeId = '" + escapeSql(activityId) + "'";
		database.update("Badges", where, values, requestCode, rowhandler);
	}

	public void setBadgeStatus(String activityId, int status, int requestCode, RowHandler rowhandler) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		String where = "badgeId = '" + escapeSql(activityId) + "'";
		database.update("Badges", where, values, requestCode, rowhandler);
	}

	/**
	 * The appuid argument is matched against CampaignID, and actID and messageID against their own
	 * columns.
	 */
	public void getActivityByIds(String actID, String appuid, String actType, String messageID, int requestCode,
			RowHandler rowhandler) {
		String query = String.format("SELECT * FROM %1$s WHERE %2$s = '%3$s' AND %4$s = '%5$s' AND %6$s = '%7$s'",
				"Activities", "CampaignID", escapeSql(appuid),
				"ActID", escapeSql(actID), "MessageID", escapeSql(messageID));
		database.query(query, requestCode, rowhandler);
	}

	/**
	 * Reconciles each received item with its stored row. Badge items first get a non-blocking
	 * upsertBadge with no handler. Section fields feed Date, filter and ruleId, using the same
	 * getters insertInboxMessage uses for those columns.
	 */
	public void syncInboxActivities(InboxSection sectionGroup) {
		ArrayList<InboxActivityData> activities = sectionGroup.getItems();
		String appUid = QuadaVanState.getInstance().appUid;
		for (int a = 0; a < activities.size(); a++) {
			InboxActivityData activityData = activities.get(a);
			// syncActivityRecord reads getBody as the CampaignID. Setting it from the subtitle
			// matches the CampaignID that insertInboxMessage wrote.
			activityData.setBody(sectionGroup.getSubtitle());
			if (activityData.getCount() == BKActivityTypes.ACTIVITY_BADGES.getValue()) {
				InboxItem item = activityData.getItem();
				upsertBadge(item, 250, null, true);
			}
			syncActivityRecord(activityData, appUid, sectionGroup.getIconUrl(), sectionGroup.getBadge(),
					sectionGroup.getLabel());
		}
	}

	/**
	 * Does nothing when no stored row matches; new activities are not inserted here. Every write
	 * is issued from inside the query callback.
	 */
	private void syncActivityRecord(final InboxActivityData activityData, final String appUid, final String date,
			final String filter, final String ruleId) {
		final String actId = activityData.getText();
		final String compaignID = activityData.getBody();
		String query = String.format("SELECT * FROM %1$s WHERE %2$s = '%3$s' AND %4$s = '%5$s'",
				"Activities", "ActID", escapeSql(actId),
				"CampaignID", escapeSql(compaignID));
		database.query(query, -1, new RowHandler() {
			@Override
			public void handleRows(ArrayList<ContentValues> rows, byte returnStatus, int requestCode) {
				if (rows == null || rows.size() == 0)
					return;
				// Only the first matching row is reconciled.
				ContentValues values = rows.get(0);
				ContentValues updateValues = new ContentValues();
				String actName = values.getAsString("ActName");
				String message = activityData.getMessage();
				if (!actName.equals(message)) {
					updateValues.put("ActName", message);
				}
				Integer repeatCount = values.getAsInteger("RepeatCount");
				int rank = activityData.getRank();
				// RepeatCount only ever decreases. Stored 5 with rank 3 becomes 3, while rank 7
				// leaves it at 5.
				if (rank < repeatCount) {
					updateValues.put("RepeatCount", rank);
				}
				// NSkip and NSubmit only ever increase; stored 2 with new value 4 becomes 4. A
				// null stored value fails on unboxing, the exception is swallowed, and the column
				// is left as it is.
				try {
					Integer noSkipCount = values.getAsInteger("NSkip");
					int skipCount = activityData.getExpiry();
					if (skipCount > noSkipCount) {
						updateValues.put("NSkip", skipCount);
					}
				} catch (Exception e) {
				}
				try {
					Integer noSkipCount = values.getAsInteger("NSubmit");
					int noSubmit = activityData.getDuration();
					if (noSubmit > noSkipCount) {
						updateValues.put("NSubmit", noSubmit);
					}
				} catch (Exception e) {
				}
				// Date and filter are always written, so updateValues is never empty and the final
				// Activities update always runs unless an earlier return exits.
				updateValues.put("Date", date);
				updateValues.put("filter", filter);
				Integer skipCount = values.getAsInteger("SkipCount");
				int priority = activityData.getPriority();
				// SkipCount, like RepeatCount, is only lowered toward the new priority.
				if (priority < skipCount) {
					updateValues.put("SkipCount", priority);
				}
				// Screen-tip activities skip ActivityData, tag, file and badge handling.
				if (activityData.getCount() != BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue()) {
					String oldActivityData = values.getAsString("ActivityData");
					JSONObject jsonOldData = null;
					try {
						jsonOldData = new JSONObject(oldActivityData);
					} catch (JSONException e1) {
						e1.printStackTrace();
						// Unparsable JSON becomes an empty object whose mdate reads as 0, so any
						// new data with a positive mdate counts as newer.
						jsonOldData = new JSONObject();
					}
					long oldMDate = jsonOldData.optLong("mdate");
					String newActivityData = activityData.getHeader();
					JSONObject node = null;
					try {
						node = new JSONObject(newActivityData);
					} catch (JSONException e1) {
						e1.printStackTrace();
						node = new JSONObject();
					}
					long newMDate = node.optLong("mdate");
					if (!oldActivityData.equals(newActivityData)) {
						updateValues.put("ActivityData", newActivityData);
					}
					// Tags are reconciled whenever ActivityData is handled, whether or not mdate
					// advanced.
					syncActivityTags(values);
					// Runs only for strictly newer content; for example, old mdate 100 and new 200
					// replace files, while equal values fall to the status-only branch below.
					if (newMDate > oldMDate) {
						boolean isBadge = activityData.getCount() == BKActivityTypes.ACTIVITY_BADGES.getValue();
						if (jsonOldData.has("filename")) {
							String name;
							try {
								name = jsonOldData.getString("filename");
							} catch (JSONException e) {
								e.printStackTrace();
								// Returning here leaves the whole callback, so the pending
								// Activities update below is never issued.
								return;
							}
							String containerFolder = InboxManager.stripLastSegment(name);
							String folderName;
							if (isBadge) {
								folderName = InboxManager.getBadgeDirectory(contextRef.get());
							} else {
								folderName = InboxManager.getInboxDirectory(contextRef.get());
							}
							String directory = folderName + File.separator + containerFolder;
							// The old folder is deleted only if its path resolves inside the inbox
							// or badge directory.
							if (isWithinDirectory(folderName, directory)) {
								File file = new File(directory);
								InboxManager.deleteRecursively(file);
							}
						}
						if (node.has("filename") && node.has("url")) {
							String url = null, parent, imageName = null, imageLocPath = null;
							try {
								url = node.getString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (isBadge) {
								parent = InboxManager.getBadgeDirectory(contextRef.get());
							} else {
								parent = InboxManager.getInboxDirectory(contextRef.get());
							}
							try {
								imageName = node.getString("filename");
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							imageLocPath = parent + File.separator + imageName;
							String zipFileName = imageLocPath + ".zip";
							String folderPath = InboxManager.stripLastSegment(imageLocPath);
							File f = new File(folderPath);
							// A download starts only when both the target and zip paths stay
							// inside the parent directory and the target folder does not yet exist
							// as a directory. It runs on a new thread named after the file.
							if (isWithinDirectory(parent, imageLocPath) && isWithinDirectory(parent, zipFileName)
									&& (!f.exists() || !f.isDirectory())) {
								InboxMessageParser.ZipDownloadTask runnable = new InboxMessageParser.ZipDownloadTask(url,zipFileName,parent,imageLocPath);
								Thread th = new Thread(runnable, imageName);
								th.start();
							}
						}
						// An empty ruleId gives status 1. Otherwise a stored ActStatus of "0"
						// gives 2, and any other value gives 1.
						if (isBadge) {
							JSONObject data = node.optJSONObject("metadata");
							if (data != null) {
								InboxItem item = new InboxItem(data, InboxManager.getBadgeDirectory(contextRef.get()));
								String oldStatus = values.getAsString("ActStatus");
								if (TextUtils.isEmpty(ruleId)) {
									item.setPosition(1);
								} else {
									if (oldStatus.equals("0")) {
										item.setPosition(2);
									} else {
										item.setPosition(1);
									}
								}
								updateBadge(item);
							}
						}
					} else {
						if (activityData.getCount() == BKActivityTypes.ACTIVITY_BADGES.getValue()) {
							JSONObject data = node.optJSONObject("metadata");
							if (data != null) {
								InboxItem item = new InboxItem(data, InboxManager.getBadgeDirectory(contextRef.get()));
								String oldStatus = values.getAsString("ActStatus");
								int statusCode;
								// Here the test is reversed: with a non-empty ruleId, only a
								// stored "1" gives status 1, and any other value gives 2. With
								// ruleId "r1" and ActStatus "5", this branch writes 2 while the
								// newer-content branch would set 1.
								if (TextUtils.isEmpty(ruleId) || oldStatus.equals("1")) {
									statusCode = 1;
								} else {
									statusCode = 2;
								}
								// The badge key is getId() plus getCampaignId(); the handler only
								// logs.
								setBadgeStatus(item.getId() + item.getCampaignId(), statusCode, 0, new RowHandler() {
									@Override
									public void handleRows(ArrayList<ContentValues> rows, byte returnStatus, int requestCode) {
										BKUtilLogger.showDebugLog("hi", "message");

									}
								});
							}
						}
					}
				}
				if (updateValues.size() > 0) {
					// Keyed by the ActID and CampaignID captured before the query, which are the
					// values the row was found with.
					String where = String.format("%1$s = '%2$s' AND %3$s = '%4$s'", "ActID",
							escapeSql(actId), "CampaignID", escapeSql(compaignID));
					database.update("Activities", where, updateValues, -1, null);
				}
			}

			// Rewrites only the badge fields whose stored text differs. A missing badge row means
			// nothing is written, since nothing is inserted here.
			private void updateBadge(InboxItem item) {
				String query = String.format("SELECT * FROM %1$s WHERE %2$s = '%3$s'",
						"Badges", "badgeId", escapeSql(item.getId() + item.getCampaignId()));
				database.query(query, -1, new RowHandler() {
					@Override
					public void handleRows(ArrayList<ContentValues> rows, byte returnStatus, int requestCode) {
						if (rows == null || rows.size() == 0)
							return;
						ContentValues values = rows.get(0);
						ContentValues updateValues = new ContentValues();
						copyIfChanged(values, "badgeDesc", item.getDescription(), updateValues);
						copyIfChanged(values, "badgeImage", item.getImage(), updateValues);
						copyIfChanged(values, "name", item.getName(), updateValues);
						copyIfChanged(values, "title", item.getTitle(), updateValues);
						copyIfChanged(values, "tags", item.getTags(), updateValues);
						copyIfChanged(values, "badgeImageName", item.getFilePath(), updateValues);
						// The status is always put, so a found row is always updated.
						updateValues.put("status",item.getPosition());
						if (updateValues.size() > 0) {
							String where = String.format("%1$s = '%2$s'", "badgeId",
									escapeSql(item.getId() + item.getCampaignId()));
							database.update("Badges", where, updateValues, -1, null);
						}
					}
				});
			}

			// This looks up tag rows by ActSLNo using the activity's ActSLNo value, then
			// reconciles them with the fresh labels. Stored tags not in the new list are deleted,
			// and new labels not yet stored are inserted with new serial numbers.
			private void syncActivityTags(ContentValues values) {
				final List<String> tagsList = activityData.getLabels() != null ? activityData.getLabels() : new ArrayList<String>();
				final String slNo = values.getAsString("ActSLNo");
				String query = String.format("SELECT * FROM %1$s WHERE %2$s = '%3$s'",
						"ActivityTags", "ActSLNo", escapeSql(slNo));
				database.query(query, -1, new RowHandler() {
					@Override
					public void handleRows(ArrayList<ContentValues> rows, byte returnStatus, int requestCode) {
						// A null result changes nothing. An empty result inserts every new label.
						if (rows == null)
							return;
						// Two copies are kept: one is reduced to the tags to delete, the other is
						// subtracted from the new labels to find the inserts. Stored [a, b] with
						// new [b, c] deletes a and inserts c.
						final List<String> dbTagsToRemove = new ArrayList<>();
						final List<String> dbTags = new ArrayList<>();
						for (ContentValues tag : rows) {
							dbTagsToRemove.add(tag.getAsString("ActTag"));
							dbTags.add(tag.getAsString("ActTag"));
						}
						dbTagsToRemove.removeAll(tagsList);
						if (dbTagsToRemove.size() != 0) {
							// Produces a quoted, comma-separated list such as 'a','o''k' for the
							// IN clause.
							StringBuilder builder = new StringBuilder();
							for (int i = 0; i < dbTagsToRemove.size(); i++) {
								if (i != 0) {
									builder.append(',');
								}
								builder.append('\'');
								builder.append(escapeSql(dbTagsToRemove.get(i)));
								builder.append('\'');
							}
							String list = builder.toString();
							String where = String.format("%1$s = '%2$s' AND %3$s IN (%4$s)", "ActSLNo",
									escapeSql(slNo), "ActTag", list);
							database.deleteRows("ActivityTags", where, -1, null);
						}
						// removeAll changes tagsList in place. A label repeated in the new list
						// and absent from storage is inserted once per repeat.
						tagsList.removeAll(dbTags);
						if (tagsList.size() != 0) {
							for (String tag : tagsList) {
								ContentValues values = new ContentValues();
								String slno = UUID.randomUUID().toString();
								values.put("TagSLNo", slno);
								values.put("ActSLNo", slNo);
								values.put("ActID", actId);
								values.put("ActTag", tag);
								database.insert("ActivityTags", values, -1, null);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Returns true and stages newValue when it differs from the stored text. A null stored value
	 * makes equals throw NullPointerException, while a null newValue against stored text counts as
	 * a change.
	 */
	public static boolean copyIfChanged(ContentValues values, String key, String newValue, ContentValues destination) {
		String old = values.getAsString(key);
		if (!old.equals(newValue)) {
			destination.put(key, newValue);
			return true;
		}
		return false;
	}

	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal; null stays null.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns whether the given path resolves to the base directory or a location beneath it.
	 */
	private static boolean isWithinDirectory(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Canonical paths resolve ".." and links first. Requiring the trailing separator keeps
			// "/x/inbox2" from matching base "/x/inbox". An IOException yields false, so callers
			// skip the file work.
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reports to the wrapped handler once every expected operation has answered and no more will be added.
	 */
	private static final class CountingResultCallback implements RowHandler {

		/**
		 * Raised by addExpected for each write issued; compared with receivedCount under the
		 * object's lock.
		 */
		private int expectedCount;
		private int receivedCount;
		/**
		 * Set once, after the last write is issued; until then, equal counts do not trigger the
		 * report.
		 */
		private boolean finished;
		private final RowHandler callback;

		public CountingResultCallback(RowHandler callback) {
			this.callback = callback;
		}

		@Override
		public synchronized void handleRows(ArrayList<ContentValues> rows, byte returnStatus, int requestCode) {
			++receivedCount;
			// The report always carries null rows, status 0 and code 501, not the individual
			// results.
			if (finished && (expectedCount == receivedCount)) {
				callback.handleRows(null, (byte) 0, 501);
			}
		}

		/**
		 * Covers the case where every answer arrived before the caller finished issuing writes.
		 */
		public synchronized void setFinished(boolean flag) {
			finished = flag;
			if (flag && (expectedCount == receivedCount)) {
				callback.handleRows(null, (byte) 0, 501);
			}
		}

		public synchronized void addExpected() {
			++expectedCount;
		}
	}

	public void updateActivity(ContentValues activityValues, String actId, String campaignId, String appuid,
			int requestCode, RowHandler rowhandler) {
		String where = String.format("%1$s = '%2$s' AND %3$s = '%4$s'", "ActID", escapeSql(actId),
				"CampaignID", escapeSql(campaignId));
		// The ContentValues are written as given to rows matching both ActID and CampaignID.
		database.update("Activities", where, activityValues, requestCode, rowhandler);

	}

	public void getActivityStatus(String actId, String compid, String appuid, int requestcode, RowHandler rowhandler) {
		// Selects only the ActStatus column.
		String query = String.format("SELECT %1$s FROM %2$s WHERE %3$s = '%4$s' AND %5$s = '%6$s'",
				"ActStatus", "Activities", "ActID", escapeSql(actId),
				"CampaignID", escapeSql(compid));
		database.query(query, requestcode, rowhandler);
	}

	public void getInboxMessage(String instanceId, String appuid, int requestCode, RowHandler rowhandler) {
		String query = "SELECT * FROM Inbox WHERE MessageID = '" + escapeSql(instanceId) + "'";
		database.query(query, requestCode, rowhandler);
	}

	public void getMessageIds(String appString, RowHandler rowhandler) {
		String query = "Select MessageID from Inbox";
		// Returns every stored MessageID under a fixed request code.
		database.query(query, 1111111, rowhandler);

	}

	public void deleteInboxMessage(String messageID, String appuid) {
		String where = "MessageID = '" + escapeSql(messageID) + "'";
		// Deletes only the Inbox row; activities and tags with this MessageID stay in their
		// tables.
		database.deleteRows("Inbox", where, 12345677, null);

	}

	public void deleteBadge(String badgeId) {
		String where = String.format("%1$s = '%2$s'", "badgeId", escapeSql(badgeId));
		// Fire-and-forget delete with no handler.
		database.deleteRows("Badges", where, 12345677, null);
	}

	public void deleteAllBadges() {
		String where = "DELETE FROM Badges";
		// Runs a raw statement that removes every badge row.
		database.execSqlAsync(where, 0, null);
	}

	public void getAllBadges(int requestCode, RowHandler rowHandler) {
		String query = "SELECT * FROM Badges";
		database.query(query, requestCode, rowHandler);
	}

	/**
	 * The where condition is passed through unescaped, so the caller must quote and escape its own
	 * values.
	 */
	public void updateTable(String tb, String whereCondition, ContentValues values, int requestCode, RowHandler rh) {
		database.update(tb, whereCondition, values, requestCode, rh);
	}
}
