/*
 * Shows a user's following or followers list on one screen, switched by two tabs, with a search
 * box that filters the list on show. onCreate reads the user id from the launching intent, binds
 * the views, wires the listeners, marks the following tab as selected and loads that list first.
 * Each tab tap restyles both tabs and calls fetchFollowing or fetchFollowers. Each fetch requests
 * its list with the stored token and, on a non-empty success, builds a fresh adapter and a fresh
 * query listener over it. Both fetches share the friends field, the recycler view and the search
 * view, so whichever response arrives last decides what is shown and filtered.
 */
package com.brabenor.app.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.ProfileListAdapter;
import com.brabenor.app.adapters.UnfollowAdapter;
import com.brabenor.app.model.Participant;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class FollowAndFollowersDetails extends AppCompatActivity {

    RecyclerView recyclerView;
    TextViewFont followersTab, followingTab, noResultsText;
    SearchView searchView;
    LinearLayoutManager layoutManager;
    /**
     * Id of the user whose lists are shown; onCreate replaces the constructor's value with the
     * intent extra.
     */
    String userId;
    /**
     * Adapter for the followers tab, kept in a field because its query listener outlives
     * fetchFollowers; the following tab's adapter is a local captured by its listener instead.
     */
    ProfileListAdapter followFollowersAdapter;
    /**
     * friends holds the last list loaded with success by either fetch; filteredFriends is rebuilt
     * from friends on every query, so clearing the query brings back the full list.
     */
    ArrayList<Participant> friends, filteredFriends;

    public FollowAndFollowersDetails() {
        userId = "";
    }

    /**
     * Must run after setContentView and before setClickListeners, since the listeners and the
     * fetch callbacks use the view fields bound here.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rvFollowFollowers);
        followersTab = (TextViewFont) findViewById(R.id.tvFollowers);
        followingTab = (TextViewFont) findViewById(R.id.tvFollowing);
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setHapticFeedbackEnabled(true);
        // Expands the search view at once so its text field is shown without a tap.
        searchView.onActionViewExpanded();
        noResultsText = (TextViewFont) findViewById(R.id.noResults);
        searchView.setQueryHint(getResources().getString(R.string.Search));
        // Starts friends empty so it is not null before any response arrives.
        friends = new ArrayList<>();
    }

    private void setClickListeners() {
        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both tab listeners swap the selected and deselected styling between the two tabs before
        // loading, so the highlight changes at once while the request is still pending.
        followingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followingTab.setBackground(getResources().getDrawable(R.drawable.btn_select));
                followingTab.setTextColor(getResources().getColor(R.color.colorwhite));
                followersTab.setBackground(getResources().getDrawable(R.drawable.btn_deselect));
                followersTab.setTextColor(getResources().getColor(R.color.btn_deselect_color));
                fetchFollowing();
            }
        });
        followersTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followersTab.setBackground(getResources().getDrawable(R.drawable.btn_select));
                followersTab.setTextColor(getResources().getColor(R.color.colorwhite));
                followingTab.setBackground(getResources().getDrawable(R.drawable.btn_deselect));
                followingTab.setTextColor(getResources().getColor(R.color.btn_deselect_color));
                fetchFollowers();
            }
        });

    }

    public void fetchFollowing() {
        // The token comes from private preferences; when none is stored the default is sent.
        SharedPreferences sharedPref = getSharedPreferences("userData", MODE_PRIVATE);
        String token = sharedPref.getString("token", "");
        Call<ArrayList<Participant>> call = ApiClient.getInstance().getService().getUserFriends(token, userId + "");
        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, so the callbacks may touch views.
        call.enqueue(new Callback<ArrayList<Participant>>() {
            @Override
            public void onResponse(Call<ArrayList<Participant>> call, Response<ArrayList<Participant>> response) {
                Log.d("Response", "fetchUserfriends response is:" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    // Replaces the shared list, so the search listener installed below filters
                    // whatever the latest successful response delivered.
                    friends = response.body();
                    // An empty list hides the recycler view and shows the no-results text, and
                    // leaves the current adapter and query listener as they were.
                    if (friends.size() < 1) {
                        noResultsText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Each load builds a new adapter with the following-row layout and a new
                        // layout manager instead of updating the old ones.
                        final UnfollowAdapter adapter = new UnfollowAdapter(FollowAndFollowersDetails.this, friends, R.layout.custom_following_row);
                        layoutManager = new LinearLayoutManager(FollowAndFollowersDetails.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                        // Submitting and each keystroke both rerun the same filter, so results
                        // update while typing.
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                filteredFriends = new ArrayList<>();
                                for (int i = 0; i < friends.size(); i++) {
                                    // A name matches when its lower-cased form contains the
                                    // lower-cased query, with further tests against the
                                    // upper-cased query. For example, the query "an" keeps "Ann"
                                    // and "Joan", and an empty query keeps every entry because
                                    // every string contains the empty string.
                                    if (friends.get(i).getName().toLowerCase().contains(query.toLowerCase()) || friends.get(i).getName().contains(query.toUpperCase())
                                            || friends.get(i).getName().startsWith(query.toLowerCase()) || friends.get(i).getName().startsWith(query.toUpperCase())) {
                                        filteredFriends.add(friends.get(i));
                                    }
                                }
                                // Hands the filtered list to the adapter and redraws it; friends
                                // itself stays unchanged, so widening the query brings entries
                                // back.
                                adapter.setItems(filteredFriends);
                                adapter.notifyDataSetChanged();
                                // Returning true marks the query event as handled by this
                                // listener.
                                return true;
                            }

                            @Override
                            public boolean onQueryTextChange(String query) {
                                filteredFriends = new ArrayList<>();
                                for (int i = 0; i < friends.size(); i++) {
                                    if (friends.get(i).getName().toLowerCase().contains(query.toLowerCase()) || friends.get(i).getName().contains(query.toUpperCase())
                                            || friends.get(i).getName().startsWith(query.toLowerCase()) || friends.get(i).getName().startsWith(query.toUpperCase())) {
                                        filteredFriends.add(friends.get(i));
                                    }
                                }
                                adapter.setItems(filteredFriends);
                                adapter.notifyDataSetChanged();
                                return true;
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Participant>> call, Throwable throwable) {
                // Failures are only logged; the screen keeps whatever list it showed before.
                Log.d("TAG", "Reponse is :failed " + "");
            }
        });
    }

    /**
     * Same flow as fetchFollowing, but against the followers endpoint with ProfileListAdapter and
     * the followers row layout. The adapter goes into followFollowersAdapter, which the query
     * listener reads.
     */
    public void fetchFollowers() {
        SharedPreferences sharedPref = getSharedPreferences("userData", MODE_PRIVATE);
        String token = sharedPref.getString("token", "");
        Call<ArrayList<Participant>> call = ApiClient.getInstance().getService().getUserFollowers(token, userId + "");
        call.enqueue(new Callback<ArrayList<Participant>>() {
            @Override
            public void onResponse(Call<ArrayList<Participant>> call, Response<ArrayList<Participant>> response) {
                Log.d("Response", "fetchUserfriends response is:" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    friends = response.body();
                    if (friends.size() < 1) {
                        noResultsText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        friends = response.body();
                        noResultsText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        followFollowersAdapter = new ProfileListAdapter(FollowAndFollowersDetails.this, friends, R.layout.custom_follow_followers_row);
                        layoutManager = new LinearLayoutManager(FollowAndFollowersDetails.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(followFollowersAdapter);
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                filteredFriends = new ArrayList<>();
                                // Same name filter as the following tab, run over the friends
                                // field as it stands when the query arrives.
                                for (int i = 0; i < friends.size(); i++) {
                                    if (friends.get(i).getName().toLowerCase().contains(query.toLowerCase()) || friends.get(i).getName().contains(query.toUpperCase())
                                            || friends.get(i).getName().startsWith(query.toLowerCase()) || friends.get(i).getName().startsWith(query.toUpperCase())) {
                                        filteredFriends.add(friends.get(i));
                                    }
                                }
                                followFollowersAdapter.setItems(filteredFriends);
                                followFollowersAdapter.notifyDataSetChanged();
                                return true;
                            }

                            @Override
                            public boolean onQueryTextChange(String query) {
                                filteredFriends = new ArrayList<>();
                                for (int i = 0; i < friends.size(); i++) {
                                    if (friends.get(i).getName().toLowerCase().contains(query.toLowerCase()) || friends.get(i).getName().contains(query.toUpperCase())
                                            || friends.get(i).getName().startsWith(query.toLowerCase()) || friends.get(i).getName().startsWith(query.toUpperCase())) {
                                        filteredFriends.add(friends.get(i));
                                    }
                                }
                                followFollowersAdapter.setItems(filteredFriends);
                                followFollowersAdapter.notifyDataSetChanged();
                                return true;
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Participant>> call, Throwable throwable) {
                Log.d("TAG", "Reponse is :failed " + "");
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_followers_details);
        // Replaces the constructor's value; if the extra is absent, this becomes null.
        userId = getIntent().getStringExtra("userId");
        Log.e("userId", "" + userId);
        initViews();
        setClickListeners();
        // Mirrors the following tab's click styling so the default tab looks selected before its
        // list loads.
        followingTab.setBackground(getResources().getDrawable(R.drawable.btn_select));
        followingTab.setTextColor(getResources().getColor(R.color.colorwhite));
        followersTab.setBackground(getResources().getDrawable(R.drawable.btn_deselect));
        followersTab.setTextColor(getResources().getColor(R.color.btn_deselect_color));
        fetchFollowing();


    }


}
