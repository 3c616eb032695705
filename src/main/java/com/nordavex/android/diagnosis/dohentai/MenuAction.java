/*
 * Lists the screens a menu can open, each tied to an int code; fromValue scans the constants for a
 * matching code and returns null when none matches.
 */
package com.nordavex.android.diagnosis.dohentai;

/**
 * メニューに表示する画面の種類
 * 
 */
public enum MenuAction {
	OPEN_TOP(0),
	ACCESS_URL(1),
	OPEN_INFORMATION_PAGE(2),
	OPEN_WALL_PAGE(3),
	OPEN_REVIEW_SELECTTION(4),
	OPEN_SHARE_SELECTION(5);
	
	private int value;
    
    private MenuAction(int value) {
        this.value = value;
    }
 
    public static MenuAction fromValue(int value) {
        for (MenuAction created : values()) {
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
