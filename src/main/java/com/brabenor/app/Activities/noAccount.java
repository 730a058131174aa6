/*
 * Sign-up form that checks the entered fields in a fixed order and then asks the server whether
 * the user name is already taken. A 404 from the name lookup counts as "name free". In that case
 * the name and email are saved to the "userData" preferences, any stored "userpass" entry is
 * removed, and the password is handed to LocationActivity in the Intent. The click handler fills
 * the String fields before calling register, and register's callback reads them later. A progress
 * view is shown before the request and hidden on every outcome. Errors appear in a non-cancelable
 * popup.
 */
package com.brabenor.app.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class noAccount extends Activity {
    EditText userInput, nameInput, emailInput, passwordInput, repeatPasswordInput;
    ImageView backButton;
    LinearLayout backLayout;
    /**
     * These fields keep the last submitted values; the asynchronous callback in register reads
     * them after onClick has returned.
     */
    String userName, email, password, repeatPassword;


    /**
     * Regex to validate the given email
     *
     * @param target
     * @return true for Valid Email and false for Invalid Email
     */
    public static boolean isValidEmail(CharSequence target) {
        // Returns false for null or "" before the regex runs, so an empty field never reaches the
        // matcher.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void register() {

        // The request looks up the user by name; it does not create an account. Its HTTP status
        // alone decides what happens next.
        Call<Object> call = ApiClient.getInstance().getService().getUser(userName);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.d("TAG", "Reponse is :" + response);
                Log.d("TAG", "Reponse is :" + response.code());
                // 404 means no user has that name, so sign-up can go on. Example: "newname" not on
                // the server → 404 → details saved, next screen opens.
                if (response.code() == 404) {
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);
                    SharedPreferences.Editor editior = sharedPreferences.edit();
                    editior.putString("userName", userName);
                    editior.putString("useremail", email);
                    // The password is not stored: it goes on to the location screen in the Intent.
                    editior.remove("userpass");
                    // commit writes synchronously, so the values are stored before
                    // LocationActivity starts and reads them.
                    editior.commit();
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(noAccount.this, LocationActivity.class);
                    intent.putExtra("userpass", password);
                    // This activity is not finished, so Back from the next screen returns to the
                    // filled-in form.
                    startActivity(intent);
                } else if (response.isSuccessful()) {
                    showErrorDialog(getResources().getString(R.string.exists), getResources().getString(R.string.oops));
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                } else {
                    showErrorDialog(getResources().getString(R.string.name_check_failed), getResources().getString(R.string.oops));
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // onFailure runs when no HTTP response arrived at all, for example with no
                // network, as opposed to an error status.
                findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                showErrorDialog(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));

            }
        });
    }

    /**
     * msg goes into tvMsg and bigMsg into tvBigMsg, so callers pass the detail text first and the
     * title second. The dialog cannot be cancelled, so only the OK button closes it.
     */
    public void showErrorDialog(String msg, String bigMsg) {

        final Dialog dialog = new Dialog(noAccount.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);
        TextViewFont bigMessage = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont message = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        bigMessage.setText(bigMsg);
        message.setText(msg);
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        userInput = (EditText) findViewById(R.id.user);
        nameInput = (EditText) findViewById(R.id.user);
        backButton = (ImageView) findViewById(R.id.back);
        // The back image and its surrounding layout both just finish the activity, with no
        // confirmation or saved state.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emailInput = (EditText) findViewById(R.id.mail);
        passwordInput = (EditText) findViewById(R.id.pass1);
        repeatPasswordInput = (EditText) findViewById(R.id.repeatpass);
        //check validation of fields
        Button btnNext = (Button) findViewById(R.id.btn1);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userName comes from nameInput; all four values are read fresh on each tap.
                userName = nameInput.getText().toString();
                email = emailInput.getText().toString();
                password = passwordInput.getText().toString();
                repeatPassword = repeatPasswordInput.getText().toString();
                // Check order is empty fields, then email format, then matching passwords, then
                // length. Only the first failure is shown.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(repeatPassword))
                    showErrorDialog(getResources().getString(R.string.empty), getResources().getString(R.string.oops));
                else {
                    if (isValidEmail(emailInput.getText())) {
                        if (!password.equals(repeatPassword)) {
                            showErrorDialog(getResources().getString(R.string.match), getResources().getString(R.string.oops));
                        } else {
                            // Example: "abc" typed twice passes the match check but has length 3 <
                            // 4, so the four-characters dialog appears and no request is sent.
                            if (password.length() < 4 || repeatPassword.length() < 4) {
                                showErrorDialog(getResources().getString(R.string.four_characters), getResources().getString(R.string.password_big_msg));
                            } else {
                                //register user api
                                findViewById(R.id.progress).setVisibility(View.VISIBLE);
                                // The progress view is made visible just before the call; each
                                // branch of register's callback hides it again.
                                register();


                            }
                        }
                    } else {
                        showErrorDialog(getResources().getString(R.string.invalid_email_address), getResources().getString(R.string.oops));
                    }
                }
            }
        });
    }
}
