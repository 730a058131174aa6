package com.brabenor.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.brabenor.app.Activities.SMSActivity;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.EmojiSpanner;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Conversation;
import com.brabenor.app.network.ApiClient;
import com.squareup.picasso.Picasso;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists conversations, each showing the other participant, the last message, its relative time and
 * an unread badge. Rows can be swiped to reveal a delete action.
 */
public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.MessageViewHolder> {
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    ArrayList<Conversation> messages;
    SharedPreferences preferences;
    int loginId;
    private Activity activity;

    public AlertsAdapter(ArrayList<Conversation> messages, Activity activity) {
        this.activity = activity;
        this.messages = messages;
        // loginId is read once here, and is 0 if not stored. It decides which side of each
        // conversation is the other user.
        preferences = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        loginId = preferences.getInt("loginId", 0);

        Log.e("AllMessagesList size", "" + messages.size());
    }

    /**
     * Same rules as AlertsAdapter2.formatTimeAgo: values in seconds are scaled by 1000, and zero,
     * negative or future times give null.
     */
    public static String formatTimeAgo(long timestamp, Context context) {
        if (timestamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timestamp *= 1000;
        }

        long now = System.currentTimeMillis();
        if (timestamp > now || timestamp <= 0) {
            return null;
        }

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

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    /**
     * Asks the server for this conversation's unread count and writes it into the holder's badge.
     * A body of exactly "0" hides the badge, any other body is shown as is, and a failure hides
     * it. An answer that arrives once the holder shows another conversation is dropped.
     */
    public void fetchUnreadCount(final int position, final MessageViewHolder holder) {

        SharedPreferences prefs = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");

        Call<String> request = ApiClient.getInstance().getService().getUnreadConversationCount(
                token, "" + messages.get(position).getId());
        final int conversationId = messages.get(position).getId();

        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("Response", "getUnreadMsgs response is:" + response.body());
                // The row may have been recycled for another conversation while this was asked.
                if (!holder.shows(conversationId)) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body().equals("0")) {
                        holder.alertLayout.setVisibility(View.GONE);

                    } else {
                        holder.alertLayout.setVisibility(View.VISIBLE);
                        holder.countText.setText(response.body());
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("getUnreadMsgs", "Reponse is :failed ");
                t.printStackTrace();
                if (holder.shows(conversationId)) {
                    holder.alertLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int i) {
        bindMessage(holder, i);
    }

    public void bindMessage(final MessageViewHolder holder, final int position) {

        Log.e("smsTime", messages.get(position).getLastMessage().getCreationDate());
        long longDate = 0;
        try {
            // The pattern has no seconds and uses the default time zone. A parse failure leaves 0
            // and the date blank.
            Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(messages.get(position).getLastMessage().getCreationDate());
            longDate = mDate.getTime();
            Log.e("longDate ", "" + (longDate));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String dateHours = formatTimeAgo(longDate, activity);
        Log.e("dateHours", "" + dateHours);

        // When the logged-in user is user A, the row shows user B, otherwise user A. bindActions
        // uses the same rule for its extras.
        if (messages.get(position).getUserAId() == loginId) {

            Picasso.get().load(ApiConfig.serverRoot() + messages.get(position).getUserBAvatarPath())
                    .placeholder(R.drawable.withoutphoto)
                    .into(holder.avatar);
            holder.titleText.setText("" + messages.get(position).getUserB() + "");
        } else {
            Picasso.get().load(ApiConfig.serverRoot() + messages.get(position).getUserAAvatarPath())
                    .placeholder(R.drawable.withoutphoto)
                    .into(holder.avatar);
            holder.titleText.setText("" + messages.get(position).getUserA() + "");
        }

        // When the text contains "ud83d" or "uD83D", the message text is not shown and a fixed
        // emoji from EmojiSpanner takes its place. getLastMessage().getContent() must be non-null
        // here.
        if (!messages.get(position).getLastMessage().getContent().contains("ud83d") && !messages.get(position).getLastMessage().getContent().contains("uD83D")) {
            holder.descriptionText.setText("" + messages.get(position).getLastMessage().getContent());
        } else {
            String emoji = new String(
                    Character.toChars(0x1F4F7));
            CharSequence emojiText = EmojiSpanner.applyEmojiSpans(emoji, activity);
            holder.descriptionText.setText(emojiText);

        }

        holder.dateText.setText(formatTimeAgo(longDate, activity));

        holder.alertIcon.setVisibility(View.GONE);

        // Row clicks are handled by frontLayout and deleteLayout in bindActions. This empty
        // listener only keeps onClick from reaching a null listener.
        holder.setListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int pos, boolean isLongClick) {

            }
        });

        // Read conversations skip the request. Unread ones show the badge only once the count
        // arrives.
        holder.alertLayout.setVisibility(View.GONE);
        if (messages.get(position).getLastMessage().isReadByRecipient())
            holder.alertLayout.setVisibility(View.GONE);
        else
            fetchUnreadCount(position, holder);

        if (messages != null && position >= 0 && position < messages.size()) {
            // Bind the data to the view
            viewBinderHelper.bind(holder.swipeLayout, "" + position);

            holder.bindActions(position);
        }


    }

    /**
     * Replaces the list without notifying. The caller must call a notify method for the rows to
     * change.
     */
    public void setMessages(ArrayList<Conversation> messages) {
        this.messages = messages;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_all_messages, null);
        return new MessageViewHolder(v);
    }

    /**
     * An inner class, so bindActions can reach the adapter's messages, activity and loginId.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextViewFont titleText, descriptionText, dateText;
        public ImageView alertIcon;
        public CircleImageView avatar;
        public ItemClickListener listener;
        private SwipeRevealLayout swipeLayout;
        private View deleteLayout;
        private View frontLayout;
        private RelativeLayout alertLayout;
        private TextView countText;

        public MessageViewHolder(View itemView) {
            super(itemView);

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            titleText = (TextViewFont) itemView.findViewById(R.id.tvTitle);
            descriptionText = (TextViewFont) itemView.findViewById(R.id.tvAlertDescription);
            avatar = (CircleImageView) itemView.findViewById(R.id.civImage);
            alertIcon = (ImageView) itemView.findViewById(R.id.ivAlertIcon);
            dateText = (TextViewFont) itemView.findViewById(R.id.tvDate);

            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            frontLayout = itemView.findViewById(R.id.front_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            alertLayout = (RelativeLayout) itemView.findViewById(R.id.rlAlertView);
            countText = (TextView) itemView.findViewById(R.id.tvAlertCount);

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

        /**
         * Whether the holder still shows that conversation, for answers that arrive after binding.
         */
        boolean shows(int conversationId) {
            int position = getAdapterPosition();
            return position != RecyclerView.NO_POSITION && messages.get(position).getId() == conversationId;
        }

        public void bindActions(final int position) {
            // This is for the delete button
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap while the row goes away finds no position and removes nothing.
                    if (MessageViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Removing also changes the caller's list, since the adapter keeps the list it
                    // was given rather than a copy.
                    messages.remove(MessageViewHolder.this.getAdapterPosition());
                    AlertsAdapter.this.notifyItemRemoved(MessageViewHolder.this.getAdapterPosition());
                }
            });
            // This is for normal listener
            frontLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position = MessageViewHolder.this.getAdapterPosition();
                    Intent intent = new Intent(activity, SMSActivity.class);
                    intent.putExtra("val", -1);
                    // All ids are sent as strings. senderImage is the logged-in user's avatar and
                    // receiverImage the other user's.
                    intent.putExtra("convId", "" + messages.get(position).getId());

                    if (messages.get(position).getUserAId() == loginId) {
                        intent.putExtra("receiverImage", messages.get(position).getUserBAvatarPath());
                        intent.putExtra("senderImage", messages.get(position).getUserAAvatarPath());
                        intent.putExtra("userName", "" + messages.get(position).getUserB());
                        intent.putExtra("userId", messages.get(position).getUserBId() + "");
                    } else {
                        intent.putExtra("receiverImage", messages.get(position).getUserAAvatarPath());
                        intent.putExtra("senderImage", messages.get(position).getUserBAvatarPath());
                        intent.putExtra("userName", "" + messages.get(position).getUserA());
                        intent.putExtra("userId", messages.get(position).getUserAId() + "");
                    }

                    activity.startActivity(intent);
                }
            });
        }


    }
}
