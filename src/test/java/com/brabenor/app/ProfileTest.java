/*
 * Checks the profile screen of Home_View_Controller, both for one's own account and for another
 * user's. Test data is made through the API client, and the screens are driven through
 * Robolectric. profileTab and profileOf open the screen by its tab or by an intent like the one
 * the lists send. Both hand the screen to loaded, which waits until the name, the follow-details
 * link and the publications have arrived. The fields other, me and othersToken are set by
 * othersProfile and then read by tap and myFriends, so those two helpers need othersProfile to
 * have run earlier in the same test. Each action is asserted twice: by the label on screen and by
 * the profile the server returns.
 */
package com.brabenor.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brabenor.app.Activities.DetailsActivity;
import com.brabenor.app.Activities.FollowAndFollowersDetails;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.SMSActivity;
import com.brabenor.app.model.Article;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.model.Conversation;
import com.brabenor.app.model.Participant;
import com.brabenor.app.model.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static com.brabenor.app.FollowListTest.api;
import static com.brabenor.app.PublicationsTest.part;
import static com.brabenor.app.PublicationsTest.publish;
import static com.brabenor.app.PublicationsTest.string;
import static com.brabenor.app.PublicationsTest.token;
import static com.brabenor.app.PublicationsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J48-J56 and the end of J27: the profile tab, with one's own profile or, from a list, another
 * user's, and its pictures, follow, block and message actions.
 */
public class ProfileTest extends AppTest {

    /** The tab host's Profile tab, once the profile is in. */
    static Home_View_Controller profileTab(CityInfo user) throws Exception {
        Home_View_Controller home = Robolectric.setupActivity(Home_View_Controller.class);
        home.findViewById(R.id.tvTabProfile).performClick();
        return loaded(home, user);
    }

    /** The tab host as the lists open a user's profile (J27). */
    static Home_View_Controller profileOf(CityInfo user) throws Exception {
        // The cast makes userId an int extra, the type the screen reads back with getIntExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_View_Controller.class)
                .putExtra("userId", (int) user.getId()).putExtra("userName", user.getName()).putExtra("fragment", "profile");
        return loaded(Robolectric.buildActivity(Home_View_Controller.class, intent).setup().get(), user);
    }

    /** Waits for the profile, its publications and its following count. */
    static Home_View_Controller loaded(final Home_View_Controller home, CityInfo user) throws Exception {
        // All three conditions must hold before the screen counts as loaded. The shown name must
        // match, the follow-details link must have its listener, and either the empty-publications
        // label is visible or the grid has an adapter.
        waitFor(() -> home.findViewById(R.id.tvName) != null && user.getName().equals(text(home.findViewById(R.id.tvName)))
                && home.findViewById(R.id.llFollowDetails).hasOnClickListeners()
                && (home.findViewById(R.id.tvNoPublication).getVisibility() == View.VISIBLE || grid(home).getAdapter() != null));
        return home;
    }

    static RecyclerView grid(Activity home) {
        return (RecyclerView) home.findViewById(R.id.rvCityPublications);
    }

    static String shown(Activity home, int id) {
        return text(home.findViewById(id));
    }

