package com.DalbeVel.ElBrisaJapan;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the background music with one MediaPlayer. A preloaded path is played without opening it
 * again; another path replaces it. The volume is kept for music started later.
 */
class MusicPlayer {

	private Context mContext;
	private MediaPlayer m_mediaPlayer;
	private String m_currentPath;
	private boolean m_isStopped;
	private float m_volume = 1f;

	public MusicPlayer(Context context) {
		mContext = context;
	}

	public void end() {
		if (m_mediaPlayer != null) {
			m_mediaPlayer.release();
		}
		m_mediaPlayer = null;
		m_currentPath = null;
	}

	public void preloadMusic(String path) {
		if (m_mediaPlayer != null && path.equals(m_currentPath)) {
			return;
		}
		end();
		m_mediaPlayer = VoicePlayer.createMediaplayerFromAssets(mContext, path);
		if (m_mediaPlayer != null) {
			m_currentPath = path;
			m_isStopped = false;
			m_mediaPlayer.setVolume(m_volume, m_volume);
		}
	}

	/**
	 * Plays from the start. A stopped player is prepared again before it starts.
	 */
	public void playMusic(String path, boolean loop) {
		preloadMusic(path);
		if (m_mediaPlayer == null) {
			return;
		}
		try {
			if (m_isStopped) {
				m_mediaPlayer.prepare();
				m_isStopped = false;
			}
			m_mediaPlayer.setLooping(loop);
			m_mediaPlayer.seekTo(0);
			m_mediaPlayer.start();
		} catch (Exception e) {
			Log.d("Moderato", "playMusic: error state " + e);
		}
	}

	public void pauseMusic() {
		if (m_mediaPlayer != null && m_mediaPlayer.isPlaying()) {
			m_mediaPlayer.pause();
		}
	}

	public void stopMusic() {
		if (m_mediaPlayer != null && !m_isStopped) {
			m_mediaPlayer.stop();
			m_isStopped = true;
		}
	}

	public void setVolume(float volume) {
		m_volume = volume;
		if (m_mediaPlayer != null) {
			m_mediaPlayer.setVolume(volume, volume);
		}
	}
}
