/*
 * Stores each account's plan-details JSON in the master-data store, keyed by account, and maps it
 * back into a PlanDetailsData. The parser copies the plan, bill, account and usage sections field
 * by field. The account section reuses the bill's due amount, so the bill must be read before the
 * account. Missing sections leave the defaults of a fresh PlanDetailsData.
 */
package com.beltavex.mobile.apps.plans;

import com.beltavex.mobile.apps.models.PlanDetailsData;
import com.beltavex.mobile.apps.models.UserDetails;

import org.json.JSONObject;

/** Reads an account's plan details that the plan-details service stored locally. */
public class PlanDetailsParser {
    /**
     * The section name; each object lives under "planDetails:<account>".
     */
    static final String TABLE = "planDetails";

    /** Keeps the plan-details answer of an account for parse(). */
    public static void store(String account, JSONObject details) {
        MasterData.putObject(TABLE, account, details);
    }

    /** The stored plan details of the account (or of the kept user's account); empty details when none are stored. */
    public PlanDetailsData parse(String account) {
        PlanDetailsData details = new PlanDetailsData();
        JSONObject o = account == null ? null : MasterData.object(TABLE, account);
        // The user is looked up only when nothing is stored for the given account, and that user's
        // account number is tried instead. A null account goes straight to this lookup.
        UserDetails user = o == null ? new AccountFetcher().fetchUser(account) : null;
        if (user != null) {
            o = MasterData.object(TABLE, user.accountNumber);
        }
        if (o == null) {
            return details;
        }
        JSONObject plan = o.optJSONObject("plan");
        if (plan != null) {
            details.plan.planId = plan.optString("planId");
            details.plan.planCode = plan.optString("planCode");
            details.plan.planName = plan.optString("planName");
            // Falls back to planCode when the stored plan has no packageCode.
            details.plan.packageCode = plan.optString("packageCode", details.plan.planCode);
            details.plan.billNumber = plan.optString("billNumber");
            details.plan.billDate = plan.optString("billDate");
        }
        JSONObject bill = o.optJSONObject("bill");
        if (bill != null) {
            details.billInfo.dueAmount = bill.optString("dueAmount");
            details.billInfo.previousDue = bill.optString("previousDue");
            details.billInfo.balance = bill.optString("balance");
            details.billInfo.currentInvoice = bill.optString("currentInvoice");
            details.billInfo.billNumber = bill.optString("billNumber");
            details.billInfo.dueDate = bill.optString("dueDate");
        }
        JSONObject account1 = o.optJSONObject("account");
        if (account1 != null) {
            details.account.accountId = account1.optString("accountId");
            // accountNo and subscriberName mirror accountId and name.
            details.account.accountNo = details.account.accountId;
            details.account.name = account1.optString("name");
            details.account.subscriberName = details.account.name;
            // The three due fields take the bill's dueAmount read above. With no bill section,
            // they keep what a fresh PlanDetailsData holds.
            details.account.amountDue = details.billInfo.dueAmount;
            details.account.amount = details.billInfo.dueAmount;
            details.account.dueAmount = details.billInfo.dueAmount;
            details.account.address.city = account1.optString("city");
        }
        JSONObject usage = o.optJSONObject("usage");
        if (usage != null) {
            // optLong gives 0 for a missing or non-numeric value.
            details.usage.usedBytes = usage.optLong("usedBytes");
            details.usage.totalBytes = usage.optLong("totalBytes");
        }
        return details;
    }

    public void clear() {
        MasterData.clear(TABLE);
    }
}
