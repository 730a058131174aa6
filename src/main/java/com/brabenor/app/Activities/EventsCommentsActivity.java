/*
 * Lists the replies of one event and posts new ones. onCreate hands the replies list to the
 * adapter, reads eventId and starts loadComments. Sending posts the text and an optional image,
 * then reloads the whole list on success. The image is picked through EditEventActivity's dialog;
 * onActivityResult keeps the resized file in imageFile and swaps the camera icon for a preview.
 * The replies list is shared with the adapter and is always changed in place and then notified;
 * assigning a new list would leave the adapter showing the old one.
 */
package com.brabenor.app.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brabenor.app.R;
import com.brabenor.app.adapters.RepliesAdapter;
import com.brabenor.app.model.Reply;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The comments of the event given by the "EventId" extra, and a box to post one with an optional
 * image, as DetailsActivity has for a publication. The image is picked and resized by
 * EditEventActivity's routines.
 */
public class EventsCommentsActivity extends AppCompatActivity {

    ImageView ivCamera, ivImage, btnSend;
    EditText etComment;
    RecyclerView rvComments;
    RepliesAdapter repliesAdapter;
    /**
     * Read once from the intent in onCreate; every request here uses it.
     */
    String eventId;
    /**
     * The resized copy of the picked image; null while no image goes with the comment.
     */
    File imageFile;
    /**
     * RepliesAdapter keeps this same list object, so loadComments clears and refills it instead of
     * replacing it.
     */
    List<Reply> replies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_comments);
        repliesAdapter = new RepliesAdapter(this, replies);
        rvComments = (RecyclerView) findViewById(R.id.rvComments);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(repliesAdapter);
        eventId = getIntent().getStringExtra("EventId");
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        btnSend = (ImageView) findViewById(R.id.btnSend);
        etComment = (EditText) findViewById(R.id.etComment);
        // The load is asynchronous; its result fills the list later, after the listeners below are
        // set.
        loadComments();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a comment of spaces is refused even with an image attached; an image
                // cannot be posted alone.
                if (etComment.getText().toString().trim().isEmpty()) {
                    repliesAdapter.showErrorDialog(getResources().getString(R.string.empty_comment), getResources().getString(R.string.missing_fields));
                } else {
                    postComment();
                }
            }
        });

        View.OnClickListener pickImage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditEventActivity.showImagePickerDialog(EventsCommentsActivity.this);
            }
        };
        ivCamera.setOnClickListener(pickImage);
        // Tapping the preview opens the picker again, so the image can be changed before sending.
        ivImage.setOnClickListener(pickImage);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadComments() {
        String token = getSharedPreferences("userData", MODE_PRIVATE).getString("token", "");

        // Each load replaces the whole list with the server's copy, so a new reply appears in the
        // server's order after the reload.
        ApiClient.getInstance().getService().getEventReplies(token, eventId).enqueue(new Callback<List<Reply>>() {
            @Override
            public void onResponse(Call<List<Reply>> call, Response<List<Reply>> response) {
                Log.d("Response", "getEventReplies response is:" + response.body());
                // On an error status the list is left as it was.
                if (response.isSuccessful()) {
                    replies.clear();
                    replies.addAll(response.body());
                    repliesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Reply>> call, Throwable t) {
                // A failure is only logged, so the list stays as before, which is empty on the
                // first load.
                Log.d("getEventReplies", "Error:" + t);
            }
        });
    }

    /**
     * Sending is blocked until the answer comes, so one tap cannot post the comment twice.
     */
    private void postComment() {
        // Both callbacks turn it back on, so a failed attempt can be retried.
        btnSend.setClickable(false);
        String token = getSharedPreferences("userData", MODE_PRIVATE).getString("token", "");
        // The text is sent as typed; only the emptiness check trims it.
        RequestBody content = RequestBody.create(MediaType.parse("multipart/form-data"), etComment.getText().toString());
        MultipartBody.Part image = null;
        if (imageFile != null) {
            image = MultipartBody.Part.createFormData("image", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
        }

        // The same request serves both cases: without a picked image it gets null for the image.
        ApiClient.getInstance().getService().createEventReply(token, eventId, content, image).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response", "createEventReply response is:" + response.code());
                // Restored before the status check, so after an error status the user can tap
                // again. Text and image stay, and no message is shown.
                btnSend.setClickable(true);
                if (response.isSuccessful()) {
                    etComment.setText("");
                    imageFile = null;
                    // INVISIBLE keeps the preview's space in the layout; the camera icon comes
                    // back so another image can be picked.
                    ivImage.setVisibility(View.INVISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                    // Reloading fetches the new reply as the server stored it, instead of adding a
                    // local copy.
                    loadComments();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("createEventReply", "Error:" + t);
                btnSend.setClickable(true);
                // The text and image are kept so that the same comment can be sent again.
                repliesAdapter.showErrorDialog(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));
            }
        });
    }

    /**
     * The gallery gives the picked image's Uri; the camera gives a thumbnail, which is stored
     * first so that it has one. Either is resized into the file that is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier image in place.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri picked = null;
        // Other request codes leave picked null and are ignored below.
        if (requestCode == EditEventActivity.galleryRequestCode) {
            picked = data.getData();
        } else if (requestCode == EditEventActivity.cameraRequestCode) {
            // The camera's small bitmap has no Uri of its own, so it is stored first; the
            // application context is passed for that.
            picked = EditEventActivity.insertBitmapToUri(getApplicationContext(), (Bitmap) data.getExtras().get("data"));
        }
        if (picked != null) {
            // resizeAndSaveImage returns the path of the resized copy; a new pick replaces the
            // previous file.
            imageFile = new File(EditEventActivity.resizeAndSaveImage(this, picked.toString()));
            ivImage.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
            ivImage.setVisibility(View.VISIBLE);
            // The camera icon stays hidden while a preview is shown; a successful post brings it
            // back.
            ivCamera.setVisibility(View.GONE);
        }
    }
}
