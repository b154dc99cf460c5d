/*
 * Produces ApiResult values locally in place of the network calls, chosen by the API type given at
 * construction and by CoreData's in-memory mode. Modes 3 to 5 return a fixed error and mode 2
 * makes sharing fail with a limit error. In other modes, create returns a random class number,
 * list reads classes from the local Room data through ClassItemDao, and share succeeds only for a
 * stored class marked enabled. HttpPostTask builds one per request when the mode differs from
 * Const.DUMMY_MODE.
 */
package jp.co.dradania.fx.CasioEduPlus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItem;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItemDao;
import jp.co.dradania.fx.CasioEduPlus.common.ErrorManager;

/**
 * API通信を模したダミー処理クラス
 *
 */
public class DummyApi {
	
	private Context context = null;
	private HttpPostTask.API_TYPE apiType = null;
	
	public DummyApi(Context _context, HttpPostTask.API_TYPE _apiType){
		context = _context;
		apiType = _apiType;
	}
	
	/**
	 * クラスルーム作成API(class_create)
	 * クラスルーム一覧取得API(class_list)
	 * 共有API(share)
	 * を種類に応じて実行する。
	 */
	public ApiResult doDummyAPI(ApiParams _params){

        CoreData mode = CoreData.getInstance(context);
        // These are exactly the modes getApiError maps to statuses, so its null default is not
        // reached from here.
        if( mode.getMode() == 3 || mode.getMode() == 4 || mode.getMode() == 5 )
        {
            return getApiError();

        } else {
            switch (apiType) {
                case API_CLASS_CREATE:
                    return doClassCreateAPI(_params);
                case API_CLASS_LIST:
                    return doClassListAPI(_params);
                case API_SHARE:
                    return doShareAPI(_params);
                default:
                    // No API_TYPE constant reaches this; a new constant would get a null result.
                    return null;
            }
        }
	}

	private ApiResult doClassCreateAPI(ApiParams _params){
		
		// Four 4-character groups joined by hyphens give a 19-character number such as
		// "aB3x-Q9rt-00Zk-m1Pd", the same shape as the fixed "0000-0000-0000-0000".
		String val1 = randomPassword(4);
		String val2 = randomPassword(4);
		String val3 = randomPassword(4);
		String val4 = randomPassword(4);
		
		ApiResult apiResult = new ApiResult();
		apiResult.setResult(true);
		apiResult.setResultStatus("00");
		apiResult.setClassNumber(val1+"-"+val2+"-"+val3+"-"+val4);
		apiResult.setDateUpdate("");
		
		return apiResult;
	}
	
	
	/**
	 * Each character first picks lowercase, uppercase or digit with nextInt(3) and then a member,
	 * so the three kinds are equally likely but single characters are not: a given digit comes up
	 * with probability 1/30 and a given letter with 1/78. The default branch cannot run, since
	 * nextInt(3) returns only 0 to 2. A length of 0 gives an empty string.
	 */
	public String randomPassword(int length) {
		SecureRandom r = new SecureRandom();
		int rnd;
		
		char [] buf = new char [length];
		
		for(int idx = 0; idx < buf.length; ++ idx) {
			rnd = r.nextInt(3);
			switch(rnd) {
			case 0:
				buf[idx] = (char) ('a' + r.nextInt(26));
				break;
			case 1:
				buf[idx] = (char) ('A' + r.nextInt(26));
				break;
			case 2:
				buf[idx] = (char) ('0' + r.nextInt(10));
				break;
			default:
				buf[idx] = 'a';
				break;
			}
		}
		
		return new String(buf);
		
	}
	
	private ApiResult doClassListAPI(ApiParams _params){
		// This fixed number skips the database and returns one enabled placeholder class.
		if ( _params.getClassNumber().equals("0000-0000-0000-0000") ) {
			final List<ClassItem> item = new ArrayList<ClassItem>(){{
				add(new ClassItem() {{
					setRoom_number("0000-0000-0000-0000");
					setName("取込クラス");
					setDescription("取込用クラス");
					setDate_updated("");
					setIsEnabled("true");
				}});
			}};
			ApiResult apiResult = new ApiResult();
			apiResult.setResult(true);
			apiResult.setResultStatus("00");
			apiResult.setClassItemList(item);
			
			return apiResult;
		}
		
		//クラス番号をDBより検索する。
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		ClassItemDao dao = new ClassItemDao(db);
		List<ClassItem> list = new ArrayList<ClassItem>();
		
		// The parameter may list several numbers separated by commas, and each is looked up on its
		// own; limit 0 drops trailing empty strings, so "A,B," queries A and B. One list entry is
		// added per number, in input order.
		String [] classNumArray = _params.getClassNumber().split(",", 0);

		for(int i = 0;i<classNumArray.length;i++){
			ClassItem item = dao.findByClassNumber(classNumArray[i]);
			list.add(item);
		}
		// Closed only after the loop because every lookup uses this one connection.
		db.close();
		
		ApiResult apiResult = new ApiResult();
		apiResult.setResult(true);
		apiResult.setResultStatus("00");
		apiResult.setClassItemList(list);
		
		return apiResult;
	}
	
	
	/**
	 * 共有先クラスが有効かどうかで共有結果を返す。
	 * @param _params
	 * @return
	 */
	private ApiResult doShareAPI(ApiParams _params){
        CoreData mode = CoreData.getInstance(context);
		// In mode 2 every share fails with the limit status before the database is read.
		if ( mode.getMode() == 2 ){
			ApiResult apiResult = new ApiResult();
			apiResult.setResult(false);
			apiResult.setResultStatus(ErrorManager.ERR_SHARE_FAILURE_LIMIT);
			
			return apiResult;
		}
		//共有先をDBより検索する。
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		ClassItemDao dao = new ClassItemDao(db);
		ClassItem cs = dao.findByClassNumber(_params.getClassNumber());
		db.close();
		
		//有効なクラスなら成功
		if ( cs.getIsEnabled().equals("true") ){
			ApiResult apiResult = new ApiResult();
			apiResult.setResult(true);
			apiResult.setResultStatus("00");
			
			return apiResult;
		}else{
			ApiResult apiResult = new ApiResult();
			apiResult.setResult(false);
			apiResult.setResultStatus(ErrorManager.ERR_SHARE_FAILURE_UNAVAILABLE);
			
			return apiResult;
		}
	}
	
	
	/**
	 * Maps mode 3 to the timeout status, 4 to unavailable and 5 to unexpected error, the same
	 * codes HttpPostTask sets for its own failures and server replies.
	 */
	private ApiResult getApiError(){
		ApiResult apiResult = new ApiResult();
		
        CoreData mode = CoreData.getInstance(context);
		switch (mode.getMode()) {
			case 3:
				apiResult.setResult(false);
				apiResult.setResultStatus(ErrorManager.ERR_API_TIMEOUT);
				return apiResult;
			case 4:
				apiResult.setResult(false);
				apiResult.setResultStatus(ErrorManager.ERR_SHARE_FAILURE_UNAVAILABLE);
				return apiResult;
			case 5:
				apiResult.setResult(false);
				apiResult.setResultStatus(ErrorManager.ERR_ALERT_UNEXPECTED_ERROR);
				return apiResult;
				
			default:
				return null;
		}
	}
}
