/*
 * Holds a contact's name and number, plus a flag that the adapter sets when it builds the
 * contact's row.
 */
package com.beltavex.mobile.apps.referral;

/** A phone contact in the refer-a-friend list. */
public class ReferralContact {
    private String name;
    private String number;
    /** True while the row's tap has not yet wired its city picker and Refer button (ContactItemClickListener). */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * False until the adapter inflates a row for this contact.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
