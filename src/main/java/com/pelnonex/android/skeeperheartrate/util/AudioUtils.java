/*
 * Records heart-sound audio through AudioReader, runs each frame through the selected native noise
 * canceller, and fills waveform, RMS and sonar graph data indexed by mGraphIndex for a
 * RecordCallback. Stored audio loaded with setData is reprocessed the same way by convertData.
 * Playback streams mConvertedBuffer to an AudioTrack from a PlayTask. All state is static and
 * shared, so recording, reprocessing and playback overwrite the same buffers and indices.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;

import com.pelnonex.android.skeeperheartrate.audio.AudioReader;
import com.pelnonex.android.skeeperheartrate.config.C;

import java.nio.ShortBuffer;

public class AudioUtils {
	
	/**
	 * The two implementations differ only in native code, and the chosen mode is kept solely as
	 * the class of mNoiseCanceller, read back with instanceof.
	 */
	interface NoiseCanceller {
		public void noiseCanceller(short[] source, short[] dest);
	}
	
	static class NoiseCancellerNormal implements NoiseCanceller {
		public native void noiseCanceller(short[] source, short[] dest);
	}
	
	static class NoiseCancellerSilent implements NoiseCanceller {
		public native void noiseCanceller(short[] source, short[] dest);
	}
	
	private static AudioReader audio = null;
	private static AudioTrack player = null;
	public static PlayTask playTask;
	private static RecordCallback mRecordCallback = null;
	private static PlayCallback mPlayCallback = null;
	
	public static short[] mRawBuffer = new short[Setting.WAVE_MAX_SIZE];
	public static short[] mConvertedBuffer = new short[Setting.WAVE_MAX_SIZE];
	public static short[] mColorData = new short[97500];
	public static short[] mRMSGraphBuffer = new short[3750];
	public static short[] mWaveFormGraphBuffer = new short[3750];
	
	private static short[] mPlayBuffer;

	private static float[] spectrumData = new float[64];
	private static final int maxColors = 250;
	private static final float MAX_16_BIT = 32768.0F;
	private static final float RANGE_BELS = 2.0F;
	private static final float FUDGE = 0.6F;
	/**
	 * Volatile because PlayTask polls them on its background thread while pauseAudio, resumeAudio
	 * and stopAudio set them from the caller's thread.
	 */
	private static volatile boolean mbPause = false;
	private static volatile boolean mbPlay = false;
	private static boolean mbEchoBack=false;
	private static NoiseCanceller mNoiseCanceller = new NoiseCancellerNormal();

	private static short[] out = new short[Setting.WAVE_FRAME_SIZE];
	private static short[] sonarData = new short[Setting.SONAR_GRAPH_DATA];

	static {
		// The native library is picked by model type, and any other type loads the default
		// library. This runs before any native method in this class can be called.
		switch(C.models.getModelIndex())
		{
			case C.models.TYPE_GALAXY_S3:
				System.loadLibrary(C.engine.stethoscope_galaxy3);
				break;
			case C.models.TYPE_GALAXY_NOTE2:
				System.loadLibrary(C.engine.stethoscope_note2);
				break;
			case C.models.TYPE_GALAXY_S4:
				System.loadLibrary(C.engine.stethoscope_galaxy4);
				break;
			case C.models.TYPE_GALAXY_NOTE3:
				System.loadLibrary(C.engine.stethoscope_note3);
				break;
			default:
				System.loadLibrary(C.engine.stethoscope_note);
				break;
		}
	}

	public static native void initialize();
	public static native void setAmpValue(float ampValue);
	public static native void reset();
	private static native float getSonarGraph(short[] tmp_color);
	private static native float getRMSPower();
	private static native int getBeatCount();
	private static native int getBeatMin();
	public static native void deInitialize();
	public static final int STATE_NONE = 0;
	public static final int STATE_RECORD = 1;
	public static final int STATE_PLAY = 2;
	public static final int STATE_PAUSE = 3;
	public static int mWaveIndex = 0;
	public static int mGraphIndex = 0;

	public static final int NOISE_CANCELLER_NORMAL = 0;
	public static final int NOISE_CANCELLER_SILENT = 1;

	/**
	 * Any mode other than NOISE_CANCELLER_NORMAL selects the silent canceller. On a change,
	 * convertData reprocesses the stored raw samples so the converted audio and graphs follow the
	 * new mode.
	 */
	public static void setNoiseCancellerMode(int mode) {
		if (getNoiseCancellerMode() != mode) {
			if (mode == NOISE_CANCELLER_NORMAL) {
				mNoiseCanceller = new NoiseCancellerNormal();
			} else {
				mNoiseCanceller = new NoiseCancellerSilent();
			}
			convertData();
		}
	}
	
	public static int getNoiseCancellerMode() {
		return mNoiseCanceller instanceof NoiseCancellerNormal ? NOISE_CANCELLER_NORMAL : NOISE_CANCELLER_SILENT;
	}
	
	/**
	 * Reads limit() shorts from the buffer's current position, so the buffer should be at position
	 * 0 and hold at most WAVE_MAX_SIZE samples, or ShortBuffer.get throws.
	 */
	public static void setData(ShortBuffer buffer) {
		int posLimit = buffer.limit();
		buffer.get(mRawBuffer, 0, posLimit);
		mWaveIndex = posLimit;
		convertData();
	}
	
	/**
	 * Rebuilds mConvertedBuffer and the graph arrays from mRawBuffer one frame at a time, in the
	 * same per-frame order as live recording. With mWaveIndex equal to three frames, the loop runs
	 * three times and leaves mGraphIndex at 3.
	 */
	public static void convertData() {
		mGraphIndex = 0;
		short[] tmp = new short[Setting.WAVE_FRAME_SIZE];

        reset();
		setAmpValue(Setting.AMP_VALUE[Setting.AMP_INDEX]);

		for(int i=0; i<mWaveIndex; i+=Setting.WAVE_FRAME_SIZE)
		{
			System.arraycopy(mRawBuffer, i, tmp, 0, Setting.WAVE_FRAME_SIZE);
			mNoiseCanceller.noiseCanceller(tmp, out);
			System.arraycopy(out, 0, mConvertedBuffer, i, Setting.WAVE_FRAME_SIZE);
            mWaveFormGraphBuffer[mGraphIndex] = tmp[0];
            // RMS power is scaled by 100 and truncated to a short, so 0.427 is stored as 42.
            mRMSGraphBuffer[mGraphIndex] = (short) (getRMSPower() * 100);
			getSonarGraph(sonarData);
			System.arraycopy(sonarData, 0, mColorData, mGraphIndex * Setting.SONAR_GRAPH_DATA, Setting.SONAR_GRAPH_DATA);
            mGraphIndex++;
		}
	}
	
	public static void initBuffer()	{
		mRMSGraphBuffer = new short[3750];
		mWaveFormGraphBuffer = new short[3750];
		mColorData = new short[97500];
	}
	
	public static void setEchoBack(boolean echoBack) {
		mbEchoBack = echoBack;
	}
	
	/**
	 * Recording is checked first because echo-back also creates a player during recording. A
	 * player without a reader means playback.
	 */
	public static int getState() {
		if (audio != null) {
			return STATE_RECORD;
		}
		else if (player != null) {
			return mbPause ? STATE_PAUSE : STATE_PLAY;
		}
		else {
			return STATE_NONE;
		}
	}
	
	private static AudioReader.Listener mListener = new AudioReader.Listener() {
		@Override
		public void onReadComplete(short[] data) {
			// Once WAVE_MAX_SIZE samples are stored, further reads are dropped without notice.
			if(mWaveIndex<Setting.WAVE_MAX_SIZE)
			{
				// Each block is appended at the current end of the recording, so data.length must
				// fit in the space left before WAVE_MAX_SIZE.
				int posStart = mWaveIndex;
				int posLimit = data.length;

				System.arraycopy(data, 0, mRawBuffer, posStart, posLimit);
                mNoiseCanceller.noiseCanceller(data, out);
				mWaveFormGraphBuffer[mGraphIndex] = data[0];
				mRMSGraphBuffer[mGraphIndex] = (short) (getRMSPower() * 100);
				System.arraycopy(out, 0, mConvertedBuffer, posStart, posLimit);

				posStart += posLimit;
				mWaveIndex = posStart;
				getSonarGraph(sonarData);
				System.arraycopy(sonarData, 0, mColorData, mGraphIndex * Setting.SONAR_GRAPH_DATA, Setting.SONAR_GRAPH_DATA);
				// onData fires only when the running sample count is a multiple of the frame size,
				// which holds while every read returns exactly one frame.
				if(mWaveIndex % Setting.WAVE_FRAME_SIZE == 0 )
				{
					mRecordCallback.onData(mWaveFormGraphBuffer, mRMSGraphBuffer,mColorData, mGraphIndex, getBeatCount(), getBeatMin());
				}
				mGraphIndex++;

				// mPlayBuffer aliases mConvertedBuffer here, so this plays the block just
				// converted. With 160-sample reads, the second read leaves mWaveIndex at 320 and
				// writes samples 160 to 319.
				if(mbEchoBack)
					player.write(mPlayBuffer, mWaveIndex-posLimit, posLimit);
			}
		}
		
		@Override
		public void onReadError(int readSize) {
			mRecordCallback.onReadError(readSize);
		}
	};
	
	public static void startRecord(RecordCallback recordCallback) {
		mRecordCallback = recordCallback;
		audio = new AudioReader();		
		mGraphIndex = 0;
		mWaveIndex = 0;
		
		reset();
		setAmpValue(Setting.AMP_VALUE[Setting.AMP_INDEX]);
		// The player exists only with echo-back on. stopRecord releases it. It is made before the
		// reader starts, whose first block already writes to it.
		if(mbEchoBack)
		{
			mPlayBuffer = mConvertedBuffer;
			createPlayer();
			player.play();
		}

		audio.startReader(Setting.WAVE_SAMPLE_RATE, Setting.WAVE_FRAME_SIZE, mListener);
	}
	
	/**
	 * Needs a prior startRecord, since the reader is used directly. Releasing the player ends
	 * echo-back and lets getState fall back to STATE_NONE.
	 */
	public static void stopRecord() {
		audio.stopReader();
		
		audio = null;

		if (player != null) {
			destroyPlayer();
		}
	}
	
	/**
	 * Each call starts a new PlayTask. AsyncTask.execute runs onPreExecute, which creates the
	 * player, on the calling thread before the background loop begins.
	 */
	public static void playAudio(PlayCallback playCallback) {
		mPlayCallback = playCallback;
		
		playTask = new PlayTask();
		playTask.execute();
	}
	
	/**
	 * Only sets the flag. The playback loop sees it on its next pass and then sleeps in 50 ms
	 * steps. Needs the PlayCallback given to playAudio.
	 */
	public static void pauseAudio() {
		mbPause = true;
		
		mPlayCallback.onAudioPause();
	}
	
	public static void resumeAudio() {
		mbPause = false;
		
		mPlayCallback.onAudioResume();
	}
	
	public static void stopAudio() {
		mbPlay = false;
	}
	
	/**
	 * Builds a streaming mono 16-bit track at the recording rate with the minimum buffer size, and
	 * returns that size for PlayTask to reuse as its write chunk and notification period.
	 */
	private static int createPlayer() {
		int bufferSize = AudioTrack.getMinBufferSize(Setting.WAVE_SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		player = new AudioTrack(AudioManager.STREAM_MUSIC, Setting.WAVE_SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		
		return bufferSize;
	}
	
	private static void destroyPlayer() {
		player.flush();
		player.stop();
		player.release();
		player = null;
	}
	
	private static class PlayTask extends AsyncTask<Void, Void, Void> implements AudioTrack.OnPlaybackPositionUpdateListener {
		int minBufferSize;
		
		@Override
		protected void onPreExecute() {
			minBufferSize = createPlayer();
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			mbPlay = true;
			mbPause = false;
			
			player.play();
			player.setPlaybackPositionUpdateListener(this);
			player.setPositionNotificationPeriod(minBufferSize);
			
			// With limit 10000 and a chunk of 3000, the writes are 3000, 3000, 3000 and 1000
			// samples, after which posStart is 12000 and the loop ends. In MODE_STREAM each write
			// blocks until queued.
			int posStart = 0;
			int posLimit = minBufferSize;
			
			// Buffer and end point are read once here, so a later setData does not move where
			// playback stops.
			short[] source = mConvertedBuffer;
			int limit = mWaveIndex;
			
			while (mbPlay && posStart < limit) {
				if (mbPause) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else {
					player.write(source, posStart, Math.min(posLimit, limit - posStart));
					posStart += posLimit;
				}
			}
			mbPlay = false;
			
			destroyPlayer();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mPlayCallback.onAudioStop();
		}

		@Override
		public void onMarkerReached(AudioTrack track) {
			}

		@Override
		public void onPeriodicNotification(AudioTrack track) {
			if (mbPlay) {
				// The reported position is the playback head plus one buffer length.
				mPlayCallback.onUpdatePos(track.getPlaybackHeadPosition() + minBufferSize);
			}
		}
	}
	
	public interface PlayCallback {
		public void onAudioStop();
		public void onAudioPause();
		public void onAudioResume();
		public void onUpdatePos(int pos);
	}

	public interface RecordCallback {
		public void onData(short[] waveData, short[] rmsGraphBuffer, short[] colorData, int index, int beat, int minBeat);
		public void onReadError(int readSize);
	}
}
