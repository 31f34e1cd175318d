/*
 * Downloads a PDF named by the launching intent into the external Download folder, then opens it
 * or hands it to a mail app. onCreate reads the "pdf_url" and "pdf_title" extras and checks
 * whether "send_email" is present. It then either shares a non-https link as text or starts
 * DownloadTask. DownloadTask shows a progress dialog, fetches the file in the background and
 * returns either the saved file's absolute path or one of a few fixed error strings. onPostExecute
 * tells these apart: in email mode an existing file is attached, otherwise the string is matched
 * against the error strings and anything else is opened as a file path.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PDFDownload extends Activity {
	
	/**
	 * Empty until onCreate reads the extras, and spaces are turned into "%20" before it is used.
	 */
	private String pdfUrl = "";
	private String pdfTitle = "";
	/**
	 * True when the intent carries a "send_email" extra, whatever its value.
	 */
	private boolean sendEmail = false;
	/**
	 * Created in onPreExecute and shared by onBackPressed, onPostExecute and the error paths in
	 * doInBackground, all through dismissProgress.
	 */
	private ProgressDialog progressDialog;


	/**
	 * Dismisses a showing dialog before finishing, so it is not left on the closing activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissProgress();
		finish();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Any exception here closes the activity. For example, an intent with no extras makes
		// getExtras() return null, and the call on it throws.
		try {
			if(getIntent().getExtras().get("pdf_url") != null){
				pdfUrl = getIntent().getExtras().get("pdf_url").toString();
			}
			
			if(getIntent().getExtras().get("pdf_title") != null){
				pdfTitle = getIntent().getExtras().get("pdf_title").toString();
			}
			
			pdfUrl = pdfUrl.replace(" ", "%20");
			sendEmail = getIntent().getExtras().containsKey("send_email");

			Intent install = new Intent();
			install.setAction(Intent.ACTION_VIEW);


			// Only URLs with one of these endings are handled, and any other URL closes the
			// activity. For example, "files/air quality.pdf" becomes "files/air%20quality.pdf" and
			// passes.
			if(pdfUrl.endsWith(".pdf") || pdfUrl.endsWith(".S") || pdfUrl.endsWith(".PDF")){

				// In email mode an https URL is downloaded so the file can be attached. Any other
				// URL is shared as plain text and nothing is downloaded.
				if (sendEmail) {

					if (pdfUrl.startsWith("https")) {
						new DownloadTask().execute();
					} else {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, pdfUrl);
						intent.setType("text/html");
						startActivity(Intent.createChooser(intent, "Send mail"));
						finish();
					}
				} else {
					new DownloadTask().execute();
				}

			}else {
				finish();
            }


		} catch (Exception e) {
			finish();
        }
		super.onCreate(savedInstanceState);
	}


	/**
	 * Takes no arguments and reads pdfUrl and pdfTitle from the activity. The result is either an
	 * absolute file path or one of "Not Downloaded", "File Corrupted" or "File Creation Failed".
	 * responseCode keeps the HTTP status of the connection.
	 */
	class DownloadTask extends AsyncTask<String, String, String> {
		int responseCode;
		String fileName;

		@Override
		protected String doInBackground(String... arg0) {
			// A non-empty title gives the name title + ".pdf". Otherwise the last URL segment is
			// used: "reports/air%20quality.pdf" gives "air%20quality.pdf", which the "%"
			// replacement below turns into "air_20quality.pdf".
			if (pdfTitle != null && !pdfTitle.equals("")) {
				fileName = pdfTitle + ".pdf";
			} else {
				fileName = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1);
			}

			// The https and http branches run the same steps and differ only in the connection
			// type.
			if (pdfUrl.startsWith("https")) {

				System.out.println("urls.startsWith(https) trueeee");

				int response;
				URL url;
				HttpsURLConnection urlConnection;

				try {

					url = new URL(pdfUrl);

					System.out.println("Downloading Url:" + pdfUrl);

					urlConnection = (HttpsURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					// Redirects are not followed, so a 3xx answer is not HTTP_OK and ends as "Not
					// Downloaded".
					urlConnection.setInstanceFollowRedirects(false);
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("charset", "utf-8");
					urlConnection.setUseCaches(false);

					urlConnection.connect();

					response = urlConnection.getResponseCode();

					responseCode = response;

					System.out.println("Response code from file:" + response);

				} catch (IOException e) {

					dismissProgress();

					System.out.println("error downloading: " + e.getMessage());

					return "Not Downloaded";
				}

				if (response == HttpsURLConnection.HTTP_OK) {

					File mediaStorageDir;

					File myFile = null;

					try {

						mediaStorageDir = new File(android.os.Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/Download");

						// Replacing "%" takes encoded sequences such as "%20" out of the name
						// before the file is created.
						fileName = fileName.replace("%", "_");


						myFile = new File(mediaStorageDir, fileName);

						// Canonical paths are compared, so a name that resolves outside Download,
						// for example through "../", ends as "File Creation Failed".
						if (!isInsideFolder(mediaStorageDir, myFile)) {
							return "File Creation Failed";
						}

						// An existing file with the same name is reused without downloading, and
						// its path is returned the same way as a fresh download.
						if (!myFile.exists()) {

							// mkdirs returns false when the folder already exists, so the
							// isDirectory check separates that case from a real failure.
							if (!mediaStorageDir.mkdirs()) {
								if (!mediaStorageDir.isDirectory()) {
									return "File Creation Failed";
								}
							}

							try {
								InputStream inputStream;


								inputStream = urlConnection.getInputStream();

								byte[] buffer = new byte[1024];

								int bufferLength = 0;

								FileOutputStream fos = new FileOutputStream(
										mediaStorageDir + "/" + fileName);

								// Copies in 1024-byte chunks until read returns -1 at the end of
								// the stream.
								while ((bufferLength = inputStream.read(buffer)) != -1) {

									fos.write(buffer, 0, bufferLength);

									System.out
											.println("Writing file data : "
													+ myFile);
								}
								fos.close();

								inputStream.close();

							} catch (Exception e) {
								dismissProgress();
								System.out
										.println("Error while writting file data: "
												+ e.getMessage());
								return "File Corrupted";
							}

						} else {
							System.out.println("File Already Exist " + myFile);
						}

						return myFile.getAbsolutePath();

					} catch (Exception e) {
						dismissProgress();
						return "File Creation Failed";
					}
				} else {
					return "Not Downloaded";
				}

			} else if (pdfUrl.startsWith("http")) {

				System.out.println("urls.startsWith(http) trueeee");

				int response;
				URL url;
				HttpURLConnection urlConnection;

				try {

					url = new URL(pdfUrl);

					System.out.println("Downloading Url:" + pdfUrl);

					urlConnection = (HttpURLConnection) url.openConnection();

					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.setInstanceFollowRedirects(false);
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("charset", "utf-8");
					urlConnection.setUseCaches(false);

					urlConnection.connect();

					response = urlConnection.getResponseCode();

					responseCode = response;

					System.out.println("Response code from file:" + response);

				} catch (IOException e) {

					dismissProgress();

					System.out.println("error downloading: " + e.getMessage());

					return "Not Downloaded";
				}

				if (response == HttpURLConnection.HTTP_OK) {

					File mediaStorageDir;

					File myFile = null;

					try {

						mediaStorageDir = new File(android.os.Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/Download");

						fileName = fileName.replace("%", "_");

						myFile = new File(mediaStorageDir, fileName);

						if (!isInsideFolder(mediaStorageDir, myFile)) {
							return "File Creation Failed";
						}

						if (!myFile.exists()) {

							if (!mediaStorageDir.mkdirs()) {
								if (!mediaStorageDir.isDirectory()) {
									return "File Creation Failed";
								}
							}

							try {
								InputStream inputStream;


								inputStream = urlConnection.getInputStream();

								byte[] buffer = new byte[1024];

								int bufferLength = 0;

								FileOutputStream fos = new FileOutputStream(
										mediaStorageDir + "/" + fileName);

								while ((bufferLength = inputStream.read(buffer)) != -1) {

									fos.write(buffer, 0, bufferLength);

									System.out
											.println("Writing file data : "
													+ myFile);
								}
								fos.close();

								inputStream.close();

							} catch (Exception e) {
								dismissProgress();
								System.out
										.println("Error while writting file data: "
												+ e.getMessage());
								return "File Corrupted";
							}

						} else {
							System.out.println("File Already Exist " + myFile);
						}

						return myFile.getAbsolutePath();

					} catch (Exception e) {
						dismissProgress();
						return "File Creation Failed";
					}
				} else {
					return "Not Downloaded";
				}

			} else {

				// Neither http nor https: nothing is downloaded.
				return "Not Downloaded";
			}

		}

		/**
		 * Runs on the UI thread before doInBackground. setCancelable(false) stops the user from
		 * dismissing the dialog by tapping or pressing back.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PDFDownload.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Downloading...");
			progressDialog.show();
		}

		protected void onPostExecute(String result_File) {

			dismissProgress();

			// In email mode a downloaded file is attached through the FileProvider; an error
			// string goes to the switch below like any other.
			if (getIntent().getExtras().containsKey("send_email") && new File(result_File).isFile()) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM,
						FileProvider.getUriForFile(PDFDownload.this, "com.fenlarix.app.android.ui", new File(result_File)));
				intent.setType("text/html");
				startActivity(Intent.createChooser(intent, "Send mail"));
				finish();
			} else {
				// Matches the fixed error strings returned by doInBackground; "File Creation
				// Failed" shows the same message as "File Corrupted". Any other value is treated
				// as the path of a saved file.
				switch (result_File) {
					case "No":
						Toast.makeText(getApplicationContext(), result_File,
								Toast.LENGTH_LONG).show();
						finish();
						break;
					case "Not Downloaded":
						Toast.makeText(getApplicationContext(),
								"File Downloading Failed.", Toast.LENGTH_LONG).show();
						finish();
						break;
					case "File Corrupted":
						Toast.makeText(getApplicationContext(),
								"Downloading File corrupted.", Toast.LENGTH_LONG)
								.show();
						finish();
						break;
					case "File Creation Failed":
						Toast.makeText(getApplicationContext(),
								"Downloading File corrupted.", Toast.LENGTH_LONG)
								.show();
						finish();
						break;
					default:
						File file = new File(result_File);

						Intent viewIntent = new Intent(Intent.ACTION_VIEW);
						// The read grant lets the chosen viewer open the FileProvider content URI.
						// The authority string has to match the provider the app declares.
						viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Uri data = FileProvider.getUriForFile(PDFDownload.this, "com.fenlarix.app.android.ui", file);
						String mime = "application/pdf";

						viewIntent.setDataAndType(data, mime);
						Intent chooser = Intent.createChooser(viewIntent, "Open File");

						// If no app can handle the chooser, the exception is swallowed and the
						// activity stays open.
						try {
							startActivity(chooser);
							finish();
						} catch (ActivityNotFoundException e) {
							// No compatible file manager was found.
						}
						break;
				} // end switch

				super.onPostExecute(result_File);
			}
		}
	}

	/**
	 * Adding the separator to the base stops a sibling such as "Download2/x" from counting as
	 * inside "Download". getCanonicalPath resolves ".." and symbolic links, and its IOException
	 * goes to the caller's catch.
	 */
	private boolean isInsideFolder(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Does nothing when the dialog was never created or is already gone, so every error path can
	 * call it.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
