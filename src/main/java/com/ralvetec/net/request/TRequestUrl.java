/*
 * Wraps each server operation in one method that builds RequestParams, always with a "method" key
 * except in setPhotos, and sends them through HttpUtil to ApiUrl or posts a file to the upload
 * host. Replies arrive on JsonHttpResponseHandler callbacks, where the JSON is copied into beans
 * (TVersion, TStatusRes, TExamPaper, TExamLog, TExam) or passed on raw. Every result goes to the
 * single shared mListener through showData, tagged with a TAG_ constant so that one receiver can
 * tell the replies apart. Failures never reach the listener, and nothing here orders or cancels
 * requests.
 */
package com.ralvetec.net.request;

import android.os.Environment;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TExamLog;
import com.ralvetec.bean.TExamPaper;
import com.ralvetec.bean.TStatusRes;
import com.ralvetec.bean.TVersion;
import com.ralvetec.constants.Configs;
import com.ralvetec.event.TShowData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络接口统一管理类
 * 
 */
public class TRequestUrl {
	/**
	 * Field initializers run in textual order, so ApiUrl below is built from ServerUrl at
	 * construction; the endpoint is SERVER_HOST followed by /ralvetec/api.php. Reassigning
	 * ServerUrl later leaves ApiUrl unchanged.
	 */
	public String ServerUrl = Configs.SERVER_HOST + "/ralvetec/";
	public String ApiUrl = ServerUrl + "api.php";
	/**
	 * Receives every result from this instance; the success handlers check it for null before
	 * delivering, so with no listener the replies are parsed and then dropped.
	 */
	public TShowData mListener = null;

	/**
	 * The tags run consecutively from 1001: GETVERCODE is 1002, CHECKVERCODE 1003 and so on up to
	 * UPLOADIMAGE at 1013. They are instance fields, not static, so a receiver compares against
	 * them through a TRequestUrl instance.
	 */
	public final int TAG_GETVERSION = 1001;
	public final int TAG_GETVERCODE = TAG_GETVERSION + 1;
	public final int TAG_CHECKVERCODE = TAG_GETVERSION + 2;

	public final int TAG_GETEXAMPAPER = TAG_GETVERSION + 3;
	public final int TAG_GETEXAM = TAG_GETVERSION + 4;
	public final int TAG_POSTEXAM = TAG_GETVERSION + 5;
	public final int TAG_GETEXAMPAPERLOG = TAG_GETVERSION + 6;
	public final int TAG_GETEXAMPAPERDETAILLOG = TAG_GETVERSION + 7;
	public final int TAG_GETWRONGTITLE = TAG_GETVERSION + 8;
	public final int TAG_POSTWRONGTITLE = TAG_GETVERSION + 9;
	public final int TAG_DELETEWRONGTITLE = TAG_GETVERSION + 10;
	/**
	 * TAG_NORETURN (1012) is shared by postInstallLog and postLaunchLog, so a receiver cannot tell
	 * those two replies apart by tag.
	 */
	public final int TAG_NORETURN = TAG_GETVERSION + 11;
	/**
	 * Carries a String from setPhoto but a JSONObject from setPhotos, so a receiver must check the
	 * type of data before casting.
	 */
	public final int TAG_UPLOADIMAGE = TAG_GETVERSION + 12;

	/**
	 * 构造函数
	 * 
	 * @param listener
	 */
	public TRequestUrl(TShowData listener) {
		this.mListener = listener;
	}

