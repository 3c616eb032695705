/*
 * Sends form-encoded POST requests to an app server whose base address can be overridden with the
 * appserver.url system property, and keeps each result in instance fields. Each of the three
 * public requests (error report, FCM registration, ad selection) first calls reset, then
 * postRequest, which stores either the response body or an error message. Callers read
 * hasErrorMessage and getErrorMessage after a call; the next request overwrites these fields.
 * registerFcm treats any body other than "complete" as an error, and requestAdSelection turns a
 * JSON body into an AdState, falling back to defaults.
 */
package com.nordavex.android.diagnosis.dohentai;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当アプリケーションに設定されている FCM プロジェクトをリクエストの APPLICATION_ID と関連付けて
 * サーバーに登録します
 *
 * 当プログラムはスレッドセーフではありません
 * 
 * また、リクエストの送信は getter で値や表示メッセージを取得後、再度リクエストを開始すると、リクエスト毎に
 * リセットして各メソッドを再使用可能です
 * 
 *
 */
public class FcmRegistrar {
	/** サーバーの URL を保持します システムプロパティ appserver.url で変更できます */
	private final String host = System.getProperty("appserver.url", "https://appserver.example");
	/** POST先のベースURL を保持します */
	private final String registerBaseUrl = host + "/regist/android/";
	/** POST先のベースURL を保持します */
	private final String loadBaseUrl = host + "/load/android/";
	/** POST先のFCMリジストリAPI URL を保持します */
	private final String fcmRegisterUrl = registerBaseUrl + "fcm_register.php";
	/** POST先のFCMプロフィールAPI URL を保持します */
	private final String fcmProfileUrl = registerBaseUrl + "fcm_profile.php";
	/** POST先のFCMリジストエラーAPI URL を保持します */
	private final String fcmRegistErrorUrl = registerBaseUrl + "fcm_regist_error.php";
	/** POST先のFCMアドバタイトリAPI URL を保持します */
	private final String fcmAdvertisingUrl = loadBaseUrl + "get_fcm_advertising.php";
	/** POST先のFCMリジストリAPIで処理が完了したときに返ってくるステータスを保持します */
	private final String completeStatus = "complete";
	/** 送信エラーメッセージを内包します */
	private String errorMessage;
	/** APIから返ってくるレスポンスを保持します */
	private String responseBody;
	/** 各POSTリクエストを行うコネクションを保持します */
	private HttpURLConnection connection;
	/** 各POSTリクエストを行うURLを保持します */
	private URL url;
	/** リクエストの結果を受け取るストリームを保持します */
	private BufferedReader reader;
	
	/**
	 * サーバーエラー発生時の例外を設定します
	 *
	 * @param statusCode 呼び出し先から返却されたエラーコード
	 */
	private void formatServerError(int statusCode){
		// For example, a 404 reply gives the message "サーバアクセスエラー[ StatusCode: 404 ]".
		errorMessage = String.format(
				"サーバアクセスエラー[ StatusCode: %d ]",
				statusCode);
	}
	
	/**
	 * JSON 変換時のエラーをセットします
	 *
	 * @param message エラー内容
	 */
	private void formatJsonError(String message){
		errorMessage = String.format("JSONパースエラー[ %s ]", message);
	}
	
