/*
 * Runs a floating, draggable audio-player ball whose container view is moved by hand in onTouch
 * and by eased tweens afterwards. A move of 5 raw pixels from the press point turns a press into a
 * drag. On release the code picks one of several outcomes: go back to full size at the player
 * position, snap to the nearest side, or glide along the last drag direction. Size passes through
 * NORMAL, SCALING and SHRINKED: a filled ScaleAnimation shrinks the ball on screen first, and
 * initializeScaleSize later makes the smaller size real in the layout params. Each tween runs on
 * tHandler, and touches are ignored until the tween's completion listener sets tHandler back to
 * null.
 */
package li.yapp.sdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.File;
import java.util.EventListener;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.delegate.YLSoundBallDelegate;
import li.yapp.sdk.model.YLImageLoader;

/**
 * フローティングプレーヤクラス
 */
public class YLSoundBall implements View.OnTouchListener {

    /**
     * Callbacks for the four control buttons wired in setEventListener. Play and stop fire on
     * click, while prev and next fire on touch release.
     */
    public interface YLSoundBallListener extends EventListener {
        void onPlay();

        void onStop();

        void onPrev();

        void onNext();
    }

    /**
     * Set only by setEventListener. The button handlers call it without a null check, so it must
     * be set before any button is tapped.
     */
    private YLSoundBallListener yListener;

    /**
     * Full size with the player panel visible. The layout params hold sbWidth by sbHeight.
     */
    public static final int SCALE_TYPE_NORMAL = 1;

    /**
     * A shrink animation has started, but the layout params still hold full size, so drag bounds
     * use setDragAreaNormal.
     */
    public static final int SCALE_TYPE_SCALING = 2;

    /**
     * The layout params hold the reduced size set by initializeScaleSize, and the player panel is
     * hidden.
     */
    public static final int SCALE_TYPE_SHRINKED = 3;

    /**
     * If set, told by every finishing tween, after that tween's own completion listener has run.
     */
    public YLSoundBallDelegate delegate;

    /**
     * Full container size read in the constructor. The -1 defaults are replaced there, provided
     * the view has already been laid out.
     */
    private int sbWidth = -1;

    private int sbHeight = -1;

    /**
     * This and the neighbouring pixel values are base figures that the constructor multiplies by
     * its scale argument and rounds. With scale 2.0, 50 becomes 100.
     */
    private int tabBarHeight = 50;

    private int aBarHeight = 50;

    /**
     * How far the ball may reach past a screen edge. It feeds every drag-bound calculation.
     */
    private int dipsOnWall = 5;

    /**
     * Per-event movement, in scaled pixels, above which a release counts as a fling and projects
     * the ball onward.
     */
    private int threshold = 15;

    /**
     * Height of a top zone. On the home tab, releasing or flinging the shrunk ball into it sends
     * the ball back to full size.
     */
    private int cHeadHeight = 250;

    /**
     * Factor used for every shrink animation and for the committed reduced layout size.
     */
    private float pScaleNum = 0.6f;

    /**
     * Default player position, scaled. Without a tab bar the Y value is moved up by the scaled tab
     * bar height.
     */
    private int sbDefaultPlayerX = 6;

    private int sbDefaultPlayerY = 104;

    public int defaultPlayerBottomX = 120;

    /**
     * Scale the ball currently shows. changeImageAndPosition reapplies it to a new jacket image.
     */
    public float currentScale = 1.0f;

    public int scaleType = SCALE_TYPE_NORMAL;

    /**
     * Set by changeMode. It enables the rules that send the ball back to the player position, and
     * on release it blocks the tap-to-shrink path.
     */
    private boolean isHomeTab = true;

    /**
     * True while a shrink or grow animation started here is still running. The animation end
     * listeners clear it.
     */
    private boolean isScaling = false;

    private boolean isDown = false;

    /**
     * Set once a drag passes the 5-pixel move threshold, and cleared by every tween starter. A
     * release without it counts as a tap.
     */
    private boolean isMoving = false;

    /**
     * -1 in sbDownX and sbDownY means no press point is recorded. ACTION_DOWN records the point
     * only then, and ACTION_UP resets it.
     */
    private int sbMouseX, sbMouseY, sbDownX = -1, sbDownY = -1;

    /**
     * sbOldLeft and sbOldTop hold the last unclamped drag position, which initializeScaleSize uses
     * to place the shrunk layout. sbClickedLeft and sbClickedTop remember where a shrunk ball was
     * tapped.
     */
    private int sbOldX, sbOldY, sbOldLeft = 0, sbOldTop = 0, sbClickedLeft = 0, sbClickedTop = 0;

    /**
     * Length and atan2 angle, in radians, of the most recent per-event move. They drive fling
     * detection and getInertiaParams.
     */
    private double sbOldV, sbOldR;

    private int sbsWidth, sbsHeight;

    /**
     * Bounds for the container's left and top edges while dragging or tweening. They are
     * recomputed by setDragAreaNormal or setDragAreaShrinked.
     */
    private int windowLeftEnd, windowRightEnd, windowTopEnd, windowBottomEnd;

