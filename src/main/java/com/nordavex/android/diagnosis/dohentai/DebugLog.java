package com.nordavex.android.diagnosis.dohentai;

import android.util.Log;

/**
 * リリースモードでログのコードをなくすための定数付きクラスです
 * 
 * 定数の LOGGABLE が true の場合のみデバッグログが出力されます
 * リリース時やタイミングを見計らって false にしてください
 */
public class DebugLog {
	/**
	 * A compile-time false constant, so both methods do nothing.
	 */
	private static final boolean LOGGABLE = false;
	
	public static void logDebug(String tag, String message){
		if(LOGGABLE){
			Log.d(tag, message);
		}
	}
	
	public static void logError(String tag, String message){
		if(LOGGABLE){
			Log.e(tag, message);
		}
	}
}
