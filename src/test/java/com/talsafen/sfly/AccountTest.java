/*
 * Drives the account screens under Robolectric against the test server: phone and email
 * registration, login, password reset, third-party login and profile edits. The helpers type into
 * fields and click submit. They then run the main looper through idleUntil until the screen
 * finishes or a toast shows, because the server's replies arrive on other threads. Each test
 * checks what the screen shows and also what the server recorded, such as the token, password,
 * nickname, sex or photo bytes. It also checks the login state that UserManager keeps.
 */
package com.talsafen.sfly;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.ui.LoginActivity;
import com.talsafen.sfly.ui.ModifyPwdActivity;
import com.talsafen.sfly.ui.PersonInfoActivity;
import com.talsafen.sfly.ui.RegistActivity;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.ui.RegistEmailActivity;
import com.talsafen.sfly.ui.RegistPhoneActivity;
import com.talsafen.sfly.ui.RegistSuccessActivity;
import com.talsafen.sfly.ui.VerifyPhoneNumberActivity;
import com.talsafen.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration and the profile. */
public class AccountTest extends AppTestBase {

    /**
     * Sets a field's text by view id; if the view is not an EditText, the cast throws.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills the phone form with invite code INV7 and region Italy, then asks for a code. Once the
     * server has sent a code to that phone, it types that code and the password and submits. It
     * returns the screen once it has finished or shown a toast. Started with the reset intent, the
     * same form resets a password instead.
     */
    private RegistActivity registerPhone(Intent intent, String phone, String password) throws Exception {
        // Clearing old toasts first keeps an earlier step's toast from ending the final wait at
        // once.
        ShadowToast.reset();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        type(regist, R.id.user_register_phone, phone);
        type(regist, R.id.register_enter_code, "INV7");
        Spinner region = regist.findViewById(R.id.user_region_spiner);
        // Every item equal to Italy sets the selection, so the last match wins; with no match, the
        // spinner keeps its default.
        for (int i = 0; i < region.getCount(); i++) {
            if ("Italy".equals(region.getItemAtPosition(i))) {
                region.setSelection(i);
            }
        }
        regist.findViewById(R.id.get_verify_num).performClick();
        // The code reaches the server asynchronously, so the wait gives it up to 10 s before the
        // next line reads it.
        idleUntil(() -> server.codeSentTo(phone) != null);
        type(regist, R.id.register_verify_code, server.codeSentTo(phone));
        type(regist, R.id.register_input_pwd, password);
        regist.findViewById(R.id.register_btn_phone).performClick();
        // Either outcome ends the wait: finishing means the registration went through, and a toast
        // carries the error.
        idleUntil(() -> regist.isFinishing() || ShadowToast.getLatestToast() != null);
        return regist;
    }

    /**
     * Logs in through the login screen with toasts cleared, and returns the screen once it
     * finishes or shows a toast.
     */
    private LoginActivity login(String name, String password) throws Exception {
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_name, name);
        type(login, R.id.login_user_pwd, password);
        login.findViewById(R.id.login_btn_login_activity).performClick();
        idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void registerByPhoneLogOutAndLogInAgain() throws Exception {
        // A finished registration must leave the new user logged in with the server's token and
        // the invite code recorded.
        assertTrue(registerPhone(new Intent(), "13800000001", "pw1").isFinishing());
        assertTrue(UserManager.getInstance().isLoginStatus());
        assertEquals(server.user("13800000001").token, UserManager.getInstance().getToken());
        assertEquals("the invite code goes with it", "INV7", server.user("13800000001").invitedBy);

        // Clearing only the local login state lets the same account sign in again by password.
        UserManager.getInstance().clearLoginStatus();
        LoginActivity login = login("13800000001", "pw1");
        assertTrue(login.isFinishing());
        // A successful login hands RESULT_OK back to whatever screen opened the login.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(server.user("13800000001").token, UserManager.getInstance().getToken());
    }

