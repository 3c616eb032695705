/*
 * Runs a timed, image-judged quiz on top of QuestionsBase: each question is shown, can be timed on
 * a background thread, is judged, and after a pause the next question is shown until the set is
 * finished. When a limit applies, run counts down against timeLimitEpoc. It posts LOOP_THREAD_ID
 * ticks to refresh the remaining seconds, or LOOP_BRAKED_ID on timeout, which judges the question
 * as wrong. JudgementAction records the result in answerHistory, shows the true or false image
 * and, after 1200 ms, posts JUDGE_THREAD_ID. handleMessage then calls the finish listener or hides
 * the image, advances and calls ShowQuestion. The isJudgement and isAnswered flags are reset by
 * ShowQuestion and read by both the timer loop and the judging path.
 */
package my.library.android.diagnosisdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class QuizQuestionsBase extends QuestionsBase {
    /** 次のカウントに移行するためのInterrupt用スレッドID */
    protected static final int JUDGE_THREAD_ID = -3;
    /** 現在排他ループ中のBrakeに移行するためのInterrupt用スレッドID */
    protected static final int LOOP_BRAKED_ID = -2;
    /** 現在排他ループ中のInterrupt用スレッドID */
    protected static final int LOOP_THREAD_ID = -1;

    /** 解答告知後に表示を継続する待ち時間（ミリ秒）*/
    protected static final long SHOW_ERRATA_WAIT = 1200;
    /** 思考時間ループを行う際に止めとくコア待ち時間（ミリ秒）*/
    protected static final long TIME_LIMIT_WAIT = 10;
    /** 設問数表示のデフォルト書式 */
    protected static final String FORMAT_COUNT_DEFAULT = "%d/%d";
    /** 制限時間表示のデフォルト書式 */
    protected static final String FORMAT_TIME_LIMIT_DEFAULT = "制限時間：%1$02d 秒";

    /** 思考時間の計時を行うか どうかを保持 */
    protected boolean enableTimeLimit = false;
    /** 判定作業が完了したかを保持 ユーザによる回答があったかを伝達 */
    protected boolean isAnswered = false;
    /** 自分の答えを保持 */
    protected boolean myAnswer = false;
    /** 既に結果が来ているかを保持 ユーザ回答と時間切れの同期に使用 */
    protected boolean isJudgement = false;
    /** ユーザ回答のタイムリミットアウトがないかを保持 */
    protected boolean isLimitOut = false;

    /** 回答の時間制限をおこなう秒数 一問に対する回答時間の制限を記録 */
    protected int timeLimit = 4;
    /** 回答制限時間の終了時刻（エポックミリ秒） */
    protected long timeLimitEpoc;
    /** 回答の正誤の推移を記録 */
    protected List<Boolean> answerHistory = new ArrayList<Boolean>();

    /** 設問回答終了通知の送り先 */
    protected OnQuizFinishedListener finishedListener;

    /** 問題番号を示す表示テキストBOX */
    protected TextView tvQuizCount;
    /** 思考時間を知らせる表示テキストBOX */
    protected TextView tvLimit;

    /** 回答正解を知らせる画像ID 正解画像は呼び出し元のアプリ側で用意 */
    protected int trueDrawableId;
    /** 回答間違えを知らせる画像ID 間違え画像は呼び出し元のアプリ側で用意 */
    protected int falseDrawableId;
    /** 正誤を知らせる画像ID描画要素 */
    protected ImageView ivErrata;

    /** 問題番号のその書式 */
    protected String quizCountFormat;
    /** 制限時間表示のための書式 */
    protected String timeLimitFormat;

    /**
     * コンストラクタ 回答時間制限を指定できる
     *
     * @param finishedListener
     *            設問回答終了通知の送り先
     * @param context
     *            View.getContext() 経由でのコンテキスト
     * @param testCount
     *            何設問分表示させるのか指定となる
     * @param timeLimit
     *            回答時間制限を設定する
     * @param trueDrawableId
     *            正解を知らせる画像ID 正解画像は呼び出し元のアプリ側で用意
     * @param falseDrawableId
     *            間違えを知らせる画像ID 間違え画像は呼び出し元のアプリ側で用意
     * @param isShuffle
     *            表示をランダムにするかのフラグ
     * @param isUseImageButton
     *            回答ボタンに画像ボタンを使うかのフラグ false なら回答の文字を表示
     * @param enableTimeLimit
     *            回答に時間制限をつけるかを指定
     * @param tvQuizCount
     *            問題番号を示す表示テキストBOX
     * @param tvLimit
     *            思考時間を知らせる表示テキストBOX
     * @param ivErrata
     *            正誤を知らせる画像ID描画要素
     * @param tvQuestion
     *            表示されるテキストBOXをここで指定
     * @param views
     *            componentlistとして使用する表示View郡
     */
    public QuizQuestionsBase(OnQuizFinishedListener finishedListener, Context context, int testCount, int timeLimit,
            int trueDrawableId,
            int falseDrawableId, boolean isShuffle, boolean isUseImageButton, boolean enableTimeLimit, TextView tvQuizCount,
            TextView tvLimit, ImageView ivErrata, TextView tvQuestion, View... views) {
        // The shared display setup goes to QuestionsBase; only the quiz-specific state is kept
        // here.
        super(context, testCount, isShuffle, isUseImageButton, tvQuestion, views);
        this.finishedListener = finishedListener;
        this.enableTimeLimit = enableTimeLimit;
        this.timeLimit = timeLimit;
        this.tvQuizCount = tvQuizCount;
        this.tvLimit = tvLimit;
        this.trueDrawableId = trueDrawableId;
        this.falseDrawableId = falseDrawableId;
        this.ivErrata = ivErrata;

        // The result image starts hidden so it only appears once JudgementAction makes it visible.
        if (this.ivErrata.getVisibility() == View.VISIBLE) {
            this.ivErrata.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * コンストラクタ タイムリミットが必要ない用途
     *
     * @param finishedListener
     *            設問回答終了通知の送り先
     * @param context
     *            View.getContext() 経由でのコンテキスト
     * @param testCount
     *            何設問分表示させるのか指定となる
     * @param trueDrawableId
     *            正解を知らせる画像ID 正解画像は呼び出し元のアプリ側で用意
     * @param falseDrawableId
     *            間違えを知らせる画像ID 間違え画像は呼び出し元のアプリ側で用意
     * @param isShuffle
     *            表示をランダムにするかのフラグ
     * @param isUseImageButton
     *            回答ボタンに画像ボタンを使うかのフラグ false なら回答の文字を表示
     * @param tvQuestion
     *            表示されるテキストBOXをここで指定
     * @param tvQuizCount
     *            問題番号を示す表示テキストBOX
     * @param ivErrata
     *            正誤を知らせる画像ID描画要素
     * @param views
     *            componentlistとして使用する表示View郡
     */
    public QuizQuestionsBase(OnQuizFinishedListener finishedListener, Context context, int testCount, int trueDrawableId,
            int falseDrawableId, boolean isShuffle, boolean isUseImageButton, TextView tvQuestion, TextView tvQuizCount,
            ImageView ivErrata, View... views) {
        // This constructor takes no limit arguments, so enableTimeLimit stays false and tvLimit
        // stays null. IsLimitRequest is then false, and neither ShowQuestion nor run does any
        // timing or limit display.
        super(context, testCount, isShuffle, isUseImageButton, tvQuestion, views);
        this.finishedListener = finishedListener;
        this.trueDrawableId = trueDrawableId;
        this.falseDrawableId = falseDrawableId;
        this.tvQuizCount = tvQuizCount;
        this.ivErrata = ivErrata;

        if (this.ivErrata.getVisibility() == View.VISIBLE) {
            this.ivErrata.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 正解の回答数を返す
     *
     * @return 正解の問題数
     */
    public int GetTrueCount() {
        int trueCount = 0;

        // Counts the true entries, so a history of true, false, true gives 2; an empty history
        // gives 0.
        for (Iterator<Boolean> iterator = answerHistory.iterator(); iterator.hasNext();) {
            trueCount += iterator.next() ? 1 : 0;
        }

        return trueCount;
    }

    /**
     * 答え合わせ用ロジック
     *
     * @param questionIndex
     *            答え合わせしたいIndex
     * @return 正解 or 不正解
     */
    public boolean IsAnswerCorrect(int questionIndex) {
        boolean resultFlag;

        // A negative index, or a current question that is not a QuizQuestionTypeBase, counts as
        // wrong. An index past the end of the errata list also returns false instead of throwing.
        // With errata false, true: index 1 gives true and index 2 gives false.
        if ((questionIndex > -1) && (nowQuestion instanceof QuizQuestionTypeBase)) {
            QuizQuestionTypeBase quizBase = (QuizQuestionTypeBase) nowQuestion;

            if (quizBase.getErrata().size() > questionIndex) {
                resultFlag = quizBase.getErrata().get(questionIndex);
            } else {
                resultFlag = false;
            }
        } else {
            resultFlag = false;
        }

        return resultFlag;
    }

    /**
     * 強制回答をするかを問う
     *
     * @return ※真実※ ユーザの回答を強制する
     */
    public boolean IsLimitRequest() {
        // Both conditions must hold, so a timeLimit of zero or less turns timing off even when
        // enableTimeLimit is true.
        return enableTimeLimit && (timeLimit > 0);
    }

    /**
     * 思考時間終了判定の是非
     *
     * @return 思考中？
     */
    public boolean IsThinking() {
        // Thinking lasts until the timer has run out or setIsAnswered marks the question answered;
        // the loop in run polls this each pass.
        return !isLimitOut && !isAnswered;
    }

    /**
     * 答え合わせ用処理
     *
     * @param questionIndex
     *            答え合わせしたいIndex
     */
    public void Judgement(int questionIndex) {
        // The index form looks the answer up in the current question's errata list, while the
        // boolean form lets the caller decide correctness.
        JudgementAction(IsAnswerCorrect(questionIndex));
    }

    /**
     * 答え合わせ用処理
     *
     * @param isCorrect
     *            true の場合は正解
     */
    public void Judgement(boolean isCorrect) {
        JudgementAction(isCorrect);
    }

    /**
     * 答え合わせ用処理 内部実行用 表示後にHandlerメッセージで次の問題へ進める
     *
     * @param isCorrect
     */
    protected void JudgementAction(boolean isCorrect) {
        // Only the first judgement per question is recorded. If a user answer and the timeout both
        // arrive, answerHistory still gets one entry. ShowQuestion clears the flag for the next
        // question.
        if (!isJudgement) {
            isJudgement = true;
            // 結果を履歴に追加
            answerHistory.add(isCorrect);

            // 正解・不正解で画像を切り替える
            int drawableId = isCorrect ? trueDrawableId : falseDrawableId;

            // 答えが正しいかどうか結果を表示
            ivErrata.setVisibility(View.VISIBLE);
            ivErrata.setImageResource(drawableId);
            ivErrata.invalidate();

            // A Handler built without arguments uses the looper of the calling thread, so the
            // delayed post runs back on that thread.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // After SHOW_ERRATA_WAIT the result image has been shown long enough;
                    // JUDGE_THREAD_ID makes handleMessage finish or move to the next question.
                    hdInterface.sendEmptyMessage(JUDGE_THREAD_ID);
                }

            }, SHOW_ERRATA_WAIT);
        }
    }

    @Override
    public void ShowQuestion() {
        // 設問数タイトルの表示
        if (tvQuizCount != null) {
            // フォーマットを適用する
            // フォーマットが未設定ならデフォルト
            String quizCountFormatApplied = TextUtils.isEmpty(quizCountFormat) ? FORMAT_COUNT_DEFAULT : quizCountFormat;
            // With the default format, nowCount 3 and testCount 10 show "3/10". A custom format
            // receives the same two numbers in that order.
            tvQuizCount.setText(String.format(quizCountFormatApplied, nowCount, testCount));
        }

        if (IsLimitRequest() && (tvLimit != null)) {
            String timeLimitFormatApplied = TextUtils.isEmpty(timeLimitFormat) ? FORMAT_TIME_LIMIT_DEFAULT : timeLimitFormat;
            // Shows the full limit before the countdown starts; with the default format, a
            // timeLimit of 4 shows "制限時間：04 秒".
            tvLimit.setText(String.format(timeLimitFormatApplied, timeLimit));
        }

        // The flags are reset before super.ShowQuestion, so the new question can be judged and
        // IsThinking starts out true for the timer loop.
        isJudgement = false;
        isAnswered = false;

        super.ShowQuestion();
    }

    public List<Boolean> getAnswerHistory() {
        return this.answerHistory;
    }

    public boolean getEnableTimeLimit() {
        return this.enableTimeLimit;
    }

    public int getFalseDrawableId() {
        return this.falseDrawableId;
    }

    public boolean getIsAnswered() {
        return this.isAnswered;
    }

    public boolean getIsJudgement() {
        return this.isJudgement;
    }

    public boolean getIsLimitOut() {
        return this.isLimitOut;
    }

    public boolean getMyAnswer() {
        return this.myAnswer;
    }

    public String getQuizCountFormat() {
        return this.quizCountFormat;
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    public String getTimeLimitFormat() {
        return this.timeLimitFormat;
    }

    public int getTrueDrawableId() {
        return this.trueDrawableId;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case LOOP_THREAD_ID:
                // 誘導が完了していれば残り時間を表示する
                if (IsInductionComplete()) {
                    if (tvLimit != null) {
                        // Integer division truncates, so 3700 ms left shows 3. After a timeout it
                        // shows 0 rather than a negative value.
                        long timeLeft = isLimitOut ? 0 : (timeLimitEpoc - System.currentTimeMillis()) / 1000;
                        String timeLimitFormatApplied = TextUtils.isEmpty(timeLimitFormat) ? FORMAT_TIME_LIMIT_DEFAULT
                                : timeLimitFormat;
                        tvLimit.setText(String.format(timeLimitFormatApplied, timeLeft));
                    }
                } else {
                    // Until induction is complete, the ticks are handled by the base class instead
                    // of updating the limit text.
                    super.handleMessage(msg);
                }
                break;

            case LOOP_BRAKED_ID:
                // A timeout is scored as incorrect. If the question was already judged, the
                // isJudgement guard makes this a no-op.
                Judgement(false);
                break;

            case JUDGE_THREAD_ID:
                // 再表示するものがなくなったら終了通知を返す
                if (IsFinish()) {
                    finishedListener.onQuizFinished();
                } else {
                    // 表示を初期状態に戻す
                    ivErrata.setVisibility(View.INVISIBLE);

                    // 次の問題にポインタを移動
                    GetNextQuestion();
                    // 最後に次の問題を表示する
                    ShowQuestion();
                }
                break;

            default:
                super.handleMessage(msg);
                break;
        }

        return false;
    }

    @Override
    public void run() {
        // The base work runs first; the countdown only starts after it returns.
        super.run();

        // No timing for a question that ShowQuestion has already replaced.
        if (IsLimitRequest() && !Thread.currentThread().isInterrupted()) {
            // The deadline is fixed here; a timeLimit of 4 started at time t ends at t + 4000 ms.
            // The 1000L keeps the multiplication in long arithmetic.
            timeLimitEpoc = System.currentTimeMillis() + timeLimit * 1000L;
            isLimitOut = false;

            // The loop wakes every TIME_LIMIT_WAIT (10 ms) and posts a tick each pass. The shown
            // seconds still change only once per 1000 ms because of the truncating division.
            while (IsThinking()) {
                try {
                    Thread.sleep(TIME_LIMIT_WAIT);
                } catch (InterruptedException e) {
                    // 割り込まれても処理を継続
                }

                // The deadline is checked after each sleep, and the loop leaves without posting a
                // tick once the deadline has passed.
                isLimitOut = timeLimitEpoc < System.currentTimeMillis();
                if (isLimitOut) {
                    break;
                }

                hdInterface.sendEmptyMessage(LOOP_THREAD_ID);
            }

            // The timeout message is posted only when the loop ended on time, not when it stopped
            // because the question was answered.
            if (isLimitOut) {
                hdInterface.sendEmptyMessage(LOOP_BRAKED_ID);
            }
        }
    }

    public void setEnableTimeLimit(boolean enableTimeLimit) {
        this.enableTimeLimit = enableTimeLimit;
    }

    public void setFalseDrawableId(int falseDrawableId) {
        this.falseDrawableId = falseDrawableId;
    }

    public void setFinishedListener(OnQuizFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public void setIvErrata(ImageView ivErrata) {
        this.ivErrata = ivErrata;
    }

    public void setQuizCountFormat(String quizCountFormat) {
        this.quizCountFormat = quizCountFormat;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setTimeLimitFormat(String timeLimitFormat) {
        this.timeLimitFormat = timeLimitFormat;
    }

    public void setTrueDrawableId(int trueDrawableId) {
        this.trueDrawableId = trueDrawableId;
    }

    public void setTvLimit(TextView tvLimit) {
        this.tvLimit = tvLimit;
    }

    public void setTvQuizCount(TextView tvQuizCount) {
        this.tvQuizCount = tvQuizCount;
    }
}
