/*
 * Fills the base screen's content area with a failure status, the payment text from the intent and
 * a Close button. It starts no service calls, so both task callbacks are left empty.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;

/**
 * Where the wallet returns when the customer does not pay (its cancel intent): says that the
 * payment named by "PaymentOf" was not made; Close goes back.
 */
public class APayCancel extends BaseActivity2 {
    TextView statusText, messageText;
    Button closeButton;

    @Override
    @SuppressLint("InflateParams")
    public void setupContent() {
        // Inflated with no parent, hence the lint suppression, and then added to the container at
        // full width and height.
        contentView = layoutInflater.inflate(R.layout.apay_cancel, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        statusText = contentView.findViewById(R.id.apayCancelStatus);
        messageText = contentView.findViewById(R.id.apayCancelMessage);
        closeButton = contentView.findViewById(R.id.apayCancelClose);
        String paymentOf = getIntent().getStringExtra("PaymentOf");
        statusText.setText(R.string.transaction_fail);
        // A missing "PaymentOf" extra shows an empty message instead of failing.
        messageText.setText(paymentOf == null ? "" : paymentOf);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen beneath this one.
                finish();
            }
        });
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
    }
}
