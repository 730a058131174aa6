/*
 * Drives the following and followers screen through Robolectric against the same api the tests
 * call directly. Users come from signedIn, follow relations are made with addFriend using whatever
 * token prefs hold at that moment, and then the screen is built for one user id and its
 * RecyclerView is counted. Because follow reads the token at call time, the order of signedIn and
 * follow calls decides who follows whom. The screen fills its list asynchronously, so checks poll
 * with waitFor.
 */
package com.brabenor.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.brabenor.app.Activities.FollowAndFollowersDetails;
import com.brabenor.app.model.CityInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;

/**
 * J57 and J58: the following and followers lists that a profile opens, with search and unfollow.
 */
public class FollowListTest extends AppTest {

    /**
     * The signed-in user follows each of the others, as the profile's follow button does.
     */
    static void follow(CityInfo... others) throws Exception {
        // The id goes as a multipart text body built by concatenation, so id 12 becomes "12".
        // Calling execute runs the request synchronously, so the relation exists before any screen
        // is opened.
        for (CityInfo other : others) {
            api().addFriend(prefs().getString("token", ""), RequestBody.create(MediaType.parse("multipart/form-data"), "" + other.getId())).execute();
        }
    }

    static FollowAndFollowersDetails lists(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowAndFollowersDetails.class);
        // The user id is put as a String extra, not an int.
        intent.putExtra("userId", "" + userId);
        // setup drives the activity through create, start and resume, so the screen has begun
        // loading when it is returned.
        return Robolectric.buildActivity(FollowAndFollowersDetails.class, intent).setup().get();
    }

    static int shown(FollowAndFollowersDetails screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvFollowFollowers);
        // A hidden list or one with no adapter counts as 0 rows. This way an empty result shown
        // through noResults reads 0 instead of a stale adapter count.
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void listsWhomIFollowAndWhoFollowsMeWithSearch() throws Exception {
        // Bob follows Ann, then me follows both. That leaves me following 2 with no followers, Ann
        // followed by Bob and me, and Ann following nobody.
        CityInfo ann = signedIn("1");
        CityInfo bob = signedIn("1");
        follow(ann);
        CityInfo me = signedIn("1");
        follow(ann, bob);

        final FollowAndFollowersDetails screen = lists(me.getId());
        waitFor(() -> shown(screen) == 2);
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery(bob.getName(), false);
        assertEquals(1, shown(screen));
        assertEquals(bob.getName(), text(row(screen, R.id.rvFollowFollowers, 0).findViewById(R.id.tvUserName)));

        // Me has no followers, so the followers tab must end on noResults.
        screen.findViewById(R.id.tvFollowers).performClick();
        waitFor(() -> screen.findViewById(R.id.noResults).getVisibility() == View.VISIBLE);

        // Ann follows nobody, so her first tab is empty and her followers tab holds Bob and me.
        final FollowAndFollowersDetails annLists = lists(ann.getId());
        waitFor(() -> annLists.findViewById(R.id.noResults).getVisibility() == View.VISIBLE);
        annLists.findViewById(R.id.tvFollowers).performClick();
        waitFor(() -> shown(annLists) == 2);
    }

    @Test
    public void unfollowsFromMyFollowingList() throws Exception {
        CityInfo ann = signedIn("1");
        CityInfo me = signedIn("1");
        follow(ann);

        final FollowAndFollowersDetails screen = lists(me.getId());
        waitFor(() -> shown(screen) == 1);
        row(screen, R.id.rvFollowFollowers, 0).findViewById(R.id.icRemove).performClick();
        // Removing asks for confirmation in a dialog, and btnYes confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> shown(screen) == 0);
        // Checks the server side too, not just the emptied list.
        assertEquals(0, api().getUserFriends(prefs().getString("token", ""), "" + me.getId()).execute().body().size());
    }

    @Test
    public void aDoubleYesUnfollowsOnlyThatOne() throws Exception {
        CityInfo ann = signedIn("1"), bob = signedIn("1");
        CityInfo me = signedIn("1");
        follow(ann, bob);

        final FollowAndFollowersDetails screen = lists(me.getId());
        waitFor(() -> shown(screen) == 2);
        // Row 1's name is taken before anything is removed, so the surviving row can be identified
        // whatever order the list uses.
        String kept = text(row(screen, R.id.rvFollowFollowers, 1).findViewById(R.id.tvUserName));
        row(screen, R.id.rvFollowFollowers, 0).findViewById(R.id.icRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // A second Yes on the latest dialog must not remove the other followed user.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Polls the server until one relation is left. settle then lets the screen's pending work
        // finish before its rows are read.
        waitFor(() -> api().getUserFriends(prefs().getString("token", ""), "" + me.getId()).execute().body().size() == 1);
        PublicationsTest.settle();
        assertEquals(1, shown(screen));
        assertEquals(kept, text(row(screen, R.id.rvFollowFollowers, 0).findViewById(R.id.tvUserName)));
    }
}
