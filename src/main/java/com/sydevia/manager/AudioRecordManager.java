/*
 * Records raw PCM from the microphone into a file on a background thread, one recording at a time
 * through a lazily created singleton. startRecord first stops any running capture, then opens the
 * new file. The thread keeps reading only while mThread still points at it, so stopRecord ends it
 * by clearing that field and waits up to a second for the file to close.
 */
package com.sydevia.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手机麦克风录音到文件(8kHz 16位单声道 PCM), 用于喂食器语音。同一时间只录一路。
 */
public class AudioRecordManager {
	private static final int SAMPLE_RATE = 8000;

	private static AudioRecordManager mInstance;
	private volatile Thread mThread;

	public static synchronized AudioRecordManager getInstance() {
		if (mInstance == null) {
			mInstance = new AudioRecordManager();
		}
		return mInstance;
	}

	/**
	 * 在录音线程上录音到 path, 直到 stopRecord
	 */
	public synchronized void startRecord(String path) throws IOException {
		stopRecord();
		final FileOutputStream out = new FileOutputStream(path);
		// The buffer is at least 640 bytes, which is 40 ms at 8 kHz 16-bit mono (8000 × 2 × 0.04).
		final int size = Math.max(640, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		mThread = new Thread("AudioRecord") {
			@Override
			public void run() {
				AudioRecord rec = null;
				try {
					rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
					rec.startRecording();
					byte[] buf = new byte[size];
					int n;
					// A negative read count, which is an error code, also ends the loop.
					while (mThread == this && (n = rec.read(buf, 0, buf.length)) >= 0) {
						out.write(buf, 0, n);
					}
					rec.stop();
				} catch (RuntimeException | IOException e) {
					// 没有麦克风或没有录音权限
					e.printStackTrace();
				} finally {
					if (rec != null) {
						rec.release();
					}
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mThread.start();
	}

	/**
	 * 停止录音, 等录音线程把文件写完
	 */
	public synchronized void stopRecord() {
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
