/*
 * Shows an ApkEntity as one CheckBox row whose taps toggle the entity's checked flag.
 */
package com.ixvanex.testmayappwifi;

import android.view.View;
import android.widget.CheckBox;

import com.tuuzed.common.recyclerview.RecyclerViewAdapter;

// One installed app's row: its name beside a checkbox that checks the entity
public class ApkEntityItemViewBinder implements RecyclerViewAdapter.ItemViewBinder<ApkEntity> {
    private final RecyclerViewAdapter adapter;

    public ApkEntityItemViewBinder(RecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_apk;
    }

    @Override
    public void onBindViewHolder(View itemView, ApkEntity item, int position) {
        // The cast requires item_apk's root view to be a CheckBox, or it throws
        // ClassCastException.
        CheckBox checkBox = (CheckBox) itemView;
        checkBox.setText(item.getApkName());
        checkBox.setChecked(item.isChecked());
        checkBox.setOnClickListener(v -> {
            // Flips the entity rather than the box, and notifyItemChanged rebinds the row from the
            // entity, so a recycled row shows the right state.
            item.setChecked(!item.isChecked());
            adapter.notifyItemChanged(position);
        });
    }
}
