/*
 * Process-wide singleton that all screens share. It tracks the activity on screen, holds ad
 * settings fetched on a background thread when the instance is created, and opens the footer,
 * share, review and information pages. Every page goes through browse and startPage, which need a
 * current activity; a failure is kept and shown once, now or on a later showPendingBrowseError
 * call. setGcmAction stores a push action, and the next executeGcmAction consumes it.
 */
package com.nordavex.android.diagnosis.dohentai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * アプリケーション全体で一つだけ存在し、表示中の Activity と広告設定、プッシュ通知の操作を保持します
 * フッターメニューの各操作もここで実行します
 * 
 */
public class AppCommon {
	/** アプリの情報ページの URL を保持します */
	private static final String INFORMATION_URL = "https://appserver.example/information/android/";
	/** アプリのパッケージ名を保持します */
	private static final String PACKAGE_NAME = AppCommon.class.getPackage().getName();
	/** シェアする文章を保持します */
	public static String shareMessage = "";
	/**
	 * Set only by the synchronized getInstance, so the constructor and its ad request run once per
	 * process unless this field is reset.
	 */
	private static AppCommon instance;

	/** 現在表示中の Activity を保持します */
	private Activity currentActivity;
	/** サーバーから取得した広告の表示設定を保持します 取得できるまではデフォルトです */
	private volatile AdState adState = new AdState(false, AdNetwork.IMOBILE, AdProvider.MAIO);
	/** 広告を表示中かを保持します */
	private boolean adShown = false;
	/** プッシュ通知で指定された操作を保持します */
	private MenuAction gcmAction;
	/** プッシュ通知で指定された URL を保持します */
	private String gcmUrl;
	/** まだ表示していないページ表示エラーを保持します */
	private String pendingBrowseError;

	private AppCommon() {
		// The request runs off the caller's thread. Until it returns, getAdState gives the field's
		// default, so anything read earlier sees IMOBILE.
		new Thread(new Runnable() {
			@Override
			public void run() {
				adState = new FcmRegistrar().requestAdSelection();
			}
		}).start();
	}

	public static synchronized AppCommon getInstance() {
		if (instance == null) {
			instance = new AppCommon();
		}
		return instance;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public void releaseActivity() {
		currentActivity = null;
	}

	public AdState getAdState() {
		return adState;
	}

	public boolean isAdShown() {
		return adShown;
	}

	public void setAdShown(boolean adShown) {
		this.adShown = adShown;
	}

	/**
	 * 終了確認のダイアログを表示します はいで表示中の Activity を終了します
	 */
	public void showExitDialog() {
		// Captured in a final local so that "はい" finishes the activity that was current when the
		// dialog opened, even if currentActivity changes later.
		final Activity activity = currentActivity;
		new AlertDialog.Builder(activity)
				.setMessage("アプリを終了しますか？")
				.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("いいえ", null)
				.show();
	}

	public void openInformation() {
		browse(INFORMATION_URL);
	}

	public void shareToTwitter(String message) {
		browse("https://twitter.com/intent/tweet?text=" + Uri.encode(message));
	}

	public void shareToLine(String message) {
		browse("https://line.me/R/msg/text/?" + Uri.encode(message));
	}

	public void shareToFacebook(String message) {
		// The shared link is the app's Play Store page, built from the package name. The message
		// goes in quote, and each part is encoded separately.
		browse("https://www.facebook.com/sharer/sharer.php?u="
				+ Uri.encode("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME)
				+ "&quote=" + Uri.encode(message));
	}

	public void openReview() {
		browse("market://details?id=" + PACKAGE_NAME);
	}

	/**
	 * プッシュ通知で指定された操作を、次の executeGcmAction() で一度だけ実行するように保持します
	 *
	 * @param action 操作 不明なコードの場合は null
	 * @param url 開く URL
	 */
	public void setGcmAction(MenuAction action, String url) {
		gcmAction = action;
		gcmUrl = url;
	}

	/**
	 * 保持しているプッシュ通知の操作を実行して破棄します
	 */
	public void executeGcmAction() {
		// Both fields are cleared before acting, so a stored action runs at most once, even if its
		// page fails to open.
		MenuAction action = gcmAction;
		String url = gcmUrl;
		gcmAction = null;
		gcmUrl = null;
		if (action == null) {
			return;
		}
		switch (action) {
			case ACCESS_URL:
			case OPEN_WALL_PAGE:
				browse(url);
				break;
			case OPEN_INFORMATION_PAGE:
				openInformation();
				break;
			case OPEN_REVIEW_SELECTTION:
				openReview();
				break;
			case OPEN_SHARE_SELECTION:
				// Uses shareMessage as it is at run time, that is, the last title set; the chooser
				// has no title.
				Intent sendIntent = new Intent(Intent.ACTION_SEND)
						.setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, shareMessage);
				startPage(Intent.createChooser(sendIntent, null), "share");
				break;
			default:
				// OPEN_TOP: 表示中の画面のままにします
				break;
		}
	}

	/**
	 * 保持しているページ表示エラーを表示中の Activity に一度だけ表示して破棄します
	 */
	public void showPendingBrowseError() {
		// The message is cleared only after a toast is shown, so with no current activity it waits
		// for a later call.
		if (pendingBrowseError != null && currentActivity != null) {
			Toast.makeText(currentActivity, pendingBrowseError, Toast.LENGTH_LONG).show();
			pendingBrowseError = null;
		}
	}

	private void browse(String url) {
		startPage(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), url);
	}

	/**
	 * ページを開きます 開けない場合はエラーを保持し、表示中の Activity があればすぐに表示します
	 */
	private void startPage(Intent intent, String page) {
		if (currentActivity != null) {
			try {
				currentActivity.startActivity(intent);
				return;
			} catch (ActivityNotFoundException ex) {
				DebugLog.logError("AppCommon", ex.getMessage());
			}
		}
		pendingBrowseError = String.format("ページを開けませんでした[ %s ]", page);
		showPendingBrowseError();
	}
}
