/*
 * Immutable holder of one set of ad settings, built from the server's answer or as a default. Only
 * the banner network can be read, through getNetwork.
 */
package com.nordavex.android.diagnosis.dohentai;

/**
 * サーバーから取得した広告の表示設定を保持します
 * 
 */
public class AdState {
	/** 動画広告を表示するかを保持します */
	private final boolean movieEnable;
	/** バナー広告のネットワークを保持します */
	private final AdNetwork network;
	/** 動画広告の SDK プロバイダーを保持します */
	private final AdProvider provider;

	public AdState(boolean movieEnable, AdNetwork network, AdProvider provider) {
		this.movieEnable = movieEnable;
		this.network = network;
		this.provider = provider;
	}

	public AdNetwork getNetwork() {
		return network;
	}
}
