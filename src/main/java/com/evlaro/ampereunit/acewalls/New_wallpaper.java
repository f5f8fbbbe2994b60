/*
 * Shows wallpapers in a two-column grid and lets the user switch between the full list and a list
 * of items flagged as new. retrodata fetches the catalogue once with Retrofit into the static
 * wallpaperdata. Wallpaperdata splits it into albumList and newList, and new_oldswitch swaps which
 * list the adapter shows, recording the choice in MainActivity.new_all. Tapping an enabled item
 * starts Cropingimage with its URLs, name and grid position. Because wallpaperdata and both lists
 * are static, a recreated fragment reuses fetched data instead of calling the server again.
 */
package com.evlaro.ampereunit.acewalls;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlaro.ampereunit.acewalls.Retofit.ApiClient;
import com.evlaro.ampereunit.acewalls.Retofit.ApiInterface;
import com.evlaro.ampereunit.acewalls.Retofit.RetroWallModel;
import com.evlaro.ampereunit.acewalls.Retofit.wallpaper_retromodel;
import com.evlaro.ampereunit.acewalls.utils.Networkcheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class New_wallpaper extends Fragment {

    ImageView refresh;
    private RecyclerView recyclerView;
    /**
     * Items whose category is L, S or X, rebuilt by Wallpaperdata. Like newList it is static, so
     * it survives the fragment being recreated.
     */
    public static List<Album> albumList;
    /**
     * Items whose new_old value is "1"; an item can be in both lists.
     */
    public static List<Album> newList;
    private AlbumsAdapter adapter;
    private Context mContext;
    private TextView errortext;
    private ProgressBar progressrecycle;
    private FloatingActionButton fab;
    /**
     * Grid index of the last tapped item. It is passed to each new adapter and sent to the next
     * screen as lastposition.
     */
    private int selectedPosition;

    Networkcheck networkcheck;


    /**
     * Server response kept for the whole process; retrodata only fetches while it is empty.
     */
    public static ArrayList<wallpaper_retromodel> wallpaperdata = new ArrayList<>();

    View view;
  /**
   * Which list the next new_oldswitch call shows: 0 shows albumList, 1 shows newList. After a
   * switch the flag holds the other value, so 1 means albumList is showing, which is how retrodata
   * and the click handler read it.
   */
  int new_oldFlag=0;




    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wall, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);




        errortext =(TextView) view.findViewById(R.id.errortext);
        progressrecycle = (ProgressBar) view.findViewById(R.id.progressrecycle);
        refresh=(ImageView) view.findViewById(R.id.refresh);
        progressrecycle.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.omega), PorterDuff.Mode.MULTIPLY);
        networkcheck = new Networkcheck(getContext());


        // Two spans give two columns, and the decoration below is given the same count.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(mLayoutManager);
        // A spacing of -5 dp gives negative offsets, which pull tiles together; see
        // GridSpacingItemDecoration for worked numbers.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(-5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(300);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        // Restores the scroll position that MainActivity received through its intent.
        recyclerView.scrollToPosition( MainActivity.lastposition);
        fab=(FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_oldswitch();
            }
        });
        // Fetches or reuses data and attaches an adapter before the first onResume switch runs.
        retrodata();
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrodata();
            }
        });





        return view;
    }

/**
 * new_all of 1 means the new-only list was last shown, and forcing the flag to 1 makes the switch
 * below show newList again. When new_all is 0, the switch uses whatever the flag already holds;
 * e.g. 0 on the first resume shows albumList.
 */
@Override
public void onResume() {
    super.onResume();



    if(MainActivity.new_all==1)
    {
        new_oldFlag=1;
    }

        new_oldswitch();

}


    /**
     * Rebuilds both lists in place from wallpaperdata. Each item with category L, S or X joins
     * albumList, and each with new_old "1" joins newList, so a new L item lands in both. Other
     * categories never reach albumList. Both lists are cleared first, so a repeat call does not
     * duplicate entries.
     */
    public void Wallpaperdata() {
        albumList.clear();
        newList.clear();
        for (int i = 0; i < wallpaperdata.size(); i++) {
            wallpaper_retromodel data = wallpaperdata.get(i);

            if (data.getCategory().equals("L")) {


                Album a = new Album(data.getWallpaper_name(), data.getWallpaper_thumbnail(), data.getWallpaper_url(), 0);

                albumList.add(a);
            } else if (data.getCategory().equals("S")) {


                Album a = new Album(data.getWallpaper_name(), data.getWallpaper_thumbnail(), data.getWallpaper_url(), 0);

                albumList.add(a);
            } else if (data.getCategory().equals("X")) {


                Album a = new Album(data.getWallpaper_name(), data.getWallpaper_thumbnail(), data.getWallpaper_url(), 0);

                albumList.add(a);
            }

            if(data.getNew_old().equals("1"))
            {
                Album a = new Album(data.getWallpaper_name(), data.getWallpaper_thumbnail(), data.getWallpaper_url(), 0);

                newList.add(a);
            }




        }

        adapter.notifyDataSetChanged();
    }

/**
 * Builds a fresh adapter for the list the flag points to, then flips the flag and writes the shown
 * list to MainActivity.new_all. For example, flag 0 shows albumList, sets the flag to 1 and
 * new_all to 0, and shows the starshape icon.
 */
