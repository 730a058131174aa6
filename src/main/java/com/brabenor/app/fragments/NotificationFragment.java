/*
 * Fetches the user's alerts in a language code taken from the device display language and lists
 * them in a RecyclerView. It counts unread alerts to set the badge held in Home_View_Controller's
 * static alertLayout and alertCountText. After a successful fetch it calls deleteUnreadAlerts and
 * hides the badge when that call succeeds. A network failure shows a non-cancelable error dialog
 * if the fragment is still added. It extends the platform android.app.Fragment, not the support
 * one.
 */
package com.brabenor.app.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.AlertsAdapter2;
import com.brabenor.app.model.Alert;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationFragment extends Fragment {
    View rootView;
    RecyclerView alertsList;
    AlertsAdapter2 alertsAdapter;
    LinearLayoutManager layoutManager;

    SharedPreferences prefs;

    List<Alert> alerts;


    /**
     * Set to 0 before each count so repeated fetches do not add up.
     */
    int unreadCount=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.notification_fragments,container,false);

        prefs=getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        initViews();

        setupPlaceholder();
        fetchAlerts();
        return rootView;
    }

    private void initViews() {
        alertsList=(RecyclerView)rootView.findViewById(R.id.rvAlerts);
        alertsList.setNestedScrollingEnabled(false);
        layoutManager=new LinearLayoutManager(getActivity());
    }

    private void setupPlaceholder() {
    }


    /**
     * getDisplayLanguage names the language in the current locale, so a German device reports
     * "Deutsch" and maps to "de". Any language not matched, for example "français", keeps the
     * default "en".
     */
    private void fetchAlerts(){
        // Map the device display language to the language code sent to the API
        String currentLanguage = "en";
        Log.e("deviceLanguage",""+ Locale.getDefault().getDisplayLanguage());

        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
            currentLanguage = "en";
        }

        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")) {
            currentLanguage = "es";
        }

        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("Deutsch")) {
            currentLanguage = "de";
        }

        String token=getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE).getString("token","");
        ApiClient.getInstance().getService().getAlerts(token,currentLanguage).enqueue(new Callback<ArrayList<Alert>>() {
            @Override
            public void onResponse(Call<ArrayList<Alert>> call, Response<ArrayList<Alert>> response) {
                Log.d("Response", "fetchAlerts response is:"+String.valueOf(response.body()));

                // Only a 2xx reply is handled. The layout manager and adapter are set only when
                // the list has at least one alert.
                if(response.isSuccessful()) {

                    if(response.body().size()>0){
                        Log.e("AllertsSize",""+response.body().size());
                        alerts = response.body();
                        alertsAdapter = new AlertsAdapter2(getActivity(), alerts);
                        alertsList.setLayoutManager(layoutManager);
                        alertsList.setAdapter(alertsAdapter);
                    }


                    /*Set notification icon visibility*/

                    unreadCount=0;
                    // getRead is compared as text, ignoring case. For example, values "false",
                    // "true" and "FALSE" give 2, and the badge shows "2".
                    for(int i=0;i<response.body().size();i++){
                        if(response.body().get(i).getRead().equalsIgnoreCase("false")){
                            unreadCount+=1;
                        }
                    }

                    if(unreadCount>0){
                        Home_View_Controller.alertLayout.setVisibility(View.VISIBLE);
                        Home_View_Controller.alertCountText.setText(""+unreadCount);
                        Log.e("UnreadAlertsSize",""+unreadCount);
                    }else{
                        Home_View_Controller.alertLayout.setVisibility(View.GONE);
                    }

                        // Started after the count, so the badge first shows the server's unread
                        // total, and a successful mark call then hides it. enqueue inside returns
                        // at once, and its callback comes back on the main thread.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                markAlertsRead();
                            }
                        });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Alert>> call, Throwable throwable) {
                // A reply that comes after the user has left the tab has no screen to show on.
                if (!isAdded()) {
                    return;
                }
                Log.d("fetchAlerts","Reponse is :failed ");

                // The first argument becomes the message body and the second becomes the title.
                showErrorDialog(getResources().getString(R.string.no_internet_connection),getResources().getString(R.string.oops));


            }
        });
    }

    /**
     * Marks all of the user's alerts read with one call. When isSuccessful() is true the badge is hidden.
     */
    private void markAlertsRead(){
        String token = prefs.getString("token","");

        ApiClient.getInstance().getService().deleteUnreadAlerts(token).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.d("Response", "readAlerts response is:" + response.body());

                if (response.isSuccessful()) {
                    Home_View_Controller.alertLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                Log.d("readAlerts", "Reponse is :failed ");
                throwable.printStackTrace();

            }
        });
    }

    /**
     * Uses the error_popup_layout content with no title bar. setCancelable(false) blocks back and
     * outside taps, so only the OK button closes the dialog.
     */
    public void showErrorDialog(final String error,String mainError) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);

        TextViewFont tvTitle=(TextViewFont)dialog.findViewById(R.id.tvBigMsg);
        TextViewFont tvMessage=(TextViewFont)dialog.findViewById(R.id.tvMsg);
        tvTitle.setText(mainError);
        tvMessage.setText(error);


        TextViewFont closeButton = (TextViewFont)dialog.findViewById(R.id.btnOk);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
