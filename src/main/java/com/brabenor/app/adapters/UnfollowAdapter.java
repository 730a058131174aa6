/*
 * Lists followed participants, each with a remove icon for unfollowing. The remove icon opens
 * showConfirmDialog with the participant's name. No closes the dialog, and Yes calls unfollowUser.
 * unfollowUser sends the removeFriend request with the stored token. On a successful response it
 * closes the dialog, removes that participant from the shared list and redraws every row; on
 * failure it only logs. Tapping an avatar opens that participant's profile on the home screen and
 * finishes the current activity.
 */
package com.brabenor.app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Participant;
import com.brabenor.app.network.ApiClient;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class UnfollowAdapter extends RecyclerView.Adapter {
    List<Participant> items = new ArrayList<>();
    private AppCompatActivity activity;
    SharedPreferences prefs;
    /**
     * Layout resource inflated for every row. It must contain civImage, tvUserName, tvCityStatus
     * and icRemove, with the view classes the holder casts them to.
     */
    int layoutRes;


    public UnfollowAdapter(AppCompatActivity activity, List<Participant> items, int layout) {
        this.prefs = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        this.activity = activity;
        this.items = items;
        this.layoutRes = layout;

        // items must not be null, because its size is read here.
        Log.e("repliesList size", "" + items.size());
    }

    /**
     * Sends the unfollow request for the participant at position. Only when response.isSuccessful() is true
     * does it close the dialog, drop the item and redraw. Otherwise the dialog stays open and the
     * outcome is only logged.
     */
    private void unfollowUser(final int position, final Dialog dialog) {

        SharedPreferences prefs = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // Uses an empty string when no token is stored, and sends it unchanged.
        String token = prefs.getString("token", "");
        Log.e("uID", "" + items.get(position).getId());
        // The participant id is sent as a String made by concatenation. The request runs
        // asynchronously, and its callbacks run after this method returns.
        Call<ResponseBody> call = ApiClient.getInstance().getService().removeFriend(token, items.get(position).getId() + "");
        final Participant participant = items.get(position);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("TAG", "hitUnfollowUser response is :" + response.body());

                if (response.isSuccessful()) {
                    dialog.dismiss();
                    // Removes the item from the caller's own list, which this adapter holds by
                    // reference. It goes by the participant, not the index: a second Yes before the
                    // first answer finds it gone and removes no one else.
                    items.remove(participant);
                    // Rebinds every row, so the positions captured by the remaining rows'
                    // listeners are refreshed to match the shortened list.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the confirmation dialog stays open, so the user can tap Yes again or
                // choose No.
                Log.d("TAG", "Error:" + t);
                Log.d("TAG", "hitUnfollowUser response is :" + t);
            }
        });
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
        bindUser((UserViewHolder) viewHolder, i);
    }

    /**
     * Fills the row and installs new listeners on each bind. The avatar and remove-icon listeners
     * use this bind-time position.
     */
    public void bindUser(final UserViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getName());
        String avatarURL = ApiConfig.serverRoot() + items.get(position).getAvatarPath();
        Picasso.get().load(avatarURL).placeholder(R.drawable.profile_placeholder).into(holder.avatarView);
        holder.cityStatusView.setText(items.get(position).getStatus().getCurrentStatusName());

        // Tapping or long-pressing the row reaches this listener, which takes no action.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View v, int pos, boolean isLongClick) {

            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Home_View_Controller.class);
                intent.putExtra("userId", items.get(position).getId());
                intent.putExtra("userName", "" + items.get(position).getName());
                intent.putExtra("fragment", "profile");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The body is the localized question, one space, the participant's name and a
                // question mark. The heading is the localized unfollow label.
                showConfirmDialog(activity.getResources().getString(R.string.do_you_really_want_to_unfollow) + " " + items.get(position).getName() + "?", activity.getResources().getString(R.string.Unfollow), position);
            }
        });

    }

    /**
     * Builds a new, non-cancelable dialog on each call, so only No or a successful Yes closes it.
     * position is the row's bind-time index.
     */
    public void showConfirmDialog(String bodyText, String headingText, int position) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.unfollow_confirm_popup_layout);
        dialog.setCancelable(false);

        TextViewFont tvHeading = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont tvBody = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        tvHeading.setText(headingText);
        tvBody.setText(bodyText);

        TextViewFont buttonNo = (TextViewFont) dialog.findViewById(R.id.btnNo);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        TextViewFont buttonYes = (TextViewFont) dialog.findViewById(R.id.btnYes);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the dialog so that unfollowUser closes it only after a successful
                // response.
                unfollowUser(position, dialog);
            }
        });
        dialog.show();
    }


    /**
     * Replaces the list reference only. The caller must notify the adapter afterwards.
     */
    public void setItems(List<Participant> items) {
        this.items = items;
    }

    /**
     * Inflates the caller's layout without a parent view.
     */
    public UserViewHolder createUserViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutRes, null);

        return new UserViewHolder(view);
    }


    /**
     * Registers itself for both clicks and long clicks on the row. It forwards each one to
     * clickListener with the current adapter position and a long-press flag. clickListener must be
     * set before the first tap, and bindUser sets it.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public CircleImageView avatarView;
        public TextViewFont nameView;
        public ImageView removeIcon;
        public TextViewFont cityStatusView;
        public ItemClickListener clickListener;


        public UserViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            avatarView = (CircleImageView) itemView.findViewById(R.id.civImage);
            nameView = (TextViewFont) itemView.findViewById(R.id.tvUserName);
            cityStatusView = (TextViewFont) itemView.findViewById(R.id.tvCityStatus);
            removeIcon = (ImageView) itemView.findViewById(R.id.icRemove);

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            clickListener = itemClickListener;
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
