/*
 * Stand-in for the nend ad SDK's listener, which no registry serves. Only the callbacks that
 * BottomMenuActivity implements.
 */
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView adView);

	void onFailedToReceiveAd(NendAdView adView);

	void onClick(NendAdView adView);

	void onDismissScreen(NendAdView adView);
}
