/*
 * Has other users act on the signed-in user through the API and the app's own screens, then signs
 * the target user back in and checks the Notifications tab: its rows and badge, the row colours
 * for read and unread alerts, the text in other device languages, the popup when the API cannot be
 * reached, and which screen or profile each alert type opens. Users and their tokens come from a
 * MessagesTest instance, so the same signIn switching applies: the last user created or signed in
 * is the one whose screens open. alertsTab waits on the adapter's item count, so it does not
 * depend on how many rows fit on screen.
 */
package com.brabenor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brabenor.app.Activities.DetailsActivity;
import com.brabenor.app.Activities.EditEventActivity;
import com.brabenor.app.Activities.EventDetailsActivity;
import com.brabenor.app.Activities.EventsCommentsActivity;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.SMSActivity;
import com.brabenor.app.fragments.ProfileFragment;
import com.brabenor.app.model.Alert;
import com.brabenor.app.model.Article;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.model.Event;
import com.brabenor.app.network.ApiClient;
import com.brabenor.app.network.ApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * J41 and J42: the Notifications tab with its unread badge, and every alert type, each raised by
 * another user's action in the app's screens, opening what it is about.
 */
public class NotificationsTest extends AppTest {

    /** Users and their sessions, as in the messages tests. */
    final MessagesTest users = new MessagesTest();

    /** A new tab host of the signed-in user, on the Notifications tab once `rows` alerts are in. */
    static Home_View_Controller alertsTab(int rows) throws Exception {
        // Building the host anew each time makes it load the alerts of whoever is signed in at
        // that moment.
        Home_View_Controller host = Robolectric.buildActivity(Home_View_Controller.class).setup().get();
        host.findViewById(R.id.tvTabAlerts).performClick();
        // Waits for the adapter's item count to reach rows, so alerts that arrive late are counted
        // before the test reads them.
        waitFor(() -> host.findViewById(R.id.rvAlerts) != null && ((RecyclerView) host.findViewById(R.id.rvAlerts)).getAdapter() != null
                && ((RecyclerView) host.findViewById(R.id.rvAlerts)).getAdapter().getItemCount() == rows);
        return host;
    }

    static String rowText(Activity host, int position, int id) {
        return text(row(host, R.id.rvAlerts, position).findViewById(id));
    }

    /** Taps an alert and gives the screen it starts. */
    static Intent tap(Activity host, int position, Class<?> screen) throws Exception {
        row(host, R.id.rvAlerts, position).performClick();
        // A one-element array lets the lambda below store the intent it found.
        Intent[] started = new Intent[1];
        // The Home tab the host opens on may ask for storage permissions first.
        waitFor(() -> (started[0] = next(host)) != null && started[0].getComponent() != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Taps an alert that opens a profile in the profile tab, and gives its fragment. */
    static ProfileFragment tapProfile(Home_View_Controller host, int position) throws Exception {
        row(host, R.id.rvAlerts, position).performClick();
        // A profile alert does not start a new screen; it swaps the host's fragment_switch
        // container to a ProfileFragment.
        waitFor(() -> host.getFragmentManager().findFragmentById(R.id.fragment_switch) instanceof ProfileFragment);
        // The profile tab must also be marked as active.
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvTabProfileActive).getVisibility());
        return (ProfileFragment) host.getFragmentManager().findFragmentById(R.id.fragment_switch);
    }

    static int background(Activity host, int position) {
        // The row's title area is expected to have a plain colour background; any other kind of
        // drawable fails the cast.
        return ((ColorDrawable) row(host, R.id.rvAlerts, position).findViewById(R.id.rlTitle).getBackground()).getColor();
    }

