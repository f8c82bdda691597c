/*
 * Lists the shortcut choices for one slot in a RecyclerView and marks the choice whose key matches
 * the value stored for that slot in SettingsStore. A tap stores the tapped key and closes the
 * hosting Activity. The stored value is read again on every bind, so the marks follow
 * SettingsStore rather than any state kept in the adapter.
 */
package com.example.hanwenmao.flashlight1010.clean.select;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

import java.util.List;

/**
 * The choices for one shortcut slot: the slot's current item is marked; a tap keeps the tapped
 * item for the slot in SettingsStore and closes the chooser.
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.Holder> {
    /**
     * The SettingsStore key of the slot being chosen, passed in as currentView.
     */
    private final String slot;
    private final List<SelectItem> items;
    private final Activity activity;

    public SelectAdapter(String currentView, List<SelectItem> items, Activity activity) {
        this.slot = currentView;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SelectItem item = items.get(position);
        holder.name.setText(item.label);
        // A row is marked only when its key equals the stored value, so no row is marked if
        // nothing matches. item.key must not be null, since equals is called on it.
        holder.mark.setChecked(item.key.equals(SettingsStore.getSlotItem(activity, slot)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores first, then rebinds so the mark moves to the tapped row, then finishes
                // the Activity. The stored key is what the next chooser will mark.
                SettingsStore.setSlotItem(activity, slot, item.key);
                notifyDataSetChanged();
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final RadioButton mark;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_select_name);
            mark = (RadioButton) itemView.findViewById(R.id.rb_select);
        }
    }
}
