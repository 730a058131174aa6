/*
 * Exercises the Events tab and the event screens end to end against the backend, with Robolectric
 * activities and a real HTTP client. Helpers post events straight through the API client and sign
 * in other users so that the viewer differs from the author. They open screens and run the main
 * looper until the asynchronous answers land. Rows are read by laying a RecyclerView out at a
 * fixed size, and dialogs are found as the latest one shown. Many checks re-read the event from
 * the server, so each test confirms both what the screen shows and what was stored.
 */
package com.brabenor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.brabenor.app.Activities.AttendeesActivity;
import com.brabenor.app.Activities.CreateEventActivity;
import com.brabenor.app.Activities.EditEventActivity;
import com.brabenor.app.Activities.EventDetailsActivity;
import com.brabenor.app.Activities.EventsCommentsActivity;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.MyEventsActivity;
import com.brabenor.app.model.Event;
import com.brabenor.app.model.Reply;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26 (event image) and J28-J40: the Events tab and every event screen, against the backend.
 * Each test keeps to a city of its own, since the backend lives as long as the JVM.
 */
public class EventsTest extends AppTest {

    /**
     * An event of the signed-in user, posted through the app's API client.
     */
    static Event postEvent(String cityId, String title, int category, String date, String price, boolean image) throws Exception {
        // The session that signedIn stored, so the event's author is whoever signed in last.
        String token = prefs().getString("token", "");
        // A one-byte body under the form name "image". It is sent only when image is true, and
        // null leaves the part out.
        MultipartBody.Part file = MultipartBody.Part.createFormData("image", "e.jpg", RequestBody.create(MediaType.parse("image/*"), new byte[] {1}));
        // Arguments follow createEventWithImage's parameter order. The currency part is "EUR" only
        // when a price is given, so "12" later shows as "12€" and an empty price as free. The
        // location is always 40.42, -3.7 at "Plaza". The answer body is read as text and parsed
        // with Gson into an Event, so its id can be used by later calls.
        return new Gson().fromJson(api().createEventWithImage(token, cityId, part(price.isEmpty() ? "" : "EUR"), part("" + category),
                part("An event to go to"), part(date), part("40.42"), part("-3.7"), part(price), part(title), part("Plaza"),
                image ? file : null).execute().body().string(), Event.class);
    }

    /** An event of another user; the user signed in afterwards is the one who looks at it. */
    static Event someonesEvent(String cityId, String title, int category, String date, String price, boolean image) throws Exception {
        // The first sign-in becomes the author. The second replaces the session in the preferences
        // with a new user in the same city, who is then the viewer.
        signedIn(cityId);
        Event event = postEvent(cityId, title, category, date, price, image);
        signedIn(cityId);
        return event;
    }

    static Event event(int id) throws Exception {
        // Re-reads the event from the server with the current session, to check what a screen
        // action stored.
        return api().getEvent(prefs().getString("token", ""), "" + id).execute().body();
    }

    static Event titled(List<Event> events, String title) {
        for (Event event : events) {
            if (event.getTitle().equals(title)) {
                return event;
            }
        }
        // Fails the test with the missing title instead of returning null.
        throw new AssertionError("no event " + title);
    }

    static int loginId() {
        return prefs().getInt("loginId", 0);
    }

    /** Runs the main looper with the clock moving, so that frames (layout, selections) happen. */
    static void settle() {
        // idleFor moves the looper's clock forward, so tasks posted with a delay also run; idle
        // alone runs only the tasks already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so the screen is live and has
        // sent its first requests.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Events tab of a new tab host, once its list is in. */
    static ActivityController<Home_View_Controller> eventsTab() throws Exception {
        final ActivityController<Home_View_Controller> host = Robolectric.buildActivity(Home_View_Controller.class).setup();
        // Tapping the tab label swaps in the events list.
        host.get().findViewById(R.id.tvTabEvents).performClick();
        // The list is loaded twice: on resume, and once the categories are in (the tiles then
        // take taps); that second load comes in shortly after.
        waitFor(() -> host.get().findViewById(R.id.rvEvents) != null && list(host.get(), R.id.rvEvents).getLayoutManager() != null
                && host.get().findViewById(R.id.rlAll).hasOnClickListeners());
        PublicationsTest.settle();
        return host;
    }

    static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** Row `position` of a list, laid out. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out binds the rows that fit in 480 by 2000 pixels. A position
        // outside that gets no holder, and the call on it then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position).findViewById(id));
    }

