/*
 * Plays a burst animation over another view, then hides that view. explode turns the target's
 * visible area into a padded rectangle in this view's coordinates and scales the loaded image to
 * the target's size. It passes both to addParticle, which starts a Particle animation and keeps it
 * in a list that onDraw paints on every frame. When the animation ends, the target view is set to
 * GONE and the animation leaves the list. attachTo lays one such field over an activity's whole
 * content area.
 */
package com.jaltezo.flashlight.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jaltezo.flashlight.R;

import app.ads.DisplayUtils;
import app.ads.Particle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Blast away your views with some cool animation
 */
public class ExplosionField extends View {
    /**
     * Running animations painted by onDraw. addParticle adds to this list, and each animation's
     * end listener removes it.
     */
    private List<Particle> particles = new ArrayList<Particle>();
    /**
     * Loaded once in init; explode makes a scaled copy of it on each call.
     */
    private Bitmap particleBitmap = null;
    /**
     * Horizontal and vertical padding; init sets both to 32 dp. explode grows the target rectangle
     * by these amounts on each side.
     */
    private int[] explosionPadding = new int[2];

    public ExplosionField(Context context) {
        super(context);
        init();
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by every constructor, so the bitmap and the padding are ready however the view is
     * built.
     */
    private void init() {
        // load the particle bitmap
        particleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.love_img);
        Arrays.fill(explosionPadding, DisplayUtils.dp(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle particle : particles) {
            particle.draw(canvas);
        }
    }

    /**
     * Starts one explosion over bound after startDelay. When it finishes, the given view is hidden
     * and the animation is dropped from the list.
     */
    public void addParticle(final View view, Bitmap bitmap, Rect bound, long startDelay, long duration) {
        final Particle particle = new Particle(this, bitmap, bound);
        // 爆炸效果结束，隐藏原始的view
        particle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(GONE);
                particles.remove(animator);
            }
        });
        particle.setStartDelay(startDelay);
        particle.setDuration(duration);
        particles.add(particle);
        particle.start();
    }

    public void explode(View view) {
        // compute the explosion bounds and scale the particle bitmap to the view's size
        Rect rec = new Rect();
        // The target's visible area in global coordinates. Subtracting this field's own screen
        // location below makes it relative to this view.
        view.getGlobalVisibleRect(rec);
        int[] location = new int[2];
        getLocationOnScreen(location);
        rec.offset(-location[0], -location[1]);
        // A negative inset enlarges the rectangle. At 1 px per dp, a 100x100 area becomes 164x164.
        rec.inset(-explosionPadding[0], -explosionPadding[1]);
        Bitmap bitmap = Bitmap.createScaledBitmap(particleBitmap, view.getWidth(), view.getHeight(), true);

        // add debris to the ExplosionField
        addParticle(view, bitmap, rec, 0L, Particle.DEFAULT_DURATION);
    }

    public static ExplosionField attachTo(Activity host) {
        ViewGroup rootView = (ViewGroup) host.findViewById(android.R.id.content);
        ExplosionField explosionField = new ExplosionField(host);
        // MATCH_PARENT covers the whole content area, so debris can be drawn outside the target's
        // own bounds.
        rootView.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }
}
