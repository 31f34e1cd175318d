/*
 * Callback contract through which a request task delivers its response text.
 */
package app.net.request;

public interface ResponseListener {
	void onResponse(String result);
}
