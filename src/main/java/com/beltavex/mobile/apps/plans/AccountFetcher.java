/*
 * Keeps each linked account's JSON in the linkedAccounts table of MasterData under its user id,
 * and reads it back converted to UserDetails by WebServiceClient.toUser.
 */
package com.beltavex.mobile.apps.plans;

import com.beltavex.mobile.apps.models.UserDetails;

import org.json.JSONObject;

/** The linked accounts' details that the accounts service returned, kept by user id. */
public class AccountFetcher {
    static final String TABLE = "linkedAccounts";

    public static void store(String userId, JSONObject user) {
        MasterData.putObject(TABLE, userId, user);
    }

    /** The stored details of the account, or null. */
    public UserDetails fetchUser(String userId) {
        // String.valueOf turns a null id into the key "null", so that lookup finds only something
        // stored under that text.
        JSONObject o = MasterData.object(TABLE, String.valueOf(userId));
        return o == null ? null : com.beltavex.mobile.apps.webaccess.WebServiceClient.toUser(o);
    }

    /** The kept details of the given user (null when none are kept). */
    public UserDetails fetch(UserDetails user) {
        // Looks up by user.userId, so two objects with the same userId read the same stored entry.
        return user == null ? null : fetchUser(user.userId);
    }

    public void clear() {
        MasterData.clear(TABLE);
    }
}
