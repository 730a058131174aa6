package com.brabenor.app.Activities;

import android.view.View;

import com.brabenor.app.R;
import com.brabenor.app.network.ApiClient;

import retrofit2.Call;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The create form, started from the Events tab. It is EditEventActivity's screen, pickers and
 * checks without an event to load, and it posts a new event in the city of prefs "cityid".
 */
public class CreateEventActivity extends EditEventActivity {

    /**
     * Nothing to load: the form can be sent once the categories and currencies are in.
     */
    @Override
    void fetchEventDetails() {
        View.OnClickListener submit = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        };
        createLayout.setOnClickListener(submit);
        createText.setOnClickListener(submit);
    }

    @Override
    Call<ResponseBody> sendEvent(String token, String id, RequestBody currency, RequestBody category, RequestBody content,
            RequestBody date, RequestBody lat, RequestBody lng, RequestBody price, RequestBody title, RequestBody place) {
        return ApiClient.getInstance().getService().createEvent(token, cityId(), currency, category, content, date, lat, lng, price, title, place);
    }

    @Override
    Call<ResponseBody> sendEvent(String token, String id, RequestBody currency, RequestBody category, RequestBody content,
            RequestBody date, RequestBody lat, RequestBody lng, RequestBody price, RequestBody title, RequestBody place, MultipartBody.Part image) {
        return ApiClient.getInstance().getService().createEventWithImage(token, cityId(), currency, category, content, date, lat, lng, price, title, place, image);
    }

    /**
     * The edit form's success popup, saying that the event was created.
     */
    @Override
    public void showSuccessDialog(String message, String header) {
        super.showSuccessDialog(getResources().getString(R.string.event_created_successfully), header);
    }

    private String cityId() {
        return getSharedPreferences("userData", MODE_PRIVATE).getString("cityid", "");
    }
}
