package com.mirizo.downloader.account;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import app.db.UserDaoImpl;
import app.user.SyncTokenManager;

import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.Md5Utils;
import com.mirizo.downloader.utils.RequestSigner;
import com.mirizo.downloader.utils.RetrofitClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.StandInServer;

/** The licence refresh is refused by the stand-in and the user stays a free user. */
@RunWith(RobolectricTestRunner.class)
public class LicenceRefreshTest {
    private static final String EMAIL = "cid@mail.test";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
        StandInServer.get().addUser(EMAIL, "secret99", "Cid");
    }

    @Test
    public void theLicenceRefreshIsRefusedAndTheUserStaysFree() {
        Application app = RuntimeEnvironment.getApplication();
        UserDaoImpl users = UserDaoImpl.getInstance(app);
        users.clearUsers();
        // a signed-in free account, stored the way the login screen stores it
        IApi api = RetrofitClient.getInstance().createService(IApi.class);
        String token = api.mirizoLoginV3("https://ssl.vendor-auth.example/auth/mobile_streaming.php?v=3", "login",
                RequestSigner.buildLoginBody(EMAIL, Md5Utils.md5("secret99"), "device-1")).blockingFirst().getResult().token;
        users.insertUser(EMAIL, Md5Utils.md5("secret99"), token, "0", "0", "0", "0", 0, "0", "device-1", "Cid", "{}");
        int before = StandInServer.get().requests().size();

        SyncTokenManager.getInstance(app).requestSync();

        await("the token request", () -> {
            List<String> requests = StandInServer.get().requests();
            return requests.subList(before, requests.size()).stream().anyMatch(r -> r.contains("a=token"));
        });
        User after = users.getCurrentUser();
        assertEquals(token, after.token);
        assertFalse(after.getAllPremium());
        DownloadAuthManager.getInstance().refreshUser(app);
        await("the free quota", () -> "5".equals(DownloadAuthManager.getInstance().getOption("https://www.youtube.com/watch?v=a")));
    }
}
