/*
 * Shows a list of cities in which tapping a row or its title selects that city, highlights it and
 * saves its name, id and publications URL to the "userData" preferences. The selection lives in
 * selectedPosition and the selected flag, which all rows share. Each bind compares a row's
 * position with selectedPosition to paint it grey or white. The caller's done button gets a new
 * listener on every bind. Once any row has been tapped, that listener puts the chosen city's name
 * and id in a result intent, sets RESULT_OK and finishes the activity.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.model.CityItem;

import java.util.ArrayList;

public class CityListAdapter extends RecyclerView.Adapter {

    /**
     * -1 means nothing is chosen yet. Positions start at 0, so no row matches -1 and every row
     * binds white until the first tap.
     */
    private int selectedPosition = -1;
    Button doneButton;
    /**
     * Becomes true on the first tap and is never reset here. The done button checks it so that it
     * never indexes the list with the initial -1.
     */
    private boolean selected = false;
    private Activity activity;
    ArrayList<CityItem> cities = new ArrayList<>();
    SharedPreferences preferences;

    public CityListAdapter(Activity activity, ArrayList<CityItem> cities, Button doneButton) {
        super();
        this.activity = activity;
        this.cities = cities;
        this.doneButton = doneButton;

        // Opened once and shared by both click listeners, which write the chosen city into it.
        preferences = activity.getApplicationContext().getSharedPreferences("userData", Activity.MODE_PRIVATE);

        Log.e("repliesList size", "" + cities.size());
    }

    @Override
    public int getItemCount() {
        return this.cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateCityRow(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCityRow((CityViewHolder) holder, position);
    }

    /**
     * position is captured as a final value, so each listener acts on the index the row had when
     * it was last bound.
     */
    public void bindCityRow(final CityViewHolder vh, final int position) {
        vh.title.setText(cities.get(position).getName());

        vh.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("position", "setOnclickListener() , " + position);
                selectedPosition = position;
                // Rebinds every visible row so the old highlight is cleared and the new one drawn.
                // For example, tapping row 3 and then row 5 moves selectedPosition from 3 to 5,
                // and on rebind row 5 turns grey while row 3 turns white.
                notifyDataSetChanged();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("neihbname", cities.get(position).getName());
                editor.putString("neighid", String.valueOf(cities.get(position).getId()));
                editor.putString("publications_url",String.valueOf(cities.get(position).getPublicationsUrl()));
                // commit writes the three keys at once and synchronously, before the selected flag
                // is raised.
                editor.commit();

                selected = true;

            }
        });

        vh.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Does the same as the row listener, so a tap on the title text selects the city
                // as well.
                Log.e("position", "setOnclickListener() , " + position);
                selectedPosition = position;
                notifyDataSetChanged();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("neihbname", cities.get(position).getName());
                editor.putString("neighid", "" + cities.get(position).getId());
                editor.putString("publications_url",String.valueOf(cities.get(position).getPublicationsUrl()));
                editor.commit();

                selected = true;

            }
        });

        if (selectedPosition == position) {
            Log.e("position", "" + selectedPosition);
            vh.row.setBackgroundColor(Color.parseColor("#E1E1E1"));
            vh.title.setBackgroundColor(Color.parseColor("#E1E1E1"));
        } else {
            Log.e("position", "" + selectedPosition);
            vh.row.setBackgroundColor(Color.parseColor("#ffffff"));
            vh.title.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Returns the selected row to the calling activity
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads selectedPosition at tap time rather than the bound position, so the last
                // row tapped is the one returned.
                if (selected) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("NEIGHBOURS_NAME", cities.get(selectedPosition).getName());
                    returnIntent.putExtra("NEIGHBOURS_ID", "" + cities.get(selectedPosition).getId());
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
                }
            }
        });


    }


    /**
     * Uses the cities_row_list layout for every view type, whatever i holds.
     */
    public CityViewHolder inflateCityRow(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cities_row_list, null);
        return new CityViewHolder(v);


    }


    /**
     * Looks up the title and the row container by id once per holder, so binding never searches
     * the view tree.
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        public TextViewFont title;
        public RelativeLayout row;

        public CityViewHolder(View view) {
            super(view);

            this.title = (TextViewFont) view.findViewById(R.id.cityItem);
            this.row = (RelativeLayout) view.findViewById(R.id.rlCitiesRow);

        }

    }
}
