/*
 * Tests QuizQuestionsBase through a two-question subclass whose views are created in the test. It
 * checks right and wrong judgements with their images, that an unanswered question under the time
 * limit is judged wrong, that the listener fires after the last question, and that a new question
 * ends the previous question's thread. waitUntil waits for the question thread, and showErrataWait
 * moves the errata display on.
 */
package my.library.android.diagnosisdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizQuestionsBaseTest {
	private static final int TRUE_IMAGE = android.R.drawable.star_on;
	private static final int FALSE_IMAGE = android.R.drawable.star_off;

	/** A caller's quiz: two questions, the second answer right in the first, the first in the second. */
	static class TwoQuestionQuiz extends QuizQuestionsBase {
		TwoQuestionQuiz(OnQuizFinishedListener listener, Context context, int testCount, boolean enableTimeLimit, ImageView ivErrata) {
			// testCount is how many questions are asked; TRUE_IMAGE and FALSE_IMAGE are the errata
			// images checked below.
			super(listener, context, testCount, 1, TRUE_IMAGE, FALSE_IMAGE, false, false, enableTimeLimit,
					new TextView(context), new TextView(context), ivErrata, new TextView(context),
					new Button(context), new Button(context));
		}

		@Override
		protected void Initialize() {
			myQuestions = new ArrayList<QuestionTypeBase>();
			// Each question lists its answers, their points and whether each is right: index 1 is
			// right in the first question, index 0 in the second.
			myQuestions.add(new QuizQuestionTypeBase("日本の首都は？", Arrays.asList("大阪", "東京"),
					Arrays.asList(0, 1), Arrays.asList(false, true)));
			myQuestions.add(new QuizQuestionTypeBase("1+1は？", Arrays.asList("2", "3"),
					Arrays.asList(1, 0), Arrays.asList(true, false)));
			maxCount = myQuestions.size();
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final ImageView ivErrata = new ImageView(context);
	private int finished = 0;

	private TwoQuestionQuiz start(int testCount, boolean enableTimeLimit) {
		TwoQuestionQuiz quiz = new TwoQuestionQuiz(() -> finished++, context, testCount, enableTimeLimit, ivErrata);
		quiz.GetNextQuestion();
		quiz.ShowQuestion();
		return quiz;
	}

	/** Lets the question's thread and the main looper run until the condition holds. */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Waits up to 1000 × 10 ms, about 10 s, and returns quietly on timeout, leaving the
		// assertions to fail.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private void showErrataWait() {
		// Advances the main looper's clock by SHOW_ERRATA_WAIT, running whatever the quiz
		// scheduled after showing a judgement.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuizQuestionsBase.SHOW_ERRATA_WAIT));
	}

	@Test
	public void answersAreJudgedUntilTheQuizFinishes() throws Exception {
		QuizQuestionsBase quiz = start(2, false);
		waitUntil(quiz::IsInductionComplete);
		// Index 1 is right here, so the true image shows and the right count becomes 1.
		quiz.Judgement(1);
		assertEquals(View.VISIBLE, ivErrata.getVisibility());
		assertEquals(TRUE_IMAGE, shadowOf(ivErrata.getDrawable()).getCreatedFromResId());
		assertEquals(1, quiz.GetTrueCount());

		showErrataWait();
		assertEquals(2, quiz.getNowCount());
		assertEquals(View.INVISIBLE, ivErrata.getVisibility());
		waitUntil(quiz::IsInductionComplete);
		// Index 1 is wrong in the second question, so the count stays 1 and the listener has not
		// fired yet.
		quiz.Judgement(1);
		assertEquals(FALSE_IMAGE, shadowOf(ivErrata.getDrawable()).getCreatedFromResId());
		assertEquals(1, quiz.GetTrueCount());
		assertEquals(0, finished);

		// The listener is expected to fire once, and only after both waits.
		showErrataWait();
		showErrataWait();
		assertEquals(1, finished);
	}

	@Test
	public void noAnswerInTimeIsJudgedWrong() throws Exception {
		QuizQuestionsBase quiz = start(1, true);
		// No Judgement call is made: with the time limit on, the quiz judges the question itself
		// and records false.
		waitUntil(() -> ivErrata.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, ivErrata.getVisibility());
		assertEquals(FALSE_IMAGE, shadowOf(ivErrata.getDrawable()).getCreatedFromResId());
		assertEquals(Arrays.asList(false), quiz.getAnswerHistory());
		showErrataWait();
		assertEquals(1, finished);
	}

	@Test
	public void theNextQuestionStopsThePreviousQuestionsThread() throws Exception {
		QuizQuestionsBase quiz = start(2, true);
		Thread first = quiz.tdInduction;
		// Answered while the question is still typed out, so the next one comes while that thread runs.
		quiz.Judgement(1);
		showErrataWait();
		assertEquals(2, quiz.getNowCount());
		assertFalse(first.isAlive());
	}
}
