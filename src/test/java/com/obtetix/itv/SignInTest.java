/*
 * Covers sign-in from the launcher screen: input checks that stop before any request, server
 * errors shown as alerts, the country picker's round trip through a second screen, and the code
 * step for a device the backend does not yet accept. Each test boots a Phone on the test
 * catalogue's backend with USB unplugged; one replaces it with a Phone pointed at a closed port.
 */
package com.obtetix.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chaos.view.PinView;
import com.obtetix.itv.activity.ActivationCode;
import com.obtetix.itv.activity.OTPActivity;
import com.obtetix.itv.activity.SelectionActivity;
import com.obtetix.itv.helper.SharedPreferenceVariable;
import com.obtetix.itv.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = Phone.boot();
    }

    @Test
    public void launcherOpensAndAnEmptyNumberIsRefused() {
        phone.launch(ActivationCode.class);
        // An empty number fails the length check and shows the alert.
        phone.tap(R.id.btnActivate);
        assertEquals("Enter 10- 13 digits Mobile Number", Phone.dialogMessage());
    }

    @Test
    public void shortNumberAndNoNetworkShowTheirDialogsAndSendNothing() {
        phone.launch(ActivationCode.class);
        // Backend lines counted before the attempts; an equal count at the end shows neither
        // refused attempt reached the backend.
        int sent = Phone.backendOutput.size();
        // Nine digits, one below the smallest length the alert names.
        phone.type(R.id.exMobile, "661234567");
        phone.tap(R.id.btnActivate);
        assertEquals("Enter 10- 13 digits Mobile Number", Phone.dialogMessage());

        // With no active network, even a valid number gets the no-connection alert.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        phone.type(R.id.exMobile, Phone.REGISTERED);
        phone.tap(R.id.btnActivate);
        assertEquals("No Internet", Phone.dialogMessage());
        assertEquals(sent, Phone.backendOutput.size());
    }

    @Test
    public void unreachableServerShowsAReadableError() throws Exception {
        phone = Phone.boot(Phone.unreachable(), false);
        phone.launch(ActivationCode.class);
        phone.type(R.id.exMobile, Phone.REGISTERED);
        phone.tap(R.id.btnActivate);
        phone.awaitDialog("Could not reach the server");
    }

    @Test
    public void registeredNumberOpensTheMainScreenAndSavesTheTokens() {
        phone.signIn();
        assertTrue(phone.top() instanceof MainActivity);
        // Both tokens are stored under these preference keys and are non-empty after a registered
        // sign-in.
        assertFalse(SharedPreferenceVariable.loadSavedPreferences(phone.top(), "access Token").isEmpty());
        assertFalse(SharedPreferenceVariable.loadSavedPreferences(phone.top(), "refresh Token").isEmpty());
    }

    @Test
    public void unknownNumberShowsTheServersMessage() {
        phone.launch(ActivationCode.class);
        // A number the catalogue does not hold; the launcher stays on top after the alert.
        phone.type(R.id.exMobile, "6611111111");
        phone.tap(R.id.btnActivate);
        phone.awaitDialog("This mobile number is not registered");
        assertTrue(phone.top() instanceof ActivationCode);
    }

    @Test
    public void pickedCountryComesBackAndIsSentWithTheNextSignIn() {
        phone.launch(ActivationCode.class);
        // The country field opens the picker, which settle pushes and later pops, handing its
        // result back to the launcher.
        phone.tap(R.id.exCountry);
        assertTrue(phone.top() instanceof SelectionActivity);
        RecyclerView rows = phone.view(R.id.rvSelection);
        phone.await("the countries", () -> rows.getAdapter() != null && rows.getChildCount() == 2);
        // Clicking the name in row 1 picks India; the picker finishes and settle delivers the
        // choice, which fills the field.
        rows.getChildAt(1).findViewById(R.id.rt_state_tv_name).performClick();
        phone.settle();

        assertTrue(phone.top() instanceof ActivationCode);
        assertEquals("India", ((EditText) phone.view(R.id.exCountry)).getText().toString());
        // 9800000001 is registered under India (91) only
        phone.type(R.id.exMobile, "9800000001");
        phone.tap(R.id.btnActivate);
        phone.await("the main screen", () -> phone.top() instanceof MainActivity);
    }

    @Test
    public void newDeviceSignsInWithTheCodeTheServerSent() {
        phone.launch(ActivationCode.class);
        // A number the backend holds but not for this device, so it answers with a code screen
        // instead of signing in.
        phone.type(R.id.exMobile, "6600000002");
        phone.tap(R.id.btnActivate);
        phone.await("the OTP screen", () -> phone.top() instanceof OTPActivity);
        String code = Phone.lastOtp("6600000002");
        assertNotNull(code);

        PinView pin = phone.view(R.id.otpPinView);
        // Three digits are refused with some alert; then the code plus one, wrapped to four
        // digits, is complete but wrong and gets Invalid OTP. Example: 9999 becomes 0000.
        pin.setText(code.substring(0, 3));
        phone.tap(R.id.btnVerify);
        assertNotNull(Phone.dialogMessage());
        pin.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        phone.tap(R.id.btnVerify);
        phone.awaitDialog("Invalid OTP");

        pin.setText(code);
        phone.tap(R.id.btnVerify);
        phone.await("the main screen", () -> phone.top() instanceof MainActivity);
        assertFalse(SharedPreferenceVariable.loadSavedPreferences(phone.top(), "access Token").isEmpty());
    }
}
