/*
 * Reads and updates activity and badge records through InboxDatabaseOperations, giving each query
 * a RowHandler that receives the resulting rows and a response code. Both fetch methods report to
 * the ActivityDataCallback passed at construction. The badge and plain status writes only log
 * their result. In the repeat path, updateRepeatedActivityStatus reads an activity, recomputes its
 * counters and hands them to saveActivityStatus, whose handler notifies an optional
 * StatusCallback. Handlers also use the shared QuadaVanState singleton: appUid scopes per-user
 * reads and writes, and handlers set sessionToken, add to pendingEventQueue and clear isDebug.
 */
package com.quadavan.activitymanager;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.QuadaVanState;
import com.quadavan.callback.BKBannerAdCallback;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;

public class ActivityDbManager implements DatabaseSchema{

    /**
     * Only the two-argument constructor sets this, so fetchActivities and fetchActivity need an
     * instance built that way.
     */
    private ActivityDataCallback callback;
    private final InboxDatabaseOperations database;

    public ActivityDbManager(Context context, ActivityDataCallback callback) {
        this.callback = callback;
        database = new InboxDatabaseOperations(context);
    }

    /**
     * The achieved time is the UTC millisecond clock read when this method is called, not when the
     * write finishes.
     */
    public void updateBadgeStatus(final String badgeId) {
        long timeStamp = DateUtils.getUtcTimeMillis();
        database.setBadgeAchieved(badgeId, timeStamp, 44, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> rows, byte responseCode, int requestId) {
                BKUtilLogger.showInfoLog("bk_test","updated badge status" + badgeId + "response: " + responseCode);
            }
        });
    }

    /**
     * Loads activities matching both type and tag, and passes tag and bannerAdCallback unchanged
     * to callback alongside the rows.
     */
    public void fetchActivities(final String type, final String tag, final BKBannerAdCallback bannerAdCallback) {

        database.getActivitiesByTypeAndTag(type, tag, 22, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> rows, byte responseCode, int requestCode) {

				BKUtilLogger.showDebugLog("bk_test"," activity response from db ==" + rows+ " for type=="+type);

                // A null or empty result is reported as a failure with null rows and leaves the
                // session token as it was.
                if (rows != null && rows.size() > 0) {
					// The session token is overwritten only for types other than banner and
					// custom ads; type holds the type's value as text (e.g. "2").
					if (!String.valueOf(BKActivityTypes.ACTIVITY_BANNER_AD.getValue()).equals(type) && !String.valueOf(BKActivityTypes.ACTIVITY_CUSTOM_AD.getValue()).equals(type)) {
						QuadaVanState.getInstance().sessionToken = tag;
					}
                    callback.onDataReady(true, rows, tag, bannerAdCallback);
                } else {
                    callback.onDataReady(false, null, tag, bannerAdCallback);
                }

            }
        });
    }

    /**
     * Leaves callback null, which suits the update methods because none of them uses it.
     */
    public ActivityDbManager(Context context) {
        database = new InboxDatabaseOperations(context);
    }

    public interface StatusCallback {
        void onStatusUpdated(String actId, String campId);
    }

    /**
     * Works like fetchActivities, but the tag and banner callback are null and the session token
     * is not touched.
     */
    public void fetchActivity(String compoundId) {

        database.getActivitiesByCompoundId(compoundId, 55, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> rows, byte responseCode, int requestId) {

                BKUtilLogger.showDebugLog("bk_test", " activity response from db ==" + rows + " for type==");

                if (rows != null && rows.size() > 0) {
                    callback.onDataReady(true, rows, null, null);
                } else {
                    callback.onDataReady(false, null, null, null);
                }
            }
        });
    }

    /**
     * The app user ID is read from QuadaVanState when this is called, before the write is issued.
     */
    public void updateActivityStatus(final String activityId, String status) {

        final String appUserId = QuadaVanState.getInstance().appUid;
        BKUtilLogger.devD("BK Badges Test " + "updateActivityStatusINDB: " + activityId + status);

        database.updateActivityStatus(activityId, status, appUserId, 33, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> rows, byte responseCode, int requestId) {

                BKUtilLogger.showInfoLog("bk_test","activity read in db" + activityId + "response====" + responseCode + "data ===" + rows);

            }
        });
    }

    public void  updateActivityStatusDefault(final String actId, final String campId, final boolean skipped) {
        updateRepeatedActivityStatus(actId, campId, skipped, null);
    }

    /**
     * Records one skip or submission. It reads the stored row for this activity, campaign and
     * user, recomputes the counters in the handler, and writes them back through
     * saveActivityStatus. Each returned row is processed and saved on its own.
     */
    public void updateRepeatedActivityStatus(final String actId, final String campId, final boolean skipped, final StatusCallback statusCallback) {

		final String appUserId = QuadaVanState.getInstance().appUid;
        BKUtilLogger.devD("BK Badges Test " + "updateActivityStatusINDB 111 : " + actId + campId);


        database.getActivity(actId, campId, appUserId, 1111112, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> rows, byte responseCode, int requestId) {
                // A null result only logs, and an empty list skips the loop, so in both cases
                // nothing is saved or notified.
                if (rows != null) {
                    for (ContentValues cv : rows) {


                        // RepeatCount, SkipCount, ConsiderSkip and CurrentSession must be present,
                        // because getAsInteger returns null for a missing value and unboxing null
                        // throws.
                        int repeat = cv.getAsInteger("RepeatCount");
						int nSkiped = 0;
						// NSkip is optional: a missing or unconvertible value unboxes from null
						// and throws, and the catch keeps the count at 0. NSubmit below follows
						// the same rule.
						try {
							nSkiped = cv.getAsInteger("NSkip");
						} catch (Exception e) {
						}

						int nSubmited = 0;
						try {
							nSubmited = cv.getAsInteger("NSubmit");
						} catch (Exception e) {
						}
                        int skipCount = cv.getAsInteger("SkipCount");
                        int considerSkip = cv.getAsInteger("ConsiderSkip");

                        // This runs before any counter changes and on both branches below. The key
                        // comes from UiUtils.concat of actId and campId.
                        if (cv.getAsInteger("CurrentSession") == 0) {
							String eventKey = UiUtils.concat(actId, campId);
							QuadaVanState.getInstance().pendingEventQueue.add(eventKey);
                        }

                        // a repeat count of -1 means the activity repeats without limit
                        if (repeat != -1) {
                            // A submission always uses up one repeat. A skip uses one only when
                            // ConsiderSkip is 0, or when ConsiderSkip is 1 and this skip brings
                            // SkipCount to exactly 0. For example, with RepeatCount 3, SkipCount 2
                            // and ConsiderSkip 1, the first skip leaves RepeatCount at 3 with
                            // SkipCount 1, and the second gives RepeatCount 2 with SkipCount 0.
                            if (skipped) {
                                nSkiped += 1;
                                if (considerSkip == 1) {
                                    skipCount -= 1;
                                }
                                if ((considerSkip == 1 && skipCount == 0) || considerSkip == 0) {
                                    repeat -= 1;
                                }
                            } else {
                                nSubmited += 1;
                                repeat -= 1;
                            }

                            // A count already at 0 before this call stays at 0 and is saved
                            // with status "1".
                            repeat = Math.max(repeat, 0);
                            // Status "1" is written once no repeats remain, and "0" otherwise.
                            if (repeat == 0) {
                                BKUtilLogger.showInfoLog("bk_test","create event Badge responded:" + rows.toString());
								saveActivityStatus(skipCount, repeat, nSkiped, nSubmited, "1", actId, campId, statusCallback);
                            } else {
								saveActivityStatus(skipCount, repeat, nSkiped, nSubmited, "0", actId, campId, statusCallback);
                            }

                        } else {
                            // For unlimited activities only the skip and submit tallies change:
                            // RepeatCount stays -1 and the stored ActStatus is written back as
                            // read.
                            if (skipped) {
                                nSkiped += 1;
                            } else {
                                nSubmited += 1;
                            }
                            String status = cv.getAsString("ActStatus");
							saveActivityStatus(skipCount, repeat, nSkiped, nSubmited, status, actId, campId, statusCallback);
							BKUtilLogger.showInfoLog("bk_test","Repeat activity multiple times");
							if (statusCallback != null) {
								statusCallback.onStatusUpdated(actId, campId);
							}
							QuadaVanState.getInstance().isDebug = false;
                        }
                    }
                } else {
                    BKUtilLogger.showInfoLog("bk_test","No data with requested actId & campId");
                }
            }
        });
    }

	/**
	 * Writes status, SkipCount, RepeatCount, NSkip and NSubmit for the activity and campaign under
	 * the appUid read at this point. When the update's handler runs, it notifies statusCallback if
	 * one was given and clears the shared isDebug flag.
	 */
	private void saveActivityStatus(int skipCount, int repeat, int nSkiped, int nSubmited, String status, final String actId, final String campId, final StatusCallback statusCallback) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("ActStatus", status);
		contentValues.put("SkipCount", skipCount);
		contentValues.put("RepeatCount", repeat);
		contentValues.put("NSkip", nSkiped);
		contentValues.put("NSubmit", nSubmited);
		final String appUserId = QuadaVanState.getInstance().appUid;

		database.updateActivity(contentValues, actId, campId, appUserId, 1111122, new RowHandler() {
			@Override
			public void handleRows(ArrayList<ContentValues> rows, byte responseCode, int requestId) {

				BKUtilLogger.showDebugLog("bk_test","activity read in db" + actId + "response====" + responseCode + "data ===" + rows);
				if (statusCallback != null) {
					statusCallback.onStatusUpdated(actId, campId);
				}
				QuadaVanState.getInstance().isDebug = false;
			}
		});
	}

}
