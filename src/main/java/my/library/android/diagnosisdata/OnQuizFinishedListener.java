/*
 * Callback that QuizQuestionsBase calls after it judges the last question.
 */
package my.library.android.diagnosisdata;

/**
 * QuizQuestionsBase が最後の設問の判定を終えたときの通知先です
 */
public interface OnQuizFinishedListener {
	void onQuizFinished();
}
