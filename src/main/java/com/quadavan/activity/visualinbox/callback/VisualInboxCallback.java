/*
 * Callback interface for visual-inbox item actions; the second method adds a type and a message
 * id.
 */
package com.quadavan.activity.visualinbox.callback;

public interface VisualInboxCallback {

    public void onItemAction(int action,int from);

    public void onItemActionWithData(int from,int type,String msgId);

}
