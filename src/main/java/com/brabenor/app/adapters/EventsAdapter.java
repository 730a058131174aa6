/*
 * Shows events as RecyclerView rows with a title, category, city, price, a day-and-time badge and
 * an image, and opens EventDetailsActivity for the tapped event. Each row's holder passes clicks
 * and long clicks, with the adapter position, to an ItemClickListener that bindEvent installs.
 * Both kinds of click start the same screen, passing the event id and location coordinates as
 * string extras. Event dates arrive as "yyyy-MM-dd HH:mm" text and are reformatted into "dd MMM"
 * and "HH:mm" labels. The badge is coloured red when the user participates in the event.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabenor.app.Activities.EventDetailsActivity;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Event;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter {

    List<Event> events = new ArrayList<>();
    private Activity activity;
    /**
     * Kept across binds. If one row's date fails to parse, it is cleared and that row's date and
     * time are left blank.
     */
    Date parsedDate;

    public EventsAdapter(Activity activity, List<Event> events) {
        this.activity = activity;
        this.events = events;
        Log.e("list size",""+events.size());
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller has to notify the
     * adapter for rows to refresh.
     */
    public void setEvents(List<Event> events) {
        this.events = events;
    }

    /**
     * Its onClick and onLongClick call clickListener directly; bindEvent sets that listener on
     * every bind, before the row can be tapped.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public TextViewFont dateText;
        public TextViewFont timeText;
        public CircleImageView circleImage, boxImage;
        public TextViewFont userName, cityName, greenName, priceText;
        public ImageView image;
        public ItemClickListener clickListener;
        public RelativeLayout dateTimeLayout;

        public EventViewHolder(final View view) {
            super(view);
            view.setTag(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            dateText = (TextViewFont) view.findViewById(R.id.tvDate);
            timeText = (TextViewFont) view.findViewById(R.id.tvTime);
            circleImage = (CircleImageView) view.findViewById(R.id.civCircle);
            boxImage = (CircleImageView) view.findViewById(R.id.civBox);
            userName = (TextViewFont) view.findViewById(R.id.tvUserName);
            cityName = (TextViewFont) view.findViewById(R.id.tvCityName);
            greenName = (TextViewFont) view.findViewById(R.id.tvGreenName);
            priceText = (TextViewFont) view.findViewById(R.id.tvPrice);
            image = (ImageView) view.findViewById(R.id.ivImage);
            dateTimeLayout= (RelativeLayout) view.findViewById(R.id.rlDatenTime);

        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the item's position at click time, and the listener uses it
            // to pick the event.
            clickListener.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getAdapterPosition(), true);
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateRow(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindEvent((EventViewHolder) viewHolder, position);
    }

    public void bindEvent(final EventViewHolder eventViewHolder, final int position) {
        // Text in the form yyyy-MM-dd HH:mm is parsed in the device's default time zone. The two
        // display formats then both reuse the parsed Date, giving a day-and-month label and an
        // hours:minutes label.
        String dateStr = events.get(position).getEventDate().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdfShow = new SimpleDateFormat("dd MMM");
        SimpleDateFormat timeShow = new SimpleDateFormat("HH:mm");
        try {
            parsedDate = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            parsedDate = null;
        }
        eventViewHolder.cityName.setText(events.get(position).getCityName().toString());
        // An amount of 0 shows the free string. Any other amount is printed immediately followed
        // by the currency symbol, with no space between them.
        if(events.get(position).getPrice().getAmount()==0){
            eventViewHolder.priceText.setText(activity.getResources().getString(R.string.free));
        }
        else
            eventViewHolder.priceText.setText(events.get(position).getPrice().getAmount()+events.get(position).getPrice().getCurrency().getCurrencySymbol().toString());
        Log.e("price",""+events.get(position).getPrice().getAmount());
        // An empty image path shows the box avatar and hides the circle one. The large image below
        // is loaded in both cases, showing the placeholder until the load finishes.
        if(events.get(position).getImage().equals("")){
            eventViewHolder.boxImage.setVisibility(View.VISIBLE);
            eventViewHolder.circleImage.setVisibility(View.GONE);
        }
        else {
            eventViewHolder.boxImage.setVisibility(View.GONE);
            eventViewHolder.circleImage.setVisibility(View.VISIBLE);
        }
        Picasso.get().load(ApiConfig.serverRoot() + events.get(position).getImage()).placeholder(R.drawable.patio_00125).into(eventViewHolder.image);
        eventViewHolder.userName.setText(events.get(position).getTitle());
        eventViewHolder.greenName.setText(events.get(position).getCategoryName());
        // The time label is the hours:minutes text followed by the h string resource.
        eventViewHolder.timeText.setText(parsedDate == null ? "" : timeShow.format(parsedDate)+activity.getResources().getString(R.string.h));
        eventViewHolder.dateText.setText(parsedDate == null ? "" : sdfShow.format(parsedDate));

        // Both branches set text and background colours so that a recycled holder does not keep a
        // previous event's badge colours. Participating events get white text on the red
        // background; others get a grey date and a black time on white.
        if(events.get(position).isUserParticipates()){
            eventViewHolder.dateText.setTextColor(activity.getResources().getColor(R.color.colorwhite));
            eventViewHolder.timeText.setTextColor(activity.getResources().getColor(R.color.colorwhite));
            eventViewHolder.dateTimeLayout.setBackgroundColor(activity.getResources().getColor(R.color.my_red_color));
        }
        else {
            eventViewHolder.dateText.setTextColor(activity.getResources().getColor(R.color.colorGrayLight));
            eventViewHolder.timeText.setTextColor(activity.getResources().getColor(R.color.colorblack_new));
            eventViewHolder.dateTimeLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorwhite));
        }

        // A fresh listener is set on each bind. It reads the event by the click position rather
        // than the bound one and ignores isLongClick, so a long press also opens the details.
        eventViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View v, int pos, boolean isLongClick) {
                Intent intent=new Intent(activity, EventDetailsActivity.class);
                intent.putExtra("EVENT_ID",""+events.get(pos).getId());
                intent.putExtra("LAT",""+events.get(pos).getEventLocation().getLat());
                intent.putExtra("LNG",""+events.get(pos).getEventLocation().getLng());
                activity.startActivity(intent);
            }
        });

    }
    /**
     * Inflated with no parent, so the view is not attached here; the RecyclerView attaches it when
     * it lays out the row.
     */
    public EventViewHolder inflateRow(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_events, null);
        return new EventViewHolder(itemView);
    }
}
