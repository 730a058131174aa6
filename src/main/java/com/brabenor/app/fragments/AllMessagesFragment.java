/*
 * Shows the signed-in user's conversations in a vertical list and opens a friends screen to start
 * a new one. onCreateView binds the views, wires the start button and sends one asynchronous
 * getConversations request. The first successful reply with a non-null body creates the adapter
 * and attaches the layout manager, and later onResume calls update that adapter through
 * refreshAlerts. Both requests read the session token from the "userData" preferences. A failed
 * request only writes a log line.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabenor.app.Activities.FriendsScreenForMessages;
import com.brabenor.app.R;
import com.brabenor.app.adapters.AlertsAdapter;
import com.brabenor.app.model.Conversation;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Lists the user's conversations from getConversations. The adapter is built on the first successful
 * response and only refreshed after that.
 */
public class AllMessagesFragment extends Fragment {

    private View rootView;

    private RecyclerView messagesList;

    private LinearLayoutManager layoutManager;

    AlertsAdapter adapter;

    ArrayList<Conversation> alerts;

    ImageView startConversationButton;

    int userId = 0;

    /**
     * The loginId is read inside onClick, at click time, so a value stored after the view was
     * created is still picked up.
     */
    private void setupStartButton(){

        startConversationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
                // 0 when no login id has been stored.
                int loginId = prefs.getInt("loginId", 0);

                Intent createChatIntent = new Intent(getActivity(), FriendsScreenForMessages.class);
                // The id is sent as a String extra, for example loginId 42 becomes "42", so the
                // receiving screen must read the "userId" key as a String, not an int.
                createChatIntent.putExtra("userId", ""+loginId);
                startActivity(createChatIntent);

            }
        });
    }

    /**
     * Must run before setupStartButton and loadAlerts, which use the fields set here. The layout
     * manager is only created here and is not attached to the list until the first reply arrives.
     */
    private void bindViews(View rootView){
        messagesList = (RecyclerView) rootView.findViewById(R.id.rvAllMessages);
        layoutManager = new LinearLayoutManager(getActivity());

        // Starts as an empty list, so alerts is never null before a reply replaces it.
        alerts = new ArrayList<>();

        startConversationButton = (ImageView) rootView.findViewById(R.id.ivStartConversation);

    }

    /**
     * Only called from onCreateView. If the first response is unsuccessful, adapter stays
     * null and onResume never refreshes.
     */
    private void loadAlerts(){

        SharedPreferences prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        // An empty string is sent when no token has been stored.
        String token=prefs.getString("token","");

        ApiClient
                .getInstance()
                .getService()
                .getConversations(token)
                .enqueue(new Callback<ArrayList<Conversation>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Conversation>> call, Response<ArrayList<Conversation>> response) {

                        Log.d("Response", "fetchAlerts response is:" + String.valueOf(response.body()));
                        if(response.isSuccessful()){

                            // A successful reply with no body leaves the list without an adapter,
                            // the same result as a failed request.
                            if(response.body()!=null) {

                                alerts = response.body();

                                adapter = new AlertsAdapter(alerts, getActivity());
                                // The layout manager and adapter are attached together here, so
                                // the list shows nothing until this point.
                                messagesList.setLayoutManager(layoutManager);
                                messagesList.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Conversation>> call, Throwable t) {
                        // we got error
                        Log.d("fetchAlerts","Reponse is :failed ");

                    }
                });
    }

    /**
     * Sends the same request as loadAlerts but keeps the existing adapter. Callers must make sure
     * adapter is set, as onResume does.
     */
    private void refreshAlerts(){

        SharedPreferences prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token=prefs.getString("token","");

        ApiClient
                .getInstance()
                .getService()
                .getConversations(token)
                .enqueue(new Callback<ArrayList<Conversation>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Conversation>> call, Response<ArrayList<Conversation>> response) {

                        Log.d("Response", "fetchAlerts response is:" + String.valueOf(response.body()));
                        if(response.isSuccessful()){
                            // An empty list is ignored, so the rows from the previous reply stay
                            // on screen.
                            if(response.body().size()>0) {

                                alerts = response.body();

                                // setMessages swaps the data and notifyDataSetChanged redraws every
                                // row, since no per-item change is known.
                                adapter.setMessages(alerts);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Conversation>> call, Throwable t) {
                        // we got error
                        Log.d("fetchAlerts","Reponse is :failed ");

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView=inflater.inflate(R.layout.activity_all_messages,container,false);

        final Bundle args = getArguments();

        if(args!=null)
        {
            userId = args.getInt("userId",0);

        }

        Log.e("userId",""+userId);
        bindViews(rootView);

        setupStartButton();

        // The request completes asynchronously, so the list is usually still empty when
        // onCreateView returns.
        loadAlerts();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This check also skips the resume that directly follows the first onCreateView.
        // loadAlerts' reply has usually not arrived by then, and without the check refreshAlerts
        // would call setMessages on a null adapter.
        if (adapter != null){
            refreshAlerts();
        }

    }
}
