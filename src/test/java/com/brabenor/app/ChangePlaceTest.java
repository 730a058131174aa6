/*
 * Drives the city and neighbourhood change screens against the backend and checks what they return
 * and what they store in the userData preferences. changeCity runs the whole search-and-confirm
 * path that most tests start from. history reads the user's recent cities back from the server, so
 * the tests can compare the screen with the stored list. Each test first signs up a new user in a
 * given city, because the screens read the session and the current city from the preferences.
 */
package com.brabenor.app;

import android.app.Activity;
import android.support.v7.widget.SearchView;

import com.brabenor.app.Activities.ChangeCountryAndCityActivity;
import com.brabenor.app.Activities.ChangeNeighboursActivity;
import com.brabenor.app.model.City;
import com.brabenor.app.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14 to J17: changing the current city, recent cities and the neighbourhood, on the screens that
 * the Home tab starts for a result.
 */
public class ChangePlaceTest extends AppTest {

    /**
     * Gives the names in the order the server lists the user's cities, asked with the session that
     * signedIn stored.
     */
    static List<String> history() throws Exception {
        List<String> names = new ArrayList<>();
        for (City city : ApiClient.getInstance().getService().getUserCities(prefs().getString("token", ""), "" + prefs().getInt("loginId", 0)).execute().body()) {
            names.add(city.getName());
        }
        return names;
    }

    /**
     * Searches a country, then a city of it, and confirms with the done icon.
     */
    static ChangeCountryAndCityActivity changeCity(String country, String city) throws Exception {
        final ChangeCountryAndCityActivity screen = Robolectric.setupActivity(ChangeCountryAndCityActivity.class);
        ((SearchView) screen.findViewById(R.id.svCountry)).setQuery(country, false);
        // Each search text is expected to match exactly one entry, so the first row is the one to
        // tap.
        waitFor(() -> count(screen, R.id.rvChangeCountryHistory) == 1);
        row(screen, R.id.rvChangeCountryHistory, 0).findViewById(R.id.cityItem).performClick();
        ((SearchView) screen.findViewById(R.id.svCity)).setQuery(city, false);
        waitFor(() -> count(screen, R.id.rvChangeCityHistory) == 1);
        row(screen, R.id.rvChangeCityHistory, 0).findViewById(R.id.cityItem).performClick();
        // Waits for the recent list to hold two rows, the main city and the one just picked,
        // before confirming.
        waitFor(() -> count(screen, R.id.rvChangeCity) == 2);
        // ivVarify is the done icon that ends the screen with a result.
        screen.findViewById(R.id.ivVarify).performClick();
        return screen;
    }

    @Test
    public void searchesACountryAndACityAndReturnsIt() throws Exception {
        signedIn("1");
        // A neighbourhood is set beforehand to check that changing the city clears it.
        prefs().edit().putString("neighid", "11").putString("neihbname", "Centro").commit();
        ChangeCountryAndCityActivity screen = changeCity("Germ", "Berl");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Berlin", shadowOf(screen).getResultIntent().getStringExtra("CITY_NAME"));
        // In the backend's data, Berlin is city 6 of country 3.
        assertEquals("6", prefs().getString("cityid", ""));
        assertEquals("3", prefs().getString("countryid", ""));
        assertEquals("", prefs().getString("neighid", ""));
        // The history keeps the main city first and adds the new one after it.
        assertEquals("[Madrid, Berlin]", history().toString());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishDevicesSearchSpanishCountryNames() throws Exception {
        signedIn("1");
        final ChangeCountryAndCityActivity screen = Robolectric.setupActivity(ChangeCountryAndCityActivity.class);
        ((SearchView) screen.findViewById(R.id.svCountry)).setQuery("Alem", false);
        // "Alem" matches the Spanish name, so a row here shows that the countries were asked for
        // in Spanish.
        waitFor(() -> count(screen, R.id.rvChangeCountryHistory) == 1);
        assertEquals("Alemania", text(row(screen, R.id.rvChangeCountryHistory, 0).findViewById(R.id.cityItem)));
    }

    @Test
    public void switchesToARecentCityOrBackToTheMainOne() throws Exception {
        signedIn("1");
        // Leaves Valencia in the history next to the main city, Madrid.
        changeCity("Spa", "Valen");
        final ChangeCountryAndCityActivity recent = Robolectric.setupActivity(ChangeCountryAndCityActivity.class);
        waitFor(() -> count(recent, R.id.rvChangeCity) == 2);
        row(recent, R.id.rvChangeCity, 1).findViewById(R.id.tvCityNameChangeCity).performClick();
        assertEquals("Valencia", shadowOf(recent).getResultIntent().getStringExtra("CITY_NAME"));
        assertEquals("3", prefs().getString("cityid", ""));

        ChangeCountryAndCityActivity main = Robolectric.setupActivity(ChangeCountryAndCityActivity.class);
        // tvSelectedCity still shows the main city stored at sign-in, not the recent one just
        // chosen.
        assertEquals("Madrid", text(main.findViewById(R.id.tvSelectedCity)));
        // llRecentCity returns the main city, id 1, and writes it back as the current one.
        main.findViewById(R.id.llRecentCity).performClick();
        assertEquals("1", shadowOf(main).getResultIntent().getStringExtra("CITY_ID"));
        assertEquals("Madrid", prefs().getString("cityname", ""));
    }

    @Test
    public void removesACityFromTheHistory() throws Exception {
        // City 4 is London, so changing to Manchester gives a history of two cities.
        signedIn("4");
        changeCity("King", "Manch");
        final ChangeCountryAndCityActivity screen = Robolectric.setupActivity(ChangeCountryAndCityActivity.class);
        waitFor(() -> count(screen, R.id.rvChangeCity) == 2);
        // icRemove on the second row also deletes Manchester on the server, as history then shows.
        row(screen, R.id.rvChangeCity, 1).findViewById(R.id.icRemove).performClick();
        waitFor(() -> count(screen, R.id.rvChangeCity) == 1);
        assertEquals("[London]", history().toString());
    }

    @Test
    public void picksANeighbourhood() throws Exception {
        signedIn("2");
        // neihbname, spelled as the app reads it, supplies the name in the "You are in" text.
        prefs().edit().putString("neihbname", "Sants").commit();
        final ChangeNeighboursActivity screen = Robolectric.setupActivity(ChangeNeighboursActivity.class);
        assertEquals("You are in Sants", text(screen.findViewById(R.id.tvSelectedNeighbour)));
        // City 2 has three neighbourhoods; row 1 is Gràcia, with id 22.
        waitFor(() -> count(screen, R.id.rvChangeDistrict) == 3);
        row(screen, R.id.rvChangeDistrict, 1).findViewById(R.id.tvCityNameChangeCity).performClick();

        assertEquals("Gràcia", shadowOf(screen).getResultIntent().getStringExtra("NEIGHBOURS_NAME"));
        assertEquals("22", prefs().getString("neighid", ""));
        // The publications path is built from the neighbourhood's id.
        assertEquals("/cities/22/publications", prefs().getString("publications_url", ""));
    }
}
