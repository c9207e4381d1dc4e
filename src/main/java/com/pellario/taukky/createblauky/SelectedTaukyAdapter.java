/*
 * Loads the rows for a list of selected ids from Taukydatabase into a static list of
 * LocalTaukyModel and shows them in a grid, each cell with its image and its 1-based position. The
 * constructor fills that list once through GetSelectedTaukies, and getCount, getItem and getView
 * all read it afterwards. Each image cell is both a long-click source and a drag target. A drop
 * swaps the target's entry with the one at MyOnLongClickListner.first_item_id and calls
 * notifyDataSetChanged so the grid rebinds in the new order. An item-select listener must be
 * registered before any drag starts, because ACTION_DRAG_STARTED calls it.
 */
package com.pellario.taukky.createblauky;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.R;
import com.pellario.taukky.database.Taukydatabase;
import com.pellario.taukky.model.LocalTaukyModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter needs to keep track of item positions regarding to its data backend.
 */

public class SelectedTaukyAdapter extends BaseAdapter {

    /**
     * Shared by every getView call and overwritten with the item being bound each time.
     */
    LocalTaukyModel model;
    /**
     * Static, so every instance reads the same list. Each constructor assigns a fresh list, so the
     * most recently built adapter decides what all instances show.
     */
    public static ArrayList<LocalTaukyModel> taukies;
    Context mcontext;
    LayoutInflater inflater;
    ImageLoader load = ImageLoader.getInstance();


    /**
     * Shows default_taukky while loading or when the path is empty, caches decoded images in
     * memory, and decodes to RGB_565 (16 bits per pixel, no alpha).
     */
    DisplayImageOptions option;
    /**
     * Holds the caller's list itself, not a copy. It is only read during construction, so later
     * changes to it do not reach taukies.
     */
    ArrayList<Integer> tauky_id;
    Taukydatabase database;
    /**
     * Overwritten on every drag event: second_view is the cell receiving the event, first_view the
     * view held in MyOnLongClickListner.first_item_view.
     */
    View second_view, first_view;
    /**
     * The receiving cell's view id, which getView sets to its list position, so it doubles as the
     * index for the swap.
     */
    int sec_view_id = 0;
    TaukyImagechangelistner listner;
    /**
     * Called on every ACTION_DRAG_STARTED, so it must be registered before the grid is dragged.
     */
    Griditemselect selectlistner;
    /**
     * One Animation instance, started on both views of a drop.
     */
    private final Animation rotate_view;

    /**
     * The steps run in a set order: tauky_id, taukies and database are set before
     * GetSelectedTaukies uses them, and the ImageLoader is initialised before any getView call
     * displays an image.
     */
    public SelectedTaukyAdapter(Activity activity, ArrayList<Integer> selected) {
        this.mcontext = activity;
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        option = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_taukky)
                .showImageForEmptyUri(R.drawable.default_taukky)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.tauky_id = new ArrayList<Integer>();
        this.tauky_id = selected;

