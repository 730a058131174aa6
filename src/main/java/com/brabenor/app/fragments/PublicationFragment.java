/*
 * Lists publications from an endpoint path stored under "publications_url", prefixed with "api/v1"
 * and sent through getPublicationsByUrl with the stored token. onCreateView loads once, and
 * onResume sends refreshPublications, so both run on first display. A non-empty list shows the
 * RecyclerView and hides the two header texts, and any other outcome shows the headers. The two
 * request methods differ only in how they treat a non-2xx reply and a network failure.
 */
package com.brabenor.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.PublicationListAdapter;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Article;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PublicationFragment extends Fragment {
    SharedPreferences prefs;
    String cityId,token,neighbourId,publicationsUrl;
    PublicationListAdapter adapter;
    RecyclerView recyclerView;
    View rootView;
    LinearLayoutManager layoutManager;
    /**
     * Starts as an empty list so the adapter built in onCreateView has a non-null list.
     * refreshPublications replaces it with each successful body.
     */
    List<Article> publications=new ArrayList<>();

    private TextViewFont headerOne,headerTwo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.publication, container, false);

        headerOne=(TextViewFont) rootView.findViewById(R.id.tvOne);
        headerTwo=(TextViewFont) rootView.findViewById(R.id.tvTwo);

        // Each non-empty response replaces this adapter with a new one and attaches that to
        // recyclerView.
        adapter = new PublicationListAdapter(getActivity(), publications);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerviewPub);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        loadPublications(headerOne,headerTwo);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void loadPublications(final TextViewFont headerOne,final TextViewFont headerTwo){
        prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        cityId=prefs.getString("cityid","");
        token=prefs.getString("token","");
        neighbourId=prefs.getString("neighid","");
        publicationsUrl=prefs.getString("publications_url","");

        // The logged URL joins ApiConfig.baseUrl with the path sent below. For example, a stored
        // "/news" is sent as "api/v1/news", and an empty stored value sends just "api/v1".
        Log.e("URL",ApiConfig.baseUrl+"api/v1"+publicationsUrl);

        Call<List<Article>> call = ApiClient.getInstance().getService().getPublicationsByUrl(token,"api/v1"+ publicationsUrl);

        call.enqueue(new Callback<List<Article>>() {

            @Override
            public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {
                Log.d("Response", "All neighid response is:"+String.valueOf(response.body()));

                List<Article> publication= response.body();

                // isSuccessful() is not checked here, so only a null or empty list selects the placeholder.
                if(publication!=null && publication.size()>0) {
                    for (int i = 0; i < publication.size(); i++) {
                        Log.d("PublicationList","Reponse is :" + publication.get(i).getTitle());

                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    headerOne.setVisibility(View.GONE);
                    headerTwo.setVisibility(View.GONE);


                    // A new adapter is built on every non-empty response, so the list restarts at
                    // its top position.
                    adapter = new PublicationListAdapter(getActivity(), publication);
                    recyclerView.setAdapter(adapter);


                } else {
                    recyclerView.setVisibility(View.GONE);

                    headerOne.setVisibility(View.VISIBLE);
                    headerTwo.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<Article>> call, Throwable throwable) {
                Log.e("TAG","Reponse is :failed " +throwable);
                throwable.printStackTrace();



            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends the same request as loadPublications, but also checks isSuccessful() and shows the headers when
     * the call fails.
     */
    public void refreshPublications(final TextViewFont headerOne,final TextViewFont headerTwo){
        prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        cityId=prefs.getString("cityid","");
        token=prefs.getString("token","");
        neighbourId=prefs.getString("neighid","");
        publicationsUrl=prefs.getString("publications_url","");

        Log.e("URL",ApiConfig.baseUrl+"api/v1"+publicationsUrl);

        Call<List<Article>> call = ApiClient.getInstance().getService().getPublicationsByUrl(token,"api/v1"+ publicationsUrl);

        call.enqueue(new Callback<List<Article>>() {

            @Override
            public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {
                Log.d("Response", "All neighid response is:"+String.valueOf(response.body()));



                // A non-2xx reply skips this block, and so does a null or empty body. Both fall
                // through to the placeholder code below.
                if (response.isSuccessful()) {
                    publications= response.body();
                    if (publications != null && publications.size() > 0) {

                        recyclerView.setVisibility(View.VISIBLE);
                        headerOne.setVisibility(View.GONE);
                        headerTwo.setVisibility(View.GONE);

                        adapter = new PublicationListAdapter(getActivity(), response.body());
                        recyclerView.setAdapter(adapter);

                        // The return skips the placeholder lines that follow, which run only when
                        // no list was shown.
                        return;
                    }
                }

                // Unsuccessful or empty response: show the placeholder headers
                recyclerView.setVisibility(View.GONE);

                headerOne.setVisibility(View.VISIBLE);
                headerTwo.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<List<Article>> call, Throwable throwable) {
                Log.e("TAG","Reponse is :failed " +throwable);
                throwable.printStackTrace();

                // Unlike loadPublications, a network failure hides the list and shows the headers,
                // so stale rows do not stay on screen.
                recyclerView.setVisibility(View.GONE);

                headerOne.setVisibility(View.VISIBLE);
                headerTwo.setVisibility(View.VISIBLE);

            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.e("Publication","Resumed");

        // The header fields come from onCreateView, which runs before onResume, so they are not
        // null when passed here.
        refreshPublications(headerOne,headerTwo);
    }
}
