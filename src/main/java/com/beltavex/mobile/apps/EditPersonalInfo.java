/*
 * Lays out a personal info screen. setupViews inflates the layout, locks the drawer and sets up
 * the back arrow and title. It then looks up the labels, value fields, edit fields and buttons,
 * and applies scaled text sizes and paddings. The service callbacks and onClick have empty bodies,
 * and setupViews attaches no listeners.
 */
package com.beltavex.mobile.apps;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

public class EditPersonalInfo extends BaseActivity implements View.OnClickListener {

    TextView membershipLabel, membershipValue, connectionLabel, connectionValue, addressLabel,
            addressValue, planDetailsLabel, planDetailsValue;
    EditText registeredMobile, registeredEmail, otpField;
    Button editButton, saveButton;
    CardView cardView;
    LinearLayout rootLayout, contentLayout, buttonLayout;
    /**
     * These stay zero until setupViews fills them from DisplayUtils; the text sizes are scaled
     * from 40 and 32, and the paddings from 30 and 20.
     */
    private float largeTextSize=0, smallTextSize=0;
    private int largePadding=0, smallPadding=0;

    @Override
    public void setupViews() {
        contentView=inflater.inflate(R.layout.edit_personal_info,null);
        contentContainer.addView(contentView,FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        activityContext=EditPersonalInfo.this;
        Analytics.trackScreen("EditPersonalDetails");
        initBaseViews();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The back indicator is set up only when an action bar exists.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        // The title is set outside the getSupportActionBar() null check above, so a null getSupportActionBar() fails on the line
        // below.
        SpannableString s = new SpannableString("Edit Personal Info");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        membershipLabel= (TextView) findViewById(R.id.membershipLabel);
        membershipValue= (TextView) findViewById(R.id.membershipValue);
        connectionLabel= (TextView) findViewById(R.id.connectionLabel);
        connectionValue= (TextView) findViewById(R.id.connectionValue);
        addressLabel= (TextView) findViewById(R.id.addressLabel);
        addressValue= (TextView) findViewById(R.id.addressValue);
        planDetailsLabel= (TextView) findViewById(R.id.planDetailsLabel);
        planDetailsValue= (TextView) findViewById(R.id.planDetailsValue);
        registeredMobile= (EditText) findViewById(R.id.registeredMobile);
        otpField= (EditText) findViewById(R.id.otp);
        registeredEmail= (EditText) findViewById(R.id.registeredEmail);
        cardView= (CardView) findViewById(R.id.cardView);
        rootLayout= (LinearLayout) findViewById(R.id.rootLayout);
        contentLayout= (LinearLayout) findViewById(R.id.linearLayout);
        buttonLayout= (LinearLayout) findViewById(R.id.buttonLayout);
        editButton= (Button) findViewById(R.id.editButton);
        saveButton= (Button) findViewById(R.id.saveButton);
        largeTextSize= DisplayUtils.scaleTextSize(40.0F);
        smallTextSize= DisplayUtils.scaleTextSize(32.0F);
        largePadding = DisplayUtils.scaleSize(30);
        smallPadding = DisplayUtils.scaleSize(20);
        // All labels, values and edit fields share the smaller size; only the two buttons get the
        // larger one.
        addressLabel.setTextSize(smallTextSize);
        connectionLabel.setTextSize(smallTextSize);
        membershipLabel.setTextSize(smallTextSize);
        planDetailsLabel.setTextSize(smallTextSize);
        addressValue.setTextSize(smallTextSize);
        connectionValue.setTextSize(smallTextSize);
        membershipValue.setTextSize(smallTextSize);
        planDetailsValue.setTextSize(smallTextSize);
        registeredEmail.setTextSize(smallTextSize);
        registeredMobile.setTextSize(smallTextSize);
        otpField.setTextSize(smallTextSize);
        editButton.setTextSize(largeTextSize);
        saveButton.setTextSize(largeTextSize);
        editButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
        saveButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
        rootLayout.setPadding(largePadding,largePadding,largePadding,largePadding);
        // Each label gets top padding and its value gets none, so the value stays close to its
        // label. The address label uses largePadding for a wider gap above it, and the last value
        // gets largePadding below.
        membershipLabel.setPadding(smallPadding,smallPadding,0,0);
        membershipValue.setPadding(smallPadding,0,0,0);
        connectionLabel.setPadding(smallPadding,smallPadding,0,0);
        connectionValue.setPadding(smallPadding,0,0,0);
        addressLabel.setPadding(smallPadding,largePadding,0,0);
        addressValue.setPadding(smallPadding,0,0,0);
        planDetailsLabel.setPadding(smallPadding,smallPadding,0,0);
        planDetailsValue.setPadding(smallPadding,0,0,largePadding);
    }

    /**
     * Empty: setupViews starts no service call, so there is no reply to handle here.
     */
    @Override
    public void onServiceError(WebServiceType type) {

    }

    @Override
    public void onServiceResponse(ServiceResponse response, WebServiceType type) {

    }

    /**
     * Empty body; setupViews does not register this activity as the click listener of any view.
     */
    @Override
    public void onClick(View v) {

    }
}
