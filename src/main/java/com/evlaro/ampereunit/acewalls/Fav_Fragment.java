/*
 * Shows the saved favourite wallpapers in a two-column grid and opens Cropingimage for a tapped
 * one. onCreateView builds the views, wires the grid, adapter and tap listener, then calls
 * preparefavAlbums, which reads every row of table_fav into the static albumList that was handed
 * to the adapter. A tap reads the album at the tapped index from that same list, so list order and
 * grid order must match. GridSpacingItemDecoration sets each cell's offsets from its column and
 * row.
 */
package com.evlaro.ampereunit.acewalls;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Fav_Fragment extends Fragment {

    private Context mContext;
    Typeface custom_font;
    /**
     * Public and static, so it can be reached without the fragment instance; each onCreateView
     * replaces it with a new empty list.
     */
    public static List<Album> albumList;
    private RecyclerView recyclerView;
    private AlbumsAdapter adapter;
    private int selectedPosition;
    TextView alertfav;
    View view;

    public Fav_Fragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fav_, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view2);
        alertfav=(TextView)view.findViewById(R.id.nofav);
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TTF's/ufonts.com_tw-cen-mt-condensed.ttf");
        alertfav.setText("NO FAVORITES ADDED");
        alertfav.setTypeface(custom_font);
        albumList = new ArrayList<>();
        // The adapter gets selectedPosition while it still holds its default 0, and the list is
        // still empty here; preparefavAlbums fills it before the view is returned.
        adapter = new AlbumsAdapter(getContext(), albumList,selectedPosition);

        selectedPosition=0;
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // Two columns with a negative spacing, so the offsets pull cells together rather than
        // apart; at density 2.0 the spacing is -10 px.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(-5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
        // Keeps up to 300 off-screen item views ready, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(300);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Restores the scroll position kept in MainActivity.favlastposition.
        recyclerView.scrollToPosition(MainActivity.favlastposition);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                // The adapter is told which index was tapped before any navigation, so it can
                // redraw that cell.
                adapter.notifyDataSetChangedForClick(selectedPosition);

               int flagerror = albumList.get(selectedPosition).getDisableFlag();
               // Only a zero flag opens the crop screen; any other value just refreshes the grid.
               if(flagerror== 0)
               {
                   String imagethumb = albumList.get(selectedPosition).getThumbnail();
                   String imagename = albumList.get(selectedPosition).getName();
                   String imageurl = albumList.get(selectedPosition).getWallpaperurl();
                   Intent intent = new Intent(getActivity(), Cropingimage.class);
                   intent.putExtra("imageurl",imageurl);
                   intent.putExtra("imagename",imagename);
                   intent.putExtra("imagethumb",imagethumb);
                   // The tapped index and the constant 2 travel with the name, thumbnail and URL
                   // to the next screen.
                   intent.putExtra("lastposition",selectedPosition);
                   intent.putExtra("fragment",2);
                   startActivity(intent);
               }
               else
                   adapter.notifyDataSetChanged();
            }
        }));
        preparefavAlbums();
        return view;
    }
    private void preparefavAlbums() {
        // Cleared first so a repeated call does not append the same rows twice.
        albumList.clear();

        SqlDataStore sqlDataStore = new SqlDataStore(getActivity());
        sqlDataStore.open();
        String querry = "select * from table_fav";
        Cursor result = sqlDataStore.getData(querry);

        // An empty table shows the "NO FAVORITES ADDED" text; nothing here hides it again.
        if(result.getCount()==0)
        {
            alertfav.setVisibility(View.VISIBLE);
        }
        // moveToFirst is false on an empty cursor, so the loop is skipped.
        if (result.moveToFirst()) {
            do {
                // Columns fav_wallname, fav_thumb and fav_url map to the constructor's first three
                // arguments in that order, with 0 as the fourth.
                Album a = new Album(result.getString(result.getColumnIndex("fav_wallname")),result.getString(result.getColumnIndex("fav_thumb")),result.getString(result.getColumnIndex("fav_url")), 0);
                albumList.add(a);
            } while (result.moveToNext());
        }
        // The cursor is closed before the store that produced it.
        result.close();
        sqlDataStore.close();
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Multiplies dp by the screen density and rounds with Math.round; -5 dp at density 1.5
        // gives -7.5, which rounds up to -7.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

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
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // With two columns, position 5 gives column 1 and is not in the first row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing -10, column 0 gets left -10 and right -5, and
                // column 1 gets left -5 and right -10, so each cell's offsets sum to the same
                // width.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row, positions 0 and 1 here, gets a top offset; every row gets
                // the bottom one, spacing plus 1.
                if (position < spanCount) { // top edge
                    outRect.top = spacing+1;
                }

                outRect.bottom = spacing+1; // item bottom
            } else {
                // Edgeless mode: the outer edges get no offset and every row but the first gets a
                // top offset.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
