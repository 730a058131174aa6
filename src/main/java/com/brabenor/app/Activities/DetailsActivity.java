/*
 * Shows one publication, fetched by the id passed in the launching intent, and lets the user like
 * or unlike it, report it, reply with optional image, and edit or delete it when it is their own.
 * onCreate reads the id and binds views, and loading starts from bindViews and again from every
 * onResume; loadPublication copies the response into fields such as publicationId, authorId and
 * repliesUrl, which the like, reply, report, delete and edit handlers read later, so those actions
 * depend on a successful load first. An attached image travels from showImagePickerDialog to
 * onActivityResult, which stores it in imageUri and imageFile for postReply to upload. Every
 * request takes its auth token, and the like handlers the login id, from the "userData"
 * SharedPreferences.
 */
package com.brabenor.app.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.PhotoPopup;
import com.brabenor.app.adapters.RepliesAdapter2;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Article;
import com.brabenor.app.model.ArticleSummary;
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

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single screen for one publication; all network callbacks update views directly, so they rely on
 * Retrofit delivering enqueue callbacks on the main thread.
 */
public class DetailsActivity extends AppCompatActivity {

    /**
     * ivHeart and ivRedHeart are swapped in and out of view to show the unliked and liked states;
     * ivCamera and ivImage swap the same way for "no attachment" and "attachment preview".
     */
    ImageView ivBack, ivEdit, ivDelete, ivPublication, ivHeart, ivRedHeart, ivComment, btnSend, ivCamera, ivImage;
    private CircleImageView ivAuthor;
    TextView tvContent, tvTitle;


    TextViewFont tvLikeCount, tvCommentCount, tvUserName, tvDate;
    /**
     * Filled in loadPublication from the Article response and null until the first successful
     * load; publicationId and authorId hold numeric ids as strings.
     */
    String title, authorName, date, imageUrl, content, commentCount, likeCount, repliesUrl, publicationId, authorId, profileImage, location;

    /**
     * Boxed values copied from the response; likedByUser picks which heart icon is shown and
     * reported mirrors the flag that hides the report icon.
     */
    Boolean likedByUser, reported;

    /**
     * Public and static because showImagePickerDialog is static and sends this request code for
     * any activity passed to it; this activity matches it in onActivityResult.
     */
    public static int REQUEST_GALLERY = 2;
    private EditText etComment;
    private RepliesAdapter2 repliesAdapter;
    private RecyclerView rvComments;
    private ScrollView scrollView;
    private ImageView ivReport, ivReported;

    /**
     * Last picked or captured image, used only for the preview in ivImage.
     */
    Bitmap bitmap;
    /**
     * Non-null means a reply attachment is pending; postReply sends imageFile only in that case
     * and clears this field after a successful post.
     */
    Uri imageUri;
    /**
     * File uploaded as the reply image; it is not cleared after posting, so imageUri alone decides
     * whether it is sent.
     */
    File imageFile;
    List<Reply> replies;
    /**
     * Parsed creation date of the publication; a parse failure leaves the previous value in place.
     */
    Date publishDate;
    private LinearLayout llBack, llDelete, llEdit;

    /**
     * Reassigned by most methods before reading "token" or "loginId".
     */
    SharedPreferences prefs;
    /**
     * Assigned only in onDestroy.
     */
    Unregistrar unregistrar;

    /**
     * Request code for the camera capture intent, matched in onActivityResult.
     */
    static final int REQUEST_CAMERA = 83;
    /**
     * Request code for the runtime camera permission, matched in onRequestPermissionsResult.
     */
    static final int REQUEST_CAMERA_PERMISSION = 1234;

    /**
     * Replaced in onCreate by the "publicationId" intent extra, which is then the id used by every
     * loadPublication call from this activity.
     */
    String intentPublicationId = "";

