/*
 * Adds a per-answer list of Boolean errata flags to a question, stored and returned as passed.
 */
package my.library.android.diagnosisdata;

import java.util.List;

public class QuizQuestionTypeBase extends QuestionTypeBase {
	protected List<Boolean> errata;
	
	public QuizQuestionTypeBase(String mainQuestion, List<String> answers, List<Integer> points, List<Boolean> errata) {
		super(mainQuestion, answers, points);
		this.errata = errata;
	}
	
	public List<Boolean> getErrata() {
		return errata;
	}
}
