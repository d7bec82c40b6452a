package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.NativeGame;

/** Tests run with MainActivity launched in the host, as the start does, and nothing recorded yet. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedActivity {
	protected ActivityController<MainActivity> m_controller;
	protected MainActivity m_activity;

	@Before
	public void launch() throws Exception {
		m_controller = Host.launch();
		m_activity = m_controller.get();
		assertTrue("nativeResume through the GL thread's queue", NativeGame.await("nativeResume"));
		NativeGame.clear();
	}
}
