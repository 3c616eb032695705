/*
 * Maps integer codes, such as the server's movie medium id, to ad providers; fromValue scans every
 * constant and returns null when no code matches.
 */
package com.nordavex.android.diagnosis.dohentai;

/**
 * 広告表示を行う SDK プロバイダーの種類を表します
 * 
 */
public enum AdProvider {
	UNKNOWN(0),
	MAIO(1);
	
	private int value;
    
    private AdProvider(int value) {
        this.value = value;
    }
 
    public static AdProvider fromValue(int value) {
        for (AdProvider created : values()) {
            if (created.getValue() == value) {
                return created;
            }
        }
        return null;
    }
 
    public int getValue() {
        return this.value;
    }
}
