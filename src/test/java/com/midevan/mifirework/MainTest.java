package com.midevan.mifirework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Jobs 1 to 6, each through Main as Robolectric starts it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static final int WAIKIKI = 0xFF084840;
	private static final int KOBE = 0xFF102060;
	private static final int KYOTO = 0xFF601818;

	private ActivityController<Main> controller;
	private HanabiView view;
	private ShadowSurfaceView.FakeSurfaceHolder holder;

	private Main launch() {
		controller = Robolectric.buildActivity(Main.class).setup();
		view = (HanabiView)((ViewGroup)controller.get().findViewById(android.R.id.content)).getChildAt(0);
		holder = shadowOf(view).getFakeSurfaceHolder();
		return controller.get();
	}

	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private HanabiModel[] models() {
		return (HanabiModel[])field(view, "models");
	}

	private Bitmap image(String name) {
		return (Bitmap)field(view, name);
	}

	private int background() {
		return image("mImageBG").getPixel(0, 0);
	}

	private static boolean fullscreen(Activity a) {
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	private void tap(float x, float y, long pressMillis) {
		view.onTouchEvent(MotionEvent.obtain(0, pressMillis, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, pressMillis, MotionEvent.ACTION_UP, x, y, 0));
	}

	private int flying() {
		int n = 0;
		synchronized(models()){
			for(HanabiModel m : models()){
				if(m.mStatus != HanabiModel.E_STATUS.FINISHED) n++;
			}
		}
		return n;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for(long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(5)){
			if(System.currentTimeMillis() > end) fail("timed out");
		}
	}

	private float risingY() {
		synchronized(models()){
			return models()[0].mPointCur.y;
		}
	}

	@Test
	public void launchShowsHanabiViewOnTheChosenBackground() {
		Main main = launch();
		assertEquals(WAIKIKI, background());
		assertFalse(fullscreen(main));

		Pref.setBackground(main, "2");
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("fullscreen", true).commit();
		main = launch();
		assertEquals(KOBE, background());
		assertTrue(fullscreen(main));
	}

	@Test
	public void tapLaunchesAFreeModelUntilThePoolIsEmpty() {
		launch();
		holder.emitSurfaceChanged(0, 480, 800);

		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		assertEquals(0, flying());

		view.onTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_CANCEL, 100, 300, 0));
		HanabiModel m = models()[0];
		assertEquals(HanabiModel.E_STATUS.MOVING, m.mStatus);
		assertEquals(new PointF(100, 760), m.mPointFrom);
		assertEquals(new PointF(100, 380), m.mPointTo);
		// 250 ms on a 480 px wide screen: a burst of 120 px, 0.2 of it as the explosion radius.
		assertEquals(24f, m.mRadiusExploding, 0.001f);

		for(int i = 0; i < HanabiView.MAX_HANABI; i++){
			tap(50, 750, 0);
		}
		assertEquals(HanabiView.MAX_HANABI, flying());
		// Below the start the target is moved just above it, and a short press gives the 40 px minimum.
		assertEquals(759f, models()[1].mPointTo.y, 0f);
		assertEquals(8f, models()[1].mRadiusExploding, 0.001f);
	}

	@Test
	public void fireworkRisesBurstsAndReturnsToThePool() throws InterruptedException {
		launch();
		holder.emitSurfaceChanged(0, 480, 800);
		assertEquals(16, image("mImageCircle").getWidth());
		assertEquals(11, image("mImageCircleS").getWidth());
		assertEquals(800, image("mImageBG").getHeight());

		tap(240, 600, 0);
		HanabiModel m = models()[0];
		view.surfaceCreated(holder);
		try {
			waitFor(() -> risingY() < 700);
			waitFor(() -> m.mStatus == HanabiModel.E_STATUS.EXPLODING);
			assertEquals(HanabiModel.MAX_PCENTER_COUNT, m.mParticleCenterCount);
			waitFor(() -> m.mStatus == HanabiModel.E_STATUS.FINISHED);
		} finally {
			view.surfaceDestroyed(holder);
		}
	}

	@Test
	public void pausedThreadWaitsAndGoesOnAfterResume() throws InterruptedException {
		launch();
		holder.emitSurfaceChanged(0, 480, 800);
		tap(240, 0, 0);
		view.surfaceCreated(holder);
		try {
			waitFor(() -> risingY() < 740);
			controller.pause();
			Thread.sleep(150);
			float y = risingY();
			Thread.sleep(200);
			assertEquals(y, risingY(), 0f);
			// Leaving the screen destroys the surface: the thread ends, and a new one starts on return.
			view.surfaceDestroyed(holder);
			assertEquals(Thread.State.TERMINATED, ((Thread)field(view, "thread")).getState());
			float stopped = risingY();

			controller.resume();
			view.surfaceCreated(holder);
			waitFor(() -> risingY() < stopped);
		} finally {
			view.surfaceDestroyed(holder);
		}
	}

	@Test
	public void settingsReturnReloadsTheBackgroundAndFullscreen() {
		Main main = launch();
		holder.emitSurfaceChanged(0, 480, 800);
		ShadowActivity shadow = shadowOf(main);

		assertTrue(shadow.clickMenuItem(R.id.mnuPref));
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(Pref.class.getName(), started.intent.getComponent().getClassName());

		Pref pref = Robolectric.buildActivity(Pref.class, started.intent).setup().get();
		Pref.setBackground(pref, "1");
		PreferenceManager.getDefaultSharedPreferences(pref).edit().putBoolean("fullscreen", true).commit();
		pref.finish();
		assertNotEquals(KYOTO, background());

		shadow.receiveResult(started.intent, shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
		assertEquals(KYOTO, background());
		assertEquals(480, image("mImageBG").getWidth());
		assertTrue(fullscreen(main));
	}

	@Test
	public void exitMenuFinishesMain() {
		Main main = launch();
		assertTrue(shadowOf(main).clickMenuItem(R.id.mnuExit));
		assertTrue(main.isFinishing());
	}
}
