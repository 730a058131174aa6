/*
 * Tests creating publications and the publication screen, DetailsActivity, under Robolectric,
 * against a server reached through the API client. Static helpers set up data through the API:
 * publish, othersPublication and image. Other helpers open screens and wait for them: details,
 * open, settle and waitForPicture. The rest read and drive views and dialogs: row, withText,
 * popupText, ok, confirmReport and pickPhoto. ProfileTest reuses several of these helpers. Every
 * API call uses the token stored in prefs, so who is signed in depends on the last signedIn call.
 * Each test signs in, builds its data, opens the screen, acts on it, then checks both the views
 * and what the server returns.
 */
package com.brabenor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenor.app.Activities.Add_Publication;
import com.brabenor.app.Activities.DetailsActivity;
import com.brabenor.app.Activities.DisplayImageActivity;
import com.brabenor.app.Activities.EditPublicationActivity;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Article;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.model.Reply;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13 and J18-J27: a new publication, and the publication screen with its comments, likes,
 * reports, editor, delete, full-size images and author links.
 */
public class PublicationsTest extends AppTest {

    static String token() {
        // Returns an empty string when nobody is signed in.
        return prefs().getString("token", "");
    }

    /** A 40 x 30 picture, as the app sends a photo. */
    static MultipartBody.Part image() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        return MultipartBody.Part.createFormData("image", "p.png", RequestBody.create(MediaType.parse("image/*"), png.toByteArray()));
    }

    /**
     * Waits for the image view to show the picture of image(), as the server hands it back.
     * Picasso hands pictures over in batches, 200 ms apart on the looper's clock, so the clock
     * moves on while it waits.
     */
    static void waitForPicture(View view) throws Exception {
        waitFor(() -> {
            // Each poll moves the looper clock on 100 ms, so Picasso's 200 ms batches are
            // delivered within a few polls.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable shown = ((ImageView) view).getDrawable();
            // Checking the width and height tells the uploaded picture apart from any placeholder
            // drawable.
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 40
                    && ((BitmapDrawable) shown).getBitmap().getHeight() == 30;
        });
    }

    /** A publication of the signed-in user in Madrid, through the API client. */
    static Article publish(String title, MultipartBody.Part image) throws Exception {
        // The content is the title plus " text". For example, "Market" gives "Market text", which
        // opensAPublicationWithItsComments checks.
        return api().createPublication(token(), "1", part(title), part(title + " text"), image).execute().body();
    }

    static Article server(int id) throws Exception {
        return api().getPublication(token(), "" + id).execute().body();
    }

    static List<Reply> replies(Article article) throws Exception {
        // The article gives its replies URL as a path, so it is joined to the base URL and
        // "api/v1".
        return api().getRepliesByUrl(token(), ApiConfig.BASE_URL + "api/v1" + article.getRepliesUrl()).execute().body();
    }

    /** DetailsActivity as the feeds open it. */
    static DetailsActivity details(String publicationId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("publicationId", publicationId);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    /** A publication of one new user, with a second new user signed in to read it. */
    static Article othersPublication(String title) throws Exception {
        signedIn("1");
        Article article = publish(title, null);
        // The second signedIn replaces the author's session, so the reader does not own the
        // publication. This is why Report shows and Edit and Delete are hidden.
        signedIn("1");
        return article;
    }

    /** The publication screen, once the publication and its comments are in. */
    static DetailsActivity open(Article article, int comments) throws Exception {
        DetailsActivity details = details("" + article.getId());
        // When no comments are expected, the list is not checked at all, so a screen with no
        // adapter still counts as loaded.
        waitFor(() -> text(details.findViewById(R.id.publishTitleText)).equals(article.getTitle())
                && (comments == 0 || comments(details).getAdapter() != null && comments(details).getAdapter().getItemCount() == comments));
        // Without settle, the reload from onResume could land after the checks and change the
        // views under them.
        settle();
        return details;
    }

    /** Lets the second load (from onResume) land too. */
    static void settle() throws Exception {
        // Each of the three rounds sleeps, so background calls can post their results, and then
        // runs what was posted on the main looper.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
    }

    static RecyclerView comments(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rvComments);
    }

    static View row(Activity activity, int position) {
        RecyclerView list = comments(activity);
        // A RecyclerView makes view holders only after measure and layout. Without this step
        // findViewHolderForAdapterPosition returns null. The 4000 px height leaves room for
        // several rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the error_popup_layout dialog and gives "title: text". */
    static String popupText() throws Exception {
        // Waiting for tvBigMsg picks the error popup out from other dialogs, such as the report
        // sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBigMsg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The popup reads as "title: text", for example "SUCCESS: Publication deleted".
        return text(dialog.findViewById(R.id.tvBigMsg)) + ": " + text(dialog.findViewById(R.id.tvMsg));
    }

    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Searches depth-first and returns the first TextView whose text matches exactly, or null if
     * none does. The loop condition ends at once for views that are not ViewGroups.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers YES on the report sheet. */
    static void confirmReport() {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.YES)).performClick();
    }

    /** Picks a real JPEG through the picker dialog's gallery entry. */
    static void pickPhoto(Activity activity, int pickerId) throws Exception {
        click(activity, pickerId);
        // The picker dialog's gallery button is what starts the ACTION_PICK intent, which is then
        // answered with a real 64x48 JPEG.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        Intent pick = next(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    static Add_Publication addPublication(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Add_Publication.class);
        Add_Publication add = Robolectric.buildActivity(Add_Publication.class, intent).setup().get();
        type(add, R.id.etTitle, title);
        return add;
    }

    /** Sends the form, waits for it to close and gives the newest publication of the city. */
    static Article send(Add_Publication add, String cityId) throws Exception {
        click(add, R.id.btnPublish);
        waitFor(() -> add.isFinishing());
        // get(0) is the newest publication of the city, the one the form has just sent.
        return api().getPublications(token(), cityId).execute().body().get(0);
    }

    @Test
    public void createsAPublicationInTheCity() throws Exception {
        signedIn("1");
        Add_Publication add = addPublication("Street party");
        type(add, R.id.etContent, "Saturday at noon");
        Article first = send(add, "1");
        assertEquals("Street party", first.getTitle());
        assertEquals("Saturday at noon", first.getContent());
        assertEquals("Madrid", first.getCity());
        // A publication sent without a photo comes back with an empty image string.
        assertEquals("", first.getImage());
    }

    @Test
    public void newPublicationNeedsTitleAndContentAndGoesToTheNeighbourhoodWithItsPhoto() throws Exception {
        signedIn("1");
        // The neighid in prefs sends the publication to area 12, which is why send then reads city
        // "12".
        prefs().edit().putString("neighid", "12").commit();
        Add_Publication add = addPublication("Lost cat");
        // Tapping Publish with no content shows the empty popup, and the form stays open for the
        // next try.
        click(add, R.id.btnPublish);
        assertEquals(string(R.string.oops) + ": " + string(R.string.empty), popupText());
        ok();

        type(add, R.id.etContent, "Grey, answers to Tom");
        pickPhoto(add, R.id.ivCamera);
        assertTrue(shown(add, R.id.ivImage));
        Article first = send(add, "12");
        assertEquals("Lost cat", first.getTitle());
        assertEquals("Chamberí", first.getCity());
        assertNotEquals("", first.getImage());
    }

    @Test
    public void opensAPublicationWithItsComments() throws Exception {
        Article article = othersPublication("Market");
        api().createPublicationReply(token(), "" + article.getId(), part("See you there"), null).execute();

        DetailsActivity details = open(article, 1);
        assertEquals("Market text", text(details.findViewById(R.id.publishtext)));
        assertEquals(article.getAuthor(), text(details.findViewById(R.id.usename)));
        assertTrue(text(details.findViewById(R.id.date)).endsWith("Madrid"));
        // A new publication starts with 0 hearts, and the one reply shows as a count of 1.
        assertEquals("0", text(details.findViewById(R.id.hearttext)));
        assertEquals("1", text(details.findViewById(R.id.commenttext)));
        assertEquals("See you there", text(row(details, 0).findViewById(R.id.publishText)));
        assertTrue(shown(details, R.id.ivReport));
        assertFalse(shown(details, R.id.ivEdit));
        assertFalse(shown(details, R.id.ivDelete));
    }

    @Test
    public void theOwnerEditsAndDeletesAndAnUnknownIdDisablesTheScreen() throws Exception {
        signedIn("1");
        Article article = publish("Mine", null);
        // A heart tapped while the publication still loads does nothing.
        Intent loading = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("publicationId", "" + article.getId());
        // This activity is only created, not resumed, so its publication is still loading when the
        // heart is tapped.
        click(Robolectric.buildActivity(DetailsActivity.class, loading).create().get(), R.id.heartbutton);
        DetailsActivity details = open(article, 0);
        assertTrue(shown(details, R.id.ivEdit));
        assertTrue(shown(details, R.id.ivDelete));
        assertFalse(shown(details, R.id.ivReport));
        // The owner's own heart tap changes nothing, on screen or on the server.
        click(details, R.id.heartbutton);
        settle();
        assertEquals("0", text(details.findViewById(R.id.hearttext)));
        assertEquals(0, (int) server(article.getId()).getLikes());

        // With an id the server does not know, the Send, heart and report controls are made
        // unclickable.
        final DetailsActivity unknown = details("999999");
        waitFor(() -> !unknown.findViewById(R.id.btnSend).isClickable());
        assertFalse(unknown.findViewById(R.id.heartbutton).isClickable());
        assertFalse(unknown.findViewById(R.id.ivReport).isClickable());
    }

    @Test
    public void likesAndUnlikes() throws Exception {
        Article article = othersPublication("Concert");
        final DetailsActivity details = open(article, 0);

        click(details, R.id.heartbutton);
        // The red heart replaces the plain one, and the count and the server's liked flag change
        // with it.
        waitFor(() -> shown(details, R.id.redheartbutton));
        assertFalse(shown(details, R.id.heartbutton));
        assertEquals("1", text(details.findViewById(R.id.hearttext)));
        assertEquals(1, (int) server(article.getId()).getLikes());
        assertTrue(server(article.getId()).getLikedByUser());

        click(details, R.id.redheartbutton);
        waitFor(() -> shown(details, R.id.heartbutton));
        assertEquals("0", text(details.findViewById(R.id.hearttext)));
        assertEquals(0, (int) server(article.getId()).getLikes());
        assertFalse(server(article.getId()).getLikedByUser());
    }

    @Test
    public void commentsWithTextAndWithAPhoto() throws Exception {
        Article article = othersPublication("Garden");
        final DetailsActivity details = open(article, 0);

        click(details, R.id.btnSend);
        // An empty comment is refused with a popup before anything is sent.
        assertEquals("MISSING COMMENT: " + string(R.string.empty_comment), popupText());
        ok();

        type(details, R.id.etComment, "First");
        click(details, R.id.btnSend);
        waitFor(() -> text(details.findViewById(R.id.commenttext)).equals("1"));
        // The comment field is cleared after a successful send.
        assertEquals("", text(details.findViewById(R.id.etComment)));

        pickPhoto(details, R.id.ivCamera);
        assertTrue(shown(details, R.id.ivImage));
        type(details, R.id.etComment, "With a photo");
        click(details, R.id.btnSend);
        waitFor(() -> text(details.findViewById(R.id.commenttext)).equals("2"));
        // After a comment with a photo is sent, the camera icon is visible again.
        assertTrue(shown(details, R.id.ivCamera));

        type(details, R.id.etComment, "Text again");
        click(details, R.id.btnSend);
        // The third send also waits for the list to hold three rows, so that replies() reads them
        // all.
        waitFor(() -> text(details.findViewById(R.id.commenttext)).equals("3") && comments(details).getAdapter() != null
                && comments(details).getAdapter().getItemCount() == 3);

        // Replies come back in the order they were posted, and only the second one has an image.
        List<Reply> replies = replies(article);
        assertEquals("", replies.get(0).getImage());
        assertNotEquals("", replies.get(1).getImage());
        assertEquals("With a photo", replies.get(1).getContent());
        assertEquals("", replies.get(2).getImage());
        assertEquals(3, (int) server(article.getId()).getReplies());
    }

    @Test
    public void reportsAPublication() throws Exception {
        Article article = othersPublication("Noise");
        final DetailsActivity details = open(article, 0);

        click(details, R.id.ivReport);
        confirmReport();
        waitFor(() -> shown(details, R.id.ivReported));
        assertFalse(shown(details, R.id.ivReport));
        assertTrue(server(article.getId()).getFlaggedByUser());
    }

    @Test
    public void reportsAComment() throws Exception {
        signedIn("1");
        Article article = publish("Bikes", null);
        api().createPublicationReply(token(), "" + article.getId(), part("Mine"), null).execute();
        signedIn("1");
        api().createPublicationReply(token(), "" + article.getId(), part("Own"), null).execute();
        final DetailsActivity details = open(article, 2);

        // Row 1 is the reader's own comment, so its report icon is replaced by the disabled one.
        assertEquals(View.VISIBLE, row(details, 1).findViewById(R.id.ivReportDisable).getVisibility());
        assertEquals(View.GONE, row(details, 1).findViewById(R.id.ivReport).getVisibility());
        final View other = row(details, 0);
        other.findViewById(R.id.ivReport).performClick();
        confirmReport();
        // The wait is needed because the icon appears only after the server accepts the report.
        waitFor(() -> other.findViewById(R.id.ivReported).getVisibility() == View.VISIBLE);
        // Bound again, as when scrolled away and back, the row still shows the report.
        comments(details).getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(details, 0).findViewById(R.id.ivReported).getVisibility());
        // Only the reported reply is flagged for this user, not the reader's own.
        assertTrue(replies(article).get(0).isFlaggedByUser());
        assertFalse(replies(article).get(1).isFlaggedByUser());
    }

    @Test
    public void reportsFailOnceThePublicationIsGone() throws Exception {
        signedIn("1");
        String authorToken = token();
        Article article = publish("Gone", null);
        api().createPublicationReply(token(), "" + article.getId(), part("Soon gone"), null).execute();
        signedIn("1");
        final DetailsActivity details = open(article, 1);
        View reply = row(details, 0);
        // The publication is deleted after the screen has loaded, so the screen still offers its
        // buttons but the server refuses the actions.
        api().deletePublication(authorToken, "" + article.getId()).execute();

        click(details, R.id.ivReport);
        confirmReport();
        assertEquals(string(R.string.oops) + ": " + string(R.string.failed_to_report), popupText());
        ok();
        // After a failed report the reported icon stays hidden.
        assertFalse(shown(details, R.id.ivReported));

        reply.findViewById(R.id.ivReport).performClick();
        confirmReport();
        assertEquals(string(R.string.oops) + ": " + string(R.string.failed_to_report), popupText());
        ok();

        // A refused comment leaves Send on, for the next try.
        type(details, R.id.etComment, "Too late");
        click(details, R.id.btnSend);
        waitFor(() -> details.findViewById(R.id.btnSend).isClickable());
    }

    @Test
    public void editsOwnPublicationTextAndPhoto() throws Exception {
        CityInfo author = signedIn("1");
        Article article = publish("Old", null);
        DetailsActivity details = open(article, 0);

        click(details, R.id.ivEdit);
        Intent editIntent = next(details);
        assertEquals(EditPublicationActivity.class.getName(), editIntent.getComponent().getClassName());
        final EditPublicationActivity edit = Robolectric.buildActivity(EditPublicationActivity.class, editIntent).setup().get();
        assertEquals("Old", text(edit.findViewById(R.id.etTitle)));
        assertEquals("Old text", text(edit.findViewById(R.id.etContent)));
        type(edit, R.id.etTitle, "New");
        pickPhoto(edit, R.id.ivCamera);
        click(edit, R.id.btnPublish);
        waitFor(() -> edit.isFinishing());

        // The editor returns the new title, the author's name and the image URL the server now
        // holds, and these are handed back to the details screen.
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("New", result.getStringExtra("title"));
        assertEquals(author.getName(), result.getStringExtra("name"));
        String image = server(article.getId()).getImage().toString();
        assertNotEquals("", image);
        assertEquals(image, result.getStringExtra("imgUrl"));
        // The result is passed in as the details screen's activity result, which updates its title
        // and shows the image.
        shadowOf(details).receiveResult(editIntent, shadowOf(edit).getResultCode(), result);
        assertEquals("New", text(details.findViewById(R.id.publishTitleText)));
        assertTrue(shown(details, R.id.Imag_publish));

        click(details, R.id.ivEdit);
        final EditPublicationActivity again = Robolectric.buildActivity(EditPublicationActivity.class, next(details)).setup().get();
        // Opening the editor again shows the stored image in its preview.
        assertTrue(shown(again, R.id.ivImage));
        type(again, R.id.etContent, "Only the text");
        click(again, R.id.btnPublish);
        waitFor(() -> again.isFinishing());
        assertEquals("Only the text", server(article.getId()).getContent());
        assertEquals("New", server(article.getId()).getTitle());
        // Saving without picking a new photo keeps the old image and title and changes only the
        // content.
        assertEquals(image, server(article.getId()).getImage());
    }

    @Test
    public void deletesOwnPublication() throws Exception {
        signedIn("1");
        Article article = publish("Old sofa", null);
        DetailsActivity details = open(article, 0);

        click(details, R.id.ivDelete);
        // Answering yes deletes the publication, and the success popup then leads back to the home
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals("SUCCESS: Publication deleted", popupText());
        ok();
        Intent home = next(details);
        assertEquals(Home_View_Controller.class.getName(), home.getComponent().getClassName());
        assertTrue(details.isFinishing());
        // Once deleted, the publication gets 404 from the server.
        assertEquals(404, api().getPublication(token(), "" + article.getId()).execute().code());
    }

    @Test
    public void showsImagesFullSize() throws Exception {
        signedIn("1");
        Article article = publish("Sunset", image());
        api().createPublicationReply(token(), "" + article.getId(), part("And another"), image()).execute();
        DetailsActivity details = open(article, 1);

        click(details, R.id.Imag_publish);
        // The publication image opens in the application's latest popup window, which is then
        // checked for the uploaded picture.
        PopupWindow publication = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(publication.isShowing());
        waitForPicture(publication.getContentView().findViewById(R.id.ivPhoto));
        publication.dismiss();
        row(details, 0).findViewById(R.id.imgPublish).performClick();
        PopupWindow comment = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A comment image opens a new popup window, not the one just dismissed.
        assertNotSame(publication, comment);
        assertTrue(comment.isShowing());
        comment.dismiss();

        click(details, R.id.ivEdit);
        EditPublicationActivity edit = Robolectric.buildActivity(EditPublicationActivity.class, next(details)).setup().get();
        click(edit, R.id.ivImage);
        Intent show = next(edit);
        assertEquals(DisplayImageActivity.class.getName(), show.getComponent().getClassName());
        // In the editor, tapping the image opens DisplayImageActivity with the publication's image
        // URL as the img extra.
        assertEquals(article.getImage(), show.getStringExtra("img"));
        DisplayImageActivity display = Robolectric.buildActivity(DisplayImageActivity.class, show).setup().get();
        waitForPicture(display.findViewById(R.id.img));
        click(display, R.id.ivClose);
        assertTrue(display.isFinishing());
    }

    @Test
    public void avatarsOpenTheAuthorsProfile() throws Exception {
        CityInfo author = signedIn("1");
        Article article = publish("Choir", null);
        CityInfo reader = signedIn("1");
        api().createPublicationReply(token(), "" + article.getId(), part("I sing"), null).execute();

        DetailsActivity details = open(article, 1);
        // The author's avatar opens the tab host on the profile fragment, with the author's id as
        // an int and their name, and the details screen finishes.
        click(details, R.id.publishicon);
        Intent profile = next(details);
        assertEquals(Home_View_Controller.class.getName(), profile.getComponent().getClassName());
        assertEquals((int) author.getId(), profile.getIntExtra("userId", 0));
        assertEquals(author.getName(), profile.getStringExtra("userName"));
        assertEquals("profile", profile.getStringExtra("fragment"));
        assertTrue(details.isFinishing());

        details = open(article, 1);
        // A comment's avatar, with the id publishIcon, opens the commenter's profile in the same
        // way.
        row(details, 0).findViewById(R.id.publishIcon).performClick();
        profile = next(details);
        assertEquals((int) reader.getId(), profile.getIntExtra("userId", 0));
        assertEquals("profile", profile.getStringExtra("fragment"));
    }
}
