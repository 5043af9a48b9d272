/*
 * Renders one tab of notifications as plain text views: a title and a message for each entry, or a
 * single note when the list is empty. The list may arrive before or after the view exists.
 * setNotifications keeps it, and onCreateView draws whatever is kept at that moment, so neither
 * order loses it.
 */
package com.beltavex.mobile.apps.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.R;

import org.json.JSONObject;

import java.util.ArrayList;

/** A tab of notifications: each one's title and message, or a note that there are none. */
public class NotificationListFragment extends Fragment {
    private ArrayList<?> notifications = new ArrayList<>();
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        list = view.findViewById(R.id.notification_list);
        // Draws whatever list was set before the view existed; until then the list is the empty
        // one from construction.
        show();
        return view;
    }

    /** Shows these notifications (JSON objects with title and message). */
    public void setNotifications(ArrayList<?> notifications) {
        this.notifications = notifications;
        show();
    }

    /**
     * Rebuilds the whole list each time. Before onCreateView the container is still null, so the
     * call returns and drawing waits for the view.
     */
    private void show() {
        if (list == null) {
            return;
        }
        // Clearing first keeps repeated calls from adding a second copy of every entry.
        list.removeAllViews();
        if (notifications.isEmpty()) {
            TextView empty = new TextView(list.getContext());
            empty.setText(R.string.no_notifications);
            list.addView(empty);
            return;
        }
        for (Object item : notifications) {
            // An entry that is not a JSONObject is drawn as an empty object, so its title and
            // message show as empty text.
            JSONObject o = item instanceof JSONObject ? (JSONObject) item : new JSONObject();
            TextView title = new TextView(list.getContext());
            title.setText(o.optString("title"));
            title.setTextSize(16);
            TextView message = new TextView(list.getContext());
            message.setText(o.optString("message"));
            // The bottom padding, in pixels, separates one message from the next entry's title.
            message.setPadding(0, 0, 0, 24);
            list.addView(title);
            list.addView(message);
        }
    }
}
