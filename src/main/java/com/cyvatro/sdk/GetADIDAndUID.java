package com.cyvatro.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class GetADIDAndUID extends AsyncTask<Void, Void, Void> {

    private static final String UID_URL = "https://sdk.acme.example/uid.android.php";

    private final Context context;

    GetADIDAndUID(final Context context) {
        this.context = context;
    }

    private static String getNetOp(final Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperator();
    }

    private static String getConnType(final Context context) {
        String result;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            final int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    result = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    result = "mobile";
                    break;
                default:
                    result = "other";
            }
        } catch (final Exception e) {
            result = "exception";
        }
        return result;
    }

    private static StringBuilder readUrl(final String url) {
        final StringBuilder result = new StringBuilder(1024);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            final InputStream inputStream = connection.getInputStream();
            int count;
            final byte[] bytes = new byte[1024];
            while ((count = inputStream.read(bytes)) > 0) {
                result.append(new String(bytes, 0, count));
            }
            inputStream.close();
        } catch (final Exception e) {
            result.setLength(0);
            result.append("exception");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        getADID();
        try {
            final URLWithEncodedParams url = new URLWithEncodedParams(UID_URL);
            url.addParam("netOp", getNetOp(context));
            url.addParam("connType", getConnType(context));
            url.addParam("package", context.getApplicationContext().getPackageName());
            url.addParam("advertisingId", Utils.read(context, Utils.ADID_KEY));
            final StringBuilder result = readUrl(url.get());
            result.setLength(Math.min(result.length(), 32));
            Utils.write(context, Utils.UID_KEY, result.toString());
        } catch (final Exception ignored) {
        }
        return null;
    }

    private void getADID() {
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null && !info.isLimitAdTrackingEnabled()) {
                Utils.write(context, Utils.ADID_KEY, info.getId());
            } else {
                Utils.write(context, Utils.ADID_KEY, "disabled");
            }
        } catch (final GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
            Utils.write(context, Utils.ADID_KEY, "exception");
        }
    }

}
