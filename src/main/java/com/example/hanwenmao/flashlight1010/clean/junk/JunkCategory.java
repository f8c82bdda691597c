package com.example.hanwenmao.flashlight1010.clean.junk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.FileSizeUtil;
import com.example.hanwenmao.flashlight1010.clean.JunkScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the junk screen: a header with the category's name, found size, a checkbox for all
 * its items and an expand icon, and below it the expandable list of the items with their sizes and
 * checkboxes. The subclasses say which of the scanner's lists they show.
 */
public abstract class JunkCategory {
    public View itemView;
    public ExpandableLayout detailsLayout;
    public ImageView expandIcon;

    protected final Context context;
    protected final JunkScanner scanner;

    private final TextView sizeText;
    private final ProgressBar progressBar;
    private final CheckBox checkBox;
    /** The items shown after the scan; the clean works on this list. */
    private List<JunkScanner.JunkInfo> items = new ArrayList<>();

    protected JunkCategory(Context context, JunkScanner scanner, int titleId) {
        this.context = context;
        this.scanner = scanner;
        // Inflated without a parent, so the layout params come from wherever the caller adds the
        // view.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_junk_category, null);
        ((TextView) itemView.findViewById(R.id.tv_junk_title)).setText(titleId);
        sizeText = (TextView) itemView.findViewById(R.id.tv_junk_category_size);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_junk_category);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_junk_category);
        expandIcon = (ImageView) itemView.findViewById(R.id.iv_junk_expand);
        detailsLayout = (ExpandableLayout) itemView.findViewById(R.id.el_junk_details);
        itemView.findViewById(R.id.rl_junk_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsLayout.isExpanded()) {
                    detailsLayout.collapse();
                    expandIcon.setImageResource(R.drawable.junk_details_open);
                } else {
                    detailsLayout.expand();
                    expandIcon.setImageResource(R.drawable.junk_details_close);
                }
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (JunkScanner.JunkInfo info : items) {
                    // Writes the header's state into every item, then redraws the rows and size
                    // from those items.
                    info.checked = checkBox.isChecked();
                }
                showDetails();
            }
        });
    }

    /** A snapshot of the scanner's list for this category. */
    protected abstract List<JunkScanner.JunkInfo> readJunk();

    /** Removes one checked item; runs on the worker thread. */
    protected void clean(JunkScanner.JunkInfo info) {
        if (info.path != null) {
            delete(new File(info.path));
        }
    }

    /** While scanning: the size found so far. */
    public void refreshScanState() {
        // All bytes found so far, checked or not.
        sizeText.setText(FileSizeUtil.formatSize(sum(readJunk(), false)));
    }

    /** Scan ended: the checkbox replaces the progress and the items are listed. */
    public void showHeader() {
        // Takes the list once; later checks and the clean work on these objects, which the
        // scanner's lists share.
        items = readJunk();
        progressBar.setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
        showDetails();
    }

    public long getCheckedSize() {
        return sum(items, true);
    }

    /** Deletes the checked files and folders (or stops the checked processes); no view work. */
    public void cleanJunk() {
        // Reads only the checked flags, which the main thread set before the clean started.
        for (JunkScanner.JunkInfo info : items) {
            if (info.checked) {
                clean(info);
            }
        }
    }

    private void showDetails() {
        detailsLayout.removeAllViews();
        // An empty list leaves the header unchecked.
        boolean allChecked = !items.isEmpty();
        for (final JunkScanner.JunkInfo info : items) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_junk_detail, detailsLayout, false);
            ((TextView) row.findViewById(R.id.tv_junk_item_name)).setText(info.name);
            ((TextView) row.findViewById(R.id.tv_junk_item_size)).setText(FileSizeUtil.formatSize(info.size));
            final CheckBox itemBox = (CheckBox) row.findViewById(R.id.cb_junk_item);
            itemBox.setChecked(info.checked);
            itemBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.checked = itemBox.isChecked();
                    // Rebuilds every row so the header box and size follow a single item's change.
                    showDetails();
                }
            });
            allChecked &= info.checked;
            detailsLayout.addView(row);
        }
        checkBox.setChecked(allChecked);
        // Shows the checked size only, unlike the total during the scan.
        sizeText.setText(FileSizeUtil.formatSize(getCheckedSize()));
    }

    private static long sum(List<JunkScanner.JunkInfo> list, boolean checkedOnly) {
        long size = 0;
        for (JunkScanner.JunkInfo info : list) {
            if (!checkedOnly || info.checked) {
                size += info.size;
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a folder that is not empty; a file gives
        // null and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is not checked, so a file that cannot be deleted stays in place.
        file.delete();
    }
}