	/**
	 * 得到软件更新
	 */
	public void getVersion_Android() {
		// Only the method name is sent. On a 200 reply the fields are copied with optString and
		// optInt, so a missing key becomes an empty string or 0 rather than an error.
		RequestParams params = new RequestParams();
		params.put("method", "getVersion_Android");
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Only exactly 200 counts as success; any other code that still reaches onSuccess
				// produces no listener callback.
				if (statusCode == 200) {
					TVersion obj = new TVersion();
					obj.msg = response.optString("msg");
					obj.must_update = response.optInt("must_update");
					obj.url = response.optString("url");
					obj.version = response.optInt("version");
					obj.version_name = response.optString("version_name");
					if (mListener != null) {
						mListener.showData(TAG_GETVERSION, obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 得到验证码
	 * 
	 * @param phone
	 */
	public void getVerCode(String phone) {
		// The phone number is sent as given, with src fixed to android; status and value are
		// passed back under TAG_GETVERCODE (1002) without being interpreted here.
		RequestParams params = new RequestParams();
		params.put("method", "getVerCode");
		params.put("phone", phone);
		params.put("src", "android");
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TStatusRes obj = new TStatusRes();
					obj.value = response.optString("value");
					obj.status = response.optInt("status");
					if (mListener != null) {
						mListener.showData(TAG_GETVERCODE, obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 检查验证码
	 * 
	 * @param phone
	 * @param ver_code
	 */
	public void checkVerCode(String phone, String ver_code) {
		// Sends phone and ver_code together; the receiver of TAG_CHECKVERCODE (1003) decides what
		// the returned status means.
		RequestParams params = new RequestParams();
		params.put("method", "checkVerCode");
		params.put("phone", phone);
		params.put("ver_code", ver_code);
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TStatusRes obj = new TStatusRes();
					obj.status = response.optInt("status");
					obj.value = response.optString("value");
					if (mListener != null) {
						mListener.showData(TAG_CHECKVERCODE, obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 设置图片
	 */
	public void setPhoto(int user_id, int exam_water_id, int topic_id) {
		// RequestParams.put with a File declares FileNotFoundException, which is why the try is
		// needed; if it is thrown, the stack trace is printed, nothing is sent and the listener
		// gets no callback.
		try {
			RequestParams params = new RequestParams();
			// The image must already be saved as temp.jpeg in the external storage root before
			// this call. Both upload methods read that fixed path, so each upload sends whatever
			// the file holds at that moment.
			File file = new File(Environment.getExternalStorageDirectory(), "temp.jpeg");
			params.put("method", "saveImage");
			// The IDs travel as form fields next to the file, unlike setPhotos, which puts them in
			// the query string and sends no method field.
			params.put("exam_water_id", exam_water_id);
			params.put("topic_id", topic_id);
			params.put("user_id", user_id);
			params.put("file", file);
			// Posts to UPLOAD_HOST/upload.aspx, not to ApiUrl.
			HttpUtil.post(Configs.UPLOAD_HOST + "/upload.aspx", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						// There is no status check here: any success delivers the reply's src
						// string, which optString turns into an empty string when the key is
						// absent.
						String src = response.optString("src");
						if (mListener != null) {
							mListener.showData(TAG_UPLOADIMAGE, src);
						}
					} catch (Exception e) {
						// An exception anywhere in the try, including one thrown by the listener,
						// leads to a second call with an empty string as data.
						mListener.showData(TAG_UPLOADIMAGE, "");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置图片
	 */
	public void setPhotos(String user_id, int exam_water_id, int topic_id) {
		// Uploads the same way as setPhoto, but user_id is a String and the three IDs are
		// concatenated into the URL as they are. The whole JSON reply is delivered, not just src.
		try {
			RequestParams params = new RequestParams();
			File file = new File(Environment.getExternalStorageDirectory(), "temp.jpeg");
			params.put("file", file);
			HttpUtil.post(Configs.UPLOAD_HOST + "/upload.aspx?user_id=" + user_id + "&exam_water_id=" + exam_water_id
					+ "&topic_id=" + topic_id, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						if (mListener != null) {
							mListener.showData(TAG_UPLOADIMAGE, response);
						}
					} catch (Exception e) {
						mListener.showData(TAG_UPLOADIMAGE, "");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 得到试卷列表
	 */
	public void getExamPaper(String grade_code) {
		// Passes grade_code through unchanged and expects the list of papers in the reply's value
		// array.
		RequestParams params = new RequestParams();
		params.put("method", "getExamPaper");
		params.put("grade_code", grade_code);
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					// If value is missing or is not an array, jArray is null and the listener
					// still receives an empty list.
					JSONArray jArray = response.optJSONArray("value");
					List<TExamPaper> mList = new ArrayList<TExamPaper>();
					// The null test sits in the loop condition, so a null array ends the loop at
					// once instead of throwing.
					for (int i = 0; jArray != null && i < jArray.length(); i++) {
						// Each element maps from its F_ keys. The count fields, the per-type score
						// fields and mType are not read here and stay 0. For a value array of two
						// objects, the listener receives a list of two papers in server order.
						TExamPaper obj = new TExamPaper();
						JSONObject jsonObject = jArray.optJSONObject(i);
						obj.mBookCode = jsonObject.optString("F_BookCode");
						obj.mBookName = jsonObject.optString("F_BookName");
						obj.mBookNameZang = jsonObject.optString("F_BookNameZang");
						obj.mDemo = jsonObject.optString("F_Demo");
						obj.mExamCode = jsonObject.optString("F_ExamCode");
						obj.mExamName = jsonObject.optString("F_ExamName");
						obj.mExamNameZang = jsonObject.optString("F_ExamNameZang");
						obj.mExamTime = jsonObject.optInt("F_ExamTime");
						obj.mGradeCode = jsonObject.optString("F_GradeCode");
						obj.mGradeName = jsonObject.optString("F_GradeName");
						obj.mGradeNameZang = jsonObject.optString("F_GradeNameZang");
						obj.mID = jsonObject.optInt("F_ID");
						obj.mOrder = jsonObject.optInt("F_Order");
						obj.mTotalScore = jsonObject.optInt("F_TotalScore");
						mList.add(obj);
					}
					if (mListener != null) {
						mListener.showData(TAG_GETEXAMPAPER, mList);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 得到试卷
	 */
	public void getExam(String exam_paper_id, String user_id) {
		// Sends the paper ID and user ID as strings with src set to android. Reading the whole
		// reply is left to TExam.praseObj, and the filled TExam is delivered under TAG_GETEXAM
		// (1005).
		RequestParams params = new RequestParams();
		params.put("method", "getExam");
		params.put("exam_paper_id", exam_paper_id);
		params.put("user_id", user_id);
		params.put("src", "android");
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TExam mExam = new TExam();
					mExam.praseObj(response);
					if (mListener != null) {
						mListener.showData(TAG_GETEXAM, mExam);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 提交试卷
	 */
	public void postExam(String user_id, TExam exam) {
		RequestParams params = new RequestParams();
		params.put("method", "postExam");
		// exam.mID is sent as exam_water_id and exam.genPostJson() as content, both read at the
		// moment this method runs; the status reply comes back under TAG_POSTEXAM (1006).
		params.put("exam_water_id", exam.mID);
		params.put("user_id", user_id);
		params.put("content", exam.genPostJson());
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TStatusRes obj = new TStatusRes();
					obj.value = response.optString("value");
					obj.status = response.optInt("status");
					if (mListener != null) {
						mListener.showData(TAG_POSTEXAM, obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 得到试卷的日志
	 */
	public void getExamPaperLog(String user_id, String exam_water_id) {
		// The signature takes user_id before exam_water_id; both are sent as strings.
		RequestParams params = new RequestParams();
		params.put("method", "getExamPaperLog");
		params.put("exam_water_id", exam_water_id);
		params.put("user_id", user_id);
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					JSONArray jArray = response.optJSONArray("value");
					List<TExamLog> mList = new ArrayList<TExamLog>();
					// Each value entry becomes a TExamLog. F_MyScore is read with optInt, so a
					// fractional score is truncated (87.5 gives 87), and a null array yields an
					// empty list under TAG_GETEXAMPAPERLOG (1007).
					for (int i = 0; jArray != null && i < jArray.length(); i++) {
						TExamLog obj = new TExamLog();
						JSONObject jsonObject = jArray.optJSONObject(i);
						obj.mDemo = jsonObject.optString("F_Demo");
						obj.mExamPaperName = jsonObject.optString("F_ExamPaperName");
						obj.mCreateTime = jsonObject.optString("F_CreateTime");
						obj.mMyScore = jsonObject.optInt("F_MyScore");
						obj.mStatus = jsonObject.optInt("F_Status");
						obj.mID = jsonObject.optInt("F_ID");
						mList.add(obj);
					}
					if (mListener != null) {
						mListener.showData(TAG_GETEXAMPAPERLOG, mList);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 得到考卷试题的日志
	 */
	public void getExamDetailLog(String exam_water_id) {
		// Only exam_water_id is sent, with no user ID. The reply is read by
		// TExam.praseExamLogDetail and delivered under TAG_GETEXAMPAPERDETAILLOG (1008).
		RequestParams params = new RequestParams();
		params.put("method", "getExamDetailLog");
		params.put("exam_water_id", exam_water_id);
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TExam mExam = new TExam();
					mExam.praseExamLogDetail(response);
					if (mListener != null) {
						mListener.showData(TAG_GETEXAMPAPERDETAILLOG, mExam);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 获取错题本
	 * 
	 * @param user_id
	 */
	public void getWrongTitleLog(String user_id, String wrong_title_id) {
		RequestParams params = new RequestParams();
		params.put("method", "getWrongTitleLog");
		params.put("user_id", user_id);
		params.put("wrong_title_id", wrong_title_id);
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					if (mListener != null) {
						// The raw JSONObject is passed on unparsed, so the TAG_GETWRONGTITLE
						// (1009) receiver must read the fields itself.
						mListener.showData(TAG_GETWRONGTITLE, response);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 提交到错题本
	 * 
	 * @param user_id
	 */
	public void postWrongTitle(int user_id, int topic_id, int exam_water_detail_id) {
		// The IDs go out as ints here, while getWrongTitleLog and deleteWrongTitle take theirs as
		// strings; status and value come back under TAG_POSTWRONGTITLE (1010).
		RequestParams params = new RequestParams();
		params.put("method", "postWrongTitle");
		params.put("user_id", user_id);
		params.put("topic_id", topic_id);
		params.put("exam_water_detail_id", exam_water_detail_id);

		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TStatusRes obj = new TStatusRes();
					obj.value = response.optString("value");
					obj.status = response.optInt("status");
					if (mListener != null) {
						mListener.showData(TAG_POSTWRONGTITLE, obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});

	}

	/**
	 * 从错题本中删除题
	 * 
	 * @param user_id
	 * @param wrong_title_id
	 */
	public void deleteWrongTitle(String user_id, String wrong_title_id) {
		// Sends the user ID and wrong-title ID; status and value come back under
		// TAG_DELETEWRONGTITLE (1011), and the receiver decides whether the deletion succeeded.
		RequestParams params = new RequestParams();
		params.put("method", "deleteWrongTitle");
		params.put("user_id", user_id);
		params.put("wrong_title_id", wrong_title_id);
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TStatusRes obj = new TStatusRes();
					obj.value = response.optString("value");
					obj.status = response.optInt("status");
					if (mListener != null) {
						mListener.showData(TAG_DELETEWRONGTITLE, obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 发送安装日志
	 */
	public void postInstallLog(String phone, String resolution, String serial_number, String net, String os_version,
			String app_version, String phone_model) {
		// Reports device details (resolution, serial number, network, OS version, app version and
		// phone model) with src set to android; the reply comes back under TAG_NORETURN.
		RequestParams params = new RequestParams();
		params.put("method", "postInstallLog");
		params.put("phone", phone);
		params.put("resolution", resolution);
		params.put("serial_number", serial_number);
		params.put("net", net);
		params.put("os_version", os_version);
		params.put("app_version", app_version);
		params.put("phone_model", phone_model);
		params.put("src", "android");
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TStatusRes obj = new TStatusRes();
					obj.value = response.optString("value");
					obj.status = response.optInt("status");
					if (mListener != null) {
						mListener.showData(TAG_NORETURN, obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 发送启动日志
	 */
	public void postLaunchLog(String phone, String resolution, String serial_number, String net, String os_version,
			String app_version, String phone_model) {
		// Takes the same parameters as postInstallLog, and only the method value differs, so the
		// server alone tells a launch from an install.
		RequestParams params = new RequestParams();
		params.put("method", "postLaunchLog");
		params.put("phone", phone);
		params.put("resolution", resolution);
		params.put("serial_number", serial_number);
		params.put("net", net);
		params.put("os_version", os_version);
		params.put("app_version", app_version);
		params.put("phone_model", phone_model);
		params.put("src", "android");
		HttpUtil.get(ApiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					TStatusRes obj = new TStatusRes();
					obj.value = response.optString("value");
					obj.status = response.optInt("status");
					if (mListener != null) {
						mListener.showData(TAG_NORETURN, obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
