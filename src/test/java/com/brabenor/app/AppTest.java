package com.brabenor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.network.ApiClient;
import com.brabenor.app.network.ApiService;
import com.brabenor.backend.Backend;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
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
        // A phone creates the app's content providers when the app starts; Robolectric only
        // when asked. Picasso.get() needs its provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brabenor.app.com.squareup.picasso");
        if (backend == null) {
            backend = Backend.start(0);
            ApiConfig.baseUrl = ApiConfig.BASE_URL = "http://localhost:" + backend.port() + "/";
        }
    }

    /**
     * Lets the answers and pictures that this test's screens still wait for land now. Robolectric
     * clears the main looper between tests, but one posted after that would run while the next
     * test's application is being set up, and lay out an old screen without an application.
     */
    @After
    public void letLateAnswersLand() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            if (loading() || !shadowOf(getMainLooper()).isIdle()) {
                shadowOf(getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Whether OkHttp or Picasso is busy with a request: their threads are named after it then. */
    static boolean loading() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("OkHttp http") || name.startsWith("Picasso-")
                    && !Arrays.asList("Picasso-Idle", "Picasso-Dispatcher", "Picasso-refQueue", "Picasso-Stats").contains(name)) {
                return true;
            }
        }
        return false;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
     * Waits for the error_popup_layout dialog with that title and message.
     */
    protected static void waitForPopup(int title, int message) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        waitForPopup(context.getString(title), context.getString(message));
    }

    protected static void waitForPopup(String title, String message) throws Exception {
        final String expected = title + ": " + message;
        final long end = System.currentTimeMillis() + 8000;
        waitFor(() -> expected.equals(popup()) || System.currentTimeMillis() > end);
        assertEquals(expected, popup());
    }

    /**
     * The title and message of the error popup on screen, if any.
     */
    protected static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tvBigMsg) == null) {
            return null;
        }
        return text(dialog.findViewById(R.id.tvBigMsg)) + ": " + text(dialog.findViewById(R.id.tvMsg));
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

    /**
     * The row at position of a RecyclerView, laid out as on a phone screen.
     */
    protected static View row(Activity activity, int list, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * How many rows a list's adapter holds, -1 before it has one.
     */
    protected static int count(Activity activity, int list) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        return recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    protected static ApiService api() {
        return ApiClient.getInstance().getService();
    }

    /**
     * A multipart text part, as the app sends its fields.
     */
    protected static RequestBody part(Object value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), "" + value);
    }
}
