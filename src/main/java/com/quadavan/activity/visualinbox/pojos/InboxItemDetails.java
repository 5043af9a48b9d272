/*
 * Carries the details of one inbox message as a plain bean with no logic. These cover ids, subject
 * and body text, sender, category, status, action and image URLs, button text, tags, recipients,
 * priority, and start and end times. Every field is a reference type, so each getter returns null
 * until its setter runs. The list setters keep the caller's own list object, so later changes to
 * that list show through getTags and getRecipients.
 */
package com.quadavan.activity.visualinbox.pojos;

import java.util.ArrayList;

public class InboxItemDetails {

    /**
     * Integer rather than int, so a caller must check for null before unboxing getPriority.
     */
    private Integer priority;
    private String messageId;
    private String subject;
    private String body;
    private String status;
    private String sender;
    private String category;
    private String sentDate;
    private String actionUrl;
    private String imageUrl;
    private String buttonText;
    /**
     * Stored as given; getTags returns this same list object, not a copy.
     */
    private ArrayList<String> tags;
    /**
     * Boxed so an unset start time stays null; no unit conversion happens here, and getStartTime
     * returns exactly what was set.
     */
    private Long startTime;
    private Long endTime;
    private ArrayList<String> recipients;

    public  void setStartTime(Long startTime){
        this.startTime = startTime;
    }

    public  void setTags(ArrayList<String> tags){
        this.tags = tags;
    }
    public ArrayList<String> getTags(){
        return tags;
    }
    public  void setBody(String body){
        this.body = body;
    }
    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }
    public void setActionUrl(String actionUrl){
        this.actionUrl = actionUrl;
    }
    public String getMessageId() {
        return messageId;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    public Integer getPriority() {
        return priority;
    }
    public String getSender() {
        return sender;
    }
    public void setPriority(Integer priority) {
        this.priority = priority;
    }
    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public Long getStartTime(){
        return startTime;
    }
    public String getActionUrl() {
        return actionUrl;
    }

    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getButtonText() {
        return buttonText;
    }
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getStatus() {
        return status;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<String> getRecipients() {
        return recipients;
    }

    public void setRecipients(ArrayList<String> recipients) {
        this.recipients = recipients;
    }
}
