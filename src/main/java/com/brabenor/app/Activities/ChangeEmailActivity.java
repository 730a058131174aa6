/*
 * Lets the user change the account email address. onCreate inflates the layout, then bindViews
 * caches the fields, then setListeners wires the buttons. The change button runs three checks in
 * order: all fields filled, the two email fields equal, and the new email well formed. Only after
 * all three pass does it start changeEmail. changeEmail reads the token and current email from the
 * "userData" preferences, sends them to the API, and its callbacks either close the screen or put
 * the button back and show a dialog.
 */
package com.brabenor.app.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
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

public class ChangeEmailActivity extends AppCompatActivity {
    /**
     * Filled by bindViews; the click handler and changeEmail both read these fields' live text.
     */
    EditText newEmail, repeatNewEmail, yourPassword;
    TextViewFont changeButton;

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void bindViews() {
        newEmail = (EditText) findViewById(R.id.etNew);
        repeatNewEmail = (EditText) findViewById(R.id.etRepeatNew);
        yourPassword = (EditText) findViewById(R.id.etYour);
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
                String nEmail = newEmail.getText().toString();
                String rNewEmail = repeatNewEmail.getText().toString();
                String yPassword = yourPassword.getText().toString();

                // The checks run in this order and stop at the first failure, so the user sees
                // only one dialog per tap.
                if (TextUtils.isEmpty(nEmail) || TextUtils.isEmpty(rNewEmail) || TextUtils.isEmpty(yPassword)) {
                    showErrorDialog(getResources().getString(R.string.empty), getResources().getString(R.string.oops));

                } else if (!nEmail.equalsIgnoreCase(rNewEmail)) {

                    showErrorDialog("Email does not Match!", getResources().getString(R.string.oops));
                } else if(!isValidEmail(nEmail))
                {
                    showErrorDialog("Invalid new email!", getResources().getString(R.string.oops));
                } else {
                    // The spinner replaces the button so a second tap cannot start another
                    // request; every callback in changeEmail restores both views.
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    changeButton.setVisibility(View.GONE);
                    changeEmail();
                }
            }
        });
    }


    /**
     * Missing preference keys become empty strings, and the password and new email are read again
     * from the fields at send time.
     */
    private void changeEmail() {
        SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String currentEmail = sharedPreferences.getString("email", "");
        String yourPass = yourPassword.getText().toString();
        String newE = newEmail.getText().toString();

        // Arguments go in the order token, password, new email, current email, and the call runs
        // asynchronously.
        ApiClient.getInstance().getService().changeEmail(token, yourPass, newE, currentEmail).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // response.body() is null for non-2xx answers, so the log shows "null" then.
                Log.d("Response", "changeEmail response is:" + String.valueOf(response.body()));

                // The screen closes only when response.isSuccessful() is true; otherwise 422 from
                // response.code() gets its own message and every other value gets the generic one.
                if (response.isSuccessful() == true) {
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    changeButton.setVisibility(View.VISIBLE);
                    finish();

                } else {
                    if (response.code() == 422) {
                        showErrorDialog("The new email has already been taken", getResources().getString(R.string.oops));
                    } else {
                        showErrorDialog(getResources().getString(R.string.invalid_email_or_pass), getResources().getString(R.string.oops));
                    }
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    changeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Any transport failure lands here, and every such failure is reported with the
                // no-connection message.
                Log.d("changeEmail", "Reponse is :failed ");
                findViewById(R.id.progress).setVisibility(View.GONE);
                changeButton.setVisibility(View.VISIBLE);
                showErrorDialog(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));

            }
        });
    }


    /**
     * The dialog cannot be cancelled, so only its OK button closes it. An answer that comes after
     * the user has left the screen shows none, since its window is gone.
     */
    public void showErrorDialog(String message, String bigTitle) {
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);

        // These lookups search the dialog's own layout, so they must come after setContentView.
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
        setContentView(R.layout.activity_change_email);
        // bindViews must run before setListeners, because setListeners attaches a listener to
        // changeButton, which only bindViews sets.
        bindViews();
        setListeners();
    }
}
