/*
 * Maps banner ad network codes to constants. fromCode scans values() in declaration order and
 * returns the first match, so fromCode(2) gives NEND and an unlisted code such as 5 gives UNKNOWN.
 */
package com.nordavex.android.diagnosis.dohentai;

/**
 * バナー広告を表示するネットワークの種類を表します
 * 
 */
public enum AdNetwork {
	UNKNOWN(0),
	IMOBILE(1),
	NEND(2);
	
	private int value;
    
    private AdNetwork(int value) {
        this.value = value;
    }
 
    /**
     * Returns UNKNOWN for an unknown code.
     */
    public static AdNetwork fromCode(int value) {
        for (AdNetwork created : values()) {
            if (created.getValue() == value) {
                return created;
            }
        }
        return UNKNOWN;
    }
 
    public int getValue() {
        return this.value;
    }
}