public void new_oldswitch()
{

    if(new_oldFlag==0)
    {
        adapter = new AlbumsAdapter(getContext(), albumList,selectedPosition);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        new_oldFlag=1;
        MainActivity.new_all=0;
        fab.setImageResource(R.drawable.starshape);
    }
    else
    {
        adapter = new AlbumsAdapter(getContext(), newList,selectedPosition);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        new_oldFlag=0;
        MainActivity.new_all=1;
        fab.setImageResource(R.drawable.lettera);


    }





}

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Rounds to whole pixels; e.g. -5 dp at density 2.0 becomes -10 px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    /**
     * Takes one of three paths: with no network it shows the error and refresh icon; with network
     * and no data it enqueues a request; with data already loaded it just shows the grid. enqueue
     * returns at once, so the adapter code after the if-else runs before any response, and
     * onResponse later refills the lists through Wallpaperdata and notifies the adapter field.
     */
    public void retrodata() {

        if(networkcheck.isConnectingToInternet())
        {

            if(wallpaperdata.isEmpty())
            {
                // New list objects are made only when fetching; the adapter created at the end of
                // this method is given these same objects.
                albumList=new ArrayList<>();
                newList=new ArrayList<>();

                ApiInterface apiService =
                        ApiClient.getClient().create(ApiInterface.class);
                Call<RetroWallModel> call = apiService.getdata();
                call.enqueue(new Callback<RetroWallModel>() {
                    @Override
                    public void onResponse(Call<RetroWallModel> call, Response<RetroWallModel> response) {
                        // HTTP error codes take the same path as network failures, so the user
                        // sees one message and the retry icon.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        wallpaperdata = response.body().getWallaperdata();
                        progressrecycle.setVisibility(View.GONE);
                        errortext.setVisibility(View.GONE);

                        refresh.setVisibility(View.GONE);

                        recyclerView.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);
                        Wallpaperdata();
                    }

                    @Override
                    public void onFailure(Call<RetroWallModel> call, Throwable t) {
                        errortext.setText("Server Not Responding");

                        progressrecycle.setVisibility(View.GONE);
                        errortext.setVisibility(View.VISIBLE);

                        refresh.setVisibility(View.VISIBLE);


                        recyclerView.setVisibility(View.GONE);
                        fab.setVisibility(View.GONE);
                    }
                });


            }
            else
            {
                progressrecycle.setVisibility(View.GONE);
                errortext.setVisibility(View.GONE);

                refresh.setVisibility(View.GONE);


                recyclerView.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            progressrecycle.setVisibility(View.GONE);
            errortext.setVisibility(View.VISIBLE);

            refresh.setVisibility(View.VISIBLE);


            recyclerView.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            errortext.setText("No Network Connection");
        }

        // Reads the flag as already flipped by a switch, so 1 means albumList. selectedPosition is
        // passed to the adapter before being reset to 0.
        adapter = new AlbumsAdapter(getContext(), new_oldFlag == 1 ? albumList : newList, selectedPosition);

        selectedPosition=0;

        recyclerView.setAdapter(adapter);
        // The tapped item is read from the same list the flag selects for the adapter, so the
        // position matches what is on screen.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                selectedPosition=position;
adapter.notifyDataSetChangedForClick(selectedPosition);

                int flagerror;
                String imagethumb,imagename,imageurl;

                if(new_oldFlag==1)
                {
                    flagerror = albumList.get(selectedPosition).getDisableFlag();
                    imagethumb = albumList.get(selectedPosition).getThumbnail();
                    imagename = albumList.get(selectedPosition).getName();
                    imageurl = albumList.get(selectedPosition).getWallpaperurl();
                }
                else
                {
                    flagerror = newList.get(selectedPosition).getDisableFlag();
                    imagethumb = newList.get(selectedPosition).getThumbnail();
                    imagename = newList.get(selectedPosition).getName();
                    imageurl = newList.get(selectedPosition).getWallpaperurl();

                }


                // Only items whose disable flag is 0 open; the others just redraw the grid.
                if (flagerror == 0) {
                    // The extras carry the tapped position, the current MainActivity.new_all and
                    // the page value 1.
                    Intent i1 = new Intent(getActivity(), Cropingimage.class);
                    i1.putExtra("imageurl", imageurl);

                    i1.putExtra("imagename",imagename);
                    i1.putExtra("imagethumb", imagethumb);
                    i1.putExtra("lastposition",selectedPosition);
                    i1.putExtra("new_allflag",MainActivity.new_all);
                    i1.putExtra("fragment", 1);
                    startActivity(i1);
                }else
                {


                    adapter.notifyDataSetChanged();

                }






            }
        }));








    }

    /**
     * Offsets each grid tile by its column so gaps are shared evenly between neighbours; with
     * includeEdge the outer edges get a full gap too.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;


        }



        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column


            // With spacing 10 and 2 spans, column 0 gets left 10 and right 5, and column 1 gets
            // left 5 and right 10, so each inner gap totals 10. With -10, the same formulas give
            // -10/-5 and -5/-10. Java division truncates toward zero, so -15/2 is -7. Top is set
            // only for the first row and bottom for every row, both spacing+1.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing + 1;
                }
                outRect.bottom = spacing +1; // item bottom
            } else {
                // Without edges, the outer sides get no gap and every row after the first gets a
                // top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - column * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
