package my.library.android.diagnosisdata;

/**
 * One result band. ResultsBase.GetResult treats minPoint and maxPoint as inclusive at both ends.
 * When bands overlap, the first matching one in the list wins.
 */
public class ResultTypeBase {
    /** 得点範囲: 最小点 */
    protected int minPoint;
    /** 得点範囲: 最大点 */
    protected int maxPoint;
    /** 結果のタイトル */
    protected String resultTitle;
    /** 結果の説明文 */
    protected String resultDetail;

    /**
     * @param minPoint
     *            得点範囲: 最小点
     * @param maxPoint
     *            得点範囲: 最大点
     * @param resultTitle
     *            結果のタイトル
     * @param resultDetail
     *            結果の説明文
     */
    public ResultTypeBase(int minPoint, int maxPoint, String resultTitle, String resultDetail) {
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.resultTitle = resultTitle;
        this.resultDetail = resultDetail;
    }

    /**
     * maxPointの取得
     *
     * @return 最大点
     */
    public int getMaxPoint() {
        return maxPoint;
    }

    /**
     * minPointの取得
     *
     * @return 最小点
     */
    public int getMinPoint() {
        return minPoint;
    }

    /**
     * resultDetailの取得
     *
     * @return 結果の説明文
     */
    public String getResultDetail() {
        return resultDetail;
    }

    /**
     * resultTitleの取得
     *
     * @return 結果のタイトル
     */
    public String getResultTitle() {
        return resultTitle;
    }
}
