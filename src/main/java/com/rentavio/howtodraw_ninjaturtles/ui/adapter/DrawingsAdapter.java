/*
 * Shows a grid of drawing previews, each with a name, and opens DrawingActivity for the cell that
 * is tapped. Each bind builds an asset path from the drawing's name and label image. If AppData's
 * shared drawable map already holds that path, the preview is set at once. Otherwise a pool thread
 * loads it, and the result is posted back through the context, so the context must be a
 * MainActivity. On the UI thread the preview is set only if the cell still shows that path, and
 * then it is cached.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavio.howtodraw_ninjaturtles.Model.Drawing;
import com.rentavio.howtodraw_ninjaturtles.R;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.DrawingActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.MainActivity;
import com.rentavio.howtodraw_ninjaturtles.utils.AppData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DrawingsAdapter extends RecyclerView.Adapter<DrawingsAdapter.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final ExecutorService executor;
    /**
     * Held by reference and read again on every bind, click and count.
     */
    private List<Drawing> objects;

    public DrawingsAdapter(Context context, List<Drawing> objects) {
        this.objects = objects;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // All binds share this pool, so at most 7 asset loads run at once and the rest wait in its
        // queue. Idle threads end after a second, so a dropped adapter's pool does not hold the
        // context.
        executor = Executors.newFixedThreadPool(7);
        ((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.frag_drawings_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Spaces in the name become underscores before the folder separator; for example, name
        // "Big Hero" with label "label.png" gives "Big_Hero/label.png".
        final String labelImagePath = objects.get(position).getName().replace(' ', '_') + "/" +
                objects.get(position).getLabelImage();
        // A recycled cell drops the late preview of the item that it showed before.
        holder.image.setTag(labelImagePath);

        // A cache hit is set synchronously, and the tag set above makes any pending load for this
        // cell's old path skip it.
        if (AppData.getInstance().drawableHashMap.containsKey(labelImagePath)) {
            holder.image.setImageDrawable(AppData.getInstance().drawableHashMap.get(labelImagePath));
        } else {
            // Load the preview off the UI thread and cache it once set
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread; if the same uncached path is bound twice before
                    // either load ends, both load it and the later put replaces the earlier
                    // drawable.
                    final Drawable d = AppData.getImageDrawableFromAssets(context, labelImagePath);
                    ((MainActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (labelImagePath.equals(holder.image.getTag())) {
                                holder.image.setImageDrawable(d);
                            }
                            // Cached even when the cell has moved on, so the next bind of this
                            // path takes the synchronous branch.
                            AppData.getInstance().drawableHashMap.put(labelImagePath, d);
                        }
                    });
                }
            });
        }

        // The shown name is looked up by the drawing's id, not taken from getName().
        holder.name.setText(AppData.getName(context, objects.get(position).getId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this cell was last bound.
                context.startActivity(DrawingActivity.getIntent(context, objects.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Finds the preview image and name views once per inflated cell, so binds do not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(@NonNull View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.drawing_preview_image_view);
            name = (TextView) view.findViewById(R.id.drawing_name_text_view);
        }
    }
}
