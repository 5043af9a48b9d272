/*
 * Builds an alert panel in code rather than from XML: a white vertical layout holding the message
 * text, a one-pixel gray divider and a row of buttons, added as the only child of this
 * LinearLayout. The constructor stores the texts and the single-button listener, then calls
 * setupLayout(true), which selects the one-button row whose click goes to
 * ButtonClickListener.onButtonClick. The two-button row wires its buttons to AlertDialogListener
 * instead. The fields must be assigned before setupLayout runs, because the builder methods read
 * them while creating the views.
 */
package com.quadavan.custom.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BKCustomAlertDialog extends LinearLayout {

    private final String message;
    private final String buttonText;
    /**
     * Text of the cancel button in the two-button row.
     */
    private String negativeText;
    private ButtonClickListener buttonListener;
    /**
     * Receives onConfirm and onCancel from the two-button row; read only when a button is clicked,
     * not when the row is built.
     */
    private AlertDialogListener alertListener;

    /**
     * The assignments come before setupLayout because the message view and button row copy message
     * and buttonText while they are built.
     */
    public BKCustomAlertDialog(Context context, ButtonClickListener buttonListener, final String message, final String buttonText) {
        super(context);
        this.message = message;
        this.buttonText = buttonText;
        this.buttonListener = buttonListener;
        setupLayout(true);
    }


    /**
     * Two centered buttons side by side: the first shows buttonText and calls onConfirm, the
     * second shows negativeText and calls onCancel. Padding values are in pixels and text sizes
     * are in sp.
     */
    private LinearLayout createButtonRow() {
        LinearLayout buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        buttonRow.setPadding(0, 20, 0, 20);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonRow.setLayoutParams(params);

        Button btnOK = new Button(getContext());
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnOK.setTextSize(16);
        btnOK.setText(buttonText);
        btnOK.setGravity(Gravity.CENTER_HORIZONTAL);
        btnOK.setTextColor(Color.BLACK);
        btnOK.setPadding(20, 10, 20, 10);
        btnOK.setLayoutParams(params);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertListener.onConfirm();
            }
        });

        Button btnCancel = new Button(getContext());
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnCancel.setTextSize(16);
        btnCancel.setText(negativeText);
        btnCancel.setGravity(Gravity.CENTER_HORIZONTAL);
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setPadding(20, 10, 20, 10);
        btnCancel.setLayoutParams(params);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertListener.onCancel();
            }
        });


        buttonRow.addView(btnOK);
        buttonRow.addView(btnCancel);

        return buttonRow;
    }

    /**
     * Full-width, horizontally centered 18sp black message with 10px padding above and below.
     */
    private TextView createMessageView() {
        TextView textMesg = new TextView(getContext());
        textMesg.setText(message);
        textMesg.setPadding(0, 10, 0, 10);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textMesg.setTextSize(18);
        textMesg.setGravity(Gravity.CENTER_HORIZONTAL);
        textMesg.setTextColor(Color.BLACK);
        textMesg.setLayoutParams(params);
        return textMesg;
    }

    /**
     * Message first, then divider, then buttons, so the divider always separates the text from the
     * row; true selects the single-button row and false the two-button row.
     */
    private void setupLayout(boolean hasButton) {
        LinearLayout rootlayout = new LinearLayout(getContext());
        rootlayout.setOrientation(LinearLayout.VERTICAL);
        rootlayout.setBackgroundColor(Color.WHITE);
        LayoutParams rootParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootlayout.setLayoutParams(rootParams);

        rootlayout.addView(createMessageView());
        rootlayout.addView(createDivider());

        if (hasButton) {
            rootlayout.addView(createSingleButtonRow());
        } else {
            rootlayout.addView(createButtonRow());
        }

        addView(rootlayout);
    }

    /**
     * One centered button showing buttonText whose click is passed to buttonListener; its bottom
     * padding is 5px rather than 10px.
     */
    private LinearLayout createSingleButtonRow() {
        LinearLayout buttonRow = new LinearLayout(getContext());
        buttonRow.setGravity(Gravity.CENTER);
        buttonRow.setPadding(0, 10, 0, 10);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonRow.setLayoutParams(params);

        Button btnOK = new Button(getContext());
        btnOK.setText(message);

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnOK.setTextSize(16);
        btnOK.setText(buttonText);
        btnOK.setGravity(Gravity.CENTER_HORIZONTAL);
        btnOK.setTextColor(Color.BLACK);
        btnOK.setPadding(20, 10, 20, 5);
        btnOK.setLayoutParams(params);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.onButtonClick();
            }
        });

        buttonRow.addView(btnOK);

        return buttonRow;
    }

    /**
     * Height is the literal 1, so the line is one pixel thick on every screen density.
     */
    private View createDivider() {
        View dividerView = new View(getContext());
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerView.setBackgroundColor(Color.GRAY);
        dividerView.setLayoutParams(dividerParams);
        return dividerView;
    }
}
