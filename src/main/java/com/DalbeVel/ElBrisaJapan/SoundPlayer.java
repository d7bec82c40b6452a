package com.DalbeVel.ElBrisaJapan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Plays sound effects with one SoundPool. A sound is loaded once per path and kept, and each play
 * returns the stream ID that stopSound takes. 0 means the path could not be opened.
 */
class SoundPlayer {

	private static final int MAX_STREAMS = 8;

	private Context mContext;
	private SoundPool m_soundPool;
	private HashMap<String, Integer> m_soundIDs;
	private HashSet<Integer> m_streamIDs;

	public SoundPlayer(Context context) {
		mContext = context;
		m_soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		m_soundIDs = new HashMap<String, Integer>();
		m_streamIDs = new HashSet<Integer>();
	}

	public void end() {
		m_soundPool.release();
		m_soundIDs.clear();
		m_streamIDs.clear();
	}

	public int playSound(String path, boolean loop) {
		Integer soundID = m_soundIDs.get(path);
		if (soundID == null) {
			soundID = loadSound(path);
			if (soundID == 0) {
				return 0;
			}
			m_soundIDs.put(path, soundID);
		}
		// -1 loops until the stream is stopped; 0 plays once.
		int streamID = m_soundPool.play(soundID, 1f, 1f, 1, loop ? -1 : 0, 1f);
		if (streamID != 0) {
			m_streamIDs.add(streamID);
		}
		return streamID;
	}

	/**
	 * Returns 1 when the stream was started here and is now stopped, and 0 for an unknown ID.
	 */
	public int stopSound(int streamID) {
		if (m_streamIDs.remove(streamID)) {
			m_soundPool.stop(streamID);
			return 1;
		}
		return 0;
	}

	// Absolute paths are used directly; relative paths prefer the external
	// files directory and fall back to the bundled assets.
	private int loadSound(String path) {
		File file = new File(path.startsWith("/") ? path : MainActivity.GetExternalFileDirectory() + "/" + path);
		try {
			if (file.exists()) {
				return m_soundPool.load(file.getPath(), 1);
			}
			try (AssetFileDescriptor descriptor = mContext.getAssets().openFd(path)) {
				return m_soundPool.load(descriptor, 1);
			}
		} catch (IOException e) {
			Log.d("Moderato", "playSound: cannot open " + path + " " + e);
			return 0;
		}
	}
}
