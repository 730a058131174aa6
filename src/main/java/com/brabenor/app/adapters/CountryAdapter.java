/*
 * Lists regions as countries and records the one the user taps. Tapping the name highlights it and
 * stores it under two key pairs plus the CHANGECOUNTRY flag. It then submits the name to the
 * search view, hides the container and shows the recycler. Taps and long presses on the rest of
 * the row reach CountryHolder, which hands them to actionHelper, and actionHelper replays them as
 * a click on the name. So every path to a choice runs the name view's listener.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.ItemClickListener;
import com.brabenor.app.model.Region;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter {
    List<Region> countries;
    /**
     * Hidden once a country is chosen.
     */
    FrameLayout container;
    RecyclerView recycler;
    SearchView searchView;
    private Activity activity;
    /**
     * Holds only the most recently inflated row; each new holder overwrites it.
     */
    View rowView;

    /**
     * -1 matches no position, so no row is highlighted before the first tap.
     */
    private int selectedPosition = -1;
    private Boolean countryChosen = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    public CountryAdapter(Activity activity, List<Region> countries, FrameLayout container, RecyclerView recycler, SearchView searchView) {

        this.activity = activity;

        this.countries = countries;
        this.prefs = activity.getApplicationContext().getSharedPreferences("userData", activity.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.container = container;
        this.recycler = recycler;
        this.searchView = searchView;

        Log.e(" listsize", "" + countries.size());
    }


    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createCountryHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because createCountryHolder only makes CountryHolder instances.
        bindCountry((CountryHolder) viewHolder, position);
    }


    /**
     * The name view takes its own taps, so those never reach the holder's root listener. Taps and
     * long presses on the row itself go through actionHelper, which picks the country as a tap on
     * the name does.
     */
    public void bindCountry(final CountryHolder holder, final int position) {



        holder.nameView.setText(countries.get(position).getName());


        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                selectedPosition = position;
                // Rebinds all visible rows so only the new selectedPosition gets the highlight
                // colour.
                notifyDataSetChanged();

                editor.putString("countryName", countries.get(position).getName());
                editor.putString("countryid", countries.get(position).getId() + "");
                // The mainCountry pair is what CityAdapter2's done button reads back as
                // COUNTRY_NAME and COUNTRY_ID.
                editor.putString("mainCountryName", countries.get(position).getName());
                editor.putString("mainCountryId", countries.get(position).getId() + "");
                editor.putBoolean("CHANGECOUNTRY", true);

                // commit writes at once, so later screens reading these keys see the new country.
                editor.commit();


                searchView.setQuery(countries.get(position).getName()+"", true);


                container.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);

                countryChosen = true;

            }
        });

        // Reassigned on every bind, so a recycled holder forwards to the name view of the row it
        // now shows. The position and long-click flag passed in are ignored.
        holder.actionHelper = new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                holder.nameView.performClick();
            }
        };

        // Only the name view is coloured; the row layout keeps its own background.
        if (selectedPosition == position) {
            Log.e("position", "" + selectedPosition);
            holder.nameView.setBackgroundColor(Color.parseColor("#E1E1E1"));
        } else {
            Log.e("position", "" + selectedPosition);
            holder.nameView.setBackgroundColor(Color.parseColor("#ffffff"));

        }

    }


    public CountryHolder createCountryHolder(ViewGroup parentView, int viewType) {

        // Passing the parent with attachToRoot false applies the row's layout_ attributes;
        // RecyclerView adds the view itself later.
        rowView = LayoutInflater.from(activity).inflate(R.layout.cities_row_list, parentView, false);

        return new CountryHolder(rowView);

    }


    public class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextViewFont nameView;
        public RelativeLayout rowLayout;
        public ItemClickListener actionHelper;




        public CountryHolder(View layout) {
            super(layout);

            layout.setTag(layout);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);

            nameView = (TextViewFont) layout.findViewById(R.id.cityItem);
            rowLayout = (RelativeLayout) layout.findViewById(R.id.rlCitiesRow);

        }


        @Override
        public void onClick(View view) {
            // bindCountry sets actionHelper before a row is shown, so it is in place when a tap
            // arrives.
            actionHelper.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            actionHelper.onClick(view, getAdapterPosition(), true);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }


    }


}
