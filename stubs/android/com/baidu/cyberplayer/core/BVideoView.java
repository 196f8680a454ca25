/*
 * Stand-in for the vendor's video player view: the vendor player is served by no registry. This plain
 * View lets the project's code run; it decodes nothing. It becomes prepared on start and keeps a play
 * position in seconds that moves with SystemClock.uptimeMillis while playing. Stopping reports the end at
 * once through the error listener, which frees a caller that waits for the playback to end.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

	/** The length every video is taken to have, in seconds. */
	private static final int DURATION = 600;

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private volatile boolean prepared, playing;
	/** The position (seconds) at the last start, seek or pause. */
	private volatile double base;
	/** uptimeMillis at the last start or seek. */
	private volatile long since;

	public BVideoView(Context context) {
		super(context);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing to authorise here. */
	public static void setAKSK(String ak, String sk) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	/** Never reports info. */
	public void setOnInfoListener(OnInfoListener l) {
	}

	public void setDecodeMode(int mode) {
	}

	/** A new video: back to the start, not prepared. */
	public void setVideoPath(String path) {
		prepared = false;
		playing = false;
		base = 0;
	}

	/** Becomes prepared on the view's thread: onPrepared, then playing from the position. */
	public void start() {
		post(new Runnable() {
			@Override
			public void run() {
				prepared = true;
				if (preparedListener != null) {
					preparedListener.onPrepared();
				}
				resume();
			}
		});
	}

	public void pause() {
		if (playing) {
			base = position();
			playing = false;
		}
	}

	/** Plays on when prepared and paused. */
	public void resume() {
		if (prepared && !playing && base < DURATION) {
			since = SystemClock.uptimeMillis();
			playing = true;
		}
	}

	public void stopPlayback() {
		prepared = false;
		playing = false;
		base = 0;
		if (errorListener != null) {
			errorListener.onError(0, 0);
		}
	}

	public boolean isPlaying() {
		return playing && position() < DURATION;
	}

	public void seekTo(int seconds) {
		seekTo((double) seconds);
	}

	/** Moves to the position; at or past the end, playing stops and onCompletion follows. */
	public void seekTo(double seconds) {
		base = Math.max(0, Math.min(seconds, DURATION));
		since = SystemClock.uptimeMillis();
		if (base >= DURATION) {
			playing = false;
			post(new Runnable() {
				@Override
				public void run() {
					if (completionListener != null) {
						completionListener.onCompletion();
					}
				}
			});
		}
	}

	/** Seconds played. */
	public int getCurrentPosition() {
		return (int) position();
	}

	/** Seconds. */
	public int getDuration() {
		return DURATION;
	}

	public void showCacheInfo(boolean show) {
	}

	private double position() {
		return Math.min(DURATION, playing ? base + (SystemClock.uptimeMillis() - since) / 1000.0 : base);
	}
}
