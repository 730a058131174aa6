package com.brabenor.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.UserSummary;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows attendee names and avatars. Tapping one opens that user's profile in Home_View_Controller
 * and closes the current activity.
 */
public class AttendeeAdapter extends RecyclerView.Adapter<AttendeeAdapter.AttendeeViewHolder> {
    List<UserSummary> attendees = new ArrayList<>();
    SharedPreferences preferences;
    private AppCompatActivity activity;

    public AttendeeAdapter(AppCompatActivity activity, List<UserSummary> attendees) {
        preferences = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        this.activity = activity;
        this.attendees = attendees;
        Log.e("repliesList size", "" + attendees.size());
    }

    @Override
    public int getItemCount() {
        return attendees.size();
    }

    @Override
    public AttendeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttendeeViewHolder(parent, viewType);
    }

    /**
     * The avatar URL is the base address followed by getAvatarPath() unchanged.
     */
    public void bindAttendee(final AttendeeViewHolder holder, final int position) {
        holder.nameText.setText(attendees.get(position).getName());
        Picasso.get().load(ApiConfig.serverRoot() + attendees.get(position).getAvatarPath())
                .placeholder(R.drawable.patio_00125)
                .into(holder.avatar);

        holder.setListener(new ItemClickListener() {
            @Override
            public void onClick(View v, int pos, boolean isLongClick) {
                Intent i = new Intent(activity, Home_View_Controller.class);
                i.putExtra("userId", attendees.get(pos).getId());
                i.putExtra("userName", "" + attendees.get(pos).getName());
                i.putExtra("fragment", "profile");
                // With FLAG_ACTIVITY_CLEAR_TOP, if Home_View_Controller is already in the task,
                // the activities above it are closed rather than a second copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);

                // finish() also removes this activity, so Back from the profile does not return to
                // the attendee list.
                activity.finish();
            }
        });
    }

    @Override
    public void onBindViewHolder(AttendeeViewHolder viewHolder, int i) {
        bindAttendee(viewHolder, i);
    }

    public AttendeeViewHolder createAttendeeViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_attendees_row, null);
        return new AttendeeViewHolder(v);
    }

    public static class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextViewFont nameText;
        public CircleImageView avatar;
        public ItemClickListener listener;
        /**
         * Clicks and long clicks both go to the listener set in bindAttendee, and a long click is
         * consumed.
         */
        public AttendeeViewHolder(View itemView) {
            super(itemView);

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            avatar = (CircleImageView) itemView.findViewById(R.id.civImage);
            nameText = (TextViewFont) itemView.findViewById(R.id.tvUserName);
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onClick(v, getAdapterPosition(), true);
            return true;
        }
    }
}
