/*
 * Lists publications for the city whose id is stored under "cityid", fetched with the stored token
 * through the getPublications call. onCreateView shows a spinner dialog, sets up the RecyclerView
 * and sends the first load. onResume follows at once with refreshPublications, so two identical
 * requests are sent on first display. The refresh updates an existing adapter in place instead of
 * creating a new one. A non-empty list shows the RecyclerView and hides the two header texts, and
 * a null or empty body does the opposite.
 */
package com.brabenor.app.fragments;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;

import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.PublicationListAdapter;
import com.brabenor.app.model.Article;
import com.brabenor.app.network.ApiClient;
import com.vistrav.ask.Ask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class InnerHomeFragment extends Fragment {
    SharedPreferences prefs;
    String cityId,token;
    PublicationListAdapter adapter;
    RecyclerView publicationsList,recyclerView;
    RelativeLayout publishLayout;
    View rootView;
    RecyclerView.LayoutManager layoutManager;
    ProgressDialog loadingDialog;
    private TextViewFont headerOne,headerTwo;

    /**
     * The loading dialog is shown before the first request. Every callback path of an attached
     * fragment closes it: success, empty list and failure.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_inner_home, container, false);
        Log.e("InnerHome","Created");

        // Storage read and write permissions are requested as two separate Ask calls each time the
        // view is created.
        Ask.on(getActivity()).forPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).go();
        Ask.on(getActivity()).forPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).go();

        headerOne=(TextViewFont) rootView.findViewById(R.id.tvOne);
        headerTwo=(TextViewFont) rootView.findViewById(R.id.tvTwo);

        prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        // A new dialog is made for each view. It stays up until one of the request callbacks
        // dismisses it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setIndeterminate(true);
        loadingDialog.show();

        // Uses the same id as recyclerView in setupRecycler, so publicationsList and recyclerView
        // are the same view. Visibility is set through one reference and the adapter through the
        // other.
        publicationsList = (RecyclerView) rootView.findViewById(R.id.recyclerview123);

        setupRecycler();



        loadPublications(headerOne,headerTwo);
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * cityId and token are read at call time, so a city changed elsewhere takes effect on the next
     * load. Each non-empty response gets a new adapter.
     */
    public void loadPublications(final TextViewFont headerOne,final TextViewFont headerTwo){

        cityId=prefs.getString("cityid","");
        token=prefs.getString("token","");

        Log.d("ID:", "city id before calling api is :" + cityId);
        // enqueue returns at once. On Android, Retrofit delivers the callback on the main thread,
        // so the views can be changed directly inside it.
        Call<List<Article>> call = ApiClient.getInstance().getService().getPublications(token,cityId);
        call.enqueue(new Callback<List<Article>>() {
            @Override
            public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {
                // After the user has left the page the fragment has no host, and the dialog may
                // belong to a finished screen.
                if (!isAdded()) {
                    return;
                }
                Log.d("Response", "Publications response is:"+String.valueOf(response.body()));

                List<Article> publication= response.body();

                // Retrofit gives a null body for a non-2xx reply, so an error reply falls into the
                // else branch, the same as an empty list.
                if(publication!=null && publication.size()>0) {
                    for (int i = 0; i < publication.size(); i++) {
                        Log.d("TAG","Reponse is :" + publication.get(i).getTitle());
                    }
                    publicationsList.setVisibility(View.VISIBLE);
                    headerOne.setVisibility(View.GONE);
                    headerTwo.setVisibility(View.GONE);

                    adapter = new PublicationListAdapter(getActivity(), publication);
                    recyclerView.setAdapter(adapter);

                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                } else {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    publicationsList.setVisibility(View.GONE);
                    headerOne.setVisibility(View.VISIBLE);
                    headerTwo.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<Article>> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                Log.d("TAG","Reponse is :failed ");
                loadingDialog.dismiss();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * Same request and visibility rules as loadPublications. The only difference is that an
     * existing adapter is reused.
     */
    public void refreshPublications(final TextViewFont headerOne,final TextViewFont headerTwo){

        cityId=prefs.getString("cityid","");
        token=prefs.getString("token","");
        Log.d("ID:", "city id before calling api is :" + cityId);
        Call<List<Article>> call = ApiClient.getInstance().getService().getPublications(token,cityId);
        call.enqueue(new Callback<List<Article>>() {
            @Override
            public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {
                if (!isAdded()) {
                    return;
                }
                Log.d("Response", "Publications response is:"+String.valueOf(response.body()));

                if(response.body()!=null && response.body().size()>0) {
                    for (int i = 0; i < response.body().size(); i++) {
                        Log.d("notify","Reponse is :" + response.body().get(i).getTitle());
                    }
                    publicationsList.setVisibility(View.VISIBLE);
                    headerOne.setVisibility(View.GONE);
                    headerTwo.setVisibility(View.GONE);

                    // Reuse the existing adapter when there is one
                    if (adapter == null) {
                        adapter = new PublicationListAdapter(getActivity(), response.body());
                        recyclerView.setAdapter(adapter);
                    }else {
                        adapter.setPublications(response.body());
                        adapter.notifyDataSetChanged();

                    }

                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();

                } else {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    publicationsList.setVisibility(View.GONE);
                    headerOne.setVisibility(View.VISIBLE);
                    headerTwo.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<Article>> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                Log.d("notify","Reponse is :failed ");
                loadingDialog.dismiss();

            }
        });
    }

    /**
     * Must run before any load, because the callbacks call setAdapter on recyclerView. Rows are
     * stacked vertically with a horizontal divider between them.
     */
    public void setupRecycler() {
        publishLayout=(RelativeLayout) rootView.findViewById(R.id.publishLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview123);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity()).build());
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("InnerHome","Resumed");
        // The header fields are set in onCreateView, which always runs before onResume, so they
        // are not null here.
        refreshPublications(headerOne,headerTwo);

    }
}
