/*
 * Shows a full-brightness, screen-on page whose text view blinks and can be resized. blinkRunnable
 * reposts itself on the shared handler, toggling the text's visibility every blinkInterval ms. The
 * seek bar and the two speed buttons set that interval between 1000 and 100 ms, and a change takes
 * effect at the next tick. The two image buttons resize the text one step on press and, through
 * touchListener and repeatRunnable, repeat every 100 ms once a press has lasted 500 ms. Touches
 * that reach the activity itself toggle touchView, using the seek bar's selected state as the
 * flag.
 */
package com.jaltezo.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class HelpActivity extends Activity implements View.OnClickListener {

    private ImageView textCutButton;
    private ImageView textAddButton;
    private TextView textView = null;
    /**
     * Pixels per dp, used to turn the 20 dp and 10 dp resize steps and the 150 dp minimum width
     * into pixels.
     */
    private float density = 0;
    private Handler handler = new Handler();
    private int slowInterval = 1000;
    private int fastInterval = 100;
    /**
     * Delay between blink toggles in ms; it starts slow and is rewritten by the seek bar and the
     * speed buttons.
     */
    private int blinkInterval = slowInterval;
    /**
     * Tag of the button being pressed, where 0 shrinks and anything else grows; shared by the
     * touch listener and repeatRunnable.
     */
    private int pressedTag = 0;
    private long pressStartTime = 0;
    /**
     * Keeps later move events of the same press from posting a second repeat chain.
     */
    private boolean repeating = false;
    private SeekBar seekBar;
    private View touchView;
    private int screenWidth, screenHeight;

    // 按住缩放按钮超过500毫秒后连续缩放文字
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // The tags are set as Integers in onCreate on the two resize buttons, and this cast
            // relies on them.
            pressedTag = (Integer) v.getTag();
            switch (e.getAction()) {
                // A press acts once straight away, before any repeat starts.
                case MotionEvent.ACTION_DOWN:
                    pressStartTime = System.currentTimeMillis();
                    if (pressedTag == 0) {
                        shrinkText();
                    } else {
                        growText();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release or cancel ends the press and stops the repeat chain.
                    pressStartTime = 0;
                    repeating = false;
                    handler.removeCallbacks(repeatRunnable);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The repeat starts from a move event, not a timer, so it begins with the
                    // first move that arrives at least 500 ms after the press.
                    if ((System.currentTimeMillis() - pressStartTime) >= 500
                            && !repeating) {
                        repeating = true;
                        handler.postDelayed(repeatRunnable, 0);
                    }
                    break;

            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedTag == 0) {
                shrinkText();
            } else {
                growText();
            }
            // Reposts itself every 100 ms until the touch listener removes it.
            handler.postDelayed(repeatRunnable, 100);
        }
    };
    // 按blinkInterval的间隔让文字闪烁
    Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // The selected state doubles as the visibility flag: selected means shown, and GONE
            // also drops the view from layout while hidden.
            textView.setSelected(!textView.isSelected());
            if (textView.isSelected())
                textView.setVisibility(View.VISIBLE);
            else
                textView.setVisibility(View.GONE);
            // Reads blinkInterval at each tick, so a new value applies from the next toggle.
            handler.postDelayed(blinkRunnable, blinkInterval);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1f asks for full brightness for this window only.
        lp.screenBrightness = 1f;
        getWindow().setAttributes(lp);
        density = getResources().getDisplayMetrics().density;
        setContentView(R.layout.help_layout);

        textView = (TextView) findViewById(R.id.text);
        textCutButton = (ImageView) findViewById(R.id.text_cut_btn);
        textAddButton = (ImageView) findViewById(R.id.text_add_btn);

        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.cut_btn).setOnClickListener(this);
        textCutButton.setTag(0);
        textAddButton.setTag(1);
        textCutButton.setOnTouchListener(touchListener);
        textAddButton.setOnTouchListener(touchListener);

        touchView = findViewById(R.id.touch_view);
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Starts the blink loop, which onDestroy removes.
        handler.postDelayed(blinkRunnable, blinkInterval);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Max is 900, so progress maps onto intervals from 1000 ms down to 100 ms.
        seekBar.setMax(slowInterval - fastInterval);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 0 gives 1000 ms, and progress 900 gives 100 ms.
                blinkInterval = slowInterval - progress;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches that no child view consumed reach here; each tap flips the seek
                // bar's selected state, and touchView is shown while it is not selected.
                seekBar.setSelected(!seekBar.isSelected());
                if (!seekBar.isSelected())
                    touchView.setVisibility(View.VISIBLE);
                else
                    touchView.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    private void growText() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView
                .getLayoutParams();
        // One step is 20 dp wide and 10 dp high: with density 2, a 400 px wide view becomes 440 px
        // wide and 20 px taller, but only if 440 stays below the screen width.
        if ((textView.getWidth() + density * 20) < screenWidth) {
            params.width = (int) (textView.getWidth() + density * 20);
            params.height = (int) (textView.getHeight() + density * 10);
        }
        textView.setLayoutParams(params);
    }

    private void shrinkText() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView
                .getLayoutParams();
        // Shrinks only while the result stays above 150 dp: with density 2 the width must exceed
        // 340 px, since 340 minus 40 would equal the 300 px floor.
        if ((textView.getWidth() - density * 20) > 150 * density) {
            params.width = (int) (textView.getWidth() - density * 20);
            params.height = (int) (textView.getHeight() - density * 10);
        }
        textView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cut_btn:
                blinkInterval = slowInterval;
                // When the progress actually changes, onProgressChanged also fires and writes the
                // same interval again.
                seekBar.setProgress(0);
                break;
            case R.id.add_btn:
                blinkInterval = fastInterval;
                seekBar.setProgress(seekBar.getMax());
                break;

            case R.id.text_cut_btn:
                shrinkText();
                break;

            case R.id.text_add_btn:
                growText();
                break;

        }

    }

    public void Back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the blink loop so it does not keep posting after the activity is gone;
        // repeatRunnable is removed on release instead.
        handler.removeCallbacks(blinkRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
