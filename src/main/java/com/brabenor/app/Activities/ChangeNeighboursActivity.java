/*
 * Shows the districts of the city stored in the "userData" preferences and lets the user search
 * and page through them. onCreate reads the saved district name, binds the views, wires the search
 * box and loads the full list with an empty query. Each change of the search text calls
 * searchNeighbours, which fetches a fresh list, builds a new layout manager and adapter around it,
 * and installs a scroll listener bound to that query. Scrolling down to the end calls
 * loadNeighboursPage, which appends the next results to the same list. The canLoadMore flag is
 * shared by the scroll listener and the page callbacks so that only one page request runs at a
 * time.
 */
package com.brabenor.app.Activities;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.NeighbourAdapter;
import com.brabenor.app.model.CityItem;
import com.brabenor.app.network.ApiClient;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Locale;

public class ChangeNeighboursActivity extends AppCompatActivity {
    ImageView backButton;
    /**
     * Opened in onCreate and used there to read the saved district name and id.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Cleared while a page request is pending; set back to true once its answer or its failure
     * arrives.
     */
    boolean canLoadMore = true;
    NeighbourAdapter adapter;
    /**
     * Overwritten on each downward scroll from the current layout manager and compared to detect
     * the end of the list.
     */
    int visibleItemCount, firstVisibleItem, totalItemCount;
    SearchView searchView;
    RelativeLayout searchLayout;
    TextViewFont selectedNeighbourText;
    /**
     * Read from the "neihbname" key in onCreate before bindViews, which shows it in the header.
     */
    String selectedNeighbourName;
    String neighbourId;
    /**
     * The same list object is handed to the adapter, so appending to it in loadNeighboursPage is
     * visible after notifyDataSetChanged, while searchNeighbours replaces it outright.
     */
    ArrayList<CityItem> neighbours;