    static void waitForRows(final RecyclerView list, final int count) throws Exception {
        // Needs the exact count, so the wait goes on while the list shows fewer rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button with that text in the latest dialog (the AlertView sheets). */
    static void tapInDialog(String label) {
        // The AlertView sheets give their buttons no ids, so the buttons are found by their text.
        find(dialog().getWindow().getDecorView(), label).performClick();
    }

    static View find(View view, String label) {
        // The match is exact and case-sensitive: the event sheet says "Yes", the comment sheet
        // "YES".
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no button has that label; tapInDialog then throws.
        return null;
    }

    static void tapOk() {
        dialog().findViewById(R.id.btnOk).performClick();
    }

    /** Picks a small JPEG through the app's camera/gallery chooser and the gallery. */
    static void pickImage(Activity activity, int control) throws Exception {
        // The control opens the chooser dialog, and its gallery button starts an activity for a
        // result.
        activity.findViewById(control).performClick();
        dialog().findViewById(R.id.btnGallery).performClick();
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A real 40 by 30 JPEG in the cache, since the screen reads the picked file and sends it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // next takes the intent that the gallery button started, and the result comes back as if
        // the gallery had answered with that file.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    @Test
    public void browseAndFilterTheCitysEvents() throws Exception {
        // City 5 is used by this test alone.
        signedIn("5");
        Event concert = postEvent("5", "Concert", 1, "2031-5-2 20:00", "", false);
        // The assertions below show two rows for the user's city: the event under "51" is listed
        // and the one under "6" is not.
        postEvent("51", "Match", 2, "2031-5-3 18:00", "12", false);
        postEvent("6", "Elsewhere", 1, "2031-5-1 10:00", "", false);

        ActivityController<Home_View_Controller> host = eventsTab();
        Activity activity = host.get();
        RecyclerView events = list(activity, R.id.rvEvents);
        waitForRows(events, 2);
        assertEquals("Music", text(activity.findViewById(R.id.tvMusic)));
        assertEquals("Concert", rowText(events, 0, R.id.tvUserName));
        assertEquals("Music", rowText(events, 0, R.id.tvGreenName));
        assertEquals("Manchester", rowText(events, 0, R.id.tvCityName));
        // The date "2031-5-2 20:00" shows as day and short month, and the time with an "h" after
        // it.
        assertEquals("02 May", rowText(events, 0, R.id.tvDate));
        assertEquals("20:00h", rowText(events, 0, R.id.tvTime));
        // No price shows as "Free", and "12" with EUR as "12€".
        assertEquals("Free", rowText(events, 0, R.id.tvPrice));
        assertEquals("Match", rowText(events, 1, R.id.tvUserName));
        assertEquals("12€", rowText(events, 1, R.id.tvPrice));
        // civBox shows for an event without an image.
        assertEquals(View.VISIBLE, row(events, 0).findViewById(R.id.civBox).getVisibility());

        // J29: a category with events, one without, and back.
        activity.findViewById(R.id.rlSport).performClick();
        // Sport holds only Match. Film holds nothing, which swaps the list for tvNoEvents.
        waitFor(() -> list(activity, R.id.rvEvents).getAdapter().getItemCount() == 1);
        assertEquals("Match", rowText(events, 0, R.id.tvUserName));
        activity.findViewById(R.id.tvFilm).performClick();
        waitFor(() -> list(activity, R.id.rvEvents).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoEvents).getVisibility());
        assertEquals(View.GONE, events.getVisibility());
        // The Music tile brings the list back with only Concert.
        activity.findViewById(R.id.rlMusic).performClick();
        waitFor(() -> list(activity, R.id.rvEvents).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, events.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoEvents).getVisibility());
        assertEquals("Concert", rowText(events, 0, R.id.tvUserName));

        // The filter stays on resume. An earlier event with an image takes the first row, which
        // was the imageless concert's.
        postEvent("5", "Gig", 1, "2031-5-1 21:00", "", true);
        // Pausing and resuming reloads the list without a new tab host.
        host.pause().resume();
        waitFor(() -> list(activity, R.id.rvEvents).getAdapter().getItemCount() == 2);
        assertEquals("Gig", rowText(events, 0, R.id.tvUserName));
        // With an image, the row shows civCircle instead of civBox.
        assertEquals(View.GONE, row(events, 0).findViewById(R.id.civBox).getVisibility());
        assertEquals(View.VISIBLE, row(events, 0).findViewById(R.id.civCircle).getVisibility());

        // A row opens the event's details with its id and coordinates.
        row(events, 1).performClick();
        Intent details = next(activity);
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The id and the coordinates go as strings.
        assertEquals("" + concert.getId(), details.getStringExtra("EVENT_ID"));
        assertEquals("40.42", details.getStringExtra("LAT"));
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishDevicesGetSpanishCategoriesInTheList() throws Exception {
        signedIn("7");
        postEvent("7", "Concierto", 1, "2031-6-1 20:00", "", false);
        Activity activity = eventsTab().get();
        waitForRows(list(activity, R.id.rvEvents), 1);
        // Both the tile and the row's category come in Spanish when the device is set to Spanish.
        assertEquals("Música", text(activity.findViewById(R.id.tvMusic)));
        assertEquals("Música", rowText(list(activity, R.id.rvEvents), 0, R.id.tvGreenName));
    }

    /** Opens the create form from the Events tab, with its categories and currencies in. */
    static CreateEventActivity createForm() throws Exception {
        Activity tab = eventsTab().get();
        // ivAddEvent starts the form; next gives back its intent so the form can be opened with
        // it.
        tab.findViewById(R.id.ivAddEvent).performClick();
        final CreateEventActivity form = open(CreateEventActivity.class, next(tab));
        // The currency spinner is filled only when its answer arrives. settle then lets the
        // spinners lay out and select.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spinnerCurrency)).getAdapter() != null);
        settle();
        return form;
    }

    /** Sends the event form and closes the popup that answers. */
    static void send(Activity form, int title, int message) throws Exception {
        form.findViewById(R.id.tvCreate).performClick();
        // Waits for exactly that title and message, then closes the popup with its OK button.
        waitForPopup(title, message);
        tapOk();
    }

    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        // The spinner posts its selection callback, and settle lets it run so the form sees the
        // choice; the false above turns off the animation.
        settle();
    }

