package com.mirizo.downloader.account;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.db.UserDaoImpl;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.AuthorizeInfo;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.AuthorizeDialog;
import com.mirizo.downloader.ui.dialog.BuyVipDialog;
import com.mirizo.downloader.ui.dialog.DeauthorizeThisDeviceDialog;
import com.mirizo.downloader.ui.dialog.OkDialog;
import com.mirizo.downloader.ui.fragment.AccountFragment;
import com.mirizo.downloader.ui.fragment.LoginFragment;
import com.mirizo.downloader.ui.fragment.MembershipFragment;
import com.mirizo.downloader.ui.fragment.PackageSelectFragment;
import com.mirizo.downloader.ui.fragment.PaymentFragment;
import com.mirizo.downloader.ui.fragment.PremiumIntroductionFragment;
import com.mirizo.downloader.ui.fragment.SetNewPasswordFragment;
import com.mirizo.downloader.ui.fragment.SettingsFragment;
import com.mirizo.downloader.ui.fragment.SignUpFragment;
import com.mirizo.downloader.ui.fragment.SignUpFragment2;
import com.mirizo.downloader.ui.fragment.VerificationCodeFragment;
import com.mirizo.downloader.ui.fragment.VideoBrowserFragment;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.Md5Utils;
import com.mirizo.downloader.utils.RequestSigner;
import com.mirizo.downloader.utils.RetrofitClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.StandInServer;