    static int visibility(Activity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    static int drawable(Activity home, int id) {
        // getCreatedFromResId gives the resource id the ImageView's drawable was built from, so it
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static UserProfile profile(CityInfo user) throws Exception {
        // The id is turned into a string because the API takes it as a string.
        return api().getUserProfile(token(), "" + user.getId()).execute().body();
    }

    static void click(Activity home, int id) {
        home.findViewById(id).performClick();
    }

    /** Taps control, picks a JPEG in the gallery that opens, and waits for the sheet that says it is saved. */
    static void pickAndUpload(Activity home, int control, int title, int message) throws Exception {
        click(home, control);
        Intent pick = next(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker intent is answered with a real 64x48 JPEG in a temporary file, as if a
        // gallery had returned it, so the app has an actual image to read and upload.
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The wait is on the message text, because that text only appears once the upload is
        // confirmed. The title is asserted after that.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(message)) != null);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(title)));
    }

    @Test
    public void showsMyProfileInTheProfileTab() throws Exception {
        // The first new user becomes the one to follow. The second becomes the signed-in "me" who
        // publishes and follows.
        CityInfo followed = signedIn("1");
        CityInfo me = signedIn("1");
        String myToken = token();
        Article market = publish("Market", PublicationsTest.image());
        publish("Bakery", null);
        FollowListTest.follow(followed);
        // Ten more users each favourite Market. After the loop the prefs hold the last of these
        // sessions, which is why me's token and loginId are written back before the profile is
        // opened.
        for (int i = 0; i < 10; i++) {
            signedIn("1");
            api().addFavorite(token(), part("" + market.getId())).execute();
        }
        prefs().edit().putString("token", myToken).putInt("loginId", me.getId()).commit();

        Home_View_Controller home = profileTab(me);
        assertEquals(string(R.string.My_Profile), shown(home, R.id.tvMyProfile));
        assertEquals("CityHero", shown(home, R.id.tvStatusName));
        assertEquals(R.drawable.orange5, drawable(home, R.id.ivStatus));
        assertEquals(R.drawable.cityhero, drawable(home, R.id.civTopMedals));
        assertEquals(View.VISIBLE, visibility(home, R.id.civTopMedals));
        // The ten favourites show as the likes count, one follow shows as the following count, and
        // two posts show as the posts count.
        assertEquals("10", shown(home, R.id.tvCityLikesCounts));
        assertEquals("1", shown(home, R.id.tvFollowingCount));
        assertEquals("2", shown(home, R.id.tvPostsCount));
        assertEquals(View.VISIBLE, visibility(home, R.id.ivChangeProfilePic));
        assertEquals(View.GONE, visibility(home, R.id.tvFollowUnfollow));
        assertEquals(View.GONE, visibility(home, R.id.tvBlock));
        assertEquals(View.GONE, visibility(home, R.id.ivSendSMS));

        // Clicking position 1 opens Market, which was published before Bakery, so the grid lists
        // the newer publication first.
        row(home, R.id.rvCityPublications, 1).findViewById(R.id.pubImage).performClick();
        Intent details = next(home);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("" + market.getId(), details.getStringExtra("publicationId"));

        click(home, R.id.llFollowDetails);
        Intent lists = next(home);
        assertEquals(FollowAndFollowersDetails.class.getName(), lists.getComponent().getClassName());
        // The follow lists get the user id as a string extra.
        assertEquals("" + me.getId(), lists.getStringExtra("userId"));
    }

    @Test
    public void changesMyProfilePictureOnceStorageIsAllowed() throws Exception {
        CityInfo me = signedIn("1");
        Home_View_Controller home = profileTab(me);
        // Showing the profile asks for storage; without it the tap opens no gallery.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The permission request is answered as denied by calling the activity's result callback
        // directly with the request code it asked with.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to read to your storage."));
        click(home, R.id.ivChangeProfilePic);
        // next returns null here because the tap starts no activity.
        assertNull(next(home));

        // The profile reads the permissions when it is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The tab is opened again so that the profile reads the granted permissions.
        home = profileTab(me);
        pickAndUpload(home, R.id.ivChangeProfilePic, R.string.avatar, R.string.profile_picture_updated);
        final String avatar = profile(me).getAvatarPath();
        assertTrue(avatar.startsWith("/uploads/"));
        // The wait is needed because the app writes the avatar path under proImg some time after
        // the upload.
        waitFor(() -> avatar.equals(prefs().getString("proImg", "")));

        click(home, R.id.civProfilePic);
        // Tapping the profile picture shows a popup window, not a new activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void changesMyBackgroundImage() throws Exception {
        CityInfo me = signedIn("1");
        Home_View_Controller home = profileTab(me);
        pickAndUpload(home, R.id.ivChangeBackground, R.string.background_image, R.string.image_updatd_correctly);
        final String banner = (String) profile(me).getBackgroundImage();
        assertTrue(banner.startsWith("/uploads/"));
        // Uploading a background leaves the avatar path empty.
        assertEquals("", profile(me).getAvatarPath());
        waitFor(() -> banner.equals(prefs().getString("banner", "")));
    }

    @Test
    public void opensTheProfilesOfAnAuthorAndOfACommenter() throws Exception {
        CityInfo author = signedIn("1");
        Article article = publish("Choir", null);
        CityInfo commenter = signedIn("1");
        api().createPublicationReply(token(), "" + article.getId(), part("I sing"), null).execute();
        // A third new user signs in to read, so neither the author nor the commenter is the
        // viewer.
        signedIn("1");

        DetailsActivity details = PublicationsTest.open(article, 1);
        click(details, R.id.publishicon);
        // The intent that the author avatar started is used to build the tab host, and loaded
        // waits for the author's data.
        Home_View_Controller home = loaded(Robolectric.buildActivity(Home_View_Controller.class, next(details)).setup().get(), author);
        assertEquals(View.VISIBLE, visibility(home, R.id.tvTabProfileActive));
        assertEquals(author.getName(), shown(home, R.id.tvMyProfile));
        assertEquals("Newcomer", shown(home, R.id.tvStatusName));
        assertEquals(R.drawable.blue1, drawable(home, R.id.ivStatus));
        assertEquals(View.GONE, visibility(home, R.id.civTopMedals));
        assertEquals("1", shown(home, R.id.tvPostsCount));
        assertEquals(string(R.string.Follow), shown(home, R.id.tvFollowUnfollow));
        assertEquals(string(R.string.Block), shown(home, R.id.tvBlock));
        assertEquals(View.VISIBLE, visibility(home, R.id.ivSendSMS));
        assertEquals(View.GONE, visibility(home, R.id.ivChangeProfilePic));
        assertEquals(View.GONE, visibility(home, R.id.ivChangeBackground));

        details = PublicationsTest.open(article, 1);
        PublicationsTest.row(details, 0).findViewById(R.id.publishIcon).performClick();
        home = loaded(Robolectric.buildActivity(Home_View_Controller.class, next(details)).setup().get(), commenter);
        // The commenter has no publications, so the empty label is shown and the grid is hidden.
        assertEquals(View.VISIBLE, visibility(home, R.id.tvNoPublication));
        assertEquals(View.GONE, visibility(home, R.id.rvCityPublications));
        assertEquals("0", shown(home, R.id.tvPostsCount));
    }

    /**
     * JUnit builds a new instance for each test, so these fields never carry over between tests.
     */
    CityInfo other, me;
    String othersToken;

    /** Another new user's profile, opened as the lists open it by a new user now signed in. */
    Home_View_Controller othersProfile() throws Exception {
        other = signedIn("1");
        othersToken = token();
        me = signedIn("1");
        return profileOf(other);
    }

    /** Taps a button of the profile, waits for its new label, and gives the profile as the server now has it. */
    UserProfile tap(final Home_View_Controller home, final int button, final int label) throws Exception {
        click(home, button);
        // The label changes only after the server has answered, so the wait comes before the
        // server's profile is read.
        waitFor(() -> string(label).equals(shown(home, button)));
        return profile(other);
    }

    List<Participant> myFriends() throws Exception {
        return api().getUserFriends(token(), "" + me.getId()).execute().body();
    }

    @Test
    public void followsAndUnfollowsFromTheirProfile() throws Exception {
        Home_View_Controller home = othersProfile();
        // J52, and the profile seen again, and by the other
        assertTrue(tap(home, R.id.tvFollowUnfollow, R.string.Unfollow).getFriendsWithUser());
        assertEquals(other.getId(), myFriends().get(0).getId());
        // Opening a fresh profile screen shows the follow was kept by the server.
        assertEquals(string(R.string.Unfollow), shown(profileOf(other), R.id.tvFollowUnfollow));
        // Following is one-way: the other user's view of me does not report us as friends.
        assertFalse(api().getUserProfile(othersToken, "" + me.getId()).execute().body().getFriendsWithUser());
        // J53
        assertFalse(tap(home, R.id.tvFollowUnfollow, R.string.Follow).getFriendsWithUser());
        assertTrue(myFriends().isEmpty());
    }

    @Test
    public void aRefusedFollowLeavesTheButtonAsItWas() throws Exception {
        Home_View_Controller home = othersProfile();
        // Deleting the other account makes the follow request fail. settle lets the failed call
        // finish before the label is checked.
        api().deleteUserAccount(othersToken, "secret", other.getName() + "@example.com").execute();
        click(home, R.id.tvFollowUnfollow);
        PublicationsTest.settle();
        assertEquals(string(R.string.Follow), shown(home, R.id.tvFollowUnfollow));
        assertTrue(myFriends().isEmpty());
    }

    @Test
    public void aSessionTheServerNoLongerTakesStillShowsAProfile() throws Exception {
        other = signedIn("1");
        me = signedIn("1");
        // Deleting my own account means the server no longer accepts my token. The profile still
        // opens, and Block keeps its label.
        api().deleteUserAccount(token(), "secret", me.getName() + "@example.com").execute();
        Home_View_Controller home = profileOf(other);
        PublicationsTest.settle();
        assertEquals(string(R.string.Block), shown(home, R.id.tvBlock));
    }

    @Test
    public void aRefusedBlockLeavesTheButtonAsItWas() throws Exception {
        Home_View_Controller home = othersProfile();
        api().deleteUserAccount(othersToken, "secret", other.getName() + "@example.com").execute();
        click(home, R.id.tvBlock);
        PublicationsTest.settle();
        assertEquals(string(R.string.Block), shown(home, R.id.tvBlock));
    }

    @Test
    public void blocksAndUnblocksFromTheirProfile() throws Exception {
        Home_View_Controller home = othersProfile();
        // J54, and the profile seen again
        assertTrue(tap(home, R.id.tvBlock, R.string.Unblock).getBlockedByUser());
        // The blocked list comes back as a raw body string, so the name is matched as text.
        assertTrue(api().getBlockedUsers(token()).execute().body().string().contains(other.getName()));
        assertEquals(string(R.string.Unblock), shown(profileOf(other), R.id.tvBlock));
        // J55
        assertFalse(tap(home, R.id.tvBlock, R.string.Block).getBlockedByUser());
        assertEquals("[]", api().getBlockedUsers(token()).execute().body().string());
    }

    @Test
    public void messagesThemFromTheirProfile() throws Exception {
        Home_View_Controller home = othersProfile();
        click(home, R.id.ivSendSMS);
        Intent intent = next(home);
        // The message button sends val -1 and the other user's id as a string extra.
        assertEquals(-1, intent.getIntExtra("val", 0));
        assertEquals("" + other.getId(), intent.getStringExtra("userId"));

        SMSActivity chat = MessagesTest.open(SMSActivity.class, intent);
        assertEquals(other.getName(), shown(chat, R.id.tvUserName));
        type(chat, R.id.etMessage, "Hello neighbour");
        click(chat, R.id.btnSend);
        waitFor(() -> !api().getConversations(token()).execute().body().isEmpty());
        Conversation conversation = api().getConversations(token()).execute().body().get(0);
        // The user who sent the message is stored as user A, and the one they messaged as user B.
        assertEquals((int) me.getId(), conversation.getUserAId());
        assertEquals((int) other.getId(), conversation.getUserBId());
        assertEquals("Hello neighbour", conversation.getLastMessage().getContent());
    }
}
