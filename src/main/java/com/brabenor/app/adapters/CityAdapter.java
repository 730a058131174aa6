/*
 * Shows a searchable list of cities and lets the user pick one, then loads and shows the neighbour
 * list for it. Tapping a row or its name highlights it and stores the city in the "userData"
 * preferences. It then submits the name to the search view, shows neighbourList and posts the city
 * id through addUserCity. The server's reply fills neighbourList through a new RecentCityAdapter.
 * Once a city has been tapped, the done button finishes the activity with CITY_NAME and CITY_ID
 * and clears any stored neighbour choice.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.model.City;
import com.brabenor.app.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CityAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller's list, not a copy, and indexed by adapter position in every handler
     * below.
     */
    List<City> cities;
    /**
     * Its click listener is replaced on every bind and again after each successful neighbour
     * response; whichever was set last runs.
     */
    ImageView doneButton;
    FrameLayout progressLayout;
    RecyclerView recycler;
    SearchView searchView;
    RecyclerView neighbourList;
    /**
     * Replaced by a new adapter over the server's list each time loadNeighbours succeeds.
     */
    RecentCityAdapter cityAdapter;
    private Activity activity;
    /**
     * -1 matches no row, since positions start at 0, so nothing is highlighted until the first
     * tap.
     */
    private int selectedPosition = -1;
    /**
     * Gates the done button; set by a tap on a row or name and not set back to false anywhere in
     * this class.
     */
    private Boolean cityChosen = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    public CityAdapter(Activity activity, List<City> cities, ImageView doneButton, FrameLayout progressLayout, RecyclerView recycler, SearchView searchView, RecentCityAdapter cityAdapter, RecyclerView neighbourList) {

        this.activity = activity;

        this.cities = cities;
        this.doneButton = doneButton;
        // Same "userData" file the other adapters read and write; the single editor is reused by
        // the tap handlers.
        this.prefs = activity.getApplicationContext().getSharedPreferences("userData", activity.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.progressLayout = progressLayout;
        this.recycler = recycler;
        this.searchView = searchView;
        this.cityAdapter = cityAdapter;
        this.neighbourList = neighbourList;

        Log.e(" listsize", "" + cities.size());
    }


    /**
     * Sends the tapped city's id as a multipart text part with the stored token, or "" if none is
     * stored. On a successful reply it swaps in the neighbour list and rebinds the done button to
     * this position. An unsuccessful reply changes nothing, and a network failure is only logged.
     */
    private void loadNeighbours(final int position) {
        // Local copy from the activity context; it opens the same named file as the field.
        final SharedPreferences prefs = activity.getSharedPreferences("userData", activity.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        // Appending "" turns the id into text, e.g. id 42 is sent as "42".
        RequestBody cityId = RequestBody.create(MediaType.parse("multipart/form-data"), cities.get(position).getId() + "");
        Log.e("SelectedID", "" + cities.get(position).getId());
        ApiClient.getInstance().getService().addUserCity(token, cityId).enqueue(new Callback<ArrayList<City>>() {
            @Override
            public void onResponse(Call<ArrayList<City>> call, Response<ArrayList<City>> response) {
                ArrayList<City> neighbours = new ArrayList<>();
                if (response.isSuccessful()) {
                    neighbours = response.body();


                    // This progress view is looked up in the activity's layout; it is a different
                    // view from progressLayout.
                    activity.findViewById(R.id.progress).setVisibility(View.GONE);
                    LinearLayoutManager manager = new LinearLayoutManager(activity);
                    neighbourList.setLayoutManager(manager);

                    cityAdapter = new RecentCityAdapter(activity, neighbours);
                    neighbourList.setAdapter(cityAdapter);

                    // Replaces the listener set in bindCity; it returns the city at the captured
                    // position rather than selectedPosition.
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cityChosen) {

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("CITY_NAME", cities.get(position).getName().toString());
                                returnIntent.putExtra("CITY_ID", cities.get(position).getId().toString());
                                // Takes a fresh editor, which also becomes the one later taps use.
                                editor = prefs.edit();
                                // Blanking the neighbour keys keeps a neighbour chosen for an
                                // earlier city from being stored with this one.
                                editor.putString("neihbname", "");
                                editor.putString("neighid", "");
                                editor.putString("publications_url", "");
                                editor.commit();
                                activity.setResult(Activity.RESULT_OK, returnIntent);
                                activity.finish();

                            }
                        }
                    });


                }
            }

            @Override
            public void onFailure(Call<ArrayList<City>> call, Throwable t) {
                Log.d("TAG", "Reponse error is :" + t);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCityHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because createCityHolder only makes CitySearchHolder instances.
        bindCity((CitySearchHolder) viewHolder, position);
    }


    public void bindCity(CitySearchHolder holder, final int position) {

        Log.e("position", "ENTER onBindViewHolder()");
        holder.nameView.setText(cities.get(position).getName());

        // The row and the name view get the same handler; a view with its own click listener takes
        // its taps, so both are needed to cover the whole row.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("position", "setOnclickListener() , " + position);
                selectedPosition = position;

                // Rebinding every visible row clears the old highlight and applies the new one in
                // the colour check below.
                notifyDataSetChanged();


                editor.putString("cityname", cities.get(position).getName().toString());
                editor.putString("cityid", cities.get(position).getId().toString());
                editor.putBoolean("CHANGECITY", true);

                // commit writes at once, so the stored city is in place before the search and the
                // request run.
                editor.commit();

                // The second argument submits the query rather than only filling in the text.
                searchView.setQuery(cities.get(position).getName() + "", true);

                progressLayout.setVisibility(View.GONE);
                neighbourList.setVisibility(View.VISIBLE);
                loadNeighbours(position);

                // The request is asynchronous, so the done button works before the reply arrives,
                // and uses selectedPosition through the listener set below.
                cityChosen = true;

            }
        });

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("position", "setOnclickListener() , " + position);
                selectedPosition = position;

                notifyDataSetChanged();


                editor.putString("cityname", cities.get(position).getName().toString());
                editor.putString("cityid", cities.get(position).getId().toString());
                editor.putBoolean("CHANGECITY", true);

                editor.commit();

                searchView.setQuery(cities.get(position).getName() + "", true);

                progressLayout.setVisibility(View.GONE);
                neighbourList.setVisibility(View.VISIBLE);
                loadNeighbours(position);

                cityChosen = true;

            }
        });

        // The highlight follows selectedPosition, not the holder, so a recycled view picks up the
        // right colour on rebind.
        if (selectedPosition == position) {
            Log.e("position", "" + selectedPosition);
            holder.rowLayout.setBackgroundColor(Color.parseColor("#E1E1E1"));
            holder.nameView.setBackgroundColor(Color.parseColor("#E1E1E1"));
        } else {
            Log.e("position", "" + selectedPosition);
            holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.nameView.setBackgroundColor(Color.parseColor("#ffffff"));

        }


        // Set again on every bind, but it reads selectedPosition at click time, so the result does
        // not depend on which row was bound last.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityChosen == true) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CITY_NAME", cities.get(selectedPosition).getName().toString());
                    returnIntent.putExtra("CITY_ID", cities.get(selectedPosition).getId().toString());
                    editor = prefs.edit();
                    editor.putString("neihbname", "");
                    editor.putString("neighid", "");
                    editor.putString("publications_url", "");
                    editor.commit();
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();

                }
            }
        });


    }


    public CitySearchHolder createCityHolder(ViewGroup parentView, int viewType) {

        // Inflating with no parent means the root's layout_ attributes from the XML are not
        // applied.
        View rowView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.cities_row_list, null);
        return new CitySearchHolder(rowView);

    }


    public static class CitySearchHolder extends RecyclerView.ViewHolder {

        public TextViewFont nameView;
        public RelativeLayout rowLayout;

        public CitySearchHolder(View layout) {
            super(layout);

            nameView = (TextViewFont) layout.findViewById(R.id.cityItem);
            rowLayout = (RelativeLayout) layout.findViewById(R.id.rlCitiesRow);
        }
    }


}
