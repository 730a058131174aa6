package com.brabenor.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Article;
import com.brabenor.app.network.ApiClient;
import com.squareup.picasso.Picasso;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * The editor of an own publication, on Add_Publication's form. DetailsActivity starts it for
 * result with the extras content, title, profileImg, imgUrl, name and PublicationId. It saves the
 * text through updatePublication, or with a new photo through replacePublicationImage, and returns
 * content, title, imgUrl and name. A tap on the photo shows it in DisplayImageActivity.
 */
public class EditPublicationActivity extends Add_Publication {

    String imgUrl;

    @Override
    Call<Article> send(String token, RequestBody title, RequestBody content, MultipartBody.Part image){
        String publicationId = getIntent().getStringExtra("PublicationId");
        if (image == null) {
            return ApiClient.getInstance().getService().updatePublication(token, title, content, publicationId);
        }
        return ApiClient.getInstance().getService().replacePublicationImage(token, title, content, image, publicationId);
    }

    @Override
    void sent(Article article){
        Intent intent = new Intent();
        intent.putExtra("content", article.getContent());
        intent.putExtra("title", article.getTitle());
        intent.putExtra("imgUrl", article.getImage() + "");
        intent.putExtra("name", getIntent().getStringExtra("name"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        etTitle.setText(getIntent().getStringExtra("title"));
        etContent.setText(getIntent().getStringExtra("content"));
        imgUrl = getIntent().getStringExtra("imgUrl");
        if (!imgUrl.isEmpty()) {
            Picasso.get().load(ApiConfig.serverRoot() + imgUrl).into(ivImage);
            ivImage.setVisibility(View.VISIBLE);
        }

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditPublicationActivity.this, DisplayImageActivity.class);
                intent.putExtra("img", imgUrl);
                startActivity(intent);
            }
        });
    }
}
