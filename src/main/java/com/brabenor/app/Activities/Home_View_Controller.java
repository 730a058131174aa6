package com.brabenor.app.Activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brabenor.app.R;
import com.brabenor.app.fragments.AllMessagesFragment;
import com.brabenor.app.fragments.EventsFragment;
import com.brabenor.app.fragments.HomeFragment;
import com.brabenor.app.fragments.NotificationFragment;
import com.brabenor.app.fragments.ProfileFragment;
import com.brabenor.app.model.Alert;
import com.brabenor.app.network.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tab host: Home, Events, Profile, Notifications and Messages, in that order, each shown in
 * R.id.fragment_switch. Every tab has a normal and an active button; the adapters that open a
 * profile mark the third tab through the static members.
 */
public class Home_View_Controller extends AppCompatActivity {

    public static View thirdTabButton;
    public static View activeThirdTabButton;
    public static View alertLayout;
    public static TextView alertCountText;

    static View[] tabButtons = new View[5];
    static View[] activeTabButtons = new View[5];

    /**
     * Shows every tab as not selected.
     */
    public static void resetTabs() {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setVisibility(View.VISIBLE);
            activeTabButtons[i].setVisibility(View.GONE);
        }
    }

    public void showTab(int tab) {
        resetTabs();
        tabButtons[tab].setVisibility(View.GONE);
        activeTabButtons[tab].setVisibility(View.VISIBLE);
        findViewById(R.id.tvMyEvents).setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        if (tab == 0) {
            // Home is a support fragment, which leaves the framework fragment in place: that one
            // leaves first.
            Fragment shown = getFragmentManager().findFragmentById(R.id.fragment_switch);
            if (shown != null) {
                getFragmentManager().beginTransaction().remove(shown).commit();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_switch, new HomeFragment()).commit();
        }
        if (tab == 1) {
            showFragment(new EventsFragment());
        }
        if (tab == 2) {
            showFragment(new ProfileFragment());
        }
        if (tab == 3) {
            showFragment(new NotificationFragment());
        }
        if (tab == 4) {
            showFragment(new AllMessagesFragment());
        }
    }

    /**
     * Puts a framework fragment in fragment_switch, as the adapters also do.
     */
    public void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_switch, fragment).commit();
    }

    /**
     * Home is a support fragment, which a framework fragment's replace leaves in place. So it
     * leaves fragment_switch whenever a framework fragment comes in, whoever puts it there.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        android.support.v4.app.Fragment home = getSupportFragmentManager().findFragmentById(R.id.fragment_switch);
        if (home != null) {
            getSupportFragmentManager().beginTransaction().remove(home).commit();
        }
    }

    /**
     * ProfileFragment asks for its permissions through this activity, so the answer comes here:
     * it goes on to the fragment shown in fragment_switch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment shown = getFragmentManager().findFragmentById(R.id.fragment_switch);
        if (shown != null) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The Notifications tab's badge shows the unread alerts from the start. Opening the tab marks
     * them read and hides it.
     */
    private void showUnreadAlerts() {
        String token = getSharedPreferences("userData", MODE_PRIVATE).getString("token", "");
        ApiClient.getInstance().getService().getAlerts(token, "en").enqueue(new Callback<ArrayList<Alert>>() {
            @Override
            public void onResponse(Call<ArrayList<Alert>> call, Response<ArrayList<Alert>> response) {
                int unread = 0;
                for (int i = 0; response.isSuccessful() && i < response.body().size(); i++) {
                    if ("false".equalsIgnoreCase(response.body().get(i).getRead())) {
                        unread++;
                    }
                }
                alertCountText.setText("" + unread);
                alertLayout.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<Alert>> call, Throwable throwable) {
                Log.d("showUnreadAlerts", "Reponse is :failed ");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_view_controller);

        int[] tabIds = {R.id.tvTabHome, R.id.tvTabEvents, R.id.tvTabProfile, R.id.tvTabAlerts, R.id.tvTabMessages};
        int[] activeTabIds = {R.id.tvTabHomeActive, R.id.tvTabEventsActive, R.id.tvTabProfileActive, R.id.tvTabAlertsActive, R.id.tvTabMessagesActive};
        for (int i = 0; i < tabIds.length; i++) {
            final int tab = i;
            tabButtons[i] = findViewById(tabIds[i]);
            activeTabButtons[i] = findViewById(activeTabIds[i]);
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        findViewById(R.id.tvMyEvents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home_View_Controller.this, MyEventsActivity.class);
                intent.putExtra("userId", getSharedPreferences("userData", MODE_PRIVATE).getInt("loginId", 0));
                startActivity(intent);
            }
        });
        thirdTabButton = tabButtons[2];
        activeThirdTabButton = activeTabButtons[2];
        alertLayout = findViewById(R.id.rlAlertBadge);
        alertCountText = (TextView) findViewById(R.id.tvAlertCount);
        showUnreadAlerts();
        findViewById(R.id.tvSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_View_Controller.this, Settings.class));
            }
        });

        if ("profile".equals(getIntent().getStringExtra("fragment"))) {
            // A list opened someone's profile: it shows in the profile tab, as the adapters show
            // it there.
            Bundle arguments = new Bundle();
            arguments.putInt("userId", getIntent().getIntExtra("userId", 0));
            arguments.putString("userName", getIntent().getStringExtra("userName"));
            ProfileFragment profile = new ProfileFragment();
            profile.setArguments(arguments);
            resetTabs();
            thirdTabButton.setVisibility(View.GONE);
            activeThirdTabButton.setVisibility(View.VISIBLE);
            showFragment(profile);
        } else {
            showTab(0);
        }
    }
}
