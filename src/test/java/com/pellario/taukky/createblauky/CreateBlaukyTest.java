package com.pellario.taukky.createblauky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkyblaukky.Saved;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateBlaukyTest {

	/** Three of four taukies chosen in one order and rearranged by a drag make a new blauky of that order. */
	@Test
	public void blaukyFromChosenTaukiesInArrangedOrder() throws Exception {
		TestSupport.device();
		int a = Saved.tauky("a", Color.RED), b = Saved.tauky("b", Color.GREEN), c = Saved.tauky("c", Color.BLUE);
		Saved.tauky("d", Color.YELLOW);
		// an earlier blauky was deleted, so the new one's id is not the number of blaukies
		int gone = Saved.blauky("gone", a, b, c), kept = Saved.blauky("kept", c, b, a);
		Saved.db().DeleteBlauky(gone);

		Homescreen home = Robolectric.setupActivity(Homescreen.class);
		home.findViewById(R.id.button_createblauky).performClick();
		CreateBlaukies create = TestSupport.startedActivity(home, CreateBlaukies.class);
		create.getActionBar().getCustomView().findViewById(R.id.main_menu).performClick();
		assertEquals(View.VISIBLE, create.findViewById(R.id.slides).getVisibility());
		create.findViewById(R.id.imageButton4).performClick();
		assertEquals(View.INVISIBLE, create.findViewById(R.id.slides).getVisibility());
		GridView grid = create.findViewById(R.id.tauky_gridview);
		for (int position : new int[] { 1, 3, 2 }) { // c, a, b of d, c, b, a
			grid.getChildAt(position).findViewById(R.id.taukytab_grid_image).performClick();
		}
		assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.tuaky_select_imagebutt).getVisibility());
		((EditText) create.findViewById(R.id.createblauky_caption_text)).setText("walk");
		create.findViewById(R.id.createblauky_next).performClick();
		TestSupport.waitFor(() -> create.findViewById(R.id.selectedblauky_gridview) != null);

		GridView arrange = create.findViewById(R.id.selectedblauky_gridview);
		TestSupport.waitFor(() -> arrange.getChildCount() == 3);
		// the adapter gives each image its position as id; drag the first onto the third
		View first = arrange.getChildAt(0).findViewById(0), third = arrange.getChildAt(2).findViewById(2);
		first.performLongClick();
		View.OnDragListener drop = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(third, "getListenerInfo"),
				"mOnDragListener");
		DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
		ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
		drop.onDrag(third, event);
		create.findViewById(R.id.cbDone).performClick();
		TestSupport.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);

		MyTaukyBlaukyAction gallery = TestSupport.startedActivity(create, MyTaukyBlaukyAction.class);
		int walk = kept + 1;
		assertEquals("walk", Saved.blauky(walk, "caption"));
		assertEquals("b,a,c", Saved.captions(walk));
		assertEquals("c,b,a", Saved.captions(kept));
		Bitmap thumbnail = BitmapFactory.decodeFile(Saved.blauky(walk, "tumbnails"));
		assertEquals(400, thumbnail.getWidth());
		assertEquals(150, thumbnail.getHeight());
		int[] thirds = { Color.GREEN, Color.RED, Color.BLUE }; // b, a, c
		for (int i = 0; i < 3; i++) {
			int pixel = thumbnail.getPixel(400 * i / 3 + 66, 75); // the middle of each third
			assertEquals(thirds[i], Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255,
					Color.blue(pixel) / 128 * 255));
		}
		assertEquals("1", Saved.tauky(b, "ref_blauky"));
		assertEquals(2, ((ListView) gallery.findViewById(R.id.myblauky_catagory_list)).getAdapter().getCount());
	}

	/** Another app in front and back again keeps both grids; with the storage gone at Done no blauky is recorded. */
	@Test
	public void pausesKeepTheGridsAndAFailedSaveRecordsNothing() throws Exception {
		ActivityController<CreateBlaukies> screen = choose();
		screen.pause().resume();
		GridView arrange = screen.get().findViewById(R.id.selectedblauky_gridview);
		assertEquals(3, arrange.getAdapter().getCount());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		screen.get().findViewById(R.id.cbDone).performClick();
		TestSupport.waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
		assertEquals(0, Saved.db().getcountblauky());
		assertNotEquals("Blauky Saved Successfully", ShadowToast.getTextOfLatestToast());
	}

	/** The screen turned, and so made anew, while Done saves: the blauky is still saved of the chosen taukies. */
	@Test
	public void blaukySavedWhileTheScreenTurns() throws Exception {
		ActivityController<CreateBlaukies> screen = choose();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		screen.get().findViewById(R.id.cbDone).performClick();
		screen.recreate();
		background.runAll();
		TestSupport.waitFor(() -> !CreateBlaukies.isCreating);
		assertEquals("b,a,c", Saved.captions(1));
	}

	/** Saves taukies a, b and c, chooses b, a and c after the selection grid has been paused and resumed, and goes on. */
	private static ActivityController<CreateBlaukies> choose() throws Exception {
		TestSupport.device();
		Saved.tauky("a", Color.RED);
		Saved.tauky("b", Color.GREEN);
		Saved.tauky("c", Color.BLUE);
		ActivityController<CreateBlaukies> screen = Robolectric.buildActivity(CreateBlaukies.class).setup();
		screen.pause().resume();
		GridView grid = screen.get().findViewById(R.id.tauky_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		for (int position : new int[] { 1, 2, 0 }) { // b, a, c of c, b, a
			grid.getChildAt(position).findViewById(R.id.taukytab_grid_image).performClick();
		}
		screen.get().findViewById(R.id.createblauky_next).performClick();
		TestSupport.waitFor(() -> screen.get().findViewById(R.id.selectedblauky_gridview) != null);
		return screen;
	}
}