    @Test
    public void createAnEventWithAPlaceAndAnImage() throws Exception {
        signedIn("4");
        CreateEventActivity form = createForm();
        type(form, R.id.etEventName, "Book swap");
        type(form, R.id.etDescription, "Bring a book, take a book");
        type(form, R.id.etSelectedPlace, "The library");
        type(form, R.id.etSelectedPrice, "5");
        // Position 6 of the categories is Hobbies and position 3 of the currencies is Pound
        // Sterling, as checked here and on the server.
        select(form, R.id.spinnerCategory, 6);
        select(form, R.id.spinnerCurrency, 3);
        assertEquals("Pound Sterling", text(((Spinner) form.findViewById(R.id.spinnerCurrency)).getSelectedView().findViewById(R.id.name)));
        form.findViewById(R.id.llDate).performClick();
        // Accepting the picker unchanged still sets a date.
        dialog().findViewById(R.id.btnAccept).performClick();
        assertNotEquals("", text(form.findViewById(R.id.tvSelectedDate)));
        form.findViewById(R.id.llAddress).performClick();
        Intent picker = next(form);
        assertEquals(PlacePicker.ACTION, picker.getAction());
        // The place picker's answer comes as extras; the address shows on the form and the
        // coordinates are sent.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_NAME, "Library")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "1 Library Road").putExtra(PlacePicker.EXTRA_LAT, 51.5).putExtra(PlacePicker.EXTRA_LNG, -0.12));
        assertEquals("1 Library Road", text(form.findViewById(R.id.tvSelectedAddress)));
        pickImage(form, R.id.ivCamera);
        // The camera icon hides once an image is picked.
        assertEquals(View.GONE, form.findViewById(R.id.ivCamera).getVisibility());

        send(form, R.string.success, R.string.event_created_successfully);
        assertTrue(form.isFinishing());

        Event made = titled(api().getEvents(prefs().getString("token", ""), "4", "en").execute().body(), "Book swap");
        assertEquals("Hobbies", made.getCategoryName());
        assertEquals(5, made.getPrice().getAmount());
        assertEquals("GBP", made.getPrice().getCurrency().getCurrencyCode());
        // The location keeps the typed place name, not the picker's "Library", and takes the
        // picker's latitude.
        assertEquals("The library", made.getEventLocation().getName());
        assertEquals(51.5, made.getEventLocation().getLat(), 0);
        assertEquals(loginId(), made.getAuthorId());
        assertFalse(made.getImage().isEmpty());

        // It shows in the list when the tab comes back.
        ActivityController<Home_View_Controller> host = eventsTab();
        // The new tab host loads city 4's events afresh.
        waitForRows(list(host.get(), R.id.rvEvents), 1);
        assertEquals("Book swap", rowText(list(host.get(), R.id.rvEvents), 0, R.id.tvUserName));
    }

