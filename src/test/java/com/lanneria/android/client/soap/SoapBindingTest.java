package com.lanneria.android.client.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.DegenerateApi;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.controller.connection.ConnectionController;
import com.lanneria.android.client.controller.connection.ConnectionControllerImpl;
import com.lanneria.android.client.soap.login.LoginWebServiceSoapBinding;
import com.lanneria.android.client.soap.login.dto.Login;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.XML;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Seed;
import standin.server.StandInServer;

/**
 * A login request goes through the app's own binding over HTTPS to the server stand-in: the
 * session info comes back as the app's DTO, and a wrong password as the fault the login screens
 * read (loginFailedException, WRONG_PASSWORD).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoapBindingTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        Seed seed = new Seed("Example");
        seed.account("anna@example.org", "secret", "Anna Smith");
        server = StandInServer.start(seed, System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword"));
        Locator.register(Application.class, RuntimeEnvironment.getApplication());
        Locator.register(ConnectionController.class, new ConnectionControllerImpl());
    }

    @After
    public void stopServer() {
        server.stop();
        Locator.unregister(ConnectionController.class);
        Locator.unregister(Application.class);
    }

    @Test
    public void loginAnswersWithSessionOrWrongPasswordFault() throws Exception {
        LoginWebServiceSoapBinding login = new RegisteredUserCredentials(new DegenerateApi(),
                "anna@example.org", "secret", server.address()).createLoginService();

        UserSessionInfoDTO session = login.login(new Login("anna@example.org", "secret", server.address())).mReturn;
        assertNotNull(session.mSessionId.mId);
        assertEquals("Anna Smith", session.mProfile.mName);
        assertEquals("Example", session.mDomain.mName);
        assertTrue(session.mTimestamp.endsWith("Z"));

        try {
            login.login(new Login("anna@example.org", "wrong", server.address()));
            fail("a wrong password logged in");
        } catch (ApiException e) {
            XML detail = new XML(e.getFault().detail);
            assertEquals("WRONG_PASSWORD", detail.root().node("loginFailedException").node("reason").value());
        }
    }
}
