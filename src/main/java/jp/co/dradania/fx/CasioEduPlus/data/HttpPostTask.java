/*
 * Runs one classroom API request off the main thread: the constructor takes the context, API type
 * and parameters, and doInBackground sends the matching form POST, or hands the request to
 * DummyApi when CoreData's mode differs from Const.DUMMY_MODE. Each request posts url-encoded
 * fields, including an "api" name, to a single endpoint and parses the JSON reply into an
 * ApiResult, copying result_status from the server. Parse failures become
 * ERR_ALERT_UNEXPECTED_ERROR and other exceptions ERR_API_TIMEOUT, so each of the three network
 * paths returns a result object. As with any AsyncTask, an instance can be executed only once.
 */
package jp.co.dradania.fx.CasioEduPlus.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItem;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.ErrorManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API NW通信処理を行う非同期タスククラス
 *
 */
public class HttpPostTask extends AsyncTask<Void, Void, ApiResult> {
	/** タイムアウト時間(msec) */
	private static final int TIMEOUT = 60 * 1000;
	/** API URL: the system property class.api.url, or the service's own address */
	private static String apiUrl() {
		// Read again on every request, so setting the class.api.url system property changes the
		// endpoint from the next call on.
		return System.getProperty("class.api.url", "http://edu-service.example/class_api/class.php");
	}
	
	private Context context = null;
	private API_TYPE apiType = null;
	private ApiParams apiParams = null;
	
	/**
	 * Leaves the three-argument constructor as the only public one, so every instance receives a
	 * context, type and parameters.
	 */
	@SuppressWarnings("unused")
	private HttpPostTask(){}
	
	public HttpPostTask(Context _context, API_TYPE _apiType, ApiParams _apiParams){
		context = _context;
		apiType = _apiType;
		apiParams = _apiParams;
	}
	
	@Override
	protected void onPreExecute() {
		
	}
	
