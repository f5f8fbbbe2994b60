/*
 * Hosts a four-page ViewPager (home, wallpaper grid, favorites, about) that a radio group, four
 * image buttons and swipes all keep in step. onCreate copies the starting page and saved positions
 * from the launching intent into fields, some of them static so New_wallpaper can read them, then
 * builds the pages and wires the listeners. Image buttons check a radio button, and the group
 * listener moves the pager and swaps icons through onchangepage. The page listener checks the
 * matching button and sets the title. A popup menu relaunches the activity or deletes the cache
 * directory, and back must be pressed twice to exit.
 */
package com.evlaro.ampereunit.acewalls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    ViewPager myPager;
    RadioGroup radioGroup;
    Context mcontext;
    /**
     * Grid scroll position taken from the intent; New_wallpaper scrolls its grid to it when its
     * view is created. Being static, every instance and class reads the same value.
     */
    public static int lastposition=0;
    /**
     * Page requested by the launching intent: 2 opens favorites, and any other value (default 1)
     * opens the wallpaper page.
     */
    int fragment;
    /**
     * Last page index reported by the page listener; it is only written, in onPageSelected.
     */
    int chosenFragment;
    RadioButton home,fav,wallpaper,about;
    ImageView menubutton,homebutton,wallpaperbutton,favbutton,aboutbutton;

    TextView appname;
    FragmentAdapter adapter;

  /**
   * Which wallpaper list New_wallpaper showed last: 0 for the full list, 1 for the new-only list.
   * It is seeded from the intent and rewritten by New_wallpaper.new_oldswitch.
   */
  public static   int new_all=0;
    public static int favlastposition=0;
    Typeface custom_font;
    /**
     * Popup menu labels. The click handler compares against the exact text "Refresh", and any
     * other label clears the cache.
     */
    ArrayList arr_options;
    private View inflatedView;
String newString = "";

    /**
     * Pages in pager order; each fragment's index is the page number used by the image buttons,
     * the radio group and onPageSelected.
     */
    Vector<android.support.v4.app.Fragment> fragments = new Vector<>();
    private PopupWindow popWindow=null;


    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;
   @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_prototype);
        radioGroup=(RadioGroup)findViewById(R.id.rb_btn);
        menubutton=(ImageView)findViewById(R.id.menubutton);
        final Intent intent = getIntent();
        // The default of 1 means a plain launch lands on the wallpaper page.
        fragment=intent.getIntExtra("fragment",1);
         favlastposition=intent.getIntExtra("favlastposition",0);
        new_all=intent.getIntExtra("new_all",0);
        lastposition=intent.getIntExtra("lastposition",0);
        custom_font=Typeface.createFromAsset(getAssets(), "fonts/TTF's/ufonts.com_tw-cen-mt-condensed.ttf");
        appname=(TextView)findViewById(R.id.appname);
        appname.setTypeface(custom_font);
        // Setting the status bar color needs API 21, so older devices keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // The window paints the status bar color only when it draws the system bar backgrounds
            // itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.omega));
    }

        myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
        // The adapter is built on the same vector that is filled further down; setAdapter is
        // called only after all four pages have been added.
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        wallpaper=(RadioButton)findViewById(R.id.wallpaper);
        wallpaper.setOnClickListener(this);
        about=(RadioButton)findViewById(R.id.about);
        about.setOnClickListener(this);
        fav=(RadioButton)findViewById(R.id.favwallpaper);
        fav.setOnClickListener(this);
        home=(RadioButton)findViewById(R.id.home);
        home.setOnClickListener(this);
       wallpaperbutton=(ImageView)findViewById(R.id.wallpaperbutton);
        // Each image button moves the pager and checks its radio button. The check fires the group
        // listener, which repeats the move and updates the icons, so the image buttons need no
        // icon code of their own.
        wallpaperbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPager.setCurrentItem(1, true);
                wallpaper.setChecked(true);
            }
        });
        aboutbutton=(ImageView)findViewById(R.id.aboutbutton);
        aboutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myPager.setCurrentItem(3, true);
                about.setChecked(true);

            }
        });

        homebutton=(ImageView)findViewById(R.id.homebutton);
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPager.setCurrentItem(0, true);
                home.setChecked(true);

            }
        });

        favbutton=(ImageView)findViewById(R.id.favbutton);

        favbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPager.setCurrentItem(2, true);
                fav.setChecked(true);
            }
        });

       // Maps the checked button to a zero-based page and passes the one-based number to
       // onchangepage; e.g. favwallpaper goes to page 2 and calls onchangepage(3).
       radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId) {
               if(checkedId==R.id.home) {
                   myPager.setCurrentItem(0, true);
                   onchangepage(1);

               }
               else if(checkedId==R.id.wallpaper) {
               myPager.setCurrentItem(1, true);
                   onchangepage(2);
               }
               else  if(checkedId==R.id.favwallpaper) {
                   myPager.setCurrentItem(2, true);
                   onchangepage(3);
               } else   if(checkedId==R.id.about) {
                   myPager.setCurrentItem(3, true);
                   onchangepage(4);

               }
           }
       });
        New_wallpaper nw = new New_wallpaper();
        fragment_home hom = new fragment_home();

        About abou = new About();
        Fav_Fragment favfra = new Fav_Fragment();




        // The add order fixes the page indices: 0 fragment_home, 1 New_wallpaper, 2 Fav_Fragment,
        // 3 About.
        fragments.add(hom);
        fragments.add(nw);
        fragments.add(favfra);
        fragments.add(abou);
        myPager.setAdapter(adapter);

        System.out.println("newString selected..." + newString);
         // The first page is chosen before the page listener is attached, so this move does not
         // set the title through onPageSelected.
         if(fragment==2)
         {
             myPager.setCurrentItem(2,true);
             fav.setChecked(true);
         }
        else
         {
             myPager.setCurrentItem(1, true);
             wallpaper.setChecked(true);
         }

