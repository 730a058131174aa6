/*
 * Shows the replies to a post: the author's avatar and name, a formatted date, the text, an
 * optional attached image and a report control. Each bind puts the report control into one of
 * three states. A reply by the logged-in user shows the disabled icon, a reply already flagged
 * shows the reported icon, and any other reply shows the report button. The report button opens a
 * confirmation alert whose Yes action calls reportReply. reportReply sends the flag request and
 * then updates the reply and its row, or shows an error through showErrorDialog. Tapping the
 * avatar opens the author's profile on the home screen and finishes the activity, and tapping the
 * attached image opens it in a full-size popup.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

public class RepliesAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    List<Reply> items = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Holds only the date of the reply bound most recently. Every bind assigns it before reading
     * it, and sets it to null when parsing fails.
     */
    Date parsedDate;

    public RepliesAdapter(AppCompatActivity activity, List<Reply> items) {
        // The "loginId" value read from these preferences decides which replies count as the
        // user's own.
        this.prefs = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        this.activity = activity;
        this.items = items;
        Log.e("repliesList size", "" + items.size());
    }

    /**
     * Reports the reply at position with the stored token. When response.code() is 201, the row swaps
     * the report button for the reported icon. Any other value shows the failed-to-report dialog,
     * and the failure callback shows the no-connection dialog. On 201 the reply is also marked
     * reported, and the row is swapped only while it still shows that reply.
     */
    private void reportReply(final int position, final ReplyViewHolder holder) {
        SharedPreferences prefs = activity.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // Uses an empty string when no token is stored, and sends it unchanged.
        String token = prefs.getString("token", "");
        Log.e("id", "" + items.get(position).getId());

        Call<ResponseBody> call = ApiClient.getInstance().getService().flagEventReply(token, items.get(position).getId() + "");
        // Captured before the request goes out. The callback then changes this reply object,
        // whatever sits at position when the answer arrives.
        final Reply reply = items.get(position);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit's body() is null for non-2xx responses, so this log prints null in
                // those cases.
                Log.d("Response", "Report Reply response is:" + response.body());

                if (response.code() == 201) {
                    // Kept on the reply, so a rebind still shows it. The holder is changed only
                    // while it still shows this reply.
                    reply.setFlaggedByUser(true);
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && items.get(holder.getAdapterPosition()) == reply) {
                        holder.reportedIcon.setVisibility(View.VISIBLE);
                        holder.reportButton.setVisibility(View.GONE);
                    }
                } else {
                    showErrorDialog(activity.getResources().getString(R.string.failed_to_report), activity.getResources().getString(R.string.oops));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.d("TAG", "Reponse is :failed ");
                // Reached on network or conversion failures, where no HTTP status exists.
                showErrorDialog(activity.getResources().getString(R.string.no_internet_connection), activity.getResources().getString(R.string.oops));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createReplyViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindReply((ReplyViewHolder) viewHolder, i);
    }

    /**
     * Binds every view from the reply at position and installs new listeners on each bind. The
     * listeners use this bind-time position.
     */
    public void bindReply(final ReplyViewHolder holder, final int position) {

        String url = ApiConfig.serverRoot() + items.get(position).getAuthorAvatarPath();
        Picasso.get().load(url).placeholder(R.drawable.profile_placeholder).into(holder.publisherIcon);
        holder.publishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the full URL of the attached image, built in the same way as the
                // thumbnail URL.
                new PhotoPopup(activity, R.layout.popup_photo_full, holder.publishImage,
                        ApiConfig.serverRoot()+items.get(position).getImage(), null);
            }
        });
        Log.e("id", prefs.getInt("loginId", 0) + " , " + items.get(position).getAuthorId());
        // A null creation date becomes the text "null", which fails to parse and leaves the date
        // field blank.
        String stringDate = "" + items.get(position).getCreationDate();
        Log.e("creationDate", "" + items.get(position).getCreationDate());

        // SimpleDateFormat uses the device's default locale, so the month abbreviation follows
        // that locale. parse() reads only as much of the text as the pattern needs, so text after
        // the minutes does not stop a parse. The output pattern ends with a space.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy ");
        try {
            parsedDate = inputFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            parsedDate = null;
        }

        // Sets the report state from the flag first. The own-reply check at the end of this method
        // may override it, so that check has to run after this one.
        if (items.get(position).isFlaggedByUser()){
            holder.reportButton.setVisibility(View.GONE);
            holder.reportedIcon.setVisibility(View.VISIBLE);
        }else {
            holder.reportButton.setVisibility(View.VISIBLE);
            holder.reportedIcon.setVisibility(View.GONE);
        }
        holder.userNameView.setText(items.get(position).getAuthor());
        // A date that did not parse leaves the field blank rather than showing another reply's.
        holder.dateView.setText(parsedDate == null ? "" : outputFormat.format(parsedDate));
        holder.textView.setText(items.get(position).getContent());

        // The image is loaded and shown only for a non-null, non-empty path. Otherwise it is
        // hidden, so a recycled row does not keep showing an image from an earlier reply.
        if (items.get(position).getImage() != null && !items.get(position).getImage().isEmpty()) {
            Log.e("imgUrl", items.get(position).getImage());
            String imgUrl = ApiConfig.serverRoot() + items.get(position).getImage();
            Picasso.get().load(imgUrl).placeholder(R.drawable.patio_00125).into(holder.publishImage);
            holder.publishImage.setVisibility(View.VISIBLE);

        } else {
            holder.publishImage.setVisibility(View.GONE);
        }

        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The alert has an empty message and offers a single Yes action, which does the
                // reporting.
                final AlertView dialogBuilder = new AlertView(activity.getResources().getString(R.string.Report_comment), "", AlertStyle.IOS);
                dialogBuilder.addAction(new AlertAction(activity.getResources().getString(R.string.YES), AlertActionStyle.NEGATIVE, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction action) {
                        // Passes the bind-time position and this holder, which reportReply uses to
                        // update the row on success.
                        reportReply(position, holder);

                    }
                }));
                dialogBuilder.setTheme(AlertTheme.LIGHT);

                dialogBuilder.show(activity);
            }
        });

        holder.publisherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Home_View_Controller.class);
                intent.putExtra("userId",items.get(position).getAuthorId());
                intent.putExtra("userName",""+items.get(position).getAuthor());
                intent.putExtra("fragment", "profile");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        // loginId falls back to 0 when it is not stored. When it matches the author, both report
        // views are hidden and only the disabled icon shows. This overrides the flag-based state
        // set earlier.
        if (prefs.getInt("loginId", 0) == items.get(position).getAuthorId()) {
            holder.reportButton.setVisibility(View.GONE);
            holder.reportedIcon.setVisibility(View.GONE);
            holder.reportDisabledIcon.setVisibility(View.VISIBLE);
        } else {
            holder.reportDisabledIcon.setVisibility(View.GONE);
        }


    }

    /**
     * Builds a new title-less dialog on each call from error_popup_layout. The heading goes into
     * tvBigMsg and the body into tvMsg. The dialog is not cancelable, so the OK button is the only
     * way to close it.
     */
    public void showErrorDialog(String bodyText, String headingText) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);

        TextViewFont tvHeading = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont tvBody = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        tvHeading.setText(headingText);
        tvBody.setText(bodyText);

        TextViewFont buttonOk = (TextViewFont) dialog.findViewById(R.id.btnOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Always inflates events_replies_row without a parent view.
     */
    public ReplyViewHolder createReplyViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.events_replies_row, null);

        return new ReplyViewHolder(view);
    }


    /**
     * Looks up the row's views once per holder, and bindReply reuses them on every rebind. The
     * layout must provide each id with the view class cast here.
     */
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView publisherIcon;
        public TextViewFont userNameView;
        public RelativeLayout repliesView;
        public TextViewFont textView, dateView;
        public ImageView publishImage, reportButton, reportedIcon, reportDisabledIcon;


        public ReplyViewHolder(View itemView) {
            super(itemView);
            publishImage = (ImageView) itemView.findViewById(R.id.imgPublish);
            publisherIcon = (CircleImageView) itemView.findViewById(R.id.publishIcon);
            dateView = (TextViewFont) itemView.findViewById(R.id.btnDate);
            userNameView = (TextViewFont) itemView.findViewById(R.id.userName);
            repliesView = (RelativeLayout) itemView.findViewById(R.id.rlRepliesView);
            textView = (TextViewFont) itemView.findViewById(R.id.publishText);
            reportButton = (ImageView) itemView.findViewById(R.id.ivReport);
            reportedIcon = (ImageView) itemView.findViewById(R.id.ivReported);
            reportDisabledIcon = (ImageView) itemView.findViewById(R.id.ivReportDisable);

        }
    }
}