    @Test
    public void loginErrorsAreShownAndTheButtonComesBack() throws Exception {
        // The account exists, so the second login below fails on the password alone.
        server.addUser("a@example.com", "right");
        // Empty fields are rejected on the device with the enter-username toast.
        LoginActivity empty = login("", "");
        assertEquals(empty.getString(R.string.EnterUsername), ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = login("a@example.com", "wrong");
        assertFalse(wrong.isFinishing());
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        // After a failed login the button must be enabled again, so the user can retry.
        assertTrue(wrong.findViewById(R.id.login_btn_login_activity).isEnabled());
        assertFalse(UserManager.getInstance().isLoginStatus());

        server.addUser("13800000002", "x");
        // Registering a phone the server already knows must fail with the server's message and
        // keep the screen open.
        RegistActivity taken = registerPhone(new Intent(), "13800000002", "y");
        assertFalse(taken.isFinishing());
        assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());

        // The code button counts down a second a second, and after a wrong code it can be tapped again.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.user_register_phone, "13800000005");
        Button code = regist.findViewById(R.id.get_verify_num);
        code.performClick();
        idleUntil(() -> !code.isEnabled());
        // After 10 s of a 1 s countdown the button must read 50. The countdown therefore started
        // at 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(regist.getString(R.string.verify_code_countdown, 50), code.getText().toString());
        // The server never sent the code 000000, so submitting it fails with a toast. The code
        // button must then be clickable again.
        type(regist, R.id.register_verify_code, "000000");
        type(regist, R.id.register_input_pwd, "pw");
        ShadowToast.reset();
        regist.findViewById(R.id.register_btn_phone).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(code.isEnabled() && code.isClickable());

        // With the server stopped, the login request fails and the no-network toast shows.
        server.stop();
        LoginActivity offline = login("a@example.com", "right");
        assertEquals(offline.getString(R.string.notNetwork), ShadowToast.getTextOfLatestToast());

        // The wait dialog's 15 s timeout counts from its latest show.
        DialogHelper.getInstance().showDialog(offline);
        DialogHelper.getInstance().dismissDialog();
        // Show, dismiss, wait 10 s, then show again and wait 6 s. That is 16 s after the first
        // show, past 15 s, so an open dialog proves that the second show restarted the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        DialogHelper.getInstance().showDialog(offline);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetThePasswordByPhoneThenLogInWithIt() throws Exception {
        server.addUser("13800000003", "old");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Forgot password opens a dialog. Its phone choice starts the phone form with the reset
        // flag set.
        login.findViewById(R.id.txt_find_pwd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.find_pwd_phone).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertTrue(reset.getBooleanExtra("key_find_password_by_phone", false));

        // The same phone form, given that intent, replaces the stored password.
        assertTrue(registerPhone(reset, "13800000003", "new").isFinishing());
        assertEquals("new", server.user("13800000003").password);
        assertTrue(login("13800000003", "new").isFinishing());
    }

