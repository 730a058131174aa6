/*
 * Shows a searchable list of people for the user whose id arrives in the launching Intent,
 * switching between two server lists with a pair of tab-like text views. onCreate wires the views,
 * styles the Following tab as selected and loads that list; each tab click restyles both tabs and
 * loads its own list. Both loaders read a saved token and make an asynchronous Retrofit call. On a
 * non-empty successful response they replace the shared friends list and the adapter items, and
 * install a search listener that filters that shared list by name. Failures and unsuccessful
 * responses only log or leave the screen as it was.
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
import com.brabenor.app.adapters.SmsUserListAdapter;
import com.brabenor.app.model.Participant;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class FriendsScreenForMessages extends AppCompatActivity {
    /**
     * Filled from the "userId" Intent extra in onCreate and sent with every list request; string
     * concatenation turns a missing extra into the text "null".
     */
    String userId = "";
    TextViewFont tvFollowers, tvFollowing;
    RecyclerView recyclerView;
    SmsUserListAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * The full list from the latest successful response; the search listeners read this field each
     * time they run, so a query filters whichever list loaded most recently.
     */
    ArrayList<Participant> friends;
    /**
     * Rebuilt from scratch on every query, so matches from an earlier query never carry over.
     */
    ArrayList<Participant> filteredFriends;
    SearchView searchView;
    TextViewFont noResultsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_screen_for_messages);
        userId = getIntent().getStringExtra("userId");
        Log.e("userId", "" + userId);
        // initViews must run before setClickListeners and the tab styling below, since both use
        // the views it looks up.
        initViews();
        setClickListeners();
        // Following is the list loaded first, so its tab starts with the selected style and
        // Followers with the deselected one.
        tvFollowing.setBackground(getResources().getDrawable(R.drawable.btn_select));
        tvFollowing.setTextColor(getResources().getColor(R.color.colorwhite));
        tvFollowers.setBackground(getResources().getDrawable(R.drawable.btn_deselect));
        tvFollowers.setTextColor(getResources().getColor(R.color.btn_deselect_color));
        fetchFollowing();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rvFollowFollowers);
        tvFollowers = findViewById(R.id.tvFollowers);
        tvFollowing = findViewById(R.id.tvFollowing);
        searchView = findViewById(R.id.searchView);
        noResultsView = findViewById(R.id.noResults);
        searchView.setHapticFeedbackEnabled(true);
        // Expands the search field at once so it is ready for typing without tapping its icon
        // first.
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getResources().getString(R.string.Search));
        friends = new ArrayList<>();
        // The adapter starts with this empty list; later responses hand it new items through
        // setItems.
        adapter = new SmsUserListAdapter(FriendsScreenForMessages.this, friends);
        layoutManager = new LinearLayoutManager(FriendsScreenForMessages.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    private void setClickListeners() {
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
        tvFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs are restyled before the request starts, so the selection shows while
                // the request is in flight and stays if it fails.
                tvFollowing.setBackground(getResources().getDrawable(R.drawable.btn_select));
                tvFollowing.setTextColor(getResources().getColor(R.color.colorwhite));
                tvFollowers.setBackground(getResources().getDrawable(R.drawable.btn_deselect));
                tvFollowers.setTextColor(getResources().getColor(R.color.btn_deselect_color));
                fetchFollowing();
            }
        });
        tvFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFollowers.setBackground(getResources().getDrawable(R.drawable.btn_select));
                tvFollowers.setTextColor(getResources().getColor(R.color.colorwhite));
                tvFollowing.setBackground(getResources().getDrawable(R.drawable.btn_deselect));
                tvFollowing.setTextColor(getResources().getColor(R.color.btn_deselect_color));
                fetchFollowers();
            }
        });

    }


    public void fetchFollowing() {
        // The token comes from the private "userData" preferences; if none is saved, the default
        // empty value is sent as is.
        SharedPreferences preferences = getSharedPreferences("userData", MODE_PRIVATE);
        String token = preferences.getString("token", "");
        Call<ArrayList<Participant>> call = ApiClient.getInstance().getService().getUserFriends(token, "" + userId);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callback on the main thread, which is why views are changed directly inside it.
        call.enqueue(new Callback<ArrayList<Participant>>() {
            @Override
            public void onResponse(Call<ArrayList<Participant>> call, Response<ArrayList<Participant>> response) {
                Log.d("Response", "fetchUserfriends response is:" + String.valueOf(response.body()));
                // A non-2xx response falls through with no change, leaving the previous list and
                // view visibility on screen.
                if (response.isSuccessful()) {
                    friends = response.body();
                    // An empty list shows the no-results view and hides the list; the adapter
                    // items and any earlier search listener are left in place.
                    if (friends.size() < 1) {
                        noResultsView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noResultsView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setItems(response.body());
                        adapter.notifyDataSetChanged();
                        // The listener is replaced on each non-empty load; submitting and each
                        // keystroke run the same filter over the shared list.
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                filteredFriends = new ArrayList<>();
                                for (int i = 0; i < friends.size(); i++) {
                                    // A name matches if its lower-case form contains the
                                    // lower-case query, or the name as written contains or starts
                                    // with the upper- or lower-case query. Example: name "Anna",
                                    // query "NN" gives "anna".contains("nn"), a match. An empty
                                    // query is contained in every name, so clearing the field
                                    // shows the whole list again.
                                    if (friends.get(i).getName().toLowerCase().contains(query.toLowerCase()) || friends.get(i).getName().contains(query.toUpperCase()) || friends.get(i).getName().startsWith(query.toLowerCase()) || friends.get(i).getName().startsWith(query.toUpperCase())) {
                                        filteredFriends.add(friends.get(i));
                                    }
                                }
                                adapter.setItems(filteredFriends);
                                adapter.notifyDataSetChanged();
                                // Returning true marks the submit as handled by this listener.
                                return true;
                            }

                            @Override
                            public boolean onQueryTextChange(String query) {
                                filteredFriends = new ArrayList<>();
                                for (int i = 0; i < friends.size(); i++) {
                                    if (friends.get(i).getName().toLowerCase().contains(query.toLowerCase()) || friends.get(i).getName().contains(query.toUpperCase()) || friends.get(i).getName().startsWith(query.toLowerCase()) || friends.get(i).getName().startsWith(query.toUpperCase())) {
                                        filteredFriends.add(friends.get(i));
                                    }
                                }
                                adapter.setItems(filteredFriends);
                                adapter.notifyDataSetChanged();
                                // Returning true marks the text change as handled after the
                                // adapter has been refreshed with the filtered items.
                                return true;
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Participant>> call, Throwable t) {
                // Only logs; the screen keeps whatever list and visibility it showed before.
                Log.d("TAG", "Reponse is :failed ");
            }
        });
    }

    /**
     * Same flow as fetchFollowing but against the followers request, and it writes the same shared
     * fields, so whichever response arrives last decides what is shown and searched.
     */
    public void fetchFollowers() {
        SharedPreferences preferences = getSharedPreferences("userData", MODE_PRIVATE);
        String token = preferences.getString("token", "");
        Call<ArrayList<Participant>> call = ApiClient.getInstance().getService().getUserFollowers(token, "" + userId);
        call.enqueue(new Callback<ArrayList<Participant>>() {
            @Override
            public void onResponse(Call<ArrayList<Participant>> call, Response<ArrayList<Participant>> response) {
                Log.d("Response", "fetchUserfriends response is:" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    // Replacing the shared list here is what later search queries filter, even
                    // though the listener below was created inside this callback.
                    friends = response.body();
                    if (friends.size() < 1) {
                        noResultsView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noResultsView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setItems(response.body());
                        adapter.notifyDataSetChanged();
                        // Same matching rule as the following list, applied to the followers just
                        // loaded.
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                filteredFriends = new ArrayList<>();
                                for (int i = 0; i < friends.size(); i++) {
                                    if (friends.get(i).getName().toLowerCase().contains(query.toLowerCase()) || friends.get(i).getName().contains(query.toUpperCase()) || friends.get(i).getName().startsWith(query.toLowerCase()) || friends.get(i).getName().startsWith(query.toUpperCase())) {
                                        filteredFriends.add(friends.get(i));
                                    }
                                }
                                adapter.setItems(filteredFriends);
                                adapter.notifyDataSetChanged();
                                return true;
                            }

                            @Override
                            public boolean onQueryTextChange(String query) {
                                filteredFriends = new ArrayList<>();
                                for (int i = 0; i < friends.size(); i++) {
                                    if (friends.get(i).getName().toLowerCase().contains(query.toLowerCase()) || friends.get(i).getName().contains(query.toUpperCase()) || friends.get(i).getName().startsWith(query.toLowerCase()) || friends.get(i).getName().startsWith(query.toUpperCase())) {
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
            public void onFailure(Call<ArrayList<Participant>> call, Throwable t) {
                // Only logs; the previous list stays on screen.
                Log.d("TAG", "Reponse is :failed ");
            }
        });
    }
}