    @Test
    public void theCreateFormChecksItsFieldsAndSendsWithoutAnImage() throws Exception {
        signedIn("1");
        CreateEventActivity form = createForm();
        // An empty form is refused before anything is sent.
        send(form, R.string.missing_fields, R.string.empty);

        type(form, R.id.etEventName, "Picnic");
        type(form, R.id.etDescription, "Too short");
        select(form, R.id.spinnerCategory, 5);
        form.findViewById(R.id.llDate).performClick();
        dialog().findViewById(R.id.btnAccept).performClick();
        // rlCreate, the area around the create text, also sends. A description of "Too short" is
        // still refused with the same popup.
        form.findViewById(R.id.rlCreate).performClick();
        waitForPopup(R.string.missing_fields, R.string.empty);
        tapOk();

        type(form, R.id.etDescription, "Sandwiches in the park");
        type(form, R.id.etSelectedPrice, "3");
        // A price without a currency gets its own message.
        send(form, R.string.missing_fields, R.string.select_currency);
        type(form, R.id.etSelectedPrice, "");
        send(form, R.string.success, R.string.event_created_successfully);
        Event made = titled(api().getEvents(prefs().getString("token", ""), "1", "en").execute().body(), "Picnic");
        assertEquals("Food", made.getCategoryName());
        // No price is stored as an amount of 0, and no image as an empty string.
        assertEquals(0, made.getPrice().getAmount());
        assertEquals("", made.getImage());
    }

    static Intent detailsOf(Event event) {
        // Carries the extras the details screen reads, all as strings: the id and both
        // coordinates.
        return new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra("EVENT_ID", "" + event.getId())
                .putExtra("LAT", "" + event.getEventLocation().getLat()).putExtra("LNG", "" + event.getEventLocation().getLng());
    }

    static EventDetailsActivity details(Event event) throws Exception {
        final EventDetailsActivity details = open(EventDetailsActivity.class, detailsOf(event));
        // The title fills in only once the event's answer has landed.
        waitFor(() -> !text(details.findViewById(R.id.tvTitle)).isEmpty());
        return details;
    }

