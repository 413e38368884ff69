/*
 * RecyclerView adapter that shows a list of App items. Each row is inflated from a layout the
 * caller supplies and filled with the app's title and logo. Each ViewHolder keeps the App it was
 * last bound to, so a tap on the row passes that App to the optional ItemListener. A logo that is
 * a valid URL loads through Glide; any other value gets a bundled drawable.
 */
package com.custom.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.custom.model.App;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    private final int layout;
    private final LayoutInflater inflater;
    /**
     * The list is stored as passed, not copied, and getItemCount reads its size. Changes to it
     * need a matching notify call before the RecyclerView shows them.
     */
    private List<App> appsList;
    private final Context context;
    private final ItemListener listener;

    public AppAdapter(Context context, List<App> appsList, int layout, ItemListener listener) {
        this.context = context;
        this.appsList = appsList;
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public AppAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Passing parent lets the layout's XML layout params apply. attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = inflater.inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppAdapter.ViewHolder holder, int position) {
        holder.setData(context, appsList.get(position));
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView textName;
        private App appModel;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // The image view is found by an id from the androidx.preference R class, and the title
            // by an id from the app's own R class. Both ids must be in the row layout, or
            // findViewById returns null.
            this.imageView = itemView.findViewById(R.id.image);
            this.textName = itemView.findViewById(com.arcade.mame99kof99.R.id.kl);
        }

        public void setData(Context context, App app) {
            this.textName.setText(app.getTitle());
            loadImage(context, app.getLogo());
            // Holders are recycled across positions, so appModel is replaced on every bind, and
            // onClick reads whatever was bound last.
            this.appModel = app;
        }

        private void loadImage(Context context, String logoUrl) {
            // Any logo that fails URLUtil.isValidUrl, such as a bare file name, takes the fallback
            // drawable branch.
            if (URLUtil.isValidUrl(logoUrl)) {
                Glide.with(context).load(logoUrl).into(imageView);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), com.arcade.mame99kof99.R.drawable.eq, null);
                // The fallback also goes through Glide, not straight onto the view. That way Glide
                // clears any earlier request on this recycled view, and a late URL load cannot
                // overwrite the fallback.
                Glide.with(context).load(drawable).into(imageView);
            }

        }

        @Override
        public void onClick(View v) {
            // The listener is optional; when it is null, taps on a row do nothing.
            if (listener != null) {
                listener.onItemClick(appModel);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(App item);
    }
}
