/*
 * Holds one payment option the payment screen can show: its id, gateway, priority, offer text,
 * image, button text, action and choice. All fields are final and set once in the constructor.
 * Sorting a list of options uses compareTo, which orders them by priority alone.
 */
package com.beltavex.mobile.apps.models;

/** A payment method the payment screen offers; options sort by priority, lowest first. */
public class PaymentOptionItem implements Comparable<PaymentOptionItem> {
    private final String id;
    private final String gateway;
    private final int priority;
    private final String offerMessage;
    private final String image;
    private final String buttonText;
    private final String action;
    private final String choice;

    /**
     * Stores each argument exactly as given; nothing is checked, so null strings stay null and
     * reach the getters.
     */
    public PaymentOptionItem(String id, String gateway, int priority, String offerMessage, String image,
                             String buttonText, String action, String choice) {
        this.id = id;
        this.gateway = gateway;
        this.priority = priority;
        this.offerMessage = offerMessage;
        this.image = image;
        this.buttonText = buttonText;
        this.action = action;
        this.choice = choice;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public String getGateway() {
        return gateway;
    }

    public String getOfferMessage() {
        return offerMessage;
    }

    public String getImage() {
        return image;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getAction() {
        return action;
    }

    public String getChoice() {
        return choice;
    }

    /**
     * Integer.compare cannot overflow the way subtraction could, so it is sound for any int
     * priority: for example, priorities 1 and 3 put the 1 first. Equal priorities compare as 0,
     * and a stable sort such as Collections.sort keeps their original order.
     */
    @Override
    public int compareTo(PaymentOptionItem other) {
        return Integer.compare(priority, other.priority);
    }
}