    @Test
    public void detailsOfSomeoneElsesEventWithItsMapAndImage() throws Exception {
        // Another user's event in city 3, Valencia, with a price and an image.
        Event event = someonesEvent("3", "Paella night", 5, "2031-7-4 21:30", "20", true);
        EventDetailsActivity details = details(event);
        assertEquals("Paella night", text(details.findViewById(R.id.tvTitle)));
        assertEquals("An event to go to", text(details.findViewById(R.id.tvDescription)));
        assertEquals("20€", text(details.findViewById(R.id.tvPrice)));
        assertEquals("21:30", text(details.findViewById(R.id.tvSelectedTime)));
        assertEquals("Valencia", text(details.findViewById(R.id.tvSelectedCity)));
        // A viewer who is not the author gets report, but not edit or delete.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivReport).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.llEdit).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.llDelete).getVisibility());

        // The map comes through the same asynchronous callback the screen uses, and the test keeps
        // it once it is ready.
        final List<GoogleMap> maps = new ArrayList<>();
        ((MapView) details.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                maps.add(googleMap);
            }
        });
        waitFor(() -> maps.size() == 1);
        // The marker is at the event's latitude and the camera is centred on its longitude.
        assertEquals(40.42, maps.get(0).getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(-3.7, maps.get(0).getCameraTarget().longitude, 0);

        // J26: the image opens full size, and a tap closes it.
        details.findViewById(R.id.ivImage).performClick();
        // The photo popup is the latest PopupWindow the application has shown.
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(photo.isShowing());
        photo.getContentView().performClick();
        assertFalse(photo.isShowing());
    }

    /** A geocoder that notes the thread it is asked on, and finds one address. */
    @Implements(Geocoder.class)
    public static class NotingGeocoder {
        /**
         * Thread name of the last lookup. It is static so the test can read it without holding the
         * shadow.
         */
        static String thread;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            thread = Thread.currentThread().getName();
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "1 Plaza");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NotingGeocoder.class)
    public void theAddressIsLookedUpOffTheMainThread() throws Exception {
        signedIn("3");
        EventDetailsActivity details = details(postEvent("3", "Fair", 7, "2031-9-2 10:00", "", false));
        // startsWith, because the screen may add more to the address line.
        waitFor(() -> text(details.findViewById(R.id.tvSelectedAddress)).startsWith("1 Plaza"));
        // A different thread name shows that the lookup ran off the main thread.
        assertNotEquals(getMainLooper().getThread().getName(), NotingGeocoder.thread);
    }

    @Test
    public void attendThenCancelAndSeeWhoAttends() throws Exception {
        Event event = someonesEvent("2", "Choir", 1, "2031-8-1 19:00", "", false);
        EventDetailsActivity details = details(event);
        details.findViewById(R.id.tvAssistir).performClick();
        // images0 shows once the attendance answer lands, with tvRefuse in place of tvAssistir.
        waitFor(() -> details.findViewById(R.id.images0).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvRefuse).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tvAssistir).getVisibility());
        assertEquals(1, event(event.getId()).getParticipants());
        assertTrue(event(event.getId()).isUserParticipates());

        // J34: the attendee list, and a tap on an attendee opens the profile.
        details.findViewById(R.id.rlAttendees).performClick();
        Intent attendees = next(details);
        // The attendee list is opened with the event's participants URL.
        assertEquals(event.getParticipantsUrl(), attendees.getStringExtra("EventUrl"));
        AttendeesActivity list = open(AttendeesActivity.class, attendees);
        RecyclerView rows = list(list, R.id.rvAttendees);
        waitForRows(rows, 1);
        assertEquals(prefs().getString("userName", ""), rowText(rows, 0, R.id.tvUserName));
        row(rows, 0).performClick();
        Intent profile = next(list);
        assertEquals(Home_View_Controller.class.getName(), profile.getComponent().getClassName());
        // A tap on an attendee opens the tab host on that user's profile.
        assertEquals(loginId(), profile.getIntExtra("userId", 0));
        assertEquals("profile", profile.getStringExtra("fragment"));

        // J33
        details.findViewById(R.id.tvRefuse).performClick();
        // Refusing answers with a success popup and brings tvAssistir back; the server's count
        // returns to 0.
        waitForPopup(R.string.success, R.string.Removed_as_Attendee);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvAssistir).getVisibility());
        assertEquals(0, event(event.getId()).getParticipants());
        assertFalse(event(event.getId()).isUserParticipates());
    }

    @Test
    public void reportAnEvent() throws Exception {
        Event event = someonesEvent("21", "Market", 7, "2031-9-1 09:00", "", false);
        EventDetailsActivity details = details(event);
        details.findViewById(R.id.ivReport).performClick();
        // Confirming the sheet sends the report, and ivReported then takes ivReport's place.
        tapInDialog("Yes");
        waitFor(() -> details.findViewById(R.id.ivReported).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.ivReport).getVisibility());
        assertTrue(event(event.getId()).isFlaggedByUser());
    }

    @Test
    public void editOwnEventAndSeeItOnTheDetails() throws Exception {
        signedIn("22");
        Event event = postEvent("22", "Run", 2, "2031-10-1 08:00", "", false);
        // Built through a controller so that it can be paused and resumed after the edit.
        ActivityController<EventDetailsActivity> screen = Robolectric.buildActivity(EventDetailsActivity.class, detailsOf(event)).setup();
        final EventDetailsActivity details = screen.get();
        waitFor(() -> text(details.findViewById(R.id.tvTitle)).equals("Run"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivEdit).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ivReport).getVisibility());
        details.findViewById(R.id.ivEdit).performClick();
        final EditEventActivity form = open(EditEventActivity.class, next(details));
        waitFor(() -> text(form.findViewById(R.id.etEventName)).equals("Run"));
        // A free event fills the price field with nothing, and its category, 2, shows as Sport.
        assertEquals("", text(form.findViewById(R.id.etSelectedPrice)));
        assertEquals("Sport", text(form.findViewById(R.id.tvSelectedCategory)));

        // A blank title passes the form's checks but not the server's.
        type(form, R.id.etEventName, "   ");
        send(form, R.string.sorry, R.string.error_validating_the_data);
        type(form, R.id.etEventName, "Night run");
        send(form, R.string.success, R.string.event_updated_successfully);
        Event edited = event(event.getId());
        assertEquals("Night run", edited.getTitle());
        assertEquals("Sport", edited.getCategoryName());
        // Editing keeps the location the event was posted with.
        assertEquals(40.42, edited.getEventLocation().getLat(), 0);

        assertTrue(form.isFinishing());
        // The details reload on resume and show the new title.
        screen.pause().resume();
        waitFor(() -> text(details.findViewById(R.id.tvTitle)).equals("Night run"));
    }

    @Test
    public void deleteOwnEvent() throws Exception {
        signedIn("23");
        Event event = postEvent("23", "Quiz", 6, "2031-11-1 20:00", "", false);
        EventDetailsActivity details = details(event);
        details.findViewById(R.id.ivDelete).performClick();
        // btnYes confirms in the app's own dialog, not in an AlertView sheet.
        dialog().findViewById(R.id.btnYes).performClick();
        waitForPopup(R.string.success, R.string.deleted_successfully);
        tapOk();
        assertTrue(details.isFinishing());
        // The server no longer has the event.
        assertEquals(404, api().getEvent(prefs().getString("token", ""), "" + event.getId()).execute().code());
    }

    @Test
    public void aGoneEventFailsItsActionsAndDisablesItsScreen() throws Exception {
        signedIn("31");
        Event event = postEvent("31", "Gone soon", 3, "2031-12-1 20:00", "", false);
        // Kept so the author can delete the event after another user has signed in.
        String ownerToken = prefs().getString("token", "");
        signedIn("31");
        EventDetailsActivity details = details(event);
        // Deleted while the screen is open, so its next actions meet a missing event.
        api().deleteEvent(ownerToken, "" + event.getId()).execute();

        details.findViewById(R.id.ivReport).performClick();
        tapInDialog("Yes");
        waitForPopup(R.string.oops, R.string.failed_to_report);
        tapOk();
        details.findViewById(R.id.tvAssistir).performClick();
        waitForPopup(R.string.Fail, R.string.Failed_Add_Attendee);
        tapOk();

        final EventDetailsActivity gone = open(EventDetailsActivity.class, detailsOf(event));
        // Opened after the deletion, the screen makes its attend, refuse and delete controls
        // unclickable.
        waitFor(() -> !gone.findViewById(R.id.tvAssistir).isClickable());
        assertFalse(gone.findViewById(R.id.tvRefuse).isClickable());
        assertFalse(gone.findViewById(R.id.ivDelete).isClickable());
    }

    static EventsCommentsActivity comments(EventDetailsActivity details) {
        // ivComment starts the comments screen for the event.
        details.findViewById(R.id.ivComment).performClick();
        return open(EventsCommentsActivity.class, next(details));
    }

    @Test
    public void readAndPostEventComments() throws Exception {
        signedIn("32");
        Event event = postEvent("32", "Film club", 3, "2032-1-1 20:00", "", false);
        EventsCommentsActivity comments = comments(details(event));
        RecyclerView rows = list(comments, R.id.rvComments);

        comments.findViewById(R.id.btnSend).performClick();
        // An empty comment is refused with a popup before anything is sent.
        waitForPopup(R.string.missing_fields, R.string.empty_comment);
        tapOk();

        type(comments, R.id.etComment, "See you there");
        pickImage(comments, R.id.ivCamera);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.ivImage).getVisibility());
        comments.findViewById(R.id.btnSend).performClick();
        // The sent comment becomes the only row, with its image.
        waitForRows(rows, 1);
        assertEquals("See you there", rowText(rows, 0, R.id.publishText));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.imgPublish).getVisibility());
        // On the user's own comment, the report icon shows disabled.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.ivReportDisable).getVisibility());
        // The text field is emptied after sending.
        assertEquals("", text(comments.findViewById(R.id.etComment)));
        List<Reply> stored = api().getEventReplies(prefs().getString("token", ""), "" + event.getId()).execute().body();
        assertEquals("See you there", stored.get(0).getContent());
        assertFalse(stored.get(0).getImage().isEmpty());
    }

    @Test
    public void reportAnEventComment() throws Exception {
        signedIn("62");
        Event event = postEvent("62", "Dance", 4, "2032-2-1 20:00", "", false);
        // A comment by the author with no image; the null part leaves the image out.
        api().createEventReply(prefs().getString("token", ""), "" + event.getId(), part("Great"), null).execute();
        signedIn("62");
        EventsCommentsActivity comments = comments(details(event));
        RecyclerView rows = list(comments, R.id.rvComments);
        waitForRows(rows, 1);
        View comment = row(rows, 0);
        assertEquals(View.VISIBLE, comment.findViewById(R.id.ivReport).getVisibility());
        comment.findViewById(R.id.ivReport).performClick();
        // The comment sheet's label is upper case, unlike the event sheet's.
        tapInDialog("YES");
        waitFor(() -> comment.findViewById(R.id.ivReported).getVisibility() == View.VISIBLE);
        // Bound again, as when scrolled away and back, the row still shows the report.
        rows.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.ivReported).getVisibility());
        // The flag is stored on the server as well.
        assertTrue(api().getEventReplies(prefs().getString("token", ""), "" + event.getId()).execute().body().get(0).isFlaggedByUser());
    }

    @Test
    public void myEventsMergeCreatedAndAttending() throws Exception {
        signedIn("61");
        // Another user's event, dated a day after Mine.
        Event theirs = postEvent("61", "Theirs", 1, "2032-3-2 20:00", "", false);
        signedIn("61");
        Event mine = postEvent("61", "Mine", 1, "2032-3-1 20:00", "", false);
        String token = prefs().getString("token", "");
        // The user attends both events, so Mine is both created and attended.
        api().addEventAttendance(token, "" + loginId(), part("" + theirs.getId())).execute();
        api().addEventAttendance(token, "" + loginId(), part("" + mine.getId())).execute();

        Activity host = eventsTab().get();
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvMyEvents).getVisibility());
        host.findViewById(R.id.tvMyEvents).performClick();
        Intent intent = next(host);
        assertEquals(loginId(), intent.getIntExtra("userId", 0));
        MyEventsActivity myEvents = open(MyEventsActivity.class, intent);
        RecyclerView rows = list(myEvents, R.id.rvMyEvents);
        // Two rows, not three: Mine is listed once although it is both created and attended, and
        // it comes first.
        waitForRows(rows, 2);
        assertEquals("Mine", rowText(rows, 0, R.id.tvUserName));
        assertEquals("Theirs", rowText(rows, 1, R.id.tvUserName));
        row(rows, 1).performClick();
        // A row opens the details with that event's id.
        assertEquals("" + theirs.getId(), next(myEvents).getStringExtra("EVENT_ID"));
    }
}
