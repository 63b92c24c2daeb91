package testsupport;

import android.content.Context;

import com.belnono.utpl.controllers.SessionControler;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.LoginService;
import com.belnono.utpl.tasks.generic.ResponsePackage;

/**
 * Logs a user of the replacement server's data in through the app's own LoginService and keeps the
 * answer with SessionControler, as LoginActivity does on success.
 */
public final class TestSession {

    public static final String USER = "mjperez";
    public static final String PASSWORD = "Loja2025";

    private TestSession() {
    }

    public static ServiceAuthResponse login(Context context) throws Exception {
        TestServers.start();
        ResponsePackage response = new LoginService().getLogin(new InquireObject(USER, PASSWORD), context);
        ServiceAuthResponse session = (ServiceAuthResponse) response.getType();
        if (session == null) {
            throw new IllegalStateException("login failed: " + response.getResponseType());
        }
        SessionControler.getInstance().createSession(context, session);
        return session;
    }
}
