/*
 * Gets S3 upload signatures from the backend service and uploads files to S3 with them. A
 * signature request either goes out at once as a service intent or is built as a VelletoRequest
 * for a queue. The resulting S3Signature objects collect in one shared list, which
 * SignatureReceiver or updateSignatures fill and getSignatures reads. upload does a blocking HTTP
 * PUT signed with a given S3Signature and reports any failure as a broadcast instead of returning
 * or throwing. The instance is a lazily created singleton.
 */
package cc.velleto.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import cc.velleto.communication.VelletoRequest;
import cc.velleto.communication.VelletoService;
import cc.velleto.communication.messages.S3Protocol;
import cc.velleto.interfaces.IManager;
import cc.velleto.listeners.IBroadcastConsumer;
import cc.velleto.models.S3Signature;
import cc.velleto.serializer.AmazonSerializer;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AmazonManager implements IManager {

    /**
     * On a "getSignatures" broadcast this replaces the whole shared list with the parcelled array,
     * so older signatures are dropped. The array extra must be present, since a null array makes
     * the loop throw.
     */
    public class SignatureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("getSignatures")) {
                signatures.clear();

                Parcelable[] parcel = intent
                        .getParcelableArrayExtra("velleto.signature.list");

                for (int i = 0; i < parcel.length; i++) {
                    signatures.add((S3Signature) parcel[i]);
                }

            }

        }
    }


    /**
     * A shared, mutable signature store. getSignatures hands out this same list, so callers see
     * every later clear or add.
     */
    private ArrayList<S3Signature> signatures = new ArrayList<S3Signature>();

    public static final String AMAZON_UPLOAD_COMPLETE = "velleto.amazon.upload.complete";

    private static AmazonManager instance;

    public static AmazonManager getInstance() {

        if (instance == null)
            instance = new AmazonManager();

        return instance;
    }

    private AmazonManager() {

    }

    /**
     * Sends the signature request straight to the service. AmazonSerializer decodes the reply, and
     * the timeout-handling flag is turned off for this call.
     */
    public void getAmazonSignatures(Context context) {
        Intent communicationIntent = VelletoService.getIntent(context);
        
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "AmazonS3");
        communicationIntent.putExtra("velleto.proto.method.name", "getSignatures");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils
                .byteStringToString(S3Protocol.GetS3SignaturesRequest
                        .newBuilder().build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", AmazonSerializer.class.getName());
        communicationIntent.putExtra("velleto.timeout.handle", false);
        
        context.startService(communicationIntent);
    }

    /**
     * Builds the same request as getAmazonSignatures without sending it, so a caller can queue it.
     * It carries no timeout flag.
     */
    public VelletoRequest getSignatureRequest() {
        VelletoRequest request = new VelletoRequest();
        request.action = "velleto.request";
        
        request.extras.putString("velleto.proto.service.name", "AmazonS3");
        request.extras.putString("velleto.proto.method.name", "getSignatures");
        request.extras.putString("velleto.proto.request.body", GlobalUtils
                .byteStringToString(S3Protocol.GetS3SignaturesRequest
                        .newBuilder().build().toByteString()));
        request.extras.putString("velleto.request.serializer.name", AmazonSerializer.class.getName());
        
        return request;
    }

    public void upload(final Context context, S3Signature signature,
                       String filePath) {
        String fmt = "EEE, dd MMM yyyy HH:mm:ss ";
        SimpleDateFormat df = new SimpleDateFormat(fmt, Locale.US);

        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        // signature.date holds seconds, and the 1000L multiplier turns it into milliseconds in
        // long arithmetic. For example, date 1 gives "Thu, 01 Jan 1970 00:00:01 GMT". The header
        // comes from the signature's own timestamp, not the current clock.
        String date = df.format(new Date(signature.date * 1000L)) + "GMT";
        File file = new File(filePath);
        // 2 = no line wrapping
        String authSign = Base64.encodeToString(signature.hmac.toByteArray(),
                2).trim();

        DefaultHttpClient client = new DefaultHttpClient();
        try {

            HttpPut put = new HttpPut("https://"
                    + VelletoPreferences.getInstance(context).getAmazonHost()
                    + signature.path);

            HttpParams httpParameters = new BasicHttpParams();
            // The socket read timeout and the connect timeout are both 15 seconds, and the params
            // are set on the client before execute.
            HttpConnectionParams.setSoTimeout(httpParameters, 15000);
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            client.setParams(httpParameters);

            put.setHeader("Date", date);
            put.setHeader("x-amz-acl", "public-read");
            put.setHeader("Content-type", VelletoPreferences
                    .getInstance(context).getAmazonContentType());
            put.setHeader(
                    "Authorization",
                    "AWS "
                            + VelletoPreferences.getInstance(context)
                                    .getAmazonAccessKey() + ":" + authSign);
            put.setEntity(new FileEntity(file, "image/jpeg"));

            HttpResponse resp = client.execute(put);
            int respCode = resp.getStatusLine().getStatusCode();
            Log.d("VelletoCommunication", "Amazon uploader response code: " + String.valueOf(respCode));
            // Statuses outside 200..299 become an exception, so they reach the same error
            // broadcast as network failures.
            if (respCode < 200 || respCode >= 300) {
                throw new IllegalStateException("Amazon upload failed with status " + respCode);
            }

        } catch (Exception e) {
            // Failure is reported only through this broadcast, with code "1500" and the amazon
            // upload method name. The exception itself is discarded.
            Intent intent = new Intent("cc.velleto.error_received");
            intent.putExtra("velleto.error.code", "1500");
            intent.putExtra("velleto.proto.method.name", "cc.velleto.amazon_upload_method");
            context.sendBroadcast(intent);
        } finally {
            // Releases the client's connections on success and on failure. Every upload creates a
            // new client.
            client.getConnectionManager().shutdown();
        }

    }

    /**
     * The IManager lifecycle and consumer methods are empty here, so registering receivers or
     * adding consumers on this manager has no effect.
     */
    @Override
    public void registerReceivers(Context context) {
        
    }

    @Override
    public void unregisterReceivers(Context context) {
        
    }

    @Override
    public void addConsumer(IBroadcastConsumer consumer) {

    }

    @Override
    public void removeConsumer(IBroadcastConsumer consumer) {

    }

    public String getImagePath(String bucketName, String filename) {
        
        StringBuffer buff = new StringBuffer("http://").append(bucketName).append(".")
                .append("s3.amazonaws.com").append("/").append(filename);
        
        return  buff.toString();
    }
    
    public ArrayList<S3Signature> getSignatures() {
        return signatures;
    }
    
    /**
     * Appends to the shared list without clearing it first, unlike SignatureReceiver. A null array
     * throws.
     */
    public void updateSignatures(S3Signature[] signatures) {
        for (int i=0; i<signatures.length; i++) {
            this.signatures.add(signatures[i]);
        }
    }
}
