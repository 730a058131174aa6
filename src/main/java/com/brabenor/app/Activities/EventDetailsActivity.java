/*
 * Shows one event fetched from the server by the id and coordinates passed in the starting intent,
 * and lets the user act on it. onCreate reads the extras and decides whether the embedded map is
 * used. It then finds the views, wires the listeners that need no data and requests the event. The
 * response callback fills the text, price, image and participation buttons, attaches the listeners
 * that need the response, and starts a second request for up to five attendee avatars. Delete,
 * report, join and leave each send their own request with the auth token from the "userData"
 * preferences, and join and leave then request the event again to refresh the screen.
 */
package com.brabenor.app.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.PhotoPopup;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Event;
import com.brabenor.app.model.UserSummary;
import com.brabenor.app.network.ApiClient;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class EventDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null unless initViews created the map, which is why every forward of a lifecycle call to it
     * is wrapped in the same coordinate check.
     */
    private MapView mapView;
    /**
     * Set in onMapReady once the map view has finished loading.
     */
    private GoogleMap googleMap;
    // default coordinates; the map is only used when both differ from these
    private double latitude = 0.0, longitude = 0.00001;

    /**
     * The five attendee slots show avatars in the order the server lists them, and eventImage
     * shows the event picture. The slots are hidden on each event load and revealed by
     * fetchParticipants.
     */
    private ImageView attendeeImage0, attendeeImage1, attendeeImage2, attendeeImage3, attendeeImage4, eventImage;
    /**
     * Indexes 0 to 4 match attendeeImage0 to attendeeImage4, and fetchParticipants fills slots by
     * these indexes. The list must keep that order and hold five views, or the loops there would
     * go past its end.
     */
    ArrayList<ImageView> attendeeImages;
    private TextViewFont priceText, titleText, dayMonthText, organizerText;
    /**
     * After each event load exactly one of these is visible: refuse when the user already takes
     * part, assist otherwise. The attendance callbacks swap them at once, before the reload sets
     * them again.
     */
    TextViewFont refuseButton, assistButton;
    private TextView descriptionText;

    /**
     * Once an event has loaded, both layouts open the attendee list.
     */
    private RelativeLayout attendeesLayout, attendeesImagesLayout;
    /**
     * Raw string from the EVENT_ID extra. It is sent to the event, delete and attendance requests
     * and passed on as the EventId extra, while report and edit use the numeric id from the
     * response instead.
     */
    private String eventId;


    /**
     * Non-owners see exactly one of these, chosen by whether they already flagged the event;
     * owners see neither.
     */
    private ImageView reportIcon, reportedIcon;

    /**
     * Each layout and its icon get the same visibility and the same action, so the two must be
     * changed together.
     */
    LinearLayout deleteLayout, editLayout;
    ImageView deleteIcon, editIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        // Clears any fullscreen flag so the status bar shows, in the app's colour.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));

        // Must run before the map check below and before initViews, because both read the latitude
        // and longitude set here.
        readIntentExtras();

        // If either coordinate is still at its default, the map is hidden. This matches the check
        // in initViews that skips creating it, so a hidden map never has a MapView behind it.
        if (latitude == 0.0 || longitude == 0.00001) {
            findViewById(R.id.mapView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mapView).setVisibility(View.VISIBLE);
        }

        // initViews must run first because setupListeners attaches handlers to fields such as
        // deleteLayout, deleteIcon and assistButton, which initViews assigns; the reverse order
        // would hit null fields.
        initViews(savedInstanceState);
        setupListeners();


    }

    /**
     * Stores the views that later code updates, creates the map when the coordinates are usable,
     * and finally requests the event.
     */
    private void initViews(Bundle savedInstanceState) {

        if (latitude != 0.0 && longitude != 0.00001) {

            Bundle mapBundle = null;
            if (savedInstanceState != null) {
                // Map state from an earlier instance sits in a nested bundle under this key.
                // onSaveInstanceState writes the same key, so the two must match.
                mapBundle = savedInstanceState.getBundle("MapViewBundleKey");
            }
            mapView = (MapView) findViewById(R.id.mapView);
            mapView.onCreate(mapBundle);
            // The map loads asynchronously and calls onMapReady on this activity when it is ready.
            mapView.getMapAsync(this);

        }

        priceText = (TextViewFont) findViewById(R.id.tvPrice);

//        grupiImazhet

        attendeeImage0 = (ImageView) findViewById(R.id.images0);
        attendeeImage1 = (ImageView) findViewById(R.id.images1);
        attendeeImage2 = (ImageView) findViewById(R.id.images2);
        attendeeImage3 = (ImageView) findViewById(R.id.images3);
        attendeeImage4 = (ImageView) findViewById(R.id.images4);

        attendeeImages = new ArrayList<>();
        attendeeImages.add(attendeeImage0);
        attendeeImages.add(attendeeImage1);
        attendeeImages.add(attendeeImage2);
        attendeeImages.add(attendeeImage3);
        attendeeImages.add(attendeeImage4);


        //grupiImazhet
        eventImage = (ImageView) findViewById(R.id.ivImage);
        titleText = (TextViewFont) findViewById(R.id.tvTitle);
        dayMonthText = (TextViewFont) findViewById(R.id.tvDaynMonth);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        organizerText = (TextViewFont) findViewById(R.id.tvselectedOrganizes);
        refuseButton = (TextViewFont) findViewById(R.id.tvRefuse);
        assistButton = (TextViewFont) findViewById(R.id.tvAssistir);
        attendeesLayout = (RelativeLayout) findViewById(R.id.rlAttendees);
        attendeesImagesLayout = (RelativeLayout) findViewById(R.id.rlAttendeesImages);
        reportIcon = (ImageView) findViewById(R.id.ivReport);
        reportedIcon = (ImageView) findViewById(R.id.ivReported);

        deleteLayout = (LinearLayout) findViewById(R.id.llDelete);
        deleteIcon = (ImageView) findViewById(R.id.ivDelete);

        editLayout = (LinearLayout) findViewById(R.id.llEdit);
        editIcon = (ImageView) findViewById(R.id.ivEdit);
        // Requested only after every field above is assigned, because the response callback writes
        // to them.
        fetchEventDetails();
    }

    /**
     * Loads the attendee list from participantsPath and fills the avatar slots that
     * fetchEventDetails hid just before calling it.
     */
    private void fetchParticipants(String participantsPath) {

        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        // An empty string is sent as the token when none is stored.
        String authToken = sp.getString("token", "");

        // The path is appended with no separator, so the request goes to ApiConfig.baseUrl, then
        // api/v1, then participantsPath exactly as the event response gave it.
        ApiClient.getInstance().getService().getUsersByUrl(authToken, ApiConfig.baseUrl + "api/v1" + participantsPath).enqueue(new Callback<ArrayList<UserSummary>>() {
            @Override
            public void onResponse(Call<ArrayList<UserSummary>> call, Response<ArrayList<UserSummary>> response) {
                // On a failed status the slots stay hidden and nothing is shown to the user.
                if (response.isSuccessful()) {


                    Log.d("TAG", "fetchAllParticipants response is:" + response.body().size());

                    // Both branches fill the first min(size, 5) slots. Three attendees show slots
                    // 0 to 2 and leave 3 and 4 hidden; eight attendees show slots 0 to 4, and the
                    // other three get no avatar here.
                    if (response.body().size() <= 5) {
                        for (int i = 0; i < response.body().size(); i++) {
                            attendeeImages.get(i).setVisibility(View.VISIBLE);
                            // The avatar path is appended to the server root, and the placeholder
                            // drawable shows until the image arrives.
                            Picasso.get().load(ApiConfig.serverRoot() + response.body().get(i).getAvatarPath()).placeholder(R.drawable.patio_00125) .into(attendeeImages.get(i));
                        }
                    } else {
                        for (int i = 0; i < 5; i++) {
                            attendeeImages.get(i).setVisibility(View.VISIBLE);
                            Picasso.get().load(ApiConfig.serverRoot() + response.body().get(i).getAvatarPath()).placeholder(R.drawable.patio_00125) .into(attendeeImages.get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<UserSummary>> call, Throwable t) {
                // A network failure is only logged, so the slots stay hidden.
                Log.d("fetchAllParticipants", "Error:" + t);
            }
        });
    }

    /**
     * The parameter shadows the String field of the same name and holds the numeric id from the
     * event response.
     */
    private void reportEvent(int eventId) {

        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        String authToken = sp.getString("token", "");
        Log.e("EVENT_ID", "" + eventId);
        // The id is sent as the decimal text of the number, so 42 becomes "42", in a part typed
        // multipart/form-data.
        RequestBody id = RequestBody.create(MediaType.parse("multipart/form-data"), "" + eventId);

        ApiClient.getInstance().getService().flagEvent(authToken, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response", "Report Publication response is:" + String.valueOf(response.body()));
                // Only status 201 counts as reported. Any other reply, including other 2xx codes,
                // shows the failure dialog and leaves the icons as they were.
                if (response.code() == 201) {
                    // Swaps to the reported icon without reloading the event.
                    reportedIcon.setVisibility(View.VISIBLE);
                    reportIcon.setVisibility(View.GONE);
                } else {
                    showMessageDialog(getResources().getString(R.string.failed_to_report), getResources().getString(R.string.oops));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "Reponse is :failed ");
                showMessageDialog(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.oops));
            }
        });
    }

    /**
     * Precondition: the intent must carry LAT and LNG as numeric strings. Double.parseDouble
     * throws on a missing or non-numeric extra, which ends onCreate. For example, LAT "1.5" with
     * LNG "2.5" gives a map at that point, while LNG "0.00001" equals the default and hides it.
     */
    private void readIntentExtras() {
        eventId = getIntent().getStringExtra("EVENT_ID");
        Log.e("EVENT_ID", "" + eventId);
        latitude = Double.parseDouble(getIntent().getStringExtra("LAT"));
        Log.e("LAT", "" + latitude);
        longitude = Double.parseDouble(getIntent().getStringExtra("LNG"));
        Log.e("LNG", "" + longitude);

    }

    /**
     * Attaches the listeners that need no event data; those that read the response are attached in
     * fetchEventDetails.
     */
    private void setupListeners() {

        // Both back controls only close the screen.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The delete layout and icon open the same confirmation. For non-owners fetchEventDetails
        // sets both to GONE, so they cannot be tapped.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });


        // The comments screen receives the raw string eventId under the EventId key.
        findViewById(R.id.ivComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventDetailsActivity.this, EventsCommentsActivity.class);
                intent.putExtra("EventId", eventId);
                startActivity(intent);
            }
        });


        assistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAttendee();
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAttendee();
            }
        });
    }

    /**
     * Requests the event by eventId and, on success, rebuilds the screen from the body. It runs
     * from initViews, from onResume and after joining or leaving, so each pass overwrites text,
     * visibility and listeners with those from the newest response.
     */
    private void fetchEventDetails() {

        final SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        String authToken = sp.getString("token", "");

        ApiClient.getInstance().getService().getEvent(authToken, eventId).enqueue(new Callback<Event>() {
            @Override
            public void onResponse(Call<Event> call, final Response<Event> response) {
                // Only a successful status fills the screen. A 404 is handled after this block,
                // and any other failing status changes nothing.
                if (response.isSuccessful()) {
                    Log.d("TAG", "fetchEventDetails response is:" + String.valueOf(response.body()));

                    // Any exception in this try, such as a date string that does not match the
                    // pattern, skips the remaining date, city and address lines. The owner/report
                    // visibility above is already applied, and the price, title and listener code
                    // after the catch still runs.
                    try {
                        // The user counts as owner when the event's author id equals the stored
                        // loginId, which is read with default 0 when no id is stored.
                        if (response.body().getAuthorId() == sp.getInt("loginId", 0)) {
                            deleteLayout.setVisibility(View.VISIBLE);
                            deleteIcon.setVisibility(View.VISIBLE);

                            editIcon.setVisibility(View.VISIBLE);
                            editLayout.setVisibility(View.VISIBLE);

                            reportIcon.setVisibility(View.GONE);
                            reportedIcon.setVisibility(View.GONE);
                        } else {
                            deleteLayout.setVisibility(View.GONE);
                            deleteIcon.setVisibility(View.GONE);

                            editIcon.setVisibility(View.GONE);
                            editLayout.setVisibility(View.GONE);

                            reportIcon.setVisibility(View.VISIBLE);
                            // Both report icons are made visible first; the flag below then
                            // decides which one stays.
                            reportedIcon.setVisibility(View.VISIBLE);

                            if (response.body().isFlaggedByUser()) {
                                reportIcon.setVisibility(View.GONE);
                                reportedIcon.setVisibility(View.VISIBLE);
                            } else {
                                reportedIcon.setVisibility(View.GONE);
                                reportIcon.setVisibility(View.VISIBLE);
                            }
                        }


                        // Parses the server's event time with pattern yyyy-MM-dd HH:mm. The three
                        // formats below render it as full date, time, and day plus month, using
                        // the device's default locale for month names. For example, a value whose
                        // time part is 18:30 shows 18:30 in the time field.
                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date eventDate = simpleDateformat.parse(response.body().getEventDate());

                        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
                        SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat dm = new SimpleDateFormat("dd MMMM");

                        TextViewFont tvSelectedDate = (TextViewFont) findViewById(R.id.tvSelectedDate);
                        tvSelectedDate.setText("" + df.format(eventDate));
                        Log.e("EventDate", "" + response.body().getEventDate() + " , OutDate:" + df.format(eventDate));

                        TextViewFont tvSelectedTime = (TextViewFont) findViewById(R.id.tvSelectedTime);
                        tvSelectedTime.setText("" + tf.format(eventDate));
                        Log.e("EventTime", "" + response.body().getEventDate() + " , OutTime" + tf.format(eventDate));

                        // tvDaynMonth is the same view held in dayMonthText.
                        TextViewFont tvSelectedDay = (TextViewFont) findViewById(R.id.tvDaynMonth);
                        tvSelectedDay.setText("" + dm.format(eventDate));


                        TextViewFont cityText = (TextViewFont) findViewById(R.id.tvSelectedCity);
                        cityText.setText(response.body().getCityName());
                        Log.e("tvSelectedCity", response.body().getCityName());


                        // The geocoder may ask the network, so it runs off the main thread and the
                        // address is shown once it answers.
                        final TextViewFont addressText = (TextViewFont) findViewById(R.id.tvSelectedAddress);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The coordinates here come from the response's event
                                    // location, not from the LAT and LNG extras that place the map
                                    // marker.
                                    final String address = getAddress(response.body().getEventLocation().getLat(), response.body().getEventLocation().getLng());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addressText.setText(address);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        Log.e("event_location", response.body().getEventLocation().getName());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // An amount of 0 shows the localized free label. Otherwise the amount is
                    // followed directly by the currency symbol, with no space between them.
                    if (response.body().getPrice().getAmount() == 0) {
                        priceText.setText(getResources().getString(R.string.free));
                    } else {
                        priceText.setText(response.body().getPrice().getAmount() + "" + response.body().getPrice().getCurrency().getCurrencySymbol().toString());
                    }

                    Log.e("imageURL", "" + response.body().getImage());
                    // An empty image path leaves eventImage, and any listener from an earlier
                    // load, unchanged.
                    if (!response.body().getImage().isEmpty()) {
                        Picasso.get().load(ApiConfig.serverRoot() + response.body().getImage()).placeholder(R.drawable.patio_00125) .into(eventImage);


                        eventImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap builds a PhotoPopup from the full-photo layout, the image
                                // view and the full image URL.
                                new PhotoPopup
                                        (EventDetailsActivity.this,R.layout.popup_photo_full,eventImage, ApiConfig.serverRoot()+ response.body().getImage(),null);
                            }
                        });
                    }
                    titleText.setText("" + response.body().getTitle());
                    descriptionText.setText("" + response.body().getContent());
                    organizerText.setText("" + response.body().getAuthor());

                    // Participation in the response decides which button is visible, overriding
                    // any swap made by the attendance callbacks.
                    if (response.body().isUserParticipates()) {
                        refuseButton.setVisibility(View.VISIBLE);
                        assistButton.setVisibility(View.GONE);

                    } else {
                        refuseButton.setVisibility(View.GONE);
                        assistButton.setVisibility(View.VISIBLE);
                    }

                    // All five slots are hidden before fetchParticipants runs, so a reload with
                    // fewer attendees leaves no stale avatars visible.
                    for (int i = 0; i < attendeeImages.size(); i++) {
                        attendeeImages.get(i).setVisibility(View.GONE);
                    }

                    // With zero attendees the request is skipped and every slot stays hidden.
                    if (response.body().getParticipants() > 0) {
                        fetchParticipants(response.body().getParticipantsUrl());
                    }

                    // This and the eight listeners below all open AttendeesActivity. Each passes
                    // the participants path as EventUrl and the string eventId as EventId.
                    attendeesImagesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });

                    attendeesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });

                    attendeeImage0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });

                    attendeeImage1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });

                    attendeeImage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });

                    attendeeImage3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });

                    attendeeImage4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });

                    findViewById(R.id.icAttendees).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });
                    findViewById(R.id.tvAttendees).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(EventDetailsActivity.this, AttendeesActivity.class);
                            intent.putExtra("EventUrl", response.body().getParticipantsUrl());
                            intent.putExtra("EventId", eventId);
                            startActivity(intent);
                        }
                    });

                    // The confirmation offers a single Yes action. reportEvent then gets the
                    // numeric id from the body rather than the string eventId.
                    reportIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final AlertView dialog = new AlertView("Report Event?", "", AlertStyle.IOS);
                            dialog.addAction(new AlertAction("Yes", AlertActionStyle.NEGATIVE, new AlertActionListener() {
                                @Override
                                public void onActionClick(AlertAction action) {
                                    reportEvent(response.body().getId());
                                }
                            }));

                            dialog.setTheme(AlertTheme.LIGHT);
                            dialog.show(EventDetailsActivity.this);
                        }
                    });

                    // The edit screen receives the numeric id as text, under the lowercase key
                    // eventId, unlike the EventId key used for comments and attendees.
                    editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(EventDetailsActivity.this, EditEventActivity.class);
                            intent.putExtra("eventId", "" + response.body().getId());
                            startActivity(intent);
                        }
                    });
                    findViewById(R.id.ivEdit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(EventDetailsActivity.this, EditEventActivity.class);
                            intent.putExtra("eventId", "" + response.body().getId());
                            startActivity(intent);
                        }
                    });

                }

                // For a 404, click handling is turned off on the event's views, including the
                // delete, edit, report and attendance controls; back and comment stay active. A
                // later successful load makes the views it sets listeners on clickable again,
                // since setOnClickListener marks a view clickable.
                if (response.code() == 404) {
                    findViewById(R.id.tvPrice).setClickable(false);

//        grupiImazhet
                    findViewById(R.id.images0).setClickable(false);
                    findViewById(R.id.images1).setClickable(false);
                    findViewById(R.id.images2).setClickable(false);
                    findViewById(R.id.images3).setClickable(false);
                    findViewById(R.id.images4).setClickable(false);

                    //grupiImazhet
                    findViewById(R.id.ivImage).setClickable(false);
                    findViewById(R.id.tvTitle).setClickable(false);
                    findViewById(R.id.tvDaynMonth).setClickable(false);
                    findViewById(R.id.tvDescription).setClickable(false);
                    findViewById(R.id.tvselectedOrganizes).setClickable(false);
                    findViewById(R.id.tvRefuse).setClickable(false);
                    findViewById(R.id.tvAssistir).setClickable(false);
                    findViewById(R.id.rlAttendees).setClickable(false);
                    findViewById(R.id.rlAttendeesImages).setClickable(false);
                    findViewById(R.id.ivReport).setClickable(false);
                    findViewById(R.id.ivReported).setClickable(false);

                    findViewById(R.id.llDelete).setClickable(false);
                    findViewById(R.id.ivDelete).setClickable(false);


                    findViewById(R.id.llEdit).setClickable(false);
                    findViewById(R.id.ivEdit).setClickable(false);

                    findViewById(R.id.icAttendees).setClickable(false);
                    findViewById(R.id.tvAttendees).setClickable(false);

                    findViewById(R.id.ivEdit).setClickable(false);


                    findViewById(R.id.tvSelectedAddress).setClickable(false);
                    findViewById(R.id.tvSelectedCity).setClickable(false);

                    findViewById(R.id.tvSelectedTime).setClickable(false);
                    findViewById(R.id.tvSelectedDate).setClickable(false);


                }
            }

            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                // A network failure is only logged, and the screen keeps whatever it already
                // showed.
                Log.d("fetchEventDetails", "Error:" + t);

            }
        });
    }

    /**
     * Builds a confirmation dialog with no title. No only closes it; Yes hands the dialog to
     * deleteEvent so that the request callback can close it.
     */
    private void showDeleteDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confir_delete_event_dialog_box);


        Button deleteButton = (Button) dialog.findViewById(R.id.btnYes);
        Button noButton = (Button) dialog.findViewById(R.id.btnNo);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteEvent(dialog);
            }
        });

        dialog.show();
    }

    /**
     * Deletes the event by eventId. The confirmation dialog is dismissed on every outcome, before
     * a result dialog appears.
     */
    private void deleteEvent(final Dialog myDialog) {

        final SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        String authToken = sp.getString("token", "");


        ApiClient.getInstance().getService().deleteEvent(authToken, eventId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    // On success the follow-up dialog closes the activity when OK is tapped, since
                    // the event it shows is gone.
                    myDialog.dismiss();
                    showMessageAndFinishDialog(getResources().getString(R.string.deleted_successfully), getResources().getString(R.string.success));
                    Log.d("TAG", "deleteEvent response is:" + String.valueOf(response.body()));
                } else {
                    myDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.Deletion_failed_please_try_again_), getResources().getString(R.string.Fail));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("deleteEvent", "Error:" + t);
                myDialog.dismiss();
                showMessageDialog(getResources().getString(R.string.Deletion_failed_please_try_again_), getResources().getString(R.string.Fail));
            }
        });
    }

    /**
     * Registers the stored user as attending. The user id goes as its own argument, and eventId is
     * wrapped as a multipart/form-data part.
     */
    private void addAttendee() {
        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        String authToken = sp.getString("token", "");
        // loginId defaults to 0 when none is stored and is sent as text, so 0 becomes "0".
        int loginId = sp.getInt("loginId", 0);

        RequestBody id = RequestBody.create(MediaType.parse("multipart/form-data"), eventId);

        ApiClient.getInstance().getService().addEventAttendance(authToken, String.valueOf(loginId), id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d("TAG", "AddParticipate response is:" + String.valueOf(response.body()));
                    // The buttons swap before the reload so the change shows at once;
                    // fetchEventDetails then sets them again and refreshes the avatars.
                    refuseButton.setVisibility(View.VISIBLE);
                    assistButton.setVisibility(View.GONE);

                    fetchEventDetails();
                } else {
                    showMessageDialog(getResources().getString(R.string.Failed_Add_Attendee), getResources().getString(R.string.Fail));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("AddParticipate", "Error:" + t);
                showMessageDialog(getResources().getString(R.string.Failed_Add_Attendee), getResources().getString(R.string.Fail));
            }
        });
    }

    /**
     * Removes the user's attendance. Unlike addAttendee, eventId is passed directly as an argument
     * rather than wrapped in a request body.
     */
    private void removeAttendee() {
        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        String authToken = sp.getString("token", "");
        int loginId = sp.getInt("loginId", 0);

        ApiClient.getInstance().getService().removeEventAttendance(authToken, String.valueOf(loginId), eventId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    // Only removal shows a success dialog; joining updates the screen without one.
                    showMessageDialog(getResources().getString(R.string.Removed_as_Attendee), getResources().getString(R.string.success));

                    assistButton.setVisibility(View.VISIBLE);
                    refuseButton.setVisibility(View.GONE);

                    fetchEventDetails();
                } else {
                    // Both a failing status and a network failure show the same removal-failed
                    // message.
                    showMessageDialog(getResources().getString(R.string.Failed_to_Remove_as_Attendee), getResources().getString(R.string.Fail));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("deleteEvent", "Error:" + t);
                showMessageDialog(getResources().getString(R.string.Failed_to_Remove_as_Attendee), getResources().getString(R.string.Fail));
            }
        });
    }


    /**
     * Reverse-geocodes one point into a multi-line string. It holds the first address line, then
     * country name, country code, admin area, postal code, sub-admin area, locality and
     * sub-thoroughfare, each on its own line. An IOException from the geocoder returns an empty
     * string.
     */
    public String getAddress(double latitude, double longitude) {

        // Get Address
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        String retAddress = "";

        try {
            // Asks for at most one result.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            // An empty result list throws IndexOutOfBoundsException, which this catch does not
            // handle. In this activity the background thread in fetchEventDetails catches it.
            Address returnedAddress = addresses.get(0);
            StringBuilder strReturnedAddress = new StringBuilder("");

            strReturnedAddress.append(returnedAddress.getAddressLine(0));
            strReturnedAddress.append("\n" + returnedAddress.getCountryName());
            strReturnedAddress.append("\n" + returnedAddress.getCountryCode());
            strReturnedAddress.append("\n" + returnedAddress.getAdminArea());
            strReturnedAddress.append("\n" + returnedAddress.getPostalCode());
            strReturnedAddress.append("\n" + returnedAddress.getSubAdminArea());
            strReturnedAddress.append("\n" + returnedAddress.getLocality());
            strReturnedAddress.append("\n" + returnedAddress.getSubThoroughfare());

            retAddress = strReturnedAddress.toString();
            Log.v("IGA", "Address" + retAddress);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return retAddress;
    }

    /**
     * Places a default marker at the intent coordinates and centres the camera there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (latitude != 0.0 && longitude != 0.00001) {
            EventDetailsActivity.this.googleMap = googleMap;
            // The user cannot zoom the map out past level 17, whatever zoom the camera starts at.
            googleMap.setMinZoomPreference(17.0f);

            LatLng latLng = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.defaultMarker(0.0f));
            googleMap.addMarker(markerOptions);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }


    /**
     * The MapView must receive the activity's lifecycle calls. Here and below they are forwarded
     * only when the map was created: pause and destroy go before the activity's own handling, and
     * start, resume and stop after it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (latitude != 0.0 && longitude != 0.00001) {
            mapView.onStart();
        }
    }

    @Override
    protected void onPause() {

        if (latitude != 0.0 && longitude != 0.00001) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (latitude != 0.0 && longitude != 0.00001) {
            mapView.onResume();
        }
        // Each return to the screen, such as back from the edit or attendees screens, requests the
        // event again. On first launch this repeats the request already sent from initViews.
        if (!"".equals(eventId)) {
            fetchEventDetails();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (latitude != 0.0 && longitude != 0.00001) {
            mapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (latitude != 0.0 && longitude != 0.00001) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Map state is saved into the nested bundle that initViews reads back when the activity is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (latitude != 0.0 && longitude != 0.00001) {
            Bundle mapBundle = outState.getBundle("MapViewBundleKey");
            if (mapBundle == null) {
                mapBundle = new Bundle();
                outState.putBundle("MapViewBundleKey", mapBundle);
            }
            mapView.onSaveInstanceState(mapBundle);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (latitude != 0.0 && longitude != 0.00001) {
            mapView.onLowMemory();
        }
    }


    /**
     * Shows a non-cancelable popup with bigMsg as the heading and msg as the body; only OK closes
     * it. Callers pass the message first and the heading second.
     */
    public void showMessageDialog(String msg, String bigMsg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);

        TextViewFont tvBigMsg = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont tvMsg = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        tvBigMsg.setText(bigMsg);
        tvMsg.setText(msg);
        TextViewFont btnOk = (TextViewFont) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same popup as showMessageDialog, but OK also finishes the activity, returning the user to
     * the previous screen.
     */
    public void showMessageAndFinishDialog(String msg, String bigMsg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);

        TextViewFont tvBigMsg = (TextViewFont) dialog.findViewById(R.id.tvBigMsg);
        TextViewFont tvMsg = (TextViewFont) dialog.findViewById(R.id.tvMsg);
        tvBigMsg.setText(bigMsg);
        tvMsg.setText(msg);
        TextViewFont btnOk = (TextViewFont) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


}
