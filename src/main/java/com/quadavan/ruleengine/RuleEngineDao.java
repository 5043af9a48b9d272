/*
 * Stores rules, aggregate data and the aggregate map in the BKRuleEngine table, and queries and
 * updates rule-linked rows in Activities. Saves go through upsertRule. It counts rows first and
 * only inserts or updates inside the count callback, so callers learn the outcome only through
 * their RowHandler. Activity SQL is built with String.format, with string values passed through
 * escapeSql.
 */
package com.quadavan.ruleengine;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.database.AdapterFactory;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;

import java.util.ArrayList;

public class RuleEngineDao implements DatabaseSchema {

    private final DatabaseAdapter database;

    public RuleEngineDao(Context context) {
        database = AdapterFactory.getAdapter(context);
    }

    public void loadAggMap(int dbMask, RowHandler handler){
        String sqlQuery = "SELECT aggMap FROM BKRuleEngine";
        database.query(sqlQuery,dbMask,handler);
    }

    // insert when the table is empty, otherwise update the existing row
    private void upsertRule(final ContentValues values, final int dbMask, final RowHandler callback){
        // A null selection makes the update apply to every row in BKRuleEngine.
        final String selection = null;
        // Nothing is written until the count result is delivered to this handler.
        database.count("BKRuleEngine",-1,new RowHandler(){

            @Override
            public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestId) {
                long count = DatabaseAdapter.extractCount(rows);
                if(count == 0){
                    database.insert("BKRuleEngine",values,dbMask,callback);
                }else{
                    database.update("BKRuleEngine",selection,values,dbMask,callback);
                }
            }
        });
    }

    /**
     * Writes only aggDef, aggValues and rules, so an update keeps the stored aggMap; saveAggMap
     * does the reverse.
     */
    public void saveRules(String aggDefs, String aggValues, String rules, int dbMask, RowHandler callback) {
        ContentValues values = new ContentValues();
        values.put("aggDef", aggDefs);
        values.put("aggValues", aggValues);
        values.put("rules", rules);
        upsertRule(values, dbMask, callback);
    }

    public void saveAggMap(String aggmap, int dbMask, RowHandler callback) {
        ContentValues values = new ContentValues();
        values.put("aggMap", aggmap);
        upsertRule(values, dbMask, callback);
    }

    public void loadAllRules(int dbMask,RowHandler handler) {
        String sqlQuery = "SELECT * FROM BKRuleEngine";
        database.query(sqlQuery,dbMask,handler);
    }

    public void queryRuleActivities(String ruleId, String appUID, int dbMask, RowHandler handler) {
        // Selects the rule's activities for the app with ActStatus '0' and vInboxFlag other than
        // 2; a ruleId such as a'b is inserted as 'a''b'.
        String query = String.format("SELECT %1$s, %2$s FROM %3$s WHERE %4$s = '%5$s' AND %6$s = '%7$s' AND %8$s != %9$s AND %10$s = '%11$s'",
                "ActID",
                "CampaignID",
                "Activities",
                "ruleId",
                escapeSql(ruleId),
                "ActStatus",
                "0",
                "vInboxFlag",
                2,
                "appuid",
                escapeSql(appUID));
        database.query(query,dbMask,handler);
    }



    public void markBadgeRead(String ruleId, String appUID) {
        // Matches unread badge activities with vInboxFlag equal to 2; the ActType value is
        // compared without quotes.
        String whereClause = String.format("%1$s = '%2$s' AND %3$s = '%4$s' AND %5$s = '%6$s' AND %7$s = %8$s AND %9$s = '%10$s'",
                "ruleId", escapeSql(ruleId),
                "appuid", escapeSql(appUID),
                "ActStatus", "0",
                "vInboxFlag", 2,
                "ActType",
                BKActivityTypes.ACTIVITY_BADGES.getValue());
        ContentValues cv = new ContentValues();
        cv.put("ActStatus", "1");
        database.update("Activities",whereClause,cv,-1,null);

    }

    // doubles single quotes so values stay inside their SQL string literal
    private static String escapeSql(String value) {
        // A null value stays null, and String.format then writes the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