        this.taukies = new ArrayList<LocalTaukyModel>();
        database = new Taukydatabase(mcontext);
        load.init(ImageLoaderConfiguration.createDefault(mcontext));
        GetSelectedTaukies();
        rotate_view = AnimationUtils.loadAnimation(mcontext, R.anim.image_rotate);

    }

    /**
     * Cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {

        ImageView image;
        int id;
        TextView count;

    }

    @Override
    public int getCount() {

        return taukies.size();
    }

    @Override
    public Object getItem(int position) {
        return taukies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever a drop moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mholder;

        if (convertView == null) {
            mholder = new ViewHolder();
            // Inflated with a null parent; only rows not recycled through convertView reach this.
            convertView = inflater.inflate(R.layout.selected_blauky_gridview_layout, null);
            mholder.image = (ImageView) convertView.findViewById(R.id.tauky_grid_image);
            mholder.count = (TextView) convertView.findViewById(R.id.image_count_text);


            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        model = (LocalTaukyModel) getItem(position);
        // Shown 1-based, so position 0 shows "1" and position 4 shows "5".
        int n = position + 1;
        mholder.id = position;
        // The drag handler reads v.getId() as the list index, so this id must stay equal to the
        // cell's current position.
        mholder.image.setId(position);
        mholder.count.setId(position);
        mholder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mholder.count.setText("" + n);
        load.displayImage("file://" + model.GetImagePath(), mholder.image, option);
        mholder.image.setOnLongClickListener(new MyOnLongClickListner(mcontext));
        // Replaced on every bind, so a recycled row always reports its new position.
        mholder.image.setOnDragListener(new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {

                second_view = v;
                sec_view_id = v.getId();
                first_view = MyOnLongClickListner.first_item_view;

                switch (event.getAction()) {
                    // Android sends ACTION_DRAG_STARTED to every view with a drag listener, so
                    // isitemselect runs once per visible cell in each drag.
                    case DragEvent.ACTION_DRAG_STARTED:
                        selectlistner.isitemselect();
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        v.setBackgroundResource(R.drawable.shape_droptarget);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // ACTION_DRAG_ENDED also reaches every listening cell, so each resets its
                        // background, including any cell left highlighted.
                        v.setBackgroundResource(R.drawable.shape);

                        break;
                    case DragEvent.ACTION_DROP:
                        // swap the dragged item with the one it was dropped on
                        first_view.startAnimation(rotate_view);
                        second_view.startAnimation(rotate_view);

                        // Swaps by index. For example, dragging from index 0 onto cell 3 turns
                        // [A,B,C,D] into [D,B,C,A].
                        Collections.swap(taukies, MyOnLongClickListner.first_item_id,
                                sec_view_id);

                        for (int i = 0; i < SelectedTaukyAdapter.taukies.size(); i++) {
                            LocalTaukyModel item = (LocalTaukyModel) getItem(i);

                        }

                        // Rebinding renumbers the cells and resets their view ids to the new
                        // positions.
                        SelectedTaukyAdapter.this.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
                // Returning true from ACTION_DRAG_STARTED keeps this view receiving the rest of
                // the drag's events.
                return true;
            }

        });

        return convertView;
    }

    /**
     * Queries each selected id in list order and appends its rows. An id with no row adds nothing,
     * and a repeated id adds the same row twice. Each model starts with visibility View.GONE.
     */
    public void GetSelectedTaukies() {

        Cursor cursor;

        for (int i = 0; i < tauky_id.size(); i++) {

            cursor = database.GetTauky(tauky_id.get(i));
            // The inner loop runs getCount times, so an empty cursor reads nothing.
            cursor.moveToFirst();

            for (int k = 0; k < cursor.getCount(); k++) {


                // Every column is looked up by name, so the column order in the table's create
                // statement does not matter here.
                taukies.add(new LocalTaukyModel(cursor.getString(cursor
                        .getColumnIndex("ID")),
                        cursor.getString(cursor
                                .getColumnIndex("image_path")),
                        cursor.getString(cursor
                                .getColumnIndex("audio_path")),
                        cursor.getString(cursor
                                .getColumnIndex(Taukydatabase.KEY_CAPTION)),
                        cursor.getString(cursor
                                .getColumnIndex(Taukydatabase.KEY_DURATION_SECOND)),
                        cursor.getString(cursor
                                .getColumnIndex(Taukydatabase.KEY_DURATION)), View.GONE,
                        cursor.getInt(cursor.getColumnIndex(Taukydatabase.KEY_UPLOAD_STATUS)),
                        cursor.getString(cursor.getColumnIndex(Taukydatabase.KEY_TAUKKY_SERVER_ID)),
                        cursor.getString(cursor.getColumnIndex(Taukydatabase.KEY_TAUKKY_UNIQUE_URL)),
                        cursor.getString(cursor.getColumnIndex(Taukydatabase.KEY_SERVER_IMG_URL)),
                        cursor.getString(cursor.getColumnIndex(Taukydatabase.KEY_DELE_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(Taukydatabase.KEY_TAUKKY_UPLOAD_WHO))));




                cursor.getString(cursor.getColumnIndex("duration_insecond"));
                cursor.moveToNext();

            }
            // Closed after each id, since GetTauky hands back an open cursor.
            cursor.close();
        }

        for (int i = 0; i < taukies.size(); i++) {
            LocalTaukyModel model = taukies.get(i);




        }

    }

    public void registerlistner(TaukyImagechangelistner listner) {
        this.listner = listner;
    }

    public void registeritemselectlistner(Griditemselect listner) {
        this.selectlistner = listner;
    }


}
