package app.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;

import app.util.AppUtils;

/**
 * Shows a report menu for a post and sends the picked reason to AppUtils.reportPostUrl, with the
 * outcome going to callback.
 */
public class PostReporter {
  // interface report call back to be implemented from host
  public interface ReportCallback {
    void onResult(boolean result);
  }
  public Context context;
  /**
   * Must be set before a report is sent, since the response listener calls it without a null
   * check.
   */
  public ReportCallback callback;
  public String tag = "ReportAlert";
  public PostReporter(Context context) {
    this.context = context;
  }
  public void showReportDialog(final String postId, final String ownerId, final String photoKey) {

    // the signed-in user may not report their own post
    if (TextUtils.equals(FirebaseAuth.getInstance().getCurrentUser().getUid(), ownerId)) {
      Toast.makeText(context, "you cannot report your post", Toast.LENGTH_SHORT).show();
      return;
    }

    AlertView menu = new AlertView("Report Post", "", AlertStyle.DIALOG);
    // item 1 nudity
    menu.addAction(new AlertAction("Nudity or Sexual Activity", AlertActionStyle.NEGATIVE, new AlertActionListener() {
      @Override
      public void onActionClick(AlertAction item) {
        // The item label doubles as the report value sent, so renaming an item changes what the
        // server receives.
        submitReport(PostReporter.this, postId, photoKey, ownerId, "Nudity or Sexual Activity", context);
      }
    }));
    // item 2 copyright
    menu.addAction(new AlertAction("Copyrights issue", AlertActionStyle.NEGATIVE, new AlertActionListener() {
      @Override
      public void onActionClick(AlertAction item) {
        submitReport(PostReporter.this, postId, photoKey, ownerId, "Copyrights issue", context);

      }
    }));
    // item 3 violence
    menu.addAction(new AlertAction("Violence or dangerous", AlertActionStyle.NEGATIVE, new AlertActionListener() {
      @Override
      public void onActionClick(AlertAction item) {
        submitReport(PostReporter.this, postId, photoKey, ownerId, "Violence or dangerous", context);
      }
    }));
    // item 4 other issues
    menu.addAction(new AlertAction("Other Issues, Inappropriate for public", AlertActionStyle.NEGATIVE, new AlertActionListener() {
      @Override
      public void onActionClick(AlertAction item) {
        submitReport(PostReporter.this, postId, photoKey, ownerId, "Other Issues, Inappropriate for public", context);
      }
    }));
    // context must be a AppCompatActivity here, or this cast throws ClassCastException.
    menu.show((AppCompatActivity) context);
  }

  /**
   * Argument order is postId, photoKey, ownerId, unlike showReportDialog, so callers must swap
   * ownerId and photoKey.
   */
  public static void submitReport(final PostReporter reporter, final String postId, final String photoKey,
                                  final String ownerId, final String report, final Context context) {
    // show state reporting
    Toast.makeText(context, "reporting...", Toast.LENGTH_SHORT).show();
    // construct request
    ANRequest.PostRequestBuilder builder = new ANRequest.PostRequestBuilder(AppUtils.reportPostUrl);
    // add header
    builder.addHeaders("x-access-token", AppUtils.accessToken);
    // add params
    builder.mBodyParameterMap.put("post_uuid", postId);
    builder.mBodyParameterMap.put("photo_key", photoKey);
    builder.mBodyParameterMap.put("owner_uuid", ownerId);
    builder.mBodyParameterMap.put("report", report);
    // add tag
    builder.mTag = "reporting post";
    // build request, attach listener and enqueue it
    ANRequest request = new ANRequest(builder);
    // The listener takes reporter so the outcome reaches this reporter's callback and tag.
    ReportResponseListener listener = new ReportResponseListener(reporter, context);
    request.mResponseType = ResponseType.JSON_OBJECT;
    request.mJSONObjectRequestListener = listener;
    ANRequestQueue.getInstance().addRequest(request);
  }

}
