/*
 * Lets the user pick a country and a city, and returns the choice to the calling screen. At start
 * it loads the user's recent cities into one list. Typing in the country field fetches matching
 * countries in the device language. Typing in the city field fetches cities of the stored country
 * id in pages of 50, and a scroll listener appends further pages to the shared cityList while
 * isLoadingMore blocks overlapping requests. The focus and text listeners decide which of the
 * three lists is visible. Tapping the recent-city row writes the main city back to the "userData"
 * preferences and finishes with RESULT_OK.
 */
package com.brabenor.app.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.CityAdapter;
import com.brabenor.app.adapters.CountryAdapter;
import com.brabenor.app.adapters.RecentCityAdapter;
import com.brabenor.app.model.City;
import com.brabenor.app.model.Region;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ChangeCountryAndCityActivity extends AppCompatActivity {
    ImageView verifyIcon;
    private SearchView citySearchView, countrySearchView;
    private TextViewFont selectedCityView;
    private ImageView leftIndicator, rightIndicator, backButton;
    private RecyclerView cityHistoryRecycler, countryHistoryRecycler, cityRecycler;
    private CountryAdapter countryAdapter;
    private CityAdapter cityAdapter;
    private RecentCityAdapter recentCityAdapter;
    RelativeLayout countryContainer, cityContainer;
    private FrameLayout searchViewContainer;
    String cityName, countryName, countryId, cityId;
    String storedCityName, storedCityId, storedCountryName, storedCountryId;
    LinearLayout recentCityLayout;

    SharedPreferences prefs;
    LinearLayoutManager layoutManager;

    /**
     * Written by the scroll listener on each downward scroll and compared to decide when the end
     * of the list is reached.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * True while another page of cities may be requested. It is false from the moment a page
     * request starts until that page arrives or the request fails.
     */
    boolean isLoadingMore = true;
    /**
     * Read from preferences in initViews; the recent-city row returns these as the chosen city.
     */
    String mainCityName = "", mainCityId = "";
    /**
     * Current city pages: replaced by each loadCities response, extended by loadMoreCities, and
     * read by the scroll listener for the last loaded name.
     */
    List<City> cityList;
    /**
     * Recent cities of the user, shown in cityRecycler.
     */
    ArrayList<City> cities;

    /**
     * Requests countries whose names match query and shows them in countryHistoryRecycler with a
     * local filter on top.
     */
    private void loadCountries(String query) {
        Log.e("deviceLanguage", "" + java.util.Locale.getDefault().getDisplayLanguage());
        // Stays "en" unless the default locale's display language reads "español", which selects
        // "es".
        String language = "en";
        if (java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
            language = "en";
        }
        if (java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")) {
            language = "es";
        }

        prefs = getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);
        storedCityName = prefs.getString("cityname", "");
        storedCityId = prefs.getString("cityid", "");
        storedCountryName = prefs.getString("countryName", "");
        storedCountryId = prefs.getString("countryid", "");

        // The call is enqueued on every text change, so several responses can arrive, and each one
        // rebuilds the adapter.
        Call<List<Region>> call = ApiClient.getInstance().getService().getCountries(language, query);
        call.enqueue(new Callback<List<Region>>() {
            @Override
            public void onResponse(Call<List<Region>> call, Response<List<Region>> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(ChangeCountryAndCityActivity.this, "failed:" + response.code(), Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "Reponse error is :" + response.code());
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    return;
                }

                final List<Region> list = response.body();
                for (int i = 0; i < list.size(); i++) {
                    Log.d("TAG", "Reponse is :" + list.get(i).getName());
                }
                findViewById(R.id.progress).setVisibility(View.GONE);
                // The shared layoutManager field now points at the country list's manager, and the
                // city scroll listener reads whichever manager was assigned last.
                layoutManager = new LinearLayoutManager(ChangeCountryAndCityActivity.this);
                countryHistoryRecycler.setLayoutManager(layoutManager);
                countryAdapter = new CountryAdapter(ChangeCountryAndCityActivity.this, list,
                        searchViewContainer, cityRecycler, countrySearchView);
                countryHistoryRecycler.setAdapter(countryAdapter);

                // This listener replaces the one installed in setListeners. From then on, typing
                // filters this fetched list locally instead of calling loadCountries again.
                countrySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Log.e("submit", "true");
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        Log.e("changed", "true");
                        final List<Region> filteredModelList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Matches case-insensitively through the lowercase comparison. For
                            // example, the query "sp" keeps "Spain" because "spain" contains "sp".
                            // The other three tests add matches on the uppercase query and on the
                            // start of the name.
                            if (list.get(i).getName().toLowerCase().contains(query.toLowerCase()) || list.get(i).getName().contains(query.toUpperCase()) || list.get(i).getName().startsWith(query.toLowerCase()) || list.get(i).getName().startsWith(query.toUpperCase())) {
                                filteredModelList.add(list.get(i));
                            }
                        }
                        // A new adapter is built on each keystroke, and an empty query keeps the
                        // whole list.
                        countryAdapter = new CountryAdapter(ChangeCountryAndCityActivity.this, filteredModelList,
                                searchViewContainer, cityRecycler, countrySearchView);
                        countryHistoryRecycler.setAdapter(countryAdapter);

                        return false;
                    }
                });

            }

            @Override
            public void onFailure(Call<List<Region>> call, Throwable t) {
                Toast.makeText(ChangeCountryAndCityActivity.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                Log.d("TAG", "Reponse error is :" + t);
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the next 50 cities of the stored country. name is the last loaded city, used as the
     * point to continue from; query is the search text.
     */
    private void loadMoreCities(String name, String query) {

        prefs = getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);
        storedCityName = prefs.getString("cityname", "");
        storedCityId = prefs.getString("cityid", "");
        storedCountryName = prefs.getString("countryName", "");
        storedCountryId = prefs.getString("countryid", "");
        // The country id comes from preferences rather than from a field, so a country stored
        // since the last search is used.
        ApiClient.getInstance().getService().getCitiesFrom(storedCountryId, "50", name + "", query + "").enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(ChangeCountryAndCityActivity.this, "failed:" + response.code(), Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "Reponse error is :" + response.code());
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    // Re-enabled on every outcome, so a failed page does not stop later scrolling
                    // from requesting again.
                    isLoadingMore = true;
                    return;
                }

                Log.e("loadMoreResponse", response.body().size() + " , listSize: " + cityList.size());
                // cityList is the list the adapter was built with in loadCities, so the new page
                // is appended and notifyDataSetChanged() refreshes the adapter.
                cityList.addAll(response.body());
                Log.e("list", response.body().size() + " , listSize: " + cityList.size());
                // notify data changes to list adapter
                cityAdapter.notifyDataSetChanged();
                // Cleared by the scroll listener when it started this request; setting it back
                // allows the next page.
                isLoadingMore = true;
                findViewById(R.id.progress).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                Toast.makeText(ChangeCountryAndCityActivity.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                Log.d("TAG", "Reponse error is :" + t);
                findViewById(R.id.progress).setVisibility(View.GONE);
                isLoadingMore = true;
            }
        });
    }

    /**
     * Fetches the first 50 cities of the stored country matching query and rebuilds the city list
     * and its adapter.
     */
    private void loadCities(String query) {
        Log.e("deviceLanguage", "" + java.util.Locale.getDefault().getDisplayLanguage());

        prefs = getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);
        storedCityName = prefs.getString("cityname", "");
        storedCityId = prefs.getString("cityid", "");
        storedCountryName = prefs.getString("countryName", "");
        storedCountryId = prefs.getString("countryid", "");

        ApiClient.getInstance().getService().getCities(storedCountryId, "50", "" + query).enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (!response.isSuccessful()) {
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    Toast.makeText(ChangeCountryAndCityActivity.this, "failed:" + response.code(), Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "Reponse error is :" + response.code());
                    return;
                }
                // cityList is replaced by the response body, so earlier pages from a previous
                // search are dropped.
                cityList = new ArrayList<>();
                cityList = response.body();

                findViewById(R.id.progress).setVisibility(View.GONE);
                layoutManager = new LinearLayoutManager(ChangeCountryAndCityActivity.this);
                cityHistoryRecycler.setLayoutManager(layoutManager);
                // recentCityAdapter is passed in as it stands, which is null until
                // loadRecentCities has received its response.
                cityAdapter = new CityAdapter(ChangeCountryAndCityActivity.this, cityList,
                        verifyIcon, searchViewContainer, cityHistoryRecycler, citySearchView,
                        recentCityAdapter, cityRecycler);
                cityHistoryRecycler.setAdapter(cityAdapter);

            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                Toast.makeText(ChangeCountryAndCityActivity.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                Log.d("TAG", "Reponse error is :" + t);

            }
        });

        // Attached right after enqueuing, before the first page arrives, with the same query so
        // later pages continue the same search.
        attachPaginationListener(query);
    }

    /**
     * Requests the next page when a downward scroll shows the last loaded item, while no page
     * request is pending.
     */
    private void attachPaginationListener(final String query) {

        // The listener replaces the one of the previous search.
        cityHistoryRecycler.clearOnScrollListeners();
        cityHistoryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls (positive dy) can trigger a page, so scrolling back up
                // never requests one.
                if (dy > 0) {
                    Log.e("test", "reached the last element of recyclerview");
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (isLoadingMore) {
                        Log.e("end", "last element ");
                        // Example: 10 children visible, first visible position 40, 50 items in
                        // all; 10 + 40 >= 50, so a page is requested.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {

                            Log.e("end", "last element, " + visibleItemCount + " , " + firstVisibleItem + " , " + totalItemCount);
                            // Cleared before the request so the next scroll events, which arrive
                            // many times per gesture, do not start a second request.
                            isLoadingMore = false;
                            findViewById(R.id.progress).setVisibility(View.VISIBLE);
                            // The name of the last loaded city is the point the next page
                            // continues from, so cityList must be non-empty here.
                            loadMoreCities(cityList.get(cityList.size() - 1).getName(), query);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the stored selection from preferences and looks up the views. It must run before
     * setListeners, which uses these fields.
     */
    private void initViews() {
        prefs = getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);
        cityName = prefs.getString("cityname", "");
        cityId = prefs.getString("cityid", "");
        mainCityName = prefs.getString("mainCityName", "");
        mainCityId = prefs.getString("mainCityId", "");
        countryName = prefs.getString("countryName", "");
        countryId = prefs.getString("countryid", "");

        selectedCityView = (TextViewFont) findViewById(R.id.tvSelectedCity);
        countryContainer = (RelativeLayout) findViewById(R.id.rlSvCountry);
        cityContainer = (RelativeLayout) findViewById(R.id.rlSvCity);

        selectedCityView.setText(mainCityName);

        citySearchView = (SearchView) findViewById(R.id.svCity);
        citySearchView.setHapticFeedbackEnabled(true);
        // Expands both search views so their text fields are shown at once instead of only a
        // search icon.
        citySearchView.onActionViewExpanded();
        citySearchView.setQueryHint(getResources().getString(R.string.city));

        countrySearchView = (SearchView) findViewById(R.id.svCountry);
        countrySearchView.setHapticFeedbackEnabled(true);
        countrySearchView.onActionViewExpanded();
        countrySearchView.setQueryHint(getResources().getString(R.string.country));

        leftIndicator = (ImageView) findViewById(R.id.icIndicatorLeft);
        rightIndicator = (ImageView) findViewById(R.id.icIndicatorRight);
        searchViewContainer = (FrameLayout) findViewById(R.id.rlSearchView);
        cityHistoryRecycler = (RecyclerView) findViewById(R.id.rvChangeCityHistory);
        cityRecycler = (RecyclerView) findViewById(R.id.rvChangeCity);
        countryHistoryRecycler = (RecyclerView) findViewById(R.id.rvChangeCountryHistory);
        backButton = (ImageView) findViewById(R.id.ivBack);
        recentCityLayout = (LinearLayout) findViewById(R.id.llRecentCity);

        verifyIcon = (ImageView) findViewById(R.id.ivVarify);


        // Style the text field nested inside each SearchView
        LinearLayout citySearchLayout = (LinearLayout) citySearchView.getChildAt(0);
        LinearLayout citySearchPlateLayout = (LinearLayout) citySearchLayout.getChildAt(2);
        LinearLayout cityPlateLayout = (LinearLayout) citySearchPlateLayout.getChildAt(1);
        AutoCompleteTextView cityAutoCompleteTextView = (AutoCompleteTextView) cityPlateLayout.getChildAt(0);
        cityAutoCompleteTextView.setTextSize(14);
        cityAutoCompleteTextView.setTextColor(getResources().getColor(R.color.colorgreen));
        cityAutoCompleteTextView.setGravity(Gravity.CENTER);

        LinearLayout countrySearchLayout = (LinearLayout) countrySearchView.getChildAt(0);
        LinearLayout countrySearchPlateLayout = (LinearLayout) countrySearchLayout.getChildAt(2);
        LinearLayout countryPlateLayout = (LinearLayout) countrySearchPlateLayout.getChildAt(1);
        AutoCompleteTextView countryAutoCompleteTextView = (AutoCompleteTextView) countryPlateLayout.getChildAt(0);
        countryAutoCompleteTextView.setTextSize(14);
        countryAutoCompleteTextView.setTextColor(getResources().getColor(R.color.colorgreen));
        countryAutoCompleteTextView.setGravity(Gravity.CENTER);
    }

    private void setListeners() {

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each text change shows the country list with the left indicator and fetches countries
        // for the new text. The first response replaces this listener with the local filter.
        countrySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                leftIndicator.setVisibility(View.VISIBLE);
                rightIndicator.setVisibility(View.GONE);
                searchViewContainer.setVisibility(View.VISIBLE);
                cityRecycler.setVisibility(View.GONE);
                countryHistoryRecycler.setVisibility(View.VISIBLE);
                cityHistoryRecycler.setVisibility(View.GONE);
                loadCountries(newText);

                return true;
            }
        });


        citySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                rightIndicator.setVisibility(View.VISIBLE);
                leftIndicator.setVisibility(View.GONE);
                searchViewContainer.setVisibility(View.VISIBLE);
                countryHistoryRecycler.setVisibility(View.GONE);
                cityHistoryRecycler.setVisibility(View.VISIBLE);

                // Cities are only fetched once a country id is stored, because the city request is
                // scoped to that id.
                if (!prefs.getString("countryid", "").equalsIgnoreCase("")) {
                    loadCities(newText);
                }

                return true;
            }
        });

        // Losing focus hides the search panel and shows the recent cities; gaining it shows the
        // city results instead.
        citySearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    searchViewContainer.setVisibility(View.GONE);
                    countryHistoryRecycler.setVisibility(View.GONE);
                    cityHistoryRecycler.setVisibility(View.GONE);
                    cityRecycler.setVisibility(View.VISIBLE);
                } else {
                    searchViewContainer.setVisibility(View.VISIBLE);
                    countryHistoryRecycler.setVisibility(View.GONE);
                    cityHistoryRecycler.setVisibility(View.VISIBLE);
                    cityRecycler.setVisibility(View.GONE);
                }
            }
        });
        countrySearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                String focus = "";
                if (!hasFocus) {
                    focus = "false";
                    searchViewContainer.setVisibility(View.GONE);
                    countryHistoryRecycler.setVisibility(View.GONE);
                    cityHistoryRecycler.setVisibility(View.GONE);
                    cityRecycler.setVisibility(View.VISIBLE);
                } else {
                    focus = "true";
                    searchViewContainer.setVisibility(View.VISIBLE);
                    countryHistoryRecycler.setVisibility(View.VISIBLE);
                    cityHistoryRecycler.setVisibility(View.GONE);
                    cityRecycler.setVisibility(View.GONE);
                }
                Log.e("Focuse", focus);
            }
        });
        // Makes the main city the current one and clears the stored neighbourhood and publications
        // url, since they belonged to the earlier city.
        recentCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("cityname", mainCityName);
                editor.putString("cityid", mainCityId);
                editor.putString("neihbname", "");
                editor.putString("neighid", "");
                editor.putString("publications_url", "");
                // commit writes synchronously, so the values are saved before finish returns
                // control to the caller.
                editor.commit();
                Intent intent = new Intent();
                intent.putExtra("CITY_NAME", mainCityName);
                intent.putExtra("CITY_ID", mainCityId);
                intent.putExtra("COUNTRY_NAME", countryName);
                intent.putExtra("COUNTRY_ID", countryId);
                // The caller receives the city and the country in the intent extras.
                setResult(RESULT_OK, intent);
                finish();

            }

        });


    }

    /**
     * Loads the cities linked to the logged-in user into cityRecycler. When loginId is not stored
     * it defaults to 0 and is sent as "0".
     */
    private void loadRecentCities() {
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        int loginId = prefs.getInt("loginId", 0);
        String tokenId = prefs.getString("token", "");
        ApiClient.getInstance().getService().getUserCities(tokenId, loginId + "").enqueue(new Callback<ArrayList<City>>() {
            @Override
            public void onResponse(Call<ArrayList<City>> call, Response<ArrayList<City>> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(ChangeCountryAndCityActivity.this, "failed:" + response.code(), Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "Reponse error is :" + response.code());
                    return;
                }
                cities = new ArrayList<>();
                cities = response.body();
                findViewById(R.id.progress).setVisibility(View.GONE);
                LinearLayoutManager manager = new LinearLayoutManager(ChangeCountryAndCityActivity.this);
                cityRecycler.setLayoutManager(manager);
                // Also stored in the field that loadCities passes to each new CityAdapter.
                recentCityAdapter = new RecentCityAdapter(ChangeCountryAndCityActivity.this, cities);
                cityRecycler.setAdapter(recentCityAdapter);


            }

            @Override
            public void onFailure(Call<ArrayList<City>> call, Throwable t) {
                Toast.makeText(ChangeCountryAndCityActivity.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                Log.d("TAG", "Reponse error is :" + t);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_country_and_city_new);

        // initViews sets the views and prefs that setListeners uses, so this order must stay.
        initViews();
        setListeners();
        loadRecentCities();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears both queries without submitting them, so a returning screen starts with empty
        // fields.
        countrySearchView.setQuery("", false);
        citySearchView.setQuery("", false);
        // The country container's request comes last, so when both containers can take focus,
        // focus ends there and leaves the search views.
        cityContainer.requestFocus();
        countryContainer.requestFocus();


    }


}
