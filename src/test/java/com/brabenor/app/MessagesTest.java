/*
 * Builds users and their sessions through the API, then drives the Messages tab, the person picker
 * and the chat screen, and checks both the rows they show and what the API holds afterwards.
 * user() signs in a new account and records its token, so later calls can act as any earlier user,
 * and signIn switches the stored session back to one of them. The last user created is the
 * signed-in one when a screen opens, so each test creates the viewing user last. list() waits on
 * the laid-out child count rather than the adapter count, which is why the class asks for a tall
 * screen.
 */
package com.brabenor.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;

import com.brabenor.app.Activities.FriendsScreenForMessages;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.SMSActivity;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.model.Conversation;
import com.brabenor.app.model.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J43-J47: the Messages tab, a new conversation picked from the people one follows or who
 * follow one, and the chat screen. The screen is tall enough for every row of these lists.
 */
@Config(qualifiers = "h800dp")
public class MessagesTest extends AppTest {

    /**
     * Session tokens keyed by user id, filled only by user(); token() and signIn() return or store
     * null for a user not created that way.
     */
    final Map<Integer, String> tokens = new HashMap<>();

    /** A new user, now the signed-in one. */
    CityInfo user() throws Exception {
        CityInfo user = signedIn("1");
        // The token is copied straight after signing in, because the next user() call replaces the
        // stored session.
        tokens.put(user.getId(), prefs().getString("token", ""));
        return user;
    }

    String token(CityInfo user) {
        return tokens.get(user.getId());
    }

    /** Makes this user the signed-in one again. */
    void signIn(CityInfo user) {
        // Both the token and loginId are written, and commit() writes them synchronously, so an
        // activity built right after this reads the restored session.
        prefs().edit().putString("token", token(user)).putInt("loginId", user.getId()).commit();
    }

    void send(CityInfo from, CityInfo to, String text) throws Exception {
        // The test fails here unless the API answers 201, so every conversation a test relies on
        // is known to exist on the server.
        assertEquals(201, api().createConversation(token(from), part(to.getId()), part(text)).execute().code());
    }

    void follow(CityInfo who, CityInfo whom) throws Exception {
        // The response is not checked, so a failed follow shows up only in the list assertions
        // that depend on it.
        api().addFriend(token(who), part(whom.getId())).execute();
    }

    static ActivityController<Home_View_Controller> messagesTab() {
        // setup() runs the activity through create, start and resume before the tab is switched.
        ActivityController<Home_View_Controller> home = Robolectric.buildActivity(Home_View_Controller.class).setup();
        home.get().findViewById(R.id.tvTabMessages).performClick();
        return home;
    }

