/*
 * Fills a feed of Article items in a RecyclerView. Each bind writes the title, author and counts,
 * loads the avatar and the post image with Picasso from the server root plus a path, picks one of
 * two heart icons and formats the update date. Taps on the image, the next arrow, the title, the
 * author name, the row layout and the holder's own listener all open DetailsActivity with the same
 * set of extras. Each of them first stores the tapped index under "clickedPosition" in the
 * "userData" preferences. A tap on the avatar instead switches the home screen's third tab to a
 * ProfileFragment for the author. setPublications swaps the backing list without notifying the
 * RecyclerView.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabenor.app.Activities.DetailsActivity;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.fragments.ProfileFragment;
import com.brabenor.app.model.Article;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublicationListAdapter extends RecyclerView.Adapter {


    private Activity activity;
    /**
     * Replaced outright by the constructor and by setPublications; its size is the item count.
     */
    List<Article> publications = new ArrayList<>();
    /**
     * One field is shared by all rows rather than kept per item. When a row's date fails to parse,
     * it is cleared, and that row shows its city without a date.
     */
    Date parsedDate;


    /**
     * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
     * show on the next bind.
     */
    public PublicationListAdapter(Activity activity, List<Article> publications) {

        super();
        this.activity = activity;
        this.publications = publications;

        Log.e("ListSize", "" + publications.size());

    }

    @Override
    public int getItemCount() {
        return this.publications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflatePublicationRow(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPublicationRow((PublicationViewHolder) holder, position);
    }

    /**
     * Fills every view from the article at position and then attaches listeners that capture that
     * position. A recycled holder is fully overwritten here, including visibility, so no state
     * leaks from the row it showed before.
     */
    public void bindPublicationRow(final PublicationViewHolder vh, final int position) {
        vh.publishText.setText(publications.get(position).getTitle());
        vh.userName.setText(publications.get(position).getAuthor());
        vh.commentLabel.setText(publications.get(position).getReplies().toString());
        vh.heartLabel.setText(publications.get(position).getLikes().toString());

        // Nothing is inserted between serverRoot() and the path, so any separating slash has to
        // come from one of them. withoutphoto shows until the load finishes.
        Picasso.get().load(ApiConfig.serverRoot()+publications.get(position).getAuthorAvatarPath()).placeholder(R.drawable.withoutphoto)
                .into(vh.avatarImage);


        // Exactly one heart icon is visible: the red one when the user liked the article, the
        // plain one otherwise.
        if (publications.get(position).getLikedByUser()) {
            vh.redHeartButton.setVisibility(View.VISIBLE);
            vh.heartButton.setVisibility(View.GONE);
        } else {
            vh.redHeartButton.setVisibility(View.GONE);
            vh.heartButton.setVisibility(View.VISIBLE);
        }

        // The parse only succeeds when the update date's string form begins in the "yyyy-MM-dd
        // HH:mm" shape. The output shows a two-digit day, a short month name in the default locale
        // and a four-digit year.
        String creationDate = publications.get(position).getUpdateDate().toString();
        Log.e("creationDate",publications.get(position).getUpdateDate().toString());
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        //parse date and store into date object
        try {
            parsedDate = parser.parse(creationDate);
        } catch (ParseException e) {
            e.printStackTrace();
            parsedDate = null;
        }
        // When the parse succeeds the label reads "dd-MMM-yyyy,  " (comma and two spaces) followed
        // by the city. When it fails, the label holds only the city.
        vh.date.setText((parsedDate == null ? "" : formatter.format(parsedDate) + ",  ") + publications.get(position).getCity());
        vh.heartCount.setText(publications.get(position).getLikes().toString());
        vh.commentCount.setText(publications.get(position).getReplies().toString());


        // The image path is appended to the server's address.
        String imgString = publications.get(position).getImage().toString();
        // The URL is built from the raw image value, while the emptiness check below uses its
        // string form.
        StringBuilder builder = new StringBuilder();
        builder.append(ApiConfig.serverRoot());
        builder.append(publications.get(position).getImage());

        Log.d("URL", "image url is :" + builder);

        // An empty path hides the image. Otherwise the image is loaded with patio_00125 as
        // placeholder and made visible again, which matters because a recycled holder may have
        // been hidden by an earlier row.
        if (imgString == null || imgString.isEmpty()) {
            vh.publicationImage.setVisibility(View.GONE);
        } else {
            Picasso.get().load(String.valueOf(builder)).placeholder(R.drawable.patio_00125)
                    .into(vh.publicationImage);

            vh.publicationImage.setVisibility(View.VISIBLE);
        }

        // Sends DetailsActivity the article's fields as extras. Most are strings; likedByUser and
        // FlaggedByUser pass the getters' values as they are. date and city are joined to "", so a
        // null one arrives as the text "null".
        vh.publicationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("txtViewTitle", publications.get(position).getTitle());
                intent.putExtra("usename", publications.get(position).getAuthor());
                intent.putExtra("authorAvtarImg", publications.get(position).getAuthorAvatarPath());
                intent.putExtra("date", "" + publications.get(position).getUpdateDate());
                intent.putExtra("city", "" + publications.get(position).getCity());
                intent.putExtra("imgurl", publications.get(position).getImage().toString());
                intent.putExtra("content", publications.get(position).getContent());
                intent.putExtra("txtcomment", publications.get(position).getReplies().toString());
                intent.putExtra("txtheart", publications.get(position).getLikes().toString());
                intent.putExtra("repliesURL", publications.get(position).getRepliesUrl().toString());
                intent.putExtra("likedByUser", publications.get(position).getLikedByUser());
                intent.putExtra("publicationId", publications.get(position).getId().toString());
                intent.putExtra("author_id", publications.get(position).getAuthorId().toString());
                intent.putExtra("FlaggedByUser",publications.get(position).getFlaggedByUser());
                SharedPreferences sharedPreferences = activity.getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putInt("clickedPosition",position);
                // commit stores the index synchronously before the activity starts. The log reads
                // it back with the same position as default.
                editor.commit();



                Log.e("authorID", publications.get(position).getAuthor() + " , " + publications.get(position).getAuthorId() + " , PubId" + publications.get(position).getId());
                Log.e("clickedPosition",""+sharedPreferences.getInt("clickedPosition",position));
                activity.startActivity(intent);
            }
        });

        // Does the same as the image tap, for the next arrow.
        vh.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("txtViewTitle", publications.get(position).getTitle());
                intent.putExtra("usename", publications.get(position).getAuthor());
                intent.putExtra("authorAvtarImg", publications.get(position).getAuthorAvatarPath());
                intent.putExtra("date", "" + publications.get(position).getUpdateDate());
                intent.putExtra("city", "" + publications.get(position).getCity());
                intent.putExtra("imgurl", publications.get(position).getImage().toString());
                intent.putExtra("content", publications.get(position).getContent());
                intent.putExtra("txtcomment", publications.get(position).getReplies().toString());
                intent.putExtra("txtheart", publications.get(position).getLikes().toString());
                intent.putExtra("repliesURL", publications.get(position).getRepliesUrl().toString());
                intent.putExtra("likedByUser", publications.get(position).getLikedByUser());
                intent.putExtra("publicationId", publications.get(position).getId().toString());
                intent.putExtra("author_id", publications.get(position).getAuthorId().toString());
                intent.putExtra("FlaggedByUser",publications.get(position).getFlaggedByUser());
                SharedPreferences sharedPreferences = activity.getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putInt("clickedPosition",position);
                editor.commit();
                Log.e("clickedPosition",""+sharedPreferences.getInt("clickedPosition",position));
                Log.e("authorID", publications.get(position).getAuthor() + " , " + publications.get(position).getAuthorId() + " , PubId" + publications.get(position).getId());
                activity.startActivity(intent);
            }
        });

        // Does the same as the image tap, for the title text.
        vh.publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("txtViewTitle", publications.get(position).getTitle());
                intent.putExtra("usename", publications.get(position).getAuthor());
                intent.putExtra("authorAvtarImg", publications.get(position).getAuthorAvatarPath());
                intent.putExtra("date", "" + publications.get(position).getUpdateDate());
                intent.putExtra("city", "" + publications.get(position).getCity());
                intent.putExtra("imgurl", publications.get(position).getImage().toString());
                intent.putExtra("content", publications.get(position).getContent());
                intent.putExtra("txtcomment", publications.get(position).getReplies().toString());
                intent.putExtra("txtheart", publications.get(position).getLikes().toString());
                intent.putExtra("repliesURL", publications.get(position).getRepliesUrl().toString());
                intent.putExtra("likedByUser", publications.get(position).getLikedByUser());
                intent.putExtra("publicationId", publications.get(position).getId().toString());
                intent.putExtra("author_id", publications.get(position).getAuthorId().toString());
                intent.putExtra("FlaggedByUser",publications.get(position).getFlaggedByUser());
                SharedPreferences sharedPreferences = activity.getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putInt("clickedPosition",position);
                editor.commit();
                Log.e("clickedPosition",""+sharedPreferences.getInt("clickedPosition",position));
                Log.e("authorID", publications.get(position).getAuthor() + " , " + publications.get(position).getAuthorId() + " , PubId" + publications.get(position).getId());
                activity.startActivity(intent);
            }
        });

        vh.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parsedDate is read at tap time, so it holds whatever the most recent bind of any
                // row left in it, not necessarily this row's date.
                Log.e("creationDate",publications.get(position).getUpdateDate().toString()+" , "+""+(parsedDate == null ? "" : formatter.format(parsedDate)) + ",  " + publications.get(position).getCity());
                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("txtViewTitle", publications.get(position).getTitle());
                intent.putExtra("usename", publications.get(position).getAuthor());
                intent.putExtra("authorAvtarImg", publications.get(position).getAuthorAvatarPath());
                intent.putExtra("date", "" + publications.get(position).getUpdateDate());
                intent.putExtra("city", "" + publications.get(position).getCity());
                intent.putExtra("imgurl", publications.get(position).getImage().toString());
                intent.putExtra("content", publications.get(position).getContent());
                intent.putExtra("txtcomment", publications.get(position).getReplies().toString());
                intent.putExtra("txtheart", publications.get(position).getLikes().toString());
                intent.putExtra("repliesURL", publications.get(position).getRepliesUrl().toString());
                intent.putExtra("likedByUser", publications.get(position).getLikedByUser());
                intent.putExtra("publicationId", publications.get(position).getId().toString());
                intent.putExtra("author_id", publications.get(position).getAuthorId().toString());
                intent.putExtra("FlaggedByUser",publications.get(position).getFlaggedByUser());
                SharedPreferences sharedPreferences = activity.getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putInt("clickedPosition",position);
                editor.commit();
                Log.e("clickedPosition",""+sharedPreferences.getInt("clickedPosition",position));
                Log.e("authorID", publications.get(position).getAuthor() + " , " + publications.get(position).getAuthorId() + " , PubId" + publications.get(position).getId());
                activity.startActivity(intent);
            }
        });

        // Does the same as the image tap, for the whole row layout. As the holder's comment notes,
        // this listener takes over plain taps on the root.
        vh.publishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("txtViewTitle", publications.get(position).getTitle());
                intent.putExtra("usename", publications.get(position).getAuthor());
                intent.putExtra("authorAvtarImg", publications.get(position).getAuthorAvatarPath());
                intent.putExtra("date", "" + publications.get(position).getUpdateDate());
                intent.putExtra("city", "" + publications.get(position).getCity());
                intent.putExtra("imgurl", publications.get(position).getImage().toString());
                intent.putExtra("content", publications.get(position).getContent());
                intent.putExtra("txtcomment", publications.get(position).getReplies().toString());
                intent.putExtra("txtheart", publications.get(position).getLikes().toString());
                intent.putExtra("repliesURL", publications.get(position).getRepliesUrl().toString());
                intent.putExtra("likedByUser", publications.get(position).getLikedByUser());
                intent.putExtra("publicationId", publications.get(position).getId().toString());
                Log.e("publicationId", publications.get(position).getId().toString());
                intent.putExtra("author_id", publications.get(position).getAuthorId().toString());
                intent.putExtra("FlaggedByUser",publications.get(position).getFlaggedByUser());
                SharedPreferences sharedPreferences = activity.getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putInt("clickedPosition",position);
                editor.commit();
                Log.e("clickedPosition",""+sharedPreferences.getInt("clickedPosition",position));
                Log.e("authorID", publications.get(position).getAuthor() + " , " + publications.get(position).getAuthorId() + " , PubId" + publications.get(position).getId());
                activity.startActivity(intent);
            }
        });

        // Clears the tab state through the static members of Home_View_Controller and swaps the
        // third tab's plain button for its active one. It then replaces the fragment_switch
        // container with a ProfileFragment that gets the author's id as an int and the author's
        // name. The activity's fragment manager has to host a view with that id.
        vh.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Home_View_Controller.resetTabs();
                Home_View_Controller.thirdTabButton.setVisibility(View.GONE);
                Home_View_Controller.activeThirdTabButton.setVisibility(View.VISIBLE);

                Fragment fragment = new ProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("userId",publications.get(position).getAuthorId());
                bundle.putString("userName",publications.get(position).getAuthor());
                fragment.setArguments(bundle);
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_switch, fragment);
                transaction.commit();
            }
        });


        // Unlike the listeners above, this one receives pos at tap time from the holder's adapter
        // position. The longClick flag is never read, so a long press opens the details just as a
        // tap does.
        vh.setListener(new ItemClickListener() {
            @Override
            public void onClick(View v, int pos, boolean longClick) {
                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("txtViewTitle", publications.get(pos).getTitle());
                intent.putExtra("usename", publications.get(pos).getAuthor());
                intent.putExtra("authorAvtarImg", publications.get(pos).getAuthorAvatarPath());
                intent.putExtra("date", "" + publications.get(pos).getUpdateDate());
                intent.putExtra("city", "" + publications.get(pos).getCity());
                intent.putExtra("imgurl", publications.get(pos).getImage().toString());
                intent.putExtra("content", publications.get(pos).getContent());
                intent.putExtra("txtcomment", publications.get(pos).getReplies().toString());
                intent.putExtra("txtheart", publications.get(pos).getLikes().toString());
                intent.putExtra("repliesURL", publications.get(pos).getRepliesUrl().toString());
                intent.putExtra("likedByUser", publications.get(pos).getLikedByUser());
                intent.putExtra("publicationId", publications.get(pos).getId().toString());
                Log.e("publicationId", publications.get(pos).getId().toString());
                intent.putExtra("author_id", publications.get(pos).getAuthorId().toString());
                intent.putExtra("FlaggedByUser",publications.get(pos).getFlaggedByUser());

                SharedPreferences sharedPreferences = activity.getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putInt("clickedPosition",pos);
                editor.commit();
                Log.e("clickedPosition",""+sharedPreferences.getInt("clickedPosition",pos));
                Log.e("authorID", publications.get(pos).getAuthor() + " , " + publications.get(pos).getAuthorId() + " , PubId" + publications.get(pos).getId());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Only the reference changes. getItemCount reports the new size at once, but the caller has to
     * notify the adapter for rows to redraw.
     */
    public void setPublications(List<Article> list) {
        this.publications = list;
    }



    /**
     * Uses the publication_recycleview layout for every view type, whatever i holds.
     */
    public PublicationViewHolder inflatePublicationRow(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.publication_recycleview, null);
        return new PublicationViewHolder(v);
    }


    /**
     * Finds all row views by id once and forwards taps and long presses on the root view to the
     * listener set during bind.
     */
    public static class PublicationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView publishText;
        public CircleImageView avatarImage;
        public TextViewFont userName;
        public TextViewFont date;
        public ImageView publicationImage;
        public TextView heartCount;
        public TextView commentCount;
        public ImageView nextButton;
        public RelativeLayout publishLayout;
        public TextViewFont heartLabel;
        public TextViewFont commentLabel;
        public ImageView heartButton;
        public ImageView redHeartButton;
        public ImageView commentButton;
        public ImageView avatarView;


        /**
         * Set on every bind, and onClick and onLongClick call it without a null check, so a holder
         * has to be bound before its first tap.
         */
        public ItemClickListener listener;

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public PublicationViewHolder(View view) {
            super(view);
            // The root is publishLayout, whose tap listener set in bind replaces this one; long
            // presses still reach listener.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            this.publishText = (TextView) view.findViewById(R.id.publishtext);
            this.avatarImage = (CircleImageView) view.findViewById(R.id.publishicon);
            this.userName = (TextViewFont) view.findViewById(R.id.usename);
            this.date = (TextViewFont) view.findViewById(R.id.date);
            this.publicationImage = (ImageView) view.findViewById(R.id.Imag_publish);
            this.heartCount = (TextView) view.findViewById(R.id.hearttext);
            this.commentCount = (TextView) view.findViewById(R.id.commenttext);
            this.nextButton = (ImageView) view.findViewById(R.id.next);
            this.publishLayout = (RelativeLayout) view.findViewById(R.id.publishLayout);
            // heartLabel shares the hearttext id with heartCount, and commentLabel shares
            // commenttext with commentCount. Each pair therefore refers to one view, and the bind
            // writes the same count to it twice.
            this.heartLabel = (TextViewFont) view.findViewById(R.id.hearttext);
            this.commentLabel = (TextViewFont) view.findViewById(R.id.commenttext);

            this.commentButton = (ImageView) view.findViewById(R.id.commentbutton);
            this.heartButton = (ImageView) view.findViewById(R.id.heartbutton);
            this.redHeartButton = (ImageView) view.findViewById(R.id.redheartbutton);

            // Refers to the same view as avatarImage. That view carries both the Picasso avatar
            // and the profile-opening listener.
            this.avatarView = (ImageView) view.findViewById(R.id.publishicon);


        }

        @Override
        public void onClick(View v) {
            // Passes the adapter's current index at tap time, which can differ from the position
            // captured when the row was bound.
            listener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onClick(v, getAdapterPosition(), true);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
