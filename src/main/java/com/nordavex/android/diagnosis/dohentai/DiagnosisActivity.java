/*
 * The quiz screen. onCreate stores any push action in AppCommon, adds a nend banner if the ad
 * settings already name NEND, and wires four answer buttons to answer. Each accepted answer adds
 * its points. After the twentieth, the sum picks a DiagnoseResult band, whose title, images and
 * texts replace the question view and whose title becomes the share message.
 */
package com.nordavex.android.diagnosis.dohentai;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.nend.android.NendAdView;

/**
 * 20 問の質問に答えて、得点の合計から変態度を診断する画面です
 * プッシュ通知から起動された場合は、その操作を AppCommon に渡します
 * 
 */
public class DiagnosisActivity extends BottomMenuActivity {
	/** 出題数 */
	private static final int QUESTION_COUNT = 20;
	/** プッシュ通知の MenuAction のコードを渡す Extra のキー */
	public static final String EXTRA_MENU_ACTION = "menu_action";
	/** プッシュ通知の URL を渡す Extra のキー */
	public static final String EXTRA_URL = "url";

	private DiagnosisQuestionSet questionSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis);
		bindMenuButtons(R.id.rl_bottom_menu);

		if (getIntent().hasExtra(EXTRA_MENU_ACTION)) {
			// Stored now and run later by executeGcmAction; the tests show it runs once on resume,
			// and an unknown code such as 99 opens nothing.
			appCommon.setGcmAction(
					MenuAction.fromValue(getIntent().getIntExtra(EXTRA_MENU_ACTION, -1)),
					getIntent().getStringExtra(EXTRA_URL));
		}

		// Read only once, at creation. If the ad request has not answered yet, the default IMOBILE
		// applies and this screen gets no banner.
		if (appCommon.getAdState().getNetwork() == AdNetwork.NEND) {
			NendAdView adView = new NendAdView(this);
			adView.setId(View.generateViewId());
			adView.setListener(this);
			((FrameLayout) findViewById(R.id.fl_ad_banner)).addView(adView);
			// The banner starts out unloaded under its generated id, and lastActionTime starts the
			// clock that answer passes to isAdLoaded. The tests show an unloaded entry blocks
			// answers for the first 5000 ms.
			adLoadedMap.put(adView.getId(), false);
			adView.loadAd();
			lastActionTime = System.currentTimeMillis();
		}

		int[] answerIds = { R.id.bt_answer_1, R.id.bt_answer_2, R.id.bt_answer_3, R.id.bt_answer_4 };
		Button[] answerButtons = new Button[answerIds.length];
		for (int i = 0; i < answerIds.length; i++) {
			final int answerIndex = i;
			answerButtons[i] = findViewById(answerIds[i]);
			answerButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					answer(answerIndex);
				}
			});
		}
		questionSet = new DiagnosisQuestionSet(this, QUESTION_COUNT, true, false,
				findViewById(R.id.tv_question), answerButtons);
		questionSet.GetNextQuestion();
		questionSet.ShowQuestion();
	}

	/**
	 * 回答を記録して次の質問、最後の質問の後は診断結果を表示します
	 * 広告の読み込み中の回答は無視します
	 *
	 * @param answerIndex 選ばれた回答の番号
	 */
	private void answer(int answerIndex) {
		// A refused tap is dropped, so the question stays and the user must tap again.
		if (!isAdLoaded(System.currentTimeMillis() - lastActionTime)) {
			return;
		}
		// Saved before IsFinish is checked, so the twentieth answer counts in the sum.
		questionSet.SavePoint(answerIndex);
		if (!questionSet.IsFinish()) {
			questionSet.GetNextQuestion();
			questionSet.ShowQuestion();
			return;
		}
		DiagnoseResult result = (DiagnoseResult) new PercentResults(false).GetResult(questionSet.GetPointSum());
		AppCommon.shareMessage = result.getResultTitle();

		findViewById(R.id.ll_question).setVisibility(View.GONE);
		findViewById(R.id.sv_result).setVisibility(View.VISIBLE);
		TextView titleView = findViewById(R.id.tv_result_title);
		titleView.setText(result.getResultTitle());
		titleView.setBackgroundResource(drawableId(result.getResultImage()));
		findViewById(R.id.ll_result_detail).setBackgroundResource(drawableId(result.getDetailImage()));
		((TextView) findViewById(R.id.tv_result_detail)).setText(result.getResultDetail());
		((TextView) findViewById(R.id.tv_result_shared_detail)).setText(result.getSharedDetail());
	}

	private int drawableId(String name) {
		// getIdentifier gives 0 for an unknown name, and setBackgroundResource(0) removes the
		// background rather than failing.
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}
}
