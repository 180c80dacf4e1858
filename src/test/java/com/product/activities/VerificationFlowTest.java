package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VerificationFlowTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String startedClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** J3 + J4: number (empty: toast, nothing sent), then a wrong code and the code the server sent. */
    @Test
    public void numberThenCodeLogsIn() throws Exception {
        final Verification1Activity v1 = Robolectric.buildActivity(Verification1Activity.class).setup().get();
        v1.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter valid your phone number.", toast());
        assertNull(TestServer.server().sentCode(TestServer.USER_MOBILE));

        ((EditText) v1.findViewById(R.id.ver_m_phonenumber)).setText(TestServer.USER_MOBILE);
        v1.findViewById(R.id.btn_next).performClick();
        final Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(v1).getNextStartedActivity()) != null);
        assertEquals(TestServer.USER_MOBILE, next[0].getStringExtra("number"));

        final Verification2Activity v2 = Robolectric.buildActivity(Verification2Activity.class, next[0]).setup().get();
        EditText code = v2.findViewById(R.id.edt_verificationcode);
        code.setText("0000");
        v2.findViewById(R.id.btn_next).performClick();
        TestServer.await(() -> "Invalid verification code.".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(TestServer.server().sentCode(TestServer.USER_MOBILE));
        v2.findViewById(R.id.btn_next).performClick();
        TestServer.await(() -> v2.isFinishing());
        assertEquals(Verification3Activity.class.getName(), startedClass(v2));
        assertEquals(TestServer.USER_MOBILE,
                DBAPI.getInstance(v2).getLoginUserInfo().getMobileNumber());
    }

    /** J5: empty name is refused; the path picked in the gallery is kept for the save; the name saves and the app restarts at Splash. */
    @Test
    public void profilePictureAndNameSave() throws Exception {
        TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
        final Verification3Activity v3 = Robolectric.buildActivity(Verification3Activity.class).setup().get();
        EditText name = v3.findViewById(R.id.edt_name);
        name.setText("");
        v3.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter valid name.", toast());

        v3.findViewById(R.id.lay_change_pic).performClick();
        TestServer.await(() -> v3.getSupportFragmentManager().getFragments().size() > 0);
        DialogFragment dialog = (DialogFragment) v3.getSupportFragmentManager().getFragments().get(0);
        dialog.getView().findViewById(R.id.btn_gallery).performClick();
        Intent gallery = shadowOf(v3).getNextStartedActivityForResult().intent;
        String photo = "/sdcard/DCIM/me.jpg";
        shadowOf(v3).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", photo));
        // shown through Glide, whose file loads fail under Robolectric on JDK 17: check the path
        Field imagePath = Verification3Activity.class.getDeclaredField("imagePath");
        imagePath.setAccessible(true);
        assertEquals(photo, imagePath.get(v3));

        name.setText("Asha R");
        v3.findViewById(R.id.btn_next).performClick();
        TestServer.await(() -> v3.isFinishing());
        assertEquals(SplashActivity.class.getName(), startedClass(v3));
        assertEquals("Asha R", DBAPI.getInstance(v3).getLoginUserInfo().getDisplayName());
    }
}
