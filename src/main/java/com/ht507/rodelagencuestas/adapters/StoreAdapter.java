/*
 * Binds StoreClass items to rows of a caller-given layout. getView inflates a row only when no
 * recycled view is offered, and keeps the row's two TextViews in a ViewHolder set as the view tag.
 * Every call then writes the item's id and store name into those views. Items are read by position
 * from the list given to the constructor, which is also the list handed to ArrayAdapter.
 */
package com.ht507.rodelagencuestas.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht507.rodelagencuestas.R;
import com.ht507.rodelagencuestas.classes.StoreClass;

import java.util.ArrayList;

/**
 * Shows one store per row, its id in tvID and its name in tvStore; the row click reads both back.
 */
public class StoreAdapter extends ArrayAdapter<StoreClass> {

    /**
     * Used only to get a LayoutInflater, and getView casts it to Activity, so the adapter must be
     * built with an Activity.
     */
    private Context context;
    private int layoutResourceId;
    private ArrayList<StoreClass> data = new ArrayList<StoreClass>();

    public StoreAdapter(Context context, int layoutResourceId, ArrayList<StoreClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // looked up once; a reused row brings its holder back through the tag instead.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.mTvID = row.findViewById(R.id.tvID);
            holder.mTvStore = row.findViewById(R.id.tvStore);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        StoreClass item = data.get(position);
        holder.mTvID.setText(item.getId());
        holder.mTvStore.setText(item.getStore());

        return row;
    }

    static class ViewHolder {
        TextView mTvID;
        TextView mTvStore;
    }
}
