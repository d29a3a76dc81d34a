/*
 * Uploads one file to an S3-compatible object store as soon as it is constructed. The constructor
 * builds a client from static credentials in AppUtils and points it at the configured endpoint. It
 * then starts a public-read upload keyed by the file name and attaches a transfer listener that
 * forwards progress, completion and failure to the listener field. The callbacks call that field
 * without a null check, so it must be set before the transfer reports its first event.
 */
package app.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;

import app.util.AppUtils;

import java.io.File;

public class S3Uploader {
    /**
     * A field initializer runs before the constructor body reads this value, so only the
     * s3.endpoint system property can change the host used for an upload.
     */
    public String endpoint = System.getProperty("s3.endpoint", "https://ewr1.vultrobjects.com");
    public String bucket = "fhoton";
    public TransferUtility transferUtility;
    public UploadListener listener;

    public S3Uploader(Context context, File file) {
        StaticCredentialsProvider provider = new StaticCredentialsProvider(
                new BasicAWSCredentials(AppUtils.accessKey, AppUtils.secretKey));

        // The region gives the client its signing region, while setEndpoint below replaces the
        // host that requests go to.
        Region region = RegionUtils.getRegion("us-east-1");

        AmazonS3Client client = new AmazonS3Client(provider, region);
        client.setEndpoint(endpoint);

        // The application context is used so the transfer utility holds no reference to an
        // Activity passed in as context.
        transferUtility = TransferUtility.builder().s3Client(client).context(context.getApplicationContext()).build();

        // The object key is the bare file name, so two files with the same name in different
        // folders map to one object, and the later upload replaces the earlier one.
        String key = file.getName();
        // A missing file or a directory throws here, after the utility is built but before any
        // record is written.
        // Files over 5 MiB (5242880 bytes) are uploaded in parts.
        final TransferObserver observer = transferUtility.upload(bucket, key, file, new ObjectMetadata(), CannedAccessControlList.PublicRead);

        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // This reads observer.getState() rather than the state argument. States other than
                // COMPLETED and FAILED are ignored.
                if (TransferState.COMPLETED.equals(observer.getState())) {
                    listener.onComplete();
                }else if (TransferState.FAILED.equals(observer.getState())){
                    listener.onFailure();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytes, long total) {
                // Multiplying before dividing keeps whole-percent precision in long arithmetic;
                // e.g. 2621440 of 5242880 bytes gives 262144000 / 5242880 = 50.
                listener.onProgress((int) (bytes * 100 / total));
            }

            @Override
            public void onError(int i, Exception e) {
                // Errors are logged and shown as a short toast using the constructor's context.
                // The listener field is not called here, so it learns of a failure only through
                // the FAILED state.
                Log.d("Constraints", "onError: " + e.getMessage());
                Toast.makeText(context, "Space upload error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * onProgress receives a whole-number percentage; onComplete and onFailure correspond to the
     * COMPLETED and FAILED transfer states.
     */
    public interface UploadListener{
        public void onProgress(int percentage);
        public void onComplete();
        public void onFailure();
    }
}
