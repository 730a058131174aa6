/*
 * Shows publications as a list of image tiles. Each tile loads its image from the server root plus
 * the image path. Tapping a tile copies that publication's fields into extras for DetailsActivity.
 * It then stores the tapped position in "userData" under "clickedPosition" and starts the details
 * screen without closing this one. The list passed in is kept by reference and read on every count
 * and bind.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabenor.app.Activities.DetailsActivity;
import com.brabenor.app.R;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.ArticleSummary;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PublicationsAdapter extends RecyclerView.Adapter {
    private Activity activity;

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list. Must not be
     * null, because the constructor reads its size.
     */
    List<ArticleSummary> publications = new ArrayList<>();

    public PublicationsAdapter(Activity activity, List<ArticleSummary> publications) {
        this.activity = activity;
        this.publications = publications;
        Log.e("repliesList size", "" + publications.size());
    }


    @Override
    public int getItemCount() {
        return publications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPublicationViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindPublication((PublicationViewHolder) viewHolder, i);
    }

    /**
     * Loads the tile image and sets a click listener on each bind. The position captured here is
     * the one the tap later uses.
     */
    public void bindPublication(PublicationViewHolder holder, final int position) {
        // The server root is joined directly to the image path with nothing between them.
        final String mUrl = ApiConfig.serverRoot() + publications.get(position).getImage();
        Picasso.get().load(mUrl).placeholder(R.drawable.patio_00125).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailsIntent = new Intent(activity, DetailsActivity.class);
                detailsIntent.putExtra("txtViewTitle", publications.get(position).getTitle());
                detailsIntent.putExtra("usename", publications.get(position).getAuthor());
                // The "date" extra is the creation date, one space, then the city.
                detailsIntent.putExtra("date", publications.get(position).getCreationDate() + " " + publications.get(position).getCity());
                detailsIntent.putExtra("imgurl", publications.get(position).getImage());
                detailsIntent.putExtra("content", publications.get(position).getContent());
                // Replies, likes, repliesUrl, id and authorId are passed through toString(), so
                // each of them must be non-null here. The city below is prefixed with "", so a
                // null city is sent as the text "null".
                detailsIntent.putExtra("txtcomment", publications.get(position).getReplies().toString());
                detailsIntent.putExtra("txtheart", publications.get(position).getLikes().toString());
                detailsIntent.putExtra("repliesURL", publications.get(position).getRepliesUrl().toString());
                detailsIntent.putExtra("likedByUser", publications.get(position).getLikedByUser());
                detailsIntent.putExtra("publicationId", publications.get(position).getId().toString());
                detailsIntent.putExtra("city", "" + publications.get(position).getCity());
                detailsIntent.putExtra("author_id", publications.get(position).getAuthorId().toString());
                detailsIntent.putExtra("FlaggedByUser", publications.get(position).getFlaggedByUser());
                // commit() writes synchronously and returns before startActivity, so the stored
                // position is already saved when the next activity starts.
                SharedPreferences prefs = activity.getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("clickedPosition", position);
                editor.commit();
                // The default given is the position itself, so the log shows the same value
                // whether or not the write succeeded.
                Log.e("clickedPosition", "" + prefs.getInt("clickedPosition", position));
                activity.startActivity(detailsIntent);
            }
        });
    }

    /**
     * Always inflates row_my_publications_list_adapter, which must contain pubImage. It is
     * inflated without a parent view.
     */
    public PublicationViewHolder createPublicationViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_my_publications_list_adapter, null);

        return new PublicationViewHolder(view);
    }


    public static class PublicationViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;


        public PublicationViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pubImage);

        }
    }


}
