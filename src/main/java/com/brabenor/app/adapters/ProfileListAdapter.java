/*
 * Shows participants as rows with an avatar, a name and the participant's current status name,
 * using a row layout the caller chooses. The adapter keeps the caller's list by reference and
 * reads it on every count and bind. setItems replaces that list without notifying the view, so the
 * caller has to request the redraw. Tapping an avatar opens the home screen on that participant's
 * profile and finishes the current activity. A tap or long press on the row reaches the holder's
 * listener, and bindUser sets that listener to one that does nothing.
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

import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Participant;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileListAdapter extends RecyclerView.Adapter {
    List<Participant> items = new ArrayList<>();
    private AppCompatActivity activity;
    SharedPreferences prefs;
    /**
     * Layout resource inflated for every row. It must contain civImage, tvUserName and
     * tvCityStatus, with the view classes the holder casts them to.
     */
    int layoutRes;


    public ProfileListAdapter(AppCompatActivity activity, List<Participant> items, int layout) {
        this.prefs = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        this.activity = activity;
        this.items = items;
        this.layoutRes = layout;

        // items must not be null, because its size is read here.
        Log.e("repliesList size", "" + items.size());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createUserViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindUser((ProfileRowHolder) viewHolder, i);
    }

    /**
     * Fills the row from the item at position and installs both listeners again on each bind. A
     * recycled holder therefore takes on this row's handlers. The avatar URL is the server root
     * followed directly by the item's avatar path.
     */
    public void bindUser(final ProfileRowHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getName());
        String avatarURL = ApiConfig.serverRoot() + items.get(position).getAvatarPath();
        Picasso.get().load(avatarURL).placeholder(R.drawable.profile_placeholder).into(holder.avatarView);
        // getStatus() must not be null. The status name goes into the view the holder calls
        // cityView.
        holder.cityView.setText(items.get(position).getStatus().getCurrentStatusName());

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View v, int pos, boolean isLongClick) {


            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing Home_View_Controller in the task is
                // brought forward and the activities above it are closed. finish() then also
                // closes the activity that holds this list.
                Intent intent = new Intent(activity, Home_View_Controller.class);
                // Reads the item at the position captured when this row was bound, not at the time
                // of the tap.
                intent.putExtra("userId", items.get(position).getId());
                intent.putExtra("userName", "" + items.get(position).getName());
                intent.putExtra("fragment", "profile");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });


    }


    public void setItems(List<Participant> items) {
        this.items = items;
    }

    /**
     * Inflates with no parent view, so the new row has no layout params from a parent.
     */
    public ProfileRowHolder createUserViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutRes, null);

        return new ProfileRowHolder(view);
    }


    /**
     * Registers itself for both clicks and long clicks on the whole row. It forwards each one to
     * clickListener with the current adapter position and a long-press flag. clickListener must be
     * set before the first tap, and bindUser sets it.
     */
    public static class ProfileRowHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public CircleImageView avatarView;
        public TextViewFont nameView;
        public TextViewFont cityView;
        public ItemClickListener clickListener;


        public ProfileRowHolder(View itemView) {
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
