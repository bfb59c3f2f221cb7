package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSelectionActivityTest extends StandInTestBase {

    @Test
    public void buttonsOpenEachPathAndRecordTheUserType() {
        UserSelectionActivity activity = Robolectric.buildActivity(UserSelectionActivity.class).setup().get();

        activity.btnPatient.performClick();
        assertEquals(PatientQuestionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("patient", PreferenceManager.getDefaultSharedPreferences(activity).getString("user_type", ""));

        activity.btnProvider.performClick();
        assertEquals(MainViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("provider", PreferenceManager.getDefaultSharedPreferences(activity).getString("user_type", ""));

        activity.btnNeedHelp.performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("general", help.getStringExtra("value"));
    }
}
