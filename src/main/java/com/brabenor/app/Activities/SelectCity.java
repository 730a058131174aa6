/*
 * Lists the cities of one country for picking, with search and paging done by the server. onCreate
 * wires the search box, the back area and a scroll listener, then calls loadCities with an empty
 * query to fill the list. Each edit of the search calls loadCities again, which records the query
 * and swaps in a new CitiesAdapter over the fresh list. Scrolling down to the last row calls
 * loadMoreCities, which appends to that same list, using the last name as cursor and the recorded
 * query. The isLoading flag is shared by the scroll listener and loadMoreCities' callbacks and
 * lets one page request run at a time; the progress view shows during each request.
 */
package com.brabenor.app.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brabenor.app.R;
import com.brabenor.app.adapters.CitiesAdapter;
import com.brabenor.app.model.City;
import com.brabenor.app.network.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * City picker of the sign-up, on the same screen as SelectNeighbours. It lists the cities of the
 * country in the "countryid" extra, asks the server again at each edit of the search, and fetches
 * the page after the last loaded name when the list is scrolled to its end. CitiesAdapter stores
 * the tapped city and returns it on Done.
 */
public class SelectCity extends Activity {

    SearchView searchView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Button selectButton;

    /**
     * The list the current adapter shows. loadCities replaces it, and loadMoreCities appends to it
     * in place so the adapter sees the new rows. Null until the first answer arrives.
     */
    List<City> cities;
    String countryId;
    /**
     * The search text of the last loadCities call. loadMoreCities sends it so that further pages
     * keep the same filter. It starts empty, matching the first load.
     */
    String query = "";
    /**
     * Paging gate: false while a page request is running.
     */
    boolean isLoading = true;

    public void loadCities(final String search) {
        // Stored before the request, so a page asked for while this answer is still on its way
        // uses the new filter.
        query = search;
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        Call<List<City>> call = ApiClient.getInstance().getService().getCities(countryId, "50", search);
        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // A new adapter each time, so the list starts again from the top for the new
                    // query; selectButton goes to the adapter with it.
                    cities = response.body();
                    recyclerView.setAdapter(new CitiesAdapter(SelectCity.this, cities, selectButton));
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                Toast.makeText(SelectCity.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for the cities after the last loaded name and appends them.
     */
    public void loadMoreCities() {
        // Closed before the request, so the scroll callbacks that keep coming while it runs do not
        // ask for the same page again.
        isLoading = false;
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // The last loaded name is the cursor: the server is asked for what comes after it. The
        // list must not be empty, which the scroll listener checks before calling.
        String lastName = cities.get(cities.size() - 1).getName();
        Call<List<City>> call = ApiClient.getInstance().getService().getCitiesFrom(countryId, "50", lastName, query);
        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Appended in place to the list the adapter holds, so notifyDataSetChanged
                    // alone shows the new rows.
                    cities.addAll(response.body());
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                // Reopened after every answer, and after a failure below, so one failed page does
                // not stop paging for good.
                isLoading = true;
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                Toast.makeText(SelectCity.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                findViewById(R.id.progress).setVisibility(View.GONE);
                isLoading = true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the neighbours layout, so the view ids below carry Neighbours names.
        setContentView(R.layout.activity_select_neighbours);
        countryId = getIntent().getStringExtra("countryid");

        searchView = (SearchView) findViewById(R.id.svNeighbours);
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getResources().getString(R.string.city));
        selectButton = (Button) findViewById(R.id.btnSelectNeighbours);
        // The back image passes its taps to rlBack.
        findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvNeighbours);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on downward scrolls once the last row is on screen. Example: 50 rows
                // with 8 shown from position 42 gives 8 + 42 = 50 ≥ 50, so the next page is asked
                // for. The null and empty checks keep loadMoreCities from reading a last element
                // that isn't there.
                if (dy > 0 && isLoading && cities != null && !cities.isEmpty()
                        && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {
                    Log.e("end", "last element");
                    loadMoreCities();
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the list
                // already follows every edit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke sends a new server request with the whole text.
                loadCities(newText);
                return true;
            }
        });
        // The empty query asks for the first page of all the country's cities.
        loadCities("");
    }
}
