package app.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.S3ClientReference;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferDBBase;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferDBUtil;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferRecord;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;

import app.util.AppUtils;

import java.io.File;

public class S3Uploader {
    public String endpoint = "https://ewr1.vultrobjects.com";
    public String bucket = "fhoton";
    public TransferUtility transferUtility;
    public UploadListener listener;

    /**
     * The constructor does everything: it builds the utility, writes the records and registers the
     * transfer. listener must be set before transfer events arrive, since the callbacks use it
     * without a null check.
     */
    public S3Uploader(Context context, File file) {
        StaticCredentialsProvider provider = new StaticCredentialsProvider(
                new BasicAWSCredentials(AppUtils.userId, AppUtils.userEmail));

        Region region = RegionUtils.a("us-east-1");

        AmazonS3Client client = new AmazonS3Client(provider, region);
        client.z(endpoint);

        TransferUtility.Builder builder = TransferUtility.c();
        builder.a = client;
        // The builder keeps only the application context, not the caller's context.
        builder.b = context.getApplicationContext();
        // The client and context are required. Options fall back to a new TransferUtilityOptions.
        if (builder.a == null) {
            throw new IllegalArgumentException("AmazonS3 client is required please set using .s3Client(yourClient)");
        }
        if (builder.b == null) {
            throw new IllegalArgumentException("Context is required please set using .context(applicationContext)");
        }
        if (builder.d == null) {
            builder.d = new TransferUtilityOptions();
        }
        transferUtility = new TransferUtility(builder.a, builder.b, builder.c, builder.d, null);

        CannedAccessControlList cannedAcl = CannedAccessControlList.PublicRead;
        // The object key is only the file name, so files with the same name in different folders
        // share a key.
        String key = file.getName();
        ObjectMetadata metadata = new ObjectMetadata();
        // A missing file or a directory throws here, after the utility is built but before any
        // record is written.
        if (file.isDirectory() || !file.exists()) {
            throw new IllegalArgumentException("Invalid file: " + file);
        }

        int transferId;
        // Files over 5 MiB (5242880 bytes) are uploaded in parts.
        if (file.length() > 5242880L) {
            // multipart upload: one main record followed by one record per part
            long remaining = file.length();
            double fileLength = remaining;
            // The part size is at least 5 MiB and grows so that there are at most 10000 parts. For
            // example, a 12 MiB file gives a part size of 5242880 and 3 parts plus the main
            // record, 4 records in all.
            long partSize = (long) Math.max(Math.ceil(fileLength / 10000.0), 5242880.0);
            int partCount = (int) Math.ceil(fileLength / partSize) + 1;
            ContentValues[] records = new ContentValues[partCount];
            TransferDBUtil dbUtil = transferUtility.b;
            records[0] = dbUtil.b(bucket, key, file, 0L, 0, "", file.length(), 0, metadata, cannedAcl,
                    transferUtility.e);
            long offset = 0L;
            int partNumber = 1;
            for (int i = 1; i < partCount; i++) {
                // Each part is partSize bytes except the last, which takes what remains. For 12
                // MiB the parts are 5242880, 5242880 and 2097152 bytes at offsets 0, 5242880 and
                // 10485760, and only the third is flagged last.
                long bytes = Math.min(partSize, remaining);
                remaining -= partSize;
                int isLastPart = remaining <= 0L ? 1 : 0;
                records[i] = transferUtility.b.b(bucket, key, file, offset, partNumber, "", bytes, isLastPart,
                        metadata, cannedAcl, transferUtility.e);
                offset += partSize;
                partNumber++;
            }

            TransferDBBase dbBase = TransferDBUtil.d_5;
            Uri uri = dbBase.b;
            int match = dbBase.c.match(uri);
            dbBase.a();
            // Both paths require the URI to match code 10 before inserting.
            if (match != 10) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            int mainUploadId = 0;
            try {
                // The main record is inserted first, because every part stores its row id as
                // main_upload_id. All inserts share one transaction. An exception is logged and
                // the transaction ends without being marked successful.
                dbBase.e.beginTransaction();
                mainUploadId = (int) dbBase.e.insertOrThrow("awstransfer", null, records[0]);
                for (int i = 1; i < partCount; i++) {
                    records[i].put("main_upload_id", Integer.valueOf(mainUploadId));
                    dbBase.e.insertOrThrow("awstransfer", null, records[i]);
                }
                dbBase.e.setTransactionSuccessful();
            } catch (Exception e) {
                TransferDBBase.f.j("bulkInsert error : ", e);
            } finally {
                dbBase.e.endTransaction();
            }
            transferId = mainUploadId;
        } else {
            TransferDBUtil dbUtil = transferUtility.b;
            TransferType type = TransferType.UPLOAD;
            TransferUtilityOptions options = transferUtility.e;
            ContentValues values = new ContentValues();
            values.put("type", "UPLOAD");
            values.put("state", "WAITING");
            values.put("bucket_name", bucket);
            values.put("key", key);
            values.put("file", file.getAbsolutePath());
            values.put("bytes_current", Long.valueOf(0L));
            // type is always UPLOAD here, so bytes_total is always set.
            if (type.equals(TransferType.UPLOAD)) {
                values.put("bytes_total", Long.valueOf(file.length()));
            }
            values.put("is_multipart", Integer.valueOf(0));
            values.put("part_num", Integer.valueOf(0));
            values.put("is_encrypted", Integer.valueOf(0));
            values.putAll(dbUtil.c(metadata));
            if (cannedAcl != null) {
                values.put("canned_acl", cannedAcl.toString());
            }
            if (options != null) {
                values.put("transfer_utility_options", dbUtil.a_5.e(options));
            }

            TransferDBBase dbBase = TransferDBUtil.d_5;
            Uri uri = dbBase.b;
            int match = dbBase.c.match(uri);
            dbBase.a();
            if (match != 10) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // The inserted row id is passed through a "transfers/<id>" path and narrowed to int,
            // e.g. row 42 gives id 42.
            transferId = Integer.parseInt(Uri.parse("transfers/" + dbBase.e.insertOrThrow("awstransfer", null, values))
                    .getLastPathSegment());
        }

        final TransferObserver observer = new TransferObserver(transferId, transferUtility.b, bucket, key, file, null);

        // register the transfer and start it unless it is already known
        synchronized (transferUtility) {
            S3ClientReference.a.put(transferId, transferUtility.d_5);
            // An id that is already tracked is only logged, so a transfer is not registered twice.
            // An id with no stored row is logged and nothing more is done.
            if (transferUtility.a_5.c(transferId) == null) {
                TransferDBUtil dbUtil = transferUtility.b;
                Cursor cursor = null;
                TransferRecord record = null;
                try {
                    cursor = TransferDBUtil.d_5.b(dbUtil.e(transferId), null, null, null, null);
                    if (cursor.moveToFirst()) {
                        record = new TransferRecord(transferId);
                        record.e(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (record == null) {
                    TransferUtility.f.f("Cannot find transfer with id: " + transferId);
                } else {
                    transferUtility.a_5.a(record);
                    record.d(transferUtility.d_5, transferUtility.b, transferUtility.a_5, transferUtility.c);
                }
            } else {
                TransferUtility.f.e("Transfer has already been added: " + transferId);
            }
        }

        observer.a(new TransferListener() {
            @Override
            public void a(int id, TransferState state) {
                // This reads observer.f rather than the state argument. States other than
                // COMPLETED and FAILED are ignored.
                if (TransferState.COMPLETED.equals(observer.f)) {
                    listener.onComplete();
                }else if (TransferState.FAILED.equals(observer.f)){
                    listener.onFailure();
                }
            }

            @Override
            public void b(int id, long bytes, long total) {
                // The percentage uses integer math, e.g. 2621440 of 5242880 bytes gives 50.
                // Multiplying before dividing keeps small fractions from rounding to 0.
                listener.onProgress((int) (bytes * 100 / total));
            }

            @Override
            public void c(int i, Exception e) {
                // Errors are only logged and shown in a toast. onFailure runs only when the state
                // reaches FAILED.
                Log.d("Constraints", "onError: " + e.getMessage());
                Toast.makeText(context, "Space upload error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface UploadListener{
        public void onProgress(int percentage);
        public void onComplete();
        public void onFailure();
    }
}
