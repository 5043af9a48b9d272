package com.quadavan.activity.visualinbox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ActivityUtils;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.visualinbox.callback.VisualInboxCallback;
import com.quadavan.activity.visualinbox.pojos.InboxItem;
import com.quadavan.activity.visualinbox.pojos.InboxItemDetails;
import com.quadavan.activity.visualinbox.utils.InboxViewUtils;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int richViewType = 1, plainViewType = 2;
    private List<InboxItem> items;
    private VisualInboxCallback listener;
    private JSONObject tileConfig;
    private boolean showDate;

    private final String carouselType="carousel", gifType = "gif", imageType = "image", bannerType = "banner", animatedMsgType = "animated-msg", bigImageType = "big-image",iconType = "icon",inlineImageType ="inline-image";


    public InboxAdapter(List<InboxItem> items, JSONObject tileConfig) {
        this.items = items;
        this.tileConfig = tileConfig;
    }

    @Override
    public int getItemCount() {
        // items must be non-null before the adapter is attached.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both view types inflate the same row layout and differ only in which holder binds it.
        if (viewType == richViewType) {
            View view = inflater.inflate(R.layout.bk_inbox_list_row, parent, false);
            vh = new RichViewHolder(view);
        }else {
            View view = inflater.inflate(R.layout.bk_inbox_list_row, parent, false);
            vh = new PlainViewHolder(view);
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Items without details use the plain holder. The rich holder reads every field from
        // details.
        return items.get(position).getDetails() == null ? plainViewType : richViewType;
    }

    /**
     * Replaces the list reference and redraws every row. Later changes made to the passed list
     * show only after another notify.
     */
    public void setItems(List<InboxItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(VisualInboxCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == richViewType) {
            InboxItem item = items.get(position);
            ((RichViewHolder) holder).bind(item, position);
        } else {
            InboxItem item = items.get(position);
            ((PlainViewHolder) holder).bind(item, position);
        }
    }

    public class RichViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        private final CardView cardView;
        TextView titleView, messageView, dateView, navigateView;
        ImageView unreadView, bigImageView;
        ViewFlipper carouselFlipper;
        RelativeLayout tileBaseLayout;

        public RichViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            messageView = itemView.findViewById(R.id.message_tv);
            unreadView = itemView.findViewById(R.id.unread_iv);
            dateView = itemView.findViewById(R.id.date_tv);
            bigImageView = itemView.findViewById(R.id.big_image_iv);
            carouselFlipper = itemView.findViewById(R.id.viewFlipper);
            navigateView = itemView.findViewById(R.id.navigate_tv);
            cardView = itemView.findViewById(R.id.card_view);
            tileBaseLayout = itemView.findViewById(R.id.tile_base_layout);
            // White is the fallback. applyBackgroundColor replaces it only when the config has a
            // parseable "bgColor".
            tileBaseLayout.setBackgroundColor(Color.WHITE);

            applyBackgroundColor(tileBaseLayout);
            applyUnreadColor(unreadView);

            // A missing key throws and skips every style after it in this block. If "header" is
            // absent, content, button and timer keep their layout defaults too.
            try {
                JSONObject tileC = tileConfig.getJSONObject("tile");

                InboxViewUtils.applyTextStyle(titleView, tileC.getJSONObject("header"), titleView.getContext());

                InboxViewUtils.applyTextStyle(messageView, tileC.getJSONObject("content"), messageView.getContext());

                InboxViewUtils.applyTextStyle(navigateView, tileC.getJSONObject("button"), navigateView.getContext());

                InboxViewUtils.applyTextStyle(dateView, tileC.getJSONObject("timer"), dateView.getContext());
            } catch (Exception ignored) {

            }

            titleView.setEllipsize(TextUtils.TruncateAt.END);
            messageView.setEllipsize(TextUtils.TruncateAt.END);
            navigateView.setOnClickListener(RichViewHolder.this);
            itemView.setOnClickListener(this);
        }

        public void bind(InboxItem item, int position) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            Context context = cardView.getContext();
            applyMargins(position, layoutParams, context);
            InboxItemDetails details = item.getDetails();

            // A failure part way through keeps any text already set, so a bad start time still
            // leaves the title and message filled in.
            try{
                titleView.setText(UiUtils.htmlToSpannable(details.getSender()));
                messageView.setText(UiUtils.htmlToSpannable(details.getMessageId()));
                dateView.setText(showDate ? UiUtils.htmlToSpannable((UiUtils.formatRelativeTime(details.getStartTime()))) : "");
            }catch (Exception ignore){

            }

            // Only these media categories, matched ignoring case, can show a carousel or big
            // image. Any other category hides both.
            if(details.getCategory().equalsIgnoreCase(bannerType) || details.getCategory().equalsIgnoreCase(iconType) || details.getCategory().equalsIgnoreCase(inlineImageType) || details.getCategory().equalsIgnoreCase(animatedMsgType) || details.getCategory().equalsIgnoreCase(bigImageType) || details.getCategory().equalsIgnoreCase(imageType) || details.getCategory().equalsIgnoreCase(gifType) || details.getCategory().equalsIgnoreCase(carouselType)){
                // A non-empty tags list means a carousel of image URLs. Otherwise actionUrl is
                // used as a single big image. Both appear only while the item is read, so read
                // acts as the expanded state.
                if(details.getTags() != null && details.getTags().size() != 0) {
                    if (item.isRead()) {
                        bigImageView.setVisibility(View.GONE);
                        carouselFlipper.setVisibility(View.VISIBLE);
                        final ArrayList<String> carouselItems = details.getTags();
                        int imageSize = carouselItems.size();
                        carouselFlipper.removeAllViews();
                        LayoutInflater inflater = LayoutInflater.from(carouselFlipper.getContext());
                        // A new page is inflated for each tag and added to the flipper. With three
                        // tags, this builds three pages with three dots each.
                        for (int i = 0; i < imageSize; i++) {
                            final int index = i;
                            View view = inflater.inflate(R.layout.push_carousel_notification_image, null);
                            ImageView imageView = view.findViewById(R.id.imageView);
                            view.setId(-910);
                            view.setTag("" + i);

                            DimensionUtils.loadImage(carouselFlipper.getContext(),carouselItems.get(i),imageView);

                            // one pagination dot per image, the current one highlighted
                            LinearLayout container = view.findViewById(R.id.pagination_view_container);
                            for (int j = 0; j < imageSize; j++) {
                                ImageView dotView = (ImageView) inflater.inflate(R.layout.push_carousel_notification_dot_image, null);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(5, 5, 5, 5);
                                dotView.setLayoutParams(params);
                                // The dot whose index equals the page index is white and the
                                // others are dark. On page 1 of 3 the dots are dark, white, dark.
                                Bitmap bitmap = UiUtils.createColorSwatch((j == i ? Color.WHITE : Color.parseColor("#FF2a2a30")), carouselFlipper.getContext());
                                dotView.setImageBitmap(bitmap);
                                container.addView(dotView);
                            }

                            carouselFlipper.addView(view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Carousel pages are tagged with id -910 when built, so only
                                    // those views forward a click. The page index picks the
                                    // matching entry in the recipients list, which must line up
                                    // with the tags list. An entry whose JSON "type" is 0, that is
                                    // not JSON, or that is out of range sends nothing, because
                                    // every exception is swallowed.
                                    if(v.getId() == -910){
                                        try{
                                            ArrayList<String> actionStr = details.getRecipients();
                                            JSONObject jsonObject = new JSONObject(actionStr.get(index));
                                            if(jsonObject.getInt("type") != 0) {
                                                listener.onItemActionWithData(getAdapterPosition(), -910, actionStr.get(index));
                                            }
                                        } catch (Exception ignored){

                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        carouselFlipper.setVisibility(View.GONE);
                        bigImageView.setVisibility(View.GONE);
                    }
                }else {
                    carouselFlipper.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(details.getActionUrl())){
                        if(item.isRead()) {
                            bigImageView.setVisibility(View.VISIBLE);
                            UiUtils.loadImageUri(QuadaVanState.getContext(), details.getActionUrl(), bigImageView, false);
                        }else {
                            bigImageView.setVisibility(View.GONE);
                        }
                    }else{
                        bigImageView.setVisibility(View.GONE);
                    }
                }
            } else {
                carouselFlipper.setVisibility(View.GONE);
                bigImageView.setVisibility(View.GONE);
            }

            String statusStr = details.getStatus();

            // The navigate button appears only for a read item whose status JSON has at least one
            // key other than a lone "bkDeListing". For example, {"bkDeListing":1} gives 0 and
            // hides it, while {"bkDeListing":1,"url":"x"} gives 2 and shows it. If the status is
            // not valid JSON, the button keeps whatever visibility it already had.
            try {
                // the navigate button is shown only when there are entries other than a lone "bkDeListing"
                JSONObject jsonObject = new JSONObject(statusStr);
                Iterator<String> keys = jsonObject.keys();
                int count = 0;
                while(keys.hasNext()) {
                    Object value = jsonObject.get(keys.next());
                    count++;
                }

                if(count == 1 && jsonObject.has("bkDeListing")){
                    count = 0;
                }

                if(item.isRead() && count > 0) {
                    navigateView.setVisibility(View.VISIBLE);
                }else{
                    navigateView.setVisibility(View.GONE);
                }
            } catch (JSONException err){
                err.printStackTrace();
            }
            // A read item is expanded up to 100 lines. An unread item is collapsed to one line,
            // and the ellipsize setting adds the trailing "…".
            if(item.isRead()){
                titleView.setMaxLines(100);
                messageView.setMaxLines(100);
            } else{
                titleView.setMaxLines(1);
                messageView.setMaxLines(1);
            }

            // The unread dot shows only when priority is 0.
            unreadView.setVisibility(details.getPriority() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // The navigate button reports the fixed action code -909. Any other click on the row
            // flips the item's read flag before notifying the listener, so each tap toggles
            // between expanded and collapsed.
            if(view.getId() == R.id.navigate_tv)
                listener.onItemAction(getAdapterPosition(), -909);
            else {
                // getItem returns null for a position outside the list, for example NO_POSITION
                // (-1) once the row is detached, so the click is ignored there.
                InboxItem item = getItem(getAdapterPosition());
                if (item != null) {
                    if(item.isRead())
                        item.setRead(false);
                    else
                        item.setRead(true);
                    listener.onItemAction(getAdapterPosition(), view.getId());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    public class PlainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        TextView titleView, messageView, dateView;
        ImageView unreadView;
        CardView cardView;
        RelativeLayout tileBaseLayout;

        public PlainViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            titleView = itemView.findViewById(R.id.title_tv);
            messageView = itemView.findViewById(R.id.message_tv);
            unreadView = itemView.findViewById(R.id.unread_iv);
            dateView = itemView.findViewById(R.id.date_tv);
            tileBaseLayout = itemView.findViewById(R.id.tile_base_layout);

            tileBaseLayout.setBackgroundColor(Color.WHITE);

            applyBackgroundColor(tileBaseLayout);
            applyUnreadColor(unreadView);

            try {
                JSONObject tileC = tileConfig.getJSONObject("tile");

                InboxViewUtils.applyTextStyle(titleView, tileC.getJSONObject("header"), titleView.getContext());

                InboxViewUtils.applyTextStyle(messageView, tileC.getJSONObject("content"), messageView.getContext());

                InboxViewUtils.applyTextStyle(dateView, tileC.getJSONObject("timer"), dateView.getContext());
            } catch (Exception ignored) {

            }
            itemView.setOnClickListener(this);
        }

        public void bind(InboxItem item, int position) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            Context context = cardView.getContext();
            applyMargins(position, layoutParams, context);

            try {
                titleView.setText(UiUtils.htmlToSpannable(item.getTitle()));
                messageView.setText(UiUtils.htmlToSpannable(item.getBody()));
                // link carries a millisecond timestamp as text. If it is not numeric, the date
                // view keeps the text from its previous binding.
                dateView.setText(showDate ? UiUtils.htmlToSpannable(UiUtils.formatRelativeTime(Long.parseLong(item.getLink()))) : "");
            } catch (Exception ignored) {

            }

            // The plain holder shows the unread dot when type is 0, mirroring priority in the rich
            // holder.
            unreadView.setVisibility(item.getType() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            listener.onItemAction(getAdapterPosition(), view.getId());
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    /**
     * Any lookup failure, including an index out of range, yields null instead of throwing.
     */
    private InboxItem getItem(int pos){
        try{
            return items.get(pos);
        } catch (Exception error){
            return null;
        }
    }

    /**
     * Takes effect only for rows bound after the call. When false, the date text is blank.
     */
    public void setShowDate(boolean showDate){
        this.showDate = showDate;
    }

    private void applyUnreadColor(ImageView unreadView) {
        // Red is the default. optString returns an empty string when "unReadColor" is absent,
        // parseColor then throws, and the default stays.
        int color = Color.parseColor("#ff0000");
        if (tileConfig != null) {
            try {
                JSONObject tile = tileConfig.getJSONObject("tile");
                String c = tile.optString("unReadColor");
                color = Color.parseColor(c);
            } catch (Exception ignored) {
            }
        }
        Drawable drawable = UiUtils.createOvalDrawable(color, color, false);
        unreadView.setImageDrawable(drawable);
    }

    private void applyBackgroundColor(RelativeLayout layout) {
        if (tileConfig != null) {
            try {
                JSONObject tile = tileConfig.getJSONObject("tile");
                String color = tile.optString("bgColor");
                layout.setBackgroundColor(Color.parseColor(color));
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * The first item gets the large (38) margin on top, and the last item gets it on the bottom.
     * Inner edges use 19, so neighbouring cards are 38 apart. A single item counts as the first,
     * so its bottom margin is 19.
     */
    private void applyMargins(int position, RecyclerView.LayoutParams layoutParams, Context context) {
        // first item gets the large margin on top, last item on the bottom
        int leftRightMargin = (int) ActivityUtils.pxToDp(38, context);
        int topBottomMargin = (int) ActivityUtils.pxToDp(19, context);
        if (position == 0) {
            ActivityUtils.pxToDp(6,context);
            ActivityUtils.pxToDp(3,context);
            layoutParams.setMargins(leftRightMargin, leftRightMargin, leftRightMargin, topBottomMargin);
        } else if (position == getItemCount() - 1) {
            layoutParams.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, leftRightMargin);
        } else {
            layoutParams.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
        }
    }
}
