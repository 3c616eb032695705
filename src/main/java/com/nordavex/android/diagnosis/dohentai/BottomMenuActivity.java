/*
 * Base activity that binds five footer buttons to actions on the shared AppCommon singleton and
 * tracks whether banner ads have finished loading. onCreate and onResume register the activity as
 * AppCommon's current one, and onResume finishes it instead when AppCommon reports an ad being
 * shown; onStop clears that flag. Banner load state comes from the NendAdListener callbacks, which
 * only update ids already present in adLoadedMap. isAdLoaded reads that map for the NEND network
 * and adLoadedList otherwise. A subclass calls bindMenuButtons after its layout is set and seeds
 * the entries it wants watched.
 */
package com.nordavex.android.diagnosis.dohentai;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * フッターメニューを持つ Activity に実装する基底クラスです
 * 
 */
public class BottomMenuActivity extends Activity
								implements View.OnClickListener, NendAdListener {
	
	protected ImageButton informationButton;
	protected ImageButton twitterButton;
	protected ImageButton lineButton;
	protected ImageButton facebookButton;
	protected ImageButton reviewButton;
	protected long lastActionTime = 0;
	protected AppCommon appCommon;
	/**
	 * Both collections start empty, which isAdLoaded treats as loaded. The list is read for
	 * networks other than NEND; the map, keyed by NendAdView id, is read for NEND.
	 */
	protected List<Boolean> adLoadedList = new ArrayList<Boolean>();
	protected SparseBooleanArray adLoadedMap = new SparseBooleanArray();
	
	/**
     * 所有するアプリケーションメニューのフッターのボタンを設定します
     * 各操作実行メソッドは内包する AppCommon が実装しています
     * 
     * @param bottomMenuResourceID 所有するアプリケーションメニュー用フッターメニューのレイアウトリソースID
     */
	protected void bindMenuButtons(int bottomMenuResourceID){
		// The footer layout must already be in the content view; if it is not, this lookup gives
		// null and the next line throws.
		RelativeLayout bottomMenuLayout = findViewById(bottomMenuResourceID);
		informationButton = bottomMenuLayout.findViewById(R.id.ib_bottom_menu_information);
		twitterButton = bottomMenuLayout.findViewById(R.id.ib_bottom_menu_twitter);
		lineButton = bottomMenuLayout.findViewById(R.id.ib_bottom_menu_line);
		facebookButton = bottomMenuLayout.findViewById(R.id.ib_bottom_menu_facebook);
		reviewButton = bottomMenuLayout.findViewById(R.id.ib_bottom_menu_review);
		informationButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		lineButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		reviewButton.setOnClickListener(this);
	}
	
	/**
	 * Returns true when actionDuration is 5000 ms or more, when the watched collection is empty,
	 * or when every entry is true, and false at the first false entry. For example, a NEND map {a:
	 * true, b: false} gives false at 3000 ms but true at 6000 ms. appCommon must already be set by
	 * onCreate.
	 */
	protected boolean isAdLoaded(long actionDuration){
		// 経過時間が 5 秒以上、または監視対象の広告がない場合は読み込み済みとみなします
		boolean isAdLoaded = true;
		if(5000L > actionDuration){
			if(appCommon.getAdState().getNetwork() == AdNetwork.NEND){
				if(adLoadedMap.size() > 0){
					for(int i = 0; i < adLoadedMap.size(); i++){
						isAdLoaded = adLoadedMap.valueAt(i);
						if(!adLoadedMap.valueAt(i)){
							// ループの途中で値が false の場合はまだ読み込み途中のバナーがあるので
							// その段階で残りはチェックせず終了します
							break;
						}
					}
				}
			} else {
				if(adLoadedList.size() > 0){
					for(Boolean b : adLoadedList){
						isAdLoaded = b;
						if(!isAdLoaded){
							// ループの途中で isAdLoaded が false の場合はまだ読み込み途中のバナーがあるので
							// その段階で残りはチェックせず終了します
							break;
						}
					}
				}
			}
			
		}
		return isAdLoaded;
	}

	@Override
	public void finish() {
		super.finish();
		// AppCommon is released only after the platform finish call has run.
		appCommon.releaseActivity();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the activity by itself; leaving goes
		// through AppCommon's exit dialog.
		appCommon.showExitDialog();
	}

	@Override
	public void onClick(View clickedView) {
		// Clicks from views other than the five footer buttons fall through and do nothing.
		switch(clickedView.getId()){
			case R.id.ib_bottom_menu_information:
				appCommon.openInformation();
				break;
			case R.id.ib_bottom_menu_twitter:
				appCommon.shareToTwitter(AppCommon.shareMessage);
				break;
			case R.id.ib_bottom_menu_line:
				appCommon.shareToLine(AppCommon.shareMessage);
				break;
			case R.id.ib_bottom_menu_facebook:
				appCommon.shareToFacebook(AppCommon.shareMessage);
				break;
			case R.id.ib_bottom_menu_review:
				appCommon.openReview();
				break;
		}
	}

	@Override
	public void onClick(NendAdView view) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every other method here uses appCommon, so a subclass must call super.onCreate before
		// touching it.
		appCommon = AppCommon.getInstance();
		appCommon.setCurrentActivity(this);
	}

	@Override
	public void onDismissScreen(NendAdView adView) {

	}

	@Override
	public void onFailedToReceiveAd(NendAdView adView) {
		// A failed banner is also marked true, so isAdLoaded stops waiting for it; ids that were
		// never seeded into the map are ignored.
		if(adLoadedMap.size() > 0){
			if(adLoadedMap.indexOfKey(adView.getId()) > -1){
				adLoadedMap.put(adView.getId(), true);
			}
		}
	}

	@Override
	public void onReceiveAd(NendAdView adView) {
		if(adLoadedMap.size() > 0){
			if(adLoadedMap.indexOfKey(adView.getId()) > -1){
				adLoadedMap.put(adView.getId(), true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Finishes when AppCommon reports an ad being shown; otherwise it re-registers as the
		// current activity, then runs the pending GCM action and any pending browse error.
		if(appCommon.isAdShown()){
			finish();
		}else{
			appCommon.setCurrentActivity(this);
			appCommon.executeGcmAction();
			appCommon.showPendingBrowseError();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The flag is cleared when this activity stops, so onResume finishes only when the flag
		// was set again after the last stop.
		if(appCommon.isAdShown()){
			appCommon.setAdShown(false);
		}
	}
}
