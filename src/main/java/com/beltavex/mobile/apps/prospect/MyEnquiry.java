/*
 * Lists the user's enquiries in a RecyclerView, each card showing its value, date, address, an
 * expandable six-step progress panel, a continue button and a rating bar. initView builds the
 * screen, then fetchProspects asks WebServiceClient for data; every result comes back through
 * onTaskCompleted, keyed by ServiceType, with this activity as the TaskListener. A
 * WS_TRACK_PROSPECT result fills the list or shows the empty layout, and a WS_PROSPECT_DETAILS
 * result stores the prospect id and routes to the next screen through openProspectDetails. The
 * rating bar and continue button call back into the activity through the adapter's outer-instance
 * helpers. onTaskStarted shows the loader, and the completion handler hides it.
 */
package com.beltavex.mobile.apps.prospect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SignatureActivity;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TrackedEnquiry;
import com.beltavex.mobile.apps.plans.AccountFetcher;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Shows the user's enquiries in a recyclerview together with the stages of each enquiry process.
 */
public class MyEnquiry extends BaseActivity2 implements TaskListener
{
    /**
     * Created in initView and given userDetails before the screen is set up.
     */
    AccountFetcher enquiryController;

    RecyclerView recyclerView;
    FloatingActionButton addEnquiryButton;
    TextView noEnquiriesText;
    LinearLayout noEnquiriesLayout;


    /**
     * Rebuilt on each successful non-empty WS_TRACK_PROSPECT response and attached to
     * recyclerView; null until then.
     */
    EnquiryAdapter adapter;

    /**
     * Starts empty and is replaced, not appended to, by the list in each successful non-empty
     * response; the adapter holds the same list reference.
     */
    ArrayList<TrackedEnquiry.Enquiry> enquiries = new ArrayList<>();

    /**
     * Checks connectivity first; with no connection it shows the no-internet alert and sends
     * nothing, so the list keeps whatever it showed before.
     */
    private void fetchProspects()
    {
        NetworkChecker networkChecker = new NetworkChecker();
        boolean isConnected = networkChecker.isConnected(getApplicationContext());
        if (isConnected)
        {
            WebServiceClient webServiceClient = new WebServiceClient();
            webServiceClient.fetchEnquiries(MyEnquiry.this,this);
        } else
        {
            alerts.showNoInternetAlert(false);
        }

    }

