package com.caltenor.api;

import android.os.Handler;
import android.os.Looper;

import com.caltenor.activities.AppAuthUtils;
import com.caltenor.activities.LoginActivity;
import com.caltenor.activities.ServiceCallback;
import com.caltenor.api.service.BuscaSeguraService;
import com.caltenor.api.service.LearningSchoolService;
import com.caltenor.app.AppSession;
import com.caltenor.app.Config;
import com.caltenor.app.Util;
import com.caltenor.app.exceptions.DeprecatedAPIException;
import com.caltenor.app.exceptions.ExpiredTokenAPIException;
import com.caltenor.app.exceptions.NonPaymentAPIException;
import com.caltenor.app.exceptions.RemoteException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The REST clients of LS and BS, each built once on first use, after Config.init. LS answers
 * outside 2xx reach the callbacks' onFailure as the app's exceptions: 401 refreshes the token and
 * retries once, 402 is NonPaymentAPIException, 410 is DeprecatedAPIException and any other is
 * RemoteException. BS answers are passed on as they come.
 */
public class APIFactory {

	private static final String TOKEN_HEADER = "LMS-Access-Token";
	private static final String REFRESH_FAILED = "Error_Token_Refresh";
	private static final Object REFRESH_LOCK = new Object();

	private static LearningSchoolService lsService;
	private static BuscaSeguraService bsService;

	public static synchronized LearningSchoolService getLSService() {
		if (lsService == null) {
			OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LSInterceptor()).build();
			lsService = buildRetrofit(Config.getLSBaseUrl(), client).create(LearningSchoolService.class);
		}
		return lsService;
	}

	public static synchronized BuscaSeguraService getBSService() {
		if (bsService == null) {
			bsService = buildRetrofit(Config.getBSBaseUrl(), new OkHttpClient()).create(BuscaSeguraService.class);
		}
		return bsService;
	}

	private static Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {
		ObjectMapper mapper = new ObjectMapper()
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
				.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true);
		return new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(client)
				.addConverterFactory(JacksonConverterFactory.create(mapper))
				// Callbacks run on the main thread, where the screens and the DAOs' queries live.
				.callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
				.build();
	}

	/**
	 * Runs on OkHttp's threads, never on the main one, because the token refresh blocks until
	 * AppAuth answers on the main thread.
	 */
	private static class LSInterceptor implements Interceptor {

		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request().newBuilder()
					.header("Accept", Util.getCurrentAPIVersion())
					.build();
			Response response = chain.proceed(request);

			if (response.code() == 401) {
				String token;
				// One refresh at a time: a call that failed with a token already replaced by
				// another call's refresh retries with the new one.
				synchronized (REFRESH_LOCK) {
					token = AppSession.getToken();
					if (token == null || token.equals(request.header(TOKEN_HEADER))) {
						token = refreshToken(response);
						if (token == null || token.equals(REFRESH_FAILED)) {
							response.close();
							LoginActivity.startTokenExpired();
							throw new ExpiredTokenAPIException(response.message(), response.code(), request.url().toString());
						}
						AppSession.saveToken(token);
					}
				}
				response.close();
				request = request.newBuilder().header(TOKEN_HEADER, token).build();
				response = chain.proceed(request);
			}

			if (response.isSuccessful()) {
				return response;
			}
			response.close();
			if (response.code() == 402) {
				throw new NonPaymentAPIException(response.message(), response.code(), request.url().toString());
			}
			if (response.code() == 410) {
				throw new DeprecatedAPIException(response.message(), response.code(), request.url().toString());
			}
			throw new RemoteException(response.message(), response.code(), request.url().toString());
		}

		/**
		 * Returns the new access token, "Error_Token_Refresh" or null, as AppAuthUtils hands it
		 * to its callback.
		 */
		private String refreshToken(Response response) throws IOException {
			final CountDownLatch latch = new CountDownLatch(1);
			final String[] token = new String[1];
			AppAuthUtils.performTokenRequest(response, new ServiceCallback() {
				@Override
				public void onDataGot(Response data, String newToken) {
					token[0] = newToken;
					latch.countDown();
				}
			});
			try {
				latch.await();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
			return token[0];
		}
	}
}