    @Test
    public void registerByEmailShowsTheMailSentPage() throws Exception {
        RegistEmailActivity regist = Robolectric.buildActivity(RegistEmailActivity.class).setup().get();
        type(regist, R.id.user_register_email, "b@example.com");
        type(regist, R.id.user_register_email_pwd, "pw");
        // Email registration finishes the form and starts the success page, which names the
        // address.
        regist.findViewById(R.id.register_btn_email).performClick();
        idleUntil(regist::isFinishing);
        Intent success = shadowOf(regist).getNextStartedActivity();
        assertEquals(RegistSuccessActivity.class.getName(), success.getComponent().getClassName());
        RegistSuccessActivity page = Robolectric.buildActivity(RegistSuccessActivity.class, success).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.register_success_email_tv)).getText().toString()
                .contains("b@example.com"));
        assertEquals("pw", server.user("b@example.com").password);
    }

    @Test
    public void theOtherRegistrationScreensOpenAndRegister() throws Exception {
        // The verify screen is only set up, which checks that it opens without throwing.
        Robolectric.buildActivity(VerifyPhoneNumberActivity.class).setup();
        // The second phone registration screen must also end logged in with the server's token.
        RegistPhoneActivity regist = Robolectric.buildActivity(RegistPhoneActivity.class).setup().get();
        type(regist, R.id.username_edit_regist_phone_activity, "13800000004");
        regist.findViewById(R.id.getcode_btn_regist_phone_activity).performClick();
        idleUntil(() -> server.codeSentTo("13800000004") != null);
        type(regist, R.id.code_edit_regist_phone_activity, server.codeSentTo("13800000004"));
        type(regist, R.id.password_edit_regist_phone_activity, "pw");
        regist.findViewById(R.id.regist_btn_regist_phone_activity).performClick();
        idleUntil(regist::isFinishing);
        assertEquals(server.user("13800000004").token, UserManager.getInstance().getToken());
    }

    @Test
    public void weChatLoginSignsInThroughThePlatform() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party button signs in, returns RESULT_OK and marks the login as third-party in
        // UserManager.
        login.findViewById(R.id.wx_btn_login_activity).performClick();
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.getInstance().isLoginThird());
        assertTrue(UserManager.getInstance().isLoginStatus());
    }

    @Test
    public void profileNicknameSexPhotoAndPassword() throws Exception {
        StandInServer.User user = server.addUser("c@example.com", "pw");
        // A token issued by the server counts as a login, without passing through the login
        // screen.
        UserManager.getInstance().setToken(server.issueToken(user));
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The profile is loaded from the server; the user id appearing shows that the load is
        // done.
        idleUntil(() -> user.id.equals(((TextView) profile.findViewById(R.id.txt_user_id)).getText().toString()));

        profile.findViewById(R.id.layout_nick_name).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.nike_name)).setText("Runner");
        nick.findViewById(R.id.confirm).performClick();
        profile.findViewById(R.id.layout_user_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_nv).performClick();
        // The female radio button is stored on the server as sex "2", and both edits reach the
        // server asynchronously.
        idleUntil(() -> "Runner".equals(user.nickname) && "2".equals(user.sex));

        profile.findViewById(R.id.layout_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.crop_form_photo).performClick();
        File picked = File.createTempFile("photo", ".jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3, 4});
        // The gallery result points at a file, and the upload must carry its bytes unchanged. The
        // local icon path must also be set.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idleUntil(() -> user.head != null && !UserManager.getInstance().getUserIcon().isEmpty());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, user.head);

        profile.findViewById(R.id.layout_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.crop_form_camera).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The camera must be handed a content URI with write permission granted. The test then
        // writes the shot through the content resolver, as a camera app would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (OutputStream shot = profile.getContentResolver().openOutputStream(output)) {
            shot.write(new byte[] {5, 6, 7});
        }
        // The camera result carries no data, so the app must read the photo back from the URI it
        // handed out. It then broadcasts ACTION_USER_HEAD_CHANGED.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        idleUntil(() -> Arrays.equals(new byte[] {5, 6, 7}, user.head));
        assertArrayEquals(new byte[] {5, 6, 7}, user.head);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ACTION_USER_HEAD_CHANGED".equals(i.getAction())));

        // A fresh profile screen must read the nickname and sex back from the server.
        PersonInfoActivity reopened = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        idleUntil(() -> "Runner".equals(((TextView) reopened.findViewById(R.id.txt_nick_name)).getText().toString()));
        assertEquals(reopened.getString(R.string.person_info_sex_female),
                ((TextView) reopened.findViewById(R.id.txt_user_sex)).getText().toString());

        reopened.findViewById(R.id.modify_passwd_layout).performClick();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                shadowOf(reopened).getNextStartedActivity()).setup().get();
        type(modify, R.id.old_pwd, "pw");
        type(modify, R.id.new_pwd, "pw2");
        // The old password has to match before the new one is stored.
        modify.findViewById(R.id.modify_pwd_btn).performClick();
        idleUntil(modify::isFinishing);
        assertEquals("pw2", user.password);

        // Logging out clears the login state and returns RESULT_OK.
        reopened.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserManager.getInstance().isLoginStatus());
        assertEquals(Activity.RESULT_OK, shadowOf(reopened).getResultCode());
    }
}
