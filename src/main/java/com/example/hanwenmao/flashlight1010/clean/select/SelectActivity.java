/*
 * Shows a fixed list of six screen choices in a two-column grid inside a dimmed floating window.
 * onCreate binds the views, builds the adapter from the launching intent's "view" extra, then
 * resizes the window; touches outside it pass to the windows behind.
 */
package com.example.hanwenmao.flashlight1010.clean.select;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blue.froty.flashlight.R;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends Activity {

    @Bind(R.id.rv)
    RecyclerView mRv;

    /**
     * Static and filled once by the static block, so every instance shares one list in the order
     * added.
     */
    private static List<SelectItem> items = new ArrayList<>();

    private SelectAdapter adapter;

    static {
        items.add(new SelectItem("home", "MainScreen"));
        items.add(new SelectItem("screen_lock", "Lock"));
        items.add(new SelectItem("flashlight", "FlashLight"));
        items.add(new SelectItem("boost", "Boost"));
        items.add(new SelectItem("screenshot", "ScreenShot"));
        items.add(new SelectItem("battery", "Battery"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // Must run before setupRecyclerView, because binding is what assigns mRv.
        ButterKnife.bind(this);

        setupRecyclerView();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;//设置窗口灰度为0.6（窗口灰度值：0--1，完全透明到完全黑色）
        params.x = 0;
        params.y = 0;
        // Integer division runs first: a 1080-pixel width gives 108 * 9 = 972, and a 1920 height
        // gives 192 * 5 = 960.
        params.width = screenWidth/10*9;
        params.height = screenHeight/10*5;
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);//FLAG_NOT_TOUCH_MODAL表示窗口外的触摸事件传给后面的窗口
    }


    private void setupRecyclerView() {
        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        String viewName = (String) getIntent().getExtras().get("view");
        adapter = new SelectAdapter(viewName, items, this);

        mRv.setLayoutManager(new GridLayoutManager(this, 2));
        mRv.setAdapter(adapter);
    }
}
