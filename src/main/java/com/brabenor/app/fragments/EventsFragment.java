/*
 * Shows the events for the stored city, filtered by one of eight category tiles, and opens an
 * event-creation screen. onCreateView loads the "userData" preferences, binds the views and
 * requests the categories. A successful categories reply names seven tiles, wires every tile and
 * label to a click handler and starts the first all-events load. A click stores selectedCategoryId
 * and calls loadAllEvents or loadEventsForCategory, and both of these replace the adapter.
 * onResume calls refreshEvents with the stored id, which reuses the adapter when one exists. Every
 * request sends the token and a language code taken from the device's display language; event
 * requests also send the city id.
 */
package com.brabenor.app.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabenor.app.Activities.CreateEventActivity;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.EventsAdapter;
import com.brabenor.app.model.Category;
import com.brabenor.app.model.Event;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class EventsFragment extends Fragment {

    private View rootView;

    /**
     * Label of the "All" tile. The other seven labels take their text from the categories reply,
     * in list order from music through others.
     */
    private TextViewFont allLabel;

    private TextViewFont musicLabel;

    private TextViewFont sportLabel;

    private TextViewFont filmLabel;

    private TextViewFont artLabel;

    private TextViewFont foodLabel;

    private TextViewFont hobbiesLabel;

    private TextViewFont othersLabel;

    /**
     * Tile backgrounds. resetCategoryBackgrounds paints all eight unselected before a handler
     * highlights one, so exactly one tile looks selected at a time.
     */
    private RelativeLayout allLayout;

    private RelativeLayout musicLayout;

    private RelativeLayout sportLayout;

    private RelativeLayout filmLayout;

    private RelativeLayout artLayout;

    private RelativeLayout foodLayout;

    private RelativeLayout hobbiesLayout;

    private RelativeLayout othersLayout;

    /**
     * Set in onCreateView before any request, because every loader reads the token, and the event
     * loaders also read the city id, from it.
     */
    private SharedPreferences prefs;

    private RecyclerView eventsList;

    /**
     * Holds the list from whichever events request finished last.
     */
    private ArrayList<Event> events;

    /**
     * Only assigned in loadAllEvents. refreshEvents builds its own manager instead.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Null until an events request first succeeds. refreshEvents uses this to choose between
     * building a new adapter and updating the current one.
     */
    private EventsAdapter adapter;

    private ImageView addEventButton;

    /**
     * Must run before the listener setup and resetCategoryBackgrounds, because all of them use
     * these fields.
     */
    private void bindViews(View rootView){
        allLabel = (TextViewFont) rootView.findViewById(R.id.tvAll);
        musicLabel = (TextViewFont) rootView.findViewById(R.id.tvMusic);
        sportLabel = (TextViewFont) rootView.findViewById(R.id.tvSport);
        filmLabel = (TextViewFont) rootView.findViewById(R.id.tvFilm);
        artLabel = (TextViewFont) rootView.findViewById(R.id.tvArt);
        foodLabel = (TextViewFont) rootView.findViewById(R.id.tvFood);
        hobbiesLabel = (TextViewFont) rootView.findViewById(R.id.tvHobbies);
        othersLabel = (TextViewFont) rootView.findViewById(R.id.tvOthers);

        allLayout = (RelativeLayout) rootView.findViewById(R.id.rlAll);
        musicLayout = (RelativeLayout) rootView.findViewById(R.id.rlMusic);
        sportLayout = (RelativeLayout) rootView.findViewById(R.id.rlSport);
        filmLayout = (RelativeLayout) rootView.findViewById(R.id.rlFilm);
        artLayout = (RelativeLayout) rootView.findViewById(R.id.rlArt);
        foodLayout = (RelativeLayout) rootView.findViewById(R.id.rlFood);
        hobbiesLayout = (RelativeLayout) rootView.findViewById(R.id.rlHobbies);
        othersLayout = (RelativeLayout) rootView.findViewById(R.id.rlOthers);

        eventsList =(RecyclerView) rootView.findViewById(R.id.rvEvents);

        addEventButton = (ImageView) rootView.findViewById(R.id.ivAddEvent);

    }



    /**
     * Always creates a new adapter but sets no layout manager. It depends on loadAllEvents having
     * already attached a layout manager.
     */
    private void loadEventsForCategory(String category_id) {
        // A display language other than English or Spanish keeps the default "en".
        // getDisplayLanguage names the language in the default locale's own language, so a Spanish
        // locale gives "español".
        String deviceLanguage = "en";
        Log.e("deviceLanguage", ""+java.util.Locale.getDefault().getDisplayLanguage());
        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
            deviceLanguage = "en";
        }
        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")){
            deviceLanguage = "es";
        }
        // Empty strings are sent when no city id or token has been stored.
        String city_id= prefs.getString("cityid","");
        String token=prefs.getString("token","");

        ApiClient
                .getInstance()
                .getService()
                .getEventsByCategory(token,city_id,category_id,deviceLanguage)
                .enqueue(new Callback<ArrayList<Event>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {
                        Log.e("Response", "fetchEventsList response is:" + String.valueOf(response.body()));
                        if(response.isSuccessful()) {

                            Log.e("eventsList",""+response.body().size());

                            events = response.body();

                            adapter = new EventsAdapter(getActivity(),events);
                            eventsList.setAdapter(adapter);
                            // The no-events text and the list are never shown together. An empty
                            // reply hides the list and shows the text, and any other reply does
                            // the reverse.
                            rootView.findViewById(R.id.tvNoEvents).setVisibility(events.size() > 0 ? View.GONE : View.VISIBLE);
                            eventsList.setVisibility(events.size() > 0 ? View.VISIBLE : View.GONE);


                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Event>> call, Throwable t) {
                        // we got error
                        Log.e("TAG", "fetchEventsList Reponse is failed: "+ t);
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Tile positions map to fixed list indices, 0 for music through 6 for others. The reply must
     * therefore hold at least seven categories, or get throws IndexOutOfBoundsException, and any
     * entries past the seventh are not shown. The labels are filled first, then the all-events
     * list is loaded for the preselected "All" tile.
     */
    private void showCategoryLabels(ArrayList<Category> categories){
        allLabel.setText("All");
        musicLabel.setText(categories.get(0).getName());
        sportLabel.setText(categories.get(1).getName());
        filmLabel.setText(categories.get(2).getName());
        artLabel.setText(categories.get(3).getName());
        foodLabel.setText(categories.get(4).getName());
        hobbiesLabel.setText(categories.get(5).getName());
        othersLabel.setText(categories.get(6).getName());

        loadAllEvents();

    }

    private void setupAddEventButton(){

        // Dims the button to half opacity while it is pressed and restores full opacity when the
        // finger lifts or the gesture is cancelled.
        addEventButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.5f);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.setAlpha(1f);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setAlpha(1f);
                }
                // Returning false leaves the touch unconsumed, so the click listener below still
                // receives it.
                return false;
            }
        });

        addEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the creation screen with no extras. When the user comes back, onResume
                // reloads the current selection.
                Intent createEventIntent = new Intent(getActivity(), CreateEventActivity.class);
                startActivity(createEventIntent);

            }
        });

    }

    /**
     * Kept so that a repeat loadCategories call can cancel a request that has not finished yet.
     */
    Call<ArrayList<Category>> categoriesCall;

    /**
     * Empty for the "All" tile, otherwise the category id as text; for example, id 3 becomes "3".
     * onResume reloads whatever this field holds.
     */
    private String selectedCategoryId ="";

    /**
     * Starts empty and is replaced by each successful categories reply. The click handlers do not
     * read this field; they use the list passed to setupCategoryClicks.
     */
    ArrayList<Category> categories =new ArrayList<>();



    /**
     * Reloads the current selection on resume and reuses the adapter once one exists. On the first
     * resume the categories reply has usually not arrived yet, so both this method and the later
     * loadAllEvents request all events. The reply that arrives second is the one left on screen.
     */
    private void refreshEvents(final String categoryId){
        String deviceLanguage = "en";
        Log.e("deviceLanguage", ""+java.util.Locale.getDefault().getDisplayLanguage());
        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
            deviceLanguage = "en";
        }
        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")){
            deviceLanguage = "es";
        }
        String city_id= prefs.getString("cityid","");
        String token=prefs.getString("token","");

        Call<ArrayList<Event>> eventsCall = null;
        // An empty id selects getEvents, matching the value the "All" tile stores.
        if (categoryId.equals("")){
            //load all events
            eventsCall = ApiClient
                    .getInstance()
                    .getService()
                    .getEvents(token, city_id, deviceLanguage);

        }else{
            //load the events of the selected category
            eventsCall = ApiClient
                    .getInstance()
                    .getService()
                    .getEventsByCategory(token,city_id,categoryId,deviceLanguage);
        }

        eventsCall.enqueue(new Callback<ArrayList<Event>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {
                        Log.e("Response", "fetchEventsList response is:" + String.valueOf(response.body()));
                        if(response.isSuccessful()) {

                            Log.e("eventsList", "" + response.body().size());

                            events = response.body();

                            if (events.size() > 0){
                                rootView.findViewById(R.id.tvNoEvents).setVisibility(View.GONE);
                                eventsList.setVisibility(View.VISIBLE);

                            }else {
                                rootView.findViewById(R.id.tvNoEvents).setVisibility(View.VISIBLE);
                                eventsList.setVisibility(View.GONE);
                            }

                            // adapter is null only if no earlier load has finished. In that case
                            // it is created here with a layout manager of its own.
                            if (adapter == null) {
                                eventsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                                adapter = new EventsAdapter(getActivity(), response.body());
                                eventsList.setAdapter(adapter);
                            }else {
                                // Unlike the click loaders, this path keeps the current adapter
                                // and layout manager and only swaps the data.
                                adapter.setEvents(response.body());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Event>> call, Throwable t) {
                        // we got error
                        Log.e("TAG", "fetchEventsList Reponse is failed: "+ t);
                        t.printStackTrace();
                    }
                });
    }



    /**
     * Wires all eight tiles and all eight labels. Each label repeats its tile's handler, so a tap
     * on either has the same effect. Each handler clears every highlight, highlights its own tile,
     * stores the id and starts a request. The indices 0 to 6 match those in showCategoryLabels, so
     * each tile loads the category its label shows.
     */
    private void setupCategoryClicks(final ArrayList<Category> categories){


        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting before highlighting is what leaves only the clicked tile coloured.
                resetCategoryBackgrounds();
                allLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId ="";
                // The "All" handlers call loadAllEvents rather than loadEventsForCategory, because
                // the all-events request takes no category id.
                loadAllEvents();

            }
        });

        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                musicLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                // categories is the captured parameter, so each click reads the list from the
                // reply that wired it.
                selectedCategoryId =""+categories.get(0).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        sportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                sportLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId =""+categories.get(1).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        filmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                filmLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId =""+categories.get(2).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        artLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                artLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId=""+categories.get(3).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        foodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                foodLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId=""+categories.get(4).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        hobbiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                hobbiesLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId=""+categories.get(5).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        othersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                othersLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId=""+categories.get(6).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });




        allLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                allLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId ="";
                loadAllEvents();

            }
        });

        musicLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                musicLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId =""+categories.get(0).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        sportLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                sportLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId =""+categories.get(1).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        filmLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                filmLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId =""+categories.get(2).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        artLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                artLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId=""+categories.get(3).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        foodLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                foodLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId=""+categories.get(4).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        hobbiesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                hobbiesLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId=""+categories.get(5).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

        othersLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategoryBackgrounds();
                othersLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));
                selectedCategoryId=""+categories.get(6).getId();
                loadEventsForCategory(selectedCategoryId);
            }
        });

    }

    /**
     * Paints every tile, "All" included, in the unselected colour. Callers then highlight one
     * tile.
     */
    private void resetCategoryBackgrounds(){
        othersLayout.setBackgroundColor(getResources().getColor(R.color.colorEventUnselceted));
        allLayout.setBackgroundColor(getResources().getColor(R.color.colorEventUnselceted));
        musicLayout.setBackgroundColor(getResources().getColor(R.color.colorEventUnselceted));
        sportLayout.setBackgroundColor(getResources().getColor(R.color.colorEventUnselceted));
        filmLayout.setBackgroundColor(getResources().getColor(R.color.colorEventUnselceted));
        artLayout.setBackgroundColor(getResources().getColor(R.color.colorEventUnselceted));
        foodLayout.setBackgroundColor(getResources().getColor(R.color.colorEventUnselceted));
        hobbiesLayout.setBackgroundColor(getResources().getColor(R.color.colorEventUnselceted));
    }

    /**
     * Requests every event for the stored city. On success it installs a new layout manager and a
     * new adapter, replacing whatever refreshEvents or a category load had set.
     */
    private void loadAllEvents() {
        String deviceLanguage = "en";
        Log.e("deviceLanguage", ""+java.util.Locale.getDefault().getDisplayLanguage());
        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
            deviceLanguage = "en";
        }
        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")){
            deviceLanguage = "es";
        }
        String city_id= prefs.getString("cityid","");
        String token=prefs.getString("token","");

        ApiClient
                .getInstance()
                .getService()
                .getEvents(token,city_id,deviceLanguage)
                .enqueue(new Callback<ArrayList<Event>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {
                        Log.e("Response", "fetchAllEventsList response is:" + String.valueOf(response.body()));
                        if(response.isSuccessful()) {

                            Log.e("eventsList",""+response.body().size());

                            layoutManager = new LinearLayoutManager(getActivity());

                            events = response.body();

                            adapter = new EventsAdapter(getActivity(),events);
                            eventsList.setLayoutManager(layoutManager);
                            eventsList.setAdapter(adapter);


                            if (events.size() > 0){
                                rootView.findViewById(R.id.tvNoEvents).setVisibility(View.GONE);
                                eventsList.setVisibility(View.VISIBLE);

                            }else {
                                rootView.findViewById(R.id.tvNoEvents).setVisibility(View.VISIBLE);
                                eventsList.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Event>> call, Throwable t) {
                        // we got error
                        Log.e("TAG", "fetchAllEventsList  Reponse is failed: "+ t);
                        t.printStackTrace();
                    }
                });
    }


    /**
     * Can be called again at any time. Each call cancels an earlier request that is still running,
     * so an older reply cannot wire the tiles after a newer one.
     */
    public void loadCategories() {
        // cancel a categories request that is still running
        if (categoriesCall != null){
            // A cancelled Retrofit call reports to onFailure, where the earlier callback shows
            // nothing.
            categoriesCall.cancel();
        }
        String deviceLanguage = "en";
        Log.e("deviceLanguage", ""+java.util.Locale.getDefault().getDisplayLanguage());
        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
            deviceLanguage = "en";
        }

        // This loader also maps German to "de"; the events loaders map only English and
        // Spanish.
        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")){
            deviceLanguage = "es";
        }

        if(java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("Deutsch")){
            deviceLanguage = "de";
        }

        // Only the token is read here; the categories request takes no city id.
        String token=prefs.getString("token","");


        // The call is stored before it is enqueued so that a later loadCategories can cancel it.
        categoriesCall = ApiClient
                .getInstance()
                .getService()
                .getEventCategories(token, deviceLanguage);

        categoriesCall
                .enqueue(new Callback<ArrayList<Category>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {

                        Log.e("Response", "fetchEventsCategoriesList response is:" + String.valueOf(response.body()));
                        if(response.isSuccessful()) {

                            Log.e("eventsCategoriesList",""+response.body().size());

                            // showCategoryLabels also starts loadAllEvents. Both this callback and
                            // that request's callback run on the main thread, so the click
                            // handlers set on the next line are in place before the events reply
                            // is handled.
                            showCategoryLabels(response.body());

                            setupCategoryClicks(response.body());

                            categories = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                        // we got error
                        Log.e("TAG", "fetchEventsCategoriesList Reponse is failed: "+ t);
                        t.printStackTrace();

                        // Not shown when a newer loadCategories call cancelled the request, or
                        // when the user has left the tab.
                        if (call.isCanceled() || !isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(),"failed",Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView=inflater.inflate(R.layout.events_fragment,container,false);

        // The preferences must be loaded before loadCategories, which reads the token from them.
        prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        bindViews(rootView);

        setupAddEventButton();

        // Asynchronous. The labels keep their layout text until the reply arrives.
        loadCategories();


        // The "All" tile starts highlighted, matching the empty selectedCategoryId.
        resetCategoryBackgrounds();
        allLayout.setBackgroundColor(getResources().getColor(R.color.colorEventSelceted));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the fragment is resumed, for example after the creation screen closes,
        // and reloads whichever tile is stored.
        refreshEvents(selectedCategoryId);
    }
}
