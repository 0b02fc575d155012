package media.encoder;

public interface EncoderListener {
	void onPrepared(MediaEncoder encoder);

	/**
	 * Called on the encoder's own thread after its codec is released.
	 */
	void onStopped(MediaEncoder encoder);
}
