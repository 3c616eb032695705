package my.library.android.diagnosisdata;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class ResultsBase {
    public static final String MARK_LINE_FEED = "<br>";

    /**
     * 各カラム順 得点範囲 最小点 得点範囲 最大点 結果のタイトル 結果の説明文
     */
    protected List<ResultTypeBase> myResults = new ArrayList<ResultTypeBase>();
    /** 結果を見つけたIndex */
    protected int resultIndex;
    /** 抽選タイプを保持する ランダムの場合は特殊な計算をする */
    protected boolean isRandom;
    /** 結果パターンの数 */
    protected int resultCount;

    /**
     * コンストラクタ
     *
     * @param isRandom
     *            ランダムに診断する場合はtrue
     */
    public ResultsBase(boolean isRandom) {
        // Initialize runs inside this constructor, before any subclass field initializers. It must
        // fill myResults and set resultCount, which otherwise stays 0 and makes GetResult throw.
        this.isRandom = isRandom;
        // リスト定義を追加する
        Initialize();
    }

    /**
     * 得点をもとに結果を見つけ出す
     *
     * @param totalPoint
     *            最終的な得点
     * @return 該当する結果
     */
    public ResultTypeBase GetResult(int totalPoint) {
        if (resultCount == 0) {
            throw new RuntimeException("結果リストが見つかりません");
        }

        // 結果発表の処理
        // ランダム抽選でなければ得点範囲から探す
        if (!isRandom) {
            // The first matching range wins. If none matches, resultIndex keeps its previous
            // value, which is 0 on the first call.
            for (int i = 0; i < resultCount; i++) {
                if ((myResults.get(i).getMinPoint() <= totalPoint) && (totalPoint <= myResults.get(i).getMaxPoint())) {
                    resultIndex = i;
                    break;
                }
            }
        } else {
            // サイコロとして振る
            resultIndex = new Random().nextInt(resultCount);
        }

        return myResults.get(resultIndex);
    }

    /**
     * Indexを指定して結果を取得する
     *
     * @param resultIndex
     *            結果のIndex
     * @return 指定された結果
     */
    public ResultTypeBase GetResultAs(int resultIndex) {

        return myResults.get(resultIndex);
    }

    /**
     * 初期化処理を明示 リスト構成を定義することになる
     */
    protected abstract void Initialize();

    /**
     * isRandomの取得
     *
     * @return 抽選タイプを保持する
     */
    public boolean getIsRandom() {
        return isRandom;
    }

    /**
     * resultCountの取得
     *
     * @return 結果パターンの数
     */
    public int getResultCount() {
        return resultCount;
    }

    /**
     * resultIndexの取得
     *
     * @return 結果を見つけたIndex
     */
    public int getResultIndex() {
        return resultIndex;
    }
}
