package com.DalbeVel.ElBrisaJapan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Tracks voices started by playVoice, keyed by an ID that counts up from 1. An entry stays until
 * the voice is stopped, fails to start, or its completion listener removes it.
 */
class VoicePlayer {

	private Context mContext;
	private HashMap<Integer, MediaPlayer> m_MediaPlayers;
	private Integer mLastVoiceID = 0;

	public VoicePlayer(Context context) {
		mContext = context;
		m_MediaPlayers = new HashMap<Integer, MediaPlayer>();
	}

	public void end() {
		stopAllVoices();
	}

	/**
	 * Returns 1 while the ID is still in the map and 0 otherwise. A voice that has finished and
	 * been removed reads as not playing.
	 */
	public int isPlaying(int voiceID) {
		if (m_MediaPlayers != null) {
			MediaPlayer mp = m_MediaPlayers.get(voiceID);
			if (mp != null) {
				return 1;
			}
		}
		return 0;
	}

	public int stopVoice(int voiceID) {
		if (m_MediaPlayers != null) {
			MediaPlayer mp = m_MediaPlayers.get(voiceID);
			if (mp != null) {
				mp.stop();
				removeMediaPlayer(mp);
				return 1;
			}
		}
		return 0;
	}

	public void stopAllVoices() {
		if (m_MediaPlayers != null) {
			if (!m_MediaPlayers.isEmpty()) {
				Set<Entry<Integer, MediaPlayer>> set = m_MediaPlayers
						.entrySet();
				Iterator<Entry<Integer, MediaPlayer>> it = set.iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, MediaPlayer> entry = it.next();
					MediaPlayer mp = entry.getValue();
					mp.stop();
					mp.release();
				}

			}
			m_MediaPlayers.clear();
		}
	}

	/**
	 * Finds the player's ID by identity. IDs start at 1, so 0 here means no entry matched. The
	 * player is released either way, and 1 is always returned.
	 */
	public int removeMediaPlayer(MediaPlayer mp) {
		int voiceID = 0;
		if (!m_MediaPlayers.isEmpty()) {
			Set<Entry<Integer, MediaPlayer>> set = m_MediaPlayers.entrySet();
			Iterator<Entry<Integer, MediaPlayer>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, MediaPlayer> entry = it.next();
				MediaPlayer entitymp = entry.getValue();
				if (entitymp == mp) {
					voiceID = entry.getKey();
				}
			}
		}
		if (voiceID != 0) {
			m_MediaPlayers.remove(voiceID);
		}
		mp.release();
		return 1;
	}

	public int playVoice(String path) {
		int currentVoiceId = 0;
		MediaPlayer mp = createMediaplayerFromAssets(mContext, path);
		if (mp != null) {
			// Pre-incremented so the first ID is 1, leaving 0 free to mean failure to callers.
			mLastVoiceID++;
			m_MediaPlayers.put(mLastVoiceID, mp);
			mp.setLooping(false);
			mp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i("Moderato", "Voice end");
					// Removal goes through MainActivity.m_voicePlayer rather than this object. The
					// map entry only goes if that is the instance that started the voice.
					MainActivity.m_voicePlayer.removeMediaPlayer(mp);
				}
			});

			try {
				// The player comes back prepared, so it is only started here. If that throws, the
				// player is removed and 0 is returned, as for a voice that cannot be opened.
				mp.seekTo(0);
				mp.start();
			} catch (Exception e) {
				Log.d("Moderato", "playVoice: error state " + e);
				removeMediaPlayer(mp);
				return 0;
			}
			currentVoiceId = mLastVoiceID;
		}
		return currentVoiceId;
	}

	// Absolute paths are used directly; relative paths prefer the external
	// files directory and fall back to the bundled assets.
	static MediaPlayer createMediaplayerFromAssets(Context context, String path) {

		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				mediaPlayer.setDataSource(path);
			} else {
				String filePath = MainActivity.GetExternalFileDirectory() + "/"
						+ path;
				File file = new File(filePath);
				if (file.exists()) {
					FileInputStream inputStream = new FileInputStream(file);
					// MediaPlayer keeps its own copy of the descriptor, so the stream is closed as
					// soon as setDataSource returns, or throws.
					try {
						mediaPlayer.setDataSource(inputStream.getFD());
					} finally {
						inputStream.close();
					}

				} else {
					AssetFileDescriptor assetFileDescriptor = context
							.getAssets().openFd(path);
					mediaPlayer.setDataSource(
							assetFileDescriptor.getFileDescriptor(),
							assetFileDescriptor.getStartOffset(),
							assetFileDescriptor.getLength());
					assetFileDescriptor.close();
				}
			}
			mediaPlayer.prepare();
			mediaPlayer.setVolume(1f, 1f);

		} catch (Exception e) {
			// Any failure to open or prepare releases the player and gives null, which playVoice
			// turns into ID 0.
			mediaPlayer.release();
			mediaPlayer = null;
			System.out.println("error: " + e.getMessage());
		}

		return mediaPlayer;
	}
}
