package com.brabenor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.network.ApiClient;
import com.brabenor.backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import retrofit2.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend replacement per JVM, which ApiConfig points at before the
 * first ApiClient call, and waits that run the main looper until the app's callbacks arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;
    static int users;

    static {
        // Retrofit hands its callbacks to the main thread only on Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            ApiConfig.baseUrl = ApiConfig.BASE_URL = "http://localhost:" + backend.port() + "/";
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there in time");
            }
            Thread.sleep(10);
        }
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    /**
     * Waits for the error_popup_layout dialog and checks its title and text.
     */
    protected static void waitForPopup(int title, int message) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(title), text(dialog.findViewById(R.id.tvBigMsg)));
        assertEquals(context.getString(message), text(dialog.findViewById(R.id.tvMsg)));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A new user, signed up and logged in through the app's API client, with the session stored
     * as Login stores it. The password is "secret".
     */
    protected static CityInfo signedIn(String cityId) throws Exception {
        String name = "user" + (++users) + "x" + System.nanoTime() % 100000;
        String email = name + "@example.com";
        ApiClient.getInstance().getService().signUp(email, "secret", "secret", name, cityId, true).execute();
        Response<CityInfo> login = ApiClient.getInstance().getService().login(email, "secret").execute();
        CityInfo user = login.body();
        prefs().edit().putString("token", login.headers().get("Authorization"))
                .putInt("loginId", user.getId()).putString("userName", user.getName()).putString("email", email)
                .putString("cityid", "" + user.getDefaultCityId()).putString("cityname", user.getDefaultCityName())
                .putString("mainCityId", "" + user.getDefaultCityId()).putString("mainCityName", user.getDefaultCityName())
                .commit();
        return user;
    }
}
