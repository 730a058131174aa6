/*
 * Shows an existing event in an editable form, lets the user change its image, place, date,
 * category, currency and price, and posts the changes back to the server. onCreate binds the views
 * and listeners, then starts a chain of requests: categories, then currencies, then the event
 * itself. The submit buttons are wired only when the event response arrives, so the form cannot be
 * sent before it has been filled. Pickers and spinners write into shared fields (categoryId,
 * currencyId, selectedDateTime, latitude, longitude, imageUri, imageFile), which validateAndSubmit
 * and createEvent later read. Picked images come back through onActivityResult, and gallery images
 * are downscaled and saved as a new JPEG by the static resize helpers.
 */
package com.brabenor.app.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.adapters.CurrencyAdapter2;
import com.brabenor.app.adapters.CurrencyAdapter;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Category;
import com.brabenor.app.model.Currency;
import com.brabenor.app.model.Event;
import com.brabenor.app.model.UserProfile;
import com.brabenor.app.network.ApiClient;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class EditEventActivity extends AppCompatActivity {

    ImageView eventImage, cameraIcon, clearPlaceIcon, cameraIcon2, addressIcon,dateIcon ;
    Spinner categorySpinner,currencySpinner;
    /**
     * An empty string means "nothing chosen". validateAndSubmit rejects an empty categoryId. Both
     * fields are overwritten by spinner selections and by fetchEventDetails.
     */
    String categoryId = "", currencyId = "";
    /**
     * imageUri stays null until a gallery or camera pick succeeds, and createEvent uses that null
     * to choose the request without an image part. imageFile is the file whose bytes are uploaded.
     */
    Bitmap selectedBitmap;
    Uri imageUri;
    File imageFile;
    LinearLayout addressLayout,dateLayout, categoryLayout;
    RelativeLayout addressIconLayout, addressTextLayout,addressSelectedLayout,dateIconLayout,dateSelectedLayout,createLayout, categorySelectedLayout;
    TextViewFont organizerText, dayAndMonthText, categoryText, selectedAddressText,addressText, cancelText, createText,currencyText, dateText, selectedDateText;
    EditText descriptionInput, priceInput, eventNameInput,placeInput;
    /**
     * These codes tell the results apart in onActivityResult. They are static so the static
     * showImagePickerDialog can start activities with them.
     */
    static final int cameraRequestCode = 83;
    private SharedPreferences userPrefs;
    public static int galleryRequestCode = 13534;
    /**
     * Stores the bitmap as a new MediaStore image and returns the content URI that insertImage
     * reports. The camera branch uses it so a thumbnail gets a path on disk for upload.
     */
    static Uri insertBitmapToUri(Context context, Bitmap photo) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), photo, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Reads the DATA column of the first row the resolver returns for the URI, giving the file
     * path of a MediaStore image. The camera branch of onActivityResult builds imageFile from it.
     */
    private String getRealPathFromUri(Uri tempUri) {
        Cursor cursor = getContentResolver().query(tempUri, null, null, null, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)); }

    /**
     * The fetch methods put one blank placeholder at index 0 of each list before adding server
     * items, so spinner position 0 means "none chosen".
     */
    ArrayList<Currency> currencies = new ArrayList<>();
    ArrayList<Category> categories = new ArrayList<>();
    private final int placeRequestCode = 10101;
    /**
     * Starts the Play services place picker, and the chosen place arrives in onActivityResult
     * under placeRequestCode. If Play services are missing or need repair, the exception is
     * printed and no picker opens.
     */
    private void openPlacePicker(){
        PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
        try
        {
            startActivityForResult(intentBuilder.build(this), placeRequestCode);
        }
        catch (GooglePlayServicesRepairableException e)
        {
            e.printStackTrace();
        }
        catch (GooglePlayServicesNotAvailableException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Wires every view in the address row to the same picker, so a tap on the row, its icon, its
     * labels or the selected address behaves the same.
     */
    private void setAddressClickListeners(){

        // clearPlaceIcon shows only while placeInput has focus, and it empties placeInput.
        placeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    clearPlaceIcon.setVisibility(View.VISIBLE);
                }
                else{
                    clearPlaceIcon.setVisibility(View.GONE);
                }
            }
        });
        clearPlaceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeInput.setText("");
            }
        });
        // Child views each get the listener because a child that consumes the click would not pass
        // it on to its parent row.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

        addressIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

        addressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

        addressTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

        addressSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

        selectedAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

    }
    /**
     * Looks up the category row views here instead of in initViews, so it must run after initViews
     * because it also uses cameraIcon, cameraIcon2, eventImage and cancelText.
     */
    private void setCategoryClickListeners(){
        categoryLayout = findViewById(R.id.llCategory);
        categorySelectedLayout = findViewById(R.id.rlCategorySelected);
        // All three image views open the same camera-or-gallery chooser. The result is handled in
        // onActivityResult.
        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePickerDialog(EditEventActivity.this);
            }
        });
        cameraIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePickerDialog(EditEventActivity.this);
            }
        });
        eventImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePickerDialog(EditEventActivity.this);
            }
        });

        // Leaves the screen without sending anything, so unsaved edits are dropped.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the spinner once the categories are in, that is once it has an adapter.
                if (categorySpinner.getAdapter() != null){
                    categorySpinner.performClick();
                }
            }
        });
        // Has the same adapter guard as the row above, so taps before the categories load do
        // nothing.
        categorySelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categorySpinner.getAdapter() != null){
                    categorySpinner.performClick();
                }
            }
        });



    }
    /**
     * Requires a title, a date, a category and a description of at least 10 characters. A typed
     * price also needs a currency. Example: title "Party", a picked date, categoryId "3" and
     * description "Open air music" (14 characters) with an empty price go straight to createEvent.
     * The same form with price "10" and currencyId "" shows the select-currency error.
     */
    void validateAndSubmit(){
        if (!eventNameInput.getText().toString().equals("") && !selectedDateTime.equals("") && !categoryId.equals("") && descriptionInput.getText().toString().length()>=10){
            if (!priceInput.getText().toString().equalsIgnoreCase("")) {
                if (!currencyId.equals("")){
                    createEvent();
                    return;
                }
                else {
                    showErrorDialog(getResources().getString(R.string.select_currency),getResources().getString(R.string.missing_fields));
                    return;
                }
            }
            // Reached only when the price box is empty, so the currency may be empty here.
            createEvent();
        }
        else {
            showErrorDialog(getResources().getString(R.string.empty),getResources().getString(R.string.missing_fields));
        }
    }
    /**
     * Builds one multipart text part per field from the inputs and the shared fields, chooses the
     * request variant by whether a new image was picked, then sends it asynchronously. The token
     * comes from the "userData" preferences and is "" when it was never stored.
     */
    private void createEvent(){
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        String token = prefs.getString("token","");
        String cityId = prefs.getString("cityid","");
        Log.e("cityid",""+cityId);
        File file = new File(String.valueOf(imageUri));
        // The ""+ concatenations turn each value into a string part. latitude and longitude are
        // already strings, set by the place picker or by fetchEventDetails.
        RequestBody desc = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionInput.getText().toString());
        RequestBody currency = RequestBody.create(MediaType.parse("multipart/form-data"), ""+currencyId);
        RequestBody category = RequestBody.create(MediaType.parse("multipart/form-data"), ""+categoryId);
        RequestBody eventDate = RequestBody.create(MediaType.parse("multipart/form-data"), ""+selectedDateTime);
        RequestBody latitudeStr = RequestBody.create(MediaType.parse("multipart/form-data"), ""+latitude);
        RequestBody longitudeStr = RequestBody.create(MediaType.parse("multipart/form-data"), ""+longitude);
        RequestBody priceStr = RequestBody.create(MediaType.parse("multipart/form-data"), ""+priceInput.getText());
        RequestBody titleStr = RequestBody.create(MediaType.parse("multipart/form-data"), ""+eventNameInput.getText());
        RequestBody placeStr = RequestBody.create(MediaType.parse("multipart/form-data"), ""+placeInput.getText());
        Call<ResponseBody> call ;

        // With no new picture picked, the request carries no image part.
        if (imageUri==null) {
            call = sendEvent(token,eventId, currency,category,desc,
                            eventDate,latitudeStr,longitudeStr,priceStr,
                            titleStr,
                            placeStr);
        }
        else {
            // The uploaded bytes come from imageFile, while the part's file name is the last
            // segment of imageUri's string. For a gallery pick both refer to the same resized JPEG
            // path.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            Log.d("TAG", "Mutlipart body is :" + body);
            call = sendEvent(token,eventId, currency,category,desc,
                            eventDate,latitudeStr,longitudeStr,priceStr,
                            titleStr,
                            placeStr,
                            body);
        }

        // Only a successful response or status 422 opens a dialog. Any other status code shows
        // nothing to the user.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response", "createEvent response is:" + response.body());
                if (response.isSuccessful()) {
                    // The success dialog finishes the activity when its OK button is tapped.
                    showSuccessDialog(getResources().getString(R.string.event_updated_successfully), getResources().getString(R.string.success));
                }
                if (response.code()==422){
                    Log.e("errorBody",""+response.errorBody());
                    showErrorDialog(getResources().getString(R.string.error_validating_the_data),getResources().getString(R.string.sorry));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "createEvent Response is :failed " + t);
                showErrorDialog(getResources().getString(R.string.no_internet_connection),getResources().getString(R.string.oops));

            }
        });
    }

    /**
     * Posts the form as an update of this event; CreateEventActivity posts a new event instead.
     */
    Call<ResponseBody> sendEvent(String token, String id, RequestBody currency, RequestBody category, RequestBody content,
            RequestBody date, RequestBody lat, RequestBody lng, RequestBody price, RequestBody title, RequestBody place) {
        return ApiClient.getInstance().getService().updateEvent(token, id, currency, category, content, date, lat, lng, price, title, place);
    }

    /**
     * Takes the same fields plus the image part, which createEvent names "image" in the form.
     */
    Call<ResponseBody> sendEvent(String token, String id, RequestBody currency, RequestBody category, RequestBody content,
            RequestBody date, RequestBody lat, RequestBody lng, RequestBody price, RequestBody title, RequestBody place, MultipartBody.Part image) {
        return ApiClient.getInstance().getService().updateEventWithImage(token, id, currency, category, content, date, lat, lng, price, title, place, image);
    }

    /**
     * The camera or gallery chooser; the picked image comes back to the activity's
     * onActivityResult. EventsCommentsActivity uses it too.
     */
    static void showImagePickerDialog(final AppCompatActivity activity){
        // Gallery taps dismiss the dialog and open an image-only ACTION_PICK. Camera taps open the
        // camera only if the CAMERA permission is already granted. Otherwise they request it and
        // leave the dialog open, so the button can be tapped again once the permission is granted.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_intent_selection);
        // Back or an outside tap closes the chooser with no result sent to the activity.
        dialog.setCancelable(true);
        TextViewFont btnCamera = dialog.findViewById(R.id.btnCamera);
        TextViewFont btnGallery = dialog.findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                activity.startActivityForResult(photoPickerIntent,galleryRequestCode);
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( ContextCompat.checkSelfPermission(activity, // request permission when it is not granted.
                        Manifest.permission.CAMERA)

                        == PackageManager.PERMISSION_GRANTED){
                    dialog.dismiss();
                    // No output URI is passed, so the camera returns only a small bitmap in the
                    // "data" extra, which the camera branch of onActivityResult reads.
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    activity.startActivityForResult(cameraIntent, cameraRequestCode);

                }
                else {
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                }
            }
        });
        dialog.show();
    }
    static final int permissionRequestCode = 1234;


    /**
     * Called only after categories load. It adds the blank placeholder, then appends the server
     * currencies and wires the spinner. On success it calls fetchEventDetails, and on failure the
     * chain stops there, so the event is not loaded and the submit buttons stay unwired.
     */
    private void fetchCurrencies() {
        Currency currency = new Currency();
        currency.setCurrencyName("");
        currencies.add(currency);
        SharedPreferences pref = getSharedPreferences("userData", MODE_PRIVATE);
        String token = pref.getString("token","");
        Call<ArrayList<Currency>> call = ApiClient.getInstance().getService()
                .getCurrencies(token);
        call.enqueue(new Callback<ArrayList<Currency>>() {
            @Override
            public void onResponse(Call<ArrayList<Currency>> call, Response<ArrayList<Currency>> response) {
                Log.d("Response", "fetchCurrenciesList:" + response.body());
                if (response.isSuccessful()) {
                    // Server items follow the placeholder, so spinner position i maps to
                    // currencies.get(i).
                    currencies.addAll(response.body());

                    CurrencyAdapter adapter = new CurrencyAdapter(EditEventActivity.this, currencies);
                    currencySpinner.setAdapter(adapter);
                    currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The placeholder restores the label and clears currencyId. A real
                            // choice stores the currency code, not its symbol, and hides the
                            // label.
                            if (currencies.get(position).getCurrencyName().equals("")){
                                currencyText.setText(getResources().getString(R.string.currency));
                                currencyId = "";
                            }
                            else{
                                currencyId = currencies.get(position).getCurrencyCode();
                                currencyText.setVisibility(View.GONE);
                            }


                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The event is fetched only once both lists are in, so its values are applied
                    // after both spinners exist.
                    fetchEventDetails();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Currency>> call, Throwable t) {
                Log.d("Response", "fetchCurrenciesList:failed " + t);
            }
        });
    }

    /**
     * Every view in the date row opens the same picker, and each one writes into selectedDateText.
     */
    private void setDateClickListeners(){
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker(selectedDateText);
            }
        });

        dateIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker(selectedDateText);
            }
        });

        dateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker(selectedDateText);
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker(selectedDateText);
            }
        });

        dateSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker(selectedDateText);
            }
        });

        selectedDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker(selectedDateText);
            }
        });

    }

    /**
     * Adds the blank placeholder, then asks for categories in "en" or "es". The language is chosen
     * from the device's display language matched case-insensitively against "english" and
     * "español". Any other language, such as French, falls back to "en". On success it goes on to
     * fetchCurrencies.
     */
    private void fetchCategories() {
        Category category = new Category();
        category.setName("");
        categories.add(category);
        Log.e("deviceLanguage",""+Locale.getDefault().getDisplayLanguage());
        String locale = "en";
        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
            locale = "en";
        }
        if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")){
            locale = "es";
        }
        userPrefs = getSharedPreferences("userData",MODE_PRIVATE);
        String token = userPrefs.getString("token","");
        Call<ArrayList<Category>> call = ApiClient.getInstance().getService().getEventCategories(token,locale);
        call.enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                Log.e("Response", "fetchEventsCategoriesList response is:" + response.body());
                if (response.isSuccessful()) {
                    Log.e("eventsCategoriesList", "" + response.body().size());
                    categories.addAll(response.body());
                    CurrencyAdapter2 adapter = new CurrencyAdapter2(EditEventActivity.this,categories);
                    categorySpinner.setAdapter(adapter);
                    // Choosing the placeholder leaves categoryId unchanged, so the category from
                    // the event survives the spinner's first selection. A real choice stores the
                    // id as a string and hides the label.
                    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (!categories.get(position).getName().equals("")) {
                                categoryId = "" + categories.get(position).getId();
                                categoryText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    fetchCurrencies();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                Log.e("TAG", "fetchEventsCategoriesList Reponse is failed: " + t);
                t.printStackTrace();
            }
        });
    }


    /**
     * Must run before any listener setup, because those methods dereference these fields.
     */
    private void initViews(){
        eventImage = findViewById(R.id.ivImage);
        cameraIcon = findViewById(R.id.ivCamera);
        cameraIcon2 = findViewById(R.id.ivCamera2);
        cancelText = findViewById(R.id.tvCancel);
        createText = findViewById(R.id.tvCreate);
        currencyText = findViewById(R.id.tvCurrency);
        organizerText = findViewById(R.id.tvselectedOrganizes);
        dayAndMonthText = findViewById(R.id.tvDaynMonth);
        categoryText = findViewById(R.id.tvSelectedCategory);
        descriptionInput = findViewById(R.id.etDescription);
        priceInput = findViewById(R.id.etSelectedPrice);
        eventNameInput =findViewById(R.id.etEventName);
        placeInput = findViewById(R.id.etSelectedPlace);
        currencySpinner = findViewById(R.id.spinnerCurrency);
        categorySpinner = findViewById(R.id.spinnerCategory);
        addressLayout = findViewById(R.id.llAddress);
        addressIconLayout = findViewById(R.id.rlAddressIcon);
        addressIcon = findViewById(R.id.ivAddress);
        addressTextLayout = findViewById(R.id.rlAddressTv);
        addressText = findViewById(R.id.tvAddress);
        addressSelectedLayout = findViewById(R.id.rlAddressSelected);
        selectedAddressText = findViewById(R.id.tvSelectedAddress);
        dateLayout = findViewById(R.id.llDate);
        dateIconLayout = findViewById(R.id.rlDateIcon);
        dateIcon = findViewById(R.id.ivIcon);
        dateText = findViewById(R.id.tvDate);
        dateSelectedLayout = findViewById(R.id.rlDateSelected);
        selectedDateText = findViewById(R.id.tvSelectedDate);
        clearPlaceIcon = findViewById(R.id.ivCrossPrice);
        createLayout = findViewById(R.id.rlCreate);

    }
    /**
     * This is the date string sent to the server, and "" blocks submission. fetchEventDetails
     * writes it as "yyyy-MM-dd HH:mm", for example "2024-03-07 09:05". The picker writes the
     * literal 20 followed by the two-digit year and unpadded fields, for example "2024-3-7 9:05".
     */
    String selectedDateTime = "";
    /**
     * These hold the date and time halves of the picker label between openings. displayDate is
     * filled from the calendar only while it is empty.
     */
    String displayDate = "",displayTime = "";

    ///////////////////Fetch Event Details and fill the layout////////////////////
    void fetchEventDetails(){
        // Loads the event named by eventId with the stored token. Its response fills the form and
        // the shared fields, and only then attaches the submit listeners.
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        String token = prefs.getString("token","");
        ApiClient.getInstance().getService().getEvent(token,eventId).enqueue(new Callback<Event>() {
            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                if (response.isSuccessful()){
                    Log.d("TAG", "fetchEventDetails response is:" + response.body());

                    try {
                        // The server date is parsed and re-formatted with the same pattern. If it
                        // does not parse, the exception is printed and selectedDateTime keeps its
                        // earlier value.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = formatter.parse(response.body().getEventDate());

                        ((TextViewFont) findViewById(R.id.tvSelectedDate)).setText("" + formatter.format(date));
                        selectedDateTime = ""+formatter.format(date);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    int categoryId = response.body().getCategoryId();

                    // Takes the currency code from the event's price when it has one and shows the
                    // currency symbol in the label.
                    if (response.body().getPrice().getCurrency()!=null){
                        EditEventActivity.this.currencyId = response.body().getPrice().getCurrency().getCurrencyCode();
                        currencyText.setText(""+response.body().getPrice().getCurrency().getCurrencySymbol());
                    }
                    EditEventActivity.this.categoryId = ""+categoryId;
                    String amount = response.body().getPrice().getAmount()+"";
                    // An amount of "0" is treated as free. The price box is cleared and currencyId
                    // is blanked, so validateAndSubmit does not ask for a currency.
                    if (amount.equalsIgnoreCase("0")){
                        priceInput.setText("");
                        EditEventActivity.this.currencyId = "";
                    }
                    else{
                        priceInput.setText(""+response.body().getPrice().getAmount());

                    }

                    // The stored coordinates are sent back unchanged unless a new place is picked.
                    latitude = response.body().getEventLocation().getLat()+"";
                    longitude = response.body().getEventLocation().getLng()+"";
                    // This view is placeInput itself. It gets the city name here, and the location
                    // name assigned further down replaces it.
                    EditText tvCity = findViewById(R.id.etSelectedPlace);
                    tvCity.setText(response.body().getCityName());
                    Log.e("tvSelectedCity",response.body().getCityName());
                    // selectedAddressText ends up showing the coordinates as "lat, lng", which are
                    // set further down.
                    TextViewFont tvAddress = findViewById(R.id.tvSelectedAddress);
                    tvAddress.setText(response.body().getEventLocation().getName());
                    Log.e("event_location", response.body().getEventLocation().getName());
                    Log.e("imageURL",response.body().getImage()+"");
                    // A non-empty image path is appended to the server root and loaded with a
                    // placeholder drawable. This does not set imageUri, so an unchanged image
                    // produces the request without an image part.
                    if (!response.body().getImage().isEmpty()) {
                        cameraIcon.setVisibility(View.GONE);
                        Picasso.get().load(ApiConfig.serverRoot() + response.body().getImage()).placeholder(R.drawable.patio_00125).into(eventImage);
                    }
                    eventNameInput.setText(""+response.body().getTitle());
                    descriptionInput.setText(""+response.body().getContent());
                    organizerText.setText(""+response.body().getAuthor());
                    placeInput.setText(response.body().getEventLocation().getName());
                    tvAddress.setText(response.body().getEventLocation().getLat() +", "+response.body().getEventLocation().getLng());
                    categoryText.setText(""+response.body().getCategoryName());
                    // The currency symbol is shown only for a non-zero amount, matching the
                    // free-event handling above.
                    if (!(response.body().getPrice().getAmount()+"").equalsIgnoreCase("0")){
                    currencyText.setText(response.body().getPrice().getCurrency().getCurrencySymbol());
                    }
                    // The submit buttons are wired only here, once the form holds the event's
                    // values.
                    createLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            validateAndSubmit();
                        }
                    });
                    createText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            validateAndSubmit();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                Log.d("fetchEventDetails", "Error:" + t);
            }
        });

    }

    /**
     * Opens a dialog with a calendar and a 24-hour time wheel. Opening it immediately writes the
     * calendar's current date and the wheel's time into selectedDateTime and both labels, so
     * accepting without changes keeps those values. Cancelling clears them all.
     */
    private void showDateTimePicker(TextViewFont targetText){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_date_and_time);
        SingleDateAndTimePicker singleDateAndTimePicker = dialog.findViewById(R.id.timePicker);
        singleDateAndTimePicker.setIsAmPm(false);

        CalendarView calendarView = dialog.findViewById(R.id.calendarView);
        // Past days are blocked, and subtracting one second keeps the current day selectable.
        calendarView.setMinDate(System.currentTimeMillis() - 1000);
        TextViewFont tvDisplayTime = dialog.findViewById(R.id.tvDisplayTime);
        TextViewFont btnAccept = dialog.findViewById(R.id.btnAccept);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM 20yy");
        // A date picked in an earlier opening is reused for the label. Only an empty displayDate
        // is filled from the calendar.
        if (displayDate.equals("")){
            displayDate = simpleDateFormat.format(calendarView.getDate());
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        displayTime = timeFormat.format(singleDateAndTimePicker.getDate());
        SimpleDateFormat simpleselectedDateFormat = new SimpleDateFormat("20yy-M-d");
        // Example: with the calendar on 7 March 2024 and the wheel at 09:05, selectedDateTime
        // becomes "2024-3-7 9:05" and the labels read "07 March 2024 09:05", with the month name
        // taken from the device locale.
        selectedDateTime = simpleselectedDateFormat.format(calendarView.getDate())+" "+new SimpleDateFormat("H:mm").format(singleDateAndTimePicker.getDate());
        targetText.setText(displayDate+" "+displayTime);
        tvDisplayTime.setText(displayDate+" "+displayTime);
        // Accept recomputes every value from the calendar's selected date and the wheel's current
        // time before closing, so later wheel or calendar changes are included.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM 20yy");
                if (displayDate.equals("")){
                    displayDate = simpleDateFormat.format(calendarView.getDate());
                }
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                displayTime = timeFormat.format(singleDateAndTimePicker.getDate());
                SimpleDateFormat simpleselectedDateFormat = new SimpleDateFormat("20yy-M-d");
                selectedDateTime = simpleselectedDateFormat.format(calendarView.getDate())+" "+new SimpleDateFormat("H:mm").format(singleDateAndTimePicker.getDate());
                targetText.setText(displayDate+" "+displayTime);
                tvDisplayTime.setText(displayDate+" "+displayTime);
                Log.e("Displayed Date",""+targetText.getText()+" , Selected Date: "+selectedDateTime);
                dialog.dismiss();
            }
        });
        // Changing the time updates only displayTime and the labels. selectedDateTime picks up the
        // new time on accept or on the next day change.
        singleDateAndTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                String strHours = null;
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                strHours = timeFormat.format(date);
                Log.e("selectedTime",strHours);
                displayTime = strHours;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM 20yy");
                if (displayDate.equals("")){
                    displayDate = simpleDateFormat.format(calendarView.getDate());
                }
                targetText.setText(displayDate+" "+displayTime);
                tvDisplayTime.setText(displayDate+" "+displayTime);
                Log.e("Display Date",displayDate+" "+displayTime);

            }

        });

        // Back or an outside tap clears the label and all three date strings, so submission needs
        // a new pick.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                targetText.setText("");
                selectedDateTime = "";
                displayDate = "";
                displayTime = "";
            }
        });

        // A day change rebuilds a Date from the chosen day, month and year, then rewrites
        // selectedDateTime, displayDate and displayTime using the wheel's current time, and
        // refreshes both labels.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Date date= new Date();
                date.setDate(dayOfMonth);
                date.setMonth(month);
                date.setYear(year);
                SimpleDateFormat simpleselectedDateFormat = new SimpleDateFormat("20yy-M-d");
                selectedDateTime = simpleselectedDateFormat.format(date)+" "+new SimpleDateFormat("H:mm").format(singleDateAndTimePicker.getDate());
                Log.e("date",year+", "+month+", "+dayOfMonth);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM 20yy");
                displayDate = simpleDateFormat.format(date);
                Log.e("selectedDate",""+selectedDateTime);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                displayTime = timeFormat.format(singleDateAndTimePicker.getDate());
                Log.e("Display Date",displayDate+" "+displayTime);
                targetText.setText(displayDate+" "+displayTime);
                tvDisplayTime.setText(displayDate+" "+displayTime);


            }
        });

        dialog.show();
    }
    /**
     * Resolves a content URI to a file path through its DATA column. When the resolver returns no
     * cursor, it falls back to the URI's own path part.
     */
    private static String getPathFromUriString(Context context, String uriString){
        Uri uri = Uri.parse(uriString);
        String filePath = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            filePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            filePath = cursor.getString(idx);
        }
        return filePath;
    }
    ///////////////////////Calculate the bitmap size//////////////////////////

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The options come from a bounds-only decode. The smaller of the two rounded ratios is
        // used, then the value is raised until the sampled pixel count is at most twice the
        // requested count. Example: a 3000x4000 source with a 768x1024 request gives both ratios
        // as round(3.906)=4. Then 12,000,000/16 = 750,000, which does not exceed 1,572,864, so 4
        // is returned.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;


        // Because this grows inSampleSize by one step at a time and not in powers of two, any
        // integer factor can result.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
    /**
     * Resolves the file path, computes target dimensions that fit 768x1024 while keeping the
     * aspect ratio, and decodes at a reduced sample size. It then draws the image scaled into a
     * bitmap of exactly the target size, rotates it per the file's EXIF orientation, saves it as a
     * new JPEG, and returns that file's path.
     */
    public static String resizeAndSaveImage(Context context, String uriString) {
        String filePath = getPathFromUriString(context, uriString);
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode loads no pixels. It only fills outWidth and outHeight for the size
        // calculation below.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float maxHeight = 1024;
        float maxWidth = 768;
        // Float division: a portrait 3000x4000 photo gives 0.75 and a nearly square 900x1000 one
        // 0.9, so the result decides which side of 0.75 the image falls on, and so which edge is
        // pinned.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;
        // Images within both limits keep their size. Example: a 2000x4000 source has ratio 0.5,
        // below 0.75, so the height is pinned: 1024/4000=0.256 gives a width of 512, so the result
        // is 512x1024. A 900x1000 source is too wide and has ratio 0.9, so the width is pinned at
        // 768 and the height becomes (int)(0.8533*1000)=853.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }
        // The sample size is based on the target size. For a 3000x4000 source it is 4, so the real
        // decode yields roughly 750x1000 instead of full size.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        // outWidth and outHeight now describe the sampled decode, so each ratio stretches it to
        // the target. Example: 768/750 = 1.024 and 1024/1000 = 1.024. Scaling about the center,
        // with the bitmap drawn centered, makes it fill the target bitmap.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);

            // Only 90, 180 and 270 degree tags rotate the image. Any other value leaves an
            // identity matrix, and createBitmap returns the same pixels. A 90 degree turn swaps
            // the sides, for example 768x1024 becomes 1024x768.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scaled copy goes to a new timestamped file as a quality-80 JPEG, and the original
        // picked file is left as it was.
        String scaledPath = createImageFile();
        try {
            FileOutputStream out = new FileOutputStream(scaledPath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out); // save as JPEG with quality 80
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return scaledPath;
    }
    /**
     * These start empty and are filled by fetchEventDetails or by a place pick, then sent as text
     * parts by createEvent.
     */
    String latitude = "", longitude = "";
    /**
     * Opens a non-cancelable popup with the header in the large text and the message below it.
     * Note that the parameters are in message-then-header order. OK only dismisses it.
     */
    public void showErrorDialog(String message,String header){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);
        TextViewFont textViewHeading = dialog.findViewById(R.id.tvBigMsg);
        TextViewFont textViewSubheading = dialog.findViewById(R.id.tvMsg);
        textViewHeading.setText(header);
        textViewSubheading.setText(message);
        TextViewFont btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Uses the same popup as the error dialog, but OK also finishes the activity, which returns
     * the user to the previous screen after a successful update.
     */
    public void showSuccessDialog(String message,String header){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(false);
        TextViewFont textViewHeading = dialog.findViewById(R.id.tvBigMsg);
        TextViewFont textViewSubheading = dialog.findViewById(R.id.tvMsg);
        textViewHeading.setText(header);
        textViewSubheading.setText(message);
        TextViewFont btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }
    /**
     * Loads the profile for the stored "loginId" (0 when absent) and puts the name in the
     * organizer field. It runs alongside the load chain, which also writes the event author there,
     * so whichever response arrives last sets the text.
     */
    public void fetchUserProfile(){
        SharedPreferences prefs = getSharedPreferences("userData",MODE_PRIVATE);
        String token = prefs.getString("token","");
        int loginId = prefs.getInt("loginId",0);
        Call<UserProfile> call = ApiClient.getInstance().getService().getUserProfile(token,""+loginId);
        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                Log.d("Response","fetchUserProfile response is:"+response.body());
                if (response.isSuccessful()){
                    organizerText.setText(response.body().getName());
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {

                Log.d("TAG","Reponse is :failed ");
            }
        });
    }
    /**
     * Builds a path under MyFolder/Images on external storage, creating the folders if needed, and
     * names the file by the current time in milliseconds. Two calls within the same millisecond
     * return the same path.
     */
    public static String createImageFile() {
        File photoDir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        String photoPath = photoDir.getAbsolutePath() + "/"
                + System.currentTimeMillis() + ".jpg";
        return photoPath;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == placeRequestCode && resultCode == RESULT_OK){
            //Get the selected place and show its address, keeping its coordinates
            final Place myPlace = PlacePicker.getPlace(data, this);
            // The picked address is shown, and its coordinates replace latitude and longitude for
            // the next createEvent. placeInput is not changed.
            Log.e("Place",myPlace.getName()+" Lat n Long "+myPlace.getLatLng().latitude+"-"+myPlace.getLatLng().longitude);
            latitude = myPlace.getLatLng().latitude+"";
            longitude = myPlace.getLatLng().longitude+"";
            selectedAddressText.setText(myPlace.getAddress()+"");
        }

        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data!=null)
        {
            //get the imageUri from the photo
            try {
                // The full picked image is shown as the preview, while a resized copy is saved.
                // imageUri and imageFile both point at that copy, so the upload sends the resized
                // JPEG.
                selectedBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                eventImage.setImageBitmap(selectedBitmap);
                eventImage.setVisibility(View.VISIBLE);
                cameraIcon.setVisibility(View.GONE);
                String resizedPath = resizeAndSaveImage(this, data.getData().toString());
                imageUri = Uri.parse(resizedPath);
                imageFile = new File(resizedPath);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK && data!=null)
        {
            //get the imageUri from the photo
            try {
                // The camera returns only a thumbnail in the "data" extra. It is inserted into the
                // MediaStore so it gets a content URI, and imageFile is built from that URI's DATA
                // path.
                selectedBitmap = (Bitmap) data.getExtras().get("data");
                eventImage.setVisibility(View.VISIBLE);
                cameraIcon.setVisibility(View.GONE);
                eventImage.setImageBitmap(selectedBitmap);
                imageUri = insertBitmapToUri(getApplicationContext(), selectedBitmap);
                imageFile = new File(getRealPathFromUri(imageUri));
                Log.e("tempUri", imageUri.toString());
                selectedBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Filled in onCreate from the launching intent's "eventId" extra and used by both the fetch
     * and the update calls.
     */
    String eventId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before any listener setup. fetchCategories starts the asynchronous
        // load chain, and its callbacks run on the main thread after onCreate returns, so the
        // listeners set after it are in place before any response is handled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event);
        userPrefs = getSharedPreferences("userData",MODE_PRIVATE);
        eventId = getIntent().getStringExtra("eventId");
        initViews();
        setCategoryClickListeners();
        fetchCategories();
        fetchUserProfile();
        setAddressClickListeners();
        setDateClickListeners();

    }
}
