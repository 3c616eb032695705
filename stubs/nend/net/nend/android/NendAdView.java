/*
 * Stand-in for the nend ad SDK's banner view, which no registry serves. It shows nothing, and no
 * ad ever comes: loadAd() tells the listener so at once.
 */
package net.nend.android;

import android.content.Context;
import android.view.View;

/**
 * loadAd always fails at once; the SDK fetches ads.
 */
public class NendAdView extends View {
	private NendAdListener listener;

	public NendAdView(Context context) {
		super(context);
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onFailedToReceiveAd(this);
		}
	}
}
