package com.custom.gamelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    private final Context context;
    private List<DataModel> datalist;
    private List<DataModel> datalistFull;
    @LayoutRes
    private final int layout;
    private final TextView emptyListTextView;
    private final LayoutInflater inflater;
    private final ItemListener listener;

    public GameAdapter(Context c, List<DataModel> model, @LayoutRes int layout, TextView emptyListTextView, ItemListener listener) {
        context = c;
        this.datalist = model;
        this.datalistFull = new ArrayList<>(model);
        this.layout = layout;
        this.emptyListTextView = emptyListTextView;
        showEmptyListTextViewIfEmpty();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    private void showEmptyListTextViewIfEmpty() {
        emptyListTextView.setVisibility(datalistFull.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(layout, parent, false);

        return new GameAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataModel dataModel = datalist.get(position);
        holder.setData(context, dataModel);

    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView imageView;
        private final TextView textName;
        private DataModel dataModel;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            imageView = itemView.findViewById(R.id.image);

            textName = itemView.findViewById(com.arcade.mame99kof99.R.id.kl);
        }

        public void setData(Context context, DataModel dataModel) {
            textName.setText(dataModel.getName());
            loadImage(context, dataModel.getImage());
            this.dataModel = dataModel;
        }

        private void loadImage(Context context, String image) {
            if (URLUtil.isValidUrl(image))
                Glide.with(context)
                        .load(image)
                        .into(imageView);
            else {
                String path = context.getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{}) + image;

                File file = new File(path);

                if (file.exists()) {
                    Glide.with(context)
                            .load(file)
                            .into(imageView);
                } else {
                    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), com.arcade.mame99kof99.R.drawable.eq, null);
                    Glide.with(context).load(drawable).into(imageView);

                }
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Call the onItemClick() method of the ItemListener interface
                // Pass the clicked item's Data object as an argument
                listener.onItemClick(dataModel);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null)
                listener.onLongItemClick(dataModel);
            return true;
        }
    }

    public interface ItemListener {
        void onItemClick(DataModel dataModel);

        void onLongItemClick(DataModel dataModel);
    }

    public void setDatalist(List<DataModel> datalist) {
        this.datalist = datalist;
        this.datalistFull = new ArrayList<>(datalist);
        showEmptyListTextViewIfEmpty();
    }


    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<DataModel> filteredList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(datalistFull);
                } else {
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    for (DataModel item : datalistFull) {
                        if (item.getName().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    datalist.clear();
                    datalist.addAll((List<DataModel>) results.values);
                    notifyDataSetChanged();
                }
            }
        };


    }

    public List<DataModel> getDatalist() {
        return datalist;
    }
}
