/*
 * Lists participants to start a text conversation with. Each row shows an avatar, a name and the
 * current status name. A tap or long press anywhere on a row goes from the holder to the listener
 * set at bind time. That listener opens SMSActivity for the participant at the adapter position
 * current at the moment of the tap. The list is kept by reference, and setItems replaces it
 * without notifying the view.
 */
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

import com.brabenor.app.Activities.SMSActivity;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Participant;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SmsUserListAdapter extends RecyclerView.Adapter {
    List<Participant> items = new ArrayList<>();
    private AppCompatActivity activity;
    SharedPreferences prefs;


    public SmsUserListAdapter(AppCompatActivity activity, List<Participant> items) {
        this.prefs = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        this.activity = activity;
        this.items = items;

        // items must not be null, because its size is read here.
        Log.e("repliesList size", "" + items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createSmsViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindUser((SmsRowHolder) viewHolder, i);
    }

    /**
     * Fills the row and sets the row listener again on each bind, so a recycled holder opens the
     * conversation for its new participant.
     */
    public void bindUser(final SmsRowHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getName());
        String avatarURL = ApiConfig.serverRoot() + items.get(position).getAvatarPath();
        // The avatar URL is the server root followed directly by the participant's avatar path.
        // getStatus() must not be null.
        Picasso.get().load(avatarURL).placeholder(R.drawable.patio_00125).into(holder.avatarView);
        holder.cityView.setText(items.get(position).getStatus().getCurrentStatusName());

        // Uses the pos the holder passes at tap time rather than the bind-time position, so items
        // inserted or removed after binding do not shift the target. isLongClick is ignored, so a
        // long press also opens the conversation.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View v, int pos, boolean isLongClick) {
                // A tap while the list is being updated has no position yet.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }

                Intent intent = new Intent(activity, SMSActivity.class);
                intent.putExtra("val", -1);
                // The participant id is sent as a String here, made by concatenation.
                intent.putExtra("userId", "" + items.get(pos).getId());
                intent.putExtra("userName", "" + items.get(pos).getName());
                // The avatar path is sent as stored, without the server root.
                intent.putExtra("receiverImage", items.get(pos).getAvatarPath());
                activity.startActivity(intent);
            }
        });


    }


    /**
     * Replaces the list reference only. The caller must notify the adapter afterwards.
     */
    public void setItems(List<Participant> items) {
        this.items = items;
    }

    public SmsRowHolder createSmsViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching to it, so the row keeps the layout params
        // from its XML and RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_follow_followers_row, viewGroup, false);

        return new SmsRowHolder(view);
    }


    /**
     * Registers itself for both clicks and long clicks on the row. It forwards each one to
     * clickListener with getAdapterPosition(), which can be NO_POSITION during layout updates.
     * clickListener must be set before the first tap, and bindUser sets it.
     */
    public static class SmsRowHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public CircleImageView avatarView;
        public TextViewFont nameView;
        public TextViewFont cityView;
        public ItemClickListener clickListener;


        public SmsRowHolder(View itemView) {
            super(itemView);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            avatarView = (CircleImageView) itemView.findViewById(R.id.civImage);
            nameView = (TextViewFont) itemView.findViewById(R.id.tvUserName);
            cityView = (TextViewFont) itemView.findViewById(R.id.tvCityStatus);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getAdapterPosition(), false);

        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getAdapterPosition(), true);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

    }

}
