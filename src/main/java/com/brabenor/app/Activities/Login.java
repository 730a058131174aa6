/*
 * Signs a user in with email and password and stores the returned session in the "userData"
 * preferences before opening the home screen. On start, if a token is already stored, it skips the
 * form and opens the home screen at once with the stored city id. The login button shows a
 * progress view and calls attemptLogin, whose callback hides that view on every outcome. A
 * keyboard listener slides the form up while the soft keyboard is open.
 */
package com.brabenor.app.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.network.ApiClient;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Entry screen for sign-in, which also links to the password reset and registration screens.
 */
public class Login extends AppCompatActivity{


    RelativeLayout rootLayout;
    ImageView backgroundImage;
    EditText emailInput;
    EditText passwordInput;

    TextView registerLink;
    /**
     * Handle from the keyboard library, released in onDestroy.
     */
    Unregistrar keyboardWatcher;


    /**
     * Modal dialog that cannot be cancelled, so only its OK button closes it.
     */
    public void showErrorPopup(String message, String bigMessage) {
        final Dialog dialog = new Dialog(Login.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);

        TextViewFont tvBigMsg = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont tvMsg = (TextViewFont) dialog.findViewById(R.id.tvMsg);


        tvBigMsg.setText(bigMessage);
        tvMsg.setText(message);
        TextViewFont btnOk = (TextViewFont) dialog.findViewById(R.id.btnOk);
        // if button is clicked, close the custom dialog

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads both fields when called. email is final because the callback stores it in preferences.
     */
    public void attemptLogin(){

        final String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        retrofit2.Call<CityInfo> loginCall = ApiClient.getInstance().getService().login(email, password);
        loginCall.enqueue(new Callback<CityInfo>() {

            @Override
            public void onResponse(retrofit2.Call<CityInfo> call, Response<CityInfo> response) {
                Log.d("TAG","Login response is :"+String.valueOf(response.body()));
                // The 404 case is checked first and gets its own message. Any other outcome where
                // isSuccessful() is false gets the generic retry message instead.
                if(response.code()==404){
                    showErrorPopup(getResources().getString(R.string.invalid_email_or_pass),getResources().getString(R.string.oops));
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                }
                else if(response.isSuccessful()){
                    // cityId is an int here. "cityid" and "mainCityId" both store its decimal
                    // string, for example 12 becomes "12". The "abc" extra is that string too, as
                    // on the auto-login path in onCreate.
                    int cityId =response.body().getDefaultCityId();
                    int loginId = response.body().getId();
                    String userName = response.body().getName();
                    Log.d("LoginActivity","City ID in Response is :"+cityId);
                    SharedPreferences prefs =
                            getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);

                    SharedPreferences.Editor e = prefs.edit();

                    // The session token is the Authorization response header. onCreate treats any
                    // non-empty stored token as a signed-in user.
                    e.putString("token", response.headers().get("Authorization"));
                    e.putString("cityid",String.valueOf(cityId) );
                    e.putString("avatarPath",response.body().getAvatarPath());
                    e.putString("email", email);
                    e.putString("mainCityName", response.body().getDefaultCityName());
                    e.putString("mainCityId", "" + response.body().getDefaultCityId());

                    // loginId is stored as an int, and the other values are stored as strings.
                    e.putInt("loginId",loginId);
                    e.putString("cityname",response.body().getDefaultCityName());

                    e.putString("userName",userName);
                    Log.e("LoginId",loginId+"");
                    e.commit();

                    Log.e("LoginId register", "" + loginId);

                    // The progress view is hidden in every branch, because the login button shows
                    // it before this request starts.
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                    Intent i = new Intent(getApplicationContext(),Home_View_Controller.class);
                    i.putExtra("abc",String.valueOf(cityId));
                    // CLEAR_TOP closes activities above an existing home instance, and finish()
                    // removes this screen so back does not return to it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }else {
                    showErrorPopup(getResources().getString(R.string.failed_to_login_try_again),getResources().getString(R.string.oops));
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<CityInfo> call, Throwable throwable) {
                showErrorPopup(getResources().getString(R.string.failed_to_login_try_again),getResources().getString(R.string.oops));
                findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before setContentView, since requestWindowFeature must
        // be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new);

        rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
        backgroundImage = (ImageView)findViewById(R.id.bgimage);
        emailInput = (EditText)findViewById(R.id.emaillogin);
        emailInput.setSelection(0);
        emailInput.setGravity(Gravity.TOP);
        passwordInput = (EditText)findViewById(R.id.password);
        passwordInput.setSelection(0);
        passwordInput.setGravity(Gravity.TOP);


        // Moves the form up while the soft keyboard is shown
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean open) {
                Log.e("board",""+open);
               if(open){
                   rootLayout.animate().translationY(-250);
                }else{
                   rootLayout.animate().translationY(0);
                     }
            }
        });
        // The returned object is kept so onDestroy can call unregister() on it.
        keyboardWatcher = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean open) {
                   }
        });
        TextView forgotPass = (TextView)findViewById(R.id.tvForgotPass);

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset screen receives the typed email as the "email" extra, so an empty
                // field is refused first.
                if(emailInput.getText().toString().isEmpty()) {
                    showErrorPopup(getResources().getString(R.string.fill_your_email),getResources().getString(R.string.oops));
                }
                else {
                    Intent i = new Intent(Login.this, ForgotPass.class);

                    i.putExtra("email",emailInput.getText().toString());
                    startActivity(i);
                }
            }
        });

        registerLink=(TextView) findViewById(R.id.tvRegister);
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this,noAccount.class);
                startActivity(i);
            }
        });
        Button loginBtn = (Button) findViewById(R.id.btnNext);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields must be non-empty before any request is made. No format check
                // happens here.
                if(emailInput.getText().toString().isEmpty()||passwordInput.getText().toString().isEmpty()){
                    showErrorPopup(getResources().getString(R.string.empty),getResources().getString(R.string.oops));
                }else{
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    attemptLogin();
                }

            }
        });
        // Auto-login: the empty default token means no stored session. The stored "cityid" is
        // already a string and is passed unchanged as "abc".
        SharedPreferences prefs =
                getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);
        String token = prefs.getString("token","");
        String cityid =  prefs.getString("cityid","");
        if(!token.equals("") ){
            Intent i = new Intent(Login.this,Home_View_Controller.class);
            i.putExtra("abc",cityid);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // finish() removes the login screen so back from home does not return to the form.
            finish();
        }

    }

    /**
     * Releases the keyboard listener registered in onCreate.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        keyboardWatcher.unregister();
    }
}
