/*
 * Each test launches MainActivity on preferences cleared by MainTestSupport, then reads SpHelper
 * to see what the start-up steps stored. Consent gates device registration, and a saved update
 * time decides whether the update check runs.
 */
package com.peldaza.sbk.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.AgreementDialog;
import com.peldaza.sbk.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J1, starting the app: consent, device id, update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainTestSupport {

    @Test
    public void consentIsAskedOnceThenTheDeviceIsRegistered() {
        MainActivity activity = launch();
        // The consent dialog is looked up by its fragment tag.
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InfoBoxDialog");
        assertTrue(consent instanceof AgreementDialog);
        // Nothing is sent before the user agrees.
        assertEquals("", SpHelper.getDeviceId());

        // Tapping confirm records the agreement, and settle lets the registration answer arrive
        // and store the device id.
        consent.getDialog().findViewById(R.id.confirm_btn).performClick();
        settle();
        assertTrue(SpHelper.isServiceAgreementAgreed());
        assertFalse(SpHelper.getDeviceId().isEmpty());

        // A second launch reads the stored agreement and adds no consent dialog.
        assertNull(launch().getSupportFragmentManager().findFragmentByTag("InfoBoxDialog"));
    }

    @Test
    public void updateIsCheckedOnlyWhenDue() {
        SpHelper.markServiceAgreementAgreed();
        // Saving the update time makes the check not due, so no dialog appears and no new version
        // is stored.
        SpHelper.saveUpdateTime();
        MainActivity activity = launch();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
        assertFalse(SpHelper.getUpdateInfo().hasNewVersion());
    }

    @Test
    public void aDueCheckOffersTheNewVersion() {
        SpHelper.markServiceAgreementAgreed();
        // With no saved update time the check runs on launch, stores the new version and marks the
        // check done.
        MainActivity activity = launch();
        assertTrue(SpHelper.getUpdateInfo().hasNewVersion());
        assertFalse(SpHelper.isUpdateCheckDue());
        assertNotNull((UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
    }
}
