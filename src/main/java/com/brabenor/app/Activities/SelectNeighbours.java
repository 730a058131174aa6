/*
 * Shows the neighbourhood areas for the country and city ids stored in the "userData" preferences,
 * loaded page by page from the server. onCreate builds the views and calls loadNeighbours with an
 * empty query. The first response becomes the neighbours list and gets an adapter. It also
 * installs localFilter, which then filters the loaded rows on the device as the user types. A
 * scroll listener asks loadMoreNeighbours for the rows after the last loaded name and appends
 * them, and isLoading lets only one page request run at a time. The filter is re-run after each
 * page while a query is typed.
 */
package com.brabenor.app.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabenor.app.R;
import com.brabenor.app.adapters.CityListAdapter;
import com.brabenor.app.model.CityItem;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Locale;

public class SelectNeighbours extends Activity {


    EditText neighbourEditText;
    /**
     * Full list of loaded rows. The first response in loadNeighbours replaces it and each later
     * page grows it. The filter and the scroll listener both read it, so it must be non-null
     * before either runs.
     */
    ArrayList<CityItem> neighbours;

    SearchView searchView;
    RecyclerView recyclerView;
    RelativeLayout backLayout;
    ImageView backButton;
    Button selectButton;

    LinearLayoutManager layoutManager;
    /**
     * Points at whichever adapter the RecyclerView currently shows: the one over neighbours, or
     * one over a filtered copy built by localFilter.
     */
    CityListAdapter adapter;
    /**
     * Assigned only once a first page has arrived. loadMoreNeighbours calls it to redo the filter,
     * but only while the search query is non-empty.
     */
    SearchView.OnQueryTextListener localFilter;

