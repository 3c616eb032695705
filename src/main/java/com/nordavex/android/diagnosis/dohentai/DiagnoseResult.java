/*
 * One result band for a point range. ResultTypeBase keeps the range, title and detail; this class
 * adds two drawable names, which DiagnosisActivity resolves with getIdentifier, and a second
 * detail text.
 */
package com.nordavex.android.diagnosis.dohentai;

import my.library.android.diagnosisdata.ResultTypeBase;

/**
 * 診断結果の一つの帯です。背景画像の名前と、隣の帯と共有する説明文を加えます
 * 
 */
public class DiagnoseResult extends ResultTypeBase {
	/** 結果タイトルの背景画像の drawable 名 */
	protected String resultImage;
	/** 説明文の背景画像の drawable 名 */
	protected String detailImage;
	/** 隣の帯と共有する説明文 */
	protected String sharedDetail;

	public DiagnoseResult(int minPoint, int maxPoint, String resultTitle, String resultImage,
			String detailImage, String resultDetail, String sharedDetail) {
		super(minPoint, maxPoint, resultTitle, resultDetail);
		this.resultImage = resultImage;
		this.detailImage = detailImage;
		this.sharedDetail = sharedDetail;
	}

	public String getResultImage() {
		return resultImage;
	}

	public String getDetailImage() {
		return detailImage;
	}

	public String getSharedDetail() {
		return sharedDetail;
	}
}