    /**
     * Static so other screens can call it; when nothing has focus a fresh View is made so a window
     * token argument can still be passed to hideSoftInputFromWindow.
     */
    public static void hideKeyboard(Activity activity){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if(view == null) view = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Deletes the loaded publication by publicationId; on success, on a refused response and on a
     * network failure alike it closes the confirmation dialog and shows a result dialog whose OK
     * button returns to the home screen and finishes this activity.
     */
    private void deletePublication(final Dialog dialog){

        prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = prefs.getString("token","");

        // The dialog is dismissed only inside these callbacks, so the confirmation stays visible
        // while the request is in flight.
        ApiClient.getInstance().getService().deletePublication(token, publicationId).enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()){
                    dialog.dismiss();
                    showErrorDialogAndRedirect("Publication deleted", "SUCCESS");
                    Log.d("TAG","Publication Delete response is:" +response.body());
                }else {
                    dialog.dismiss();
                    showErrorDialogAndRedirect("Failed to delete publication", "FAIL");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.d("TAG","Error:" + throwable);
                dialog.dismiss();
                showErrorDialogAndRedirect("Failed to delete publication", "FAIL");
            }
        });
    }

    /**
     * Turns an image URI string into a filesystem path: when the content resolver returns a
     * cursor, the DATA column of its first row is read, so a MediaStore content URI yields the
     * stored file's path; with no cursor the URI's own path part is returned.
     */
    private static String resolveFilePath(Context context, String path) {

        Uri uri = Uri.parse(path);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) return uri.getPath();
        else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }



    /**
     * Caches view references and ends by starting the first load; because onResume also calls
     * loadPublication, a fresh start sends two load requests.
     */
    private void bindViews(){

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivEdit = (ImageView) findViewById(R.id.ivEdit);
        tvTitle = (TextView) findViewById(R.id.publishTitleText);
        tvLikeCount = (TextViewFont) findViewById(R.id.hearttext);
        tvContent = (TextView) findViewById(R.id.publishtext);
        tvCommentCount = (TextViewFont) findViewById(R.id.commenttext);
        ivPublication = (ImageView) findViewById(R.id.Imag_publish);
        ivAuthor = (CircleImageView) findViewById(R.id.publishicon);
        ivHeart = (ImageView) findViewById(R.id.heartbutton);
        ivRedHeart = (ImageView) findViewById(R.id.redheartbutton);
        ivComment = (ImageView) findViewById(R.id.commentbutton);
        tvUserName = (TextViewFont) findViewById(R.id.usename);
        tvDate = (TextViewFont) findViewById(R.id.date);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        etComment = (EditText) findViewById(R.id.etComment);
        rvComments = (RecyclerView) findViewById(R.id.rvComments);
        // Lets the list scroll as part of the outer ScrollView instead of handling its own nested
        // scrolling.
        rvComments.setNestedScrollingEnabled(false);
        btnSend = (ImageView) findViewById(R.id.btnSend);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ivReport = (ImageView) findViewById(R.id.ivReport);
        ivReported = (ImageView) findViewById(R.id.ivReported);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llEdit = (LinearLayout) findViewById(R.id.llEdit);
        llDelete = (LinearLayout) findViewById(R.id.llDelete);

        //calling api
        loadPublication(intentPublicationId);
    }

    /**
     * Attaches click handlers that do not depend on the loaded data; handlers that need the
     * response (llBack, author avatar, edit) are set inside loadPublication.
     */
    private void setListeners(){

        //back button click
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //like button
        ivHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("likedByUser", likedByUser+"");
                Log.e("publicationId", "Clicked" + publicationId);

                // A missing "loginId" reads as 0, which is compared against the author id parsed
                // back from its string form.
                prefs = getSharedPreferences("userData", MODE_PRIVATE);
                //only if the publication is not the logged-in user's own
                if (authorId != null && prefs.getInt("loginId", 0) != Integer.parseInt(authorId)) {
                    likePublication();
                }
            }
        });

        // The red heart is the liked state, so tapping it removes the like under the same
        // own-publication rule as above.
        ivRedHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("likedByUser", likedByUser+"");
                Log.e("publicationId", "Clicked" + publicationId);

                prefs = getSharedPreferences("userData", MODE_PRIVATE);
                //only if the publication is not the logged-in user's own
                if (authorId != null && prefs.getInt("loginId", 0) != Integer.parseInt(authorId)) {
                    unlikePublication();
                }
            }
        });


        // Both the camera icon and the preview image reopen the picker, so picking again replaces
        // the pending attachment.
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePickerDialog(DetailsActivity.this);
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePickerDialog(DetailsActivity.this);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a completely empty field is rejected; text made only of spaces is sent.
                if (etComment.getText().toString().isEmpty()){
                    showErrorDialog(DetailsActivity.this, getResources().getString(R.string.empty_comment), "MISSING COMMENT");
                }else{
                    postReply();
                    // Send is disabled after the request is queued; the postReply callbacks turn
                    // it back on for success, refusal and failure alike.
                    btnSend.setClickable(false);
                }
            }
        });

        //delete click
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog();
            }
        });

        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation alert whose YES action sends the report.
                AlertView dialog = new AlertView(getResources().getString(R.string.report_publication), "", AlertStyle.IOS);
                dialog.addAction(new AlertAction(getResources().getString(R.string.YES), AlertActionStyle.NEGATIVE, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction action) {
                      reportPublication();
                    }
                }));
                dialog.setTheme(AlertTheme.LIGHT);
                dialog.show(DetailsActivity.this);
            }
        });

        ivPublication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-size photo; imageUrl is a server-relative path, so the server
                // root is prefixed the same way as when the image was first loaded.
                new PhotoPopup(DetailsActivity.this, R.layout.popup_photo_full, ivPublication, ApiConfig.serverRoot() + imageUrl, null);
            }
        });
    }

    /**
     * Builds the delete confirmation; No only closes it, while Yes hands the open dialog to
     * deletePublication, which closes it when the server answers.
     */
    private void showDeleteDialog(){
        final Dialog dialog  = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confir_delete_dialog_box);

        Button btnNo = (Button)dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            deletePublication(dialog);
            }
        });

        dialog.show();
    }


    /**
     * Static so any activity can show it; the chosen intent is started on the given activity, so
     * its onActivityResult receives REQUEST_GALLERY or REQUEST_CAMERA.
     */
    public static void showImagePickerDialog(final Activity activity){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_intent_selection);
        // The user can close the dialog without picking anything, leaving any current attachment
        // as it was.
        dialog.setCancelable(true);

        TextViewFont btnTake = (TextViewFont)dialog.findViewById(R.id.btnCamera);
        TextViewFont btnOpen = (TextViewFont)dialog.findViewById(R.id.btnGallery);

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Picks from the shared external image collection; the result's data URI is a
                // content URI that compressImage later resolves to a file path.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                activity.startActivityForResult(photoPickerIntent, REQUEST_GALLERY);
            }
        });

        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera permission the dialog stays open and a permission request is
                // made; the camera is then started from onRequestPermissionsResult once access is
                // granted.
                boolean hasPermission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
                if (!hasPermission)
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                else {
                    dialog.dismiss();
                    Intent pictureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Started without an output URI, so the camera returns only a small bitmap in
                    // the "data" extra, which the REQUEST_CAMERA branch of onActivityResult reads.
                    activity.startActivityForResult(pictureintent, REQUEST_CAMERA);
                }
            }
        });

        dialog.show();
    }

    /**
     * Loads the reply list from the publication's replies path; with repliesUrl
     * "/publications/5/replies" the request goes to BASE_URL + "api/v1/publications/5/replies".
     */
    private void fetchReplies(){

        prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
        Log.d("CITYID","cit id is:" +prefs.getString("cityid",""));
        String token = prefs.getString("token","");
        Log.e("fetchReplies", ApiConfig.BASE_URL + "api/v1" + repliesUrl);

        ApiClient.getInstance().getService().getRepliesByUrl(token, ApiConfig.BASE_URL + "api/v1" + repliesUrl).enqueue(new Callback<List<Reply>>(){
            @Override
            public void onResponse(Call<List<Reply>> call, Response<List<Reply>> response) {

                Log.e("fetchReplies", "All Replies response is :"+response.body());
                replies = new ArrayList<>();
                replies = response.body();
                // A null or empty body leaves whatever list was shown before; a non-empty one
                // replaces the adapter and layout manager entirely.
                if (replies != null && replies.size() > 0) {

                    Log.e("listSize", "Size is :"+replies.size());
                    for (int i = 0; i < replies.size(); i++){
                        Log.e("content", "Reponse is :" + replies.get(i).getContent());
                    }
                    repliesAdapter = new RepliesAdapter2(DetailsActivity.this, replies);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(DetailsActivity.this);
                    rvComments.setLayoutManager(layoutManager);
                    rvComments.setAdapter(repliesAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<Reply>> call, Throwable throwable) {
                Log.d("TAG","Error:" + throwable);
            }
        });
    }

    /**
     * Same request and list handling as fetchReplies, followed by a scroll to the bottom so a
     * newly posted reply comes into view.
     */
    private void fetchRepliesAndScroll(){

        prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
        Log.d("CITYID","cit id is:" +prefs.getString("cityid",""));
        String token = prefs.getString("token","");
        Log.e("fetchReplies", ApiConfig.BASE_URL + "api/v1" + repliesUrl);

        ApiClient.getInstance().getService().getRepliesByUrl(token, ApiConfig.BASE_URL + "api/v1" + repliesUrl).enqueue(new Callback<List<Reply>>(){
            @Override
            public void onResponse(Call<List<Reply>> call, Response<List<Reply>> response) {

                Log.e("fetchReplies", "All Replies response is :"+response.body());
                replies = new ArrayList<>();
                replies = response.body();
                if (replies != null && replies.size() > 0) {

                    Log.e("listSize", "Size is :"+replies.size());
                    for (int i = 0; i < replies.size(); i++){
                        Log.e("content", "Reponse is :" + replies.get(i).getContent());
                    }
                    repliesAdapter = new RepliesAdapter2(DetailsActivity.this, replies);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(DetailsActivity.this);
                    rvComments.setLayoutManager(layoutManager);
                    rvComments.setAdapter(repliesAdapter);
                }

                // The 100 ms delay lets the RecyclerView lay out the new adapter before the
                // ScrollView measures its full height; the scroll runs even when no replies came
                // back.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        },
                        100);
            }

            @Override
            public void onFailure(Call<List<Reply>> call, Throwable throwable) {
                Log.d("TAG","Error:" + throwable);
            }
        });
    }

    /**
     * Sends the comment text as a multipart part and, when an image is pending, the compressed
     * file as the "image" part; on success it reloads and scrolls the replies, clears the input
     * and attachment, and raises the shown comment count by one.
     */
    private void postReply(){

        prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
        Log.d("CITYID", "cit id is:" + prefs.getString("cityid", ""));
        String token = prefs.getString("token", "");
        // Only used for its name, the last path segment; for a pending path
        // ".../MyFolder/Images/12345.jpg" the uploaded filename is "12345.jpg".
        File file = new File(String.valueOf(imageUri));
        Log.d("TAG", "File Path is : :" + imageUri);

        RequestBody comment = RequestBody.create(MediaType.parse("multipart/form-data"), etComment.getText().toString());

        Call<ArticleSummary> call;

        // The attachment is decided by imageUri, which is cleared after each successful post, so a
        // stale imageFile is not sent again.
        if (imageUri != null) {
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
            Log.d("TAG", "Mutlipart body is :" + body);

            call = ApiClient.getInstance().getService().createPublicationReply(token, publicationId, comment, body);
        }
        else
        {
            // With no image the part argument is null; Retrofit omits null @Part parameters from
            // the multipart body.
            call = ApiClient.getInstance().getService().createPublicationReply(token, publicationId, comment, null);
        }

        call.enqueue(new Callback<ArticleSummary>() {
            @Override
            public void onResponse(Call<ArticleSummary> call, Response<ArticleSummary> response) {
                Log.e("addReply", "Reply response is :"+response.body());
                if (response.isSuccessful()){
                    fetchRepliesAndScroll();
                    hideKeyboard(DetailsActivity.this);
                    etComment.setText("");
                    imageUri = null;
                    // Works from the text on screen, so the view must hold a plain integer, as
                    // loadPublication sets it; "3" becomes "4".
                    tvCommentCount.setText((Integer.parseInt(tvCommentCount.getText().toString()) + 1) + "");
                    // Restores the camera icon and hides the preview, matching the cleared
                    // imageUri.
                    ivCamera.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.INVISIBLE);
                    btnSend.setClickable(true);
                }
                // A refused reply leaves Send on as well, so the user can post again.
                btnSend.setClickable(true);
            }

            @Override
            public void onFailure(Call<ArticleSummary> call, Throwable throwable) {
                Log.d("TAG", "Error:" + throwable);
                throwable.printStackTrace();
                btnSend.setClickable(true);
            }
        });
    }

    /**
     * Adds the publication to the user's favourites; on success it swaps to the red heart and
     * raises the shown count by one, a refused response changes nothing on screen, and a network
     * failure shows a short toast.
     */
    private void likePublication(){

        prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
        Log.d("CITYID", "cit id is:" + prefs.getString("cityid", ""));
        String token = prefs.getString("token", "");

        // The id goes as a plain multipart text part rather than a path segment.
        RequestBody id = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(publicationId));

        ApiClient.getInstance().getService().addFavorite(token, id).enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    Log.e("hitLike", "Reply response is :" + response.body());
                    ivRedHeart.setVisibility(View.VISIBLE);
                    ivHeart.setVisibility(View.GONE);
                    tvLikeCount.setText((Integer.parseInt(tvLikeCount.getText().toString()) + 1) + "");

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.d("TAG","Error:" + throwable);
                Toast.makeText(DetailsActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Removes the like for the current login id and publication; success swaps back to the outline
     * heart and lowers the shown count by one, a refused response shows a toast and a network
     * failure shows the no-connection dialog.
     */
    private void unlikePublication(){

        prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The int login id is turned into a string for the request; a missing value becomes "0".
        String loginId = prefs.getInt("loginId",0)+"";
        String token = prefs.getString("token","");

        Log.e("authorID", authorId+ " , PubId "+publicationId + " ,LoginID: "  + loginId);

        ApiClient.getInstance().getService().removeFavorite(token , loginId, publicationId).enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call,Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    Log.e("hitUnlike", "Reply response is :" + response.body());
                    ivRedHeart.setVisibility(View.GONE);
                    ivHeart.setVisibility(View.VISIBLE);
                tvLikeCount.setText((Integer.parseInt(tvLikeCount.getText().toString()) - 1) + "");
                    }else{
                    Toast.makeText(DetailsActivity.this, "Failed to Unlike", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.d("TAG","Error:" + throwable);
                showErrorDialog(DetailsActivity.this, getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Flags the publication for moderation and, on success, replaces the report icon with the
     * reported icon.
     */
    private void reportPublication(){

        prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");

        Log.e("PublicationID", publicationId + "");

        RequestBody id = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(publicationId));

        ApiClient.getInstance().getService().flagPublication( token, id).enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response", "Report Publication response is:" + response.body());
                // Only HTTP 201 counts as success; every other status, including 200, shows the
                // failure dialog.
                if (response.code() == 201)
                {
                    ivReported.setVisibility(View.VISIBLE);
                    ivReport.setVisibility(View.GONE);
                }
               else {
                    showErrorDialog(DetailsActivity.this, getResources().getString(R.string.failed_to_report), getResources().getString(R.string.oops));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.d("TAG", "Reponse is :failed ");
                showErrorDialog(DetailsActivity.this, getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));
            }
        });
    }

    /**
     * Picks a BitmapFactory subsampling factor from the bounds in options: first the smaller of
     * the rounded height and width ratios, then raised until the decoded pixel count is at most
     * twice the requested area.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;


        // Example: a 4000x3000 image with a 768x576 request gives ratios round(5.21)=5 for both,
        // so the factor starts at 5.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // The int product is computed before widening to float.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Continuing the example: 12,000,000 / 25 = 480,000 is under the cap of 768*576*2 =
        // 884,736, so 5 is returned; a larger image would keep raising the factor until it fits.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Inserts the bitmap into the MediaStore image collection under the title "Title" and returns
     * the content URI string that insertImage gives back, parsed as a Uri.
     */
    public static Uri bitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Instance form of the DATA-column lookup used for the camera branch: reads the file path of
     * the first row for a MediaStore content URI.
     */
    public String getPathFromUri(Uri uri){

        Cursor cursor = getContentResolver() .query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Fetches the publication by id, copies its fields into the activity, fills the views, sets
     * the handlers that need the loaded data and then loads the replies; a 404 response makes the
     * whole screen non-interactive instead.
     */
    public void loadPublication(String id) {

       final SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
       String token = prefs.getString("token","");

        Log.d("ID:","pub id before calling api is :"+id);
        ApiClient.getInstance().getService().getPublication(token, id).enqueue(new Callback<Article>() {
            @Override
            public void onResponse(Call<Article> call, final Response<Article> response) {

                Log.d("Response", "Publications response is:" + response.body());
                if (response.isSuccessful()) {
                    Log.e("repliesURL", response.body().getRepliesUrl());
                    Log.e("publicationIdDeta", ""+response.body().getId());
                    Log.e("LoginID", prefs.getInt("loginId",0) + " , AuthorID: "  + response.body().getAuthorId());

                    // Checked before ownership, so for the author's own publication the next block
                    // hides both report icons again.
                    if (response.body().getFlaggedByUser()){
                        ivReport.setVisibility(View.GONE);
                        ivReported.setVisibility(View.VISIBLE);
                    }

                    //check if publication is corresponding to login id
                    if (prefs.getInt("loginId",0) == response.body().getAuthorId()){
                        Log.e("LoginID", prefs.getInt("loginId",0) + " , AuthorID: "  + authorId);
                        ivEdit.setVisibility(View.VISIBLE);
                        ivDelete.setVisibility(View.VISIBLE);
                        ivReport.setVisibility(View.GONE);
                        ivReported.setVisibility(View.GONE);
                    }else {
                        ivEdit.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.GONE);
                    }

                    Picasso.get().load(ApiConfig.serverRoot() + response.body().getAuthorAvatarPath()).placeholder(R.drawable.profile_placeholder).into(ivAuthor);
                    title = response.body().getTitle();
                    authorName = response.body().getAuthor();
                    date = response.body().getCreationDate();
                    location = response.body().getCity();
                    // A missing image becomes "" so later isEmpty checks and the photo popup get a
                    // non-null string.
                    imageUrl = response.body().getImage() == null ? "" : response.body().getImage() + "";
                    content = response.body().getContent();
                    commentCount = response.body().getReplies()+"";
                    likeCount = response.body().getLikes()+"";
                    repliesUrl = response.body().getRepliesUrl();
                    likedByUser = response.body().getLikedByUser();
                    // Stored as strings because the like, unlike, report, delete and edit calls
                    // send them that way.
                    publicationId = response.body().getId()+"";
                    authorId = response.body().getAuthorId()+"";
                    reported = response.body().getFlaggedByUser();
                    profileImage = response.body().getAuthorAvatarPath();

                    llBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    tvContent.setText(content);
                    tvUserName.setText(authorName);
                    Log.e("date", date);
                    // The server date is read as year-month-day hour:minute and shown as day,
                    // abbreviated month and year, followed by the city name.
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy");
                    try
                    {
                        // If parsing fails, publishDate keeps the value from an earlier load.
                        publishDate = input.parse(date);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    tvDate.setText(output.format(publishDate) + ",  "+location);


                    tvTitle.setText(title);
                    Log.e("imgUrl", imageUrl);

                    // The image view is shown only when there is a path, so publications without
                    // an image take no space.
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        Log.e("imgUrl", imageUrl);
                        Picasso.get().load(ApiConfig.serverRoot() + imageUrl).into(ivPublication);
                        ivPublication.setVisibility(View.VISIBLE);
                    }else{
                        ivPublication.setVisibility(View.GONE);
                    }

                    tvCommentCount.setText(commentCount);
                    tvLikeCount.setText(likeCount);

                    // Exactly one heart is visible, matching the server's liked state.
                    if (likedByUser){
                        ivHeart.setVisibility(View.GONE);
                        ivRedHeart.setVisibility(View.VISIBLE);
                    }else{
                        ivHeart.setVisibility(View.VISIBLE);
                        ivRedHeart.setVisibility(View.GONE);
                    }

                    tvLikeCount.setText(likeCount);
                    tvCommentCount.setText(commentCount);

                    //sending to profile screen
                    ivAuthor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailsActivity.this, Home_View_Controller.class);
                            intent.putExtra("userId", response.body().getAuthorId());
                            intent.putExtra("userName", response.body().getAuthor()+"");
                            intent.putExtra("fragment", "profile");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });

                    // Passes the texts currently shown, which may already reflect an earlier edit,
                    // and waits for the result under request code 1212.
                    ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(DetailsActivity.this, EditPublicationActivity.class);
                            intent.putExtra("content", tvContent.getText().toString());
                            intent.putExtra("title", tvTitle.getText().toString());
                            intent.putExtra("profileImg", profileImage);
                            intent.putExtra("imgUrl", imageUrl);
                            intent.putExtra("name", tvUserName.getText().toString());
                            intent.putExtra("PublicationId", publicationId);
                            startActivityForResult(intent, 1212);

                        }
                    });

                    //fetching replies
                    fetchReplies();
                }
                              
                
                // Separate from the success branch; after a 404, clickability is turned off on the
                // listed views, which blocks taps even though their listeners remain attached.
                if (response.code() == 404){
                    ivDelete.setClickable(false);
                    ivEdit.setClickable(false);
                    tvTitle.setClickable(false);
                    tvLikeCount.setClickable(false);
                    tvContent.setClickable(false);
                    tvCommentCount.setClickable(false);
                    ivPublication.setClickable(false);
                    ivAuthor.setClickable(false);
                    ivHeart.setClickable(false);
                    ivRedHeart.setClickable(false);
                    ivComment.setClickable(false);
                    tvUserName.setClickable(false);
                    tvDate.setClickable(false);
                    ivCamera.setClickable(false);
                    ivImage.setClickable(false);
                    etComment.setClickable(false);
                    rvComments.setClickable(false);
                    btnSend.setClickable(false);
                    scrollView.setClickable(false);
                    ivReport.setClickable(false);
                    ivReported.setClickable(false);
                    llEdit.setClickable(false);
                }
            }
                
            
            @Override
            public void onFailure(Call<Article> call, Throwable t) {
                // A network failure only logs, so the screen keeps whatever it showed before.
                Log.d("TAG","Reponse is :failed ");
            }
        });
    }

    // show dialog
    public static void showErrorDialog(Activity activity, String message,String error){
        final Dialog dialog  = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);

        TextViewFont tvBigMsg = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont tvMsg = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        tvBigMsg.setText(error);
        tvMsg.setText(message);

        TextViewFont btnOk = (TextViewFont) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //compressing image
    public static String compressImage(Context context, String imageUri) {

        String filePath = resolveFilePath(context, imageUri);
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 1024x768
        float maxHeight = 1024.0f;
        float maxWidth = 768.0f;

        // Aspect ratio as width over height, compared with 768/1024 = 0.75 to decide which side
        // limits the scaling.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;
//      width and height values are set maintaining the aspect ratio of the image
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Narrower than the limit: height is clamped. A 1000x4000 image gives imgRatio
            // 1024/4000 = 0.256, so it becomes 256x1024.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // Blank canvas at the exact target size; the sampled bitmap is drawn into it next.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the full decode, outWidth and outHeight hold the sampled size, so with an 800x600
        // bitmap and a 768x576 target both ratios are 0.96.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre while drawing the bitmap centred there maps the sampled bitmap
        // exactly onto the target canvas.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // Makes a rotated copy; for orientations other than 90, 180 and 270 the matrix is
            // identity and the copy matches the input.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);

        } catch (IOException e) {
            e.printStackTrace();

        }
        FileOutputStream out = null;
        // A fresh timestamped path on external storage, so each compressed attachment is a new
        // file.
        final String filename = createImageFilePath();
        try {
            out = new FileOutputStream(filename);
//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The path is returned whether or not the write succeeded.
        return filename;

    }

    /**
     * Same layout as showErrorDialog, but OK also returns to the home screen and finishes this
     * activity; used after a delete attempt, whether it succeeded or failed.
     */
    public void showErrorDialogAndRedirect(String message,String error){
        final Dialog dialog  = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);

        TextViewFont tvBigMsg = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont tvMsg = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        tvBigMsg.setText(error);
        tvMsg.setText(message);

        TextViewFont btnOk = (TextViewFont) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(DetailsActivity.this, Home_View_Controller.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Builds a path in MyFolder/Images on external storage, creating the directories on first use;
     * the file name is the current time in milliseconds plus ".jpg".
     */
    public static String createImageFilePath() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath()
                , "MyFolder/Images");

        //create storage directories if they are missing
        if (!mediaStorageDir.exists()) {
               mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }


    /**
     * Handles three results: an edit returning new texts, a gallery pick and a camera capture; the
     * last two set the pending reply attachment.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, final Intent data) {
        Log.e("requestCode", reqCode+"");
        // The edit branch checks only for returned data, not the result code, and applies the
        // edited title, content, image path and name without reloading.
        if (reqCode == 1212 && data !=null){

            Log.e("Activtity Result",data.getStringExtra("content") + " , "+data.getStringExtra("title")+" , "+data.getStringExtra("imgUrl")+
                            " , "+data.getStringExtra("name"));

            //updating the texts here
            tvContent.setText(data.getStringExtra("content"));
            tvTitle.setText(data.getStringExtra("title"));

            imageUrl = data.getStringExtra("imgUrl");
            // An empty image path from the editor hides the publication image.
            if (!imageUrl.isEmpty()) {
                Picasso.get().load(ApiConfig.serverRoot() + data.getStringExtra("imgUrl")).into(ivPublication);
                ivPublication.setVisibility(View.VISIBLE);
                imageUrl = data.getStringExtra("imgUrl");
            }else{
                ivPublication.setVisibility(View.GONE);
            }

            tvUserName.setText(data.getStringExtra("name"));

        }

        //for gallery
        if (reqCode == REQUEST_GALLERY &&  resCode == RESULT_OK && data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                ivCamera.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                ivImage.setImageBitmap(bitmap);

                String filePath = compressImage(this, data.getData().toString());
                // The compressed file's plain filesystem path, parsed as a Uri; postReply only
                // checks it for null and reads its name.
                imageUri = Uri.parse(filePath);
                imageFile = new File(filePath);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // For Camera
        if (reqCode == REQUEST_CAMERA && resCode == RESULT_OK && data != null) {
            try {
                bitmap = (Bitmap) data.getExtras().get("data");
                ivImage.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.GONE);
                ivImage.setImageBitmap(bitmap);
                // imageUri and imageFile are set before the final getBitmap call, so an exception
                // there still leaves the attachment in place; any exception in this block is
                // printed and otherwise ignored.
                imageUri = bitmapToUri(getApplicationContext(), bitmap);
                imageFile = new File(getPathFromUri(imageUri));
                Log.e("tempUri", imageUri.toString());
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * The id extra must be read before bindViews, because bindViews starts the first load with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed and the support action bar hidden, and the fullscreen flag is
        // cleared so the status bar stays visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_details_new);

        intentPublicationId = getIntent().getStringExtra("publicationId");
        prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);

        bindViews();
        setListeners();
        // When the keyboard opens, scrolls to the bottom and focuses the comment box; posting with
        // zero delay queues the scroll after the layout pass for the resized window.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isShowing) {
                Log.e("board", isShowing+"");
                if (isShowing) {
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                    etComment.requestFocus();
                                }
                            },
                            0);
                }
            }
        });
    }



    /**
     * Registers a no-op keyboard listener and immediately unregisters it through the returned
     * Unregistrar before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        unregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isShowing) {
            }

        });
        unregistrar.unregister();
        super.onDestroy();
    }


    /**
     * Handles the permission request made from the image picker; on grant it starts the camera
     * from this activity with REQUEST_CAMERA, and the picker dialog, left open on request, stays
     * visible.
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantRes) {
        super.onRequestPermissionsResult(reqCode, permissions, grantRes);

        if (reqCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as when the request was interrupted, counts as denied and
            // shows the long toast.
            if (grantRes.length > 0 && grantRes[0] == PackageManager.PERMISSION_GRANTED) {
                Intent pictureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(pictureintent, REQUEST_CAMERA);
            } else {
                Toast.makeText(this, "The app was not allowed to Access camera. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reloads on every resume, so returning from editing or another screen refreshes counts, flags
     * and replies.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadPublication(intentPublicationId);
    }
}
