package com.example.hanwenmao.flashlight1010.clean.junk;

import android.content.Context;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.JunkScanner;

import java.util.List;

/** The row of the leftover folders of apps no longer installed; cleaning deletes the checked files and folders. */
public class ResidualJunkCategory extends JunkCategory {

    public ResidualJunkCategory(Context context, JunkScanner scanner) {
        super(context, scanner, R.string.junk_residual);
    }

    @Override
    protected List<JunkScanner.JunkInfo> readJunk() {
        // This class does not override clean, so each checked item is cleaned by JunkCategory's
        // own clean.
        return scanner.getResidualJunk();
    }
}