    /**
     * Target of animBackToStart, set through setPlayerPosition.
     */
    public int sbPlayerX;

    public int sbPlayerY;

    private Handler sHandler;

    /**
     * Non-null only while a tween is scheduled, which makes onTouch ignore input. Each tween's
     * completion listener sets it back to null.
     */
    private Handler tHandler;

    public FrameLayout soundBallView;

    public ProgressWheel sbStatusBarView;

    private View sbPlayerView;

    private ImageView sbpPlay, sbpStop, sbpPrev, sbpNext, sbpPlayButton, sbpStopButton,
            sbpPrevButton, sbpNextButton;

    public ImageView sbJacketImageView;

    /**
     * Name last passed to selectControlButton, recorded even when it matches no button.
     */
    public String selectedControl;

    private boolean hasTabBar;

    private Point displaySize;

    public int tag = 0;

    /**
     * Reads sizes with getWidth and getHeight, so the views must already be measured and laid out
     * or those sizes come back as 0.
     */
    public YLSoundBall(FrameLayout dragView, Point disp, float scale, boolean hasTabBar) {

        displaySize = disp;
        soundBallView = dragView;
        this.hasTabBar = hasTabBar;
        sbPlayerView = soundBallView.findViewById(R.id.soundBallPlayer);
        sbStatusBarView = (ProgressWheel) soundBallView.findViewById(R.id.soundBallStatuBar);
        sbJacketImageView = (ImageView) soundBallView.findViewById(R.id.soundBallJacket);
        sbWidth = soundBallView.getWidth();
        sbHeight = soundBallView.getHeight();
        sbsWidth = sbStatusBarView.getWidth();
        sbsHeight = sbStatusBarView.getHeight();
        // The tab bar height is scaled before the branch below, which subtracts it from the
        // default Y in pixels.
        tabBarHeight = Math.round((float) tabBarHeight * scale);
        sbDefaultPlayerX = Math.round((float) sbDefaultPlayerX * scale);
        sbDefaultPlayerY = Math.round((float) sbDefaultPlayerY * scale);
        defaultPlayerBottomX = Math.round((float) defaultPlayerBottomX * scale);

        // Without a tab bar, the default position moves up by that bar's height and is applied at
        // once as top and left margins.
        if (!hasTabBar) {
            sbDefaultPlayerY -= tabBarHeight;
            ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) soundBallView.getLayoutParams();
            newParams.setMargins(sbDefaultPlayerX, sbDefaultPlayerY, 0, 0);
            soundBallView.setLayoutParams(newParams);
            setPlayerPosition(new Point(sbDefaultPlayerX, sbDefaultPlayerY));
            defaultPlayerBottomX += tabBarHeight;
        }

        // These values are scaled only after the branch because none of them is used inside it.
        aBarHeight = Math.round((float) aBarHeight * scale);
        dipsOnWall = Math.round((float) dipsOnWall * scale);
        threshold = Math.round((float) threshold * scale);
        cHeadHeight = Math.round((float) cHeadHeight * scale);
        sbPlayerX = sbDefaultPlayerX;
        sbPlayerY = sbDefaultPlayerY;
        sbpPlay = (ImageView) sbPlayerView.findViewById(R.id.sb_player_play);
        sbpStop = (ImageView) sbPlayerView.findViewById(R.id.sb_player_stop);
        sbpPrev = (ImageView) sbPlayerView.findViewById(R.id.sb_player_prev);
        sbpNext = (ImageView) sbPlayerView.findViewById(R.id.sb_player_next);
        sbpPlayButton = (ImageView) sbPlayerView.findViewById(R.id.sb_player_play_button);
        sbpStopButton = (ImageView) sbPlayerView.findViewById(R.id.sb_player_stop_button);
        sbpPrevButton = (ImageView) sbPlayerView.findViewById(R.id.sb_player_prev_button);
        sbpNextButton = (ImageView) sbPlayerView.findViewById(R.id.sb_player_next_button);

        // Sets the progress wheel's isProgress field to true here. animMoveTo sets it to false for
        // the length of its move and back to true when the move completes.
        sbStatusBarView.isProgress = true;

