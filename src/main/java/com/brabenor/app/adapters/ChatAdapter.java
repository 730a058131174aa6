/*
 * Shows a chat conversation as a RecyclerView list. Each Message row goes on the right when its
 * author id matches the logged-in id stored in the "userData" preferences, and on the left
 * otherwise. Every row inflates the same layout, which holds both a left and a right half, and
 * bindMessage hides the half that does not apply. Creation dates are parsed from "yyyy-MM-dd
 * HH:mm" text into epoch milliseconds, and formatRelativeTime turns them into a relative label.
 * Avatars and attached images are fetched with Picasso from paths appended to
 * ApiConfig.serverRoot(), and tapping an attached image opens it in a PhotoPopup.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.EmojiSpanner;
import com.brabenor.app.Util.PhotoPopup;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Message;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this default with the caller's own list object rather than a copy,
     * so the caller and the adapter share it.
     */
    List<Message> messages = new ArrayList<>();
    private Activity activity;
    /**
     * Server-relative avatar paths, one for the other participant and one for the logged-in user;
     * each is appended to ApiConfig.serverRoot() when it is loaded.
     */
    String peerAvatar,ownAvatar;

    public ChatAdapter(ArrayList<Message> chatList, Activity activity,
                       String peerAvatar,String ownAvatar) {
        this.activity = activity;
        this.messages=chatList;
        this.peerAvatar=peerAvatar;
        this.ownAvatar=ownAvatar;
        // A null chatList makes only this size log fail, and that exception is caught and printed.
        try {
            Log.e("chatList size",""+chatList.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Holds both halves of a row: the left views for other people's messages and the right views
     * for the user's own, so one holder serves either side.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView leftAvatar,rightAvatar;
        public TextView leftContent, rightContent;
        public LinearLayout leftLayout, rightLayout;
        public TextViewFont leftDate, rightDate;
        public ImageView leftImage, rightImage;

        public ChatViewHolder(View view) {
            super(view);

            leftContent = (TextView) view.findViewById(R.id.tvContentL);
            leftDate = (TextViewFont) view.findViewById(R.id.tvDateL);
            leftImage = (ImageView) view.findViewById(R.id.imgL);
            leftAvatar = (CircleImageView) view.findViewById(R.id.avtarL);
            leftLayout = (LinearLayout) view.findViewById(R.id.llL);


            rightContent = (TextView) view.findViewById(R.id.tvContentR);
            rightDate = (TextViewFont) view.findViewById(R.id.tvDateR);
            rightImage = (ImageView) view.findViewById(R.id.imgR);
            rightAvatar = (CircleImageView) view.findViewById(R.id.avtarR);
            rightLayout = (LinearLayout) view.findViewById(R.id.llR);
        }
    }

    /**
     * Turns an epoch time into a short label built from string resources and chooses the bucket by
     * elapsed time: under 1 minute, under 2 minutes, under 50 minutes (count of minutes), under 90
     * minutes (an hour), under 24 hours (count of hours), under 48 hours (yesterday), and
     * otherwise a count of days. Counts use integer division, so 2,700,000 ms elapsed gives 45
     * minutes, 5,000,000 ms falls in the an-hour bucket, and 7,200,000 ms gives 2 hours.
     */
    public static String formatRelativeTime(long milliseconds, Context context) {
        // Timestamps given in seconds are converted to milliseconds
        if (milliseconds < 1000000000000L) {
            // For example, 1,700,000,000 is below the 10^12 cutoff and becomes 1,700,000,000,000;
            // values already at or above the cutoff are treated as milliseconds and pass through.
            milliseconds = milliseconds * 1000;
        }

        long now = System.currentTimeMillis();
        // A creation date that failed to parse arrives here as 0 and yields null, which callers
        // set as the label text, leaving it blank.
        if (milliseconds > now || milliseconds <= 0) {
            // Times later than the device clock are also rejected here.
            return null;
        }
        final long diff = now - milliseconds;
        if (diff < 1 * 60 * 1000) {
            return context.getResources().getString(R.string.just_now);
        } else if (diff < 2 * 60 * 1000) {
            return context.getResources().getString(R.string.a_minute_ago);
        } else if (diff < 50 * 60 * 1000) {
            // The check compares the default locale's language name as displayed in that same
            // locale. For English the count comes first, while other languages get the ago word,
            // then the count, then the unit word.
            if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
                return diff / (60 * 1000) + " " + context.getResources().getString(R.string.minutes_ago);
            } else {
                return context.getResources().getString(R.string.ago)
                        + " " + diff / (60 * 1000) + " " + context.getResources().getString(R.string.minutes);
            }
        } else if (diff < 90 * 60 * 1000) {
            return context.getResources().getString(R.string.an_hour_ago);
        } else if (diff < 24 * 60 * 60 * 1000) {
            if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
                return diff / (60 * 60 * 1000) + " " + context.getResources().getString(R.string.hours_ago);
            } else {
                return context.getResources().getString(R.string.ago)
                        + " " + diff / (60 * 60 * 1000) + " " + context.getResources().getString(R.string.hours);
            }
        } else if (diff < 48 * 60 * 60 * 1000) {
            return context.getResources().getString(R.string.yesterday);
        } else {
            if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
                return diff / (24 * 60 * 60 * 1000) + " " + context.getResources().getString(R.string.days_ago);
            } else {
                return context.getResources().getString(R.string.ago) + " " + diff / (24 * 60 * 60 * 1000)
                        + " " + context.getResources().getString(R.string.days);
            }
        }
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * There is only one view type, and every row gets the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is passed on, but inflateLeftRow does not use it.
        return inflateLeftRow(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindMessage((ChatViewHolder) viewHolder, position);
    }

    /**
     * Fills one recycled row. It reads the logged-in id, parses the message date, resets
     * visibility, and then fills only the side that matches the author.
     */
    public void bindMessage(final ChatViewHolder chatViewHolder, final int position) {
        // Defaults to 0 when no login is stored, in which case a message is drawn on the right
        // only if its author id is 0.
        int loginId = activity.getSharedPreferences("userData", Context.MODE_PRIVATE).getInt("loginId", 0);
        Log.e("smsTime", messages.get(position).getCreationDate());
        long longDate = 0;
        try {
            // The pattern parses in the device's default time zone. A parse failure is caught and
            // leaves longDate at 0.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            java.util.Date date = formatter.parse(messages.get(position).getCreationDate());
            longDate = date.getTime();
            Log.e("longDate ", "" + longDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("dateHours", "" + formatRelativeTime(longDate, activity));
        // Holders are reused for other positions, so both halves are made visible and both images
        // hidden before the branch below hides one half and may reveal one image. Without this
        // reset, a row could keep the state of the message it showed last.
        chatViewHolder.leftLayout.setVisibility(View.VISIBLE);
        chatViewHolder.rightLayout.setVisibility(View.VISIBLE);
        chatViewHolder.leftImage.setVisibility(View.GONE);
        chatViewHolder.rightImage.setVisibility(View.GONE);
        // Own messages use the right half and the own avatar; all others use the left half and the
        // peer avatar.
        if(messages.get(position).getAuthorId()==loginId){
            chatViewHolder.leftLayout.setVisibility(View.GONE);
            chatViewHolder.rightLayout.setVisibility(View.VISIBLE);
            // When the content contains the text ud83d or uD83D in either of these two casings, it
            // is not shown as written. The row instead shows a fixed emoji string passed through
            // EmojiSpanner.applyEmojiSpans.
            if(messages.get(position).getContent().contains("ud83d") || messages.get(position).getContent().contains("uD83D")){
                CharSequence textSpannable = EmojiSpanner.applyEmojiSpans("\uD83D\uDCF7", activity);
                chatViewHolder.rightContent.setText(textSpannable);
            }else {
                chatViewHolder.rightContent.setText(messages.get(position).getContent());
            }
            Picasso.get().load(ApiConfig.serverRoot() + ownAvatar).placeholder(R.drawable.patio_00125)
                    .into(chatViewHolder.rightAvatar);
            chatViewHolder.rightDate.setText(formatRelativeTime(longDate, activity));
            // The image view becomes visible only when the message has a non-empty image path;
            // TextUtils.isEmpty also treats null as empty.
            if (!TextUtils.isEmpty(messages.get(position).getImage())) {
                chatViewHolder.rightImage.setVisibility(View.VISIBLE);
                Picasso.get().load(ApiConfig.serverRoot() + messages.get(position).getImage()).into(chatViewHolder.rightImage);
            }
        }else {
            chatViewHolder.rightLayout.setVisibility(View.GONE);
            chatViewHolder.leftLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(ApiConfig.serverRoot() + peerAvatar).placeholder(R.drawable.patio_00125)
                        .into(chatViewHolder.leftAvatar);
                if(messages.get(position).getContent().contains("ud83d") || messages.get(position).getContent().contains("uD83D")){
                    CharSequence textSpannable = EmojiSpanner.applyEmojiSpans("\uD83D\uDCF7", activity);
                    chatViewHolder.leftContent.setText(textSpannable);
                }else {
                    chatViewHolder.leftContent.setText(messages.get(position).getContent());
                }
                chatViewHolder.leftDate.setText(formatRelativeTime(longDate, activity));
                if (!TextUtils.isEmpty(messages.get(position).getImage())) {
                    chatViewHolder.leftImage.setVisibility(View.VISIBLE);
                    Picasso.get().load(ApiConfig.serverRoot() + messages.get(position).getImage()).into(chatViewHolder.leftImage);
                }
        }

        // Listeners are set on both image views on every bind, but the hidden one is GONE and
        // cannot be tapped. The bound position is captured, so the popup URL is built from the
        // message at that position at tap time.
        chatViewHolder.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoPopup(activity, R.layout.popup_photo_full, chatViewHolder.leftImage,
                        ApiConfig.serverRoot() + messages.get(position).getImage(), null);
            }
        });
        chatViewHolder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoPopup(activity, R.layout.popup_photo_full, chatViewHolder.rightImage,
                        ApiConfig.serverRoot() + messages.get(position).getImage(), null);
            }
        });

    }


    /**
     * Inflated without a parent, so the view is not attached to viewGroup here; the RecyclerView
     * attaches it when it lays out the row.
     */
    public ChatViewHolder inflateLeftRow(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_row_left, null);
        return new ChatViewHolder(itemView);
    }
}
