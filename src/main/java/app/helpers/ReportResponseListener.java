/*
 * Turns the server's reply to a post report into a toast and a boolean for the owning
 * PostReporter's callback. onResponse passes true only when the JSON "error" field is false, and
 * onError passes false with no toast. Both paths call reporter.callback directly, so it must be
 * set before the request finishes.
 */
package app.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class ReportResponseListener implements JSONObjectRequestListener {
  public final PostReporter reporter;
  public final Context context;

  public ReportResponseListener(PostReporter reporter, Context context) {
    this.reporter = reporter;
    this.context = context;
  }

  @Override
  public void onError(ANError error) {
    Log.d(this.reporter.tag, "onError: " + error.getMessage());
    this.reporter.callback.onResult(false);
  }

  @Override
  public void onResponse(JSONObject response) {
    Log.d(this.reporter.tag, "onResponse: " + response);
    // A missing or non-boolean "error" field throws JSONException and is then treated as a failed
    // report.
    try {
      // make sure if no error
      if (!response.getBoolean("error")) {
        // display toast
        Toast.makeText(this.context, "Reported Successfully", Toast.LENGTH_SHORT).show();
        // if successfull report
        this.reporter.callback.onResult(true);
      } else {
        // display toast
        Toast.makeText(this.context, "Failed to report try later", Toast.LENGTH_SHORT).show();
        // if the server refused the report
        this.reporter.callback.onResult(false);
      }
    } catch (JSONException error) {
      // Stack trace goes to standard error, not to the reporter's log tag.
      error.printStackTrace();
      // display toast
      Toast.makeText(this.context, "Failed to report try later", Toast.LENGTH_SHORT).show();
      // if failed reporting
      this.reporter.callback.onResult(false);
    }
  }
}
