/*
 * Defines the question bank for a four-choice diagnosis quiz by subclassing QuestionsBase. The
 * constructor only forwards its arguments to the base class. Initialize fills the inherited
 * myQuestions list with forty fixed questions, in a fixed order, and then sets the inherited
 * maxCount to the list's size. Each question holds a prompt, a list of four answer texts and a
 * parallel list of four response numbers. The answer and response lists pair up by position, so
 * the Nth answer selects the Nth number.
 */
package com.nordavex.android.diagnosis.dohentai;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import my.library.android.diagnosisdata.QuestionTypeBase;
import my.library.android.diagnosisdata.QuestionsBase;

/**
 * Adds no fields or logic of its own beyond supplying question data. Everything else, including
 * how testCount, isRandom, the image-button flag and the views are used, comes from QuestionsBase.
 */
public class DiagnosisQuestionSet extends QuestionsBase {

	/**
	 * The views varargs may be empty or hold any number of views. It is passed through as an array
	 * exactly as received.
	 */
	public DiagnosisQuestionSet(final Context context, final int testCount,
			final boolean isRandom, final boolean isUseImageButton, TextView tvQuestion, View... views) {
		// The subclass does nothing after the super call, so all setup order is decided by the
		// base constructor.
		super(context, testCount, isRandom, isUseImageButton, tvQuestion, views);
		
	}
    /**
     * Builds the whole question set from scratch on each call. The response numbers used here are
     * only 0, 1 and 2. For example, in question 1, picking the third answer, 筋トレ (index 2), yields
     * response 2, while picking 妄想 (index 3) yields response 1. Some questions cannot tell answers
     * apart: questions 2 and 9 map every answer to 0, and question 32 maps every answer to 1. Two
     * questions also share the same four answer texts: question 10 maps スマホ to 1, while question
     * 11 maps お守り to 1, so each list stands on its own. When editing, keep every answer list and
     * its response list the same length and in the same order, because the pairing is by index.
     * Adding or removing a question changes maxCount automatically through the size() call at the
     * end.
     */
    @Override
    protected void Initialize() {

    	// A fresh list is assigned instead of adding to an existing one, so calling Initialize
    	// again replaces the previous questions rather than appending a second copy of all forty.
    	// The questions are added in the order written, so question 1 is at index 0 and question
    	// 40 is at index 39. maxCount is read from this same list after the last add, so it is 40
    	// for the set as written.
    	myQuestions = new ArrayList<QuestionTypeBase>();
    	
    	/**
    	 * 質問項目の文章とよくある回答例(通常は4つ)、それぞれに連結するレスポンスの番号(0～)を引数とする
    	 * レスポンス番号を連結することで各診断カテゴリの得点を加算できる。
    	 */
    	
    	//1
        myQuestions.add(new QuestionTypeBase("寝る前についついやっちゃう行動は？", 
        		Arrays.asList("夜食", "ネット動画鑑賞", "筋トレ", "妄想"),Arrays.asList(0, 0, 2, 1)));
        
        //2
        myQuestions.add(new QuestionTypeBase("釣りをしています。かかった獲物は？",
                Arrays.asList("小さな魚", "食べられない藻草", "錆びた缶箱", "大きな魚"),Arrays.asList(0, 0, 0, 0)));
        
        //3
        myQuestions.add(new QuestionTypeBase("さて、これからお昼ご飯ですどれから手をつける？",
                Arrays.asList("主食", "副菜", "汁物", "主菜"),Arrays.asList(0, 1, 0, 1)));
        
        //4
        myQuestions.add(new QuestionTypeBase("夜、向かいのお宅の窓から室内が見えています。あなたはどうする？",
        Arrays.asList("堂々と覗く", "覗かない", "望遠鏡で覗く", "興味がない"),Arrays.asList(1, 0, 2, 0)));
        
        //5
        myQuestions.add(new QuestionTypeBase("彼女や彼氏にしてほしくないことは？",
                Arrays.asList("他人の悪口をいう", "浮気", "上から目線", "束縛"),Arrays.asList(0, 1, 0, 1)));
        
        //6
        myQuestions.add(new QuestionTypeBase("目の前に刃物を持った男がいます。その時あなたはどういった行動を起こしますか？",
                Arrays.asList("応戦してナイフを取り上げる", "警察に駆け込む", "とにかく逃げる", "話し合いを試みる"),Arrays.asList(1, 0, 0, 0)));
        
        //7
        myQuestions.add(new QuestionTypeBase("親友とよく話す会話は次のうちどれ？",
                Arrays.asList("恋話", "趣味について", "下ネタ", "お互いをほめ合う"),Arrays.asList(0, 0, 0, 1)));
        
        //8
        myQuestions.add(new QuestionTypeBase("「イヤ」という言葉から連想するのは？",
                Arrays.asList("エロス", "自己主張", "好き", "キライ"),Arrays.asList(2, 0, 1, 0)));
        
        //9
        myQuestions.add(new QuestionTypeBase("占い、診断についての考え方は？",
                Arrays.asList("信じる方だ", "全く信じない", "良い結果だけは信じる", "考えたことがない"),Arrays.asList(0, 0, 0, 0)));
        
        //10
        myQuestions.add(new QuestionTypeBase("これが無いと不安になる、生活が出来ないと思うアイテムは？",
                Arrays.asList("スマホ", "クレジットカード", "お守り", "手帳"),Arrays.asList(1, 0, 0, 0)));
        
        //11
		myQuestions.add(new QuestionTypeBase("無くなっても平気なものは次のうちどれ？",
                Arrays.asList("スマホ","クレジットカード","お守り","手帳"),Arrays.asList(0, 0, 1, 0)));
        
        //12
        myQuestions.add(new QuestionTypeBase("雨でずぶ濡れの人が目の前を横切っていきました。どんな人？",
                Arrays.asList("ランニングウェア", "服がボロボロ", "素っ裸", "泥だらけ"),Arrays.asList(0, 2, 0, 1)));
        
        //13
        myQuestions.add(new QuestionTypeBase("あなたが想う、自分の前世の姿は次のどれ？" , 
        		Arrays.asList("ガマガエル", "真っ白い馬", "人間", "妖怪"),Arrays.asList(0, 1, 0, 0)));
        
        //14
        myQuestions.add(new QuestionTypeBase("恋人との初デートで行きたい場所は次のうちどれ",
                Arrays.asList("映画館", "遊園地", "家", "キャンプ"),Arrays.asList(0, 0, 1, 0)));
        
        //15
        myQuestions.add(new QuestionTypeBase("一生に一度、やってみたいと思うものは次のうちどれ？",
                Arrays.asList("カジノで大賭け", "南の島でのんびり", "山で狩猟", "スカイダイビング"),Arrays.asList(0, 0, 1, 0)));
        
		//16
		myQuestions.add(new QuestionTypeBase("あなたにとっての浮気の定義は次のうちどれ？",
		        Arrays.asList("キスしたら", "セックスしたら", "好きになったら","二人っきりで食事"),Arrays.asList(0, 0, 1, 0)));
		
		//17
		myQuestions.add(new QuestionTypeBase("無人島に持っていくなら次のうちどれ？",
		        Arrays.asList("ナイフ", "お米", "ライター","お金"),Arrays.asList(1, 0, 0, 0)));

		//18
		myQuestions.add(new QuestionTypeBase("結婚相手の第一条件は次のうちどれ？",
		        Arrays.asList("容姿", "性格", "趣味","経済力"),Arrays.asList(1, 0, 0, 0)));
		
		//19
		myQuestions.add(new QuestionTypeBase("誰もいない夜道、あなたがしてみたいことは？",
		        Arrays.asList("素っ裸で走る", "変顔で歩く", "大声で歌う","別にない"),Arrays.asList(2, 0, 0, 0)));

		//20
        myQuestions.add(new QuestionTypeBase("ペットにしたいとおもうのは？",
                Arrays.asList("毒グモ", "ゴキブリ", "ピラニア", "巨大うさぎ"),Arrays.asList(0, 0, 0, 1)));
        
        //21
        myQuestions.add(new QuestionTypeBase("喉が渇いた。。。何が飲みたい？",
                Arrays.asList("ビール", "お茶", "サイダー","お水"),Arrays.asList(0, 0, 1, 0)));
        
        //22
        myQuestions.add(new QuestionTypeBase("落ち着く電飾の色は？",
                Arrays.asList("白色", "赤色", "青色", "緑色"),Arrays.asList(0, 1, 0, 0)));
        
        //23
        myQuestions.add(new QuestionTypeBase("あなたが眠くなる時間帯は何時頃？",
                Arrays.asList("20時頃", "23時頃", "2時頃","5時頃"),Arrays.asList(1, 0, 0, 0)));
        
        //24
        myQuestions.add(new QuestionTypeBase("どうしても我慢出来ない事柄は何？",
                Arrays.asList("トイレ", "頭痛", "悪口","性癖"),Arrays.asList(0, 0, 0, 1)));
        
        //25
        myQuestions.add(new QuestionTypeBase("一度だけ年齢を変更出来るなら何才になりたい？",
                Arrays.asList("10歳", "25歳", "40歳", "60歳"),Arrays.asList(1, 0, 0, 0)));
        
        //26
        myQuestions.add(new QuestionTypeBase("風呂に入るとき、お湯の温度は何度がいい？",
                Arrays.asList("35度くらい", "40度くらい", "45度くらい", "50度以上"),Arrays.asList(0, 0, 1, 0)));
        
        //27
        myQuestions.add(new QuestionTypeBase("やってみたい職業は？",
                Arrays.asList("学校の先生", "警察官", "AV監督", "整体師"),Arrays.asList(1, 0, 0, 1)));
        
        //28
        myQuestions.add(new QuestionTypeBase("3分間だけどんなことでも出来るとしたら次のうちどれ？",
                Arrays.asList("時間を止める", "3分前に戻る", "10年後を見る","何もしない"),Arrays.asList(1, 0, 0, 0)));
        
        //29
        myQuestions.add(new QuestionTypeBase("気になる人がいます。あなたはどうする？",
                Arrays.asList("隠し撮り", "告白", "いじめる","付け回す"),Arrays.asList(0, 0, 0, 1)));
        
        //30
        myQuestions.add(new QuestionTypeBase("あなたが好きな容姿は次のうちどれ？",
                Arrays.asList("ガリガリ", "小さい", "毛深い","むっちり"),Arrays.asList(1, 0, 0, 1)));
        
        //31
        myQuestions.add(new QuestionTypeBase("「すみません！」の声に振り返ると、誰がいた？",
                Arrays.asList("熟女", "イケメン", "子供","おじさん"),Arrays.asList(1, 1, 0, 0)));
        
        //32
        myQuestions.add(new QuestionTypeBase("気になる人にさせたい格好は？",
                Arrays.asList("体操着", "ボンテージ", "下着","素っ裸"),Arrays.asList(1, 1, 1, 1)));
        
        //33
        myQuestions.add(new QuestionTypeBase("恋人と二人きりになりたい。どこへ行く？",
                Arrays.asList("自分の部屋", "カラオケボックス", "夜の公園","ネットカフェ"),Arrays.asList(0, 1, 0, 0)));
        
        //34
        myQuestions.add(new QuestionTypeBase("悪魔の悪戯で、動物に変身させられてしまいました。その動物とは、次のうちどれ？",
                Arrays.asList("コウモリ", "蚊", "豚","モグラ"),Arrays.asList(0, 0, 1, 0)));
        
        //35
        myQuestions.add(new QuestionTypeBase("満員電車で前後左右が異性だった",
                Arrays.asList("積極的に密着する", "触らないようにする", "急ブレーキに便乗して触る","スマホで写メを撮る"),Arrays.asList(0, 0, 1, 0)));
        
        //36
        myQuestions.add(new QuestionTypeBase("異性と肩がぶつかったその時あなたは？",
                Arrays.asList("ごめんなさい", "ガンをつける", "気持ちいい","無視する"),Arrays.asList(0, 0, 0, 2)));
        
        //37
        myQuestions.add(new QuestionTypeBase("気になる異性の視線はどこにある？",
                Arrays.asList("私の目", "空を見上げている", "おっぱいをガン見","股間をチラチラと"),Arrays.asList(0, 1, 0, 0)));
        
        //38
        myQuestions.add(new QuestionTypeBase("鉄板焼きの具材で気になるモノは？",
                Arrays.asList("大きなキノコ", "高級アワビ", "特上ひれステーキ","ガーリックライス"),Arrays.asList(1, 1, 0, 0)));
        
        //39
        myQuestions.add(new QuestionTypeBase("今から始めるならどれ？",
        		Arrays.asList("スケボー", "スノボー", "サーフィン","やらない"),Arrays.asList(0, 0, 0, 1)));
        
        //40
        myQuestions.add(new QuestionTypeBase("コンビニのレジ、異性の店員さん、あなたはドコを見ている？",
                Arrays.asList("レジの金額", "店員の顔", "店員のカラダ","自分の財布"),Arrays.asList(0, 0, 1, 0)));
        
		//MAXをセット
		maxCount = myQuestions.size();//全質問数をセット
    }

}
