/*
 * Runs the splash screen: it makes sure the favourites table exists, asks for storage access, then
 * posts to an update URL and reads a code from the reply before moving on to MainActivity. The
 * first onResume either requests the permission, whose answer arrives in
 * onRequestPermissionsResult, or goes straight to enablefunction; both paths end by starting
 * MasterDownload. That task reads the reply off the main thread and getjsondata compares its code
 * with 8: a higher code, or a reply that fails JSON parsing, shows the upgrade panel; otherwise
 * MainActivity opens after five seconds. Network or server failures show the error panel, whose
 * button restarts the task.
 */
package com.evlaro.ampereunit.acewalls;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evlaro.ampereunit.acewalls.pushnotification.NotificationUtils;
import com.evlaro.ampereunit.acewalls.utils.Networkcheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class Frontpage extends Activity {
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    LottieAnimationView animation_load, animation_back;
    LinearLayout parenterror;
    RelativeLayout parentupdate;
    TextView retry, upgrade, later, messageerror;
    AlertDialog.Builder altDialog;
    /**
     * Stays false until the first onResume has run, and is read only there.
     */
    boolean permissionchecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a process-wide handler for uncaught exceptions in any thread without its own
        // handler, before the layout is inflated.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, Frontpage.class, "in splash screen "));
        setContentView(R.layout.activity_frontpage);
        Typeface.createFromAsset(getAssets(), "fonts/TTF's/ufonts.com_tw-cen-mt-condensed.ttf");

        /* Intailize views */
        parenterror = (LinearLayout) findViewById(R.id.parenterror);
        retry = (TextView) findViewById(R.id.retry);

        parentupdate = (RelativeLayout) findViewById(R.id.parentupdate);
        upgrade = (TextView) findViewById(R.id.upgrade);
        later = (TextView) findViewById(R.id.later);
        messageerror = (TextView) findViewById(R.id.messageerror);

        /*animation initialize */

        animation_back = (LottieAnimationView) findViewById(R.id.animation_back);
        // Both animations loop until they are paused or cancelled; they are started by
        // MasterDownload.onPreExecute, not here.
        animation_back.setAnimation("search.json");
        animation_back.loop(true);

        animation_load = (LottieAnimationView) findViewById(R.id.animation_load);
        animation_load.setAnimation("loader_animation.json");
        animation_load.loop(true);

        /* check  and create table */

        createtable();

        /* status bar colour on Lollipop and above */
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // The status bar colour only takes effect when the window draws system bar backgrounds
            // and the translucent status flag is off.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.textColorPrimaryInverse));
        }

        /* set up for retry  function */
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error panel is hidden before the check, so a second failure shows it again
                // with the new message.
                parenterror.setVisibility(View.GONE);
                if (networkcheck()) {
                    try {
                        // Animations stopped by Servernotresponding are resumed only when both are
                        // stopped, so a half-running pair is left alone.
                        if (!animation_load.isAnimating() && !animation_back.isAnimating()) {
                            animation_load.resumeAnimation();
                            animation_back.resumeAnimation();
                        }
                        new MasterDownload().execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Servernotresponding("No Network Connection", "Retry");
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered for two actions; the single unregister in onPause removes
        // both registrations.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
        /* only the first resume asks for storage or checks for an update: the answer to the dialog starts its own check */
        if (!permissionchecked && !runtime_permission()) {
            enablefunction();
        }
        permissionchecked = true;
    }

    //Override onpause() method to UnRegister your receiver
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // Pauses only when both animations are running, matching the check in Servernotresponding.
        if (animation_load.isAnimating() && animation_back.isAnimating()) {
            animation_load.pauseAnimation();
            animation_back.pauseAnimation();
        }
        super.onPause();
    }

    public void enablefunction() {
        // A folder named "Ace Walls" at the root of external storage; it is created only if
        // absent.
        File folder = new File(Environment.getExternalStorageDirectory(), "Ace Walls");
        boolean folderstore = true;
        if (!folder.exists()) {
            folderstore = folder.mkdir();
        }
        // If mkdir returns false, neither the check nor the error panel runs, and the screen stays
        // on the animations.
        if (folderstore) {
            if (networkcheck()) {
                try {
                    new MasterDownload().execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Servernotresponding("No Network Connection", "Retry");
            }
        }

    }

    private Boolean networkcheck() {
        Boolean connectedWifi = false;
        Boolean connectedMobile = false;
        Boolean connectedfinal = false;
        Networkcheck networkcheck = new Networkcheck(Frontpage.this);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A network counts only when it exists, is available and is fully CONNECTED; a connecting
        // state gives false.
        if (wifiinfo != null && wifiinfo.isAvailable() && (wifiinfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)) {
            connectedWifi = true;
        }
        if (mobileinfo != null && mobileinfo.isAvailable() && (mobileinfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)) {
            connectedMobile = true;
        }
        System.out.println(connectedMobile + " net " + connectedWifi);
        // A connected Wi-Fi or mobile link is not enough on its own: the Networkcheck helper must
        // also report a connection.
        if (connectedMobile == true || connectedWifi == true) {
            if (networkcheck.isConnectingToInternet()) {
                connectedfinal = true;
            }
        }
        return connectedfinal;
    }

    private void Servernotresponding(String messageer, String retrydata) {
        // The panel text and button label vary by caller: "No Network Connection" with "Retry", or
        // "Server Not Responding" with "Reload".
        parenterror.setVisibility(View.VISIBLE);
        messageerror.setText(messageer);
        retry.setText(retrydata);
        if (animation_load.isAnimating() && animation_back.isAnimating()) {
            animation_back.pauseAnimation();
            animation_load.pauseAnimation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 100 is the request code passed in runtime_permission; other codes are ignored.
            case 100:
                // Granted runs the folder step first; a denial or an empty result still runs the
                // update check, just without creating the folder.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enablefunction();
                } else {
                    if (networkcheck()) {
                        try {
                            new MasterDownload().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Servernotresponding("No Network Connection", "Retry");
                    }
                }
        }
    }

    public void createtable() {
        SqlDataStore sqlDataStore = new SqlDataStore(this);
        sqlDataStore.open();
        // Runs on every onCreate, before any permission or network step.
        sqlDataStore.createtable("table_fav", Querryclass.CREATE_FAV);
        sqlDataStore.close();
    }

    private void newUpdate() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store page opens with no history entry and in its own task, separate from the splash
        // screen.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Without an app for market links, the same details page opens as a web page.
            this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }

    }

    private Boolean getjsondata(String dataInJson) {
        // Starts true, so a JSONException leaves the result true and the upgrade panel is shown.
        Boolean upgradeavailable = true;
        try {
            JSONObject mainobject = new JSONObject(dataInJson);
            JSONObject upgradedata = mainobject.getJSONObject("DataUpgrade");
            int upgradecode = Integer.parseInt(upgradedata.getString("appcode"));
            Log.d("upgradecodeAcew", String.valueOf(upgradecode));
            // A code of 8 or lower means no upgrade; for example "9" gives true and shows the
            // panel, "8" gives false.
            if (upgradecode <= 8) {
                upgradeavailable = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return upgradeavailable;
    }

    private void upgadeparent() {
        // The listeners are set each time the panel is shown; "later" skips the upgrade and goes
        // on to MainActivity.
        parentupdate.setVisibility(View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(Frontpage.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newUpdate();
            }
        });

    }

    private Boolean runtime_permission() {
        // Returns true only when it actually asked, on API 23 and up with the permission not yet
        // granted; false tells onResume to go on at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return true;
        }
        return false;
    }

    /************************BACKGROUND PROCESS**********************************************/


    private class MasterDownload extends AsyncTask<String, String, String> {


        /**
         * Stays null unless a reply is read, and null is what onPostExecute treats as failure.
         */
        private String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts both animations only when neither is running, so a retry does not restart
            // them from the first frame.
            if (!animation_load.isAnimating() && !animation_back.isAnimating()) {
                animation_load.playAnimation();
                animation_back.playAnimation();
            }

        }


        @Override
        protected String doInBackground(String... args) {
            String update = "http://updates.example/updatecheck.php";// URL to call

            URL url = null;
            BufferedReader reader = null;
            try {
                url = new URL(update);


                //create the connection
                URLConnection conn = url.openConnection();
                // set up the connection stuff
                conn.setDoOutput(true);

                // and open the output stream from the connection
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                // write the data
                wr.write("");
                // An empty body is written and flushed; with doOutput set, an HTTP connection
                // sends it as a POST.
                wr.flush();

                // create a buffered reader for the output from the server


                if (conn.getInputStream() != null) {

                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // read the output from the server
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separator, which keeps a JSON reply parseable.
                        sb.append("" + line);
                    }

                    // and finally the 'Response Text' from the server
                    Content = sb.toString();
                } else {
                    Servernotresponding("Server Not Responding", "Reload");
                }


            } catch (Exception e) {
                // Any failure, including a bad URL or a read error, leaves Content null, and
                // onPostExecute then shows the "Server Not Responding" panel.
                System.out.println("Error in master " + e);
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }

            return Content;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so it can change views directly.
            if (result == null) {
                Servernotresponding("Server Not Responding", "Reload");
            } else {
                if (getjsondata(result)) {
                    upgadeparent();
                } else {
                    // Created on the main thread, so the delayed task runs there after 5000 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The animations are cancelled before leaving, not just paused.
                            animation_back.cancelAnimation();
                            animation_load.cancelAnimation();
                            Intent mainIntent = new Intent(Frontpage.this, MainActivity.class);
                            startActivity(mainIntent);
                            // Finishing the splash screen keeps Back in MainActivity from
                            // returning here.
                            finish();
                        }
                    }, 5000);

                }
            }
        }
    }
}
