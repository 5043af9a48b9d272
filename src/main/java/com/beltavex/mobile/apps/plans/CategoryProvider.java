/*
 * Reads the support issue types from the tickets table of MasterData, which the sync fills, and
 * returns the rows that one condition accepts as TicketDO lists. Every query scans the whole table
 * and converts each row afresh, so results always reflect the store at the time of the call. The
 * alias methods pass straight to getTickets, and clear empties the table.
 */
package com.beltavex.mobile.apps.plans;

import com.beltavex.mobile.apps.models.TicketDO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The support issue types (categories and natures) from the local store that the sync fills. */
public class CategoryProvider {
    static final String TABLE = "tickets";
    private int level;

    /**
     * Missing numbers become 0 and missing text becomes empty text, except issueCode, which takes
     * code when the row lacks its own.
     */
    private static TicketDO toTicket(JSONObject o) {
        TicketDO t = new TicketDO();
        t.categoryId = o.optInt("categoryId");
        t.id = o.optInt("issueId");
        t.name = o.optString("name");
        t.code = o.optString("code");
        t.issueCode = o.optString("issueCode", t.code);
        t.categoryCode = o.optString("categoryCode");
        t.serviceCode = o.optString("serviceCode");
        t.primaryCatCode = o.optString("primaryCatCode");
        t.primaryNature = o.optString("primaryNature");
        t.secondaryCatCode = o.optString("secondaryCatCode");
        t.secondaryNature = o.optString("secondaryNature");
        return t;
    }

    private interface Filter {
        boolean accept(TicketDO ticket, JSONObject row);
    }

    /**
     * Rows that are not JSON objects are skipped, and a table with no rows gives an empty list.
     * Results keep the table's row order.
     */
    private ArrayList<TicketDO> select(Filter filter) {
        ArrayList<TicketDO> tickets = new ArrayList<>();
        JSONArray rows = MasterData.table(TABLE);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // The row is converted once for the test and again for the list, so each returned
            // TicketDO is its own new object.
            if (row != null && filter.accept(toTicket(row), row)) {
                tickets.add(toTicket(row));
            }
        }
        return tickets;
    }

    /** Chooses the level (1 top categories) that getTickets lists below. */
    public void load(int level) {
        this.level = level;
    }

    public ArrayList<TicketDO> getTickets(final int categoryId) {
        // Matches on the row's categoryId; a row with no categoryId reads as 0, so getTickets(0)
        // also returns rows that lack it.
        return select((t, row) -> t.categoryId == categoryId);
    }

    public ArrayList<TicketDO> getCategories(int categoryId) {
        return getTickets(categoryId);
    }

    public ArrayList<TicketDO> getTicketsByCategory(int categoryId) {
        return getTickets(categoryId);
    }

    public ArrayList<TicketDO> getTicketsByIssueId(final int issueId) {
        // Compares the stored issueId directly, the same value toTicket puts in id; a missing one
        // reads as 0.
        return select((t, row) -> row.optInt("issueId") == issueId);
    }

    public ArrayList<TicketDO> getTicketsByCode(final String code) {
        // Matching ignores case, so "ABC" finds "abc". A null code matches nothing, because
        // equalsIgnoreCase returns false for null.
        return select((t, row) -> t.code.equalsIgnoreCase(code));
    }

    public void clear() {
        MasterData.clear(TABLE);
    }
}
