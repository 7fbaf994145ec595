/*
 * Base class for the Robolectric tests: before each test it clears the SongController singleton
 * and starts MainActivity. Its helpers click main-screen buttons by their label and follow a menu
 * item to the activity that item starts.
 */
package net.quasalia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Field;

import net.quasalia.androidcommon.SongController;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts each test as a fresh start of the app: a new controller, then the main screen.
 */
public abstract class AppTest {

	ActivityController<MainActivity> controller;

	MainActivity activity;

	@Before
	public void startApp() throws Exception {
		// The singleton is held in a static field, so without this each test would see the
		// settings and song left behind by the test before it.
		Field instance = SongController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// setup() takes the activity through create, start and resume, so it is ready for clicks.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Clicks the main screen's button with the given label.
	 */
	void click(int label) {
		// Every sibling of the play button is cast to Button, so a non-button in that group makes
		// this throw ClassCastException.
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.playButton).getParent();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button button = (Button) buttons.getChildAt(i);
			if (button.getText().toString().equals(activity.getString(label))) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + activity.getString(label));
	}

	/**
	 * Selects a menu item of the main screen and starts the activity that it asks for.
	 */
	<T extends Activity> T open(int menuItem, Class<T> type) {
		shadowOf(activity).clickMenuItem(menuItem);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails if the menu item started some other activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
