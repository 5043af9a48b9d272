/*
 * Serializable holder for one mini game's settings and progress, filled through setters and read
 * back through getters, with no logic of its own. Several fields can be set but have no getter
 * here: name, link, reward, imageUrl, hint, duration and code. finished has only a setter.
 */
package com.quadavan.activity.minigames.pojo;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization; every field is a String,
 * int or boolean, and all of these serialize.
 */
public class MiniGameInfo implements Serializable
{
    private String name;
    private String label;
    private boolean active;
    private String tag;
    private String icon;
    private String message;
    private String link;
    private String reward;
    private String imageUrl;
    private int count,  score;
    private boolean enabled;
    /**
     * subtitle, hint and caption start as empty strings rather than null, so getSubtitle and
     * getCaption return "" until a setter runs. Passing null to a setter puts null back.
     */
    private String subtitle="";
    private String hint ="";
    private int duration ;
    private String caption="";
    private String code;

    /**
     * started is set to false explicitly, while finished relies on the boolean default, which is
     * also false. Nothing in the class changes either field except its setter.
     */
    private boolean started = false,finished;

    public MiniGameInfo(){}

public String getSubtitle() {
    return subtitle;
}

   public void  setStarted(boolean started) {
       this.started = started;
   }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setReward(String reward)
    {
        this.reward = reward;
    }


    public void setLink(String link)
    {
        this.link = link;
    }

    public String getTag()
    {
        return tag;
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
    public boolean isStarted() {
        return started;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public String getMessage()
    {
        return message;
    }


    public void setMessage(String message)
    {
        this.message = message;
    }


    public void setHint(String hint) {
        this.hint = hint;
    }



    public void setSubtitle(String subtitle) { this.subtitle = subtitle;}

    public void setName(String name) {
        this.name = name;
    }


    public String getCaption() { return caption;  }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public void setDuration(int duration) { this.duration = duration;}

    public int getCount() {  return count;  }

    public void setCount(int count) { this.count = count; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }
}