/** Log in, sign up, the account page, log out and the buy page (the licence refresh: LicenceRefreshTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String EMAIL = "bob@mail.test";
    private static final String PASSWORD = "secret88";

    private Application app;
    private UserDaoImpl users;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
        StandInServer.get().addUser(EMAIL, PASSWORD, "Bob");
    }

    @Before
    public void freshUser() {
        app = RuntimeEnvironment.getApplication();
        users = UserDaoImpl.getInstance(app);
        users.clearUsers();
    }

    private FragmentActivity open(Intent intent) {
        return Robolectric.buildActivity(FragmentManagerActivity.class, intent).setup().get();
    }

    private FragmentActivity open(Class<?> fragment) {
        return open(new Intent(app, FragmentManagerActivity.class).putExtra("ext.fragment.name", fragment.getName()));
    }

    private Intent nextScreen(FragmentActivity from) {
        return await("the next screen", () -> shadowOf(from).getNextStartedActivity());
    }

    /** The app's toasts carry their text in a custom view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView content = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.nt_content);
        return content == null ? null : content.getText().toString();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private FragmentActivity logIn(String email, String password) {
        FragmentActivity login = open(LoginFragment.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.log_in).performClick();
        return login;
    }

    /** Stores a signed-in free account the way the login screen does, with a token from the stand-in. */
    private User signedIn() {
        IApi api = RetrofitClient.getInstance().createService(IApi.class);
        String token = api.mirizoLoginV3("https://ssl.vendor-auth.example/auth/mobile_streaming.php?v=3", "login",
                RequestSigner.buildLoginBody(EMAIL, Md5Utils.md5(PASSWORD), "device-1")).blockingFirst().getResult().token;
        return users.insertUser(EMAIL, Md5Utils.md5(PASSWORD), token, "0", "0", "0", "0", 0, "0", "device-1", "Bob", "{}");
    }

    @Test
    public void logInStoresAFreeUserAndTheAccountPageShowsIt() {
        logIn(EMAIL, PASSWORD);

        User user = await("the stored user", () -> TextUtils.isEmpty(users.getCurrentUser().token) ? null : users.getCurrentUser());
        assertEquals(EMAIL, user.username);
        assertFalse(user.getAllPremium());
        assertEquals(app.getString(R.string.sign_in_success), await("the toast", AccountScreensTest::toast));

        FragmentActivity account = open(AccountFragment.class);
        await("the account name", () -> EMAIL.equals(text(account, R.id.username_text)));
        assertEquals(app.getString(R.string.header_stv_free), text(account, R.id.premium_text));
    }

    @Test
    public void aWrongPasswordOrAnEmptyEmailShowsTheError() {
        logIn(EMAIL, "not-the-password");
        assertEquals(app.getString(R.string.email_or_password_incorrect), await("the toast", AccountScreensTest::toast));

        logIn("", PASSWORD);
        assertEquals(app.getString(R.string.invalid_email), toast());
        assertTrue(TextUtils.isEmpty(users.getCurrentUser().token));
    }

    @Test
    public void signingUpSendsACodeThatVerifiesAndSetsThePassword() {
        String email = "new+tag@mail.test";
        FragmentActivity signUp = open(new Intent(app, FragmentManagerActivity.class)
                .putExtra("ext.fragment.name", SignUpFragment.class.getName()).putExtra("is.sign.up", true));
        ((EditText) signUp.findViewById(R.id.email_input)).setText(email);
        signUp.findViewById(R.id.submit_button).performClick();
        OkDialog sent = await("the code-sent dialog", () -> ShadowDialog.getLatestDialog() instanceof OkDialog ? (OkDialog) ShadowDialog.getLatestDialog() : null);
        sent.findViewById(R.id.ok_button).performClick();

        Intent codeScreen = nextScreen(signUp);
        assertEquals(VerificationCodeFragment.class.getName(), codeScreen.getStringExtra("ext.fragment.name"));
        FragmentActivity verify = open(codeScreen);
        String code = StandInServer.get().verificationCode(email);
        int[] inputs = {R.id.code_input1, R.id.code_input2, R.id.code_input3, R.id.code_input4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(inputs[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.submit).performClick();

        Intent passwordScreen = nextScreen(verify);
        assertEquals(SignUpFragment2.class.getName(), passwordScreen.getStringExtra("ext.fragment.name"));
        FragmentActivity setPassword = open(passwordScreen);
        ((EditText) setPassword.findViewById(R.id.signup_password_edit_text)).setText("longpass1");
        setPassword.findViewById(R.id.signup_submit_button).performClick();
        await("the new account", () -> setPassword.findViewById(R.id.success_icon).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(setPassword.isFinishing());

        // the password set here signs in at the stand-in
        IApi api = RetrofitClient.getInstance().createService(IApi.class);
        assertNotNull(api.mirizoLoginV3("https://ssl.vendor-auth.example/auth/mobile_streaming.php?v=3", "login",
                RequestSigner.buildLoginBody(email, Md5Utils.md5("longpass1"), "device-2")).blockingFirst().getResult());
    }

    @Test
    public void aForgottenPasswordIsResetWithACode() {
        String email = "dee@mail.test";
        StandInServer.get().addUser(email, "oldpass11", "Dee");
        FragmentActivity login = open(LoginFragment.class);
        login.findViewById(R.id.sign_in).performClick();
        FragmentActivity reset = open(nextScreen(login));
        ((EditText) reset.findViewById(R.id.email_input)).setText(email);
        reset.findViewById(R.id.submit_button).performClick();

        FragmentActivity verify = open(nextScreen(reset));
        String code = StandInServer.get().verificationCode(email);
        int[] inputs = {R.id.code_input1, R.id.code_input2, R.id.code_input3, R.id.code_input4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(inputs[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.submit).performClick();

        Intent passwordScreen = nextScreen(verify);
        assertEquals(SetNewPasswordFragment.class.getName(), passwordScreen.getStringExtra("ext.fragment.name"));
        FragmentActivity setPassword = open(passwordScreen);
        ((EditText) setPassword.findViewById(R.id.et_set_new_password)).setText("newpass11");
        setPassword.findViewById(R.id.tv_confirm).performClick();
        await("the new password", setPassword::isFinishing);

        logIn(email, "newpass11");
        await("the stored user", () -> email.equals(users.getCurrentUser().username));
    }

    @Test
    public void closingTheAuthorizePromptLogsOutAndClearsTheUser() {
        User user = signedIn();
        FragmentActivity account = open(AccountFragment.class);
        await("the account name", () -> EMAIL.equals(text(account, R.id.username_text)));

        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.unauthorize", new AuthorizeInfo(user.token, 2)));
        AuthorizeDialog prompt = await("the authorize prompt",
                () -> ShadowDialog.getLatestDialog() instanceof AuthorizeDialog ? (AuthorizeDialog) ShadowDialog.getLatestDialog() : null);
        prompt.findViewById(R.id.id_dialog_confirm_tv).performClick();

        await("the cleared user", () -> TextUtils.isEmpty(users.getCurrentUser().token));
        await("the signed-out page", () -> app.getString(R.string.login).equals(text(account, R.id.username_text)));
    }

    private static void deauthorize(FragmentActivity settings, String password) {
        settings.findViewById(R.id.unbind_button).performClick();
        DeauthorizeThisDeviceDialog dialog = (DeauthorizeThisDeviceDialog) ShadowDialog.getLatestDialog();
        assertEquals(EMAIL, ((EditText) dialog.findViewById(R.id.email_input)).getText().toString());
        ((EditText) dialog.findViewById(R.id.password_input)).setText(password);
        dialog.findViewById(R.id.id_dialog_confirm_tv).performClick();
    }

    @Test
    public void deauthorizingThisDeviceFromTheSettingsClearsTheUser() {
        signedIn();
        FragmentActivity settings = open(SettingsFragment.class);
        await("the deauthorize button", () -> settings.findViewById(R.id.unbind_button).getVisibility() == View.VISIBLE);

        deauthorize(settings, "not-the-password");
        assertEquals(app.getString(R.string.deauthorize_this_device_failed), toast());
        assertFalse(TextUtils.isEmpty(users.getCurrentUser().token));

        deauthorize(settings, PASSWORD);
        assertEquals(app.getString(R.string.deauthorize_this_device_success), toast());
        await("the cleared user", () -> TextUtils.isEmpty(users.getCurrentUser().token));
        await("the hidden button", () -> settings.findViewById(R.id.unbind_button).getVisibility() == View.GONE);
    }

    @Test
    public void anUpgradeOpensTheBuyPageAndTheUserStaysFree() {
        User user = signedIn();
        FragmentActivity membership = open(MembershipFragment.class);
        await("the prices", () -> !text(membership, R.id.one_year_price_mobile_usd).isEmpty());
        await("the user", () -> EMAIL.equals(text(membership, R.id.email_text)));

        membership.findViewById(R.id.one_year_button_mobile).performClick();

        Intent buy = nextScreen(membership);
        assertEquals(PaymentFragment.class.getName(), buy.getStringExtra("ext.fragment.name"));
        assertTrue(buy.getStringExtra("pay.url").contains("token=" + user.token));
        open(buy);
        assertFalse(users.getCurrentUser().getAllPremium());
    }

    @Test
    public void aLicensedSiteOpensTheBuyPageAndAfterItTheUserStaysFree() {
        signedIn();
        DownloadAuthManager.getInstance().refreshUser(app);
        await("the signed-in user", () -> DownloadAuthManager.getInstance().isLoggedIn());
        ActivityController<FragmentManagerActivity> controller = Robolectric.buildActivity(FragmentManagerActivity.class,
                new Intent(app, FragmentManagerActivity.class).putExtra("ext.fragment.name", VideoBrowserFragment.class.getName())).setup();
        FragmentActivity browser = controller.get();
        ((TextView) browser.findViewById(R.id.title_text_view)).setText("https://www.netflix.example/title/80000001");
        browser.findViewById(R.id.go_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((BuyVipDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.id_dialog_confirm_tv).performClick();
        Intent page = nextScreen(browser);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith(AppInfoUtils.getBaseUrl(app.getString(R.string.language))));
        assertTrue(page.getDataString().contains("&c_ut=try&"));

        // back from the buy page the licence is asked for again; the server refuses and the user stays free
        int before = StandInServer.get().requests().size();
        controller.pause().resume();
        await("the token request", () -> StandInServer.get().requests().subList(before, StandInServer.get().requests().size())
                .stream().anyMatch(r -> r.contains("a=token")));
        assertFalse(users.getCurrentUser().getAllPremium());
        assertFalse(users.getCurrentUser().getD3322Premium());
    }

    @Test
    public void choosingAPackageOrGoingPremiumFromTheIntroOpensTheBuyPageAndTheUserStaysFree() {
        User user = signedIn();
        FragmentActivity packages = open(PackageSelectFragment.class);
        // the stand-in's prices in both rows, and the signed-in user
        await("the prices", () -> "139.99".equals(text(packages, R.id.personal_price1Tv))
                && "29.99".equals(text(packages, R.id.family_price3Tv)));
        assertEquals("Bob", text(packages, R.id.userNameTv));
        assertEquals(EMAIL, text(packages, R.id.userEmailTv));
        packages.findViewById(R.id.family_renew2Tv).performClick();

        Intent buy = nextScreen(packages);
        assertEquals(PaymentFragment.class.getName(), buy.getStringExtra("ext.fragment.name"));
        assertTrue(buy.getStringExtra("pay.url").contains("token=" + user.token));
        assertTrue(buy.getStringExtra("pay.toapp").contains("pid=62009_fabh_qty=1_fabh_opt62009=2Y"));

        FragmentActivity intro = open(PremiumIntroductionFragment.class);
        intro.findViewById(R.id.btn_cancel).performClick();

        Intent page = nextScreen(intro);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith(AppInfoUtils.getBaseUrl(app.getString(R.string.language))));
        assertTrue(intro.isFinishing());
        assertFalse(users.getCurrentUser().getAllPremium());
    }
}
