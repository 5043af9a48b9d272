/*
 * Serializable bean that holds the display settings of a custom activity: a deep link, title and
 * subtitle text, closable, visible and enabled flags, a position, a duration and a free-form map
 * of extra values. Its accessors store and return values as given, with no validation.
 */
package com.quadavan.activity.customactivity.pojo;

import java.io.Serializable;
import java.util.Map;

/**
 * Java serialization of this object succeeds only if the extras map and every value in it are
 * serializable too.
 */
public class CustomActivityConfig implements Serializable
{
    private String deepLink;
    /**
     * Title and subtitle start as empty strings rather than null, so reading the subtitle before
     * any setter runs gives "".
     */
    private String title="";
    private String subtitle="";
    private boolean closable=false;
    /**
     * visible, enabled, position and duration keep Java defaults (false, false, 0, 0) until set.
     */
    private boolean visible;
    private boolean enabled;
    private int position;
    private int duration;
    /**
     * Stays null until setExtras runs; the caller's map is kept by reference, so later changes to
     * that map show through getExtras.
     */
    private Map<String, Object> extras;

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public int getPosition() {
        return position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isClosable() {
        return closable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getDuration() {
        return duration;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
