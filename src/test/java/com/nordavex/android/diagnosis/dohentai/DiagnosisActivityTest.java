/*
 * Robolectric tests of DiagnosisActivity. A full 20-question run is answered once with the lowest
 * and once with the highest points, and each result is checked against the PercentResults band for
 * its sum. Other tests cover the back-button exit dialog and finishing on resume while an ad is
 * shown. The run test maps every question text to its answer points, then drives both activities
 * on the main looper.
 */
package com.nordavex.android.diagnosis.dohentai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisActivityTest {
	private static final int[] ANSWERS = { R.id.bt_answer_1, R.id.bt_answer_2, R.id.bt_answer_3, R.id.bt_answer_4 };

	/** One diagnosis run: the question typed out, then its answers shown, and the chosen answers' points added up. */
	private static class Run {
		/**
		 * Each run gets its own activity, built through resume.
		 */
		final DiagnosisActivity activity = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		final boolean highest;
		int sum = 0;
		int answered = 0;
		String shareMessage;
		boolean sawTyping = false;

		Run(boolean highest) {
			this.highest = highest;
		}

		/** Answers the question once it and its four answers are out. */
		void step(Map<String, List<Integer>> points) {
			String question = ((TextView) activity.findViewById(R.id.tv_question)).getText().toString();
			// All four answers are visible only once the question has fully come out; until then,
			// step just waits.
			boolean answersOut = true;
			for (int id : ANSWERS) {
				answersOut &= activity.findViewById(id).getVisibility() == View.VISIBLE;
			}
			if (!answersOut) {
				// Text that is neither empty nor a whole known question is a question still coming
				// out, and the test requires seeing it at least once.
				sawTyping |= !question.isEmpty() && !points.containsKey(question);
				return;
			}
			List<Integer> answerPoints = points.get(question);
			// indexOf picks the first button with that point value, so a tie goes to the earlier
			// answer.
			int best = highest ? Collections.max(answerPoints) : Collections.min(answerPoints);
			Button answer = activity.findViewById(ANSWERS[answerPoints.indexOf(best)]);
			answer.performClick();
			// A tap while an ad is loading is not taken; the question stays.
			if (!answer.isShown()) {
				// After an accepted tap the button is hidden, by the next question or by the
				// result view, and that is what lets the run count it.
				sum += best;
				answered++;
				// Updated after every accepted answer, so after the twentieth it holds the result
				// title.
				shareMessage = AppCommon.shareMessage;
			}
		}
	}

	@Test
	public void diagnosisShowsTheBandForTheSumOfTheChosenAnswers() throws Exception {
		Map<String, List<Integer>> points = new HashMap<>();
		// Built without views only to walk every question and record each text's answer points;
		// question texts must be unique because they key the map.
		DiagnosisQuestionSet allQuestions = new DiagnosisQuestionSet(RuntimeEnvironment.getApplication(), 40, false, false, null);
		while (!allQuestions.IsFinish()) {
			allQuestions.GetNextQuestion();
			points.put(allQuestions.getNowQuestion().getMainQuestion(), allQuestions.getNowQuestion().getPoints());
		}
		// Two runs side by side, as each question takes a few seconds to come out.
		Run lowest = new Run(false);
		Run highest = new Run(true);
		// The 150-second deadline ends the loop if answers stop being accepted.
		long end = System.currentTimeMillis() + 150_000;
		while ((lowest.answered < 20 || highest.answered < 20) && System.currentTimeMillis() < end) {
			// Runs the UI work that the question threads post to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			if (lowest.answered < 20) lowest.step(points);
			if (highest.answered < 20) highest.step(points);
		}
		assertTrue(lowest.sawTyping);
		assertEquals(20, highest.answered);

		assertResult(lowest, "あなたの変態度は10％です");
		String highestTitle = new PercentResults(false).GetResult(highest.sum).getResultTitle();
		// The highest sum must land in a different band from the lowest, or the test could not
		// tell the runs apart.
		assertNotEquals("あなたの変態度は10％です", highestTitle);
		assertResult(highest, highestTitle);
	}

	private static void assertResult(Run run, String title) {
		assertEquals(View.GONE, run.activity.findViewById(R.id.ll_question).getVisibility());
		assertEquals(View.VISIBLE, run.activity.findViewById(R.id.sv_result).getVisibility());
		assertEquals(title, ((TextView) run.activity.findViewById(R.id.tv_result_title)).getText().toString());
		assertEquals(title, run.shareMessage);
		DiagnoseResult result = (DiagnoseResult) new PercentResults(false).GetResult(run.sum);
		assertEquals(result.getResultDetail(), ((TextView) run.activity.findViewById(R.id.tv_result_detail)).getText().toString());
		assertEquals(result.getSharedDetail(), ((TextView) run.activity.findViewById(R.id.tv_result_shared_detail)).getText().toString());
		int background = run.activity.getResources().getIdentifier(result.getResultImage(), "drawable", run.activity.getPackageName());
		// The title background must be the drawable named by the band's resultImage.
		assertEquals(background, shadowOf(run.activity.findViewById(R.id.tv_result_title).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backButtonAsksBeforeFinishing() {
		DiagnosisActivity activity = Robolectric.setupActivity(DiagnosisActivity.class);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// "いいえ" only dismisses the dialog; "はい" finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertFalse(dialog.isShowing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumingWhileAnAdIsShownFinishes() {
		ActivityController<DiagnosisActivity> controller = Robolectric.buildActivity(DiagnosisActivity.class).setup();
		// Resuming with an ad marked as shown must finish the activity, and stopping must clear
		// the flag.
		AppCommon.getInstance().setAdShown(true);
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop();
		assertFalse(AppCommon.getInstance().isAdShown());
	}
}
