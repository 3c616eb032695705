/*
 * Holds one question's text with its answer labels and per-answer points as lists stored by
 * reference; index i of points is the score for answer i.
 */
package my.library.android.diagnosisdata;

import java.util.List;

public class QuestionTypeBase {
	protected List<String> answers;
	protected List<Integer> points;
	protected String mainQuestion;
	
	public QuestionTypeBase(String mainTitle, List<String> answers, List<Integer> points){
		this.mainQuestion = mainTitle;
		this.answers = answers;
		this.points = points;
	}
	public List<String> getAnswers() {
		return answers;
	}
	
	public String getMainQuestion() {
		return mainQuestion;
	}
	
	public List<Integer> getPoints() {
		return points;
	}
}
