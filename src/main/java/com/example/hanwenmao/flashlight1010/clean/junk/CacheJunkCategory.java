package com.example.hanwenmao.flashlight1010.clean.junk;

import android.content.Context;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.JunkScanner;

import java.util.List;

/** The row of the scanner's app caches; cleaning deletes the checked files and folders. */
public class CacheJunkCategory extends JunkCategory {

    public CacheJunkCategory(Context context, JunkScanner scanner) {
        super(context, scanner, R.string.junk_cache);
    }

    @Override
    protected List<JunkScanner.JunkInfo> readJunk() {
        // Each call returns a new copy, so later scan results need another call.
        return scanner.getCacheJunk();
    }
}
