/*
 * Robolectric tests that drive the sign-up screens end to end against the test server. The first
 * test goes from the phone-number screen to the code screen by passing the started intent along,
 * checks that a wrong code is refused and the server's real code logs in, and reads the stored
 * user back from the database. The second test picks a profile picture from the gallery and then
 * the camera, saves it with a name, and follows the picture to the server's address and into
 * Home's drawer header. MediaStoreEcho is registered under the media store authority only for the
 * camera step, and pick() opens the picture dialog for both picks.
 */
package com.product.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.utilities.Configurations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class VerificationFlowTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Runs pending main-looper work first so a toast posted by a click is shown before its text is
     * read; returns the latest toast text, not necessarily one from the last action.
     */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns null when no activity was started, so callers can compare with an expected class
     * name without a null check.
     */
    private static String startedClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The number (empty: toast, nothing sent), then a wrong code and the code the server sent. */
    @Test
    public void numberThenCodeLogsIn() throws Exception {
        final Verification1Activity v1 = Robolectric.buildActivity(Verification1Activity.class).setup().get();
        v1.findViewById(R.id.btn_next).performClick();
        // The empty field is refused locally: the next assertion checks that no login request
        // reached the server.
        assertEquals("Please enter valid your phone number.", toast());
        assertNull(TestServer.server().lastRequest("login.php"));

        ((EditText) v1.findViewById(R.id.ver_m_phonenumber)).setText(TestServer.USER_MOBILE);
        v1.findViewById(R.id.btn_next).performClick();
        // One-element array so the lambda, which can only capture effectively final locals, can
        // hand out the intent it polled for.
        final Intent[] next = new Intent[1];
        // The login call runs off the main thread, so the test polls until the activity has
        // started the next screen.
        TestServer.await(() -> (next[0] = shadowOf(v1).getNextStartedActivity()) != null);
        assertEquals(TestServer.USER_MOBILE, next[0].getStringExtra("number"));

        // Builds the code screen from the intent the number screen sent, so it receives the
        // "number" extra checked above.
        final Verification2Activity v2 = Robolectric.buildActivity(Verification2Activity.class, next[0]).setup().get();
        EditText code = v2.findViewById(R.id.edt_verificationcode);
        code.setText("0000");
        v2.findViewById(R.id.btn_next).performClick();
        // A code that does not match the one the server sent must only produce this toast; the
        // same screen is then reused for the right code.
        TestServer.await(() -> "Invalid verification code.".equals(ShadowToast.getTextOfLatestToast()));

        // Asks the test server for the code it generated for this number, so the login succeeds
        // without knowing the code in advance.
        code.setText(TestServer.server().sentCode(TestServer.USER_MOBILE));
        v2.findViewById(R.id.btn_next).performClick();
        // Finishing is the signal that verification completed and the next screen was started.
        TestServer.await(() -> v2.isFinishing());
        assertEquals(Verification3Activity.class.getName(), startedClass(v2));
        assertEquals(TestServer.USER_MOBILE,
                DBAPI.getInstance(v2).getLoginUserInfo().getMobileNumber());
    }

    /** Android's media store, which the platform asks to scan the camera's output file: keeps it a file. */
    public static class MediaStoreEcho extends ContentProvider {
        /**
         * Answers any call by wrapping the argument as a file Uri under EXTRA_STREAM, so the
         * camera's output location stays a plain file path that the test can open.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Returning true marks the provider as created; the other overrides are inert and return
         * null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the picture dialog, taps gallery or camera and returns what that started. */
    private static Intent pick(Verification3Activity v3, int button) throws Exception {
        // Idles the main looper after the click so the dialog fragment is committed and can be
        // found by its "pick_picture" tag.
        v3.findViewById(R.id.lay_change_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) v3.getSupportFragmentManager().findFragmentByTag("pick_picture");
        dialog.getView().findViewById(button).performClick();
        // The dialog starts the picker for a result; the test returns that intent so it can answer
        // it with receiveResult.
        return shadowOf(v3).getNextStartedActivityForResult().intent;
    }

    /**
     * Empty name is refused; the picture picked in the gallery or taken with the camera is
     * sent with the name, which saves through the server and the app restarts at Splash.
     */
    @Test
    public void profilePictureAndNameSave() throws Exception {
        // Starts with a stored user, since the profile screen saves changes for the logged-in
        // account.
        TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
        final Verification3Activity v3 = Robolectric.buildActivity(Verification3Activity.class).setup().get();
        EditText name = v3.findViewById(R.id.edt_name);
        // Clears the field, because the screen can fill the name from the stored user.
        name.setText("");
        v3.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter valid name.", toast());

        String photo = "/sdcard/DCIM/me.jpg";
        // Answers the gallery pick with a result intent whose "path" extra names the chosen photo.
        shadowOf(v3).receiveResult(pick(v3, R.id.btn_gallery), Activity.RESULT_OK, new Intent().putExtra("path", photo));
        // shown through Glide, whose file loads fail under Robolectric on JDK 17: check the path
        Field imagePath = Verification3Activity.class.getDeclaredField("imagePath");
        // imagePath is private, so reflection reads the path the screen kept from the gallery
        // result.
        imagePath.setAccessible(true);
        assertEquals(photo, imagePath.get(v3));
        // Registered before the camera pick so the platform's media store call reaches
        // MediaStoreEcho instead of failing.
        Robolectric.setupContentProvider(MediaStoreEcho.class, MediaStore.AUTHORITY);
        Intent camera = pick(v3, R.id.btn_camera);
        // A camera result carries no data; the screen must rely on the output location it put in
        // the request.
        shadowOf(v3).receiveResult(camera, Activity.RESULT_OK, null);

        // The output file comes from the EXTRA_OUTPUT extra the screen put in its camera request.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // Writes the bytes only after the result arrives but before saving, so the upload must
        // read the file at save time.
        Files.write(shot.toPath(), jpeg);

        name.setText("Asha R");
        v3.findViewById(R.id.btn_next).performClick();
        TestServer.await(() -> v3.isFinishing());
        assertEquals(SplashActivity.class.getName(), startedClass(v3));
        assertEquals("Asha R", DBAPI.getInstance(v3).getLoginUserInfo().getDisplayName());
        // the picture went as a file part: the user row keeps the server's name, whose address serves it
        String saved = DBAPI.getInstance(v3).getLoginUserInfo().getProfilePic();
        // The server stores the upload under a name ending in "_" plus the local file name; the
        // message shows the actual value on failure.
        assertTrue(saved, saved.endsWith("_" + shot.getName()));
        // The public picture address is the configured base address, trimmed of surrounding
        // whitespace, followed by the stored file name.
        String address = new Configurations(v3).getRemoteProfilePic().trim() + saved;
        File served = File.createTempFile("served", ".jpg");
        // Downloads from that address, so the check covers the upload and the server's serving of
        // it.
        try (InputStream in = new URL(address).openStream()) {
            Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Byte equality proves the camera file's content went through unchanged.
        assertArrayEquals(jpeg, Files.readAllBytes(served.toPath()));
        // Home's drawer header loads that address
        NavigationView nav = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.nav_view);
        // The image view's tag holds the image load request; its private "model" field is the
        // address that was requested.
        Object request = nav.getHeaderView(nav.getHeaderCount() - 1).findViewById(R.id.profile_pic).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(address, model.get(request));
        // saved again with no new pick, the stored picture stays
        final Verification3Activity again = Robolectric.buildActivity(Verification3Activity.class).setup().get();
        again.findViewById(R.id.btn_next).performClick();
        TestServer.await(() -> again.isFinishing());
        assertEquals(saved, DBAPI.getInstance(again).getLoginUserInfo().getProfilePic());
    }
}
