/*
 * A Robolectric test of Homescreen: each main button must start its screen, the capture button
 * must show and hide the capture choice, and an empty camera result must leave Home as it was.
 */
package com.pellario.taukky.mainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomescreenTest {

	@Test
	public void buttonsOpenTheirScreensAndCaptureShowsTheChoice() {
		TestSupport.device();
		Homescreen home = Robolectric.setupActivity(Homescreen.class);
		// The buttons and screens arrays are paired by index; a click on buttons[i] must start
		// screens[i].
		int[] buttons = { R.id.button_gallery, R.id.button_explore, R.id.button_createblauky, R.id.button_profile,
				R.id.button_notification };
		Class<?>[] screens = { MyTaukyBlaukyAction.class, Explore.class, CreateBlaukies.class, ProfileApp.class,
				TaukkyNotification.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		View choice = home.findViewById(R.id.Home_capture_layout);
		// Capture shows the choice layout; tapping the layout hides it again and leaves the
		// capture button visible.
		home.findViewById(R.id.button_capturetauky).performClick();
		assertEquals(View.VISIBLE, choice.getVisibility());
		choice.performClick();
		assertEquals(View.INVISIBLE, choice.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.button_capturetauky).getVisibility());

		// a camera that returns no picture leaves Home as it is
		home.findViewById(R.id.Home_camera).performClick();
		// The next started activity is the intent from Home_camera; an OK result with an empty
		// intent is fed back to Home.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}
}
