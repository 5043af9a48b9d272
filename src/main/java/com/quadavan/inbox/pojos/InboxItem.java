/*
 * Builds one inbox entry from a JSON object by copying its text fields, collecting the optional
 * tags array and deriving the local path of its image under a root directory. The four-argument
 * constructor does the same, then lets the title and description in a second JSON string override
 * the base ones, and then fills placeholders in both from a custom-data JSON string. JSON errors
 * are printed and swallowed, so a partly filled item is returned instead of an exception. After
 * construction only position can be changed.
 */
package com.quadavan.inbox.pojos;

import android.text.TextUtils;

import com.quadavan.activity.JsonUtils;
import com.quadavan.utils.JsonMapUtils;
import com.quadavan.utils.UiUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxItem implements Serializable {

    /**
     * Every field starts empty, so a null input object, or a JSON failure before a field is
     * reached, leaves "" rather than null.
     */
    String id = "", name = "", description = "", title = "", image = "", imageName = "", filePath = "", campaignId = "", campName = "";
    /**
     * Tags default to an empty list, which is replaced only when the input has a "tags" key.
     */
    List<String> tags = new ArrayList<>();
    int position = 0;

    public InboxItem(JSONObject inboxItem, String rootDir) {

        if (inboxItem != null) {
            try {

                description = JsonUtils.getNonNullString(inboxItem, "description");
                id = JsonUtils.getNonNullString(inboxItem, "id");
                name = JsonUtils.getNonNullString(inboxItem, "name");
                title = JsonUtils.getNonNullString(inboxItem, "title");
                image = JsonUtils.getNonNullString(inboxItem, "image");
                campaignId = JsonUtils.getNonNullString(inboxItem, "campaignId");
                campName = JsonUtils.getNonNullString(inboxItem, "campName");
                imageName = JsonUtils.getNonNullString(inboxItem, "imageName");
                // getJSONArray throws JSONException when "tags" is not an array; the jump to the
                // catch then skips filePath, which stays empty.
                if (inboxItem.has("tags")) {

                    JSONArray tags = inboxItem.getJSONArray("tags");
                    List<String> keys = new ArrayList<>();
                    for (int i = 0; i < tags.length(); i++) {
                        keys.add(tags.getString(i));
                    }
                    this.tags = keys;
                }
                // Joins rootDir, id and imageName; for example rootDir "/data/inbox", id "42" and
                // imageName "a.png" give "/data/inbox/42/a.png" where the separator is "/". It is
                // built even when id and imageName are empty, giving "/data/inbox//".
                filePath = rootDir + File.separator + getId() + File.separator + imageName;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public InboxItem(JSONObject inboxItem, String rootDir, String customDataStr, String vastDataStr) {
        if (inboxItem != null) {
            try {

	            description = JsonUtils.getNonNullString(inboxItem, "description");
	            id = JsonUtils.getNonNullString(inboxItem, "id");
	            name = JsonUtils.getNonNullString(inboxItem, "name");
	            title = JsonUtils.getNonNullString(inboxItem, "title");
	            image = JsonUtils.getNonNullString(inboxItem, "image");
	            campaignId = JsonUtils.getNonNullString(inboxItem, "campaignId");
	            campName = JsonUtils.getNonNullString(inboxItem, "campName");
	            imageName = JsonUtils.getNonNullString(inboxItem, "imageName");
                if (inboxItem.has("tags")) {

                    JSONArray tags = inboxItem.getJSONArray("tags");
                    List<String> keys = new ArrayList<>();
                    for (int i = 0; i < tags.length(); i++) {
                        keys.add(tags.getString(i));
                    }
                    this.tags = keys;
                }
                filePath = rootDir + File.separator + getId() + File.separator + imageName;

                JSONObject customObj = com.quadavan.core.util.JsonUtils.parseJsonObject(customDataStr);
				// If the string parses to null, the map is also null, and that null is what the
				// UiUtils calls below receive.
				Map<String, Object> customData = (customObj != null) ? JsonMapUtils.toMap(customObj) : null;
                JSONObject vastObj = com.quadavan.core.util.JsonUtils.parseJsonObject(vastDataStr);
                Map<String, Object> vastData = (vastObj != null) ? JsonMapUtils.toMap(vastObj) : null;

                // The second data set replaces the title only when its own title is non-empty.
                // Placeholders are filled afterwards, so they are also filled in a replacement
                // title.
                String vastTitle = UiUtils.getStringValue(vastData, "title");
                if (!TextUtils.isEmpty(vastTitle)) {
                    title = vastTitle;
                }
                title = UiUtils.replacePlaceholders(customData, title);
                // Same order as for the title: a non-empty replacement is applied first, and
                // placeholders are filled after it.
                String vastDescription = UiUtils.getStringValue(vastData, "description");
                if (!TextUtils.isEmpty(vastDescription)) {
                    description = vastDescription;
                }
                description = UiUtils.replacePlaceholders(customData, description);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

    public void setPosition(int position) {
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the tags joined by UiUtils.joinWithCommas as one string, not the list itself.
     */
    public String getTags() {
        return UiUtils.joinWithCommas(tags);
    }

    public String getTitle() {
        return title;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampName() {
        return campName;
    }

    /**
     * Joins id and campaignId with no separator; for example id "42" and campaignId "c7" give
     * "42c7".
     */
    public String getUniqueKey() {
        return id + campaignId;
    }

    public String getDescription() {
        return description;
    }
}
