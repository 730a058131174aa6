/*
 * Shows the events a user created together with the events they attend, built by two requests in a
 * row: getCreatedEvents, then getAttendingEvents from inside its success callback. Each run reads
 * the token and login id from "userData" and builds a new adapter. The fetch runs from onCreate
 * and again from every onResume, so on first launch it runs twice, and the list reloads whenever
 * the screen comes back to the front.
 */
package com.brabenor.app.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabenor.app.R;
import com.brabenor.app.adapters.EventsAdapter;
import com.brabenor.app.model.Event;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Lists the user's events: the getCreatedEvents result merged with getAttendingEvents, with duplicate
 * ids dropped. Both requests send "token" and "loginId" from "userData".
 */
public class MyEventsActivity extends AppCompatActivity {
    LinearLayout backLayout;
    ImageView backIcon;
    RecyclerView eventsList;
    LinearLayoutManager layoutManager;
    EventsAdapter eventsAdapter;
    int userId=0;
    /**
     * fetchedEvents holds the created events and, after a successful merge, the attending ones
     * too, because completeList is the same list.
     */
    ArrayList<Event> fetchedEvents;
    ArrayList<Event> serverEvents;
    ArrayList<Event> completeList;

    /**
     * Must run before setupBackListeners, which sets listeners on these views.
     */
    private void bindViews(){
        backLayout=(LinearLayout)findViewById(R.id.llBack);
        backIcon=(ImageView)findViewById(R.id.ivBack);
        eventsList=(RecyclerView)findViewById(R.id.rvMyEvents);
    }

    /**
     * Both the back row and its icon close the screen.
     */
    private void setupBackListeners(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventsActivity.this.finish();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventsActivity.this.finish();
            }
        });
    }

    /**
     * Runs only after getCreatedEvents succeeded. completeList refers to the same list object as
     * fetchedEvents, so the appended events are added to that list too.
     */
    public void mergeAndShowEvents(final ArrayList<Event> fetchedEvents) {

        SharedPreferences prefs =
                getSharedPreferences("userData", MODE_PRIVATE);

        final String token = prefs.getString("token", "");
        final int loginId = prefs.getInt("loginId", 0);


        // loginId falls back to 0 when none is stored and is then sent as the string "0".
        Call<ArrayList<Event>> call = ApiClient.getInstance().getService().getAttendingEvents(token, ""+loginId);
        call.enqueue(new Callback<ArrayList<Event>>() {

            @Override
            public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {

                Log.d("Response","fetchMyEvents response is:"+String.valueOf(response.body()));

                if (response.isSuccessful()) {
                    serverEvents = new ArrayList<Event>();
                    serverEvents = response.body();
                    completeList=new ArrayList<Event>();
                    completeList = fetchedEvents;
                    // Append the events whose id is not already in the list
                    for(int i=0;i<serverEvents.size();i++){
                        Boolean isMatching = false;
                        for(int j=0;j<fetchedEvents.size();j++){
                            if(fetchedEvents.get(j).getId()==serverEvents.get(i).getId()){
                                isMatching=true;
                                break;
                            }
                        }
                        if(!isMatching){
                            completeList.add(serverEvents.get(i));
                        }
                    }
                    Log.e("complete list size",""+completeList.size());
                } else {
                    completeList = fetchedEvents;
                }

            // Runs even if isSuccessful() is false. Then only the user's created events are
            // shown.
            eventsAdapter = new EventsAdapter(MyEventsActivity.this,completeList);

            // A new layout manager and adapter replace the old ones on every response, successful
            // or not.
            layoutManager=new LinearLayoutManager(MyEventsActivity.this);
            eventsList.setLayoutManager(layoutManager);
            eventsList.setAdapter(eventsAdapter);


            }

            @Override
            public void onFailure(Call<ArrayList<Event>> call, Throwable throwable) {
                Log.d("fetchMyEvents", "Reponse is :failed ");

                throwable.printStackTrace();

                // The created events, already fetched, are shown on their own.
                eventsAdapter = new EventsAdapter(MyEventsActivity.this, fetchedEvents);
                eventsList.setLayoutManager(new LinearLayoutManager(MyEventsActivity.this));
                eventsList.setAdapter(eventsAdapter);
            }
        });

    }

    /**
     * First of two chained requests. The merge starts only when isSuccessful() is true. On failure the
     * request only logs, and the shown list stays as it was.
     */
    public void fetchMyEvents(){

        SharedPreferences prefs =
                getSharedPreferences("userData", MODE_PRIVATE);

        final String token = prefs.getString("token", "");
        final int loginId = prefs.getInt("loginId", 0);

        Call<ArrayList<Event>> call = ApiClient.getInstance().getService().getCreatedEvents(token, ""+loginId);
        call.enqueue(new Callback<ArrayList<Event>>() {

            @Override
            public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {


                Log.d("Response","fetchMyEvents response is:"+String.valueOf(response.body()));

                // Only a successful response starts the second request.
                if (response.isSuccessful()) {
                    fetchedEvents = new ArrayList<Event>();
                    fetchedEvents=response.body();
                    mergeAndShowEvents(fetchedEvents);
                }



            }

            @Override
            public void onFailure(Call<ArrayList<Event>> call, Throwable throwable) {
                Log.d("fetchMyEvents", "Reponse is :failed ");

                throwable.printStackTrace();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_events);
        userId = getIntent().getIntExtra("userId",0);
        Log.e("userId",""+userId);

        bindViews();
        setupBackListeners();
        fetchMyEvents();
    }

    /**
     * Refetches each time the screen returns to the front.
     */
    @Override
    protected void onResume(){
        super.onResume();
        fetchMyEvents();
    }
}