    /**
     * Sends country id, city id, the name of the last loaded item and the search text; `"" +
     * query` turns a null query into the text "null".
     */
    private void loadNeighboursPage(final String name, final String query) {
        String countryId, cityId;
        SharedPreferences settings = getApplicationContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        countryId = settings.getString("countryid", "");
        cityId = settings.getString("cityid", "");
        Log.e("countryid+cityid", countryId + " , " + cityId);
        ApiClient.getInstance().getService().getAreasForCity(countryId, cityId, name, "" + query).enqueue(new Callback<ArrayList<CityItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CityItem>> call, Response<ArrayList<CityItem>> response) {

                if (response.isSuccessful()) {

                    Log.e("loadMoreResponse", response.body().size() + " , listSize: " + neighbours.size());
                    // Appends to the list the adapter already holds, then redraws it; earlier
                    // items stay in place.
                    neighbours.addAll(response.body());
                    Log.e("list", response.body().size() + " , listSize: " + neighbours.size());
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    canLoadMore = true;
                } else {
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    // The flag is reset on both outcomes, so a later scroll can ask again even
                    // after an error answer.
                    canLoadMore = true;
                }

            }

            // Logs, hides the spinner and lets a later scroll ask for the page again.
            @Override
            public void onFailure(Call<ArrayList<CityItem>> call, Throwable throwable) {
                Log.d("TAG", "Reponse error is :" + throwable);
                findViewById(R.id.progress).setVisibility(View.GONE);
                canLoadMore = true;
            }
        });
    }


    /**
     * The listener keeps the query it was given, so every later page uses that search text. It
     * replaces the listener of the previous search.
     */
    private void addScrollListener(final String query) {
        // Removes the listener of the previous search first, so only one listener and one query
        // stay active.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling (positive dy) can trigger loading.
                if (dy > 0) {
                    Log.e("test", "reached the last element of recyclerview");
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        Log.e("end", "last element ");
                        // For example, with the first visible item at 40, 10 items on screen and
                        // 50 in total, 40 + 10 >= 50 triggers a load.
                        if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {
                            Log.e("end", "last element, " + firstVisibleItem + " , " + visibleItemCount + " , " + totalItemCount);
                            // Cleared before the request so further scroll events in the same
                            // gesture do not send duplicates.
                            canLoadMore = false;
                            String name = neighbours.get(visibleItemCount - 1).getName().toString();
                            findViewById(R.id.progress).setVisibility(View.VISIBLE);
                            // The last item's name goes to loadNeighboursPage together with the
                            // query this listener was created with.
                            loadNeighboursPage(neighbours.get(neighbours.size() - 1).getName(), query);
                        }
                    }
                }
            }
        });
    }
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        recyclerView = (RecyclerView) findViewById(R.id.rvChangeDistrict);
        selectedNeighbourText = (TextViewFont) findViewById(R.id.tvSelectedNeighbour);
        selectedNeighbourText.setText(getResources().getString(R.string.You_are_in) + " " + selectedNeighbourName);
        searchLayout = (RelativeLayout) findViewById(R.id.rlSvNeighbours);
        searchView = (SearchView) findViewById(R.id.svNeighbours);
        searchView.setHapticFeedbackEnabled(true);
        // Opens the search view in its expanded state so the text field is shown without a tap.
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getResources().getString(R.string.District));
        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // style the text field nested inside the SearchView
        LinearLayout searchViewLayout = (LinearLayout) searchView.getChildAt(0);
        // Walks fixed child positions inside the SearchView (0, then 2, then 1, then 0) to reach
        // its text field; each cast expects a LinearLayout or AutoCompleteTextView at that spot.
        LinearLayout searchPlateLayout = (LinearLayout) searchViewLayout.getChildAt(2);
        LinearLayout plateLayout = (LinearLayout) searchPlateLayout.getChildAt(1);
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) plateLayout.getChildAt(0);
        searchTextView.setTextSize(14);
        searchTextView.setTextColor(this.getResources().getColor(R.color.colorgreen));
        searchTextView.setGravity(Gravity.CENTER);


    }


    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; searching
                // already happens on each text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {

                // Every edit, including each keystroke, starts a new request.
                searchNeighbours(query);
                Log.e("query", "" + query);

                return true;
            }
        });

    }

    public void searchNeighbours(String query) {
        String countryId, cityId;

        // The display language is only logged.
        String deviceLanguage = Locale.getDefault().getDisplayLanguage();
        Log.e("deviceLanguage", "" + deviceLanguage);

        SharedPreferences settings = getApplicationContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        countryId = settings.getString("countryid", "");
        cityId = settings.getString("cityid", "");
        // The page value is always "1000" for this call.
        String page = "1000";
        if ("".equals(countryId)) {
            // An empty country id is sent as the text "(null)", while an empty city id is sent as
            // is.
            countryId = "(null)";
        }

        ApiClient.getInstance().getService().getAreaList(countryId, cityId, page, query).enqueue(new Callback<ArrayList<CityItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CityItem>> call, Response<ArrayList<CityItem>> response) {
                if (response.isSuccessful()) {
                    neighbours = new ArrayList<>();
                    // Replaces the list outright, so pages appended for an earlier query are
                    // dropped.
                    neighbours = response.body();
                    // A new layout manager and adapter are made on each successful answer; the
                    // scroll listener reads the layoutManager field, so it always sees the current
                    // one.
                    layoutManager = new LinearLayoutManager(ChangeNeighboursActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new NeighbourAdapter(ChangeNeighboursActivity.this, neighbours, searchView);
                    recyclerView.setAdapter(adapter);
                } else
                    Log.e("response", "not successful");
            }

            @Override
            public void onFailure(Call<ArrayList<CityItem>> call, Throwable throwable) {

                Log.d("TAG", "Reponse error is :" + throwable);
            }
        });
        // Runs right after the request is queued, before its answer arrives.
        addScrollListener(query);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_neighbours);
        prefs = getApplicationContext().getSharedPreferences("userData", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        selectedNeighbourName = prefs.getString("neihbname", "");
        neighbourId = prefs.getString("neighid", "");
        bindViews();
        setListeners();
        Log.e("cityid", prefs.getString("cityid", "") + " , countryid: " + prefs.getString("countryid", ""));
        // The initial load uses an empty query, which also installs the first scroll listener.
        searchNeighbours("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the search text without submitting it, and moving focus to the layout takes it
        // off the search field.
        searchView.setQuery("", false);
        searchLayout.requestFocus();
    }


}
