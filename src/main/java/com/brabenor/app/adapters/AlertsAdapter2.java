package com.brabenor.app.adapters;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabenor.app.Activities.DetailsActivity;
import com.brabenor.app.Activities.EventDetailsActivity;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.SMSActivity;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.fragments.ProfileFragment;
import com.brabenor.app.model.Alert;
import com.brabenor.app.model.Event;
import com.brabenor.app.network.ApiClient;
import com.squareup.picasso.Picasso;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds each Alert to a custom_row_alerts row and picks the title, icon and click action from
 * getAlertTypeId(). The list is held by reference, so a caller that changes it must also notify
 * the adapter.
 */
public class AlertsAdapter2 extends RecyclerView.Adapter<AlertsAdapter2.AlertViewHolder> {
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    List<Alert> alerts;
    private Activity activity;
    private SharedPreferences preferences;

    public AlertsAdapter2(Activity activity, List<Alert> alerts) {
        this.activity = activity;
        this.alerts = alerts;
        Log.e("AlertsList size", "" + alerts.size());
    }

    public static String formatTimeAgo(long timestamp, Context context) {
        // Values below 1,000,000,000,000 are taken as seconds, so 1,500,000,000 becomes
        // 1,500,000,000,000 ms. A zero from a failed parse stays zero.
        if (timestamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timestamp *= 1000;
        }

        long now = System.currentTimeMillis();
        // Returns null for zero, negative or future times. Callers pass the result to setText,
        // which shows an empty field for null.
        if (timestamp > now || timestamp <= 0) {
            return null;
        }

        // Division truncates: 150,000 ms gives "2 minutes ago", 5 h 30 min gives "5 hours ago" and
        // 50 h gives "2 days ago". The cut-offs are 1 min, 2 min, 50 min, 90 min, 24 h and 48 h.
        final long diff = now - timestamp;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }

    /**
     * Loads the event, then opens EventDetailsActivity with its id and coordinates as string
     * extras. The token comes from the "userData" preferences and is sent empty if none is stored.
     * Retrofit calls back on the main thread, where the activity is started. An unsuccessful
     * response or a failure only logs and opens nothing.
     */
    private void fetchEventDetails(final int eventID) {
        SharedPreferences prefs = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);

        String token = prefs.getString("token", "");
        Call<Event> request = ApiClient.getInstance().getService().getEvent(
                token, "" + eventID);
        request.enqueue(new Callback<Event>() {
            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                if (response.isSuccessful()) {
                    Log.d("TAG", "fetchEventDetails response is:" + response.body());
                    Intent i = new Intent(activity, EventDetailsActivity.class);
                    i.putExtra("EVENT_ID", "" + eventID);
                    // A successful body must have a non-null getEventLocation(), or this throws
                    // inside the callback.
                    i.putExtra("LAT", "" + response.body().getEventLocation().getLat());
                    i.putExtra("LNG", "" + response.body().getEventLocation().getLng());
                    activity.startActivity(i);
                }
            }

            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                Log.d("fetchEventDetails", "Error:" + t);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlertViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder viewHolder, int i) {
        bindAlert(viewHolder, i);
    }

