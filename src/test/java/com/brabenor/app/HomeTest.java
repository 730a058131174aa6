/*
 * Exercises the Home tab of Home_View_Controller end to end. Each test creates users and
 * publications through the api, builds the host with home(), and polls the feeds with waitFor.
 * Screens the tab opens are built from the Intent the host fired, using started. Where a change
 * happens in another activity, the host controller is paused and resumed so the feeds reload. The
 * profile opened from a feed lives in the platform fragment manager and Home in the support one,
 * and both share fragment_switch.
 */
package com.brabenor.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brabenor.app.Activities.Add_Publication;
import com.brabenor.app.Activities.ChangeCountryAndCityActivity;
import com.brabenor.app.Activities.ChangeNeighboursActivity;
import com.brabenor.app.Activities.DetailsActivity;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.fragments.HomeFragment;
import com.brabenor.app.fragments.ProfileFragment;
import com.brabenor.app.model.Article;
import com.brabenor.app.model.CityInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.brabenor.app.PublicationsTest.api;
import static com.brabenor.app.PublicationsTest.part;
import static com.brabenor.app.PublicationsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Home tab: the city feed (J11), the neighbourhood feed (J12), a new publication from the add
 * button (J13), a row opening the publication, an author's profile from the feed (J27), and the
 * change-city and change-neighbourhood screens that the feeds follow.
 */
public class HomeTest extends AppTest {

    static ActivityController<Home_View_Controller> home() {
        // The controller is returned rather than the activity, so tests can call pause and resume
        // on it.
        return Robolectric.buildActivity(Home_View_Controller.class).setup();
    }

    static Article publish(String cityId, String title) throws Exception {
        // Publishes as the current token's user, with body text title + " text" and null for the
        // last part. It returns the parsed server body.
        return api().createPublication(token(), cityId, part(title), part(title + " text"), null).execute().body();
    }

