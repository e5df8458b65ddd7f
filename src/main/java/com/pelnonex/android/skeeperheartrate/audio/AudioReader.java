/*
 * Records mono 16-bit microphone audio on a background thread and hands it to a listener in
 * fixed-size blocks. startReader creates the AudioRecord and starts a thread that fills one block
 * over as many reads as it needs. stopReader clears the running flag, waits up to a second for
 * that thread, then stops and releases the recorder. A running reader must be stopped before
 * startReader is called again.
 */
package com.pelnonex.android.skeeperheartrate.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads the microphone (mono, 16-bit PCM) on its own thread and hands every full block to the
 * listener.
 */
public class AudioReader {

	public interface Listener {
		public void onReadComplete(short[] data);
		public void onReadError(int error);
	}

	private AudioRecord mRecord;
	private Thread mThread;
	private volatile boolean mRunning;

	public void startReader(int rate, final int blockSize, final Listener listener) {
		int minSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, blockSize * 2 * 8));
		mRecord.startRecording();
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] block = new short[blockSize];
				int filled = 0;
				while (mRunning) {
					int read = mRecord.read(block, filled, blockSize - filled);
					// read can return after stopReader has cleared the flag, so a late result is
					// dropped rather than passed on.
					if (!mRunning) break;
					if (read < 0) {
						listener.onReadError(read);
						break;
					}
					filled += read;
					if (filled == blockSize) {
						listener.onReadComplete(block);
						// The listener keeps the array it was given, so every block after it gets
						// a new array.
						block = new short[blockSize];
						filled = 0;
					}
				}
			}
		}, "AudioReader");
		mThread.start();
	}

	public void stopReader() {
		mRunning = false;
		// If stopReader is called on the reader thread itself, for example from onReadError, it
		// skips the join, because a thread cannot wait for itself.
		if (mThread != null && mThread != Thread.currentThread()) {
			try {
				mThread.join(1000);
			} catch (InterruptedException e) {
			}
		}
		mThread = null;
		if (mRecord != null) {
			mRecord.stop();
			mRecord.release();
			mRecord = null;
		}
	}
}
