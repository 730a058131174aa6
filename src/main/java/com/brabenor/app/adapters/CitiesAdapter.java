/*
 * Lists cities in a RecyclerView so the user can pick one and return it to the calling activity.
 * Tapping a row or its name records selectedPosition and saves the city's name and id under
 * "cityname" and "cityid" in the "userData" preferences. The same tap sets picked and redraws all
 * rows so that only the selected one is shaded. The done button's listener is set again on each
 * bind; after a pick, it returns the selected city as CITY_NAME and CITY_ID extras with RESULT_OK
 * and finishes the activity.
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
import com.brabenor.app.model.City;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CitiesAdapter extends RecyclerView.Adapter {
    List<City> cities = new ArrayList<>();
    private Activity activity;
    /**
     * -1 means no row is chosen yet, so no row matches it and every row is drawn white.
     */
    private int selectedPosition = -1;
    /**
     * Guards the done button so that it does nothing until a city has been tapped, since
     * selectedPosition is still -1 before that.
     */
    private Boolean picked=false;
    /**
     * A button outside the list whose click listener this adapter sets.
     */
    Button doneButton;

    public CitiesAdapter(Activity activity, List<City> cities, Button doneButton) {
        this.activity = activity;
        this.cities = cities;
        this.doneButton=doneButton;
        Log.e("repliesList size", "" + cities.size());
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        public TextViewFont cityName;
        public RelativeLayout rowLayout;

        public CityViewHolder(View view) {
            super(view);
            cityName = (TextViewFont) view.findViewById(R.id.cityItem);
            rowLayout = (RelativeLayout) view.findViewById(R.id.rlCitiesRow);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateRow(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindCity((CityViewHolder) viewHolder, position);
    }

    public void bindCity(final CityViewHolder cityViewHolder, final int position) {
        Log.e("position","ENTER onBindViewHolder()");
        cityViewHolder.cityName.setText(cities.get(position).getName());
        // The row and its name label get identical handlers, so a tap on either one selects the
        // city.
        cityViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("position","setOnclickListener() , "+position);
                selectedPosition=position;
                // Rebinds every visible row so the old selection loses its shade and the new one
                // gains it.
                notifyDataSetChanged();
                SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("cityname", cities.get(position).getName().toString());
                editor.putString("cityid", cities.get(position).getId().toString());
                // commit writes synchronously, so the chosen city is saved before the handler
                // returns.
                editor.commit();
                picked=true;
            }
        });
        cityViewHolder.cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("position","setOnclickListener() , "+position);
                selectedPosition=position;
                notifyDataSetChanged();
                SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("userData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("cityname", cities.get(position).getName().toString());
                editor.putString("cityid", cities.get(position).getId().toString());
                editor.commit();
                picked=true;
            }
        });
        // Both branches set a colour because holders are recycled; otherwise a reused holder would
        // keep another row's grey.
        if (selectedPosition == position) {
            Log.e("position",""+selectedPosition);
            cityViewHolder.rowLayout.setBackgroundColor(Color.parseColor("#E1E1E1"));
            cityViewHolder.cityName.setBackgroundColor(Color.parseColor("#E1E1E1"));
        }
        else {
            Log.e("position",""+selectedPosition);
            cityViewHolder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            cityViewHolder.cityName.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Each bind replaces the done listener with an equivalent one. It reads selectedPosition
        // only when tapped, so it returns whichever city was picked last.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(picked){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CITY_NAME",cities.get(selectedPosition).getName().toString());
                    returnIntent.putExtra("CITY_ID",cities.get(selectedPosition).getId().toString());
                    activity.setResult(Activity.RESULT_OK,returnIntent);
                    activity.finish();

                }
            }
        });

    }

    public CityViewHolder inflateRow(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cities_row_list, null);
        return new CityViewHolder(itemView);
    }
}
