/*
 * Collects a country, a city and a neighbourhood through three picker screens that are started for
 * a result, then signs the user up and logs them in. Each returned result resets the fields below
 * it to their placeholder text and reloads the user and location fields from the "userData"
 * preferences, so register sends the values stored by the last picker that returned. The
 * placeholder strings set in onCreate serve as the marks of an empty choice for the pickers and
 * the next button. Sign-up, login and the start of the home screen run as a chain of asynchronous
 * calls.
 */
package com.brabenor.app.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last registration screen. The user picks a country, a city and a neighbourhood through picker
 * screens. It then registers and logs in with the name and email read back from the "userData"
 * preferences and the password that noAccount passes in the "userpass" extra.
 */
public class LocationActivity extends Activity {
    EditText countryInput;
    EditText cityInput;

    EditText neighbourInput;

    Button nextButton;

    ImageView backButton;

    TextViewFont termsLink;
    TextViewFont privacyLink;

    String[] countries = {"Russia", "Canada", "NewYork", "Paris", "London", "Japan"};
    /**
     * Request codes tell onActivityResult which picker returned, so the three values must stay
     * distinct.
     */
    private int neighbourRequestCode = 40;
    private int cityRequestCode = 41;
    private int countryRequestCode = 42;

    /**
     * Filled only in onActivityResult, from preferences and the launching intent. They stay null
     * until some picker returns with RESULT_OK.
     */
    String userName;
    String userEmail;
    String userPassword;

    /**
     * The ids come from preferences. cityId is sent to signUp and saved after login, and countryId
     * is handed to the city picker.
     */
    String countryId;
    String cityId;
    String neighbourId;

    String countryName;
    String cityName;
    String neighbourName;


    /**
     * Id from the sign-up response body, kept so that saveUserAndOpenHome can store it once the
     * login call answers.
     */
    int loginId;

    /**
     * Assigned at the end of onCreate and read in onActivityResult, which runs only after a picker
     * started from this screen returns.
     */
    SharedPreferences prefs;

