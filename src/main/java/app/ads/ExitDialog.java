/*
 * Builds a modal exit-confirmation dialog entirely in code and reports the user's choice to an
 * ExitListener. onCreate installs the view tree from buildLayout. The yes button calls onExitEvent
 * and leaves the dialog open. The cancel button, the transparent close button and the back key all
 * go through cancelExit, which calls onCancelEvent and then dismisses.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartads.ads.AdSize;
import com.smartads.ads.mediation.exit.ExitListener;

public class ExitDialog extends Dialog{

    private Context context = null;
    private ExitListener exitListener = null;

    public ExitDialog(Context context, ExitListener exitListener) {
        // The style is looked up by the name "dialog_splash" through ResourceUtils, so a style
        // with that name must exist in the app's resources.
        super(context, ResourceUtils.getStyleResource(context, "dialog_splash"));
        this.context = context;
        this.exitListener = exitListener;
    }
    
    /**
     * Returns a new view tree on each call. Every fixed size is a number multiplied by AdSize.a()
     * and then truncated to int.
     */
    public RelativeLayout buildLayout()
    {
        // periphery
        RelativeLayout layout = new RelativeLayout(context);
        // dialog box
        RelativeLayout box = new RelativeLayout(context);
        box.setBackgroundResource(ResourceUtils.getDrawableResource(context, "smartads_dialog_bg"));
        // The box is centred in the full-window periphery. For example, if AdSize.a() is 2.0, the
        // box is 640 by 320 px.
        RelativeLayout.LayoutParams boxLayout = new RelativeLayout.LayoutParams((int)(320.0f * AdSize.a()), (int)(160.0f * AdSize.a()));
        boxLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(box, boxLayout);
        // title
        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(50.0f * AdSize.a()));
        titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView tvTitle = new TextView(context);
        tvTitle.setText("Are you sure to exit?");
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(18.0f);
        tvTitle.setGravity(Gravity.TOP);
        box.addView(tvTitle, titleLayout);
        // buttons
        RelativeLayout.LayoutParams buttonsLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The button row fills the box except for side and bottom margins. Gravity BOTTOM pushes
        // the two buttons to the lower edge, below the centred title.
        buttonsLayout.setMargins((int)(20.0f * AdSize.a()), 0, (int)(20.0f * AdSize.a()), (int)(20.0f * AdSize.a()));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.BOTTOM);
        box.addView(buttons, buttonsLayout);
        LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same params object is passed to both buttons, so each gets weight 1 and the row
        // width is split evenly between them.
        btnLayout.weight = 1.0f;
        // yes
        ImageButton yes = new ImageButton(context);
        yes.setImageResource(ResourceUtils.getDrawableResource(context, "smartads_btns_yes"));
        yes.setBackgroundColor(Color.TRANSPARENT);
        buttons.addView(yes, btnLayout);
        // cancel
        ImageButton cancel = new ImageButton(context);
        cancel.setImageResource(ResourceUtils.getDrawableResource(context, "smartads_btns_cancel"));
        cancel.setBackgroundColor(Color.TRANSPARENT);
        buttons.addView(cancel, btnLayout);
        // close
        RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams((int)(50.0f * AdSize.a()), (int)(50.0f * AdSize.a()));
        // The close button sits at the box's top-right corner, 50 by 50 scaled units. It has a
        // transparent background and no text, so it acts as a tap area over whatever the box
        // background draws there.
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Button close = new Button(context);
        close.setBackgroundColor(Color.TRANSPARENT);
        box.addView(close, closeLayout);
        
        // listen
        yes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Only the listener is told. Nothing here dismisses the dialog, so that is left to
                // the listener.
                exitListener.onExitEvent();
            }        
        });       
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                cancelExit();
            }         
        });        
        close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                cancelExit();
            }           
        });
        
        return layout;
    }

    /**
     * The listener is notified before dismiss(). Every route that cancels the exit calls this
     * method, so onCancelEvent is never skipped.
     */
    private void cancelExit(){
        exitListener.onCancelEvent();
        dismiss();
    }

    /**
     * Overriding the back key this way replaces the default cancel, so the listener also hears
     * about back presses.
     */
    @Override
    public void onBackPressed(){
        cancelExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);   
        // The content view is set after super.onCreate and stretched to match the window in both
        // directions.
        setContentView(buildLayout(), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
