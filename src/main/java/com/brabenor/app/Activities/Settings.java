/*
 * Settings screen with two server-backed search fields, country and city, sharing one results
 * frame, plus links to change email, change password and delete the account. Focus and text
 * changes on a search field show that field's recycler, hide the other's and send a request. Each
 * response rebuilds that recycler's layout manager and adapter. After its first response, the
 * country field switches to filtering the received rows locally. City results page on scroll,
 * gated by isLoading and through the layoutManager field both loaders write. Deleting the account
 * goes through a password dialog; on success the request clears all "userData" preferences and
 * opens Login.
 */
package com.brabenor.app.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.CityAdapter2;
import com.brabenor.app.adapters.CountryAdapter;
import com.brabenor.app.model.City;
import com.brabenor.app.model.Region;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

public class Settings extends AppCompatActivity {

    RelativeLayout cityLayout, countryLayout;
    TextViewFont changeEmailText, changePasswordText, deleteAccountText;
    private SearchView citySearchView, countrySearchView;
    private ImageView verifyImage;
    private FrameLayout searchResultsLayout;
    private RecyclerView cityHistoryRecycler, countryHistoryRecycler;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    CountryAdapter countryAdapter;
    CityAdapter2 cityAdapter;
    /**
     * Backs the current city adapter. Each loadCities response replaces it, loadMoreCities grows
     * it, and the scroll listener reads its last row.
     */
    List<City> cities;
    LinearLayoutManager layoutManager;
    LinearLayout allButtonsLayout;

