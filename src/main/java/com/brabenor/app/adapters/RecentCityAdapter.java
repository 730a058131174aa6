/*
 * Shows a list of saved cities, such as the list CityAdapter gets back from addUserCity. Each row
 * can be picked or removed. Picking a row stores it as the current city, blanks the stored
 * neighbour keys and finishes the activity with CITY_NAME and CITY_ID. The remove icon asks the
 * server to drop that city and replaces the list with the server's reply. A failed reply or
 * network error shows a dialog that only its OK button closes.
 */
package com.brabenor.app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class RecentCityAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Starts as the caller's list, not a copy; a successful delete switches it to the list the
     * server returns.
     */
    List<City> cities = new ArrayList<>();

    private int selectedPosition = -1;
    private Boolean cityChosen = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    public RecentCityAdapter(Activity activity, List<City> cities) {
        // Read from the activity context; it opens the same "userData" file the other adapters
        // use.
        prefs = activity.getSharedPreferences("userData", activity.MODE_PRIVATE);
        editor = prefs.edit();

        this.activity = activity;

        this.cities = cities;
        Log.e("list size", "" + cities.size());
    }


    /**
     * Sends the stored token, or "" if none, with the city id as text. Nothing changes locally
     * until the reply arrives.
     */
    private void deleteHistory(String id) {
        String token = prefs.getString("token", "");
        ApiClient.getInstance().getService().removeUserCity(token, id).enqueue(new Callback<ArrayList<City>>() {
            @Override
            public void onResponse(Call<ArrayList<City>> call, Response<ArrayList<City>> response) {


                if (response.isSuccessful()) {

                    // clear() empties the list object this adapter was holding, which is the
                    // caller's own list, before the field is pointed at the reply.
                    cities.clear();

                    cities = response.body();
                    // Redraws every row from the new list, so positions captured in later binds
                    // refer to it.
                    notifyDataSetChanged();
                    Log.d("TAG", "Publication Delete response is:" + response.body());

                } else {
                    // An unsuccessful HTTP reply shows the same message as a network failure.
                    showErrorDialog(activity.getResources().getString(R.string.failed_to_delete_history), activity.getResources().getString(R.string.Fail));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<City>> call, Throwable t) {


                Log.d("TAG", "Error:" + t);

                showErrorDialog(activity.getResources().getString(R.string.failed_to_delete_history), activity.getResources().getString(R.string.Fail));


            }
        });


    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
       return   createCityHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCity((CityListHolder) viewHolder, position);
    }



    public void bindCity(CityListHolder holder, final int position) {


        holder.nameView.setText(cities.get(position).getName());

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("test", cities.get(position).getName() + " , " + cities.get(position).getId());
                // A fresh editor from the application-context preferences, used instead of the
                // field for this tap.
                SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("userData", Activity.MODE_PRIVATE).edit();
                editor.putString("cityname", cities.get(position).getName());
                editor.putString("cityid", String.valueOf(cities.get(position).getId()));

                // Blanking the neighbour keys keeps a neighbour from an earlier city from staying
                // stored with this one.
                editor.putString("neihbname", "");
                editor.putString("neighid", "");
                editor.putString("publications_url", "");
                editor.commit();
                cityChosen = true;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("CITY_NAME", cities.get(position).getName().toString());
                returnIntent.putExtra("CITY_ID", cities.get(position).getId().toString());
                // The result is set before finish so the calling screen receives it.
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();

            }
        });
        // The name view takes its own taps, so it repeats the row handler to cover taps on the
        // text.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.e("test", cities.get(position).getName() + " , " + cities.get(position).getId());

                SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("userData", Activity.MODE_PRIVATE).edit();




                editor.putString("cityname", cities.get(position).getName());
                editor.putString("cityid", String.valueOf(cities.get(position).getId()));


                editor.putString("neihbname", "");
                editor.putString("neighid", "");
                editor.putString("publications_url", "");

                editor.commit();
                cityChosen = true;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("CITY_NAME", cities.get(position).getName().toString());
                returnIntent.putExtra("CITY_ID", cities.get(position).getId().toString());
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();

            }
        });

        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured at bind time, e.g. a tap on the third row sends the
                // id of cities.get(2).
                deleteHistory("" + cities.get(position).getId());
            }
        });

    }


    /**
     * msg becomes the body text and big the title.
     */
    public void showErrorDialog(String msg, String big) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);

        // Not cancelable, so back and outside taps are ignored and only the OK button closes the
        // dialog.
        dialog.setCancelable(false);
        TextViewFont title = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont message = (TextViewFont) dialog.findViewById(R.id.tvMsg);


        title.setText(big);
        message.setText(msg);
        TextViewFont button = (TextViewFont) dialog.findViewById(R.id.btnOk);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    public CityListHolder createCityHolder(ViewGroup parentView, int viewType) {

       // With no parent, the root's layout_ attributes in change_city_row are not applied.
       View rowView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.change_city_row, null);

        return new CityListHolder(rowView);

    }



    public static class CityListHolder extends RecyclerView.ViewHolder {

        public TextViewFont nameView;
        public RelativeLayout rowLayout;
        public ImageView removeIcon;
        public RelativeLayout removeLayout;

        public CityListHolder(View layout) {
            super(layout);

            nameView = (TextViewFont) layout.findViewById(R.id.tvCityNameChangeCity);
            rowLayout = (RelativeLayout) layout.findViewById(R.id.rlChangeCitiesRow);
            removeIcon = (ImageView) layout.findViewById(R.id.icRemove);
            removeLayout = (RelativeLayout) layout.findViewById(R.id.rlRemove);
        }
    }




}
