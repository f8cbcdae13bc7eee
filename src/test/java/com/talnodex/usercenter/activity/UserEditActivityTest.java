/*
 * Walks the profile page and the pages it opens, and checks the screen against the server's store
 * and UserInfo. Three tests reach the profile from the main page: they sign in, drain the pages
 * the main page started, tap the profile row and open the awaited page. Two open a page directly
 * with a null intent, and one starts from a birthday card clicked on the main page. Store records
 * are edited before signIn so the sync carries them, child results are passed back by hand with
 * receiveResult, and slow steps are polled with SignedInApp.await.
 */
package com.talnodex.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.MultiChosenActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.birthday.BirthdayActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile from the work page: it shows what the server holds, an e-mail typed on the edit page and a sex
 * picked from the choice list reach the server and the page, a malformed e-mail is refused; the birthday wishes
 * the user received; a new phone number after the password check and the texted code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest {
    /**
     * Created fresh for each test; its store is edited before signIn and read after each save.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheServersFieldsAndSavesAnEmailAndASex() throws Exception {
        JsonObject me = app.server.getStore().findFirst("users", "uid", "10001");
        // Added to the user's record before sign-in, so the remark field shows it once the profile
        // has loaded.
        me.addProperty("remarks", "华东区负责人");
        MainFragmentActivity main = app.signIn("13800000001").get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.person_info).performClick();
        UserEditActivity profile = SignedInApp.open(UserEditActivity.class, SignedInApp.awaitStarted(UserEditActivity.class, 5000)).get();
        assertNotNull(SignedInApp.await(() -> "华东区负责人".equals(text(profile, R.id.tv_remark)) ? profile : null, 10000));
        assertEquals("总经理", text(profile, R.id.duty));
        assertEquals("HR001", text(profile, R.id.external_code));
        // the department the sign-in names
        assertEquals("总部", text(profile, R.id.department));

        profile.findViewById(R.id.emailLayout).performClick();
        ShadowActivity.IntentForResult email = shadowOf(profile).getNextStartedActivityForResult();
        UserDetailEditActivity edit = SignedInApp.open(UserDetailEditActivity.class, email.intent).get();
        EditText input = (EditText) edit.findViewById(R.id.info_user_address);
        // A value with nothing after the at sign is refused: the page stays open and shows a
        // fragment tagged "email".
        input.setText("zhangsan@");
        edit.findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("email"));
        input.setText("zhangsan@example.com");
        edit.findViewById(R.id.confirmButton).performClick();
        assertNotNull(SignedInApp.await(() -> edit.isFinishing() ? edit : null, 10000));
        // The save is read from the same record object fetched at the start, which the store has
        // updated.
        assertEquals("zhangsan@example.com", me.get("email").getAsString());
        shadowOf(profile).receiveResult(email.intent, Activity.RESULT_OK, null);
        assertEquals("zhangsan@example.com", text(profile, R.id.email));

        profile.findViewById(R.id.sex_layout).performClick();
        ShadowActivity.IntentForResult sex = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MultiChosenActivity.class.getName(), sex.intent.getComponent().getClassName());
        MultiChosenActivity choices = SignedInApp.open(MultiChosenActivity.class, sex.intent).get();
        ListView list = (ListView) choices.findViewById(R.id.lv_choice);
        // Position 1 is clicked together with its child view. The page then shows "女", and "w" is
        // stored both on the server and in UserInfo.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(choices).getResultCode());
        shadowOf(profile).receiveResult(sex.intent, Activity.RESULT_OK, shadowOf(choices).getResultIntent());
        assertNotNull(SignedInApp.await(() -> "女".equals(text(profile, R.id.sex)) ? profile : null, 10000));
        assertEquals("w", me.get("sex").getAsString());
        assertEquals("w", UserInfo.getUserInfo().getSex());
    }

    @Test
    public void theBirthdayWishesRowListsTheWishesTheUserReceived() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.person_info).performClick();
        UserEditActivity profile = SignedInApp.open(UserEditActivity.class, SignedInApp.awaitStarted(UserEditActivity.class, 5000)).get();
        profile.findViewById(R.id.birthdayWishesLayout).performClick();
        BirthdayActivity wishes = SignedInApp.open(BirthdayActivity.class, SignedInApp.awaitStarted(BirthdayActivity.class, 5000)).get();
        ListView list = (ListView) wishes.findViewById(R.id.lv_birthday_wishes);
        // Polled until the list holds two wishes; the empty-state text is then gone.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 2 ? list : null, 10000));
        assertEquals(android.view.View.GONE, wishes.findViewById(R.id.tv_birthday_state).getVisibility());
    }

    @Test
    public void thePhoneNumberChangesAfterThePasswordCheckAndTheTextedCode() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.person_info).performClick();
        UserEditActivity profile = SignedInApp.open(UserEditActivity.class, SignedInApp.awaitStarted(UserEditActivity.class, 5000)).get();
        profile.findViewById(R.id.telephone_layout).performClick();
        AccountBindingStatusActivity binding = SignedInApp.open(AccountBindingStatusActivity.class,
                SignedInApp.awaitStarted(AccountBindingStatusActivity.class, 5000)).get();
        // The bind button opens a password dialog, and idling lets it show before getLatestDialog
        // reads it.
        binding.findViewById(R.id.bt_bind_or_unbind_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_dialog_input)).setText("wrong1");
        password.findViewById(R.id.btn_dialog_positive).performClick();
        String wrong = binding.getString(R.string.log_in_input_old_password_error);
        // The wrong-password toast is waited for, not read at once, since the check is not
        // immediate.
        assertNotNull(SignedInApp.await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()) ? wrong : null, 10000));
        // Tapped again for a fresh dialog, this time with the right password, which starts
        // ChangePhoneNumberActivity.
        binding.findViewById(R.id.bt_bind_or_unbind_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_dialog_input)).setText("abc123");
        password.findViewById(R.id.btn_dialog_positive).performClick();
        Intent change = SignedInApp.awaitStarted(ChangePhoneNumberActivity.class, 10000);
        assertNotNull(change);
        ChangePhoneNumberActivity page = SignedInApp.open(ChangePhoneNumberActivity.class, change).get();

        ((EditText) page.findViewById(R.id.et_phone_number)).setText("13800000099");
        ((EditText) page.findViewById(R.id.et_img_verify_code)).setText("8k3d");
        // Both the number and the image code are typed before the code is requested. The store
        // then holds a verifyCodes record for the number, and its code is typed back.
        page.findViewById(R.id.tv_request_verify_code).performClick();
        JsonObject sent = SignedInApp.await(() -> app.server.getStore().findFirst("verifyCodes", "telephone", "13800000099"), 10000);
        assertNotNull(sent);
        String code = sent.get("code").getAsString();
        ((EditText) page.findViewById(R.id.et_verify_code)).setText(code);
        // Idles after typing the code, so the work posted by that change runs before finishing.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_finish).performClick();
        assertNotNull(SignedInApp.await(() -> page.isFinishing() ? page : null, 10000));
        // The new number is in both the store and UserInfo.
        assertEquals("13800000099", app.server.getStore().findFirst("users", "uid", "10001").get("telPhone").getAsString());
        assertEquals("13800000099", UserInfo.getUserInfo().getTelPhone());
    }

    @Test
    public void aUserLockedOutOfThePasswordCheckIsToldSoOnReopeningTheScreen() throws Exception {
        app.signIn("13800000001");
        AccountBindingStatusActivity binding = SignedInApp.open(AccountBindingStatusActivity.class, null).get();
        // Sets five failures for the account directly, the count at which the password check
        // locks.
        new com.talnodex.util.AttemptLimiter().setFailCount("13800000001", binding, 5);
        binding.findViewById(R.id.bt_bind_or_unbind_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(binding.getString(R.string.ninshurumimacuowucishuyi), ShadowToast.getTextOfLatestToast());
        // Even a direct verifyPassword call with the right password gets the lock message.
        binding.verifyPassword("abc123");
        assertEquals(binding.getString(R.string.mimacuowucishuyida5ci), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPhoneNumberTypedWithATrailingSpaceGetsItsCode() throws Exception {
        app.signIn("13800000001");
        ChangePhoneNumberActivity page = SignedInApp.open(ChangePhoneNumberActivity.class, null).get();
        ((EditText) page.findViewById(R.id.et_phone_number)).setText("13800000098 ");
        ((EditText) page.findViewById(R.id.et_img_verify_code)).setText("8k3d");
        page.findViewById(R.id.tv_request_verify_code).performClick();
        // The code record is found under the number without its trailing space.
        assertNotNull(SignedInApp.await(() -> app.server.getStore().findFirst("verifyCodes", "telephone", "13800000098"), 10000));
    }

    @Test
    public void theBirthdayCardSendsTheChosenWishWithAPictureToTheColleagueBornToday() throws Exception {
        // 李四's birthday is today
        JsonObject colleague = app.server.getStore().findFirst("users", "telPhone", "13800000002");
        // Month and day are today's in MM-dd form, with a fixed year.
        colleague.addProperty("birthday", "1990-" + new SimpleDateFormat("MM-dd", Locale.US).format(new Date()));
        MainFragmentActivity main = app.signIn("13800000001").get();
        IMCardEntity card = new IMCardEntity();
        card.setType(70);
        card.setCreateon(System.currentTimeMillis());
        // The card built for type 70 is clicked from the main page and starts BirthdayActivity.
        CardFactoryRegistry.getInstance().createCard(card).onClick(main);
        BirthdayActivity page = SignedInApp.open(BirthdayActivity.class, SignedInApp.awaitStarted(BirthdayActivity.class, 5000)).get();
        ListView list = (ListView) page.findViewById(R.id.lv_birthday_wishes);
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 2 ? list : null, 15000));
        assertEquals("鲜花", list.getAdapter().getItem(1));

        // nothing is sent before a wish is chosen
        page.findViewById(R.id.bt_birthday_send).performClick();
        assertEquals(page.getString(R.string.birthday_choose_page), ShadowToast.getTextOfLatestToast());

        // Builds the view for position 1 through the adapter, rather than taking a laid-out child.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ((EditText) page.findViewById(R.id.et_birthday_wish)).setText("生日快乐");
        page.findViewById(R.id.tv_birthday_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picture = new File(page.getCacheDir(), "wish.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The picker's answer is just a RESULT_PATH extra pointing at the four-byte file.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(SelectPhotoActivity.RESULT_PATH, picture.getPath()));
        assertEquals(page.getString(R.string.birthday_picture_added), ((TextView) page.findViewById(R.id.tv_birthday_picture)).getText().toString());

        page.findViewById(R.id.bt_birthday_send).performClick();
        assertNotNull(SignedInApp.await(() -> page.isFinishing() ? page : null, 20000));
        assertEquals(page.getString(R.string.birthday_sent), ShadowToast.getTextOfLatestToast());
        JsonObject wish = app.server.getStore().findFirst("birthdayWishes", "toUid", colleague.get("uid").getAsString());
        assertNotNull(wish);
        // The wish chosen at position 1 is stored as wishId W2.
        assertEquals("W2", wish.get("wishId").getAsString());
        assertEquals("生日快乐", wish.get("content").getAsString());
        // the picture went up first and the wish carries its address
        String address = wish.get("images").getAsString();
        assertTrue(address, address.contains("/file/upload/"));
        // The stored file is looked up by the part of the address from file/upload/ on, and holds
        // the 4 bytes written.
        assertEquals(4, app.server.getStore().getFile(address.substring(address.indexOf("file/upload/"))).length);
    }
}