    /**
     * Paging gate for city pages: false while a page request runs, true again once it ends,
     * whether it succeeded or failed.
     */
    boolean isLoading = true;
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Requests countries matching query in a language chosen from the device settings, then shows
     * them with a new layout manager and adapter. On success it also replaces the country listener
     * from setupListeners with a filter over this response, so later typing filters these rows on
     * the device instead of sending requests.
     */
    private void loadCountries(String query){
        Log.e("deviceLanguage", "" + Locale.getDefault().getDisplayLanguage());
        String deviceLanguage = "en";
        // getDisplayLanguage names the language in the device's own locale, for example "English"
        // or "español". Only those two names change the code; any other language keeps "en".
        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
            deviceLanguage = "en";
        }
        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")) {
            deviceLanguage = "es";
        }
        prefs = this.getApplicationContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        Call<List<Region>> call = ApiClient.getInstance().getService().getCountries(deviceLanguage, query);
        call.enqueue(new Callback<List<Region>>() {
            @Override
            public void onResponse(Call<List<Region>> call, Response<List<Region>> response) {
                if (!response.isSuccessful()) {
                    Log.d("TAG", "Reponse error is :" + response.code());
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    return;
                }
                List<Region> countries = response.body();
                for (int i = 0; i < countries.size(); i++) {
                    Log.d("TAG", "Reponse is :" + countries.get(i).getName());
                }
                findViewById(R.id.progress).setVisibility(View.GONE);
                layoutManager = new LinearLayoutManager(Settings.this);
                countryHistoryRecycler.setLayoutManager(layoutManager);
                countryAdapter = new CountryAdapter(Settings.this, countries, searchResultsLayout, countryHistoryRecycler, countrySearchView);
                countryHistoryRecycler.setAdapter(countryAdapter);
                countrySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Log.e("submit", "true");
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        Log.e("changed", "true");
                        // Filters the whole response body, not the rows currently shown. A name
                        // matches when its lowercase form contains the lowercased text, or when it
                        // contains or starts with the text in upper or lower case. An empty text
                        // keeps every country.
                        List<Region> regions = new ArrayList<>();
                        for (int i = 0; i < response.body().size(); i++) {
                            if (response.body().get(i).getName().toLowerCase().contains(newText.toLowerCase()) || response.body().get(i).getName().contains(newText.toUpperCase()) || response.body().get(i).getName().startsWith(newText.toLowerCase()) || response.body().get(i).getName().startsWith(newText.toUpperCase())) {
                                regions.add(response.body().get(i));
                            }
                        }
                        countryAdapter = new CountryAdapter(Settings.this, regions, searchResultsLayout, countryHistoryRecycler, countrySearchView);
                        countryHistoryRecycler.setAdapter(countryAdapter);
                        return false;
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Region>> call, Throwable t) {
                Log.d("TAG", "Reponse error is :" + t);
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the delete-account request with the stored token and email and
     * the password typed into the confirmation dialog.
     */
    private void deleteAccount(String password, final Dialog dialog) {
        SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String email = sharedPreferences.getString("email", "");
        Call<ResponseBody> call = ApiClient.getInstance().getService().deleteUserAccount(token, password, email);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                Log.d("Response", "changePassword response is:" + String.valueOf(response.body()));
                // When response.isSuccessful() is true, the dialog closes, all "userData" preferences are
                // cleared and the user is sent to Login.
                if (response.isSuccessful()) {
                    // Only the success branch closes the confirmation dialog before leaving the
                    // screen.
                    dialog.dismiss();
                    SharedPreferences preferences = getSharedPreferences("userData",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    // commit writes synchronously, so the token and stored ids are already cleared
                    // when Login starts.
                    editor.commit();

                    Intent intent = new Intent(Settings.this, Login.class);
                    // If a Login instance is already in the task, CLEAR_TOP removes the activities
                    // above it. finish() removes this screen in either case.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // A 401 shows the unauthorized message over the still-open confirmation
                    // dialog. Any other error code closes the dialog and reports an invalid
                    // password.
                    if (response.code() == 401){
                        showErrorDialog(getResources().getString(R.string.unauthorized), getResources().getString(R.string.oops));
                    } else{
                        dialog.dismiss();
                        showErrorDialog(getResources().getString(R.string.invalid_password), getResources().getString(R.string.oops));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("changePassword", "Reponse is :" + "failed ");
                // A transport failure leaves the confirmation dialog open, so the password can be
                // sent again.
                showErrorDialog(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));
            }
        });
    }

    /**
     * Requests the first city page for the stored mainCountryId and query, then replaces cities
     * and builds a new adapter. Unlike loadCountries, it keeps the city search listener, so every
     * keystroke sends a new request. The paging listener is reinstalled with this query as soon as
     * the request is queued.
     */
    private void loadCities(final String query) {
        Log.e("deviceLanguage", "" + Locale.getDefault().getDisplayLanguage());
        String deviceLanguage = "en";
        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
            deviceLanguage = "en";
        }
        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("spanish")) {
            deviceLanguage = "es";
        }
        prefs = this.getApplicationContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String mainCountryId = prefs.getString("mainCountryId", "");
        Call<List<City>> call = ApiClient.getInstance().getService().getCities(mainCountryId, "50", "" + query);
        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (!response.isSuccessful()) {
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    Log.d("TAG", "Reponse error is :" + response.code());
                    return;
                }
                cities = new ArrayList<>();
                // The response list itself becomes cities and is handed to the adapter, so
                // loadMoreCities can append in place.
                cities = response.body();
                findViewById(R.id.progress).setVisibility(View.GONE);
                layoutManager = new LinearLayoutManager(Settings.this);
                cityHistoryRecycler.setLayoutManager(layoutManager);
                cityAdapter = new CityAdapter2(Settings.this, cities, verifyImage, searchResultsLayout, cityHistoryRecycler, citySearchView,changeEmailText,changePasswordText,deleteAccountText);
                cityHistoryRecycler.setAdapter(cityAdapter);
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                Log.d("TAG", "Reponse error is :" + t);
            }
        });

        setupCityScrollListener(query);
    }

    /**
     * Requests the city page after lastName for the same country and query as the first page.
     */
    private void loadMoreCities(String lastName, String query) {
        prefs = this.getApplicationContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String mainCountryId = prefs.getString("mainCountryId", "");

        Call<List<City>> call = ApiClient.getInstance().getService().getCitiesFrom(mainCountryId, "50", "" + lastName, "" + query);
        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (!response.isSuccessful()) {
                    Log.d("TAG", "Reponse error is :" + response.code());
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    isLoading = true;
                    return;
                }
                Log.e("loadMoreResponse", "" + response.body().size());
                // Rows are appended to the list the current adapter was built on. Paging is turned
                // back on here, after the rows are in, or when the request fails.
                cities.addAll(response.body());
                Log.e("list", response.body().size() + " ");
                cityAdapter.notifyDataSetChanged();
                isLoading = true;
                findViewById(R.id.progress).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                Log.d("TAG", "Reponse error is :" + t);
                findViewById(R.id.progress).setVisibility(View.GONE);
                isLoading = true;
            }
        });
    }

    /**
     * Requests the next city page on a downward scroll once visibleItemCount + firstVisibleItem
     * reaches totalItemCount, for example 10 + 40 >= 50. It reads the shared layoutManager field,
     * which loadCountries and loadCities each reassign. The listener replaces the one of the
     * previous search.
     */
    private void setupCityScrollListener(final String query) {
        cityHistoryRecycler.clearOnScrollListeners();
        cityHistoryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    Log.e("test", "reached the last element of recyclerview");
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (isLoading) {
                        Log.e("end", "last element ");
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            Log.e("end", "last element, " + visibleItemCount + " , " + firstVisibleItem + " , " + totalItemCount);
                            // The gate closes before the request so further scroll events cannot
                            // request the same page again.
                            isLoading = false;
                            findViewById(R.id.progress).setVisibility(View.VISIBLE);
                            // Needs cities to hold at least one row. Its last name, with query,
                            // selects the next page.
                            loadMoreCities(cities.get(cities.size() - 1).getName(), query);
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the views that later methods use and styles both search fields. It must run before
     * setupListeners, which uses these fields.
     */
    private void initViews(){
        prefs = this.getApplicationContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        countryLayout = (RelativeLayout) findViewById(R.id.rlSvCountry);
        cityLayout = (RelativeLayout) findViewById(R.id.rlSvCity);
        changeEmailText = (TextViewFont) findViewById(R.id.tvChangeEmail);
        changePasswordText = (TextViewFont) findViewById(R.id.tvChangePassword);
        deleteAccountText = (TextViewFont) findViewById(R.id.tvDeleteAccount);
        citySearchView = (SearchView) findViewById(R.id.svCity);
        countrySearchView = (SearchView) findViewById(R.id.svCountry);
        verifyImage = (ImageView) findViewById(R.id.ivVarify);
        allButtonsLayout = (LinearLayout) findViewById(R.id.llAllButtons);

        // walk into the SearchView's internal layouts to style its text field
        LinearLayout citySearchLayout = (LinearLayout) citySearchView.getChildAt(0);
        // Each cast assumes the child at that index has that type. The indices 0, 2, 1, 0 follow
        // SearchView's built-in layout; a different layout makes a cast throw or a lookup return
        // null.
        LinearLayout citySearchPlateLayout = (LinearLayout)citySearchLayout.getChildAt(2);
        LinearLayout cityPlateLayout = (LinearLayout)citySearchPlateLayout.getChildAt(1);
        AutoCompleteTextView cityAutoCompleteTextView = (AutoCompleteTextView)cityPlateLayout.getChildAt(0);
        cityAutoCompleteTextView.setTextSize(14);
        cityAutoCompleteTextView.setTextColor(getResources().getColor(R.color.colorgreen));
        cityAutoCompleteTextView.setGravity(Gravity.CENTER);

        LinearLayout countrySearchLayout = (LinearLayout) countrySearchView.getChildAt(0);
        LinearLayout countrySearchPlateLayout = (LinearLayout)countrySearchLayout.getChildAt(2);
        LinearLayout countryPlateLayout = (LinearLayout)countrySearchPlateLayout.getChildAt(1);
        AutoCompleteTextView countryAutoCompleteTextView = (AutoCompleteTextView)countryPlateLayout.getChildAt(0);
        countryAutoCompleteTextView.setTextSize(14);
        countryAutoCompleteTextView.setTextColor(getResources().getColor(R.color.colorgreen));
        countryAutoCompleteTextView.setGravity(Gravity.CENTER);

        searchResultsLayout = (FrameLayout) findViewById(R.id.flSearchView);

        countrySearchView.setHapticFeedbackEnabled(true);
        // onActionViewExpanded opens the field and gives it focus, and clearFocus then drops that
        // focus. The focus listeners are attached later in setupListeners, so this does not start
        // a load.
        countrySearchView.onActionViewExpanded();
        countrySearchView.setQueryHint(getResources().getString(R.string.country));
        countrySearchView.clearFocus();

        citySearchView.setHapticFeedbackEnabled(true);
        citySearchView.onActionViewExpanded();
        citySearchView.setQueryHint(getResources().getString(R.string.city));
        citySearchView.clearFocus();

        cityHistoryRecycler = (RecyclerView) findViewById(R.id.rvChangeCityHistory);
        countryHistoryRecycler = (RecyclerView) findViewById(R.id.rvChangeCountryHistory);
    }

    /**
     * Both search fields share searchResultsLayout. Whichever field gains focus or receives text
     * shows its own recycler and hides the other's.
     */
    private void setupListeners(){
        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        changeEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Settings.this, ChangeEmailActivity.class);
                startActivity(emailIntent);
            }
        });

        changePasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent passwordIntent = new Intent(Settings.this, ChangePassword.class);
                startActivity(passwordIntent);
            }
        });

        deleteAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAccountDialog();
            }
        });

        // Runs only until the first country response arrives; loadCountries then puts its local
        // filter in place of this listener.
        countrySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchResultsLayout.setVisibility(View.VISIBLE);
                countryHistoryRecycler.setVisibility(View.VISIBLE);
                cityHistoryRecycler.setVisibility(View.GONE);
                loadCountries(s);
                return true;
            }
        });

        citySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchResultsLayout.setVisibility(View.VISIBLE);
                countryHistoryRecycler.setVisibility(View.GONE);
                cityHistoryRecycler.setVisibility(View.VISIBLE);
                // Cities are looked up within mainCountryId. With none stored, no request is sent,
                // though the city list area is still made visible.
                String mainCountry = prefs.getString("mainCountryId", "");
                if (!mainCountry.equalsIgnoreCase("")){
                    loadCities(s);
                }
                return true;
            }
        });

        // Gaining focus loads the first city page with an empty query and hides the account
        // buttons. Losing focus hides both result lists and shows the buttons again.
        citySearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    searchResultsLayout.setVisibility(View.GONE);
                    countryHistoryRecycler.setVisibility(View.GONE);
                    allButtonsLayout.setVisibility(View.VISIBLE);
                    cityHistoryRecycler.setVisibility(View.GONE);
                } else {
                    searchResultsLayout.setVisibility(View.VISIBLE);
                    countryHistoryRecycler.setVisibility(View.GONE);
                    cityHistoryRecycler.setVisibility(View.VISIBLE);
                    loadCities("");
                    allButtonsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Unlike the city field, country focus never changes allButtonsLayout. Gaining focus loads
        // countries with an empty query.
        countrySearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    searchResultsLayout.setVisibility(View.GONE);
                    countryHistoryRecycler.setVisibility(View.GONE);
                    cityHistoryRecycler.setVisibility(View.GONE);
                    Log.e("Focuse", "false");
                } else {
                    searchResultsLayout.setVisibility(View.VISIBLE);
                    countryHistoryRecycler.setVisibility(View.VISIBLE);
                    cityHistoryRecycler.setVisibility(View.GONE);
                    Log.e("Focuse", "true");
                    loadCountries("");
                }
            }
        });
    }

    /**
     * Non-cancelable popup that only its OK button closes. Argument order: the detail text comes
     * first and bigMsg second, so every call here passes the "oops" string last.
     */
    public void showErrorDialog(String msg, String bigMsg){
        final Dialog dialog = new Dialog(Settings.this);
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

    /**
     * Cancel just closes the dialog. Delete with an empty password shows an error popup over it
     * and sends nothing. With a password, it calls deleteAccount, which decides from the response
     * whether to close this dialog.
     */
    public void showDeleteAccountDialog() {
        final Dialog dialog = new Dialog(Settings.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_account_confirm_dialog_box);

        final TextViewFont delete = (TextViewFont) dialog.findViewById(R.id.btnDelete);
        TextViewFont cancel = (TextViewFont) dialog.findViewById(R.id.btnCancel);
        final EditText password = (EditText) dialog.findViewById(R.id.etPass);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = password.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    deleteAccount(s, dialog);
                } else {
                    showErrorDialog(getResources().getString(R.string.empty), getResources().getString(R.string.oops));
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // initViews must run first, because setupListeners uses the views it assigns.
        initViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // false clears each query without submitting it.
        countrySearchView.setQuery("", false);
        citySearchView.setQuery("", false);
        // Focus is requested on the wrapper layouts, country last, so that when they can take
        // focus neither search field keeps it.
        cityLayout.requestFocus();
        countryLayout.requestFocus();
    }
}
