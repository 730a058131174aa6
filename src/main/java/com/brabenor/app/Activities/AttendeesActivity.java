/*
 * Shows the attendees of one event in a list. onCreate inflates the layout, reads the "EventUrl"
 * extra and starts an asynchronous request for the users at that path, sending the token saved in
 * the "userData" preferences. Retrofit delivers the callback later on the main thread, so the
 * recycler looked up in initViews is already set when a successful response arrives, and it gets a
 * new adapter over the returned list.
 */
package com.brabenor.app.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.brabenor.app.R;
import com.brabenor.app.adapters.AttendeeAdapter;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.UserSummary;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class AttendeesActivity extends AppCompatActivity {

    RecyclerView attendeesRecycler;
    LinearLayoutManager layoutManager;
    ArrayList<UserSummary> attendees;
    AttendeeAdapter attendeesAdapter;
    /**
     * Both values come from the intent extras; eventUrl is the path that is appended to the
     * request prefix.
     */
    String eventId, eventUrl;

    private void readIntentExtras() {

        eventId = getIntent().getStringExtra("EventId");
        eventUrl = getIntent().getStringExtra("EventUrl");

        loadAttendees(eventUrl);
    }

    private void loadAttendees(String url) {

        SharedPreferences prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
        // When no token is stored, an empty string is sent in its place.
        String tokenId = prefs.getString("token", "");

        // The path from "EventUrl" is appended to the API prefix, so it must begin with a slash.
        Call<ArrayList<UserSummary>> call = ApiClient.getInstance().getService().getUsersByUrl(tokenId, ApiConfig.baseUrl + "api/v1" + url);
        call.enqueue(new Callback<ArrayList<UserSummary>>() {
            @Override
            public void onResponse(Call<ArrayList<UserSummary>> call, Response<ArrayList<UserSummary>> response) {
                if (response.isSuccessful()) {
                    Log.d("TAG", "fetchAllParticipants response is:" + response.body().size());
                    // The body replaces the empty list made in initViews, and an unsuccessful
                    // response leaves the screen without an adapter.
                    attendees = response.body();

                    attendeesAdapter = new AttendeeAdapter(AttendeesActivity.this, attendees);
                    layoutManager = new LinearLayoutManager(AttendeesActivity.this);
                    attendeesRecycler.setLayoutManager(layoutManager);
                    attendeesRecycler.setAdapter(attendeesAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<UserSummary>> call, Throwable t) {

                // Failures are only logged, so the list stays empty.
                Log.d("fetchAllParticipants", "Error:" + t);

            }
        });
    }

    private void initViews() {

        attendees = new ArrayList<>();
        attendeesRecycler = findViewById(R.id.rvAttendees);
    }

    private void setBackListeners() {

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendees);

        // readIntentExtras can run before initViews only because the request is enqueued and its
        // result is handled after onCreate returns.
        readIntentExtras();
        initViews();
        setBackListeners();
    }
}