    /**
     * Paging gate: true means another page may be requested. It goes false while a page request is
     * running, and back to true once that page has been appended or the request has failed.
     */
    boolean isLoading = true;
    /**
     * Refreshed from layoutManager on each downward scroll, so they describe the adapter that is
     * attached at that moment, filtered or not.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Fetches the rows that follow lastName for the stored country and city ids, which default to
     * "" when unset. Retrofit's enqueue runs the callback on the main thread, so the view and list
     * updates below happen there.
     */
    private void loadMoreNeighbours(String lastName, String query) {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "userData", Context.MODE_PRIVATE);
        String countryId = preferences.getString("countryid", "");
        String cityId = preferences.getString("cityid", "");
        Log.e("countryid+cityid", countryId + " , " + cityId);
        Call<ArrayList<CityItem>> call = ApiClient.getInstance().getService().getAreasForCity(countryId, cityId, lastName, "" + query);
        call.enqueue(new Callback<ArrayList<CityItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CityItem>> call, Response<ArrayList<CityItem>> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(SelectNeighbours.this, "failed:" + response.code(), Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "Reponse error is :" + response.code());
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    isLoading = true;
                    return;
                }
                Log.e("loadMoreResponse", response.body().size() + " , listSize: " + neighbours.size());
                // Rows go into the full list. notifyDataSetChanged refreshes the adapter field,
                // which is the unfiltered one unless localFilter has replaced it.
                neighbours.addAll(response.body());
                Log.e("list", response.body().size() + " , listSize: " + neighbours.size());
                adapter.notifyDataSetChanged();
                // While a search is typed, the list shows a filtered copy, so the filter runs again
                // to show the new rows that match it.
                if (searchView.getQuery().length() > 0) {
                    localFilter.onQueryTextChange(searchView.getQuery().toString());
                }
                // Paging is turned back on only after the rows are appended, so a scroll in
                // between cannot request the same page twice.
                isLoading = true;
                findViewById(R.id.progress).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<CityItem>> call, Throwable t) {
                Toast.makeText(SelectNeighbours.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                Log.d("TAG", "Reponse error is :" + t);
                findViewById(R.id.progress).setVisibility(View.GONE);
                isLoading = true;
            }
        });
    }

    /**
     * Watches downward scrolls and asks for the next page once the end of the loaded rows is in
     * view. query is passed on to every page request. The listener replaces the one of an earlier
     * call.
     */
    private void setupScrollListener(final String query) {
        // Clearing first keeps a single listener. The onCreate listener calls loadNeighbours on
        // each keystroke, and each call would otherwise stack another paging listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    Log.e("test", "reached the last element of recyclerview");
                    // Example: 8 children on screen, the first visible at position 42 and 50 rows
                    // in the adapter give 8 + 42 >= 50, so the next page is requested.
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (isLoading) {
                        Log.e("end", "last element ");
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            Log.e("end", "last element, " + visibleItemCount + " , " + firstVisibleItem + " , " + totalItemCount);
                            // The gate closes before the request so further scroll events do not
                            // send duplicates while it runs.
                            isLoading = false;
                            findViewById(R.id.progress).setVisibility(View.VISIBLE);
                            // The name of the last row of the full list, not of any filtered view,
                            // sets where the next page starts. This needs neighbours to hold at
                            // least one row.
                            loadMoreNeighbours(neighbours.get(neighbours.size() - 1).getName(), query);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the list to a vertical LinearLayoutManager, which the scroll listener reads, and adds
     * a divider between rows. No adapter is set until the first response arrives.
     */
    public void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rvNeighbours);
        layoutManager = new LinearLayoutManager(SelectNeighbours.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(SelectNeighbours.this).build());
    }

    /**
     * Requests the first page with a fixed "1000" and an empty last argument. query reaches only
     * the scroll listener and the later page requests, not this call. The listener is installed
     * right after the request is queued, not when it answers.
     */
    public void loadNeighbours(final String query) {
        Log.e("deviceLanguage", "" + Locale.getDefault().getDisplayLanguage());
        String language = "en";
        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
            language = "en";
        }
        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("spanish")) {
            language = "es";
        }
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "userData", Context.MODE_PRIVATE);
        String countryId = preferences.getString("countryid", "");
        String cityId = preferences.getString("cityid", "");
        Call<ArrayList<CityItem>> call = ApiClient.getInstance().getService().getAreaList(countryId, cityId, "1000",
                "");
        call.enqueue(new Callback<ArrayList<CityItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CityItem>> call, Response<ArrayList<CityItem>> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(SelectNeighbours.this, "failed:" + response.code(), Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "Reponse error is :" + response.code());
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    return;
                }
                neighbours = new ArrayList<>();
                // The response list itself becomes neighbours and is handed to the adapter, so
                // later pages append to the list the adapter shows.
                neighbours = response.body();
                findViewById(R.id.progress).setVisibility(View.GONE);
                adapter = new CityListAdapter(SelectNeighbours.this, neighbours, selectButton);
                recyclerView.setAdapter(adapter);
                // This replaces the listener set in onCreate. From now on, typing filters the
                // loaded rows instead of calling loadNeighbours again.
                searchView.setOnQueryTextListener(localFilter = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Log.e("submit", "true");
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        Log.e("changed", "true");

                        ArrayList<CityItem> matches = new ArrayList<>();
                        for (int i = 0; i < neighbours.size(); i++) {
                            // A name matches when its lowercase form contains the lowercased text,
                            // or when it contains or starts with the text in upper or lower case.
                            // For example, "ab" matches "Cabo" through the first test. An empty
                            // text matches every row.
                            if (neighbours.get(i).getName().toLowerCase().contains(newText.toLowerCase()) || neighbours.get(i).getName().contains(newText.toUpperCase()) || neighbours.get(i).getName().startsWith(newText.toLowerCase()) || neighbours.get(i).getName().startsWith(newText.toUpperCase())) {
                                matches.add(neighbours.get(i));
                            }
                        }
                        // The filtered rows get their own adapter and the adapter field now points
                        // to it. That is the adapter loadMoreNeighbours notifies afterwards.
                        adapter = new CityListAdapter(SelectNeighbours.this, matches, selectButton);
                        recyclerView.setAdapter(adapter);
                        return true;
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<CityItem>> call, Throwable t) {
                Toast.makeText(SelectNeighbours.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                Log.d("TAG", "Reponse error is :" + t);
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        setupScrollListener(query);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_neighbours);

        searchView = (SearchView) findViewById(R.id.svNeighbours);
        searchView.setHapticFeedbackEnabled(true);
        // Shows the search field open rather than collapsed to an icon.
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getResources().getString(R.string.search_neighborhood_here));

        neighbourEditText = (EditText) findViewById(R.id.neigh);
        backButton = (ImageView) findViewById(R.id.back);
        selectButton = (Button) findViewById(R.id.btnSelectNeighbours);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backLayout = (RelativeLayout) findViewById(R.id.rlBack);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupRecyclerView();

        // Reloads the first page on every keystroke and on submit, until loadNeighbours swaps in
        // localFilter after a first page arrives.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("submit", "true");
                loadNeighbours(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("changed", "true");
                loadNeighbours(newText);
                return false;
            }
        });

        // Each response and failure path in loadNeighbours hides this progress view again.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        loadNeighbours("");
    }
}
