/*
 * Shows a searchable list of cities. It stores the tapped city in the "userData" preferences,
 * submits its name to the search view and reveals the list and three label views. Unlike
 * CityAdapter it loads no neighbours and keeps no highlight. Once a city is tapped, the done
 * button finishes the activity with country and city values read back from the preferences. For
 * the country it relies on the mainCountry keys that CountryAdapter writes.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.List;

public class CityAdapter2 extends RecyclerView.Adapter {
    List<City> cities;
    ImageView doneButton;
    FrameLayout progressLayout;
    RecyclerView recycler;
    SearchView searchView;
    /**
     * These three labels stay as the caller left them until a city is tapped, then all become
     * visible.
     */
    TextViewFont cityNameView;
    TextViewFont neighbourView;
    TextViewFont districtView;
    private Activity activity;
    /**
     * Gates the done button; set by a row or name tap and never cleared in this class.
     */
    private Boolean cityChosen = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    public CityAdapter2(Activity activity, List<City> cities, ImageView doneButton, FrameLayout progressLayout, RecyclerView recycler, SearchView searchView, TextViewFont cityNameView, TextViewFont neighbourView, TextViewFont districtView) {

        this.activity = activity;
        this.cities = cities;
        this.doneButton = doneButton;
        this.prefs = activity.getApplicationContext().getSharedPreferences("userData", activity.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.progressLayout = progressLayout;
        this.recycler = recycler;
        this.searchView = searchView;
        this.cityNameView = cityNameView;
        this.neighbourView = neighbourView;
        this.districtView = districtView;


        Log.e(" listsize", "" + cities.size());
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

        // The cast holds because createCityHolder only makes MainCityHolder instances.
        MainCityHolder mainCityHolder = (MainCityHolder) viewHolder;
        bindCity(mainCityHolder, position);
    }

    public void bindCity(MainCityHolder holder, final int position) {

        Log.e("position", "ENTER onBindViewHolder()");
        holder.nameView.setText(cities.get(position).getName());

        // A row tap stores only the cityname and cityid pair; the mainCity keys are written only
        // by a tap on the name.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("position", "setOnclickListener() , " + position);


                editor.putString("cityname", cities.get(position).getName().toString());
                editor.putString("cityid", cities.get(position).getId().toString());
                editor.putBoolean("CHANGECITY", true);

                editor.commit();

                // Passing true submits the query, not just fills the text.
                searchView.setQuery(cities.get(position).getName() + "", true);


                progressLayout.setVisibility(View.GONE);
                // Shows the recycler passed to the constructor.
                recycler.setVisibility(View.VISIBLE);
                cityChosen = true;

                cityNameView.setVisibility(View.VISIBLE);
                neighbourView.setVisibility(View.VISIBLE);
                districtView.setVisibility(View.VISIBLE);


            }
        });

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("position", "setOnclickListener() , " + position);
                // The mainCityName/mainCityId pair is written in addition to cityname/cityid, so
                // both key sets hold this city after a name tap.
                editor.putString("mainCityName", cities.get(position).getName().toString());
                editor.putString("mainCityId", cities.get(position).getId().toString());

                editor.putString("cityname", cities.get(position).getName().toString());
                editor.putString("cityid", cities.get(position).getId().toString());
                editor.putBoolean("CHANGECITY", true);

                // commit writes at once, so the done button below reads the values just stored.
                editor.commit();

                searchView.setQuery(cities.get(position).getName() + "", true);


                progressLayout.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                cityChosen = true;
                cityNameView.setVisibility(View.VISIBLE);
                neighbourView.setVisibility(View.VISIBLE);
                districtView.setVisibility(View.VISIBLE);
            }
        });


        // Everything returned comes from the preferences, so every row's copy of this listener
        // gives the same result.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityChosen == true) {

                    Intent returnIntent = new Intent();
                    // Falls back to "" when no country has been picked through CountryAdapter's
                    // name tap.
                    returnIntent.putExtra("COUNTRY_NAME", prefs.getString("mainCountryName", ""));
                    returnIntent.putExtra("COUNTRY_ID", prefs.getString("mainCountryId", ""));
                    // The city is the tapped one, which the tap stored; this listener comes from
                    // whichever row was bound last.
                    returnIntent.putExtra("CITY_NAME", prefs.getString("cityname", ""));
                    returnIntent.putExtra("CITY_ID", prefs.getString("cityid", ""));


                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();

                }
            }
        });


    }


    public MainCityHolder createCityHolder(ViewGroup parentView, int viewType) {

        // With no parent, the root's layout_ attributes in the row XML are not applied.
        View rowView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.cities_row_list, null);
        return new MainCityHolder(rowView);

    }


    public static class MainCityHolder extends RecyclerView.ViewHolder {

        public TextViewFont nameView;
        public RelativeLayout rowLayout;

        public MainCityHolder(View layout) {
            super(layout);

            nameView = (TextViewFont) layout.findViewById(R.id.cityItem);
            rowLayout = (RelativeLayout) layout.findViewById(R.id.rlCitiesRow);
        }
    }


}
