/*
 * Lists the neighbourhoods passed in and closes the screen as soon as one is tapped. A tap on a
 * name stores its name, id and publications URL in the "userData" preferences and submits the name
 * to the search view. It then finishes the activity with NEIGHBOURS_NAME and NEIGHBOURS_ID as the
 * result. Only the name view is made tappable here.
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
import android.widget.LinearLayout;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.model.CityItem;

import java.util.ArrayList;

public class NeighbourAdapter extends RecyclerView.Adapter {


    private Activity activity;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list.
     */
    ArrayList<CityItem> neighbours = new ArrayList<>();
    SearchView searchView;
    private int selectedPosition = -1;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public NeighbourAdapter(Activity activity, ArrayList<CityItem> neighbours, SearchView searchView) {
        this.searchView = searchView;
        this.activity = activity;
        this.neighbours = neighbours;
        this.prefs = activity.getApplicationContext().getSharedPreferences("userData", activity.MODE_PRIVATE);
        this.editor = prefs.edit();
        Log.e("list size", "" + neighbours.size());
    }


    @Override
    public int getItemCount() {
        return neighbours.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createNeighbourHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createNeighbourHolder only makes NeighbourHolder instances.
        bindNeighbour((NeighbourHolder) viewHolder, position);
    }


    public void bindNeighbour(NeighbourHolder holder, final int position) {

        Log.e("position", "ENTER onBindViewHolder()");
        holder.nameView.setText(neighbours.get(position).getName());

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("position", "setOnclickListener() , " + position);
                selectedPosition = position;
                notifyDataSetChanged();


                // These keys are the ones the city adapters blank when a city is picked, so a
                // neighbour stays stored only until the city changes.
                editor.putString("neihbname", neighbours.get(position).getName());
                editor.putString("neighid", String.valueOf(neighbours.get(position).getId()));
                editor.putString("publications_url", String.valueOf(neighbours.get(position).getPublicationsUrl()));

                // commit writes at once, so the values are stored before the activity finishes.
                editor.commit();

                searchView.setQuery(neighbours.get(position).getName()+"", true);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("NEIGHBOURS_NAME", neighbours.get(position).getName().toString());
                returnIntent.putExtra("NEIGHBOURS_ID", neighbours.get(position).getId().toString());


                // The result must be set before finish for the caller to receive it.
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();

            }
        });


    }


    public NeighbourHolder createNeighbourHolder(ViewGroup parentView, int viewType) {

        // Inflating with no parent means the root's layout_ attributes from the row XML are not
        // applied.
        View rowView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.change_neigbour_row, null);
        return new NeighbourHolder(rowView);

    }


    public static class NeighbourHolder extends RecyclerView.ViewHolder {

        public TextViewFont nameView;
        public LinearLayout rowLayout;

        public NeighbourHolder(View layout) {
            super(layout);

            nameView = (TextViewFont) layout.findViewById(R.id.tvCityNameChangeCity);
            rowLayout = (LinearLayout) layout.findViewById(R.id.rlChangeCitiesRow);
        }
    }


}