    static int rows(Activity activity, int list) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        // A missing adapter or a hidden list counts as 0, matching how placeholders replace a
        // list.
        return recycler.getAdapter() == null || recycler.getVisibility() != View.VISIBLE ? 0 : recycler.getAdapter().getItemCount();
    }

    static String rowText(Activity activity, int list, int position, int id) {
        return text(row(activity, list, position).findViewById(id));
    }

    /** Whether a feed page (0 city, 1 neighbourhood) shows tvOne and tvTwo instead of its list. */
    static boolean placeholders(Activity activity, int page) {
        // tvOne and tvTwo are looked up under the feed's own parent. This way page 0 checks
        // recyclerview123's placeholders and page 1 checks recyclerviewPub's, not whichever match
        // comes first.
        View feed = activity.findViewById(page == 0 ? R.id.recyclerview123 : R.id.recyclerviewPub);
        View parent = (View) feed.getParent();
        return feed.getVisibility() == View.GONE && parent.findViewById(R.id.tvOne).getVisibility() == View.VISIBLE
                && parent.findViewById(R.id.tvTwo).getVisibility() == View.VISIBLE;
    }

    /** Waits until the feed shows that title in its first row. */
    static void waitForFirst(final Activity activity, final int list, final String title) throws Exception {
        // rows is checked first, so row 0 is only read once the list has a row.
        waitFor(() -> rows(activity, list) > 0 && rowText(activity, list, 0, R.id.publishtext).equals(title));
    }

    /** The activity that the Home tab started, built from its Intent. */
    static <T extends Activity> T started(Activity host, Class<T> screen) {
        // next yields the Intent the host most recently started. The class check fails fast if a
        // different screen was opened, and building from that Intent hands its extras to the new
        // activity.
        Intent intent = next(host);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The one fragment view in the tab host's fragment_switch. */
    static View shownFragment(Activity host) {
        ViewGroup container = (ViewGroup) host.findViewById(R.id.fragment_switch);
        // Exactly one child proves an earlier fragment's view was removed rather than left
        // underneath.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    @Test
    public void showsTheCityFeed() throws Exception {
        CityInfo author = signedIn("7");
        Article beer = publish("7", "Beer garden");
        publish("71", "Flea market");
        // A second user likes Beer garden and replies to it, so its counters read 1 and its red
        // heart is shown for this user.
        signedIn("7");
        api().addFavorite(token(), part("" + beer.getId())).execute();
        api().createPublicationReply(token(), "" + beer.getId(), part("Count me in"), null).execute();

        Activity host = home().get();
        assertEquals("Munich", text(host.findViewById(R.id.tvCity)));
        // The city feed for "7" is expected to hold both publications, including the one made to
        // "71". Flea market is newer and comes first.
        waitFor(() -> rows(host, R.id.recyclerview123) == 2);
        assertEquals("Flea market", rowText(host, R.id.recyclerview123, 0, R.id.publishtext));
        assertEquals(author.getName(), rowText(host, R.id.recyclerview123, 0, R.id.usename));
        // Expects two digits, a dash, a month, a dash, a four-digit year, then a comma, two spaces
        // and the place name.
        assertTrue(rowText(host, R.id.recyclerview123, 0, R.id.date).matches("\\d\\d-.+-\\d{4},  Maxvorstadt"));
        assertEquals("0", rowText(host, R.id.recyclerview123, 0, R.id.hearttext));
        View beerRow = row(host, R.id.recyclerview123, 1);
        assertEquals("Beer garden", text(beerRow.findViewById(R.id.publishtext)));
        assertEquals("1", text(beerRow.findViewById(R.id.hearttext)));
        assertEquals("1", text(beerRow.findViewById(R.id.commenttext)));
        assertEquals(View.VISIBLE, beerRow.findViewById(R.id.redheartbutton).getVisibility());
        assertEquals(View.GONE, beerRow.findViewById(R.id.heartbutton).getVisibility());
    }

    @Test
    public void showsTheNeighbourhoodFeed() throws Exception {
        signedIn("6");
        publish("6", "City news");
        publish("61", "Courtyard sale");
        // Stores the neighbourhood under the same pref keys the screen reads, spelled as they are.
        prefs().edit().putString("neighid", "61").putString("neihbname", "Kreuzberg")
                .putString("publications_url", "/cities/61/publications").commit();

        Activity host = home().get();
        assertEquals("Kreuzberg", text(host.findViewById(R.id.tvNeighbour)));
        host.findViewById(R.id.tvNeighbour).performClick();
        // Clicking the neighbourhood shows its page. The neighbourhood feed holds only the "61"
        // post, while the city feed holds both.
        waitFor(() -> rows(host, R.id.recyclerviewPub) == 1 && rows(host, R.id.recyclerview123) == 2);
        assertEquals("Courtyard sale", rowText(host, R.id.recyclerviewPub, 0, R.id.publishtext));
        // The api path carries an "api/v1" prefix that the stored publications_url lacks.
        assertEquals("Kreuzberg", api().getPublicationsByUrl(token(), "api/v1/cities/61/publications").execute().body().get(0).getCity());
    }

    @Test
    public void emptyFeedsAndNoNeighbourhoodShowThePlaceholders() throws Exception {
        signedIn("5");
        Activity host = home().get();
        waitFor(() -> placeholders(host, 0) && placeholders(host, 1));
        assertEquals(0, api().getPublications(token(), "5").execute().body().size());
        // With no neighbourhood set, the bare prefix is expected to answer 404.
        assertEquals(404, api().getPublicationsByUrl(token(), "api/v1").execute().code());
    }

    @Test
    public void theAddButtonPublishesToTheFeed() throws Exception {
        signedIn("3");
        ActivityController<Home_View_Controller> host = home();
        waitFor(() -> placeholders(host.get(), 0));
        host.get().findViewById(R.id.buttonp).performClick();
        Add_Publication add = started(host.get(), Add_Publication.class);
        type(add, R.id.etTitle, "Paella contest");
        type(add, R.id.etContent, "Sunday by the river");
        add.findViewById(R.id.btnPublish).performClick();
        // Add_Publication finishes itself once the publish succeeds.
        waitFor(() -> add.isFinishing());

        // Resuming makes Home reload the feed, so the new post appears.
        host.pause().resume();
        waitForFirst(host.get(), R.id.recyclerview123, "Paella contest");
        assertEquals("Paella contest", api().getPublications(token(), "3").execute().body().get(0).getTitle());
    }

    @Test
    public void aRowOpensThePublication() throws Exception {
        signedIn("1");
        Article article = publish("1", "Bake sale");
        Activity host = home().get();
        waitForFirst(host, R.id.recyclerview123, "Bake sale");
        row(host, R.id.recyclerview123, 0).performClick();

        DetailsActivity details = started(host, DetailsActivity.class);
        // The row passes the publication id as a String extra.
        assertEquals("" + article.getId(), details.getIntent().getStringExtra("publicationId"));
        waitFor(() -> text(details.findViewById(R.id.publishTitleText)).equals("Bake sale"));
    }

    @Test
    public void theAvatarShowsTheAuthorsProfileAndHomeComesBack() throws Exception {
        CityInfo author = signedIn("1");
        publish("1", "Yoga in the park");
        signedIn("1");
        Home_View_Controller host = home().get();
        waitForFirst(host, R.id.recyclerview123, "Yoga in the park");
        row(host, R.id.recyclerview123, 0).findViewById(R.id.publishicon).performClick();
        // The profile replaces Home in the platform fragment manager, keyed by fragment_switch.
        waitFor(() -> host.getFragmentManager().findFragmentById(R.id.fragment_switch) instanceof ProfileFragment);

        ProfileFragment profile = (ProfileFragment) host.getFragmentManager().findFragmentById(R.id.fragment_switch);
        assertEquals((int) author.getId(), profile.getArguments().getInt("userId"));
        // While the profile shows, the support manager holds nothing in the container, so only one
        // manager owns fragment_switch at a time.
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.fragment_switch));
        assertEquals(profile.getView(), shownFragment(host));
        assertEquals(author.getName(), text(host.findViewById(R.id.tvMyProfile)));
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvTabProfileActive).getVisibility());

        host.findViewById(R.id.tvTabHome).performClick();
        // Home's tab removes the platform profile and puts a support HomeFragment back.
        waitFor(() -> host.getFragmentManager().findFragmentById(R.id.fragment_switch) == null);
        HomeFragment home = (HomeFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_switch);
        assertEquals(home.getView(), shownFragment(host));
        waitForFirst(host, R.id.recyclerview123, "Yoga in the park");
        // The first Home's pages left with it.
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void leavingAProfileBeforeItLoads() throws Exception {
        signedIn("1");
        publish("1", "Choir practice");
        signedIn("1");
        Home_View_Controller host = home().get();
        waitForFirst(host, R.id.recyclerview123, "Choir practice");
        // The author's profile opens and Home replaces it before its answers come.
        row(host, R.id.recyclerview123, 0).findViewById(R.id.publishicon).performClick();
        // Running the pending transactions makes the profile attach and then be replaced before
        // its requests answer. settle then lets those late answers arrive on the detached
        // fragment.
        host.getFragmentManager().executePendingTransactions();
        host.findViewById(R.id.tvTabHome).performClick();
        host.getFragmentManager().executePendingTransactions();
        PublicationsTest.settle();
        waitForFirst(host, R.id.recyclerview123, "Choir practice");
    }

    @Test
    public void theFeedsFollowANewCityAndNeighbourhood() throws Exception {
        signedIn("4");
        publish("2", "Tapas night");
        publish("22", "Festa major");
        // Adding "2" gives the user a second city, so the change-city list shows 2 rows.
        api().addUserCity(token(), part("2")).execute();
        ActivityController<Home_View_Controller> host = home();
        waitFor(() -> placeholders(host.get(), 0));

        host.get().findViewById(R.id.ivChangeCity).performClick();
        final ChangeCountryAndCityActivity city = started(host.get(), ChangeCountryAndCityActivity.class);
        waitFor(() -> ChangePlaceTest.count(city, R.id.rvChangeCity) == 2);
        // Row 1 is picked, and the host is expected to show Barcelona after resuming.
        row(city, R.id.rvChangeCity, 1).findViewById(R.id.tvCityNameChangeCity).performClick();
        host.pause().resume();
        assertEquals("Barcelona", text(host.get().findViewById(R.id.tvCity)));
        // The new city's feed holds both posts, and the neighbourhood page shows placeholders
        // until one is chosen.
        waitFor(() -> rows(host.get(), R.id.recyclerview123) == 2 && placeholders(host.get(), 1));

        host.get().findViewById(R.id.rlChangeNeighbours).performClick();
        final ChangeNeighboursActivity neighbours = started(host.get(), ChangeNeighboursActivity.class);
        waitFor(() -> ChangePlaceTest.count(neighbours, R.id.rvChangeDistrict) == 3);
        // Row 1 of the three neighbourhoods is picked. Its feed must then hold only Festa major.
        row(neighbours, R.id.rvChangeDistrict, 1).findViewById(R.id.tvCityNameChangeCity).performClick();
        host.pause().resume();
        assertEquals("Gràcia", text(host.get().findViewById(R.id.tvNeighbour)));
        waitForFirst(host.get(), R.id.recyclerviewPub, "Festa major");
        assertEquals(1, rows(host.get(), R.id.recyclerviewPub));
    }
}
