package my.library.android.diagnosisdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public abstract class QuestionsBase implements Runnable, Handler.Callback {
	/**
	 * Question indices in the order they were asked; GetIndexToCount reads it by 1-based position.
	 */
	protected List<Integer> testHistory = new ArrayList<Integer>();
	protected List<Integer> pointHistory = new ArrayList<Integer>();
	protected List<QuestionTypeBase> myQuestions = new ArrayList<QuestionTypeBase>();
	/**
	 * nowCount is how many questions have been handed out, maxCount how many Initialize loaded,
	 * testCount how many to ask, and answerCount the number of answer views.
	 */
	protected int nowCount, maxCount, testCount, answerCount;
	protected boolean isQuestionAllOut, isRandom, isUseImageButton, isAnswerAllOut;
	protected final static long WAIT_BEFORE_JOIN = 1000;
	protected final static long WAIT_ANSWER_FADE = 300;
	protected final static long WAIT_QUESTION_STRING = 50;
	protected int showLength;
	protected QuestionTypeBase nowQuestion;
	protected char[] titleSequence;
	protected Context context;
	protected TextView tvQuestion;
	protected List<View> btAnswers;
	protected Handler hdInterface;
	protected Thread tdInduction;

	public QuestionsBase(Context context, int testCount, boolean isRandom, boolean isUseImageButton, TextView tvQuestion, View... views){
		this.context = context;
		this.testCount = testCount;
		this.isUseImageButton = isUseImageButton;
		this.isRandom = isRandom;
		// Initialize runs before the question view, answer views and handler are set, so it must
		// not use them, and it must set maxCount for the check below.
		Initialize();
		this.tvQuestion = tvQuestion;
		btAnswers = Arrays.asList(views);
		answerCount = btAnswers.size();
		// The handler binds to the constructing thread's Looper, so the constructor must run on a
		// thread that has one, such as the UI thread.
		hdInterface = new Handler(this);
		// For example, asking 10 questions from 8 loaded ones throws here.
		if(this.testCount > maxCount) throw new RuntimeException("設問数を出題数が上回っています");
	}
	
	public int GetIndexToCount(int number){
		// Maps a 1-based ask number to a question index, or -1 when out of range. With history [4,
		// 1, 7] and nowCount 3, GetIndexToCount(2) gives 1 and GetIndexToCount(4) gives -1.
		if(number < 1 || testHistory.size() == 0 || testHistory.size() < number || nowCount < number) return -1;
		return testHistory.get(number-1);
	}
	
	public QuestionTypeBase GetNextQuestion(){
		if(IsFinish()) return null;
		int index = -1;
		if(isRandom){
			// Starts a new round once every index has been asked.
			if(testHistory.size() == maxCount) testHistory.clear();
			
			// 未出題のインデックスをリストに格納
			List<Integer> resultIndex = new ArrayList<Integer>();
			// Collects the indices not yet asked and picks one at random: with maxCount 4 and
			// history [0, 2], it picks 1 or 3.
			for(int i = 0; i < maxCount; i++){
				if(!testHistory.contains(i)) resultIndex.add(i);
			}
			
			// リストからランダムにインデックスを取得
			index = resultIndex.size() > 0 ? resultIndex.get(new Random().nextInt(resultIndex.size())) : -1;
		}
		else{
			// In order mode the index equals the count asked so far, so questions follow
			// myQuestions order.
			index = nowCount;
		}
		if(index == -1) throw new RuntimeException("不明な設問インデックスです");
		nowCount++;
		testHistory.add(index);
		nowQuestion = myQuestions.get(index);
		return nowQuestion;
	}
	
	public int GetPointSum(){
		int sum = 0;
		for(Integer result: pointHistory){
			sum += result;
		}
		return sum;
	}
	
	protected abstract void Initialize();

	public boolean IsFinish(){
		return nowCount >= testCount;
	}
	
	public boolean IsInductionComplete(){
		return isQuestionAllOut && isAnswerAllOut;
	}
	
	public void SavePoint(int index){
		// Call after GetNextQuestion, since nowQuestion is null before that. Each call appends, so
		// saving twice counts the answer twice.
		pointHistory.add(nowQuestion.getPoints().get(index));
	}
	
	protected void SetAnswers(QuestionTypeBase question){

		for(int i = 0; i < answerCount; i++){
			// Without image buttons every answer view must be a Button, and each question needs at
			// least answerCount answers.
			if(!isUseImageButton) ((Button)btAnswers.get(i)).setText(question.getAnswers().get(i));
			btAnswers.get(i).setVisibility(View.INVISIBLE);
		}
		// handleMessage uses the text's current length as its cursor, so the text must start
		// empty.
		tvQuestion.setText("");
	}
	
	public void ShowQuestion(){
		// Starts a new animation thread on each call; nowQuestion must already be set by
		// GetNextQuestion.
		if(tdInduction != null && tdInduction.isAlive()){
			// Stops the previous animation thread and waits at most one second for it.
			tdInduction.interrupt();
			try {
				tdInduction.join(WAIT_BEFORE_JOIN);
			} catch (InterruptedException ex) {
			}
			tdInduction = null;
		}
		// Ticks that the previous thread has already posted would run on into this question.
		hdInterface.removeMessages(0);
		SetAnswers(nowQuestion);
		tdInduction = new Thread(this);
		tdInduction.start();
	}

	public boolean getIsAnswerAllOut() {
		return isAnswerAllOut;
	}

	public boolean getIsQuestionAllOut() {
		return isQuestionAllOut;
	}

	public boolean getIsRandom() {
		return isRandom;
	}

	public int getMaxCount() {
		return maxCount;
	}
	
	public int getNowCount() {
		return nowCount;
	}
	
	public QuestionTypeBase getNowQuestion() {
		return nowQuestion;
	}
	
	public int getTestCount() {
		return testCount;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Once the text is complete, each tick reveals the first still-invisible answer. The tick
		// that finds none sets isAnswerAllOut, which ends the loop in run, so 3 answers take 4
		// ticks.
		if(isQuestionAllOut){
			Animation anime = AnimationUtils.loadAnimation(context, R.anim.answer_fadein);
			boolean answerAllOut = true;
			for(int i = 0; i < answerCount; i++){
				if(btAnswers.get(i).getVisibility() == View.INVISIBLE){
					btAnswers.get(i).setVisibility(View.VISIBLE);
					btAnswers.get(i).startAnimation(anime);
					answerAllOut = false;
					break;
				}
			}
			isAnswerAllOut = answerAllOut;
			return false;
		}
		// Shows one more character per tick: "Why?" appears as "W", "Wh", "Why", "Why?", and the
		// fourth tick sets isQuestionAllOut.
		int length = tvQuestion.getText().length();
		tvQuestion.setText(titleSequence, 0, length + 1);
		if(length + 1 >= showLength) isQuestionAllOut = true;
		return false;
	}
	
	@Override
	public void run() {
		// Runs on the animation thread and ticks every 50 ms while the text is being revealed,
		// then every 300 ms while answers fade in, until both flags are set.
		isQuestionAllOut = false;
		isAnswerAllOut = false;
		titleSequence = nowQuestion.getMainQuestion().toCharArray();
		showLength = titleSequence.length;
		while(!IsInductionComplete()){
			long sleepTime = !isQuestionAllOut ? WAIT_QUESTION_STRING : WAIT_ANSWER_FADE;
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// ShowQuestion has moved on to the next question. The flag stays set for subclasses.
				Thread.currentThread().interrupt();
				return;
			}
			// Each tick goes through the handler, so the views are changed only on the handler's
			// thread.
			hdInterface.sendEmptyMessage(0);
		}
	}
}
