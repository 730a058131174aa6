/*
 * Loads the country list once and filters it on the device as the user types. The list comes in
 * Spanish when the device language is Spanish and in English otherwise. Each filter result gets a
 * fresh CountryAdapter, which is handed the list frame, the RecyclerView and the search box. The
 * visibility of the list frame is the state shared with the adapter: typing shows the frame again,
 * and the Done button returns a result only while the frame is hidden. The returned name is read
 * from the userData preferences, not from this class's fields.
 */
package com.brabenor.app.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brabenor.app.R;
import com.brabenor.app.adapters.CountryAdapter;
import com.brabenor.app.model.Region;
import com.brabenor.app.network.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Country picker of the sign-up, on the same screen as SelectNeighbours. It lists the countries
 * and filters them as the user types. CountryAdapter stores the tapped country under "countryName"
 * and "countryid" and hides the list; Done then returns the name as COUNTRY_NAME.
 */
public class SelectCountry extends Activity {

    SearchView searchView;
    FrameLayout listLayout;
    RecyclerView recyclerView;
    /**
     * The full list from the server. The filter always reads from it, so clearing the search
     * brings every country back. Null until the answer arrives.
     */
    List<Region> countries;

    public void showCountries(List<Region> list) {
        // A new adapter on each call. It gets the frame, the list and the search box so that a tap
        // on a country can hide the list.
        recyclerView.setAdapter(new CountryAdapter(this, list, listLayout, recyclerView, searchView));
    }

    public void loadCountries() {
        // Any language but Spanish falls back to English.
        String language = Locale.getDefault().getLanguage().equals("es") ? "es" : "en";
        Call<List<Region>> call = ApiClient.getInstance().getService().getCountries(language, "");
        call.enqueue(new Callback<List<Region>>() {
            @Override
            public void onResponse(Call<List<Region>> call, Response<List<Region>> response) {
                // Hidden on both outcomes; onCreate shows it just before this request.
                findViewById(R.id.progress).setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    countries = response.body();
                    showCountries(countries);
                }
            }

            @Override
            public void onFailure(Call<List<Region>> call, Throwable t) {
                Toast.makeText(SelectCountry.this, "failed:" + t, Toast.LENGTH_SHORT).show();
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_neighbours);

        searchView = (SearchView) findViewById(R.id.svNeighbours);
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getResources().getString(R.string.country));
        listLayout = (FrameLayout) findViewById(R.id.flNeighbours);
        recyclerView = (RecyclerView) findViewById(R.id.rvNeighbours);
        // Without a layout manager the RecyclerView would lay out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The back image passes its taps to rlBack.
        findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before the list arrives filters nothing and leaves the SearchView to its
                // default handling.
                if (countries == null) {
                    return false;
                }
                ArrayList<Region> found = new ArrayList<>();
                for (Region country : countries) {
                    // Matches a case-insensitive substring anywhere in the name, so "ger" keeps
                    // both "Germany" and "Algeria".
                    if (country.getName().toLowerCase().contains(newText.toLowerCase())) {
                        found.add(country);
                    }
                }
                // Shows the list again after a pick hid it, so a new search also makes Done wait
                // for a fresh tap.
                listLayout.setVisibility(View.VISIBLE);
                showCountries(found);
                return true;
            }
        });

        // The list is hidden only once CountryAdapter has stored a tapped country.
        findViewById(R.id.btnSelectNeighbours).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the list is showing, a tap on Done does nothing.
                if (listLayout.getVisibility() == View.GONE) {
                    Intent result = new Intent();
                    // If no country name was stored, the result carries an empty name.
                    result.putExtra("COUNTRY_NAME", getSharedPreferences("userData", MODE_PRIVATE).getString("countryName", ""));
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });

        // Shown before the request so that the callbacks hide it afterwards.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        loadCountries();
    }
}
