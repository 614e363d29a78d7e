/*
 * Copies the resultStatus, result and memo entries of a pay result map into fields and into a
 * JSONObject, which convert2Json returns as a string. Keys other than those three are ignored.
 */
package com.jalvemex.callshow.model;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付同步返回结果
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;
	JSONObject json = new JSONObject();
	
	public PayResult(Map<String, String> rawResult) {
		// A null map leaves every field null and json empty, so convert2Json returns {}.
		if (rawResult == null) {
			return;
		}

		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}

		// JSONObject.put with a null value drops the key, so an entry missing from the map is left
		// out of the JSON.
		try {
			json.put("resultStatus", resultStatus);
			json.put("result", result);
			json.put("memo", memo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String convert2Json(){
		return json.toString();
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "}";
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}
}
