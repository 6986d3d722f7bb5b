package com.mibetix.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mibetix.jellyblast.AppActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.ShadowDeviceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the game's tests. Each test starts from the classes' first state: after each test the
 * static fields of the main classes and stubs are put back to the values they had when first
 * loaded, before the next test's application starts; the game's native side forgets what it received.
 */
@RunWith(ChannelRunner.class)
public abstract class GameTestCase {
	private static List<Object[]> initialStatics = null;

	@Before
	public void takeStatics() throws Exception {
		// Collected once per JVM, at the first test's @Before, so the values are those from before
		// any test body ran.
		if (initialStatics == null) {
			initialStatics = new ArrayList<Object[]>();
			// From test-classes/robolectric.properties up two levels, then into the sibling
			// "classes", e.g. target/classes.
			File classes = new File(new File(ClassLoader.getSystemResource("robolectric.properties").toURI())
					.getParentFile().getParentFile(), "classes");
			collect(classes, "");
		}
		ShadowDeviceManager.reset();
	}

	/** after the test, before the next test's application starts */
	@After
	public void resetStatics() throws Exception {
		// Only the references are put back. A list or map changed in place keeps its changes.
		for (Object[] entry : initialStatics) {
			((Field) entry[0]).set(null, entry[1]);
		}
	}

	private static void collect(File dir, String pkg) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				collect(f, pkg + name + ".");
			} else if (name.endsWith(".class")) {
				Class<?> c;
				try {
					// Strips ".class" (6 characters). Nested classes load by their Outer$Inner
					// name. forName runs static initializers, and classes that fail to load are
					// skipped.
					c = Class.forName(pkg + name.substring(0, name.length() - 6));
				} catch (Throwable e) {
					continue;
				}
				for (Field field : c.getDeclaredFields()) {
					int m = field.getModifiers();
					// Final fields cannot be set back, and synthetic ones belong to the compiler.
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.isSynthetic()) {
						field.setAccessible(true);
						initialStatics.add(new Object[] { field, field.get(null) });
					}
				}
			}
		}
	}

	/** starts the game as Android does: AppActivity created, started and resumed */
	protected static ActivityController<AppActivity> startGame() {
		// setup creates, starts, resumes and makes the activity visible.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		idle();
		return controller;
	}

	/** starts the manifest's launcher as the home screen does, with the extras given: the channel's splash */
	protected static ActivityController<? extends Activity> startLauncher(Intent extras) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
		// The launcher is an alias. Its targetActivity names the channel's splash class.
		String splash = app.getPackageManager().getActivityInfo(launch.getComponent(), 0).targetActivity;
		return Robolectric.buildActivity(Class.forName(splash).asSubclass(Activity.class), launch).setup();
	}

	/** runs what is due on the main thread */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the values the game received for an action, in order */
	protected static List<String> received(String action) {
		return ShadowDeviceManager.received(action);
	}
}
