/*
 * Shows the account's orders as a list of cards. setUpViews builds the screen, starts an order
 * request for savedAccount (or defaultAccount when that is empty) and attaches an adapter that
 * wraps the initially empty list. The web client reports back through onTaskStarted and
 * onTaskCompleted. A 200 response without an error flag hands its list to updateOrders and then to
 * the adapter's setOrders, which either swaps the list and refreshes or, when it is empty, hides
 * the list and shows the no-orders text. Tapping a card with order details opens a detail screen.
 * Back and toolbar-up may first open a home screen, chosen by the "actionable" extra.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.DateFormatter;
import com.beltavex.mobile.apps.analytics.DisplayScaler;
import com.beltavex.mobile.apps.models.OrderItem;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class OrderSummary extends BaseActivity2 {

    /**
     * Starts as the same empty list the adapter wraps; onTaskCompleted later overwrites it with
     * the response data, which may be null.
     */
    ArrayList<OrderItem> orders;
    public FirebaseAnalytics analytics;
    public RecyclerView orderRecycler;
    public TextView noOrderText;
    Typeface typeface;
    public OrderAdapter orderAdapter;

    @Override
    @SuppressLint("InflateParams")
    public void setUpViews() {
        // Inflating with a null parent drops the root's layout params, so the view is added with
        // explicit MATCH_PARENT sizes instead.
        contentView = inflater.inflate(R.layout.order_summary, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Must be assigned before the asset lookup below, the adapter constructor's resource
        // lookup and loadOrders' cast to TaskListener, since all of them read activity.
        activity = this;
        OrderItem orderitem = new OrderItem();
        // The adapter receives this empty list, so getItemCount returns 0 until a response
        // arrives.
        orders = new ArrayList<OrderItem>();
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        noOrderText = contentView.findViewById(R.id.noOrder);
        orderRecycler = contentView.findViewById(R.id.order_recyclerView);
        noOrderText.setTypeface(typeface);

        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "OrderScreen", BaseActivity2.userType);
        analytics.setCurrentScreen(this, "OrderScreen", "OrderScreen");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        SpannableString s = new SpannableString("Order Summary");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // Locking the drawer closed keeps the side menu from being opened on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Same routing as onBackPressed. With an "actionable" extra equal to "neworders" (any
        // case) it opens NewUserHomeScreen with help shown. Any other value opens
        // NewExistingUserHomeScreen with the UserDetails this screen received. Without the extra
        // it only finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("actionable")) {
                        Intent i;
                        if (getIntent().getExtras().getString("actionable").equalsIgnoreCase("neworders")) {
                            i = new Intent(OrderSummary.this, NewUserHomeScreen.class);
                            i.putExtra("ShowHelp", true);
                            i.putExtra("TagNewFrom", false);
                        } else {
                            i = new Intent(OrderSummary.this, NewExistingUserHomeScreen.class);
                            i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                            i.putExtra("From", false);
                        }

                        startActivity(i);
                    }
                }
                finish();
            }
        });

        // The request is started before the adapter exists, which is why updateOrders checks
        // orderAdapter for null. If savedAccount is "", the defaultAccount is requested instead.
        loadOrders(!TextUtils.isEmpty(savedAccount) ? savedAccount : defaultAccount);
        orderRecycler.setLayoutManager(new LinearLayoutManager(OrderSummary.this, LinearLayoutManager.VERTICAL, false));
        ((RelativeLayout.LayoutParams) orderRecycler.getLayoutParams()).setMargins(margin, margin, margin, margin);
        orderAdapter = new OrderAdapter(orders);
        orderRecycler.setAdapter(orderAdapter);


    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // The matching hideProgress is called only in the WS_ORDER branch of onTaskCompleted.
        showProgress();
    }

    @Override
    public void onTaskCompleted(ServiceResponse serviceResponse, ServiceType serviceType) {
        // Only order responses are handled; any other service type leaves the screen unchanged.
        switch (serviceType) {
            case WS_ORDER:
                hideProgress();
                // Any non-200 status or error flag shows the server's message. A success with null
                // data leaves the list as it was.
                if (serviceResponse.statusCode == 200 && !serviceResponse.hasError
                        ) {
                    // An unchecked cast: the data is assumed to be an ArrayList of OrderItem for
                    // WS_ORDER responses.
                    orders = (ArrayList<OrderItem>) serviceResponse.data;
                    if (orders != null) {
                        updateOrders(orders);
                    }
                } else {
                    alertHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * A non-empty list goes to the adapter. An empty list hides the recycler and shows the
     * no-orders text at defaultTextSize.
     */
    public void updateOrders(ArrayList<OrderItem> orders) {
        if (orderAdapter != null && orders.size() > 0) {
            orderAdapter.setOrders(orders);
        } else if (orders == null || orders.size() == 0) {
            orderRecycler.setVisibility(View.GONE);
            noOrderText.setVisibility(View.VISIBLE);
            noOrderText.setTextSize(defaultTextSize);
        }
    }

    /**
     * A new client is made per call, and results come back through this activity's task callbacks.
     */
    public void loadOrders(String accountNumber) {
        WebServiceClient webServiceClient = new WebServiceClient();
        webServiceClient.fetchOrders(OrderSummary.this, accountNumber, (TaskListener) activity);
    }

    /**
     * Does not call super; it routes like the toolbar listener and then finishes itself.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("actionable")) {
                Intent i;
                if (getIntent().getExtras().getString("actionable").equalsIgnoreCase("neworders")) {
                    i = new Intent(OrderSummary.this, NewUserHomeScreen.class);
                    i.putExtra("ShowHelp", true);
                    i.putExtra("TagNewFrom", false);
                } else {
                    i = new Intent(OrderSummary.this, NewExistingUserHomeScreen.class);
                    i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                    i.putExtra("From", false);
                }

                startActivity(i);
            }
        }
        finish();
    }

    /**
     * An inner class, so it reads the activity's typeface, analytics, recycler and no-orders view
     * directly.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        public ArrayList<OrderItem> orders = new ArrayList<OrderItem>();
        public int padding = 0;
        public float emptyTextSize = 0;
        public float cardTextSize = 0;
        public DisplayScaler dimens;

        /**
         * Sizes are computed once from the display metrics: card text from 30, empty-state text
         * from 34 and padding from 18. The constructor needs activity to be set already.
         */
        public OrderAdapter(ArrayList<OrderItem> orders) {
            this.orders = orders;
            dimens = new DisplayScaler(activity.getResources().getDisplayMetrics());
            dimens.scaleTextSize(22.0F);
            cardTextSize = dimens.scaleTextSize(30.0F);
            dimens.scaleTextSize(32.0F);
            emptyTextSize = dimens.scaleTextSize(34.0F);
            dimens.scaleDimension(36);
            padding = dimens.scaleDimension(18);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, final int position) {

            // A failure on one field leaves that holder's remaining views blank, since every
            // view is cleared before the fields of this row are bound.
            holder.orderNumberText.setText("");
            holder.amountText.setText("");
            holder.dateText.setText("");
            holder.descriptionText.setText("");
            try {
                // Each field is filled only when its value is non-empty. Otherwise it keeps the
                // blank text set above.
                if (!TextUtils.isEmpty(orders.get(position).orderId)) {
                    holder.orderNumberText.setText("Reference no: #" + orders.get(position).orderId);
                }
                if (!TextUtils.isEmpty(orders.get(position).amount)) {
                    // Prefixes the amount with the Indian rupee sign, so "499" shows as "Amount: ₹
                    // 499".
                    holder.amountText.setText("Amount: \u20B9 " + orders.get(position).amount);
                }
                if (!TextUtils.isEmpty(orders.get(position).orderDate)) {
                    // Turns a 24-hour timestamp into day, month name, year and a 12-hour time with
                    // AM/PM, so a time of 14:05:00 shows as 02:05 PM.
                    String formattedDate = DateFormatter.convertDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm a", orders.get(position).orderDate);
                    holder.dateText.setText(formattedDate);
                }
                if (!TextUtils.isEmpty(orders.get(position).description)) {
                    // A null status throws here. The catch below then leaves the description
                    // blank.
                    if (orders.get(position).status.equals("2")) {
                        holder.descriptionText.setText(orders.get(position).description);
                    } else {
                        holder.descriptionText.setText(orders.get(position).description);
                    }
                }
            } catch (Exception ex) {
                // The exception is only printed, so binding continues and the click listener is
                // still attached.
                ex.printStackTrace();
            }

            // The card is disabled for 200 ms after a tap to swallow rapid repeat taps, then
            // re-enabled by a Handler on the current thread.
            holder.orderCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setClickable(false);
                    v.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                            v.setEnabled(true);
                        }
                    }, 200);
                    AnalyticsLogger.logEvent(analytics, "OrderScreenCardClick", BaseActivity2.userType);
                    // Uses the position captured at bind time. Nothing opens unless orderDetails
                    // is non-null and non-empty.
                    if (orders.get(position).orderDetails != null) {
                        if (orders.get(position).orderDetails.size() > 0) {
                            Intent intent = new Intent(OrderSummary.this, NewOrderSummary.class);
                            intent.putExtra("OrderList", orders.get(position).orderDetails);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        /**
         * A non-empty list replaces the adapter's reference and redraws every row. An empty list
         * switches to the no-orders text at emptyTextSize.
         */
        public void setOrders(ArrayList<OrderItem> orders) {
            if (orderAdapter != null && orders.size() > 0) {
                this.orders = orders;
                notifyDataSetChanged();
            } else if (orders.size() == 0) {
                orderRecycler.setVisibility(View.GONE);
                noOrderText.setVisibility(View.VISIBLE);
                noOrderText.setTextSize(emptyTextSize);
            }
        }

        @Override
        public int getItemCount() {
            // Returns the list size, or 0 for an empty list.
            if (orders.size() > 0) {
                return orders.size();
            }
            return 0;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate the custom layout
            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_summary_layout, parent, false);
            // pass our view to ViewHolder
            OrderViewHolder viewHolder = new OrderViewHolder(contactView);
            // The view is inflated against the parent for correct layout params but not attached,
            // since the RecyclerView attaches it itself.
            return viewHolder;
        }

        /**
         * Sizing, padding and typeface are applied once when the holder is created, not on each
         * bind.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView orderNumberText;
            TextView descriptionText;
            TextView dateText;
            TextView amountText;
            CardView orderCard;

            public OrderViewHolder(View itemView) {
                super(itemView);

                orderNumberText = itemView.findViewById(R.id.order_number);
                descriptionText = itemView.findViewById(R.id.description);
                dateText = itemView.findViewById(R.id.date);
                amountText = itemView.findViewById(R.id.amount);
                orderCard = itemView.findViewById(R.id.orderCard);
                CardView textBgCard = itemView.findViewById(R.id.order_number_card);

                ((RelativeLayout.LayoutParams) orderCard.getLayoutParams()).setMargins(padding, padding, padding, padding);

                orderNumberText.setPadding(padding, padding, padding, padding);
                descriptionText.setPadding(padding, padding, padding, padding);
                // Date and amount get no top padding, so they sit directly under the line above
                // them on the card.
                dateText.setPadding(padding, 0, padding, padding);
                amountText.setPadding(padding, 0, padding, padding);

                orderNumberText.setTextSize(cardTextSize);
                descriptionText.setTextSize(cardTextSize);
                dateText.setTextSize(cardTextSize);
                amountText.setTextSize(cardTextSize);

                orderNumberText.setTypeface(typeface);
                descriptionText.setTypeface(typeface);
                dateText.setTypeface(typeface);
                amountText.setTypeface(typeface);


            }
        }


    }

}
