/*
 * Shows the thread with one other user and sends new messages to that user. onCreate reads the
 * token and extras and sets up ChatAdapter with the receiver's and the sender's avatar. It then
 * loads the thread if a convId came with the intent, or first searches the user's conversations
 * for one with the other user. convId is state shared by these paths: it comes from the extra,
 * from that search, or from the conversation id of a sent message. Sending builds a recipient part
 * and a text part, adds the bytes of a picked gallery image if there is one, and appends the
 * returned Message to the list. Opening a thread also tells the server its messages were read.
 */
package com.brabenor.app.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brabenor.app.EditTextFont;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.ChatAdapter;
import com.brabenor.app.model.Conversation;
import com.brabenor.app.model.Message;
import com.brabenor.app.network.ApiClient;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat with one other user ("userId", as a String, and "userName"). From the conversation
 * list it also gets "convId" and the own avatar "senderImage"; started from a person it has no
 * convId and looks the conversation up, if there is one. Opening it marks the messages as read.
 * A message is a text, or a gallery image with an optional text.
 */
public class SMSActivity extends AppCompatActivity {

    /**
     * Only onActivityResult checks this code, for the gallery pick below.
     */
    private static final int REQUEST_GALLERY = 1;

    /**
     * convId stays null until it is known. userId is the other user's id as a String; it is
     * compared with conversation ids as text and sent as the recipient.
     */
    String convId, userId, token;
    ArrayList<Message> chatList = new ArrayList<>();
    ChatAdapter adapter;
    RecyclerView rvChat;
    EditTextFont etMessage;
    ImageView ivImage;
    /**
     * The picked gallery image; null when none goes with the next message. It is cleared after a
     * successful send.
     */
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        token = prefs.getString("token", "");
        convId = getIntent().getStringExtra("convId");
        userId = getIntent().getStringExtra("userId");
        String senderImage = getIntent().getStringExtra("senderImage");
        Log.e("userId", "" + userId + " convId " + convId);

        ((TextViewFont) findViewById(R.id.tvUserName)).setText(getIntent().getStringExtra("userName"));
        etMessage = (EditTextFont) findViewById(R.id.etMessage);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        rvChat = (RecyclerView) findViewById(R.id.rvChat);
        adapter = new ChatAdapter(chatList, this, getIntent().getStringExtra("receiverImage"),
                senderImage != null ? senderImage : prefs.getString("avatarPath", ""));
        rvChat.setLayoutManager(new LinearLayoutManager(this));
        rvChat.setAdapter(adapter);

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the MediaStore images returns a content Uri in the result's data.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQUEST_GALLERY);
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // When nothing is found, the list stays empty until the first message is sent.
        if (convId != null) {
            loadMessages();
        } else {
            findConversation();
        }
    }

    /**
     * The user's conversations hold at most one with the other user.
     */
    private void findConversation() {
        ApiClient.getInstance().getService().getConversations(token).enqueue(new Callback<ArrayList<Conversation>>() {
            @Override
            public void onResponse(Call<ArrayList<Conversation>> call, Response<ArrayList<Conversation>> response) {
                Log.d("Response", "getConversations response is:" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    for (Conversation conversation : response.body()) {
                        // Joining "" with each id turns it into decimal text, whatever its type,
                        // so 42 matches userId "42". The other user may be on either side of the
                        // conversation.
                        if (userId.equals("" + conversation.getUserAId()) || userId.equals("" + conversation.getUserBId())) {
                            // Set before loadMessages, which reads convId for both of its
                            // requests.
                            convId = "" + conversation.getId();
                            loadMessages();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Conversation>> call, Throwable t) {
                Log.d("getConversations", "Reponse is :failed ");
            }
        });
    }

    private void loadMessages() {
        ApiClient.getInstance().getService().getConversation(token, convId).enqueue(new Callback<ArrayList<Message>>() {
            @Override
            public void onResponse(Call<ArrayList<Message>> call, Response<ArrayList<Message>> response) {
                Log.d("Response", "getConversation response is:" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    // The whole thread is replaced with the server's copy.
                    chatList.clear();
                    chatList.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    // The newest message is last, so this scrolls to the bottom.
                    rvChat.scrollToPosition(chatList.size() - 1);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Message>> call, Throwable t) {
                Log.d("getConversation", "Reponse is :failed ");
            }
        });

        // Marks the thread read. It runs alongside the fetch in no fixed order, and its result is
        // only logged.
        ApiClient.getInstance().getService().deleteUnreadConversation(token, convId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.d("Response", "deleteUnreadConversation response code is:" + response.code());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.d("deleteUnreadConversation", "Reponse is :failed ");
            }
        });
    }

    /**
     * An image sent without a text carries the escaped camera emoji, which the lists show in its
     * place.
     */
    private void sendMessage() {
        String text = etMessage.getText().toString();
        // A message needs a text or an image; either one alone is enough.
        if (text.isEmpty() && imageUri == null) {
            showErrorDialog(getString(R.string.empty_message), getString(R.string.oops));
            return;
        }
        // The recipient is the other user, not convId; the server places the message and returns
        // its conversation id.
        RequestBody recipient = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
        RequestBody content = RequestBody.create(MediaType.parse("multipart/form-data"), text.isEmpty() ? "\\uD83D\\uDCF7" : text);
        Call<Message> call;
        if (imageUri != null) {
            try {
                // The whole image is read into memory through the content resolver; the part's
                // file name is the Uri's last path segment.
                byte[] image = Okio.buffer(Okio.source(getContentResolver().openInputStream(imageUri))).readByteArray();
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageUri.getLastPathSegment(), RequestBody.create(MediaType.parse("image/*"), image));
                call = ApiClient.getInstance().getService().createConversationWithImage(token, recipient, content, body);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else {
            call = ApiClient.getInstance().getService().createConversation(token, recipient, content);
        }

        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                Log.e("createConversation", "response is :" + response.body());
                if (response.isSuccessful()) {
                    // A first message sent from a person's screen gives this activity its
                    // conversation id here.
                    convId = "" + response.body().getConversationId();
                    chatList.add(response.body());
                    // Only the returned message is added, without reloading the thread.
                    adapter.notifyItemInserted(chatList.size() - 1);
                    rvChat.scrollToPosition(chatList.size() - 1);
                    etMessage.setText("");
                    imageUri = null;
                    ivImage.setVisibility(View.GONE);
                } else {
                    // An error status keeps the text and image for another try.
                    showErrorDialog(getString(R.string.failed_to_send_message), getString(R.string.oops));
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                showErrorDialog(getString(R.string.no_internet_connection), getString(R.string.oops));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            // Only the Uri is kept; the bytes are read when sending, so the image must still be
            // readable then.
            imageUri = data.getData();
            // Picasso loads the preview in the background and sets it when ready.
            Picasso.get().load(imageUri).into(ivImage);
            ivImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * message fills tvMsg and bigMessage fills tvBigMsg. The dialog cannot be cancelled, so only
     * the OK button closes it.
     */
    public void showErrorDialog(String message, String bigMessage) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);
        ((TextViewFont) dialog.findViewById(R.id.tvBigMsg)).setText(bigMessage);
        ((TextViewFont) dialog.findViewById(R.id.tvMsg)).setText(message);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