    /**
     * Every view in the row is set on each bind, since RecyclerView reuses holders and any field
     * left alone would keep the previous alert's value.
     */
    public void bindAlert(final AlertViewHolder holder, final int position) {
        preferences = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        Log.e("smsTime", alerts.get(position).getCreationDate());
        long longDate = 0;
        try {
            // The pattern has no seconds and is read in the device's default time zone. If parsing
            // fails, longDate stays 0, formatTimeAgo returns null and the date shows blank.
            Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(alerts.get(position).getCreationDate());
            longDate = mDate.getTime();
            Log.e("longDate ", "" + (longDate));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String dateHours = formatTimeAgo(longDate, activity);
        Log.e("dateHours", "" + dateHours);


        int backgroundColor;
        // getRead() is a string, and only "false" in any letter case marks the row unread. A null
        // value throws here.
        if (alerts.get(position).getRead().equalsIgnoreCase("false"))
            backgroundColor = R.color.colorGrayLightNew;
        else
            backgroundColor = R.color.colorwhite;

        // getColor turns the resource id into an ARGB value. Passing the id itself to
        // setBackgroundColor would paint an unrelated color.
        holder.titleLayout.setBackgroundColor(activity.getResources().getColor(backgroundColor));
        holder.imageLayout.setBackgroundColor(activity.getResources().getColor(backgroundColor));
        // The image path is appended to the server's address unchanged, so the path alone decides
        // the separator. Decoding at 120 x 120 keeps the bitmap small for the row.
        Picasso.get().load(ApiConfig.serverRoot() + alerts.get(position).getImagePath())
                .resize(120, 120)
                .placeholder(R.drawable.withoutphoto)
                .into(holder.avatar);

        holder.descriptionText.setText(alerts.get(position).getAlertDescription() + "");
        holder.dateText.setText(formatTimeAgo(longDate, activity));

        // Every branch assigns itemListener, so each bind replaces the listener a recycled holder
        // kept from an earlier alert. Unknown type ids get a blank title, the clock icon and a
        // click that does nothing.
        ItemClickListener itemListener;

        if (alerts.get(position).getAlertTypeId() == 1) {
            holder.titleText.setText(alerts.get(position).getProperties().getLastLike());
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.heart_like));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    intent.putExtra("publicationId", "" + alerts.get(pos).getParameter());
                    activity.startActivity(intent);
                }
            };
        } else if (alerts.get(position).getAlertTypeId() == 2) {
            holder.titleText.setText("" + alerts.get(position).getProperties().getLastReply());
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.comment));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {

                    // Runs on AsyncTask's serial executor. The request inside is queued in any
                    // case, and the activity it leads to is started from the Retrofit callback.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            fetchEventDetails(alerts.get(pos).getParameter());
                        }
                    });


                }
            };
        } else if (alerts.get(position).getAlertTypeId() == 3) {
            holder.titleText.setText(alerts.get(position).getProperties().getLastReply());
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.clock));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    intent.putExtra("publicationId", "" + alerts.get(pos).getParameter());
                    activity.startActivity(intent);
                }
            };
        } else if (alerts.get(position).getAlertTypeId() == 4) {
            holder.titleText.setText(alerts.get(position).getProperties().getLastParticipant());
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.clock));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {

                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            fetchEventDetails(alerts.get(pos).getParameter());
                        }
                    });
                }
            };
        } else if (alerts.get(position).getAlertTypeId() == 5) {
            holder.titleText.setText(alerts.get(position).getProperties().getSenderName() + "");
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.clock));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {
                    Intent intent = new Intent(activity, SMSActivity.class);
                    intent.putExtra("val", -1);
                    // The properties' sender id is sent as userId and sender name as userName,
                    // both as strings. The sender name is also the title shown for this type.
                    intent.putExtra("userId", "" + alerts.get(pos).getProperties().getSenderId());
                    intent.putExtra("userName", "" + alerts.get(pos).getProperties().getSenderName());
                    intent.putExtra("receiverImage", alerts.get(pos).getImagePath());
                    activity.startActivity(intent);
                }
            };
        } else if (alerts.get(position).getAlertTypeId() == 11) {
            holder.titleText.setText(alerts.get(position).getProperties().getNewFriendName());
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.ic_plus));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {

                    // Home_View_Controller's static tab buttons must already exist when this runs,
                    // or these calls throw.
                    Home_View_Controller.resetTabs();
                    Home_View_Controller.thirdTabButton.setVisibility(View.GONE);
                    Home_View_Controller.activeThirdTabButton.setVisibility(View.VISIBLE);

                    FragmentManager fragmentManager = activity.getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();

                    // getNewFriendId() must hold a decimal integer, or the click throws
                    // NumberFormatException.
                    bundle.putInt("userId", Integer.parseInt(alerts.get(pos).getProperties().getNewFriendId()));
                    bundle.putString("userName", alerts.get(pos).getProperties().getNewFriendName());

                    Fragment fragment = new ProfileFragment();
                    fragment.setArguments(bundle);

                    // The hosting activity must contain R.id.fragment_switch. commit() is applied
                    // later and throws IllegalStateException if the activity has already saved its
                    // state.
                    ft.replace(R.id.fragment_switch, fragment);
                    ft.commit();

                    Log.e("Placed", "profile");

                }
            };

        } else if (alerts.get(position).getAlertTypeId() == 6) {
            holder.titleText.setText(alerts.get(position).getProperties().getEventTitle());
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.clock));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {

                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            fetchEventDetails(alerts.get(pos).getParameter());
                        }
                    });
                }
            };

        } else if (alerts.get(position).getAlertTypeId() == 10) {
            holder.titleText.setText(alerts.get(position).getProperties().getNewStatusName());
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.clock));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {

                    Home_View_Controller.resetTabs();
                    Home_View_Controller.thirdTabButton.setVisibility(View.GONE);
                    Home_View_Controller.activeThirdTabButton.setVisibility(View.VISIBLE);

                    FragmentManager fragmentManager = activity.getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    // Unlike type 11, this opens ProfileFragment with no arguments.
                    ft.replace(R.id.fragment_switch, new ProfileFragment());
                    ft.commit();

                    Log.e("Placed", "profile");

                }
            };
        } else {
            holder.titleText.setText("");
            holder.alertIcon.setBackground(activity.getResources().getDrawable(R.drawable.clock));
            itemListener = new ItemClickListener() {

                @Override
                public void onClick(View v, int pos, boolean isLongClick) {

                }
            };
        }
        holder.setListener(itemListener);

    }

    public AlertViewHolder createAlertViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root's layout_ attributes are dropped and the row gets
        // RecyclerView's default layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_alerts, null);

        return new AlertViewHolder(v);
    }

    /**
     * Static, so it holds no adapter reference. Its click behaviour comes only from the listener
     * set in bindAlert.
     */
    public static class AlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextViewFont titleText, descriptionText, dateText;
        public ImageView alertIcon;
        public CircleImageView avatar;
        public ItemClickListener listener;
        RelativeLayout titleLayout, imageLayout;

        public AlertViewHolder(View itemView) {
            super(itemView);

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            titleText = (TextViewFont) itemView.findViewById(R.id.tvTitle);
            descriptionText = (TextViewFont) itemView.findViewById(R.id.tvAlertDescription);
            avatar = (CircleImageView) itemView.findViewById(R.id.civImage);
            alertIcon = (ImageView) itemView.findViewById(R.id.ivAlertIcon);
            dateText = (TextViewFont) itemView.findViewById(R.id.tvDate);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rlTitle);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.rlImg);

        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before the first click; bindAlert always sets one.
            listener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no ordinary click follows it.
            listener.onClick(v, getAdapterPosition(), true);
            return true;
        }
    }


}