    static RecyclerView list(Activity activity, int id, int rows) throws Exception {
        // getChildCount() counts laid-out rows, not adapter items, so rows must fit on screen;
        // waiting for 0 rows also waits for the adapter to be attached, which tells an empty list
        // apart from one not yet loaded.
        waitFor(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(id)).getChildCount() == rows);
        return (RecyclerView) activity.findViewById(id);
    }

    static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for an off-screen row fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the target class first makes a wrong navigation fail with a clear assertion
        // instead of opening the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The people to message, from the Messages tab's start button. */
    static FriendsScreenForMessages friends() throws Exception {
        Home_View_Controller home = messagesTab().get();
        waitFor(() -> home.findViewById(R.id.ivStartConversation) != null);
        home.findViewById(R.id.ivStartConversation).performClick();
        return open(FriendsScreenForMessages.class, next(home));
    }

    /** The chat with the one person the signed-in user follows. */
    static SMSActivity chatWithFollowed() throws Exception {
        FriendsScreenForMessages friends = friends();
        // Exactly one row must show, so the signed-in user must follow exactly one person when
        // this is called.
        list(friends, R.id.rvFollowFollowers, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        return open(SMSActivity.class, next(friends));
    }

    @Test
    public void conversationsListShowsOtherPartyLastMessageAndBadge() throws Exception {
        // a is created last and is therefore the signed-in user that the tab shows.
        CityInfo b = user(), c = user(), a = user();

        // No conversation yet: the list is empty, and the first one shows on coming back.
        ActivityController<Home_View_Controller> home = messagesTab();
        list(home.get(), R.id.rvAllMessages, 0);
        send(b, a, "Hola");
        send(b, a, "Are you there?");
        send(a, c, "Hi C");
        // Pausing and resuming the host makes the list load again and pick up the conversations
        // sent after it first showed empty.
        home.pause().resume();
        RecyclerView list = list(home.get(), R.id.rvAllMessages, 2);

        // Newest activity comes first: a's message to c was sent last, so c's conversation is row
        // 0 and b's is row 1.
        assertEquals(c.getName(), text(row(list, 0, R.id.tvTitle)));
        assertEquals("Hi C", text(row(list, 0, R.id.tvAlertDescription)));
        assertEquals("just now", text(row(list, 0, R.id.tvDate)));
        // a sent the last message in this conversation, so its row shows no unread badge.
        assertEquals(View.GONE, row(list, 0, R.id.rlAlertView).getVisibility());
        assertEquals(b.getName(), text(row(list, 1, R.id.tvTitle)));
        assertEquals("Are you there?", text(row(list, 1, R.id.tvAlertDescription)));
        waitFor(() -> row(list, 1, R.id.rlAlertView).getVisibility() == View.VISIBLE);
        // Both of b's messages are unread by a, so the count is 2 even though only the last one is
        // shown.
        assertEquals("2", text(row(list, 1, R.id.tvAlertCount)));
    }

    @Test
    public void conversationOpensFromTheListAndIsRead() throws Exception {
        CityInfo b = user(), a = user();
        send(b, a, "Hola");

        Home_View_Controller home = messagesTab().get();
        RecyclerView list = list(home, R.id.rvAllMessages, 1);
        row(list, 0, R.id.front_layout).performClick();
        Intent intent = next(home);
        Conversation conversation = api().getConversations(token(a)).execute().body().get(0);
        // The chat screen receives both ids as Strings, built here with "" + id to match.
        assertEquals("" + conversation.getId(), intent.getStringExtra("convId"));
        assertEquals("" + b.getId(), intent.getStringExtra("userId"));

        SMSActivity chat = open(SMSActivity.class, intent);
        assertEquals(b.getName(), text(chat.findViewById(R.id.tvUserName)));
        RecyclerView messages = list(chat, R.id.rvChat, 1);
        assertEquals(View.VISIBLE, row(messages, 0, R.id.llL).getVisibility());
        assertEquals("Hola", text(row(messages, 0, R.id.tvContentL)));
        // Opening the chat marks the conversation read on the server; the wait allows for that
        // call to arrive later than the screen.
        waitFor(() -> "0".equals(api().getUnreadConversationCount(token(a), "" + conversation.getId()).execute().body()));
    }

    @Test
    public void swipedRowIsRemovedFromTheListOnly() throws Exception {
        // c's message is sent after b's, so c's conversation is row 0, the one swiped away.
        CityInfo b = user(), c = user(), a = user();
        send(b, a, "From B");
        send(c, a, "From C");

        Home_View_Controller home = messagesTab().get();
        RecyclerView list = list(home, R.id.rvAllMessages, 2);
        View swipe = row(list, 0, R.id.swipe_layout);
        // All events share one timestamp, and only the x values change: down at 300, a small move
        // to 280, then a long move to 10 and release, which drags the row far enough to the left
        // to open it.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280},
                {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], 10, 0));
        }
        View delete = row(list, 0, R.id.delete_layout);
        // The open row's front layer is shifted left by exactly the width of the delete layer,
        // within half a pixel.
        assertEquals(-delete.getWidth(), row(list, 0, R.id.front_layout).getTranslationX(), 0.5);

        delete.performClick();
        // A second tap while the row goes away removes nothing more.
        delete.performClick();
        // Only one row remains even after two taps.
        list(home, R.id.rvAllMessages, 1);
        // The remaining row is b's, and tapping it still opens b, so the adapter positions were
        // updated after the removal.
        assertEquals(b.getName(), text(row(list, 0, R.id.tvTitle)));
        row(list, 0, R.id.front_layout).performClick();
        assertEquals("" + b.getId(), next(home).getStringExtra("userId"));
        // The server still has both conversations; deleting only removes the row from the list on
        // screen.
        assertEquals(2, api().getConversations(token(a)).execute().body().size());
    }

    @Test
    public void aLateUnreadCountLeavesARowScrolledToAnotherConversation() throws Exception {
        CityInfo b = user(), c = user(), d = user(), a = user();
        send(d, a, "Read 1");
        send(c, a, "Read 2");
        for (Conversation read : api().getConversations(token(a)).execute().body()) {
            // Clears the unread state of the two read conversations before the unread one is sent.
            api().deleteUnreadConversation(token(a), "" + read.getId()).execute();
        }
        // b's conversation is newest and unread, so the rows are b, then c, then d at position 2.
        send(b, a, "Unread");

        // On a list one row high: down to the read conversations, up to the unread one and
        // straight down again, before its unread count comes back.
        RecyclerView list = list(messagesTab().get(), R.id.rvAllMessages, 3);
        // With no view cache, scrolling back and forth has to recycle one view holder between
        // rows, which is the situation where a late reply for b's row could land on a holder now
        // showing d's row.
        list.setItemViewCacheSize(0);
        // Measuring and laying out at 480 by 60 pixels makes the list only one row high, so each
        // scroll swaps the row that is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 60);
        list.scrollBy(0, 1000);
        list.scrollBy(0, -1000);
        list.scrollBy(0, 1000);
        // Lets pending work finish before the checks, so any late unread-count reply has arrived.
        PublicationsTest.settle();
        assertEquals("Read 1", text(row(list, 2, R.id.tvAlertDescription)));
        // Row 2 shows d's read conversation, and it must not show the badge that belongs to b's
        // conversation.
        assertEquals(View.GONE, row(list, 2, R.id.rlAlertView).getVisibility());
    }

    @Test
    public void newConversationPicksSomeoneFollowedOrFollowing() throws Exception {
        // a is created last and is the signed-in user; a follows bob and bea, and dan follows a.
        CityInfo bob = user(), bea = user(), dan = user(), a = user();
        follow(a, bob);
        follow(a, bea);
        follow(dan, a);

        FriendsScreenForMessages friends = friends();
        // The picker is told whose follow lists to show through the userId extra, as a String.
        assertEquals("" + a.getId(), friends.getIntent().getStringExtra("userId"));
        RecyclerView list = list(friends, R.id.rvFollowFollowers, 2);
        assertEquals(bob.getName(), text(row(list, 0, R.id.tvUserName)));

        ((SearchView) friends.findViewById(R.id.searchView)).setQuery(bea.getName(), false);
        list(friends, R.id.rvFollowFollowers, 1);
        assertEquals(bea.getName(), text(row(list, 0, R.id.tvUserName)));

        // Switching to the followers list must replace the filtered rows with the one person who
        // follows a.
        friends.findViewById(R.id.tvFollowers).performClick();
        waitFor(() -> list.getChildCount() == 1 && text(row(list, 0, R.id.tvUserName)).equals(dan.getName()));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = next(friends);
        assertEquals(SMSActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("" + dan.getId(), intent.getStringExtra("userId"));
        assertEquals(dan.getName(), intent.getStringExtra("userName"));
        // Starting from a person carries no convId, leaving the chat to find or open the
        // conversation itself.
        assertNull(intent.getStringExtra("convId"));
    }

    @Test
    public void noOneToMessageShowsNoResults() throws Exception {
        user();
        FriendsScreenForMessages friends = friends();
        waitFor(() -> friends.findViewById(R.id.noResults).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friends.findViewById(R.id.rvFollowFollowers).getVisibility());
    }

    @Test
    public void chatSendsTextAndImageThatTheOtherUserSees() throws Exception {
        CityInfo b = user(), a = user();
        send(b, a, "Hi A");
        // a follows b, so b is the one person that chatWithFollowed can pick.
        follow(a, b);

        // Started from a person: no convId, so the chat finds the conversation with that user.
        SMSActivity chat = chatWithFollowed();
        assertEquals(b.getName(), text(chat.findViewById(R.id.tvUserName)));
        RecyclerView messages = list(chat, R.id.rvChat, 1);
        // The other user's messages are drawn on the left side of the row.
        assertEquals("Hi A", text(row(messages, 0, R.id.tvContentL)));

        type(chat, R.id.etMessage, "Hello B");
        chat.findViewById(R.id.btnSend).performClick();
        list(chat, R.id.rvChat, 2);
        // The signed-in user's own messages are drawn on the right side of the row.
        assertEquals(View.VISIBLE, row(messages, 1, R.id.llR).getVisibility());
        assertEquals("Hello B", text(row(messages, 1, R.id.tvContentR)));
        assertEquals(View.GONE, row(messages, 1, R.id.imgR).getVisibility());
        // A successful send clears the input box.
        assertEquals("", text(chat.findViewById(R.id.etMessage)));

        chat.findViewById(R.id.ivCamera).performClick();
        Intent pick = next(chat);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // Answers the picker with a three-byte temporary file as if the user had chosen a photo.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked image is shown as a preview until it is sent.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ivImage).getVisibility());
        chat.findViewById(R.id.btnSend).performClick();
        list(chat, R.id.rvChat, 3);
        assertEquals(View.VISIBLE, row(messages, 2, R.id.imgR).getVisibility());
        // An image message is shown with this fixed text in place of a written message.
        assertEquals("\uD83D\uDCF7", text(row(messages, 2, R.id.tvContentR)));
        assertEquals(View.GONE, chat.findViewById(R.id.ivImage).getVisibility());

        // row0Conversation takes the first conversation returned for a, which is the only one
        // here.
        List<Message> held = api().getConversation(token(a), "" + row0Conversation(token(a)).getId()).execute().body();
        // The server holds b's greeting, the text reply and the image, in the order they were
        // sent.
        assertEquals(3, held.size());
        assertEquals("Hello B", held.get(1).getContent());
        assertFalse(held.get(2).getImage().isEmpty());

        // The other user's list: the camera for the image, and the two unread messages.
        signIn(b);
        RecyclerView list = list(messagesTab().get(), R.id.rvAllMessages, 1);
        assertEquals(a.getName(), text(row(list, 0, R.id.tvTitle)));
        assertEquals("\uD83D\uDCF7", text(row(list, 0, R.id.tvAlertDescription)));
        // For b both of a's messages are unread, the text and the image.
        waitFor(() -> "2".equals(text(row(list, 0, R.id.tvAlertCount))));
    }

    @Test
    public void firstMessageOpensTheConversationAndFailuresShowAPopup() throws Exception {
        CityInfo b = user(), a = user();
        follow(a, b);
        SMSActivity chat = chatWithFollowed();
        // The chat opens with no messages, as no conversation with b exists yet.
        list(chat, R.id.rvChat, 0);

        chat.findViewById(R.id.btnSend).performClick();
        waitForPopup(R.string.oops, R.string.empty_message);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // An empty send must not create a conversation on the server.
        assertTrue(api().getConversations(token(a)).execute().body().isEmpty());

        type(chat, R.id.etMessage, "First");
        chat.findViewById(R.id.btnSend).performClick();
        list(chat, R.id.rvChat, 1);
        Conversation opened = row0Conversation(token(a));
        // The first message opens the conversation with b as the other party.
        assertEquals(b.getId().intValue(), opened.getUserBId());
        assertEquals("First", opened.getLastMessage().getContent());

        // The other user has gone meanwhile.
        SMSActivity nobody = open(SMSActivity.class, chat.getIntent().putExtra("userId", "999999"));
        type(nobody, R.id.etMessage, "Anyone?");
        nobody.findViewById(R.id.btnSend).performClick();
        waitForPopup(R.string.oops, R.string.failed_to_send_message);
    }

    /**
     * Index 0 is the newest conversation; get(0) throws if the user has none.
     */
    static Conversation row0Conversation(String token) throws Exception {
        return api().getConversations(token).execute().body().get(0);
    }
}
