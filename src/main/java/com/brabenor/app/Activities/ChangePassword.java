/*
 * Lets the user change the account password. onCreate inflates the layout, then bindViews caches
 * the three fields and the button, then setListeners wires the buttons. The change button checks
 * that all fields are filled, that the new password and its repeat are equal, and that both old
 * and new passwords have at least four characters. Only then does it call changePassword, which
 * sends the token and email from the "userData" preferences along with the three field values.
 * Success closes the screen; an error or a failure shows a dialog and puts the button back.
 */
package com.brabenor.app.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.network.ApiClient;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import okhttp3.ResponseBody;

public class ChangePassword extends AppCompatActivity {

    EditText newPassword, repeatNewPassword, currentPassword;
    TextViewFont changeButton;

    private void bindViews() {
        newPassword = (EditText) findViewById(R.id.etNew);
        repeatNewPassword = (EditText) findViewById(R.id.etRepeatNew);
        currentPassword = (EditText) findViewById(R.id.etYour);
        changeButton = (TextViewFont) findViewById(R.id.tvChange);

    }


    private void setListeners() {
        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPass = newPassword.getText().toString();
                String repeatPass = repeatNewPassword.getText().toString();
                String oldPass = currentPassword.getText().toString();

                // Checks stop at the first failure, so the user sees one dialog per tap.
                if (TextUtils.isEmpty(newPass) || TextUtils.isEmpty(repeatPass) || TextUtils.isEmpty(oldPass)) {
                    showErrorDialog(getResources().getString(R.string.empty), getResources().getString(R.string.oops));

                } else if (!newPass.equals(repeatPass)) {
                    // Unlike the email screen, this comparison is case sensitive, so "Pass1" and
                    // "pass1" do not match.
                    showErrorDialog(getResources().getString(R.string.match), getResources().getString(R.string.oops));
                } else if ((oldPass.length() < 4) || (newPass.length() < 4)) {

                    // Both the old and the new password must be at least four characters; "abc"
                    // fails and "abcd" passes. The repeat equals the new one at this point.
                    showErrorDialog(getResources().getString(R.string.four_characters), getResources().getString(R.string.password_big_msg));
                } else {
                    // The spinner replaces the button so a second tap cannot start another request
                    // until a callback restores them.
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    changeButton.setVisibility(View.GONE);
                    changePassword();
                }
            }
        });
    }


    private void changePassword() {
        SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        // Missing keys give empty strings, which are sent unchanged.
        String token = sharedPreferences.getString("token", "");
        String currentEmail = sharedPreferences.getString("email", "");

        // All three field values are re-read at send time, and the repeat is sent along with the
        // new password.
        ApiClient.getInstance().getService().updateUserCredentials(token, currentPassword.getText().toString(), newPassword.getText().toString(), repeatNewPassword.getText().toString(), currentEmail).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // For non-2xx answers the body is null, so the log shows "null".
                Log.d("Response", "changePassword response is:" + String.valueOf(response.body()));

                // When response.isSuccessful() is false, invalid_password is shown whatever the server
                // returned.
                if (response.isSuccessful() == true) {
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    changeButton.setVisibility(View.VISIBLE);
                    finish();

                } else {
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    changeButton.setVisibility(View.VISIBLE);
                    showErrorDialog(getResources().getString(R.string.invalid_password), getResources().getString(R.string.oops));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.d("changePassword", "Reponse is :failed ");

                // Restores the button before the dialog so the user can retry after dismissing it.
                findViewById(R.id.progress).setVisibility(View.GONE);
                changeButton.setVisibility(View.VISIBLE);
                showErrorDialog(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));

            }
        });
    }


    public void showErrorDialog(String message, String bigTitle) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        // Not cancelable, so only the OK button closes it.
        dialog.setCancelable(false);

        // Looked up in the dialog's layout, which only exists after setContentView.
        TextViewFont title = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont msg = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        title.setText(bigTitle);
        msg.setText(message);
        TextViewFont ok = (TextViewFont) dialog.findViewById(R.id.btnOk);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }

        });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // bindViews must come first, because setListeners uses changeButton.
        bindViews();
        setListeners();
    }
}
