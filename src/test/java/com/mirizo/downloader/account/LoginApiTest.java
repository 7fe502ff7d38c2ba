package com.mirizo.downloader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.mirizo.downloader.domain.FabLoginResult;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.utils.Md5Utils;
import com.mirizo.downloader.utils.RequestSigner;
import com.mirizo.downloader.utils.RetrofitClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginApiTest {

    private static final String LOGIN_URL = "https://ssl.vendor-auth.example/auth/mobile_streaming.php?v=3";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
        StandInServer.get().addUser("ann@mail.test", "secret7", "Ann");
    }

    private FabLoginResult login(String password) {
        IApi api = RetrofitClient.getInstance().createService(IApi.class);
        return api.mirizoLoginV3(LOGIN_URL, "login",
                RequestSigner.buildLoginBody("ann@mail.test", Md5Utils.md5(password), "device-1")).blockingFirst();
    }

    @Test
    public void signInReachesTheStandInAndAnswersAFreeAccount() {
        FabLoginResult.ResultBean result = login("secret7").getResult();

        // the user the login screen builds from this answer
        User user = new User();
        user.token = result.token;
        user.memberDeadline = new Gson().toJson(result.license);
        user.prime = result.prime;
        assertFalse(user.token.isEmpty());
        assertEquals(0, user.getOptionsCount());
        assertFalse(user.getD3310Premium());
        assertEquals("Ann", result.name);
        assertTrue(StandInServer.get().requests().contains("POST /auth/mobile_streaming.php?v=3&a=login"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        FabLoginResult answer = login("wrong");

        assertNull(answer.getResult());
        assertEquals(10001, answer.getError().code);
    }
}
