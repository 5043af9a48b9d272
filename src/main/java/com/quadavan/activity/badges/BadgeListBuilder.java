/*
 * Turns badge rows held as ContentValues into two lists of plain maps for display. Rows with
 * status 1 go to "active_list", rows with status 2 go to "inactive_list", and rows with any other
 * status are dropped. For any badge whose local image file is missing, the builder asks
 * InboxManager to download it from the badge's URL, storing it under that local name. Each map
 * also stores that local path under "image".
 */
package com.quadavan.activity.badges;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.inbox.InboxManager;
import com.quadavan.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BadgeListBuilder {


    public static HashMap<String, List<HashMap<String, Object>>> buildBadgeLists(Context context, List<ContentValues> badges) {
        List<HashMap<String, Object>> activeList = new ArrayList<>();
        List<HashMap<String, Object>> inactiveList = new ArrayList<>();
        for (ContentValues contentValues :
                badges) {
            HashMap<String, Object> map = new HashMap<>();
            String image = contentValues.getAsString("badgeImageName");
            // new File throws NullPointerException when the row has no badgeImageName.
            File imageFile = new File(image);
            if (!imageFile.exists()) {
                String url = contentValues.getAsString("badgeImage");
                InboxManager.downloadAdImage(context, url, image);
            }
            String id = contentValues.getAsString("badgeId");
            String desc = contentValues.getAsString("badgeDesc");
            String name = contentValues.getAsString("name");
            String title = contentValues.getAsString("title");
            // Stays 0 when the column is missing or not an integer (for example "x"), and the
            // badge then lands in neither list.
            int status = 0;
            try {
                status = Integer.parseInt(contentValues.getAsString("status"));
            } catch (Exception ignore) {

            }
            String tags = contentValues.getAsString("tags");
            String campaignName = contentValues.getAsString("campaignName");
            // getAsLong returns null when the column is absent, hence the null check below.
            Long achievedTime = contentValues.getAsLong("achievedTime");
            List<String> tagList = UiUtils.splitWords(tags);

            map.put("id", id);
            map.put("desc", desc);
            map.put("image", image);
            map.put("name", name);
            map.put("title", title);
            map.put("status", status);
            map.put("campaignName", campaignName);
            map.put("tags", tagList);
            // The "at" key is present only for a non-null, non-zero time, so readers must check
            // whether it exists.
            if (achievedTime != null && achievedTime != 0)
                map.put("at", achievedTime);
            if (status == 1)
                activeList.add(map);
            else if (status == 2) {
                inactiveList.add(map);
            }
        }
        // Both keys are always present, with possibly empty lists.
        HashMap<String, List<HashMap<String, Object>>> badgeLists = new HashMap<>();
        badgeLists.put("active_list",activeList);
        badgeLists.put("inactive_list",inactiveList);
        return badgeLists;
    }
}
