/*
 * HTTP client for a publish/subscribe server: login posts credentials and returns a client holding
 * the server URL and the subscriber the server sent back. Every later call posts to url plus a
 * path and sends that subscriber's usercode and id, reads a JSON PSResult through JSONContext, and
 * takes its payload from the named entry of getDatas. Calls after login share one HttpClient
 * field.
 */
package com.mm.ps.client;

import com.mm.json.JSONContext;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

public class PSClient {
	private Subscriber subscriber;
	private String url;
	/**
	 * login does not use this field; it builds its own HttpClient before any client object exists.
	 */
	private HttpClient httpClient = new HttpClient();

	private PSClient() {
	}

	public static void main(String[] args) {
		Subscriber subscriber = new Subscriber();
		subscriber.setUsercode("admin");
		subscriber.setPassword("admin");
		PSClient client = PSClient.login(subscriber, "http://localhost/ps");
		final String[] subscribeds = client.subscribeds();
		System.out.println(subscribeds[0]);
	}

	/**
	 * The context is given Subscriber as well as Publication so the subscriber entry is
	 * deserialized into a Subscriber carrying the id that later calls send. A non-OK status, an
	 * unsuccessful result or any other exception all end as a RuntimeException wrapping the cause.
	 */
	public static PSClient login(Subscriber subscriber, String serverurl) {
		PostMethod psPost = new PostMethod(serverurl + "/login");
		psPost.addParameter("subscriber.usercode", subscriber.getUsercode());
		psPost.addParameter("subscriber.password", subscriber.getPassword());
		Subscriber tmpSubscriber;
		try {
			HttpClient httpClient = new HttpClient();
			int status = httpClient.executeMethod(psPost);
			if (status == HttpStatus.SC_OK) {
				String body = psPost.getResponseBodyAsString();
				PSResult psResult = JSONContext.newInstance(Publication.class, Subscriber.class).deserialize(body, PSResult.class);
				if (psResult.getSuccess()) {
					tmpSubscriber = Subscriber.class.cast(psResult.getDatas().get("subscriber"));
				} else {
					throw new RuntimeException("登录失败:" + psResult.getMessage());
				}
			} else {
				throw new RuntimeException("登录失败,可能是网络不通...");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		PSClient client = new PSClient();
		client.url = serverurl;
		client.subscriber = tmpSubscriber;
		return client;
	}

	/**
	 * A 200 with a successful result calls onSuccess, another status calls onFailure, and any
	 * exception, including an element that is not a Publication during the array copy, calls
	 * onException; a 200 with an unsuccessful result calls none of them.
	 */
	public void pull(String topic, Callback callback) {
		PostMethod psPost = new PostMethod(url + "/" + topic + "/pull");
		psPost.addParameter("subscriber.usercode", subscriber.getUsercode());
		psPost.addParameter("subscriber.id", subscriber.getId().toString());
		try {
			int status = httpClient.executeMethod(psPost);
			if (status == HttpStatus.SC_OK) {
				String body = psPost.getResponseBodyAsString();
				PSResult psResult = JSONContext.newInstance(Publication.class).deserialize(body, PSResult.class);
				if (psResult.getSuccess()) {
					Object[] publications = Object[].class.cast(psResult.getDatas().get("publications"));
					callback.onSuccess(Arrays.asList(publications).toArray(new Publication[0]));
				}
			} else {
				callback.onFailure(status);
			}
		} catch (Exception ex) {
			callback.onException(ex);
		}
	}

	/**
	 * Runs the single pull on a new Timer thread after delay milliseconds and then every period
	 * milliseconds; the Timer is returned so the caller can cancel it.
	 */
	public Timer pull(final String topic, long delay, long period, final Callback callback) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				pull(topic, callback);
			}
		}, delay, period);
		return timer;
	}

	/**
	 * True only for a 200 whose result reports success; any exception is printed and gives false.
	 */
	public boolean subscribe(String topic) {
		PostMethod postMethod = new PostMethod(url + "/" + topic + "/subscribe");
		postMethod.addParameter("subscriber.usercode", subscriber.getUsercode());
		postMethod.addParameter("subscriber.id", subscriber.getId().toString());
		try {
			int status = httpClient.executeMethod(postMethod);
			if (status == HttpStatus.SC_OK) {
				String body = postMethod.getResponseBodyAsString();
				System.out.println(body);
				PSResult psResult = JSONContext.newInstance(Publication.class).deserialize(body, PSResult.class);
				if (psResult.getSuccess()) {
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Gives null for a non-OK status or when the result has no topics entry; exceptions are
	 * rethrown wrapped.
	 */
	public String[] topics() {
		PostMethod psPost = new PostMethod(url + "/topics");
		try {
			int status = httpClient.executeMethod(psPost);
			if (status == HttpStatus.SC_OK) {
				String body = psPost.getResponseBodyAsString();
				PSResult psResult = JSONContext.newInstance(Publication.class).deserialize(body, PSResult.class);
				Object[] topics = Object[].class.cast(psResult.getDatas().get("topics"));
				return topics != null ? Arrays.asList(topics).toArray(new String[0]) : null;
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gives null for a non-OK status or an unsuccessful result.
	 */
	public String[] subscribeds() {
		PostMethod psPost = new PostMethod(url + "/subscribeds");
		psPost.addParameter("subscriber.usercode", subscriber.getUsercode());
		psPost.addParameter("subscriber.id", subscriber.getId().toString());
		try {
			int status = httpClient.executeMethod(psPost);
			if (status == HttpStatus.SC_OK) {
				String body = psPost.getResponseBodyAsString();
				PSResult psResult = JSONContext.newInstance(Publication.class).deserialize(body, PSResult.class);
				if (psResult.getSuccess()) {
					Object[] subscribeds = Object[].class.cast(psResult.getDatas().get("subscribeds"));
					return Arrays.asList(subscribeds).toArray(new String[0]);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}

}
