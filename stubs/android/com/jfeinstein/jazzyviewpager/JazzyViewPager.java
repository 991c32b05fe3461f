// Small working replacement for the transition view pager (not served): a support ViewPager that
// applies the Tablet or Stack transition (and a fade) to the page views registered by position,
// and whose touch paging can be switched off.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class JazzyViewPager extends ViewPager {
    public enum TransitionEffect { Standard, Tablet, Stack }

    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean fadeEnabled = false;
    private boolean pagingEnabled = true;
    private final SparseArray<Object> objects = new SparseArray<Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        View left = viewAt(position);
        View right = viewAt(position + 1);
        if (effect == TransitionEffect.Tablet) {
            if (left != null) {
                left.setPivotX(left.getWidth());
                left.setPivotY(left.getHeight() / 2f);
                left.setRotationY(30f * offset);
            }
            if (right != null) {
                right.setPivotX(0);
                right.setPivotY(right.getHeight() / 2f);
                right.setRotationY(-30f * (1 - offset));
            }
        } else if (effect == TransitionEffect.Stack) {
            // the right page waits in place under the left one, which slides over it
            if (left != null) {
                left.setTranslationX(0);
                left.setTranslationZ(1);
            }
            if (right != null) {
                right.setTranslationX(offset == 0 ? 0 : offsetPixels - right.getWidth() - getPageMargin());
                right.setTranslationZ(0);
            }
        }
        if (fadeEnabled) {
            if (left != null) {
                left.setAlpha(1 - offset);
            }
            if (right != null) {
                right.setAlpha(offset == 0 ? 1 : offset);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private View viewAt(int position) {
        Object object = objects.get(position);
        if (object instanceof Fragment) {
            return ((Fragment) object).getView();
        }
        return object instanceof View ? (View) object : null;
    }
}