// With a limit of 4, the pager keeps every page created instead of destroying pages that scroll
// out of range.
myPager.setOffscreenPageLimit(fragments.size());
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("page changed"+position);
                chosenFragment=position;
                String page_scroll=position+"";
             // The position is compared as text; e.g. 2 becomes "2", checks fav and sets the title
             // to Favorites. Checking the button also lets the group listener update the icons.
             if(page_scroll.equals("0"))
             {
                 home.setChecked(true);
                 appname.setText("Home");
             }else if(page_scroll.equals("1"))
             {
                 wallpaper.setChecked(true);
                 appname.setText("Ace Walls");
             }else if(page_scroll.equals("2"))
             {
                 fav.setChecked(true);
                 appname.setText("Favorites");
             }
             else if(page_scroll.equals("3"))
             {
                 about.setChecked(true);
                 appname.setText("About");
             }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


arr_options=new ArrayList<>();
        arr_options.add("Refresh");
        arr_options.add("Clear Cache");

        // Builds a new popup each time the menu button is tapped, listing arr_options in a plain
        // text list.
        menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                inflatedView = layoutInflater.inflate(R.layout.popover_detailing_option_selection, null, false);
                ListView lv_options = (ListView) inflatedView.findViewById(R.id.lv_options);

                ArrayAdapter<String> adpt1 = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, arr_options);

                lv_options.setAdapter(adpt1);

                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        // Refresh relaunches this activity with no extras, so fragment defaults to
                        // 1 and the wallpaper page opens; the other label clears the cache.
                        if(arr_options.get(position).equals("Refresh"))
                        {
                            Intent mainIntent = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }
                        else
                        {
                            clearApplicationData();
                        }

                    }
                });


                // Fixed 450 px width with height fitted to the list. The true argument makes the
                // popup focusable, so it takes input while shown.
                popWindow = new PopupWindow(inflatedView, 450,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_border_detailing_option));
                popWindow.setOutsideTouchable(true);
                // display popup
                popWindow.showAsDropDown(v, -160, 10);







            }
        });










    }

    /**
     * The radio buttons register this handler, but it does nothing; page changes come from the
     * group listener instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Goes to the parent of the cache directory and looks for a child named "cache". When found,
     * it deletes that child recursively, relaunches this activity and finishes. If there is no
     * such child, nothing is deleted and the activity stays.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {

                if (s.equals("cache")) {
                    deleteDir(new File(appDir, s));


                    System.out.println("Trim catch:" + s);

                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();


                }
            }
        }
    }

    /**
     * Deletes depth first, removing each child before its directory. The first child that fails
     * stops the walk and returns false, leaving the directory and any remaining children. A plain
     * file skips the loop and is deleted directly, and the result of the final delete is returned.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }





    /**
     * The first press only arms the flag and shows a toast; a second press within 2000 ms runs the
     * normal back handling.
     */
    @Override
public void onBackPressed() {
    if (doubleBackToExitPressedOnce) {
        super.onBackPressed();
        return;
    }

    this.doubleBackToExitPressedOnce = true;
    Toast.makeText(this, "Please click back again to Exit", Toast.LENGTH_SHORT).show();

    // A Handler made here posts to the current thread's looper, so the reset runs on the main
    // thread after 2000 ms.
    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    }, 2000);
}



/**
 * Highlights the icon for a one-based page number, 1 for home through 4 for about, and shows the
 * plain icon on the other three. Any other value changes nothing.
 */
private void onchangepage(int page)
{
    if(page==1)
    {
       homebutton.setImageResource(R.drawable.homeselec);
        wallpaperbutton.setImageResource(R.drawable.wall);
        favbutton.setImageResource(R.drawable.like);
        aboutbutton.setImageResource(R.drawable.user);
    }
else if(page==2)
    {
homebutton.setImageResource(R.drawable.home);
        wallpaperbutton.setImageResource(R.drawable.wallselec);

        favbutton.setImageResource(R.drawable.like);
        aboutbutton.setImageResource(R.drawable.user);

    }
    else if(page==3)
    {
homebutton.setImageResource(R.drawable.home);
        wallpaperbutton.setImageResource(R.drawable.wall);

        favbutton.setImageResource(R.drawable.likeselec);
        aboutbutton.setImageResource(R.drawable.user);

    }
    else if(page==4)
    {
        homebutton.setImageResource(R.drawable.home);
        wallpaperbutton.setImageResource(R.drawable.wall);

        favbutton.setImageResource(R.drawable.like);
        aboutbutton.setImageResource(R.drawable.userselec);

    }
}



}