	/**
	 * 指定のURLにPOSTリクエストを送信します
	 * エラーの場合はレスポンスが null のままなので、判定してください
	 *
	 * @param destinationUrl 送信先のURL
	 * @param params POST データ
	 */
	private void postRequest(String destinationUrl, Map<String, String> params){
        // The result is given through fields: responseBody is set only on HTTP 200, and
        // errorMessage is set on any other status or on any exception. Both start as null because
        // every public caller runs reset first.
        try {
        	url = new URL(destinationUrl);
        	connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            
            // With null or empty params no body is written, but the request is still sent when
            // getResponseCode runs.
            if(params != null && params.size() > 0){    	
            	// パラメータの整形
            	List<String> valueList = new ArrayList<String>();
            	for (Map.Entry<String, String> entry : params.entrySet()) {
            		// Keys and values are URL-encoded as UTF-8. Example: {a=1, b=x&y} gives a=1&b=x%26y,
            		// in HashMap order. A null value is sent as the text null.
            		valueList.add(String.format("%s=%s", URLEncoder.encode(entry.getKey(), "UTF-8"),
            				URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")));
            	}
            	String formattedValues = TextUtils.join("&", valueList);
            	
            	// POSTデータの送信
            	PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
	            printWriter.print(formattedValues);
	            printWriter.close();
            }
            
            // getResponseCode sends the request if it has not gone yet. Only 200 counts as
            // success, so other 2xx codes such as 204 are reported through formatServerError.
            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
            	// The reader uses the platform default charset. Line breaks are dropped, so a body
            	// of "com" and "plete" on two lines becomes "complete".
            	reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            	StringBuilder responseBuilder = new StringBuilder();
                String currentLine;
                while ((currentLine = reader.readLine()) != null) {
                	responseBuilder.append(currentLine);
                }
                responseBody = responseBuilder.toString();
            } else {
            	formatServerError(statusCode);
            }
        } catch (Exception ex) {
        	// getMessage() can be null, so the exception's name stands in for it.
        	errorMessage = firstNonEmpty(ex.getMessage(), ex.toString());
        } finally {
            // 通信を切断
            try {
            	// A failure while closing replaces any earlier errorMessage.
            	if(reader != null)  reader.close();
            	if(connection != null) connection.disconnect();
            } catch (IOException ex) {
            	errorMessage = firstNonEmpty(ex.getMessage(), ex.toString());
            }
        }
	}
	
	/**
	 * 空文字または null の場合、指定の文字列を返します
	 *
	 * @param targetString 評価対象の文字列
	 * @param alterString 置き換える文字列
	 *
	 * @return 指定条件の場合は置き換える文字列
	 */
	private String firstNonEmpty(String targetString, String alterString){
		// Both null and "" count as empty: ("", "x") and (null, "x") both give "x", and ("a", "x")
		// gives "a".
		return !TextUtils.isEmpty(targetString) ? targetString : alterString;
	}
	
	/**
	 * 有効なレスポンスが存在するかを返します
	 * hasErrorMessage() がfalse である必要があります
	 *
	 * @return 有効なレスポンスが存在する場合 true
	 */
	private boolean hasValidResponse(){
		// A 200 reply with an empty body counts as invalid yet sets no error message, so
		// registerFcm and requestAdSelection then report neither success data nor an error.
		return !hasErrorMessage() && !TextUtils.isEmpty(responseBody);
	}
	
	/**
	 * レスポンスをJSONオブジェクトに変換して返します
	 * hasValidResponse() が true である必要があります
	 * 
	 * @return JSON オブジェクト
	 */
	private JSONObject parseResponse() throws JSONException{
		return new JSONObject(responseBody);
	}
	
	/**
	 * リクエストメソッドを再使用可能にするためにフィールドをリセットします
	 * 
	 */
	private void reset(){
		// Without this reset, an error or body from the previous request would make this call look
		// failed or answered.
		errorMessage = null;
		responseBody = null;
		connection = null;
		url = null;
		reader = null;
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}

	
	/**
	 * リクエストエラーをサーバーに送信します
	 *
	 * @param activityClassName アクティビティクラス名
	 * @param errorDetail エラーメッセージ
	 */
	public void sendErrorReport(String activityClassName, String errorDetail){
		reset();
		Map<String, String> values = new HashMap<String, String>();
    	// The application id is a fixed value, the same one sent by the other two requests.
    	values.put("application_id", String.valueOf(7));
    	values.put("activity_class_name", activityClassName);
    	values.put("error_detail", errorDetail);
		postRequest(fcmRegistErrorUrl, values);
	}

	/**
	 * サーバーへ登録リクエストを送信します
	 *
	 * @param registrationId 登録するFCMのレジストレーションID
	 * @param oldRegistrationId 登録解除するFCMのレジストレーションID
	 * @param osVersion OSのバージョン
	 * @param productName 端末名
	 */
	public void registerFcm(String registrationId,
							String oldRegistrationId,
							String osVersion,
							String productName){
		reset();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("application_id", String.valueOf(7));
		parameters.put("registration_id", registrationId);
		// Null or empty optional values are sent as "" rather than as the text null;
		// registrationId is passed as given.
		parameters.put("old_registration_id", firstNonEmpty(oldRegistrationId, ""));
		parameters.put("os_version", firstNonEmpty(osVersion, ""));
		parameters.put("product_name", firstNonEmpty(productName, ""));
		postRequest(fcmRegisterUrl, parameters);
		
		// 送信に成功してステータスが正常でない場合はエラーメッセージを格納
		if(hasValidResponse()
				&& !responseBody.equals(completeStatus)){
			// For example, a body of "error" gives "不明なレスポンスです[ error ]".
			errorMessage = String.format("不明なレスポンスです[ %s ]", responseBody);
		}
	}

	public boolean hasErrorMessage(){
		return !TextUtils.isEmpty(errorMessage);
	}

	public AdState requestAdSelection(){
		reset();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("application_id", String.valueOf(7));
		parameters.put("post_mark", "request_ad");
		postRequest(fcmAdvertisingUrl, parameters);
 
		// This default is returned unchanged when the request fails, the body is empty or the JSON
		// cannot be read.
		AdState adState = new AdState(false, AdNetwork.IMOBILE, AdProvider.MAIO);
		
		if(hasValidResponse()){
			try{
				JSONObject json = parseResponse();
				// When is_success is false the fatal text is stored, but parsing goes on and an
				// AdState is still built if the other keys exist. A missing fatal key throws and
				// ends in the JSON error.
				if(!json.getBoolean("is_success")){
					errorMessage = json.getString("fatal");
				}
				// Any missing or mistyped key throws JSONException, which keeps the default
				// AdState and records the JSON error.
				int mediumId = json.getInt("medium_id");
				int movieMediumId = json.getInt("movie_medium_id");
				boolean isMovieEnable = json.getBoolean("movie_enable");
				AdNetwork adNetwork = AdNetwork.fromCode(mediumId);
				AdProvider adProvider = AdProvider.fromValue(movieMediumId);
				// For MAIO or UNKNOWN providers the movie flag is kept only on API level 16
				// (JELLY_BEAN) or later: movie_enable true on API 15 gives false. UNKNOWN network
				// and provider values fall back to IMOBILE and MAIO.
				adState = new AdState(
						(adProvider == AdProvider.MAIO || adProvider == AdProvider.UNKNOWN)
								? Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? isMovieEnable : false
								: isMovieEnable,
						adNetwork == AdNetwork.UNKNOWN ? AdNetwork.IMOBILE : adNetwork,
						adProvider == AdProvider.UNKNOWN ? AdProvider.MAIO : adProvider);
			}catch(JSONException ex){
				formatJsonError(ex.getMessage());
			}
		}

		return adState;
	}
}
