/*
 * Runs one GET request on an AsyncTask and hands the body to a ResponseListener, with progress and
 * alert dialogs around it. The constructor starts the task right away when the network is up;
 * otherwise it shows an alert and records a network error. doInBackground reads the body and
 * records failures in errorType instead of throwing. onPostExecute reads errorType to pick either
 * an alert or the listener. The task is also the DialogCallback for its own alerts: confirm starts
 * a fresh task for the same URL, and cancel or neutral give the listener a placeholder message.
 */
package app.net.request;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.ProgressHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Reusable service request task that fetches a server url
 * and hands the response to a listener.
 */
public class ServiceRequestTask extends AsyncTask<String, Integer, String> implements DialogCallback {
    /**
     * Receives the body on success, or the no-content string from the dialog callbacks.
     */
    private final ResponseListener listener;
    /**
     * This task's own URL, so that a retry from onConfirm asks for it again.
     */
    private String requestUrl;
    /**
     * Set in doInBackground and closed there once the body has been read.
     */
    private InputStream responseStream;
    private final Context context;
    private final DialogHelper alertHelper;
    /**
     * Error key shared by the background and UI methods. A null value means success. onPostExecute
     * clears it after showing its alert.
     */
    private String errorType;

    /**
     * The context is cast to Activity here and in every callback, so callers must pass an
     * Activity. The task runs itself, so callers only construct it and never call execute.
     */
    public ServiceRequestTask(Context _context, ResponseListener listener, String url) {
        this.context = _context;
        Activity activity=(Activity)context;
        this.listener = listener;
        this.alertHelper=new DialogHelper(context,this);
        requestUrl = url;
        if (NetworkHelper.isNetworkAvailable(context)) {
            // Registered before execute so that the dialog exists when onPreExecute shows it.
            ProgressHelper.prepare(activity, activity.getResources().getString(R.string.progressDialogTitle), this);
            this.execute(url);
        } else {
            alertHelper.show(R.drawable.ic_launcher,context.getString(R.string.app_name),context.getString(R.string.networkAlertMessage),true);
            // Set after the alert is shown; onNeutral reads it when the user dismisses that alert.
            errorType = "NetworkException";
        }
    }

    @Override
    protected String doInBackground(String... param) {
        // The URL passed to execute replaces the one stored by the constructor. Both are the same
        // value when the constructor runs it.
        requestUrl = param[0];
        System.out.println("Request Service connecting to " + requestUrl);
        String result = null;
        try {
            publishProgress(0);
            URL url = new URL(requestUrl);

            // The https test must come first, because every https URL also starts with "http". A
            // URL with neither prefix opens no connection here.
            if (requestUrl.startsWith("https")) {
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "");
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Read timeout is 30 s and connect timeout is 40 s. Exceeding either raises
                // SocketTimeoutException, which maps to the timeout alert.
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(40000);
                conn.connect();
                responseStream = conn.getInputStream();
            } else if (requestUrl.startsWith("http")) {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "");
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(40000);
                conn.connect();
                responseStream = conn.getInputStream();
            }
            // Progress values 0 and 1 mark "connecting" and "connected"; onProgressUpdate does
            // nothing more with them.
            publishProgress(1);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Decodes the server's UTF-8. Each line gets a newline appended, including the last.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                // Closing in finally releases the connection's stream even when readLine throws
                // partway through.
                responseStream.close();
            }
            result = sb.toString();
        } catch (SocketTimeoutException | UnknownHostException ex) {
            System.out.println("In Socket Time out");
            ex.printStackTrace();
            errorType = "socketException";
        } catch (Exception ex) {
            System.out.println("In General Connection");
            ex.printStackTrace();
            errorType = "generalException";
        }
        // Cancellation overrides any earlier error key, so onPostExecute only logs and shows no
        // alert.
        if (isCancelled()) {
            errorType = "threadCancelled";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // IllegalArgumentException is swallowed because the dialog may already be detached
            // from a window that is closing.
            try {
                ProgressHelper.dismissProgress();
            } catch (IllegalArgumentException ignore) {
            }

            if (errorType != null) {
                switch (errorType) {
                    case "socketException":
                    case "connectionTimeOut":
                        showTimeoutAlert();
                        break;
                    case "threadCancelled":
                        System.out.println(" REQUEST Thread Cancelled");
                        break;
                    // Covers "generalException" and any other key. All of them show the
                    // server-down alert.
                    default:
                        if (!((Activity) context).isFinishing()) {
                            alertHelper.show(R.drawable.ic_launcher,context.getString(R.string.app_name),context.getString(R.string.serverDownMessage),true);
                        }
                        break;
                }
                this.errorType = null;
            } else if (result != null) {
                if (!((Activity) context).isFinishing())
                    listener.onResponse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showProgress();
        ProgressHelper.setCallback(this);
        // The progress callback is set on every start, so the dialog reports back to this task and
        // not to an earlier one.
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(String s) {
        System.out.println(" REQUEST Thread is Cancelled with Object");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        System.out.println("REQUEST Thread is Cancelled without Object");
    }

    private void showTimeoutAlert() {
        if (!((Activity) context).isFinishing())
            alertHelper.show(R.drawable.ic_launcher,context.getString(R.string.app_name),context.getString(R.string.connectionTimeoutMessage),false);
    }

    @Override
    public void onConfirm() {
        System.out.println("Starting the service again......");
        // The new task shares this listener and URL and, through its constructor, either runs the
        // request again or shows the network alert again.
        new ServiceRequestTask(context, ServiceRequestTask.this.listener, requestUrl);
    }

    @Override
    public void onCancel() {
        // The listener gets a plain resource string in place of a server body, so listeners must
        // cope with text that is not a response.
        if (!((Activity) context).isFinishing())
            listener.onResponse(context.getResources().getString(R.string.noContentMessage));
    }

    @Override
    public void onNeutral() {
        // Every branch sends the same placeholder. Only the network-alert case also clears
        // errorType.
        if (errorType != null) {
            if (errorType.equals("NetworkException")) {
                errorType = null;
                if (!((Activity) context).isFinishing())
                    listener.onResponse(context.getResources().getString(R.string.noContentMessage));
            } else {
                if (!((Activity) context).isFinishing())
                    listener.onResponse(context.getResources().getString(R.string.noContentMessage));
            }
        } else {
            if (!((Activity) context).isFinishing())
                listener.onResponse(context.getResources().getString(R.string.noContentMessage));
        }
    }
}
