/*
 * Exercises the app's service agents directly, without any screen. LoginService turns a user and
 * password into a ResponsePackage whose payload is a ServiceAuthResponse carrying the student and
 * a token; CareerService uses that response for a private call; LogoutService closes the session
 * kept by SessionControler. The third test shows the order these calls need: the session is
 * created from the login response before logout, and after logout the same response gets the TOKEN
 * response type.
 */
package com.belnono.utpl.serviceagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnono.utpl.controllers.SessionControler;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Success;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServers;

/** Log in, a private call and log out through the app's services, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SessionServicesTest {

    @BeforeClass
    public static void startServer() {
        TestServers.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps the credentials in an InquireObject and calls the login service with the application
     * context; the response type tells success from refusal.
     */
    private ResponsePackage login(String user, String password) throws Exception {
        return new LoginService().getLogin(new InquireObject(user, password), context);
    }

    @Test
    public void rightPasswordGivesTheStudentAndAToken() throws Exception {
        ResponsePackage response = login("mjperez", "Loja2025");

        assertEquals(ResponseType.OK, response.getResponseType());
        ServiceAuthResponse auth = (ServiceAuthResponse) response.getType();
        assertEquals(1201, auth.getEnt_id());
        assertEquals("María José", auth.getName());
        assertEquals("1104567890", auth.getCedula());
        assertTrue(auth.getToken().length() > 10);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // Only the case of the first letter differs from the right password, so the check is case
        // sensitive.
        assertEquals(ResponseType.ERROR_USERNAME_PASSWORD, login("mjperez", "loja2025").getResponseType());
    }

    @Test
    public void privateCallWorksWithTheTokenUntilLogOut() throws Exception {
        // The payload is a ServiceAuthResponse only when the login succeeds, as it does with these
        // credentials.
        ServiceAuthResponse auth = (ServiceAuthResponse) login("mjperez", "Loja2025").getType();

        ResponsePackage careers = new CareerService().getCareers(auth);
        assertEquals(ResponseType.OK, careers.getResponseType());
        assertEquals("Ingeniería en Sistemas Informáticos", ((List<Career>) careers.getType()).get(0).getName());

        // closeSession takes only the context, so the session it closes is the one stored here
        // from the login response.
        SessionControler.getInstance().createSession(context, auth);
        ResponsePackage logout = new LogoutService().closeSession(context);
        assertTrue(((Success) logout.getType()).getIsLogOut());

        // The same auth object is reused after logout, so the TOKEN type shows its token is no
        // longer accepted.
        assertEquals(ResponseType.TOKEN, new CareerService().getCareers(auth).getResponseType());
    }
}
