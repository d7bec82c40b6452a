/*
 * Exercises the sound effect, music and voice players through MainActivity's static calls, with
 * Robolectric's media shadows. Each test writes small files into the external files directory and
 * registers a 1000 ms duration for them. Every MediaPlayer created is recorded in creation order,
 * so its state can be read through its shadow.
 */
package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MediaTest extends LaunchedActivity {
	private final List<MediaPlayer> m_players = new ArrayList<MediaPlayer>();
	private String m_voice;
	private String m_music;
	private String m_otherMusic;

	@Before
	public void media() throws Exception {
		m_voice = mediaFile("voice.ogg");
		m_music = mediaFile("music.ogg");
		m_otherMusic = mediaFile("other.ogg");
		// Android refuses calls made in the wrong state; the shadow's default would hide that.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
			m_players.add(player);
		});
	}

	private String mediaFile(String name) throws Exception {
		File file = new File(m_activity.getExternalFilesDir(null), name);
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// The shadow takes duration and timing from this info, not from the three bytes written;
		// 1000 is the duration in ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(1000, 0));
		return file.getPath();
	}

	@Test
	public void effectPlaysOnceLoadedAndStopsByItsId() throws Exception {
		String path = mediaFile("hit.ogg");
		int stream = MainActivity.playSoundPool(path);
		assertNotEquals(0, stream);
		// The first stop finds the stream and returns 1, and the second returns 0 because the ID
		// was removed.
		assertEquals(1, MainActivity.stopSoundPool(stream));
		assertEquals(0, MainActivity.stopSoundPool(stream));

		MainActivity.playSoundPool(path);
		Object soundPlayer = ReflectionHelpers.getStaticField(MainActivity.class, "m_soundPlayer");
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(soundPlayer, "m_soundPool"));
		List<ShadowSoundPool.Playback> playbacks = pool.getPathPlaybacks(path);
		// Two plays of one path give two playbacks with the same sound ID, so the file was loaded
		// only once; loop 0 means play once.
		assertEquals(2, playbacks.size());
		assertEquals(playbacks.get(0).soundId, playbacks.get(1).soundId);
		assertEquals(0, playbacks.get(0).loop);

		// An absolute missing path, and a relative name found in neither the external files
		// directory nor the assets, both yield 0.
		assertEquals(0, MainActivity.playSoundPool("/no/such/effect.ogg"));
		assertEquals(0, MainActivity.playSoundPool("missing.ogg"));
	}

	@Test
	public void musicPreloadsPlaysPausesStopsAndKeepsItsVolume() {
		// The volume is set before any player exists and still applies once one is loaded.
		MainActivity.setMediaPlayerVolume(0.5f);
		MainActivity.loadMediaPlayer(m_music);
		assertEquals(1, m_players.size());
		MediaPlayer player = m_players.get(0);
		ShadowMediaPlayer music = shadowOf(player);
		assertEquals(State.PREPARED, music.getState());
		assertEquals(0.5f, music.getLeftVolume(), 0f);

		MainActivity.playMediaPlayer(m_music, 1);
		// Playing the preloaded path reuses its player rather than opening the file again.
		assertEquals(1, m_players.size());
		assertEquals(State.STARTED, music.getState());
		assertTrue(player.isLooping());

		MainActivity.pauseMediaPlayer();
		assertEquals(State.PAUSED, music.getState());
		// Playing again after pause restarts the same player, and looping now follows the new
		// flag, 0.
		MainActivity.playMediaPlayer(m_music, 0);
		assertEquals(State.STARTED, music.getState());
		assertFalse(player.isLooping());

		MainActivity.stopMediaPlayer();
		assertEquals(State.STOPPED, music.getState());
		// A stopped player must be prepared again; with EMULATE set, a start without that would
		// fail.
		MainActivity.playMediaPlayer(m_music, 1);
		assertEquals(State.STARTED, music.getState());

		MainActivity.setMediaPlayerVolume(0.25f);
		assertEquals(0.25f, music.getRightVolume(), 0f);
		MainActivity.playMediaPlayer(m_otherMusic, 1);
		// Another path ends the old player and opens a new one, which takes the volume set last,
		// 0.25.
		assertEquals(State.END, music.getState());
		assertEquals(State.STARTED, shadowOf(m_players.get(1)).getState());
		assertEquals(0.25f, shadowOf(m_players.get(1)).getLeftVolume(), 0f);
	}

	@Test
	public void voicePlaysUntilItCompletes() {
		int voice = MainActivity.playVoice(m_voice);
		assertNotEquals(0, voice);
		assertEquals(State.STARTED, shadowOf(m_players.get(0)).getState());
		assertEquals(1, MainActivity.m_voicePlayer.isPlaying(voice));

		// 1100 ms passes the 1000 ms duration, so the voice completes, reports not playing and has
		// its player released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(0, MainActivity.m_voicePlayer.isPlaying(voice));
		assertEquals(State.END, shadowOf(m_players.get(0)).getState());

		// A path that cannot be opened returns 0 instead of an ID.
		assertEquals(0, MainActivity.playVoice("/no/such/voice.ogg"));
	}

	@Test
	public void destroyEndsThePlayers() {
		int voice = MainActivity.playVoice(m_voice);
		MainActivity.playMediaPlayer(m_music, 1);
		// Destroying the activity ends every player, including the voice that is still playing.
		m_controller.pause().stop().destroy();
		assertEquals(0, MainActivity.m_voicePlayer.isPlaying(voice));
		for (MediaPlayer player : m_players) {
			assertEquals(State.END, shadowOf(player).getState());
		}
	}
}