    /**
     * Sends the sign-up request with the fields loaded in onActivityResult. The password goes in
     * two argument positions and the last argument is the constant true. A success leads straight
     * into saveUserAndOpenHome, which logs in with the same email and password.
     */
    public void register() {
        Call<CityInfo> signUpCall = ApiClient.getInstance().getService().signUp(userEmail, userPassword, userPassword, userName, cityId, true);
        signUpCall.enqueue(new Callback<CityInfo>() {

            @Override
            public void onResponse(Call<CityInfo> call, Response<CityInfo> response) {
                Log.d("Response","status code:"+response.code());
                if(response.isSuccessful()) {
                    // The id must be set before the login call starts, because that call's
                    // callback stores loginId.
                    loginId = response.body().getId();
                    saveUserAndOpenHome();
                }
                // This check is not an else of the one above. No popup is shown for any other
                // status; the failure callback reports the lost connection.
                if(response.code()==422){
                    showErrorPopup(getResources().getString(R.string.invalid_email),getResources().getString(R.string.oops));
                }

            }

            @Override
            public void onFailure(Call<CityInfo> call, Throwable throwable) {
                showErrorPopup(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));
            }
        });


    }

    /**
     * setCancelable(false) means the back key and outside taps do not close the dialog; only its
     * OK button does.
     */
    public void showErrorPopup(String message, String bigMessage) {
        final Dialog dialog = new Dialog(LocationActivity.this);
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
     * Logs in right after sign-up and stores the session in "userData". The token is the
     * Authorization response header and the user name comes from the login body, while loginId
     * comes from the earlier sign-up body.
     */
    public void saveUserAndOpenHome() {

        Call<CityInfo> loginCall = ApiClient.getInstance().getService().login(userEmail, userPassword);
        loginCall.enqueue(new Callback<CityInfo>() {

            @Override
            public void onResponse(Call<CityInfo> call, Response<CityInfo> response) {
                if (response.isSuccessful()) {
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);

                    SharedPreferences.Editor e = prefs.edit();

                    e.putString("token", response.headers().get("Authorization"));
                    e.putString("cityid", String.valueOf(cityId));
                    e.putInt("loginId", loginId);
                    e.putString("userName", response.body().getName());

                    Log.e("LoginId register", "" + loginId);
                    // commit() writes synchronously, so the session is saved before the home
                    // screen is started.
                    e.commit();

                    Intent i = new Intent(getApplicationContext(), Home_View_Controller.class);
                    // finish() takes this screen off the stack, so back from home does not return
                    // here. CLEAR_TOP also closes any activities above an existing home instance.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    showErrorPopup(getResources().getString(R.string.failed_to_login_try_again), getResources().getString(R.string.oops));
                }
            }

            @Override
            public void onFailure(Call<CityInfo> call, Throwable throwable) {
                showErrorPopup(getResources().getString(R.string.failed_to_login_try_again), getResources().getString(R.string.oops));
            }
        });


    }

    /**
     * Opens SelectCountry. Its answer arrives in onActivityResult under countryRequestCode.
     */
    public void setupCountryPicker() {
        countryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LocationActivity.this, SelectCountry.class);
                startActivityForResult(i, countryRequestCode);
            }
        });

    }


    public void setupCityPicker() {
        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder text means no country has been chosen yet, and in that case
                // countryId has not been loaded either. The comparison ignores case.
                if (countryInput.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_your_country))) {
                    showErrorPopup(getResources().getString(R.string.select_country_first), getResources().getString(R.string.oops));
                } else {
                    Intent i = new Intent(LocationActivity.this, SelectCity.class);
                    // countryId was read from preferences when the country result came back.
                    i.putExtra("countryid", countryId);
                    startActivityForResult(i, cityRequestCode);
                }
            }
        });
    }


    public void setupNeighbourhoodPicker() {
        neighbourInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same guard one level down: the neighbourhood picker opens only once
                // the city field shows something other than its placeholder. No id is passed to
                // it.
                if (cityInput.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_your_city))) {
                    showErrorPopup(getResources().getString(R.string.select_city_first), getResources().getString(R.string.oops));
                } else {
                    Intent i = new Intent(LocationActivity.this, SelectNeighbours.class);
                    startActivityForResult(i, neighbourRequestCode);
                }
            }
        });
    }

    /**
     * Handles results from the three pickers. A cancelled picker, meaning any code but RESULT_OK,
     * leaves every field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        Log.e("requestCode",requestCode+"");
        // Choosing a country resets city and neighbourhood to their placeholders, so those pickers
        // require a new choice, in order.
        if(requestCode==countryRequestCode&&resultCode==RESULT_OK){
            countryInput.setText(data.getStringExtra("COUNTRY_NAME") );
            cityInput.setText(getResources().getString(R.string.select_your_city));
            neighbourInput.setText(getResources().getString(R.string.select_your_neighbourhood));

            // Every branch reloads the same user and location fields, so whichever picker returns
            // last decides the values that register sends.
            userName = prefs.getString("userName", "");
            // The password comes from the intent that started this screen, not from preferences.
            userPassword = getIntent().getStringExtra("userpass");
            userEmail = prefs.getString("useremail", "");

            countryName = prefs.getString("countryName", "");
            countryId = prefs.getString("countryid", "");
            cityName = prefs.getString("cityname", "");
            cityId = prefs.getString("cityid", "");
            neighbourName = prefs.getString("neihbname", "");
            neighbourId = prefs.getString("neighid", "");

            // A non-empty stored name replaces the name from the result extra. An empty one keeps
            // the extra's text.
            if (countryName != null && !countryName.isEmpty()) {
                countryInput.setText(countryName);
            }
        }
        if(requestCode==cityRequestCode&&resultCode==RESULT_OK){
            cityInput.setText(data.getStringExtra("CITY_NAME") );
            // A new city makes the old neighbourhood stale, so it is reset while the country is
            // kept.
            neighbourInput.setText(getResources().getString(R.string.select_your_neighbourhood));
            userName = prefs.getString("userName", "");
            userPassword = getIntent().getStringExtra("userpass");
            userEmail = prefs.getString("useremail", "");

            countryName = prefs.getString("countryName", "");
            countryId = prefs.getString("countryid", "");
            cityName = prefs.getString("cityname", "");
            cityId = prefs.getString("cityid", "");
            neighbourName = prefs.getString("neihbname", "");
            neighbourId = prefs.getString("neighid", "");

            if (cityName != null && !cityName.isEmpty()) {
                cityInput.setText(cityName);
            }

        }
        if(requestCode==neighbourRequestCode&&resultCode==RESULT_OK){
            neighbourInput.setText(data.getStringExtra("NEIGHBOURS_NAME") );
            userName = prefs.getString("userName", "");
            userPassword = getIntent().getStringExtra("userpass");
            userEmail = prefs.getString("useremail", "");

            countryName = prefs.getString("countryName", "");
            countryId = prefs.getString("countryid", "");
            cityName = prefs.getString("cityname", "");
            cityId = prefs.getString("cityid", "");
            neighbourName = prefs.getString("neihbname", "");
            neighbourId = prefs.getString("neighid", "");

            if (neighbourName != null && !neighbourName.isEmpty()) {
                neighbourInput.setText(neighbourName);
            }
        }


    }
    /**
     * Sets the placeholder texts that the pickers and the next button compare against, so these
     * strings and those checks must use the same resources.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_acc);

        ///Location Inputs

        countryInput = (EditText) findViewById(R.id.country);
        countryInput.setText(getResources().getString(R.string.select_your_country));

        cityInput = (EditText) findViewById(R.id.city);
        cityInput.setText(getResources().getString(R.string.select_your_city));

        neighbourInput = (EditText) findViewById(R.id.neigh);
        neighbourInput.setText(getResources().getString(R.string.select_your_neighbourhood));

        backButton = (ImageView) findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        termsLink = (TextViewFont) findViewById(R.id.privacy);
        privacyLink = (TextViewFont) findViewById(R.id.privacy1);


        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page in whichever app handles ACTION_VIEW for that URI.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/es/terms-conditions/"));
                startActivity(i);
            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/es/politica-de-privacidad/"));
                startActivity(i);
            }
        });

        final CheckBox termsCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        nextButton = (Button) findViewById(R.id.btn1);

        // Checks run in order: location fields, then the terms checkbox, then register. Only the
        // first failing check shows a popup.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The neighbourhood is checked against empty text, while city and country are
                // checked against their placeholders.
                if(neighbourInput.getText().toString().equalsIgnoreCase("")
                        || cityInput.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_your_city))
                        || countryInput.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_your_country))){
                    showErrorPopup(getResources().getString(R.string.some_locations_are_empty),getResources().getString(R.string.sorry));
                }
                else if(termsCheckBox.isChecked()){
                    register();
                }else{
                    showErrorPopup(getResources().getString(R.string.accepet_terms_and_conditions),getResources().getString(R.string.sorry));
                }

            }
        });



        setupCountryPicker();
        setupCityPicker();
        setupNeighbourhoodPicker();



        // Loaded last. Nothing above reads prefs until a picker returns.
        prefs = getSharedPreferences("userData", MODE_PRIVATE);

    }
}