        // Dims all four control icons to alpha 50 so none looks selected at first.
        initControlButtonColor();

    }

    /**
     * Handles drags of the ball container using raw screen coordinates. It returns false only for
     * a move event with no recorded press, and true for everything else.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        setDragArea();
        // While a tween is scheduled, events are consumed without effect, so hand dragging never
        // fights a running tween.
        if (tHandler == null && sHandler == null) {
            sbMouseX = (int) event.getRawX();
            sbMouseY = (int) event.getRawY();
            // Movement since the previous event, not since the press. It is added to the view's
            // position during a drag.
            int vx = sbMouseX - sbOldX;
            int vy = sbMouseY - sbOldY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDown = true;
                    // A second DOWN event without an UP keeps the first press point.
                    if (sbDownX == -1 && sbDownY == -1) {
                        sbDownX = (int) event.getRawX();
                        sbDownY = (int) event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isDown) {
                        isDown = false;
                        sbDownX = -1;
                        sbDownY = -1;
                        // A release during a running shrink from drag cancels the drag and grows
                        // the ball back at the player position.
                        if (isScaling) {
                            if (scaleType == SCALE_TYPE_SCALING)
                                scaleBackWithoutSettle();
                        } else {
                            // A tap without movement: a shrunk ball grows back to the player
                            // position, and on other tabs a normal ball shrinks.
                            if (!isMoving) {
                                if (scaleType == SCALE_TYPE_SHRINKED) {
                                    // Remembers where the shrunk ball sat when tapped, so a later
                                    // tap-to-shrink can return it near that place.
                                    sbClickedLeft = soundBallView.getLeft();
                                    sbClickedTop = soundBallView.getTop();
                                    scaleBack();
                                    animBackToStart();
                                } else if (scaleType == SCALE_TYPE_NORMAL && !isHomeTab) {
                                    scaleShrink();
                                    // Both branches shift the remembered left by the shrink offset
                                    // minus dipsOnWall. With sbWidth 200, sbsWidth 150 and
                                    // dipsOnWall 10, the offset is round((200-90)/2)=55, so the
                                    // left moves by 45.
                                    if (sbClickedLeft + soundBallView.getWidth() / 2 < displaySize.x / 2) {
                                        sbClickedLeft -= Math.round((sbWidth - (float) sbsWidth * pScaleNum) / 2.0f);
                                        sbClickedLeft += dipsOnWall;
                                    } else {
                                        sbClickedLeft -= Math.round((sbWidth - (float) sbsWidth * pScaleNum) / 2.0f) - dipsOnWall;
                                    }
                                    // The top gets the same correction, so the shrunk ball lands
                                    // where it was last tapped, offset for its smaller size.
                                    sbClickedTop -= Math.round((sbHeight - (float) sbsHeight * pScaleNum) / 2.0f) - dipsOnWall;
                                    sbOldLeft = sbClickedLeft;
                                    sbOldTop = sbClickedTop;
                                    animMoveTo(new Point(sbOldLeft, sbOldTop));
                                }

                            } else {
                                // A drag that started a shrink and ends in the top zone, or flings
                                // toward it on the home tab, is undone instead of settling.
                                if (scaleType == SCALE_TYPE_SCALING) {
                                    if (soundBallView.getTop() + soundBallView.getHeight() / 2 < cHeadHeight) {
                                        scaleBackWithoutSettle();
                                        break;
                                    } else {
                                        // sbOldV still describes the last move before this
                                        // release, because it is updated only after the switch.
                                        if (sbOldV > threshold) {
                                            int ty = getInertiaParams("ty");
                                            if (ty < windowTopEnd + cHeadHeight && isHomeTab == true) {
                                                scaleBackWithoutSettle();
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Makes the shrink real in the layout before the drag bounds are
                                // recomputed for the shrunk size.
                                if (scaleType == SCALE_TYPE_SCALING)
                                    initializeScaleSize();
                                setDragArea();
                                // A fast fling whose projected top lies between the head zone and
                                // the bottom bound glides there. A fling up into the head zone on
                                // the home tab returns the ball instead.
                                if (scaleType == SCALE_TYPE_SHRINKED) {
                                    if (sbOldV > threshold) {
                                        int ty = getInertiaParams("ty");
                                        if (ty > windowTopEnd + cHeadHeight && ty < windowBottomEnd) {
                                            animInertia();
                                            break;
                                        }
                                        else if (ty < windowTopEnd + cHeadHeight && isHomeTab == true) {
                                            scaleBack();
                                            animBackToStart();
                                            break;
                                        }
                                    }
                                    // A slow release in the head zone on the home tab also sends
                                    // the ball back to full size at the player position.
                                    if (soundBallView.getTop() + soundBallView.getHeight() / 2 < cHeadHeight && isHomeTab == true) {
                                        scaleBack();
                                        animBackToStart();
                                        break;
                                    }
                                }
                                // Any other release snaps the ball to the nearer side edge at its
                                // current height.
                                animNormal();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDown) {
                        // Sets isMoving after at least 5 raw pixels on either axis from the press
                        // point.
                        if (Math.abs(sbMouseX - sbDownX) >= 5 || Math.abs(sbMouseY - sbDownY) >= 5) {
                            isMoving = true;
                        }
                        if (isMoving) {
                            // The unclamped position is stored first, so sbOldLeft and sbOldTop
                            // can lie outside the drag bounds.
                            int left = soundBallView.getLeft() + vx;
                            int top = soundBallView.getTop() + vy;
                            sbOldLeft = left;
                            sbOldTop = top;
                            // Starts the visual shrink on the first drag step. Later calls do
                            // nothing until the scale type is NORMAL again.
                            scaleShrinkWithoutSettle();
                            // Clamps to the current drag bounds before laying out directly. A
                            // later layout pass would reset this unless margins are updated.
                            if (left < windowLeftEnd) left = windowLeftEnd;
                            else if (left > windowRightEnd) left = windowRightEnd;
                            if (top < windowTopEnd) top = windowTopEnd;
                            else if (top > windowBottomEnd) top = windowBottomEnd;
                            soundBallView.layout(left, top, left + soundBallView.getWidth(), top + soundBallView.getHeight());

                            isDown = true;
                        }
                    } else {
                        // A move with no press is not consumed, so the event passes on to other
                        // handlers.
                        return false;
                    }
                    break;
            }

            sbOldX = sbMouseX;
            sbOldY = sbMouseY;
            // Keeps this step's speed and direction for the next release decision.
            sbOldV = Math.sqrt(vx * vx + vy * vy);
            sbOldR = Math.atan2(vy, vx);
        }
        return true;
    }

    /**
     * Picks bounds for a full-size container while the scale type is SCALING, and shrunk-layout
     * bounds for NORMAL and SHRINKED.
     */
    private void setDragArea() {
        if (scaleType == SCALE_TYPE_SCALING) {
            setDragAreaNormal();
        } else {
            setDragAreaShrinked();
        }

    }

    /**
     * The container is still full size, but its content is drawn at pScaleNum around the centre.
     * With sbWidth 200, sbsWidth 150 and dipsOnWall 10, the offset is 55, so the left end is -65
     * and, on a 1080-wide screen, the right end is 1080-200+55+10=945.
     */
    private void setDragAreaNormal() {
        int offsetWidth = Math.round((sbWidth - (float) sbsWidth * pScaleNum) / 2.0f);
        int offsetHeight = Math.round((sbHeight - (float) sbsHeight * pScaleNum) / 2.0f);
        windowLeftEnd = 0 - offsetWidth - dipsOnWall;
        windowTopEnd = 0 - offsetHeight - dipsOnWall;
        windowRightEnd = displaySize.x - sbWidth + offsetWidth + dipsOnWall;
        // The bottom end subtracts sbWidth, not sbHeight, so it matches only when the two are
        // equal.
        windowBottomEnd = displaySize.y - sbWidth + offsetHeight + dipsOnWall;
    }

    /**
     * Here the layout itself is pScaleNum of full size. With a 200-wide container and a 150-wide
     * status bar, the shrunk sizes are 120 and 90, the offset is 15, the left end is -25, and the
     * right end on a 1080 screen is 985.
     */
    private void setDragAreaShrinked() {
        int offsetWidth = Math.round(((float) sbWidth * pScaleNum - (float) sbsWidth * pScaleNum) / 2.0f);
        int offsetHeight = Math.round(((float) sbHeight * pScaleNum - (float) sbsHeight * pScaleNum) / 2.0f);
        windowLeftEnd = 0 - offsetWidth - dipsOnWall;
        windowTopEnd = 0 - offsetHeight - dipsOnWall;
        windowRightEnd = displaySize.x - Math.round((float) sbWidth * pScaleNum) + offsetWidth + dipsOnWall;
        windowBottomEnd = displaySize.y - Math.round((float) sbWidth * pScaleNum) + offsetHeight + dipsOnWall;
    }

    /**
     * Commits the visual shrink: the layout params become pScaleNum of the current size, margins
     * keep the centre fixed, and filled animations move the scaling from the container onto its
     * children.
     */
    private void initializeScaleSize() {
        ViewGroup.LayoutParams lp = soundBallView.getLayoutParams();
        lp.width = Math.round(soundBallView.getWidth() * pScaleNum);
        lp.height = Math.round(soundBallView.getHeight() * pScaleNum);
        soundBallView.setLayoutParams(lp);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) soundBallView.getLayoutParams();
        // getWidth still returns the old size here because the new params apply only on the next
        // layout pass. A 200-wide view shrinking to 120 therefore gets left margin sbOldLeft + 100
        // - 60.
        mp.setMargins(
                sbOldLeft + soundBallView.getWidth() / 2 - (lp.width / 2),
                sbOldTop + soundBallView.getHeight() / 2 - (lp.height / 2),
                0,
                0
        );
        soundBallView.setLayoutParams(mp);
        // A zero-length filled scale that ends at 1.0 replaces the container's earlier filled 0.6
        // transform, so the smaller layout is not shrunk a second time.
        ScaleAnimation scale = new ScaleAnimation(pScaleNum, 1.0f, pScaleNum, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(0);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        soundBallView.startAnimation(scale);
        // The status bar and the jacket are scaled down instead, so they fit the smaller
        // container.
        ScaleAnimation scale2 = new ScaleAnimation(1.0f, pScaleNum, 1.0f, pScaleNum, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale2.setDuration(0);
        scale2.setFillAfter(true);
        scale2.setFillEnabled(true);
        sbStatusBarView.startAnimation(scale2);
        ScaleAnimation scale3 = new ScaleAnimation(1.0f, pScaleNum, 1.0f, pScaleNum, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale3.setDuration(0);
        scale3.setFillAfter(true);
        scale3.setFillEnabled(true);
        sbJacketImageView.startAnimation(scale3);
        scaleType = SCALE_TYPE_SHRINKED;
        isScaling = false;
        sbPlayerView.setVisibility(View.INVISIBLE);
        currentScale = pScaleNum;
    }

    /**
     * Grows the still full-size layout back from its visual shrink over 300 ms while the player
     * panel grows from 0. The end listener marks the ball NORMAL.
     */
    private void scaleBackWithoutSettle() {
        isScaling = true;
        ScaleAnimation scale = new ScaleAnimation(pScaleNum, 1.0f, pScaleNum, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        scale.setDuration(300);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scaleType = SCALE_TYPE_NORMAL;
                isScaling = false;
            }
        });
        soundBallView.startAnimation(scale);
        sbPlayerView.setVisibility(View.INVISIBLE);
        // The panel was hidden above and becomes visible only when this 200 ms grow animation
        // ends.
        ScaleAnimation scale2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale2.setDuration(200);
        scale2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sbPlayerView.setVisibility(View.VISIBLE);
            }
        });
        sbPlayerView.startAnimation(scale2);
        // Starts moving to the player position while both scale animations are running.
        animBackToStart();
    }

    /**
     * Restores full layout size around the current centre and animates the container from
     * pScaleNum to 1.0 over 400 ms. It does not change scaleType, so callers follow it with
     * animBackToStart.
     */
    private void scaleBack() {
        sbPlayerView.setVisibility(View.VISIBLE);
        int left = soundBallView.getLeft();
        int top = soundBallView.getTop();
        ViewGroup.LayoutParams lp = soundBallView.getLayoutParams();
        lp.width = sbWidth;
        lp.height = sbHeight;
        soundBallView.setLayoutParams(lp);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) soundBallView.getLayoutParams();
        // Uses the pre-layout size from getWidth and getHeight with the captured left and top,
        // keeping the centre in place while the size grows.
        mp.setMargins(
                soundBallView.getWidth() / 2 + left - (lp.width / 2),
                soundBallView.getHeight() / 2 + top - (lp.height / 2),
                0,
                0
        );
        soundBallView.setLayoutParams(mp);
        left = sbStatusBarView.getLeft();
        top = sbStatusBarView.getTop();
        currentScale = 1.0f;
        // The container's layout is now full size, so the animation starts at pScaleNum to look
        // continuous with the shrunk ball.
        ScaleAnimation scale = new ScaleAnimation(pScaleNum, 1.0f, pScaleNum, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        soundBallView.startAnimation(scale);
        // Zero-length fills ending at 1.0 replace the children's 0.6 transforms that
        // initializeScaleSize applied.
        ScaleAnimation scale2 = new ScaleAnimation(pScaleNum, 1.0f, pScaleNum, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale2.setDuration(0);
        scale2.setFillAfter(true);
        scale2.setFillEnabled(true);
        sbStatusBarView.startAnimation(scale2);
        ScaleAnimation scale3 = new ScaleAnimation(pScaleNum, 1.0f, pScaleNum, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale3.setDuration(0);
        scale3.setFillAfter(true);
        scale3.setFillEnabled(true);
        sbJacketImageView.startAnimation(scale3);
    }

    /**
     * Starts a 300 ms visual shrink only from a settled NORMAL state, and collapses the player
     * panel. The layout stays full size until initializeScaleSize runs.
     */
    private void scaleShrinkWithoutSettle() {
        if (scaleType == SCALE_TYPE_NORMAL && !isScaling) {
            isScaling = true;
            ScaleAnimation scale = new ScaleAnimation(1.0f, pScaleNum, 1.0f, pScaleNum, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setFillAfter(true);
            scale.setFillEnabled(true);
            scale.setDuration(300);
            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isScaling = false;
                }
            });
            // Set before the animation starts, so onTouch and animMoveTo already see a shrink in
            // progress.
            scaleType = SCALE_TYPE_SCALING;
            soundBallView.startAnimation(scale);
            // The panel collapses to zero over 200 ms and is hidden when the animation ends.
            ScaleAnimation scale2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale2.setDuration(200);
            scale2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sbPlayerView.setVisibility(View.INVISIBLE);
                }
            });
            sbPlayerView.startAnimation(scale2);
        }
    }

    /**
     * Does the same shrink for a tap or a mode change. The caller then runs animMoveTo, whose
     * completion commits the size.
     */
    private void scaleShrink() {
        if (scaleType == SCALE_TYPE_NORMAL && !isScaling) {
            isScaling = true;
            ScaleAnimation scale = new ScaleAnimation(1.0f, pScaleNum, 1.0f, pScaleNum, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setFillAfter(true);
            scale.setFillEnabled(true);
            scale.setDuration(300);
            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isScaling = false;
                }
            });
            scaleType = SCALE_TYPE_SCALING;
            soundBallView.startAnimation(scale);
            ScaleAnimation scale2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale2.setDuration(200);
            scale2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sbPlayerView.setVisibility(View.INVISIBLE);
                }
            });
            sbPlayerView.startAnimation(scale2);
        }
    }

    /**
     * Tweens the container back to sbPlayerX and sbPlayerY. On completion it clears tHandler,
     * which re-enables touch, and sets the scale type to NORMAL.
     */
    private void animBackToStart() {
        tHandler = new Handler();
        myTween tween = new myTween(soundBallView, tHandler);
        tween.reset();
        tween.setListener(new myTweenListener() {
            @Override
            public void onComplete() {
                tHandler = null;
                scaleType = SCALE_TYPE_NORMAL;
            }
        });
        tween.setValue(myTween.X, sbPlayerX);
        tween.setValue(myTween.Y, sbPlayerY);
        isMoving = false;
        // Posting with a 0 ms delay runs the first frame on a later pass of the current thread's
        // looper, not inside this call.
        tHandler.postDelayed(tween, 0L);
    }

    /**
     * Snaps horizontally to whichever bound is nearer the view's centre, keeping the current top.
     */
    private void animNormal() {
        tHandler = new Handler();
        myTween tween = new myTween(soundBallView, tHandler);
        tween.setListener(new myTweenListener() {
            @Override
            public void onComplete() {
                tHandler = null;
            }
        });
        // Compares the centre with half the screen width. On a 1080 screen, a 120-wide ball at
        // left 400 has its centre at 460, which is under 540, so it goes left.
        if (soundBallView.getLeft() + soundBallView.getWidth() / 2 < displaySize.x / 2) {
            tween.setValue(myTween.X, windowLeftEnd);
        } else {
            tween.setValue(myTween.X, windowRightEnd);
        }
        tween.setValue(myTween.Y, soundBallView.getTop());
        isMoving = false;
        tHandler.postDelayed(tween, 0L);
    }

    /**
     * Tweens to a given point, then finishes any pending shrink and marks the ball SHRINKED.
     */
    private void animMoveTo(Point setPoint) {
        // isProgress is held false for the length of the move and set back to true on completion.
        sbStatusBarView.isProgress = false;
        tHandler = new Handler();
        myTween tween = new myTween(soundBallView, tHandler);
        tween.reset();
        tween.setListener(new myTweenListener() {
            @Override
            public void onComplete() {
                tHandler = null;
                // Only a shrink started by scaleShrink is committed here. An already SHRINKED ball
                // keeps its layout.
                if (scaleType == SCALE_TYPE_SCALING)
                    initializeScaleSize();
                sbStatusBarView.isProgress = true;
                scaleType = SCALE_TYPE_SHRINKED;
            }
        });
        tween.setValue(myTween.X, setPoint.x);
        tween.setValue(myTween.Y, setPoint.y);
        isMoving = false;
        tHandler.postDelayed(tween, 0L);
    }

    /**
     * Glides the shrunk ball toward the side edge in the last drag direction, using the point from
     * getInertiaParams.
     */
    private void animInertia() {
        tHandler = new Handler();
        myTween tween = new myTween(soundBallView, tHandler);
        tween.setListener(new myTweenListener() {
            @Override
            public void onComplete() {
                tHandler = null;
            }
        });
        tween.setValue(myTween.X, getInertiaParams("tx"));
        tween.setValue(myTween.Y, getInertiaParams("ty"));
        isMoving = false;
        tHandler.postDelayed(tween, 0L);
    }

    /**
     * Projects the last drag direction onto a side edge and returns that edge's x for "tx" or the
     * matching y for "ty". It first resets the bounds to the shrunk values.
     */
    private int getInertiaParams(String key) {
        setDragAreaShrinked();
        int tx = 0, ty = 0;
        int distance = 0;
        // Angles within 90 degrees of the positive x axis mean rightward movement.
        if (Math.abs((sbOldR * 180) / Math.PI) < 90) {
            tx = windowRightEnd;
        } else {
            tx = windowLeftEnd;
        }
        distance = Math.abs(tx - soundBallView.getLeft());
        // The vertical travel is the horizontal distance times sin over the absolute value of cos.
        // For atan2(30, 40), the ratio is 0.75, so going from left 185 to an edge at 985 adds 600
        // to the top.
        ty = (int) Math.round((Math.sin(sbOldR) * distance) / Math.abs(Math.cos(sbOldR)));
        ty += soundBallView.getTop();

        // The keys are compared with ==. The callers pass the literals "tx" and "ty".
        if (key == "ty") {
            return ty;
        } else if (key == "tx") {
            return tx;
        } else {
            return 0;
        }
    }

    /**
     * Shows a jacket image, taken from the image loader's disc cache when present and loaded
     * asynchronously otherwise.
     */
    public void setJacketImage(String url) {
        // A cached file is decoded at once, on the calling thread.
        File cacheImageFile = DiscCacheUtil.findInCache(url, ImageLoader.getInstance().getDiscCache());
        if (cacheImageFile == null) {
            ImageLoader.getInstance().loadImage(url, YLImageLoader.getOptions(true), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    changeImageAndPosition(loadedImage);
                }
            });
        } else {
            // decodeFile can return null. changeImageAndPosition then does nothing.
            Bitmap cacheImageBitmap = BitmapFactory.decodeFile(cacheImageFile.getAbsolutePath());
            changeImageAndPosition(cacheImageBitmap);
        }
    }


    /**
     * Sets a rounded copy of the bitmap, reapplies the ball's current scale to the jacket, and
     * pins the current position into the margins.
     */
    private void changeImageAndPosition(Bitmap image) {
        if (image != null) {
            Bitmap roundBitmap = YLApplication.getRoundedCornerBitmap(image, image.getWidth() / 2);
            sbJacketImageView.setImageBitmap(roundBitmap);
            // The new image would otherwise show at its unscaled size inside a shrunk ball.
            ScaleAnimation scale = new ScaleAnimation(currentScale, currentScale, currentScale, currentScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(0);
            scale.setFillAfter(true);
            scale.setFillEnabled(true);
            sbJacketImageView.startAnimation(scale);
            // The ball is often positioned by direct layout calls. Writing the current left and
            // top into the margins stops the layout pass that setLayoutParams requests from moving
            // it back to older margins.
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) soundBallView.getLayoutParams();
            mp.setMargins(
                    soundBallView.getLeft(),
                    soundBallView.getTop(),
                    0,
                    0
            );
            soundBallView.setLayoutParams(mp);
        }
    }

    /**
     * Only stores the target used by animBackToStart. It does not move the ball.
     */
    public void setPlayerPosition(Point playerPoint) {
        sbPlayerX = playerPoint.x;
        sbPlayerY = playerPoint.y;
    }

    /**
     * Moves the ball for a screen change: full size at the player position on the music player
     * screen, or shrunk at the right edge on other screens.
     */
    public void changeMode(boolean isMusicPlayerFragment) {
        isHomeTab = isMusicPlayerFragment;
        // Without a tab bar, the change to a non-player screen is applied instantly through
        // margins, with no tween.
        if (!hasTabBar) {
            if (!isMusicPlayerFragment) {
                // A ball that is not yet shrunk gets its reduced layout committed first, so the
                // bounds below use the shrunk size.
                if (scaleType != SCALE_TYPE_SHRINKED)
                    initializeScaleSize();
                setDragArea();
                ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) soundBallView.getLayoutParams();
                // The top uses half the full height. On a 1920 screen with sbHeight 200, that is
                // 860.
                newParams.setMargins(windowRightEnd, (displaySize.y / 2) - (sbHeight / 2), 0, 0);
                soundBallView.setLayoutParams(newParams);
                setPlayerPosition(new Point(sbDefaultPlayerX, sbDefaultPlayerY));
                scaleType = SCALE_TYPE_SHRINKED;
                // This replaces the default target set two lines above. With a 1080 by 1920
                // screen, size 200 and aBarHeight 100, the player target becomes (440, 1620).
                setPlayerPosition(new Point((displaySize.x / 2) - (sbWidth / 2), displaySize.y - sbHeight - aBarHeight));
            }
            soundBallView.setVisibility(View.VISIBLE);
        } else {
            soundBallView.setVisibility(View.VISIBLE);
            // With a tab bar, returning to the player screen resets the target and grows the ball
            // back if it is shrunk.
            if (isMusicPlayerFragment) {
                setPlayerPosition(new Point(sbDefaultPlayerX, sbDefaultPlayerY));
                if (scaleType == SCALE_TYPE_NORMAL) {
                    animBackToStart();
                } else if (scaleType == SCALE_TYPE_SHRINKED) {
                    scaleBack();
                    animBackToStart();
                }
            } else {
                // Only a NORMAL ball is shrunk and moved. A ball that is already shrunk stays
                // where it is.
                if (scaleType == SCALE_TYPE_NORMAL) {
                    scaleShrink();
                    // The full-size bounds are used because scaleShrink has just set SCALING and
                    // the layout is still full size.
                    setDragAreaNormal();
                    sbOldLeft = windowRightEnd;
                    sbOldTop = (displaySize.y / 2) - (sbHeight / 2);
                    animMoveTo(new Point(sbOldLeft, sbOldTop));
                }
                setPlayerPosition(new Point((displaySize.x / 2) - (sbWidth / 2), displaySize.y - sbHeight - aBarHeight));
            }
        }
    }

    /**
     * Wires the four control buttons to the listener. It must be called after construction and
     * before destroy, which clears these handlers.
     */
    public void setEventListener(YLSoundBallListener listener) {
        yListener = listener;
        sbpPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yListener.onPlay();
            }
        });
        sbpStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yListener.onStop();
            }
        });
        // Prev and next use raw touch handling, lit on DOWN and dimmed again before the callback
        // on UP. Returning true consumes every event, so no click is delivered.
        sbpPrevButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        YLSoundBall.this.selectControlButton("prev");
                        break;
                    case MotionEvent.ACTION_UP:
                        YLSoundBall.this.initControlButtonColor();
                        yListener.onPrev();
                        break;
                }
                return true;
            }
        });
        sbpNextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        YLSoundBall.this.selectControlButton("next");
                        break;
                    case MotionEvent.ACTION_UP:
                        YLSoundBall.this.initControlButtonColor();
                        yListener.onNext();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * ImageView.setAlpha takes 0 to 255, so 50 dims each icon.
     */
    private void initControlButtonColor() {
        sbpPlay.setAlpha(50);
        sbpStop.setAlpha(50);
        sbpPrev.setAlpha(50);
        sbpNext.setAlpha(50);
    }

    /**
     * Lights the matching icon at full alpha after dimming all four. Unknown names leave
     * everything dimmed, and null is ignored.
     */
    public void selectControlButton(String buttonName) {
        if (buttonName != null) {
            initControlButtonColor();
            if (buttonName.equals("play")) {
                sbpPlay.setAlpha(255);
            }
            if (buttonName.equals("stop")) {
                sbpStop.setAlpha(255);
            }
            if (buttonName.equals("next")) {
                sbpNext.setAlpha(255);
            }
            if (buttonName.equals("prev")) {
                sbpPrev.setAlpha(255);
            }
            selectedControl = buttonName;
        }
    }

    /**
     * Cancels any pending tween frames and drops view references. Most other methods would fail on
     * the nulled fields after this.
     */
    public void destroy() {
        if (tHandler != null) tHandler.removeCallbacksAndMessages(null);
        soundBallView = null;
        sbPlayerView = null;
        sbStatusBarView = null;
        sbJacketImageView = null;
        sbpPlayButton.setOnClickListener(null);
        sbpStopButton.setOnClickListener(null);
        sbpPrevButton.setOnTouchListener(null);
        sbpNextButton.setOnTouchListener(null);
        sbpPlay = null;
        sbpStop = null;
        sbpPrev = null;
        sbpNext = null;
        displaySize = null;
        sHandler = null;
        tHandler = null;
    }

    /**
     * Completion callback for myTween, called once from its destroy.
     */
    public interface myTweenListener extends EventListener {
        void onComplete();
    }

    /**
     * Eases a view toward a target position one frame per post. Each frame moves a quarter of the
     * remaining distance, and the tween snaps to the target when both steps round to zero.
     */
    private class myTween implements Runnable {
        public static final int X = 1;

        public static final int Y = 2;

        public static final int FPS = 4;

        public static final int EASING = 5;

        /**
         * 1000 / 48 in integer division gives a 20 ms frame delay.
         */
        private int fps = 48;

        private int fromX = 0;

        private int fromY = 0;

        private int toX = 0;

        private int toY = 0;

        /**
         * Fraction of the remaining distance covered per frame. From 0 to 100, the first steps are
         * 25, then 19, then 14.
         */
        private float easing = 0.25f;

        private int vx = 0;

        private int vy = 0;

        private boolean isTransitioning = false;

        private boolean isScaling = false;

        private View tweenView;

        private Handler mHandler;

        private myTweenListener mListener;

        public myTween(View view, Handler handler) {
            tweenView = view;
            mHandler = handler;
        }

        public myTween(View view, Handler handler, YLSoundBall.myTweenListener listener) {
            tweenView = view;
            mHandler = handler;
            mListener = listener;
        }

        /**
         * Resets the targets and easing. fps is left as it is.
         */
        private void reset() {
            fromX = 0;
            fromY = 0;
            toX = 0;
            toY = 0;
            easing = 0.25f;
            vx = 0;
            vy = 0;
            isTransitioning = false;
            isScaling = false;
        }

        private void setListener(YLSoundBall.myTweenListener listener) {
            mListener = listener;
        }

        /**
         * X and Y each record the target and capture the current edge as the start. Every tween
         * here sets both, since an unset axis would tween toward 0.
         */
        private void setValue(int key, int value) {
            switch (key) {
                case X:
                    isTransitioning = true;
                    toX = value;
                    fromX = tweenView.getLeft();
                    break;
                case Y:
                    isTransitioning = true;
                    toY = value;
                    fromY = tweenView.getTop();
                    break;
                case FPS:
                    fps = value;
                default:
                    break;
            }
        }

        /**
         * Only EASING is accepted as a float key. Other keys are ignored.
         */
        private void setValue(int key, float value) {
            switch (key) {
                case EASING:
                    easing = value;
                    break;
                default:
                    break;
            }
        }

        /**
         * Steps are computed from soundBallView's position, which is the same view as tweenView
         * for every tween built here.
         */
        @Override
        public void run() {
            vx = Math.round((float) (toX - soundBallView.getLeft()) * easing);
            vy = Math.round((float) (toY - soundBallView.getTop()) * easing);
            int left = tweenView.getLeft() + vx;
            int top = tweenView.getTop() + vy;
            // Math.round makes a step 0 once the remaining distance is under 2 px upward or up to
            // 2 px downward, and the view then snaps exactly to the target.
            if (Math.abs(vx) < 1 && Math.abs(vy) < 1) {
                left = toX;
                top = toY;
            }
            tweenView.layout(left, top, left + tweenView.getWidth(), top + tweenView.getHeight());
            // Finishing runs the completion listener before the delegate. The listener clears
            // tHandler, so touches work again once the delegate is told.
            if (Math.abs(vx) < 1 && Math.abs(vy) < 1) {
                destroy();

                if (delegate != null) delegate.animationDidStop();
            } else {
                // Not finished yet, so the next frame is scheduled on the same handler.
                mHandler.postDelayed(this, 1000 / fps);
            }
        }

        /**
         * Stops further frames, drops references and fires the listener once by clearing it after
         * the call.
         */
        private void destroy() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
            }
            tweenView = null;
            mHandler = null;
            if (mListener != null) {
                mListener.onComplete();
                mListener = null;
            }
        }
    }
}
