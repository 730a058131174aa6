/*
 * Builds a two-page swipeable home screen: a TabLayout linked to a ViewPager whose adapter creates
 * InnerHomeFragment for page 0 and PublicationFragment for page 1. The current city and neighbour
 * names come from the "userData" SharedPreferences and fill two labels. onResume reads them again,
 * so values saved by the change screens appear when the user returns. Tapping a label switches
 * pages, while the icons and their layouts open the change screens. The selected tab index is
 * saved on each selection, reset to 0 when the view is created, and restored in onResume.
 */
package com.brabenor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabenor.app.Activities.Add_Publication;
import com.brabenor.app.Activities.ChangeCountryAndCityActivity;
import com.brabenor.app.Activities.ChangeNeighboursActivity;
import com.brabenor.app.R;

public class HomeFragment extends Fragment {
    private ViewPager viewPager;
    TabLayout tabLayout;

    RelativeLayout cityLayout,neighboursLayout,cityTextLayout,neighbourTextLayout;
    ImageView neighboursIcon, cityIcon,addButton;
    TextView neighbourText,cityText;

    /**
     * Request codes sent with startActivityForResult for the neighbour and city change screens.
     * They must differ so the two results can be told apart.
     */
    private final int neighboursRequestCode=1110;
    private final int cityRequestCode=1111;
    View rootView;

    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.hone_new, container, false);
        prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        // Both values default to an empty string, so the labels stay blank until a city or
        // neighbour has been saved.
        final String cityName=prefs.getString("cityname","");
        final String neighbourName=prefs.getString("neihbname","");

        // Must run before any setText or listener call below, because the view fields are null
        // until this lookup is done.
        bindViews(rootView);

        neighbourText.setText(neighbourName);
        cityText.setText(cityName);

        // A view holds only one OnClickListener, so the listener set on cityText in setListeners
        // replaces this empty one.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Dim the add button while it is pressed
        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // KeyEvent.ACTION_DOWN and ACTION_UP have the same values (0 and 1) as
                // MotionEvent's, so these checks match touches. Returning false lets the event go
                // on to the click listener that opens Add_Publication.
                if (event.getAction() == KeyEvent.ACTION_DOWN) v.setAlpha((float) 0.5);
                if (event.getAction() == KeyEvent.ACTION_UP) v.setAlpha((float) 1.0);
                if (event.getAction() == MotionEvent.ACTION_CANCEL) v.setAlpha((float) 1.0);
                return false;
            }
        });

        // setupWithViewPager below rebuilds the tabs from the adapter, so these two blank tabs
        // mainly supply the page count of 2 read on the next lines.
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        final HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        viewPager.setHapticFeedbackEnabled(true);
        viewPager.setActivated(true);

        // autoRefresh is true, so the tabs are rebuilt whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Remember the selected tab so it can be restored on resume
                SharedPreferences.Editor editor=prefs.edit();
                editor.putInt("tabPosition",tab.getPosition());
                // commit writes to disk before it returns, so onResume reads the latest index even
                // after the process restarts.
                editor.commit();

                Log.e("tabPos",""+prefs.getInt("tabPosition",0));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs each time the view is created, so a fresh view starts on page 0. The first
        // onResume, which follows onCreateView, then restores 0, and later resumes restore the
        // last tab the user chose.
        SharedPreferences.Editor editor=prefs.edit();
        editor.putInt("tabPosition",0);
        editor.commit();

        Log.e("tabPos",""+prefs.getInt("tabPosition",0));


        setListeners();


        return rootView;
    }

    /**
     * Looks up every widget by id in the inflated layout. A type mismatch in the layout throws
     * ClassCastException here.
     */
    private void bindViews(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.pager);
        addButton = (ImageView) root.findViewById(R.id.buttonp);
        tabLayout=(TabLayout)root.findViewById(R.id.tab_layout);
        cityIcon=(ImageView) root.findViewById(R.id.ivChangeCity);
        cityLayout=(RelativeLayout) root.findViewById(R.id.rlChangeCity);
        neighboursLayout=(RelativeLayout) root.findViewById(R.id.rlChangeNeighbours);
        neighboursIcon=(ImageView) root.findViewById(R.id.ivChangeNeighbours);

        cityText=(TextView) root.findViewById(R.id.tvCity);
        neighbourText=(TextView) root.findViewById(R.id.tvNeighbour);

        cityTextLayout=(RelativeLayout) root.findViewById(R.id.rlCityText);
        neighbourTextLayout=(RelativeLayout) root.findViewById(R.id.rlNeighbourText);
    }

    /**
     * For both city and neighbour, the icon and its layout start the same activity with the same
     * request code, so either target works. The text labels only switch pages: city goes to page 0
     * and neighbour to page 1.
     */
    private void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),Add_Publication.class);
                startActivity(i);
            }
        });
        neighboursIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ChangeNeighboursActivity.class);
                startActivityForResult(intent,neighboursRequestCode);
            }
        });

        neighboursLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ChangeNeighboursActivity.class);
                startActivityForResult(intent,neighboursRequestCode);
            }
        });

        cityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ChangeCountryAndCityActivity.class);
                startActivityForResult(intent,cityRequestCode);
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ChangeCountryAndCityActivity.class);
                startActivityForResult(intent,cityRequestCode);
            }
        });

        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the InnerHomeFragment created by HomePagerAdapter.getItem.
                viewPager.setCurrentItem(0);
            }
        });

        neighbourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        neighbourTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        cityTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local TextViews shadow the fields but find the same views by id, so the labels on
        // screen are the ones updated.
        prefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
       TextView cityText = (TextView) rootView.findViewById(R.id.tvCity);
        TextView neighboursText = (TextView) rootView.findViewById(R.id.tvNeighbour);
        cityText.setText(prefs.getString("cityname", ""));
        neighboursText.setText(prefs.getString("neihbname", ""));

        // Index 0 is used when nothing has been saved yet. Setting the current item also selects
        // the matching tab, which runs onTabSelected and saves the same value again.
        viewPager.setCurrentItem(prefs.getInt("tabPosition",0));

    }

    /**
     * FragmentStatePagerAdapter can destroy off-screen pages and save their state, so getItem may
     * be called again and must return a new instance each time.
     */
    public class HomePagerAdapter extends FragmentStatePagerAdapter {
        int pageCount;
        FragmentManager fragmentManager;
        Activity activity;
        public HomePagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            fragmentManager = fm;
            activity = activity;
        }


        @Override

        public Fragment getItem(int position) {
            // pageCount is 2 here, so only positions 0 and 1 are requested and the null branch is
            // not reached.
            switch(position) {
                case 0:
                    return new InnerHomeFragment();
                case 1:
                    return new PublicationFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
        return pageCount;

        }

    }

}