    static int color(int id) {
        // Resolves a colour resource so it can be compared with the colour read from a row.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void listsMyAlertsWithTheUnreadBadgeAndReadsThem() throws Exception {
        // me gets two alerts, one for each follower.
        CityInfo me = users.user(), ann = users.user(), bob = users.user();
        users.follow(ann, me);
        users.follow(bob, me);
        users.signIn(me);
        Home_View_Controller host = Robolectric.buildActivity(Home_View_Controller.class).setup().get();
        // The badge on the tab bar comes from the unread count, before the tab is opened.
        waitFor(() -> host.findViewById(R.id.rlAlertBadge).getVisibility() == View.VISIBLE);
        assertEquals("2", text(host.findViewById(R.id.tvAlertCount)));

        host.findViewById(R.id.tvTabAlerts).performClick();
        waitFor(() -> host.findViewById(R.id.rvAlerts) != null && ((RecyclerView) host.findViewById(R.id.rvAlerts)).getAdapter() != null);
        // The newest alert comes first: bob followed last, so he is row 0.
        assertEquals(bob.getName(), rowText(host, 0, R.id.tvTitle));
        assertEquals(bob.getName() + " is now following you", rowText(host, 0, R.id.tvAlertDescription));
        assertEquals("just now", rowText(host, 0, R.id.tvDate));
        assertEquals(ann.getName(), rowText(host, 1, R.id.tvTitle));
        // Row 1 is still drawn with the unread colour when the tab first shows.
        assertEquals(color(R.color.colorGrayLightNew), background(host, 1));
        // Opening the tab marks the alerts read, and the badge hides once the server has recorded
        // it.
        waitFor(() -> host.findViewById(R.id.rlAlertBadge).getVisibility() == View.GONE);
        // Every alert on the server is now read, with the flag held as the string "true".
        for (Alert alert : api().getAlerts(users.token(me), "en").execute().body()) {
            assertEquals("true", alert.getRead());
        }

        Home_View_Controller again = alertsTab(2);
        // On a fresh host the same alerts are drawn with the read colour.
        assertEquals(color(R.color.colorwhite), background(again, 0));
        assertEquals(View.GONE, again.findViewById(R.id.rlAlertBadge).getVisibility());
    }

