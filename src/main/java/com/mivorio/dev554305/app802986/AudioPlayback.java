package com.mivorio.dev554305.app802986;

/**
 * The audio service's playback, as its broadcasts name it.
 */
public final class AudioPlayback {
	private AudioPlayback() {
	}

	public enum PlaybackState {
		Paused
	}
}
