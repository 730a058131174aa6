/*
 * Lets a user set a new password with an emailed reset code. onCreate reads the email from the
 * launching intent and at once asks the server to send a code to it. The user then enters the code
 * and the new password twice; the submit listener checks these locally and only then calls
 * updatePassword, which posts the email, code and both passwords as form parts. Success returns to
 * Login with the activities above it cleared, while errors are reported through the same
 * non-cancelable popup.
 */
package com.brabenor.app.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brabenor.app.EditTextFont;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.model.ApiError;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ForgotPass extends Activity {
    Button submitButton, cancelButton;
    EditTextFont passwordField, confirmPasswordField, codeField;
    /**
     * Email the code is sent to and the reset is applied for; set only from the intent extra in
     * onCreate.
     */
    String email;

    private void initViews() {
        submitButton = (Button) findViewById(R.id.btn1);
        cancelButton = (Button) findViewById(R.id.btn2);
        passwordField = (EditTextFont) findViewById(R.id.password);
        confirmPasswordField = (EditTextFont) findViewById(R.id.password1);
        // codeField is read as the reset code, both in validation and in the request.
        codeField = (EditTextFont) findViewById(R.id.emaillogin);
    }

    private void setClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: any empty field, then a
                // mismatch, then a length under four. For example, "abc" typed twice passes the
                // first two checks and fails the third.
                if (codeField.getText().toString().isEmpty() || confirmPasswordField.getText().toString().isEmpty()
                        || passwordField.getText().toString().isEmpty()) {
                    showErrorPopup(getResources().getString(R.string.empty), getResources().getString(R.string.oops));

                } else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                    showErrorPopup(getResources().getString(R.string.match), getResources().getString(R.string.oops));

                } else if (passwordField.getText().toString().length() < 4 || confirmPasswordField.getText().toString().length() < 4) {
                    showErrorPopup(getResources().getString(R.string.four_characters), getResources().getString(R.string.password_big_msg));
                } else {
                    // The spinner shown here is hidden again on every response and failure path of
                    // updatePassword.
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    updatePassword();
                }
            }
        });
    }

    /**
     * Asks the server to email a reset code; a 200 tells the user to check their mail, a 404
     * reports an unknown email, and any other status shows nothing.
     */
    private void requestPasswordCode() {
        Call<ApiError> call = ApiClient.getInstance().getService().requestPasswordReset(email);
        call.enqueue(new Callback<ApiError>() {
            @Override
            public void onResponse(Call<ApiError> call, Response<ApiError> response) {
                Log.d("TAG", "Reponse error is :" + response);
                if (response.code() == 200) {
                    Log.e("code msg", "" + response.body().getMessage());
                    showErrorPopup(getResources().getString(R.string.check_your_email), getResources().getString(R.string.change_password));

                }
                if (response.code() == 404) {
                    showErrorPopup(getResources().getString(R.string.incorrect_email), getResources().getString(R.string.sorry));

                }
            }

            @Override
            public void onFailure(Call<ApiError> call, Throwable throwable) {
                showErrorPopup(getResources().getString(R.string.failed_to_generate_code), getResources().getString(R.string.sorry));

                Log.d("TAG", "Reponse error is :" + throwable);


            }


        });

    }

    private void updatePassword() {
        // All four values go as separate multipart parts, in the order the service method takes
        // them.
        RequestBody emailPart = RequestBody.create(MediaType.parse("multipart/form-data"), email);
        RequestBody codePart = RequestBody.create(MediaType.parse("multipart/form-data"), codeField.getText().toString());
        RequestBody passwordPart = RequestBody.create(MediaType.parse("multipart/form-data"), passwordField.getText().toString());
        RequestBody confirmationPart = RequestBody.create(MediaType.parse("multipart/form-data"),
                confirmPasswordField.getText().toString());
        Call<ResponseBody> call = ApiClient.getInstance().getService().resetPassword(emailPart, codePart, passwordPart, confirmationPart);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("TAG", "Reponse error is :" + response);
                if (response.code() == 200) {
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(ForgotPass.this, Login.class);
                    // CLEAR_TOP removes activities above an existing Login in the task, and finish
                    // drops this screen so back does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    showErrorPopup(getResources().getString(R.string.filed_to_update_pass), getResources().getString(R.string.sorry));
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                showErrorPopup(getResources().getString(R.string.filed_to_update_pass), getResources().getString(R.string.sorry));
                findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                Log.d("TAG", "Reponse error is :" + throwable);

            }
        });


    }
    /**
     * Arguments are message first and title second; the title fills the large text view.
     */
    public void showErrorPopup(String msg, String title) {
        final Dialog dialog = new Dialog(ForgotPass.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        // Not cancelable, so back presses and outside taps do not close it; only the OK button
        // dismisses it.
        dialog.setCancelable(false);
        TextViewFont bigMsgTV = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont smallMsgTV = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        bigMsgTV.setText(title);
        smallMsgTV.setText(msg);
        TextViewFont btnOk = (TextViewFont) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags must be set before content is added, so these calls come ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        initViews();
        // Reading the extra only when present leaves email null otherwise, and the code request
        // below is still sent.
        if (getIntent().getStringExtra("email") != null) {
            email = getIntent().getStringExtra("email");
        }
        setClickListeners();
        // Runs after the listeners are set, so the form is usable while the code request is
        // pending.
        requestPasswordCode();
    }

}