    @Test
    public void spanishAndGermanDevicesGetAlertsInTheirLanguage() throws Exception {
        CityInfo me = users.user(), ann = users.user();
        users.follow(ann, me);
        users.signIn(me);
        // The device locale is saved so the finally block can restore it for the tests that
        // follow.
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("es"));
            // Each alertsTab call builds a new host, so it loads the alert text in the locale in
            // force at that point.
            assertEquals(ann.getName() + " ahora te sigue", rowText(alertsTab(1), 0, R.id.tvAlertDescription));
            Locale.setDefault(Locale.GERMAN);
            assertEquals(ann.getName() + " folgt dir jetzt", rowText(alertsTab(1), 0, R.id.tvAlertDescription));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void withoutAConnectionTheTabSaysSo() throws Exception {
        users.user();
        // Swaps the static service field by reflection so every API call made by the screens goes
        // to an address where connections fail.
        Field service = ApiClient.class.getDeclaredField("service");
        service.setAccessible(true);
        // The working service is kept so the finally block can put it back even if an assertion
        // fails.
        Object online = service.get(null);
        service.set(null, new Retrofit.Builder().baseUrl("http://localhost:1/").addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class));
        try {
            Robolectric.buildActivity(Home_View_Controller.class).setup().get().findViewById(R.id.tvTabAlerts).performClick();
            waitForPopup(R.string.oops, R.string.no_internet_connection);

            // Leaving the tab before the failure comes: nothing is said.
            Home_View_Controller host = Robolectric.buildActivity(Home_View_Controller.class).setup().get();
            host.findViewById(R.id.tvTabAlerts).performClick();
            // Running the pending fragment transactions now applies each tab switch before the
            // next step.
            host.getFragmentManager().executePendingTransactions();
            host.findViewById(R.id.tvTabHome).performClick();
            host.getFragmentManager().executePendingTransactions();
            PublicationsTest.settle();
            // The failure for the alerts tab arrives after the user has left it, and it must not
            // open a popup.
            assertNull(popup());
        } finally {
            service.set(null, online);
        }
    }

    @Test
    public void likeCommentAndStatusAlertsOpenThePublicationAndMyProfile() throws Exception {
        CityInfo me = users.user();
        // me is still the signed-in user here, so me is the author of the publication.
        Article article = PublicationsTest.publish("Yard sale", null);
        for (int i = 0; i < 3; i++) {
            // Each pass creates a new user who becomes the signed-in one and likes the
            // publication; only the first also comments.
            users.user();
            DetailsActivity details = PublicationsTest.open(article, 0);
            PublicationsTest.click(details, R.id.heartbutton);
            waitFor(() -> PublicationsTest.shown(details, R.id.redheartbutton));
            if (i == 0) {
                type(details, R.id.etComment, "I'll come");
                PublicationsTest.click(details, R.id.btnSend);
                waitFor(() -> text(details.findViewById(R.id.commenttext)).equals("1"));
            }
        }

        users.signIn(me);
        // Five alerts: three likes, one comment and one status alert, which is row 0 and carries
        // the status title.
        Home_View_Controller host = alertsTab(5);
        assertEquals("Neighbour", rowText(host, 0, R.id.tvTitle));
        Intent like = tap(host, 1, DetailsActivity.class);
        assertEquals("" + article.getId(), like.getStringExtra("publicationId"));
        // Like and comment alerts both open the publication, passing its id as a String.
        Intent comment = tap(host, 3, DetailsActivity.class);
        assertEquals("" + article.getId(), comment.getStringExtra("publicationId"));
        DetailsActivity opened = Robolectric.buildActivity(DetailsActivity.class, comment).setup().get();
        waitFor(() -> text(opened.findViewById(R.id.publishTitleText)).equals("Yard sale"));

        ProfileFragment profile = tapProfile(host, 0);
        // The status alert opens the signed-in user's own profile, so the fragment gets no
        // arguments.
        assertNull(profile.getArguments());
        waitFor(() -> text(host.findViewById(R.id.tvStatusName)).equals("Neighbour"));
        assertEquals(host.getString(R.string.My_Profile), text(host.findViewById(R.id.tvMyProfile)));
    }

    @Test
    public void eventAlertsOpenTheEvent() throws Exception {
        CityInfo me = users.user();
        // me posts Book club; the next user created, other, posts Cinema and stays signed in.
        Event mine = EventsTest.postEvent("13", "Book club", 6, "2032-4-1 19:00", "", false);
        CityInfo other = users.user();
        Event theirs = EventsTest.postEvent("13", "Cinema", 3, "2032-4-2 21:00", "", false);
        // me joins other's event through the API, so that other's later edit gives me an alert.
        api().addEventAttendance(users.token(me), "" + me.getId(), EventsTest.part("" + theirs.getId())).execute();

        EventDetailsActivity details = EventsTest.details(mine);
        // other taps to attend me's event; the refuse button showing confirms it was recorded.
        details.findViewById(R.id.tvAssistir).performClick();
        waitFor(() -> details.findViewById(R.id.tvRefuse).getVisibility() == View.VISIBLE);
        EventsCommentsActivity comments = EventsTest.comments(details);
        type(comments, R.id.etComment, "Which book?");
        comments.findViewById(R.id.btnSend).performClick();
        EventsTest.waitForRows(EventsTest.list(comments, R.id.rvComments), 1);
        EventDetailsActivity own = EventsTest.details(theirs);
        own.findViewById(R.id.ivEdit).performClick();
        EditEventActivity form = EventsTest.open(EditEventActivity.class, next(own));
        waitFor(() -> text(form.findViewById(R.id.etEventName)).equals("Cinema"));
        type(form, R.id.etEventName, "Cinema at nine");
        // Editing an event me attends gives me an alert titled with the event's new name.
        EventsTest.send(form, R.string.success, R.string.event_updated_successfully);

        users.signIn(me);
        // Three alerts for me, newest first: the event update, other's comment on Book club, and
        // other's attendance.
        Home_View_Controller host = alertsTab(3);
        assertEquals("Cinema at nine", rowText(host, 0, R.id.tvTitle));
        assertEquals(other.getName(), rowText(host, 1, R.id.tvTitle));
        assertEquals(other.getName() + " will attend your event", rowText(host, 2, R.id.tvAlertDescription));
        assertEquals(other.getName(), rowText(host, 2, R.id.tvTitle));
        // The update alert opens the edited event, with its id in the EVENT_ID extra.
        Intent updated = tap(host, 0, EventDetailsActivity.class);
        assertEquals("" + theirs.getId(), updated.getStringExtra("EVENT_ID"));
        assertEquals("40.42", updated.getStringExtra("LAT"));
        // The comment alert opens the event that was commented on, Book club.
        assertEquals("" + mine.getId(), tap(host, 1, EventDetailsActivity.class).getStringExtra("EVENT_ID"));
        Intent joined = tap(host, 2, EventDetailsActivity.class);
        assertEquals("" + mine.getId(), joined.getStringExtra("EVENT_ID"));
        EventDetailsActivity opened = EventsTest.open(EventDetailsActivity.class, joined);
        waitFor(() -> text(opened.findViewById(R.id.tvTitle)).equals("Book club"));
    }

    @Test
    public void followAndMessageAlertsOpenTheProfileAndTheChat() throws Exception {
        CityInfo me = users.user(), other = users.user();
        // Opens me's profile in the host while other is signed in, with the userId extra as an
        // int.
        Intent myProfile = new Intent(RuntimeEnvironment.getApplication(), Home_View_Controller.class)
                .putExtra("fragment", "profile").putExtra("userId", (int) me.getId()).putExtra("userName", me.getName());
        Home_View_Controller profile = Robolectric.buildActivity(Home_View_Controller.class, myProfile).setup().get();
        waitFor(() -> text(profile.findViewById(R.id.tvName)).equals(me.getName()));
        // other does not follow me yet, so the button first reads Follow.
        assertEquals("Follow", text(profile.findViewById(R.id.tvFollowUnfollow)));
        profile.findViewById(R.id.tvFollowUnfollow).performClick();
        waitFor(() -> text(profile.findViewById(R.id.tvFollowUnfollow)).equals("Unfollow"));
        profile.findViewById(R.id.ivSendSMS).performClick();
        SMSActivity chat = MessagesTest.open(SMSActivity.class, next(profile));
        type(chat, R.id.etMessage, "Hello neighbour");
        chat.findViewById(R.id.btnSend).performClick();
        // The message is sent once the chat's adapter holds it.
        waitFor(() -> ((RecyclerView) chat.findViewById(R.id.rvChat)).getAdapter().getItemCount() == 1);

        users.signIn(me);
        // Two alerts, newest first: other's message at row 0, then the follow at row 1.
        Home_View_Controller host = alertsTab(2);
        assertEquals(other.getName(), rowText(host, 0, R.id.tvTitle));
        Intent message = tap(host, 0, SMSActivity.class);
        // The message alert opens the chat with its sender, passing the sender's id as a String
        // and the sender's name.
        assertEquals("" + other.getId(), message.getStringExtra("userId"));
        assertEquals(other.getName(), message.getStringExtra("userName"));
        SMSActivity reply = MessagesTest.open(SMSActivity.class, message);
        waitFor(() -> ((RecyclerView) reply.findViewById(R.id.rvChat)).getAdapter().getItemCount() == 1);
        // In me's chat the message from other is drawn on the left side.
        assertEquals("Hello neighbour", text(MessagesTest.row((RecyclerView) reply.findViewById(R.id.rvChat), 0, R.id.tvContentL)));

        ProfileFragment follower = tapProfile(host, 1);
        // The follow alert opens the follower's profile, passing that user's id as an int
        // argument.
        assertEquals((int) other.getId(), follower.getArguments().getInt("userId"));
        waitFor(() -> text(host.findViewById(R.id.tvMyProfile)).equals(other.getName()));
        // The follow button is visible on another user's profile.
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvFollowUnfollow).getVisibility());
    }
}