    /**
     * Must run after initView inflates activity_my_enquiry, because every findViewById here looks
     * inside that layout, and after firebaseAnalytics is assigned, because the first two calls use
     * it.
     */
    private void setUpEnquiryScreen()
    {
        AnalyticsLogger.logEvent(firebaseAnalytics, "MyEnquiryScreen", isExistingUser);
        firebaseAnalytics.setCurrentScreen(this, "MyEnquiryScreen", "MyEnquiryScreen");

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The title is wrapped in a SpannableString so a TypefaceSpan can cover its whole length,
        // from 0 to s.length().
        SpannableString s = new SpannableString("My Enquiries");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        // The toolbar's up arrow goes through navigateBack so it takes the same route as the back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navigateBack();
            }
        });

        addEnquiryButton = (FloatingActionButton) findViewById(R.id.fab_add_enq);
        noEnquiriesText = (TextView) findViewById(R.id.tv_no_enq);

        noEnquiriesLayout = (LinearLayout) findViewById(R.id.ll_no_enquiries);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Halts any scroll still in progress before a layout manager is attached.
        recyclerView.stopScroll();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        noEnquiriesText.setTypeface(typeface);

        addEnquiryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AnalyticsLogger.logEvent(firebaseAnalytics, "MyEnquiryScreenNewEnqClick", isExistingUser);

                // Only when isExistingUser is 2 does the add button open NewUserHomeScreen; for
                // any other value this screen just finishes, returning to whatever launched it.
                if (isExistingUser == 2)
                {
                    Intent intent = new Intent(getApplicationContext(), NewUserHomeScreen.class);
                    intent.putExtra("From", true);
                    intent.putExtra("ShowHelp", false);
                    intent.putExtra("TagNewFrom", false);
                    startActivity(intent);
                } else
                {
                    finish();
                }
            }
        });
    }

    /**
     * cardNumber is the enquiry's value and otherInfo is the rounded star count; both go to
     * rateProspect along with the raw float rating and the fixed category "Installation". With no
     * connection, only the no-internet alert is shown.
     */
    private void rateExperience(float rating, String cardNumber, int otherInfo)
    {
        NetworkChecker networkChecker = new NetworkChecker();
        boolean isConnected = networkChecker.isConnected(this);
        if (isConnected)
        {
            // Logged only when online, so offline taps leave no analytics event.
            AnalyticsLogger.logEvent(firebaseAnalytics, "MyEnquiryratingClick", isExistingUser);
            WebServiceClient webServiceClient = new WebServiceClient();
            webServiceClient.rateProspect(MyEnquiry.this, rating, "", cardNumber, String.valueOf(otherInfo), "Installation", this);
        } else
        {
            alerts.showNoInternetAlert(false);
        }

    }

    /**
     * Entry point that builds this screen; the order matters because setUpEnquiryScreen needs the
     * inflated views and firebaseAnalytics, and fetchProspects runs last so the views its response
     * handler touches are already found.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView()
    {
        // Inflated with a null parent and then added to contentContainer at full width and height;
        // the lint warning about a null root is suppressed for this reason.
        contentView = inflater.inflate(R.layout.activity_my_enquiry, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        enquiryController = new AccountFetcher();
        enquiryController.fetch(userDetails);

        setUpEnquiryScreen();

        fetchProspects();
    }

    /**
     * Always finishes this activity. When the launching intent carries an "actionable" extra, it
     * first starts a home screen, so the user lands there rather than on whatever lay beneath.
     */
    void navigateBack()
    {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable"))
        {
            Intent intent;
            // isExistingUser 2 goes to NewExistingUserHomeScreen, passing on the UserDetails extra
            // this activity was started with; any other value goes to NewUserHomeScreen with its
            // help and tag flags off.
            if (isExistingUser == 2)
            {
                intent = new Intent(getApplicationContext(), NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);

            } else
            {
                intent = new Intent(getApplicationContext(), NewUserHomeScreen.class);
                intent.putExtra("ShowHelp", false);
                intent.putExtra("TagNewFrom", false);
            }

            startActivity(intent);
        }

        finish();
    }

    /**
     * Animates recyclerView's scrollX and scrollY properties to 0 together over 100 ms, so a
     * freshly loaded list starts at its top-left.
     */
    public void animateScrollToStart()
    {
        ObjectAnimator scrollAnimX = ObjectAnimator.ofInt(recyclerView, "scrollX", 0);
        ObjectAnimator scrollAnimY = ObjectAnimator.ofInt(recyclerView, "scrollY", 0);

        AnimatorSet scrollAnimSet = new AnimatorSet();

        scrollAnimSet.setDuration(100);
        scrollAnimSet.playTogether(scrollAnimX, scrollAnimY);

        scrollAnimSet.start();
    }

    /**
     * Picks one of three screens. The checks run from strictest to loosest: non-blank signature,
     * status "success" and at least one document open SignatureActivity; the same without
     * documents opens DocumentListProspect; anything else opens the plans screen. Swapping the
     * first two tests would send every signed prospect to the document list. signature, status and
     * documents must be non-null.
     */
    public void openProspectDetails(ProspectDetails prospect)
    {
        if (prospect.signature.trim().length() > 0 && prospect.status.equals("success") && prospect.documents.size() > 0)
        {
            Intent intent = new Intent(getApplicationContext(), SignatureActivity.class);
            startActivity(intent);
        } else if (prospect.signature.trim().length() > 0 && prospect.status.equals("success"))
        {
            Intent intent = new Intent(getApplicationContext(), DocumentListProspect.class);
            startActivity(intent);
        } else
        {
            // Looks up the city by cityCode so the plans screen receives a CityInfo object rather
            // than a bare code.
            CityLocator cityLocator = new CityLocator();
            CityInfo cityInfo = cityLocator.locate(prospect.cityCode);

            Intent intent = new Intent(this, NewUserPlansActivity.class);
            intent.putExtra("CityName", cityInfo);
            // The same prospect object is passed under both the "Prospect" and "ProspectDetails"
            // keys.
            intent.putExtra("Prospect", prospect);
            intent.putExtra("ProspectDetails", prospect);
            intent.putExtra("From", "NEW USER DASHBOARD");
            intent.putExtra("redirect", "true");
            startActivity(intent);
        }
    }

    /**
     * Sends prospectId to the trackProspect service when online, with this activity receiving the
     * callbacks; otherwise it only shows the no-internet alert.
     */
    public void trackProspect(String prospectId)
    {
        NetworkChecker networkChecker = new NetworkChecker();
        boolean isConnected = networkChecker.isConnected(context);
        if (isConnected)
        {
            WebServiceClient webServiceClient = new WebServiceClient();
            webServiceClient.trackProspect(MyEnquiry.this, prospectId, this);
        } else
        {
            alerts.showNoInternetAlert(false);
        }

    }

    /**
     * Runs the default back handling first and then navigateBack, which may start a home screen
     * when the intent carries the "actionable" extra.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        navigateBack();
    }

    /**
     * Called with every service result. Only the first two cases fall through to the hideLoader
     * call after the switch; every break inside them, including those in the nested if blocks,
     * leaves the switch and reaches it. WS_RATE_EXPERIENCE hides the loader itself before
     * reloading, and any other type returns at once.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType)
    {
        switch (serviceType)
        {
            case WS_TRACK_PROSPECT:
            {
                // A response counts as usable only when the status is 200 and hasError is false;
                // anything else hides the list, shows the empty layout and alerts the server's
                // message.
                if (response.statusCode == 200 && !response.hasError)
                {
                    // A successful but empty list shows the empty layout without an alert.
                    if (response.trackedEnquiry.getEnquiries().size()!=0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        noEnquiriesLayout.setVisibility(View.GONE);

                        enquiries = response.trackedEnquiry.getEnquiries();
                        // A new adapter is created around the fresh list instead of notifying the
                        // old one, so every card is bound again from the start.
                        adapter = new EnquiryAdapter(enquiries);

                        recyclerView.setAdapter(adapter);
                        animateScrollToStart();
                        break;
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        noEnquiriesLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                } else
                {
                    recyclerView.setVisibility(View.GONE);
                    noEnquiriesLayout.setVisibility(View.VISIBLE);
                    alerts.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            }

            case WS_PROSPECT_DETAILS:
            {
                // The payload must both arrive with status 200 and actually be a ProspectDetails;
                // a 200 carrying any other payload type gets the alert path.
                if (response.statusCode == 200 && response.payload instanceof ProspectDetails)
                {
                    ProspectDetails prospect = (ProspectDetails) response.payload;
                    // Stores just the prospect id as a string RequestParam under "ProspectDetails"
                    // before navigating, so the next screen can read it from preferences.
                    Vector<RequestParam> prospectSession = new Vector<>();
                    prospectSession.add(new RequestParam("ProspectId", prospect.prospectId, RequestParam.TYPE_STRING));
                    PreferenceHelper.save("ProspectDetails", prospectSession);
                    openProspectDetails(prospect);
                } else
                {
                    alerts.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            }
            case WS_RATE_EXPERIENCE:
                // The loader is hidden before the reload; fetchProspects then starts a new
                // request, whose onTaskStarted shows the loader again.
                hideLoader();
                // Reload the list so the new rating is reflected
                fetchProspects();
                return;
            default:
                return;
        }
        hideLoader();
    }

    @Override
    public void onTaskStarted(ServiceType serviceType)
    {
        showLoader();
    }

    /**
     * Binds each TrackedEnquiry.Enquiry to an rv_enquiry_parent_item card. Its list is the
     * activity's enquiries list at the time of construction.
     */
    private class EnquiryAdapter extends RecyclerView.Adapter<EnquiryAdapter.EnquiryViewHolder>
    {
        ArrayList<TrackedEnquiry.Enquiry> enquiries;

        EnquiryAdapter(ArrayList<TrackedEnquiry.Enquiry> enquiries)
        {
            this.enquiries = enquiries;
        }

        /**
         * Finds every view in the card once, applies the activity's typeface, and acts as the
         * click listener for both the track-status header and the continue button, telling them
         * apart by view id in onClick.
         */
        class EnquiryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            TextView titleText;
            TextView dateTitle;
            TextView addressTitle;
            TextView trackStatus;
            TextView valueText;
            TextView dateValue;
            TextView addressValue;

            TextView generalTitle;
            TextView generalDesc;

            TextView paymentTitle;
            TextView paymentDesc;

            TextView docsReceivedTitle;
            TextView docsReceivedDesc;

            TextView docVerTitle;
            TextView docVerDesc;

            TextView premiseTitle;
            TextView premiseDesc;

            TextView accVerTitle;
            TextView accVerDesc;

            TextView successMsg;

            TextView ratingTitle;

            ImageView genIcon;
            ImageView paymentIcon;
            ImageView docsReceivedIcon;
            ImageView docVerIcon;
            ImageView premiseIcon;
            ImageView accIcon;

            RatingBar ratingBar;

            LinearLayout feedbackLayout;
            LinearLayout trackStatusLayout;
            LinearLayout childLayout;

            MaterialButton continueButton;

            EnquiryViewHolder(View view)
            {
                super(view);

                titleText = (TextView) view.findViewById(R.id.tv_enquiry_title);
                dateTitle = (TextView) view.findViewById(R.id.tv_enquiry_date_title);
                addressTitle = (TextView) view.findViewById(R.id.tv_enquiry_address_title);
                trackStatus = (TextView) view.findViewById(R.id.tv_track_status);
                valueText = (TextView) view.findViewById(R.id.tv_enquiry_value);
                dateValue = (TextView) view.findViewById(R.id.tv_enquiry_date_value);
                addressValue = (TextView) view.findViewById(R.id.tv_enquiry_address_value);

                generalTitle = (TextView) view.findViewById(R.id.tv_enq_gen_title);
                generalDesc = (TextView) view.findViewById(R.id.tv_enq_gen_desc);

                paymentTitle = (TextView) view.findViewById(R.id.tv_payment_status_title);
                paymentDesc = (TextView) view.findViewById(R.id.tv_payment_status_desc);

                docsReceivedTitle = (TextView) view.findViewById(R.id.tv_docs_received_title);
                docsReceivedDesc = (TextView) view.findViewById(R.id.tv_docs_received_desc);

                docVerTitle = (TextView) view.findViewById(R.id.tv_doc_ver_title);
                docVerDesc = (TextView) view.findViewById(R.id.tv_doc_ver_desc);

                premiseTitle = (TextView) view.findViewById(R.id.tv_cus_premise_title);
                premiseDesc = (TextView) view.findViewById(R.id.tv_cus_premise_desc);

                accVerTitle = (TextView) view.findViewById(R.id.tv_cus_acc_ver_title);
                accVerDesc = (TextView) view.findViewById(R.id.tv_cus_acc_ver_desc);

                successMsg = (TextView) view.findViewById(R.id.tv_success_msg);

                ratingTitle = (TextView) view.findViewById(R.id.tv_rating_title);

                genIcon = (ImageView) view.findViewById(R.id.img_enq_gen);
                paymentIcon = (ImageView) view.findViewById(R.id.img_payment_status);
                docsReceivedIcon = (ImageView) view.findViewById(R.id.img_docs_received);
                docVerIcon = (ImageView) view.findViewById(R.id.img_doc_ver);
                premiseIcon = (ImageView) view.findViewById(R.id.img_cus_premise_chk);
                accIcon = (ImageView) view.findViewById(R.id.img_cus_acc_act);

                ratingBar = (RatingBar) view.findViewById(R.id.btn_rate_prospect);

                feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback_layout);
                trackStatusLayout = (LinearLayout) view.findViewById(R.id.ll_track_status);
                childLayout = (LinearLayout) view.findViewById(R.id.ll_child);

                continueButton = (MaterialButton) view.findViewById(R.id.btn_continue_prospect);

                titleText.setTypeface(typeface);
                dateTitle.setTypeface(typeface);
                addressTitle.setTypeface(typeface);
                trackStatus.setTypeface(typeface);
                valueText.setTypeface(typeface);
                dateValue.setTypeface(typeface);
                addressValue.setTypeface(typeface);

                generalTitle.setTypeface(typeface);
                generalDesc.setTypeface(typeface);

                paymentTitle.setTypeface(typeface);
                paymentDesc.setTypeface(typeface);

                docsReceivedTitle.setTypeface(typeface);
                docsReceivedDesc.setTypeface(typeface);

                docVerTitle.setTypeface(typeface);
                docVerDesc.setTypeface(typeface);

                premiseTitle.setTypeface(typeface);
                premiseDesc.setTypeface(typeface);

                accVerTitle.setTypeface(typeface);
                accVerDesc.setTypeface(typeface);

                successMsg.setTypeface(typeface);

                ratingTitle.setTypeface(typeface);

                continueButton.setTypeface(typeface);

                // The arrow sits on the right edge of the track-status text, the third of
                // setCompoundDrawablesWithIntrinsicBounds' left, top, right, bottom slots.
                trackStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);

                continueButton.setOnClickListener(this);
                trackStatusLayout.setOnClickListener(this);

                // Sends a rating request on every rating change. The enquiry is found by the
                // holder's current adapter position, so the card must still be bound when the
                // stars change.
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
                    {
                        EnquiryViewHolder holder = EnquiryViewHolder.this;
                        EnquiryAdapter adapter = outerAdapter();
                        MyEnquiry activity = adapter.outerActivity();
                        // The star count is rounded for the otherInfo argument, so a rating of 3.5
                        // goes out as the float 3.5 plus the string "4", and 2.4 as 2.4 plus "2".
                        activity.rateExperience(rating, adapter.enquiries.get(holder.getAdapterPosition()).getValue(), Math.round(rating));
                    }
                });
            }

            @Override
            public void onClick(View view)
            {
                // One listener serves two views, so the view id decides the action; clicks from
                // any other view do nothing.
                switch (view.getId())
                {
                    case R.id.ll_track_status:
                    {
                        AnalyticsLogger.logEvent(firebaseAnalytics, "MyEnquiryTrackProsClick", isExistingUser);
                        // Toggles the step panel. Collapsing runs a zero-distance animation and
                        // hides it at once; expanding slides it 10 px down over 200 ms, and
                        // fillAfter keeps it drawn at that 10 px offset afterwards.
                        if (childLayout.getVisibility() == View.VISIBLE)
                        {
                            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                            anim.setDuration(200);
                            anim.setFillAfter(false);
                            childLayout.startAnimation(anim);
                            childLayout.setVisibility(View.GONE);
                        } else
                        {
                            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 10);
                            anim.setDuration(200);
                            anim.setFillAfter(true);
                            childLayout.startAnimation(anim);
                            childLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                    case R.id.btn_continue_prospect:
                    {
                        AnalyticsLogger.logEvent(firebaseAnalytics, "MyEnquiryContProsClick", isExistingUser);
                        // Checks canContinue again at click time, reading the enquiry at the
                        // holder's current position from the adapter's list.
                        if (enquiries.get(getAdapterPosition()).canContinue == 1)
                        {
                            EnquiryAdapter adapter = outerAdapter();
                            MyEnquiry activity = adapter.outerActivity();
                            // Tracking is requested for that enquiry's prospectId.
                            activity.trackProspect(adapter.enquiries.get(getAdapterPosition()).prospectId);
                        }
                        break;
                    }
                }

            }

            /**
             * Gives the anonymous rating listener and onClick a named route to the enclosing
             * adapter, and from there to the activity.
             */
            final EnquiryAdapter outerAdapter()
            {
                return EnquiryAdapter.this;
            }
        }

        @Override
        public EnquiryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            // Inflated against the parent with attachToRoot false, so the card takes the
            // RecyclerView's layout params without being added twice.
            View enquiryView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_enquiry_parent_item, parent, false);

            return new EnquiryViewHolder(enquiryView);
        }

        @Override
        public void onBindViewHolder(EnquiryViewHolder holder, int position)
        {
            holder.valueText.setText(enquiries.get(position).getValue());
            holder.dateValue.setText(enquiries.get(position).getDate());
            holder.addressValue.setText(enquiries.get(position).getAddress());

            // The six steps are shown in a fixed order: generated, payment, docs received,
            // doc verification, premise check, account activation
            if (!enquiries.get(position).getSteps().isEmpty() && enquiries.get(position).getSteps().size() >= 6)
            {
                // The size test means an enquiry with five or fewer steps hides the whole
                // track-status layout. Extra steps past index 5 are never shown.
                holder.trackStatusLayout.setVisibility(View.VISIBLE);

                holder.generalTitle.setText(enquiries.get(position).getSteps().get(0).getTitle());
                holder.generalDesc.setText(enquiries.get(position).getSteps().get(0).getDescription());
                // Status matching is exact and case-sensitive: "Success" gives the success icon,
                // "Failed" the fail icon, and any other text, such as "success", gives the
                // in-progress icon. The same rule is repeated for each of the six steps below.
                if (enquiries.get(position).getSteps().get(0).getStatus().equals("Success"))
                    holder.genIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_enq));
                else
                if (enquiries.get(position).getSteps().get(0).getStatus().equals("Failed"))
                    holder.genIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail_enq));
                else
                    holder.genIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_inprogress_enq));

                // Index 1 fills the payment row.
                holder.paymentTitle.setText(enquiries.get(position).getSteps().get(1).getTitle());
                holder.paymentDesc.setText(enquiries.get(position).getSteps().get(1).getDescription());
                if (enquiries.get(position).getSteps().get(1).getStatus().equals("Success"))
                    holder.paymentIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_enq));
                else
                if (enquiries.get(position).getSteps().get(1).getStatus().equals("Failed"))
                    holder.paymentIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail_enq));
                else
                    holder.paymentIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_inprogress_enq));

                // Index 2 fills the documents-received row.
                holder.docsReceivedTitle.setText(enquiries.get(position).getSteps().get(2).getTitle());
                holder.docsReceivedDesc.setText(enquiries.get(position).getSteps().get(2).getDescription());
                if (enquiries.get(position).getSteps().get(2).getStatus().equals("Success"))
                    holder.docsReceivedIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_enq));
                else
                if (enquiries.get(position).getSteps().get(2).getStatus().equals("Failed"))
                    holder.docsReceivedIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail_enq));
                else
                    holder.docsReceivedIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_inprogress_enq));

                // Index 3 fills the document-verification row.
                holder.docVerTitle.setText(enquiries.get(position).getSteps().get(3).getTitle());
                holder.docVerDesc.setText(enquiries.get(position).getSteps().get(3).getDescription());
                if (enquiries.get(position).getSteps().get(3).getStatus().equals("Success"))
                    holder.docVerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_enq));
                else
                if (enquiries.get(position).getSteps().get(3).getStatus().equals("Failed"))
                    holder.docVerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail_enq));
                else
                    holder.docVerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_inprogress_enq));

                // Index 4 fills the premise-check row.
                holder.premiseTitle.setText(enquiries.get(position).getSteps().get(4).getTitle());
                holder.premiseDesc.setText(enquiries.get(position).getSteps().get(4).getDescription());
                if (enquiries.get(position).getSteps().get(4).getStatus().equals("Success"))
                    holder.premiseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_enq));
                else
                if (enquiries.get(position).getSteps().get(4).getStatus().equals("Failed"))
                    holder.premiseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail_enq));
                else
                    holder.premiseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_inprogress_enq));

                // Index 5 fills the account row.
                holder.accVerTitle.setText(enquiries.get(position).getSteps().get(5).getTitle());
                holder.accVerDesc.setText(enquiries.get(position).getSteps().get(5).getDescription());
                if (enquiries.get(position).getSteps().get(5).getStatus().equals("Success"))
                    holder.accIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_enq));
                else
                if (enquiries.get(position).getSteps().get(5).getStatus().equals("Failed"))
                    holder.accIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail_enq));
                else
                    holder.accIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_inprogress_enq));
            } else
            {
                // Hidden explicitly because recycled holders may still show a previous enquiry's
                // steps.
                holder.trackStatusLayout.setVisibility(View.GONE);
            }

            // Only canContinue equal to 1 shows the button; every other value hides it, so
            // onClick's check at tap time mirrors this rule.
            if (enquiries.get(position).canContinue == 1)
            {
                holder.continueButton.setVisibility(View.VISIBLE);
            } else
            {
                holder.continueButton.setVisibility(View.GONE);
            }

            // The feedback area, with its rating bar, appears only when canRate is 1.
            if (enquiries.get(position).canRate == 1)
            {
                holder.feedbackLayout.setVisibility(View.VISIBLE);
            } else
            {
                holder.feedbackLayout.setVisibility(View.GONE);
            }

            // A null or empty successMessage hides the message view; otherwise the text is set
            // before it is made visible.
            if (enquiries.get(position).successMessage == null || enquiries.get(position).successMessage.isEmpty())
            {
                holder.successMsg.setVisibility(View.GONE);
            } else
            {
                holder.successMsg.setText(enquiries.get(position).successMessage);
                holder.successMsg.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount()
        {
            // Counts the list the adapter was built with.
            return enquiries.size();
        }

        /**
         * Returns the enclosing activity so holder code can call its private rateExperience and
         * its trackProspect.
         */
        final MyEnquiry outerActivity()
        {
            return MyEnquiry.this;
        }
    }
}
