/*
 * Shows a list of Reply objects as rows with avatar, author name, date, text and an optional
 * image, and lets the signed-in user report a reply to the server. RecyclerView gets rows from
 * onCreateViewHolder through inflateRowHolder and fills them in onBindViewHolder through
 * bindReply. The report button opens a confirmation dialog whose YES action calls reportReply, and
 * its callback either marks the Reply as flagged and updates the row or calls showErrorDialog. The
 * "userData" preferences supply the login id used to hide reporting on the user's own replies and
 * the token sent with each report. Tapping the avatar opens the author's profile and finishes the
 * current activity.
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
import android.widget.RelativeLayout;

import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.PhotoPopup;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Reply;
import com.brabenor.app.network.ApiClient;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has a single row type: the viewType passed to onCreateViewHolder is never used to choose a
 * layout.
 */
public class RepliesAdapter2 extends RecyclerView.Adapter<RepliesAdapter2.repliesRowHolder> {
    /**
     * Holds the list passed to the constructor itself, not a copy; getItemCount and every
     * replies.get(position) read from it, so positions are indexes into this list.
     */
    List<Reply> replies;
    private AppCompatActivity activity;
    /**
     * Shared by every bind and overwritten each time; it is set to null on a parse failure so a
     * recycled row shows a blank date, not the date of the last row bound.
     */
    Date parsedDate;
    /**
     * The "userData" preferences; bindReply reads "loginId" from them on every bind.
     */
    SharedPreferences prefs;
    public RepliesAdapter2(AppCompatActivity activity,List<Reply> replies) {
        // This empty list is replaced at once by the caller's list a few lines below.
        this.replies =new ArrayList<>();
         prefs=activity.getSharedPreferences("userData",Context.MODE_PRIVATE);
        this.activity=activity;
        this.replies =replies;
        // A null replies list throws NullPointerException here on size().
        Log.e("repliesList size",""+replies.size());
    }
    /**
     * Sends the id of the reply at pos, as a multipart text part, with the stored token. A missing
     * token is sent as an empty string. On success the given holder swaps its report button for
     * the reported icon, while it still shows that reply, and the reply is marked reported.
     */
    private void reportReply(int pos,final repliesRowHolder holder){
        // Reads the same "userData" file as the prefs field; with no stored token the request goes
        // out with an empty string.
        SharedPreferences mPrefs = activity.getSharedPreferences("userData",activity.MODE_PRIVATE);
        String token = mPrefs.getString("token", "");
        // The int id becomes text via +"", so an id of 42 is sent as "42".
        final RequestBody postId =
                RequestBody.create(MediaType.parse("multipart/form-data"), replies.get(pos).getId()+"");
        // Captured before the request so the callback can compare by identity against whatever the
        // holder shows once the response arrives.
        final Reply reply = replies.get(pos);
        ApiClient.getInstance() .getService().flagReply(token,postId) .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response","Report Reply response is:"+String.valueOf(response.body()));
                int statusCode = response.code();
                // Only 201 counts as success; any other code, 200 included, shows the
                // failed_to_report dialog and leaves the reply unflagged.
                if (statusCode == 201) {
                    // Kept on the reply, so a rebind still shows it. The holder is changed only
                    // while it still shows this reply.
                    reply.setFlaggedByUser(true);
                    // NO_POSITION is tested first because replies.get(-1) would throw for a holder
                    // that is no longer bound to a row.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && replies.get(holder.getAdapterPosition()) == reply) {
                        holder.reportedIcon.setVisibility(View.VISIBLE);
                        holder.reportButton.setVisibility(View.GONE);
                    }
            }else{
                    showErrorDialog(activity.getResources().getString(R.string.failed_to_report),activity.getResources().getString(R.string.oops));

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG","Reponse is :failed ");
                // Any transport failure lands here, and the message is always the no-connection
                // text whatever the real cause.
                showErrorDialog(activity.getResources().getString(R.string.no_internet_connection),activity.getResources().getString(R.string.oops));

            }
        });
    }
    @Override
    public int getItemCount() { return replies.size(); }
    @Override
    public repliesRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is the same for every position.
        return inflateRowHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(repliesRowHolder holder, final int position) {
        // All row filling happens in bindReply, which can also be called directly with a holder
        // and position.
        bindReply(holder, position);
    }
    /**
     * Fills one row from replies.get(position). The click listeners set here read
     * replies.get(position) only when clicked, using the position from this bind. The last block
     * runs after the flagged branch and overrides it, so the user's own replies always show the
     * disabled icon.
     */
    public void bindReply(final repliesRowHolder holder, final int position) {
        // The avatar URL is serverRoot() followed by the reply's avatar path; the placeholder
        // shows while Picasso loads.
        Picasso.get() .load(ApiConfig.serverRoot()+replies.get(position).getAuthorAvatarPath()) .placeholder(R.drawable.profile_placeholder) .into(holder.publisherIcon);
        // The popup is opened with the full image URL; the image view is hidden further down when
        // the reply has no image, so it cannot be tapped then.
        holder.publishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    new PhotoPopup( activity, R.layout.popup_photo_full,holder.publishImage,ApiConfig.serverRoot()+ replies.get(position).getImage(),null);
            }
        });
        Log.e("id",prefs.getInt("loginId",0)+" , "+replies.get(position).getAuthorId());
        // The +"" turns a null date into the text "null", which fails to parse and leaves the date
        // blank.
        String creationDate=replies.get(position).getCreationDate()+"";
        Log.e("creationDate",replies.get(position).getCreationDate()+"");
        // DateFormat.parse(String) may stop before the end of the text, so characters after the
        // minutes are ignored. The output uses the default locale's short month name and ends with
        // a trailing space.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy ");
        try {
            parsedDate = parser.parse(creationDate);
        } catch (ParseException e) {
            e.printStackTrace();
            parsedDate = null;
        }
        if(replies.get(position).isFlaggedByUser()){//already reported by the user: show reported icon, hide report button
            holder.reportButton.setVisibility(View.GONE);
            holder.reportedIcon.setVisibility(View.VISIBLE);
        }
        else{
            holder.reportButton.setVisibility(View.VISIBLE);
            holder.reportedIcon.setVisibility(View.GONE);
        }
        holder.userNameText.setText(replies.get(position).getAuthor());
        // A null parsedDate, from a failed parse, shows as an empty string.
        holder.dateText.setText(parsedDate == null ? "" : formatter.format(parsedDate));
        holder.publishText.setText(replies.get(position).getContent());
        // The image is loaded and shown only when the path is non-null and non-empty; otherwise
        // the view is set GONE so a recycled row drops the previous image.
        if(replies.get(position).getImage()!=null&& !replies.get(position).getImage().isEmpty()) {
            Log.e("imgUrl",replies.get(position).getImage());
            Picasso.get() .load(ApiConfig.serverRoot()+replies.get(position).getImage()) .placeholder(R.drawable.patio_00125) .into(holder.publishImage);
            holder.publishImage.setVisibility(View.VISIBLE);
        }else
            holder.publishImage.setVisibility(View.GONE);
        // Reporting needs confirmation: the dialog has only the YES action added here, and that
        // action passes this bind's position and holder to reportReply.
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertView dialog = new AlertView(activity.getResources().getString(R.string.Report_comment),
                        "", AlertStyle.IOS);
                dialog.addAction(new AlertAction(activity.getResources().getString(R.string.YES), AlertActionStyle.NEGATIVE, new AlertActionListener() {
                            @Override
                            public void onActionClick(AlertAction action) {
                                reportReply(position,holder);
                            }
                        }));
                dialog.setTheme(AlertTheme.LIGHT);
                dialog.show(activity);
            }
        });
        // Opens the author's profile in Home_View_Controller with CLEAR_TOP, then finishes this
        // activity. A null author name is sent as the text "null" because of the +"".
        holder.publisherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Home_View_Controller.class);
                intent.putExtra("userId", replies.get(position).getAuthorId());
                intent.putExtra("userName", replies.get(position).getAuthor()+"");
                intent.putExtra("fragment", "profile");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        // If no "loginId" is stored, the default 0 is compared, so only a reply whose authorId is
        // 0 would count as the user's own.
        if(prefs.getInt("loginId",0)==replies.get(position).getAuthorId()) {
            holder.reportButton.setVisibility(View.GONE);
            holder.reportedIcon.setVisibility(View.GONE);
            holder.reportDisabledIcon.setVisibility(View.VISIBLE);
        }
        else {
            // Reset on every bind because rows are recycled and may have shown the disabled icon
            // for an earlier reply.
            holder.reportDisabledIcon.setVisibility(View.GONE);
        }
    }
    /**
     * The error argument goes to the small text and msg to the big heading; reportReply passes the
     * failure text first and the "oops" title second. The dialog cannot be cancelled by back or
     * outside taps and closes only through its OK button.
     */
    public void showErrorDialog(String error,String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);
        TextViewFont bigMsg = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont smallMsg = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        bigMsg.setText(msg);
        smallMsg.setText(error);

        TextViewFont okBtn = (TextViewFont) dialog.findViewById(R.id.btnOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * With a null root, the inflater does not apply the layout_ attributes of the row's top-level
     * view.
     */
    public repliesRowHolder inflateRowHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.replies_row,null);
        return new repliesRowHolder(rowView);
    }
    /**
     * Looks up each child view once per inflated row so later binds can set them without calling
     * findViewById.
     */
    public static class repliesRowHolder extends RecyclerView.ViewHolder {
        public ImageView publishImage,reportButton,reportedIcon,reportDisabledIcon;
        public CircleImageView publisherIcon;
        public TextViewFont dateText,userNameText,publishText;
        public RelativeLayout repliesView;
        public repliesRowHolder(View v) {
            super(v);
            publishImage=(ImageView)v.findViewById(R.id.imgPublish);
            publisherIcon=(CircleImageView)v.findViewById(R.id.publishIcon);
            dateText=(TextViewFont)v.findViewById(R.id.btnDate);
            userNameText=(TextViewFont)v.findViewById(R.id.userName);
            repliesView=(RelativeLayout)v.findViewById(R.id.rlRepliesView);
            publishText=(TextViewFont)v.findViewById(R.id.publishText);
            reportButton=(ImageView)v.findViewById(R.id.ivReport);
            reportedIcon=(ImageView)v.findViewById(R.id.ivReported);
            reportDisabledIcon=(ImageView)v.findViewById(R.id.ivReportDisable);
        }
    }
}
