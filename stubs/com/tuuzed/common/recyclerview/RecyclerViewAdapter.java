// Stand-in for the tuuzed common recyclerview library, which no registry here serves: a RecyclerView
// adapter over a list of items of several classes, each class shown by the ItemViewBinder bound to it.
package com.tuuzed.common.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Object> items = new ArrayList<>();
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ItemViewBinder<?>> binders = new ArrayList<>();

    public interface ItemViewBinder<T> {
        int getLayoutId();

        void onBindViewHolder(View itemView, T item, int position);
    }

    public <T> void bind(Class<T> type, ItemViewBinder<T> binder) {
        types.add(type);
        binders.add(binder);
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return types.indexOf(items.get(position).getClass());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(binders.get(viewType).getLayoutId(), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewBinder<Object>) binders.get(holder.getItemViewType())).onBindViewHolder(holder.itemView, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
