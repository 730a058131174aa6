/*
 * Collects a title, a text and an optional resized photo, and sends them as one multipart request,
 * then closes once the server accepts it. onCreate sets the layout, binds the views and sets the
 * listeners. The camera icon opens the shared picker, and its result comes back to
 * onActivityResult, which keeps the resized file in imageFile. publish checks the two texts,
 * builds the parts and asks send for the request; a successful answer goes to sent. send and sent
 * are the hooks a subclass overrides to change which request is made and what follows it.
 */
package com.brabenor.app.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brabenor.app.R;
import com.brabenor.app.model.Article;
import com.brabenor.app.network.ApiClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The form of a new publication: a title, the content and an optional photo, which comes from
 * DetailsActivity's gallery / camera picker and is resized as comment photos are. It posts to the
 * chosen neighbourhood (prefs "neighid") when there is one, else to the city (prefs "cityid"), and
 * then closes. EditPublicationActivity reuses this form.
 */
public class Add_Publication extends AppCompatActivity {

    ImageView ivBack, ivCamera, ivImage;
    EditText etTitle, etContent;
    Button btnPublish;
    /**
     * Null until a photo is picked; while null, publish sends no image part. It is never cleared,
     * because the screen closes after a successful publish.
     */
    File imageFile;

    /**
     * Must run after setContentView, since findViewById searches the current layout, and before
     * setListeners, which uses these fields.
     */
    private void bindViews(){
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        btnPublish = (Button) findViewById(R.id.btnPublish);
    }

    private void setListeners(){

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result returns to this activity's onActivityResult, tagged with
                // DetailsActivity's request codes.
                DetailsActivity.showImagePickerDialog(Add_Publication.this);
            }
        });

        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish(){

        // Only an empty string is refused; no trim is done here, unlike the event comment box.
        if (etTitle.getText().toString().isEmpty() || etContent.getText().toString().isEmpty()){
            DetailsActivity.showErrorDialog(this, getResources().getString(R.string.empty), getResources().getString(R.string.oops));
            return;
        }

        // With no saved token an empty string is sent, and the server's answer decides the
        // outcome.
        String token = getSharedPreferences("userData", MODE_PRIVATE).getString("token", "");
        // The texts go as multipart parts so that they can travel in one request with the image
        // part.
        RequestBody title = RequestBody.create(MediaType.parse("multipart/form-data"), etTitle.getText().toString());
        RequestBody content = RequestBody.create(MediaType.parse("multipart/form-data"), etContent.getText().toString());
        MultipartBody.Part image = null;
        if (imageFile != null) {
            // The part is named "image" and keeps the resized file's name; without a photo, null
            // goes to send.
            image = MultipartBody.Part.createFormData("image", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
        }

        // Retrofit's enqueue runs the call in the background and, on Android, delivers both
        // callbacks on the main thread, so views and dialogs can be used in them.
        send(token, title, content, image).enqueue(new Callback<Article>() {
            @Override
            public void onResponse(Call<Article> call, Response<Article> response) {
                Log.d("Response", "Publication response is:" + response.body());
                // onResponse also comes for error statuses, so success is checked here; a
                // successful body goes to sent as it is.
                if (response.isSuccessful()) {
                    sent(response.body());
                } else {
                    DetailsActivity.showErrorDialog(Add_Publication.this, getResources().getString(R.string.failed_to_publish), getResources().getString(R.string.oops));
                }
            }

            @Override
            public void onFailure(Call<Article> call, Throwable throwable) {
                Log.d("TAG", "Error:" + throwable);
                // onFailure covers network errors and a body that cannot be converted to an
                // Article; both show the no-connection message.
                DetailsActivity.showErrorDialog(Add_Publication.this, getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));
            }
        });
    }

    /**
     * The request that stores the form: here createPublication, for the neighbourhood when one is
     * chosen, else for the city.
     */
    Call<Article> send(String token, RequestBody title, RequestBody content, MultipartBody.Part image){
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        // The neighbourhood wins: with neighid "12" the post goes to 12. With neighid missing or
        // empty and cityid "3", it goes to 3. If both are missing, an empty id is sent.
        String cityId = prefs.getString("neighid", "");
        if (cityId.isEmpty()) {
            cityId = prefs.getString("cityid", "");
        }
        return ApiClient.getInstance().getService().createPublication(token, cityId, title, content, image);
    }

    /**
     * Runs once the server holds the publication.
     */
    void sent(Article article){
        // EditPublicationActivity overrides this to return the saved fields as its result before
        // closing.
        finish();
    }

    /**
     * A photo from the gallery, or the camera's bitmap once it is in the MediaStore, is resized
     * into a new file, which publish uploads.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // A cancelled picker gives a result other than RESULT_OK or null data, and then any
        // earlier photo stays.
        if ((reqCode == DetailsActivity.REQUEST_GALLERY || reqCode == DetailsActivity.REQUEST_CAMERA) && resCode == RESULT_OK && data != null) {
            // The gallery gives a Uri directly. The camera gives only a small bitmap in the "data"
            // extra, which bitmapToUri stores to get a Uri. compressImage takes that Uri as a
            // string and returns the path of the resized copy.
            Uri picked = reqCode == DetailsActivity.REQUEST_GALLERY ? data.getData() : DetailsActivity.bitmapToUri(this, (Bitmap) data.getExtras().get("data"));
            imageFile = new File(DetailsActivity.compressImage(this, picked.toString()));
            // The preview is decoded from the resized file, so it shows exactly what will be
            // uploaded.
            ivImage.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
            ivImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content was
        // added first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_add_publication);

        bindViews();
        setListeners();
    }
}
