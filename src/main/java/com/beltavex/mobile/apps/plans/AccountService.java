/*
 * Remembers, in the accounts table of MasterData, each user name that signed in here with its date
 * of birth and brand, stored as a JSON object under that name. Reads join the two values into one
 * text, "dateOfBirth|brand". The other getters and savers pass straight to findAccount and
 * saveAccount, so all of them share one store.
 */
package com.beltavex.mobile.apps.plans;

import org.json.JSONException;
import org.json.JSONObject;

/** The user names that have signed in on this device, each with its date of birth and brand. */
public class AccountService {
    static final String TABLE = "accounts";

    /** The saved entry ("dateOfBirth|brand") of the user, or null. */
    public String findAccount(String userName) {
        JSONObject o = MasterData.object(TABLE, String.valueOf(userName));
        // optString gives empty text for a missing field, so an entry without a brand reads as the
        // date followed by "|".
        return o == null ? null : o.optString("dateOfBirth") + "|" + o.optString("brand");
    }

    public void saveAccount(String userName, String dateOfBirth, String brand) {
        try {
            // Saving again under the same name goes to the same key as the first save. A null name
            // is stored under the text "null".
            MasterData.putObject(TABLE, String.valueOf(userName),
                    new JSONObject().put("dateOfBirth", dateOfBirth).put("brand", brand));
        } catch (JSONException e) {
            // JSONException is checked; it is wrapped so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    public String getSavedEntry(String userName) {
        return findAccount(userName);
    }

    public String getEntity(String userName) {
        return findAccount(userName);
    }

    public void saveEntry(String userName, String dateOfBirth, String brand) {
        saveAccount(userName, dateOfBirth, brand);
    }

    public void saveEntity(String userName, String dateOfBirth, String brand) {
        saveAccount(userName, dateOfBirth, brand);
    }

    public void clear() {
        MasterData.clear(TABLE);
    }
}
