/*
 * Collects a drawn signature, verifies the phone by OTP, uploads the signature, then asks for a
 * booking rating. The done button's label is the step state: Upload checks that a signature was
 * drawn, Generate OTP requests a code, Verify OTP sends the typed code, and Complete uploads the
 * signature as Base64 PNG. Server replies arrive in onTaskCompleted, which moves the label on only
 * after a 200 reply with no error. An SMS Retriever receiver fills the OTP field, and a
 * six-character entry presses the done button by itself. After a successful upload the rating
 * dialog opens, and its listeners call back into submitRating and returnToHome.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.custom.SignatureView;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.WebUrls;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SignatureActivity extends BaseActivity2 implements View.OnClickListener, SMSReceiver.OtpListener {
    Button clearButton, doneButton;
    TextView signText, drawText, selfDecText;
    SignatureView signatureView;
    LinearLayout signLayout, signDoneLayout, phoneVerifyLayout, resendLayout, otpVerifyDoneLayout,
            selfDecLayout;
    CheckBox selfDecCheckBox;
    EditText otpEditText;
    /**
     * otpValue keeps the code sent at Verify OTP, because the Complete step uploads it again with
     * the signature; it starts as an empty string rather than null.
     */
    String prospectId, signatureBase64, otpValue = "";
    /** The rating asked after a new customer's booking (user type 1). */
    final int ratingRequestId = 1;
    /**
     * Created and registered in setupViews, and unregistered in onDestroy.
     */
    private SMSReceiver smsReceiver;
    Typeface typeface;
    public FirebaseAnalytics analytics;

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @Override
    public void setupViews() {
        // Inflates the screen into the base activity's content frame and locks the drawer closed
        // for the whole flow.
        contentView = layoutInflater.inflate(R.layout.activity_signature, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics,"SignatureScreen",SCREEN_CLASS);
        analytics.setCurrentScreen(this, "SignatureScreen", "SignatureScreen");
        // This typeface is applied both to the form here and to the rating dialog's texts.
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SpannableString s = new SpannableString("Confirmation");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        // The toolbar's back arrow leaves through returnToHome instead of default up navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToHome();
            }
        });

        new PreferenceHelper();

        new ProspectDetails();
        // This prospect id goes with every OTP request, verification and signature upload; a
        // successful WS_SIGN reply clears the "ProspectDetails" store it was read from.
        prospectId=PreferenceHelper.getString("ProspectDetails","ProspectId");

        signText = (TextView) findViewById(R.id.Sign);
        drawText = (TextView) findViewById(R.id.draw_text);
        clearButton = (Button) findViewById(R.id.canvas_clear);
        signDoneLayout = (LinearLayout) findViewById(R.id.sign_done);
        phoneVerifyLayout = (LinearLayout) findViewById(R.id.phoneverify_layout);
        otpEditText = (EditText) findViewById(R.id.otp_edittext);
        resendLayout = (LinearLayout) findViewById(R.id.resend);
        otpVerifyDoneLayout = (LinearLayout) findViewById(R.id.otp_verify_done);
        selfDecLayout = (LinearLayout) findViewById(R.id.self_dec);
        selfDecCheckBox = (CheckBox) findViewById(R.id.checkbox);
        selfDecText = (TextView) findViewById(R.id.self_dec_txt);
        doneButton = (Button) findViewById(R.id.button_done);

        otpEditText.setTypeface(typeface);
        doneButton.setTypeface(typeface);
        signText.setTypeface(typeface);
        String selfDecTxt = "<html>You providing OTP and your signature below indicates that you have completely read, fully understood and agree with the CAF Terms and conditions." +
                "For detailed terms and conditions of CAF and service, <b><a href=\"\">Click here.</b></a></html>";
        setHtmlText(selfDecText,selfDecTxt);
        signLayout = (LinearLayout) findViewById(R.id.sign_view);
        // The drawing view is built in code and added to sign_view below; its hasSignature and
        // getBitmap drive the Upload and Complete steps.
        signatureView = new SignatureView(this, null);
        // The OTP field stays locked until the Generate OTP step enables it.
        otpEditText.setEnabled(false);
        otpEditText.setClickable(false);

        signLayout.addView(signatureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The receiver must exist before startSmsRetriever, which sets this activity as its
        // listener and registers it.
        smsReceiver = new SMSReceiver();
        startSmsRetriever();

        clearButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        resendLayout.setOnClickListener(this);


        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a complete 6-digit OTP submits automatically
                if (s.length() == 6) {
                    // performClick runs onClick with the button's current label, so six characters
                    // act as Verify OTP only once that label is set; while the label still reads
                    // Generate OTP, they request another code.
                    doneButton.performClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and with the same flags. The
     * span's own URL is not used: a click always opens WebViewActivity on WebUrls.termsUrl with a
     * single "Terms & conditions" tab.
     */
    protected void makeSpanClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(final View view) {
                // The view is disabled for 200 ms, so a fast second tap is ignored while the first
                // launch starts.
                view.setClickable(false);
                view.setEnabled(false);

                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                };
                handler.postDelayed(r, 200);
                // The extras are parallel lists of URLs and tab names, with one entry each here.
                ArrayList<String> urlString = new ArrayList<>();
                ArrayList<String> urlTabName = new ArrayList<>();
                urlString.add(WebUrls.termsUrl);
                urlTabName.add("Terms & conditions");
                Intent termsConditionWebView = new Intent(SignatureActivity.this, WebViewActivity.class);
                termsConditionWebView.putExtra("URL", urlString);
                termsConditionWebView.putExtra("HEADER", "Terms & conditions");
                termsConditionWebView.putExtra("TAB", urlTabName);
                startActivity(termsConditionWebView);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the original span leaves only the clickable one, so the tap is handled here and
        // not by default link opening.
        strBuilder.removeSpan(span);
    }


    protected void setHtmlText(TextView textView, String htmlString) {
        Spanned text = Html.fromHtml(htmlString);
        // The spans are collected first and converted on a mutable copy, because the Spanned
        // interface offers no setSpan.
        URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);
        SpannableStringBuilder buffer = new SpannableStringBuilder(text);
        for (URLSpan span : currentSpans) {
            makeSpanClickable(buffer, span);
        }
        textView.setText(buffer);
        // LinkMovementMethod routes taps to the clickable spans; without it the link text would
        // not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the non-cancelable rating dialog: responseString becomes the message, and
     * mobileNumber, ratingId and source pass through RatingSubmitListener to submitRating. The
     * layout holds the rating form, the store prompt and the finish layout, and the listeners
     * switch between them.
     */
    public void showRatingDialog(String responseString, final String mobileNumber, final int ratingId, final String source) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.rating_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final TextView h1 = (TextView) layout.findViewById(R.id.title);
        TextView text = (TextView) layout.findViewById(R.id.message);
        final EditText comment = (EditText) layout.findViewById(R.id.comment);
        final RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);
        Button btnSubmit = (Button) layout.findViewById(R.id.btnSubmit);
        final LinearLayout rootLayout = (LinearLayout) layout.findViewById(R.id.rootLayout);
        final LinearLayout playLayout = (LinearLayout) layout.findViewById(R.id.play_layout);
        final LinearLayout finishLayout = (LinearLayout) layout.findViewById(R.id.finish_layout);

        final RatingBar ratingBar2 = (RatingBar) layout.findViewById(R.id.ratingBar2);
        final TextView questionView = (TextView) layout.findViewById(R.id.user_name);
        final TextView laterBtn = (TextView) layout.findViewById(R.id.later_button);
        final TextView nowBtn = (TextView) layout.findViewById(R.id.now_button);
        final TextView skipButton = (TextView) layout.findViewById(R.id.finish_button);

        h1.setTypeface(typeface);
        text.setTypeface(typeface);
        comment.setTypeface(typeface);
        btnSubmit.setTypeface(typeface);
        h1.setPadding(output_padding, output_padding, output_padding, output_padding);
        rootLayout.setPadding(output_padding, output_padding, output_padding, output_padding);
        text.setPadding(output_padding, 0, output_padding, output_padding);
        h1.setTextSize(heading_textsize);
        text.setTextSize(txtSize);
        comment.setTextSize(txtSize);
        btnSubmit.setTextSize(heading_textsize);
        text.setText(responseString);
        rootLayout.setPadding(output_padding, output_padding, output_padding, output_padding);
        btnSubmit.setPadding(btn_padding, btn_padding, 0, btn_padding);
        h1.setTextSize(heading_textsize);
        btnSubmit.setTextSize(heading_textsize);
        text.setTextSize(txtSize);

        builder.setView(layout);

        final AlertDialog alert = builder.create();
        // ADJUST_PAN pans the window when the keyboard opens, so the comment field stays visible.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // This method runs from a one-second delayed post after the upload, so the dialog is shown
        // only if the activity is not finishing by then.
        if(!alert.isShowing() && !((Activity) context).isFinishing()) {
            alert.show();
        }

        btnSubmit.setOnClickListener(new RatingSubmitListener(
                this,
                ratingBar,
                rootLayout,
                playLayout,
                h1,
                ratingBar2,
                questionView,
                nowBtn,
                finishLayout,
                laterBtn,
                comment,
                mobileNumber,
                ratingId,
                source,
                alert,
                skipButton
        ));

    }

    @Override
    public void onOtpReceived(String otp) {
        // Setting the text fires the OTP TextWatcher, so a six-character code received by SMS
        // presses the done button.
        otpEditText.setText(otp);
    }

    @Override
    public void onBackPressed() {
        returnToHome();
        super.onBackPressed();
    }
    /**
     * Opens NewUserHomeScreen with CLEAR_TOP and this screen's extras, clears the drawing, and
     * finishes this screen. Back navigation and the rating listeners both leave through here.
     */
    final void returnToHome() {
        Intent home = new Intent(SignatureActivity.this, NewUserHomeScreen.class);
        home.putExtra("ShowHelp", true);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.putExtra("TagNewFrom", false);

        signatureView.clear();
        startActivity(home);
        finish();
    }

    private void startSmsRetriever() {
        // Starts an SMS Retriever session. The success and failure callbacks are empty, so if the
        // start fails the code has to be typed.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {

            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });

        smsReceiver.setListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Listens for SMS_RETRIEVED_ACTION; the receiver hands codes back through onOtpReceived.
        registerReceiver(smsReceiver,intentFilter);
    }

    @Override
    public void onClick(View v) {
        WebServiceClient taskServiceClient;
        // Each branch handles one label. The label changes only in the Upload branch below and in
        // onTaskCompleted.
        if (v.getId() == R.id.button_done) {
            if (doneButton.getText().toString().equalsIgnoreCase("Upload")) {
                // Upload needs a drawn signature; it hides the canvas and moves the label to
                // Generate OTP without calling the server.
                if (signatureView.hasSignature == true) {
                    AnalyticsLogger.logEvent(analytics,"SignatureDoneClick",SCREEN_CLASS);
                    signText.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    drawText.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    signDoneLayout.setVisibility(View.VISIBLE);
                    phoneVerifyLayout.setVisibility(View.VISIBLE);
                    doneButton.setText("Generate OTP");
                } else {
                    String message = "Please give your signature.";
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else if (doneButton.getText().toString().equalsIgnoreCase("Generate OTP")) {
                // The field and the resend link are enabled before the request, so they stay
                // usable when the request fails or there is no connection.
                otpEditText.setEnabled(true);
                otpEditText.setClickable(true);
                resendLayout.setVisibility(View.VISIBLE);
                NetworkChecker networkChecker=new NetworkChecker();
                if (networkChecker.isConnected(getApplicationContext())) {
                    taskServiceClient=new WebServiceClient();
                    // The label stays Generate OTP until a successful WS_GENRATEOTP reply sets it
                    // to Verify OTP.
                    taskServiceClient.requestOtp(this, prospectId, userId, 1, SignatureActivity.this);
                } else {
                    // When offline, this branch only resets the loading indicator.
                    alertHelper.setLoading(false);
                }

            } else if (doneButton.getText().toString().equalsIgnoreCase("Verify OTP")) {
                // The self-declaration box must be ticked first; if the trimmed code is empty,
                // nothing is sent and no message is shown.
                if (selfDecCheckBox.isChecked()) {
                    otpValue = otpEditText.getText().toString().trim();
                    NetworkChecker networkChecker=new NetworkChecker();
                    if (networkChecker.isConnected(context)) {
                        if (!otpValue.isEmpty()) {
                            AnalyticsLogger.logEvent(analytics,"SignatureUploadAPIClick",SCREEN_CLASS);
                            taskServiceClient=new WebServiceClient();
                            taskServiceClient.verifyOtp(this, prospectId, userId, otpValue, 1, SignatureActivity.this);
                        }
                    } else {
                        alertHelper.setLoading(false);
                    }

                } else {
                    String message = "Please click the self declaration box";
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else if (doneButton.getText().toString().equalsIgnoreCase("Complete")) {
                // Encodes the current drawing and uploads it with the verified otpValue; a
                // successful WS_SIGN reply leads to the rating dialog.
                signatureBase64 = encodeBitmapToBase64(signatureView.getBitmap());
                NetworkChecker networkChecker=new NetworkChecker();
                if (networkChecker.isConnected(context)) {
                    taskServiceClient=new WebServiceClient();
                    taskServiceClient.submitSignature(this, signatureBase64, otpValue, prospectId, SignatureActivity.this);
                } else {
                    alertHelper.setLoading(false);
                }
            }
        } else if (v.getId() == R.id.canvas_clear) {
            signatureView.clear();
        } else if (v.getId() == R.id.resend) {
            NetworkChecker networkChecker=new NetworkChecker();
            if (networkChecker.isConnected(getApplicationContext())) {
                taskServiceClient=new WebServiceClient();
                taskServiceClient.requestOtp(this, prospectId, userId, 1, SignatureActivity.this);
            } else {
                alertHelper.setLoading(false);
            }
        }
    }

    /**
     * Compresses to PNG, which is lossless, so the quality value 100 has no effect; then Base64
     * DEFAULT encoding wraps the output into lines.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    @Override
    protected void onDestroy() {
        // The null check skips unregistering when setupViews never created the receiver.
        if (smsReceiver!=null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType type) {
        switch (type) {

            case WS_GENRATEOTP:
                hideProgress();
                if ((response.statusCode == 200) && !response.isError) {
                    signText.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    signDoneLayout.setVisibility(View.VISIBLE);
                    phoneVerifyLayout.setVisibility(View.VISIBLE);
                    selfDecLayout.setVisibility(View.VISIBLE);
                    otpEditText.requestFocus();
                    doneButton.setText("Verify OTP");
                }
                // The server message is shown on success and on failure alike.
                alertHelper.showMessage(contentFrame, response.message);
                break;

            case WS_VERIFYOTP_NEWUSER:
                hideProgress();

                if ((response.statusCode == 200) && !response.isError) {
                    doneButton.setText("Complete");
                    signText.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    signDoneLayout.setVisibility(View.VISIBLE);
                    phoneVerifyLayout.setVisibility(View.GONE);
                    otpVerifyDoneLayout.setVisibility(View.VISIBLE);
                    selfDecLayout.setVisibility(View.VISIBLE);
                    // Once the code is verified, the declaration box can no longer be unticked.
                    selfDecCheckBox.setClickable(false);
                } else {
                    alertHelper.showMessage(contentFrame, response.message);
                }
                break;
            case WS_SIGN:
                hideProgress();

                if ((response.statusCode == 200) && !response.isError) {
                    // Clears the stored prospect data once the signature is accepted, then waits
                    // one second before asking for a rating with the logged-in mobile number.
                    PreferenceHelper.clear("ProspectDetails");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            showRatingDialog("Rate us on your Booking experience.",
                                    PreferenceHelper.getString("loginCredentials", "mobile_number"), ratingRequestId, "Sales ");
                        }
                    }, 1000);
                } else {
                    // On failure the label stays Complete, so pressing the button again retries
                    // the upload with the same OTP.
                    alertHelper.showAlert(response.message,"Alert","OK","");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskStarted(ServiceType type) {
        showProgress();
    }

}
