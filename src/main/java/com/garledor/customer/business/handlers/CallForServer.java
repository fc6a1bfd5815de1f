/*
 * Sends one HTTP request per instance to the app backend, the Google distance matrix service or a
 * full URL, and reports the raw text through OnServerResultNotifier. A constructor fixes the path,
 * the callback and any form parameters, JSON body or files. The caller then picks the method for
 * the verb: GET, POST, PUT, DELETE, multipart upload, the distance lookup or the full-URL GET.
 * Every request method first checks connectivity; without a network it calls back at once on the
 * calling thread with isError true and the no-connection text. All requests share one lazily built
 * OkHttpClient.
 */
package com.garledor.customer.business.handlers;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.garledor.customer.business.models.ParamFile;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallForServer {
	/**
	 * Public and mutable. getImageBaseUrl reads it on each call, but API_BASE_URL copies it when
	 * an instance is created, so a change only reaches requests from instances built afterwards.
	 */
	public static String BASE_URL = "https://backend.example/";
	public static String GOOGLE_BASE_URL = "https://maps.googleapis.com/";
	public static String PRODUCT_SEARCH_BASE_URL = "http://203.0.113.10/";

	private Map<String, String> paramStrings = new HashMap<>();
	private String jsonInput = "";
	private ArrayList<ParamFile> paramFiles = new ArrayList<>();
	private String NO_INTERNET = "No internet connection";
	private String API_BASE_URL = BASE_URL + "api/";
	private String url;
	public static String getImageBaseUrl()
	{
		return BASE_URL + "public/images/products/";
	}
	/**
	 * A template whose (?) markers callForServerGoogleGet fills from paramStrings entries whose
	 * keys match a name before =(?). It is an instance field, so the replacements stay on this
	 * object.
	 */
	private String GOOGLE_DISTANCE_API = GOOGLE_BASE_URL + "maps/api/distancematrix/json?units=imperial&origins=(?)&destinations=(?)&key=(?)";
	private static OkHttpClient client;
	private CallForServer.OnServerResultNotifier onServerResultNotifier;

	public CallForServer(String url,
						 CallForServer.OnServerResultNotifier onServerResultNotifier) {
		this.url = url;
		this.onServerResultNotifier = onServerResultNotifier;
	}

	public CallForServer(String url, CallForServer.OnServerResultNotifier onServerResultNotifier, String jsonInput) {
		this.url = url;
		this.jsonInput = jsonInput;
		this.onServerResultNotifier = onServerResultNotifier;
	}

	public CallForServer(String url,
						 CallForServer.OnServerResultNotifier onServerResultNotifier,
						 Map<String, String> paramStrings) {
		this.url = url;
		this.paramStrings = paramStrings;
		this.onServerResultNotifier = onServerResultNotifier;
	}


	public CallForServer(String url,
						 CallForServer.OnServerResultNotifier onServerResultNotifier,
						 Map<String, String> paramStrings, ArrayList<ParamFile> paramFiles) {
		this.url = url;
		this.onServerResultNotifier = onServerResultNotifier;
		this.paramStrings=paramStrings;
		this.paramFiles=paramFiles;
	}

	public void callForServerGet() {
		if (CommonMethods.isNetworkAvailable(CommonObjects.getContext())) {
			AndroidNetworking.initialize(CommonObjects.getContext(),getClient());
			// The constructor's path is appended to BASE_URL plus api/, and paramStrings become
			// query parameters.
			ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(API_BASE_URL + url);
			getRequestBuilder.addQueryParameter(paramStrings);
			Log.d("Service_Response", url);
			getRequestBuilder.doNotCacheResponse();
			getRequestBuilder.build().getAsString(new StringRequestListener() {
				@Override
				public void onResponse(String response) {
					// Only the exact text "data":{} with no spaces is rewritten, so an empty data
					// object reaches callers as an empty string. For example, {"data":{}} becomes
					// {"data":""}. The GET, POST, PUT, DELETE and upload methods all apply this
					// before calling back.
					response = response.replace("\"data\":{}", "\"data\":\"\"");
					onServerResultNotifier.onServerResultNotifier(false, response);
				}

				@Override
				public void onError(ANError anError) {
					// The flag passed on is the opposite of whether the error body parses as JSON.
					// A body such as {"message":"x"} arrives with isError false for the caller to
					// read, while a missing or non-JSON body arrives with isError true. Without a
					// body, the text carries the library's error message. The POST, PUT, DELETE,
					// upload and full-URL GET methods repeat this handling.
					String msg = "Unable to get data from server. Due to " + anError.getMessage();
					boolean isJson = false;
					if (anError.getErrorBody() != null) {
						msg = anError.getErrorBody();
						isJson = isJSONValid(msg);
					}
					onServerResultNotifier.onServerResultNotifier(!isJson, msg);
				}
			});
		} else {
			onServerResultNotifier.onServerResultNotifier(true, NO_INTERNET);
		}


	}

	public void callForServerPost() {
		if (CommonMethods.isNetworkAvailable(CommonObjects.getContext())) {
			AndroidNetworking.initialize(CommonObjects.getContext(), getClient());
			ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(API_BASE_URL + url);
			Log.d("Service_Response", url);
			// Form fields are added only when there are some; an empty map leaves the body to the
			// JSON input, if any.
			if (paramStrings.size() != 0) {
				postRequestBuilder.addBodyParameter(paramStrings);
			}
			// An empty jsonInput means no JSON body. If the text fails to parse, the stack trace
			// is printed and the request goes out without that body, while the JSON content type
			// header is still added.
			if (!jsonInput.equals("")) {
				try {
					postRequestBuilder.addJSONObjectBody(new JSONObject(jsonInput));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				postRequestBuilder.addHeaders("Content-Type", "application/json");
			}

			postRequestBuilder.doNotCacheResponse();
			postRequestBuilder.build().getAsString(new StringRequestListener() {
				@Override
				public void onResponse(String response) {
					Log.d("Service_Response", response);
					response = response.replace("\"data\":{}", "\"data\":\"\"");
					onServerResultNotifier.onServerResultNotifier(false, response);
				}

				@Override
				public void onError(ANError anError) {
					String msg = "Unable to get data from server. Due to " + anError.getMessage();
					boolean isJson = false;
					if (anError.getErrorBody() != null) {
						msg = anError.getErrorBody();
						isJson = isJSONValid(msg);
					}
					onServerResultNotifier.onServerResultNotifier(!isJson, msg);
				}
			});
		} else {
			onServerResultNotifier.onServerResultNotifier(true, NO_INTERNET);
		}

	}

	public void callForServerPut() {
		if (CommonMethods.isNetworkAvailable(CommonObjects.getContext())) {
			AndroidNetworking.initialize(CommonObjects.getContext(), getClient());
			ANRequest.PutRequestBuilder putRequestBuilder = AndroidNetworking.put(API_BASE_URL + url);
			Log.d("Service_Response", url);
			if (paramStrings.size() != 0) {
				putRequestBuilder.addBodyParameter(paramStrings);
			}
			if (!jsonInput.equals("")) {
				try {
					putRequestBuilder.addJSONObjectBody(new JSONObject(jsonInput));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				putRequestBuilder.addHeaders("Content-Type", "application/json");
			}

			putRequestBuilder.doNotCacheResponse();
			putRequestBuilder.build().getAsString(new StringRequestListener() {
				@Override
				public void onResponse(String response) {
					Log.d("Service_Response", response);
					response = response.replace("\"data\":{}", "\"data\":\"\"");
					onServerResultNotifier.onServerResultNotifier(false, response);
				}

				@Override
				public void onError(ANError anError) {
					String msg = "Unable to get data from server. Due to " + anError.getMessage();
					boolean isJson = false;
					if (anError.getErrorBody() != null) {
						msg = anError.getErrorBody();
						isJson = isJSONValid(msg);
					}
					onServerResultNotifier.onServerResultNotifier(!isJson, msg);
				}
			});
		} else {
			onServerResultNotifier.onServerResultNotifier(true, NO_INTERNET);
		}

	}

	public void callForServerFilePost() {
		if (CommonMethods.isNetworkAvailable(CommonObjects.getContext())) {
			AndroidNetworking.initialize(CommonObjects.getContext(),getClient());
			ANRequest.MultiPartBuilder uploadBuilder = AndroidNetworking.upload(API_BASE_URL + url);
			Log.d("Service_Response", url);
			// Each ParamFile becomes a multipart file part under its key, and paramStrings are
			// sent as plain multipart fields alongside them.
			for (ParamFile paramFile : paramFiles) {
				Log.d("Service_Response",paramFile.getKey()+" "+ paramFile.getFile().getAbsolutePath());
				uploadBuilder.addMultipartFile(paramFile.getKey(), paramFile.getFile());
			}
			uploadBuilder.doNotCacheResponse();
			uploadBuilder.addMultipartParameter(paramStrings);
			uploadBuilder.build().getAsString(new StringRequestListener() {
				@Override
				public void onResponse(String response) {
					Log.d("Service_Response", response);
					response = response.replace("\"data\":{}", "\"data\":\"\"");
					onServerResultNotifier.onServerResultNotifier(false, response);
				}

				@Override
				public void onError(ANError anError) {
					String msg = "Unable to get data from server. Due to " + anError.getMessage();
					boolean isJson = false;
					if (anError.getErrorBody() != null) {
						msg = anError.getErrorBody();
						isJson = isJSONValid(msg);
					}
					onServerResultNotifier.onServerResultNotifier(!isJson, msg);
				}
			});
		} else {
			onServerResultNotifier.onServerResultNotifier(true, NO_INTERNET);
		}

	}

	public void callForServerDelete() {
		if (CommonMethods.isNetworkAvailable(CommonObjects.getContext())) {
			AndroidNetworking.initialize(CommonObjects.getContext(), getClient());
			ANRequest.DeleteRequestBuilder deleteRequestBuilder = AndroidNetworking.delete(API_BASE_URL + url);
			Log.d("Service_Response", url);
			if (paramStrings.size() != 0) {
				deleteRequestBuilder.addBodyParameter(paramStrings);
			}
			if (!jsonInput.equals("")) {
				try {
					deleteRequestBuilder.addJSONObjectBody(new JSONObject(jsonInput));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				deleteRequestBuilder.addHeaders("Content-Type", "application/json");
			}

			deleteRequestBuilder.doNotCacheResponse();
			deleteRequestBuilder.build().getAsString(new StringRequestListener() {
				@Override
				public void onResponse(String response) {
					Log.d("Service_Response", response);
					response = response.replace("\"data\":{}", "\"data\":\"\"");
					onServerResultNotifier.onServerResultNotifier(false, response);
				}

				@Override
				public void onError(ANError anError) {
					String msg = "Unable to get data from server. Due to " + anError.getMessage();
					boolean isJson = false;
					if (anError.getErrorBody() != null) {
						msg = anError.getErrorBody();
						isJson = isJSONValid(msg);
					}
					onServerResultNotifier.onServerResultNotifier(!isJson, msg);
				}
			});
		} else {
			onServerResultNotifier.onServerResultNotifier(true, NO_INTERNET);
		}

	}

	public void callForServerGoogleGet() {
		if (CommonMethods.isNetworkAvailable(CommonObjects.getContext())) {
			AndroidNetworking.initialize(CommonObjects.getContext());
			// Each entry replaces the text name=(?) with name=value& and is then removed, so the
			// caller's map is empty afterwards. For example, an entry origins with value A turns
			// origins=(?) into origins=A&.
			Iterator<Map.Entry<String, String>> iter = paramStrings.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				GOOGLE_DISTANCE_API = GOOGLE_DISTANCE_API.replace(entry.getKey() + "=(?)", entry.getKey() + "=" + entry.getValue() + "&");
				iter.remove();
			}
			AndroidNetworking.initialize(CommonObjects.getContext(),getClient());
			ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(GOOGLE_DISTANCE_API);
			Log.d("Service_Response", url);
			// This request does not call doNotCacheResponse, and its reply is passed on without
			// the data rewrite. Every failure is reported with isError true, whatever the body
			// holds.
			getRequestBuilder.build().getAsString(new StringRequestListener() {
				@Override
				public void onResponse(String response) {
					onServerResultNotifier.onServerResultNotifier(false, response);
				}

				@Override
				public void onError(ANError anError) {
					String msg = "Unable to get data from server";
					if (anError.getErrorBody() != null) {
						msg = anError.getErrorBody();
					}
					onServerResultNotifier.onServerResultNotifier(true, msg);
				}
			});
		} else {
			onServerResultNotifier.onServerResultNotifier(true, NO_INTERNET);
		}

	}

	public void callForServerAmazonGet() {
		if (CommonMethods.isNetworkAvailable(CommonObjects.getContext())) {
			AndroidNetworking.initialize(CommonObjects.getContext(),getClient());
			// The url is used as a complete address without the api/ prefix, and the reply is
			// passed on without the data rewrite.
			ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(url);
			getRequestBuilder.addQueryParameter(paramStrings);
			getRequestBuilder.doNotCacheResponse();
			getRequestBuilder.addHeaders("axesso-api-key","YOUR_API_KEY");
			getRequestBuilder.build().getAsString(new StringRequestListener() {
				@Override
				public void onResponse(String response) {

					onServerResultNotifier.onServerResultNotifier(false, response);
				}

				@Override
				public void onError(ANError anError) {
					String msg = "Unable to get data from server. Due to " + anError.getMessage();
					boolean isJson = false;
					if (anError.getErrorBody() != null) {
						msg = anError.getErrorBody();
						isJson = isJSONValid(msg);
					}
					onServerResultNotifier.onServerResultNotifier(!isJson, msg);
				}
			});
		} else {
			onServerResultNotifier.onServerResultNotifier(true, NO_INTERNET);
		}


	}

	/**
	 * Returns true when the text parses as either a JSON object or a JSON array, and false
	 * otherwise.
	 */
	private boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Built once with two-minute connect and read timeouts. Because the field is static, every
	 * instance then reuses it.
	 */
	private OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient().newBuilder()
					.connectTimeout(2, TimeUnit.MINUTES)
					.readTimeout(2, TimeUnit.MINUTES)
					.build();
		}
		return client;
	}

	/**
	 * result carries the response body, the error body or a message. isError is false on success
	 * and also when a failure's body is valid JSON, except in the distance lookup, which marks
	 * every failure as an error.
	 */
	public interface OnServerResultNotifier {
		void onServerResultNotifier(boolean isError, String result);
	}

}
