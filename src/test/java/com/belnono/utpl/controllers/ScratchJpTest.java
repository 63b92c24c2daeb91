package com.belnono.utpl.controllers;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.NewProcessedContainer;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.LoginService;
import com.rey.material.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.TestServers;
@RunWith(RobolectricTestRunner.class)
public class ScratchJpTest {
    @org.junit.BeforeClass public static void b() { TestServers.start(); }
    @Test public void t() throws Exception {
 org.robolectric.shadows.ShadowLog.stream = System.out;
        ServiceAuthResponse s = (ServiceAuthResponse) new LoginService().getLogin(new InquireObject("jccastro", "Quito2025"), RuntimeEnvironment.getApplication()).getType();
        SessionControler.getInstance().createSession(RuntimeEnvironment.getApplication(), s);
        FragmentActivity form = Robolectric.buildActivity(NewProcessedContainer.class).setup().get();
        Spinner c = form.findViewById(R.id.tittle_processed_spinner);
        Spinner t = form.findViewById(R.id.type_processed_spinner);
        Spinner st = form.findViewById(R.id.subType_processed_spinner);
        for (int i = 0; i < 100; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("PROBE frags=" + form.getSupportFragmentManager().getFragments()); System.out.println("PROBE careers=" + c.getAdapter().getCount() + " sel=" + c.getSelectedItemPosition() + " types=" + t.getAdapter().getCount());
        c.setSelection(1);
        for (int i = 0; i < 100; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
        t.setSelection(2);
        for (int i = 0; i < 100; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
        st.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE after pick types=" + t.getAdapter().getCount() + " tsel=" + t.getSelectedItemPosition() + " subs=" + st.getAdapter().getCount()+ " stsel=" + st.getSelectedItemPosition());
        c.setSelection(0);
        for (int i = 0; i < 50; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("PROBE after prompt csel=" + c.getSelectedItemPosition() + " tsel=" + t.getSelectedItemPosition() + " stsel=" + st.getSelectedItemPosition());
    }
}