	/**
	 * クラスルーム作成API(class_create)
	 * クラスルーム一覧取得API(class_list)
	 * 共有API(share)
	 * を種類に応じて実行する。
	 */
	@Override
	protected ApiResult doInBackground(Void... params) {
		// ダミー画面でモードが選ばれた場合はダミーAPIで処理する
		if (!Const.DUMMY_MODE.equals(String.valueOf(CoreData.getInstance(context).getMode()))) {
			return new DummyApi(context, apiType).doDummyAPI(apiParams);
		}
		// Stays null for an API type without a case below.
		ApiResult result = null;
		switch (apiType) {
		case API_CLASS_CREATE:
			result = doClassCreateAPI();
			break;
		case API_CLASS_LIST:
			result = doClassListAPI();
			break;
		case API_SHARE:
			result = doShareAPI();
			break;

		default:
			break;
		}
		
		return result;
	}
	
	
	private ApiResult doClassCreateAPI(){
		
		ApiResult apiResult = new ApiResult();

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "class_create"));
			nameValuePairs.add(new BasicNameValuePair("class_name", apiParams.getClassName()));
			nameValuePairs.add(new BasicNameValuePair("class_description", apiParams.getClassDescription()));
			String responseStr = requestPost(apiUrl(), nameValuePairs);
			JSONObject json = new JSONObject(responseStr);
			
			// The result is compared as the string "true"; any other value is treated as a failure
			// and its result_status is passed through, while a missing "result" key throws
			// JSONException.
			if (json.getString("result").equals("true")){
				
				apiResult.setResult(true);
				apiResult.setResultStatus(json.getString("result_status"));
				apiResult.setClassNumber(json.getString("class_number"));
				// On success all four keys must be present, or getString throws JSONException and
				// the call reports an unexpected error even though the server succeeded.
				apiResult.setDateUpdate(json.getString("date_update"));
				
				return apiResult;
			}else{
				Log.d("api error", "API失敗 class_create");
				apiResult.setResult(false);
				apiResult.setResultStatus(json.getString("result_status"));
				return apiResult;
			}
			
		} catch (JSONException e) {
			Log.d("api error", "json");
			apiResult.setResult(false);
			apiResult.setResultStatus(ErrorManager.ERR_ALERT_UNEXPECTED_ERROR);
			return apiResult;
		} catch (Exception e) {
			Log.d("api error", "msg :" + e.getMessage());
			apiResult.setResult(false);
			apiResult.setResultStatus(ErrorManager.ERR_API_TIMEOUT);
			return apiResult;
		}
	}
	
	private ApiResult doClassListAPI(){
		
		ApiResult apiResult = new ApiResult();
		
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "class_list"));
			nameValuePairs.add(new BasicNameValuePair("class_number", apiParams.getClassNumber()));
			String responseStr = requestPost(apiUrl(), nameValuePairs);
			JSONObject json = new JSONObject(responseStr);
			
			if (json.getString("result").equals("true")){
				List<ClassItem> list = new ArrayList<ClassItem>();
				
				JSONArray jsonArray = json.getJSONArray("class_list");
				// Each entry becomes a ClassItem in server order; a disabled entry carries only
				// class_number and is_enabled, so its name, description and date stay unset.
				for (Integer i = 0; i < jsonArray.length(); i++) {
					ClassItem item = null;
					JSONObject loop = jsonArray.getJSONObject(i);
					if (loop.getString("is_enabled").equals("true")){
						item = new ClassItem();
						item.setRoom_number(loop.getString("class_number"));
						item.setName(loop.getString("class_name"));
						// A JSON null description becomes "" rather than the text "null" that
						// getString returns for it; a missing key still throws JSONException.
						item.setDescription((loop.get("class_description") != JSONObject.NULL) ? loop.getString("class_description") : "");
						item.setDate_updated(loop.getString("date_update"));
						item.setIsEnabled(loop.getString("is_enabled"));
						list.add(item);
					}else{
						item = new ClassItem();
						item.setRoom_number(loop.getString("class_number"));
						item.setIsEnabled(loop.getString("is_enabled"));
						list.add(item);
					}
					
				}
				
				apiResult.setResult(true);
				apiResult.setResultStatus(json.getString("result_status"));
				apiResult.setClassItemList(list);
				
				return apiResult;
			}else{
				Log.d("api error", "API失敗 class_list");
				apiResult.setResult(false);
				apiResult.setResultStatus(json.getString("result_status"));
				return apiResult;
			}
			
			
		} catch (JSONException e) {
			Log.d("api error", "json");
			apiResult.setResult(false);
			apiResult.setResultStatus(ErrorManager.ERR_ALERT_UNEXPECTED_ERROR);
			return apiResult;
		} catch (Exception e) {
			Log.d("api error", "msg :" + e.getMessage());
			apiResult.setResult(false);
			apiResult.setResultStatus(ErrorManager.ERR_API_TIMEOUT);
			return apiResult;
		}
	}
	
	private ApiResult doShareAPI(){
		
		ApiResult apiResult = new ApiResult();
		
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "share"));
			nameValuePairs.add(new BasicNameValuePair("class_number", apiParams.getClassNumber()));
			nameValuePairs.add(new BasicNameValuePair("calc_url", apiParams.getCalcUrl()));
			// The share request sends the class number, the calculator URL and the nickname under
			// the field name user_name.
			nameValuePairs.add(new BasicNameValuePair("user_name", apiParams.getNickName()));
			String responseStr = requestPost(apiUrl(), nameValuePairs);
			JSONObject json = new JSONObject(responseStr);
			
			if (json.getString("result").equals("true")){
				
				apiResult.setResult(true);
				apiResult.setResultStatus(json.getString("result_status"));
				
				return apiResult;
			}else{
				Log.d("api error", "API失敗 share");
				apiResult.setResult(false);
				apiResult.setResultStatus(json.getString("result_status"));
				return apiResult;
			}
			
			
		} catch (JSONException e) {
			Log.d("api error", "json");
			apiResult.setResult(false);
			apiResult.setResultStatus(ErrorManager.ERR_ALERT_UNEXPECTED_ERROR);
			return apiResult;
		} catch (Exception e) {
			Log.d("api error", "msg :" + e.getMessage());
			apiResult.setResult(false);
			apiResult.setResultStatus(ErrorManager.ERR_API_TIMEOUT);
			return apiResult;
		}
	}
	
	
	/**
	 * Builds a new client for each call, with the same limit for connecting and for waiting on
	 * data; TIMEOUT is in milliseconds, 60 * 1000 = 60000, so one minute each.
	 */
	public String requestPost(String urlStr,
			List<NameValuePair> nameValues) throws org.apache.http.client.ClientProtocolException, IOException {
		HttpClient hc = new DefaultHttpClient();
		HttpParams params = hc.getParams();
		org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params,
				TIMEOUT);
		org.apache.http.params.HttpConnectionParams.setSoTimeout(params,
				TIMEOUT);
		params.setParameter("http.useragent", "Mozilla/5.0 (Linux; Android 4.1.1; Nexus 7 Build/JRO03S) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Safari/535.19");
		HttpPost request = new HttpPost(urlStr);
		// Form fields are encoded as UTF-8, so non-ASCII class names and nicknames reach the
		// server intact.
		UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(nameValues,
				"UTF-8");
		request.setEntity(postEntity);
		HttpResponse response = hc.execute(request);
		// Any status other than 200 returns null instead of the body.
		if (HttpStatus.SC_OK != response.getStatusLine()
				.getStatusCode()) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		response.getEntity().writeTo(os);
		// The body is decoded with the platform default charset, not a charset taken from the
		// response headers.
		String result = os.toString();
		os.close();
		
		return result;
	}

	/**
	 * 送信モードの種類
	 *
	 */
	public enum API_TYPE {
		/** クラスルーム作成API(class_create) */
		API_CLASS_CREATE,
		/** クラスルーム一覧取得API(class_list) */
		API_CLASS_LIST,
		/** 共有API(share) */
		API_SHARE,
	}
}
