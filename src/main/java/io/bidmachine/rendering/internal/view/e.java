/*
 * A RelativeLayout whose children may carry the nested layout params class, which adds percentage
 * sizing and binding to named sibling elements. At the start of each measure pass it rewrites each
 * such child's width and height from the child's original size and its percentages, then lets
 * RelativeLayout measure. The params' setup method copies percentages and margins from an
 * ElementLayoutParams and turns center or side bindings into RelativeLayout rules, finding sibling
 * views in a list of rendered elements.
 */
package io.bidmachine.rendering.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import io.bidmachine.rendering.model.ElementLayoutParams;
import io.bidmachine.rendering.model.SideBindParams;
import io.bidmachine.rendering.model.SideType;

import java.util.List;

public class e extends RelativeLayout {
    public e(Context context) {
        super(context);
    }

    /**
     * Padding is subtracted so percentages apply to the content area; a 1080 spec with 20 px
     * padding on each side gives 1040. Children with plain params are skipped.
     */
    void a(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof a) {
                a(width, height, child, (a) lp);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are rewritten before super.onMeasure because RelativeLayout reads lp.width and
        // lp.height while measuring; the measured sizes used for WRAP_CONTENT are therefore from
        // the previous pass.
        a(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void a(int parentWidth, int parentHeight, View child, a lp) {
        float widthPercent = lp.c;
        // Only percentages strictly between 0 and 1 scale a size; the default of 1 leaves it
        // alone. Scaling starts from the original size in lp.a, not the current lp.width, so
        // repeated passes do not compound: 200 at 0.5 stays 100.
        if (widthPercent > 0 && widthPercent < 1) {
            Integer newWidth = a(lp.a, parentWidth, child.getMeasuredWidth(), widthPercent);
            if (newWidth != null) {
                lp.width = newWidth;
            }
        }
        float heightPercent = lp.d;
        if (heightPercent > 0 && heightPercent < 1) {
            Integer newHeight = a(lp.b, parentHeight, child.getMeasuredHeight(), heightPercent);
            if (newHeight != null) {
                lp.height = newHeight;
            }
        }
    }

    // Resolves MATCH_PARENT / WRAP_CONTENT to a concrete size before scaling; null when no size is known.
    Integer a(int baseSize, int parentSize, int measuredSize, float percent) {
        // For example, MATCH_PARENT with a 1040 parent at 0.25 gives 260, while WRAP_CONTENT on a
        // child last measured at 0 gives null and the size is left as it is.
        if (baseSize <= 0) {
            if (baseSize == ViewGroup.LayoutParams.MATCH_PARENT) {
                baseSize = parentSize;
            } else if (baseSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (measuredSize == 0) {
                    return null;
                }
                baseSize = measuredSize;
            } else {
                return null;
            }
        }
        if (baseSize == 0) {
            return null;
        }
        return Math.round(baseSize * percent);
    }

    /**
     * Fields a and b keep the constructor's width and height even after lp.width and lp.height are
     * rewritten; c and d hold the width and height percentages.
     */
    public static class a extends RelativeLayout.LayoutParams {

        private float c = 1;
        private float d = 1;

        private final int a;
        private final int b;

        public a(int width, int height) {
            super(width, height);
            this.a = width;
            this.b = height;
        }

        public void a(float heightPercent) {
            this.d = heightPercent;
        }

        public void b(float widthPercent) {
            this.c = widthPercent;
        }

        private void b(SideBindParams top, SideBindParams bottom, List<io.bidmachine.rendering.internal.c> renderedElements) {
            a(top, SideType.Top,
                       RelativeLayout.ALIGN_TOP,
                       RelativeLayout.BELOW,
                       RelativeLayout.ALIGN_PARENT_TOP,
                       renderedElements);
            a(bottom, SideType.Bottom,
                       RelativeLayout.ALIGN_BOTTOM,
                       RelativeLayout.ABOVE,
                       RelativeLayout.ALIGN_PARENT_BOTTOM,
                       renderedElements);
        }

        public void a(Context context, ElementLayoutParams source, List<io.bidmachine.rendering.internal.c> renderedElements) {
            b(source.getWidthPercent());
            a(source.getHeightPercent());
            setMargins(source.getMarginLeftPx(context),
                       source.getMarginTopPx(context),
                       -source.getMarginRightPx(context),
                       -source.getMarginBottomPx(context));

            SideBindParams top = source.getTopSideBindParams();
            SideBindParams bottom = source.getBottomSideBindParams();
            // Centering wins: when a center rule is added, the top and bottom bindings are never
            // applied; the same holds for left and right below.
            if (!a(source.getCenterYSideBindParams(), RelativeLayout.CENTER_VERTICAL, source.getHeightPx(context))) {
                b(top, bottom, renderedElements);
            }

            SideBindParams left = source.getLeftSideBindParams();
            SideBindParams right = source.getRightSideBindParams();
            if (!a(source.getCenterXSideBindParams(), RelativeLayout.CENTER_HORIZONTAL, source.getWidthPx(context))) {
                a(left, right, renderedElements);
            }
        }

        /**
         * The center rule is added only for a non-null binding with a non-negative size; otherwise
         * the caller falls back to side binding.
         */
        private boolean a(SideBindParams sideBindParams, int rule, int sideSize) {
            if (sideSize >= 0 && sideBindParams != null) {
                addRule(rule);
                return true;
            }
            return false;
        }

        private void a(SideBindParams left, SideBindParams right, List<io.bidmachine.rendering.internal.c> renderedElements) {
            a(left, SideType.Left,
                       RelativeLayout.ALIGN_LEFT,
                       RelativeLayout.RIGHT_OF,
                       RelativeLayout.ALIGN_PARENT_LEFT,
                       renderedElements);
            a(right, SideType.Right,
                       RelativeLayout.ALIGN_RIGHT,
                       RelativeLayout.LEFT_OF,
                       RelativeLayout.ALIGN_PARENT_RIGHT,
                       renderedElements);
        }

        // Aligns to the named sibling when found, otherwise to the parent edge.
        private void a(SideBindParams bindParams,
                       SideType side,
                       int sameTarget,
                       int oppositeTarget,
                       int parentTarget,
                       List<io.bidmachine.rendering.internal.c> renderedElements) {
            // A null binding adds no rule for that side.
            if (bindParams == null) return;

            String targetName = bindParams.getTargetName();
            View targetView = a(renderedElements, targetName);
            if (targetView != null) {
                int targetId = targetView.getId();
                // Binding to the same side of the target lines the edges up, while binding to its
                // opposite side places this view past it: top bound to a target's Top gives
                // ALIGN_TOP, and top bound to its Bottom gives BELOW.
                int rule = bindParams.getTargetSideType() == side ? sameTarget : oppositeTarget;
                addRule(rule, targetId);
            } else {
                addRule(parentTarget);
            }
        }

        /**
         * Returns the j() view of the first rendered element whose h().getName() equals the name;
         * a null or empty name, or no match, returns null, which leads to parent alignment.
         */
        private View a(List<io.bidmachine.rendering.internal.c> renderedElements, String targetName) {
            if (TextUtils.isEmpty(targetName)) {
                return null;
            }
            for (io.bidmachine.rendering.internal.c element : renderedElements) {
                if (element.h().getName().equals(targetName)) {
                    return element.j();
                }
            }
            return null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is first reported to DetectTouchUtils under the "io.bidmachine" tag and then
        // dispatched as usual, so its handling is unchanged.
        DetectTouchUtils.viewOnTouch("io.bidmachine", this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
