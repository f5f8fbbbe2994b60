/*
 * Screen that loads an image from the URL passed in its intent into a crop view, lets the user
 * choose a crop ratio or rotation, and then either sets the cropped result as the home wallpaper
 * or downloads the full image to external storage. onResume always calls loadads and then
 * loadimagedata. While the image loads, errorflag is 2; it becomes 1 on success and 0 on failure,
 * and both action buttons check it. Done compresses the crop into the Base64 string encImage and
 * sets the wallpaper either straight away or when the interstitial closes, with flagInterstitial
 * choosing which. Save asks for the storage permission and waits for a rewarded video or a
 * two-second timer before save(). The heart icon toggles a row in table_fav.
 */
package com.evlaro.ampereunit.acewalls;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evlaro.ampereunit.acewalls.simplecropview.CropImageView;
import com.evlaro.ampereunit.acewalls.utils.Networkcheck;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Cropingimage extends Activity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * The activity itself, handed to Picasso and to the progress dialog.
     */
    Context context = this;

    //cropimage variable
    Typeface custom_font;
    /**
     * 0 means closing the interstitial must still set the wallpaper (Done path); the save paths
     * and the finished task set it to 1 so a later close does nothing.
     */
    int flagInterstitial = 0;
    /**
     * Not used here except to pass back to MainActivity in onBackPressed.
     */
    int new_allflag =0;
    String imageUrl, imagename, encImage,imagethumb;
    /**
     * errorflag: 2 loading, 1 image shown, 0 failed. favcount is the number of matching favourite
     * rows. addshown is set to 1 once an ad is shown from Done or Save, which stops save() and
     * onPostExecute from showing another interstitial.
     */
    int fragment, errorflag = 2,favcount = 0,addshown =0;
    private InterstitialAd mInterstitialAd;
    private ImageButton buttonDone, buttonSave;
    private ImageView backbutton;
    private ImageView favoratebu,refreshcrop;
    private TextView errortextcrop;
    /**
     * Reset to 0 by loadads and set to 1 two seconds later; while it is 1, Save works without a
     * rewarded video.
     */
    int videoaddsucess =0;
    Uri uri;
    private ImageButton buttonRotateLeft, buttonRotateRight;
    CropImageView cropImageView;
    Button buttonFitImage, button1_1, button4_3, button3_4, button16_9, button9_16, buttonFree, buttonCustom, buttonCircle, buttonShowCircleButCropAsSquare;
    private RewardedVideoAd mRewardedVideoAd;

    ProgressBar progressBar;
    int mposition;
    DownloadManager dm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ci);
        // Sets the default handler for uncaught exceptions on every thread, built with this
        // activity, its class and a label.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler( Cropingimage.this, Cropingimage.class,
                "while croping image" ));
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/TTF's/ufonts.com_tw-cen-mt-condensed.ttf");

        backbutton = (ImageView) findViewById(R.id.backbutton);
        backbutton.setOnClickListener(this);
        buttonSave = (ImageButton) findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(this);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        progressBar = (ProgressBar) findViewById(R.id.progresscrop);
        // MULTIPLY tints the indeterminate spinner with the omega color.
        progressBar.getIndeterminateDrawable().setColorFilter(
                this.getResources().getColor(R.color.omega), PorterDuff.Mode.MULTIPLY);

        errortextcrop = (TextView) findViewById(R.id.errortextcrop);
        refreshcrop = (ImageView) findViewById(R.id.refreshcrop);

        //cropping view declaration
        buttonDone = (ImageButton) findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);

        buttonFitImage = (Button) findViewById(R.id.buttonFitImage);
        buttonFitImage.setTypeface(custom_font);
        buttonFitImage.setOnClickListener(this);

        button1_1 = (Button) findViewById(R.id.button1_1);
        button1_1.setOnClickListener(this);

        button3_4 = (Button) findViewById(R.id.button3_4);
        button3_4.setOnClickListener(this);

        button4_3 = (Button) findViewById(R.id.button4_3);
        button4_3.setOnClickListener(this);

        button9_16 = (Button) findViewById(R.id.button9_16);
        button9_16.setOnClickListener(this);

        button16_9 = (Button) findViewById(R.id.button16_9);
        button16_9.setOnClickListener(this);

        buttonFree = (Button) findViewById(R.id.buttonFree);
        buttonFree.setTypeface(custom_font);
        buttonFree.setOnClickListener(this);

        buttonRotateLeft = (ImageButton) findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);

        buttonRotateRight = (ImageButton) findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);

        buttonCustom = (Button) findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(this);

        buttonCircle = (Button) findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(this);

        buttonShowCircleButCropAsSquare = (Button) findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonShowCircleButCropAsSquare.setOnClickListener(this);

        // Defaults when an extra is absent: lastposition 0, new_allflag 0, fragment 1. imagename
        // must be read here, before checkfav below, because the favourite lookup queries by it.
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imageurl");
        imagename = intent.getStringExtra("imagename");
        imagethumb = intent.getStringExtra("imagethumb");
        mposition = intent.getIntExtra("lastposition", 0);
        new_allflag = intent.getIntExtra("new_allflag",0);
        fragment = intent.getIntExtra("fragment", 1);

        favoratebu = (ImageView) findViewById(R.id.fav);
        checkfav();
        favoratebu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addfavorate(imagename,imageUrl,imagethumb);
            }
        });

        // save() downloads from this original URL, so a saved file is the full image and not the
        // crop.
        uri = Uri.parse(imageUrl);

        // Status bar coloring needs API 21 or later, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.windowBackground));
        }

        // Retry after an error: reloads ads and fetches the image again.
        refreshcrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadads();
                loadimagedata();
            }
        });
    }

    @Override
    protected void onPause() {
        // Drops the shown bitmap while paused; onResume loads the image again, so every resume
        // fetches it again.
        cropImageView.setImageBitmap(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadads();
        loadimagedata();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.backbutton:
                onBackPressed();
                break;
            case R.id.buttonDone:
                // 0 so that if the interstitial is shown, closing it starts SetWallpaperAsyncTask
                // with the encImage built in typescreenfunction.
                flagInterstitial = 0;
                if(networkcheck() == true) {
                    typescreenfunction();
                } else {
                    // Offline: clears the image and sets errorflag 0, so later taps on Done show
                    // the failure toast until refresh succeeds.
                    cropImageView.setImageBitmap(null);
                    errortextcrop.setVisibility(View.VISIBLE);
                    errortextcrop.setText("No Network Connection");
                    refreshcrop.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    errorflag = 0;
                }
                break;
            case R.id.buttonSave:

                // runtime_permission returns true when it has just asked for permission; nothing
                // more happens here, and a grant goes on through onRequestPermissionsResult to
                // enablefunction.
                if(!runtime_permission()) {

                    // Any value other than 2 means loading has ended, even with a failure, because
                    // save() does not use the crop view.
                    if (errorflag != 2) {
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            addshown =1;
                        } else {
                            if(videoaddsucess ==1) {
                                // 1 so that if save() shows the interstitial, closing it does not
                                // also set a wallpaper.
                                flagInterstitial = 1;
                                save();
                            } else {
                                Toast.makeText(this, "Ads are Loading",Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "Loading the Wallpaper", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.buttonFree:
                // Only Free and Fit Image swap highlight colors; the ratio buttons below leave
                // both colors as they are.
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                buttonFree.setTextColor(getResources().getColor(R.color.statusbar));
                buttonFitImage.setTextColor(Color.WHITE);
                break;
            case R.id.buttonFitImage:
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                buttonFitImage.setTextColor(getResources().getColor(R.color.statusbar));
                buttonFree.setTextColor(Color.WHITE);
                break;
            case R.id.button1_1:
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonCustom:
                // Fixed 7:5 width-to-height ratio.
                cropImageView.setCustomRatio(7, 5);
                break;
            case R.id.buttonCircle:
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            case R.id.buttonShowCircleButCropAsSquare:
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
            case R.id.buttonRotateLeft:
                // Minus 90 degrees, that is counter-clockwise; the right button turns 90 degrees
                // the other way.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
        }
    }

    private void loadads() {
        // Each call restarts the two-second grace period and replaces both ad objects, so ad state
        // from an earlier call is dropped.
        videoaddsucess = 0;

        // after a short delay saving is allowed even without a rewarded video
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                videoaddsucess = 1;
            }
        }, 2000);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // This activity receives the rewarded-video callbacks below.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Sets the wallpaper only on the Done path; this line then sets the flag to 1, so
                // a second close cannot run the task again.
                if (flagInterstitial == 0) {
                    new SetWallpaperAsyncTask().execute(encImage);
                }
                flagInterstitial = 1;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadimagedata() {

            // Shows the spinner, hides error UI and marks loading (2) before any network check, so
            // Done and Save report loading until a result arrives.
            progressBar.setVisibility(View.VISIBLE);
            errortextcrop.setVisibility(View.GONE);
            refreshcrop.setVisibility(View.GONE);
            errorflag =2;

            if (networkcheck() == true) {
            // skipMemoryCache makes Picasso bypass its memory cache for this request.
            Picasso.with(context)
                    .load(imageUrl)
                    .skipMemoryCache()
                    .into(cropImageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    errortextcrop.setVisibility(View.GONE);
                    refreshcrop.setVisibility(View.GONE);
                   // From now on Done can crop, and Save goes on to the ad or the download.
                   errorflag =1;
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                    errortextcrop.setVisibility(View.VISIBLE);
                    refreshcrop.setVisibility(View.VISIBLE);
                    errortextcrop.setText("Wallpaper Loading Error");
                    // 0 makes Done show the failure toast; Save still proceeds, because it
                    // downloads from the URL.
                    errorflag =0;
                }
            });
            } else {
                errortextcrop.setVisibility(View.VISIBLE);
                errortextcrop.setText("No Network Connection");
                refreshcrop.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorflag = 0;
            }
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }


    /**
     * Stretches the bitmap to the display's pixel size without keeping its aspect ratio; for
     * example, a 1000x1000 crop on a 1080x1920 display becomes 1080x1920, stretched vertically.
     * Any exception gives false, including a null bitmap from a failed decode, which makes
     * createScaledBitmap throw.
     */
    private boolean setHome(Bitmap result) {
        // WallpaperManager = wall manager variable which is used to set wallpaper
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.context);

        try {
            DisplayMetrics Metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(Metrics);
          int deviceHeight = Metrics.heightPixels;
           int deviceWidth = Metrics. widthPixels;
          Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, deviceWidth, deviceHeight, true);
            wallpaperManager.setBitmap(scaledBitmap);
            if (scaledBitmap != null) {
                // The scaled copy is freed once the wallpaper is set; the input bitmap is left
                // alone.
                scaledBitmap.recycle();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Starts a new ad cycle, so videoaddsucess is 0 again for two seconds.
        loadads();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // Saves only if the storage permission is already granted; otherwise the permission
        // request starts and the grant leads to enablefunction.
        if(!runtime_permission()) {
            save();
            flagInterstitial = 1;
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        loadads();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    /**
     * Worked cases: errorflag 1 compresses the current crop as JPEG at quality 100 and
     * Base64-encodes it into encImage for the task; 2 shows the loading toast; 0 shows the failure
     * toast. If an interstitial is ready, the wallpaper is set when it closes, not here.
     */
    public void typescreenfunction() {

        if(errorflag ==1) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            cropImageView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
             encImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // Marks that an ad was seen, which stops onPostExecute from showing another.
                addshown =1;
            } else {
                new SetWallpaperAsyncTask().execute(encImage);
            }
        } else if(errorflag ==2) {
            Toast.makeText(this, "Loading the Wallpaper", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Failed to update Wallpaper", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The target is the Ace Walls folder in external storage, named by imagename plus .png; an
     * existing file with that name stops the download. mkdir creates only that single folder
     * level, and its result is not checked.
     */
    private void save() {
        if(networkcheck() == true) {

            File folderName = new File(Environment.getExternalStorageDirectory() + "/Ace Walls");
            File myFile = new File(folderName.getAbsolutePath() + "/" + imagename + ".png");

            if (myFile.exists()) {
                Toast.makeText(this, "Wallpaper already exist", Toast.LENGTH_LONG).show();
            } else {
                try {
                    folderName.mkdir();
                    Toast.makeText(this, "Wallpaper Downloading ", Toast.LENGTH_SHORT).show();
                    // The system service runs the download itself after enqueue and shows a
                    // notification when it finishes; this method does not wait.
                    dm = (DownloadManager) this.getSystemService(this.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDescription("Ace Walls");
                    request.setDestinationUri(Uri.fromFile(myFile));
                    dm.enqueue(request);
                    // If no ad was shown on this Save, an interstitial, when loaded, follows the
                    // download start.
                    if(addshown ==0) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Wallpaper Download Failed", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "No Network Connection ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when Wi-Fi or mobile data reports CONNECTED and Networkcheck's
     * isConnectingToInternet also returns true; with neither network connected, Networkcheck's
     * result is not used.
     */
    private Boolean networkcheck() {

        Boolean net3gconnect = false;
        Boolean netwifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Networkcheck networkConnection = new Networkcheck(this);

        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isAvailable() && wifiNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            netwifi = true;
        }
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isAvailable() && mobileNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            net3gconnect = true;
        }
        System.out.println(net3gconnect + " net " + netwifi);
        if (!(net3gconnect == true || netwifi == true)) {
            return false;
        } else {
            if (networkConnection.isConnectingToInternet()) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 100 matches the request code sent by runtime_permission.
            case 100: {
                //switch case can be used to call multiple permission
                //request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant goes directly to enablefunction and save(), without the ad steps of
                    // the Save button.
                    enablefunction();
                } else {
                    Toast.makeText(this, "Internal Storage Permission Required", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Reads favcount again first, so the toggle follows the database and not the icon: no row
     * inserts name, thumbnail and URL; otherwise every row with that name is deleted.
     */
    private void addfavorate(String imagename, String url,String thumbnail) {

        checkfav();
        SqlDataStore sd = new SqlDataStore(this);
        sd.open();
        if (favcount == 0) {
            ContentValues cv = new ContentValues();
            cv.put("fav_wallname", imagename);
            cv.put("fav_thumb", thumbnail);
            cv.put("fav_url", url);

            long success = sd.insert("table_fav", cv);
            System.out.println("success " + imagename + " " + success);
            favoratebu.setImageResource(R.drawable.likeselec);
        } else {
            // sqlEscapeString quotes the name for SQL, and String.valueOf turns a null name into
            // the text null.
            String whereclause = "fav_wallname = " + DatabaseUtils.sqlEscapeString(String.valueOf(imagename));
            sd.delete("table_fav", whereclause);
            favoratebu.setImageResource(R.drawable.like);
        }
        sd.close();
    }

    /**
     * Counts the favourite rows for imagename and sets the heart icon from that count; addfavorate
     * relies on the favcount it leaves behind.
     */
    private void checkfav() {

        SqlDataStore sd = new SqlDataStore(this);
        sd.open();
        String querycheck = "select * from table_fav where fav_wallname = " + DatabaseUtils.sqlEscapeString(String.valueOf(imagename));
        Cursor checkfav = sd.getData(querycheck);
        favcount = checkfav.getCount();
        checkfav.close();
        sd.close();

        if (favcount != 0) {
            favoratebu.setImageResource(R.drawable.likeselec);
        } else {
            favoratebu.setImageResource(R.drawable.like);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to MainActivity with CLEAR_TOP. With fragment 2 the position goes into
        // favlastposition, so mposition 14 gives lastposition 0 and favlastposition 14; any other
        // fragment gives lastposition 14 and favlastposition 0.
        super.onBackPressed();
        Intent mainIntent = new Intent(Cropingimage.this,MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(fragment ==2) {
            mainIntent.putExtra("lastposition", 0);
            mainIntent.putExtra("favlastposition", mposition);
        } else {
            mainIntent.putExtra("lastposition", mposition);
            mainIntent.putExtra("favlastposition", 0);
        }
        mainIntent.putExtra("new_all", new_allflag);
        mainIntent.putExtra("fragment", fragment);
        startActivity(mainIntent);
        finish();
    }

    private Boolean runtime_permission() {
        // Below API 23 this is always false; from API 23 it is true only when the write permission
        // is missing and a request was just sent.
        Boolean permissiverequest = false;
        //runtime permission is only needed from android 6.0 on
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //permission not granted yet
                if (ContextCompat.checkSelfPermission(Cropingimage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //requesting new permission
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                    permissiverequest = true;
                }
        }
        return permissiverequest;
    }

    /**
     * Creates the folder if it is absent and then saves; it runs after the storage permission is
     * granted.
     */
    public void enablefunction() {
        File folderName = new File(Environment.getExternalStorageDirectory() + "/Ace Walls");
        if (!folderName.exists()) {
            folderName.mkdir();
        }
        save();
    }

    /**
     * Decodes encImage and sets the wallpaper off the UI thread, behind a dialog that cannot be
     * dismissed.
     */
    private class SetWallpaperAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Created with the task, so each execute gets its own dialog tied to the activity.
         */
        ProgressDialog dialog = new ProgressDialog(context, R.style.AppCompactAlertdialog);

        @Override
        protected String doInBackground(String... params) {

            byte[] decodedString = Base64.decode(params[0], Base64.DEFAULT);
            // Gives "Executed" on success and null on failure; onPostExecute picks its toast from
            // that.
            return setHome(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length)) ? "Executed" : null;
        }

        @Override
        protected void onPostExecute(String result) {

            dialog.cancel();
            Toast.makeText(Cropingimage.this, result != null ? "Wallpaper Update Successful" : "Failed to update Wallpaper", Toast.LENGTH_SHORT).show();
            // Trace: Done with no interstitial loaded runs this task; if addshown is 0 and an
            // interstitial is now loaded, it shows, and since the flag is already 1, closing it
            // does not set the wallpaper again.
            flagInterstitial = 1;

            if(addshown ==0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show(); }
                }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Wallpaper is updating...");
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

}
