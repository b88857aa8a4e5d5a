package com.example.cakemakergame.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.cakemakergame.activity.BakerActivity;
import com.example.cakemakergame.activity_cakes.CakePhotoMakerActivity;

/**
 * A movable picture placed on the cake or on a photo. It holds the image, a thin border shown
 * while selected and, in the photo maker only, three on-sticker controls: delete (top-left), flip
 * (top-right) and a corner handle (bottom-right) that scales and rotates by dragging. In the baker
 * the activity's seek bars and buttons act on the bordered sticker instead.
 */
public class StickerImageView extends FrameLayout {

    /**
     * Sizes are in dp and go through dpToPx. Example: 120 dp at density 2.0 is 240 px.
     */
    private static final int STICKER_SIZE_DP = 120;
    private static final int CONTROL_SIZE_DP = 24;
    private static final int BORDER_WIDTH_DP = 2;

    // The scale seek bar runs 0..100 with 1.0 in the middle: 0..50 maps to 0.5..1.0 and 50..100
    // maps to 1.0..2.0. Example: 25 gives 0.75 and 75 gives 1.5.
    private static final int NEUTRAL_SCALE_PROGRESS = 50;
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 2f;

    // The photo maker's corner handle is not tied to a seek bar, so it may go a bit further.
    private static final float HANDLE_MIN_SCALE = 0.25f;
    private static final float HANDLE_MAX_SCALE = 4f;

    /**
     * Fixed at construction. The three controls exist only when this is false, so every use of
     * them checks it first.
     */
    private final boolean isCakePart;

    private ImageView imageView;
    private View border;
    private View deleteControl, flipControl, handleControl;

    private String name;

    /**
     * Starts at 50, the natural size, matching the view's initial scale of 1.
     */
    private int currentScaleProgress = NEUTRAL_SCALE_PROGRESS;
    private int currentRotationDegrees = 0;

    // Raw touch and view position at ACTION_DOWN, used by the drag.
    private float downRawX, downRawY, downViewX, downViewY;

    // Sticker centre in screen coordinates, starting distance, angle, scale and rotation, taken
    // when the corner handle is pressed.
    private float centreRawX, centreRawY, handleStartDistance, handleStartAngle;
    private float handleStartScale, handleStartRotation;

    /**
     * isCakePart is true in the baker, where selection shows only the border and the activity's
     * controls act on it, and false in the photo maker, where the sticker carries its own
     * shortcut controls.
     */
    public StickerImageView(Context context, boolean isCakePart) {

        super(context);

        this.isCakePart = isCakePart;

        // A fixed size is set at once, because the baker places a new sticker from
        // getLayoutParams().width and height right after adding it, before any layout pass. It is
        // pinned to the parent's top and start, so setX and setY alone decide where it sits.
        int size = dpToPx(STICKER_SIZE_DP);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(params);

        // Controls get the inverse of the sticker's scale, so below scale 1 they grow past the
        // sticker's bounds. With clipping off they still draw whole.
        setClipChildren(false);

        initViews();

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return onStickerTouch(event);
            }
        });
    }

    /**
     * Builds the picture, the border and the photo maker's controls. The picture and border are
     * inset by half a control, so the controls sit centred on the picture's corners and still
     * stay inside the sticker's own bounds.
     */
    private void initViews(){

        // Example: a 24 dp control gives a 12 dp inset, leaving a 96 dp picture inside the 120 dp
        // sticker.
        int inset = dpToPx(CONTROL_SIZE_DP) / 2;

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, insetParams(inset));

        GradientDrawable borderShape = new GradientDrawable();
        borderShape.setColor(Color.TRANSPARENT);
        // Dashed, with 6 dp dashes and 3 dp gaps.
        borderShape.setStroke(dpToPx(BORDER_WIDTH_DP), Color.WHITE, dpToPx(6), dpToPx(3));

        border = new View(getContext());
        border.setBackground(borderShape);
        // The border draws over the picture. The controls, added last, draw on top of both and
        // take touches in their corners before the sticker's drag does.
        addView(border, insetParams(inset));

        if(!isCakePart){

            deleteControl = createControl("\u00D7", Color.parseColor("#E53935"), Gravity.TOP | Gravity.START);
            flipControl = createControl("\u2194", Color.parseColor("#1E88E5"), Gravity.TOP | Gravity.END);
            handleControl = createControl("\u21BB", Color.parseColor("#43A047"), Gravity.BOTTOM | Gravity.END);

            deleteControl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    deleteSticker();
                }
            });

            flipControl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    flipSticker();
                }
            });

            handleControl.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return onHandleTouch(event);
                }
            });
        }
    }

    private FrameLayout.LayoutParams insetParams(int inset){

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        return params;
    }

    /**
     * A small coloured circle with a one-character label, placed in the given corner.
     */
    private View createControl(String label, int color, int gravity){

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(dpToPx(1), Color.WHITE);

        TextView control = new TextView(getContext());
        control.setBackground(circle);
        control.setText(label);
        control.setTextColor(Color.WHITE);
        control.setTextSize(12);
        control.setTypeface(Typeface.DEFAULT_BOLD);
        control.setGravity(Gravity.CENTER);
        control.setIncludeFontPadding(false);

        int controlSize = dpToPx(CONTROL_SIZE_DP);
        addView(control, new FrameLayout.LayoutParams(controlSize, controlSize, gravity));

        return control;
    }

    /**
     * Sets the picture and remembers its resource name or file path. The baker compares that
     * name with the daily task's part names.
     */
    public void setImageDrawable(Drawable drawable, String name){

        imageView.setImageDrawable(drawable);
        this.name = name;
    }

    public String getName(){

        return name;
    }

    /**
     * Hides or shows the selection border, and in the photo maker the shortcut controls with it.
     * Hidden views are GONE, so they never reach a saved picture.
     */
    public void setControlItemsHidden(boolean hidden){

        int visibility = hidden ? View.GONE : View.VISIBLE;

        border.setVisibility(visibility);

        if(!isCakePart){

            deleteControl.setVisibility(visibility);
            flipControl.setVisibility(visibility);
            handleControl.setVisibility(visibility);
        }
    }

    /**
     * The border marks the selected sticker; the baker's seek bars and buttons act on it.
     */
    public boolean isBorderVisible(){

        return border.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the photo maker's on-sticker controls together with the border.
     */
    public void shortcutsVisible(boolean visible){

        setControlItemsHidden(!visible);
    }

    /**
     * Takes the scale seek bar's 0..100 progress. 50 is the natural size, 0 is half and 100 is
     * double. The progress is kept so the bar can be set back to it on selection.
     */
    public void scaleSticker(int progress){

        // Clamped, so the stored progress always lies in 0..100 and can be put back on the bar.
        currentScaleProgress = Math.max(0, Math.min(100, progress));
        applyScale(progressToScale(currentScaleProgress));
    }

    /**
     * Takes the rotate seek bar's progress as degrees, 0..360, clockwise.
     */
    public void rotateSticker(int progress){

        // Not clamped or wrapped; setSeekBars gets the value back exactly as given.
        currentRotationDegrees = progress;
        setRotation(progress);
    }

    /**
     * Mirrors only the picture, so the border and controls keep their corners. Pressing again
     * restores it.
     */
    public void flipSticker(){

        // The flip lives only in the picture's scaleX, apart from the sticker's own scale, so
        // flipping and scaling combine.
        imageView.setScaleX(imageView.getScaleX() < 0 ? 1f : -1f);
    }

    /**
     * Removes the sticker from its holder. The caller drops its own reference.
     */
    public void deleteSticker(){

        if(getParent() instanceof ViewGroup){

            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static float progressToScale(int progress){

        if(progress <= NEUTRAL_SCALE_PROGRESS){

            // The float factor comes first, so the division is not integer division. Progress 25
            // gives 0.5 + 0.5 * 25 / 50 = 0.75.
            return MIN_SCALE + (1f - MIN_SCALE) * progress / NEUTRAL_SCALE_PROGRESS;
        }

        // Example: 75 gives 1 + 1 * 25 / 50 = 1.5, and 100 gives 2.
        return 1f + (MAX_SCALE - 1f) * (progress - NEUTRAL_SCALE_PROGRESS) / (100 - NEUTRAL_SCALE_PROGRESS);
    }

    /**
     * Scales the whole sticker around its centre. The controls get the inverse scale, so they
     * keep the same size on screen and stay easy to press.
     */
    private void applyScale(float scale){

        setScaleX(scale);
        setScaleY(scale);

        if(!isCakePart){

            View[] controls = {deleteControl, flipControl, handleControl};

            for(View control : controls){

                // Example: at scale 2 the controls get 0.5, so a 24 dp control still shows as 24
                // dp.
                control.setScaleX(1f / scale);
                control.setScaleY(1f / scale);
            }
        }
    }

    /**
     * A touch selects the sticker and a drag moves it by the raw finger delta. Raw coordinates
     * are used because the sticker itself moves, scales and rotates under the finger.
     */
    private boolean onStickerTouch(MotionEvent event){

        switch (event.getActionMasked()){

            case MotionEvent.ACTION_DOWN:

                // Start positions are kept and each move is computed from them, so rounding never
                // accumulates.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downViewX = getX();
                downViewY = getY();

                select();
                // Returning true on down is what makes the view receive the later move and up
                // events.
                return true;

            case MotionEvent.ACTION_MOVE:

                // There is no bounds check, so the sticker can be dragged partly or fully off its
                // holder.
                setX(downViewX + event.getRawX() - downRawX);
                setY(downViewY + event.getRawY() - downRawY);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                return true;

            default:

                return false;
        }
    }

    /**
     * Clears every other selection first, then shows this one. In the baker hideViews(true) also
     * hides the seek bars, and setSeekBars loads this sticker's scale and rotation into them.
     */
    private void select(){

        Context context = getContext();

        if(isCakePart){

            if(context instanceof BakerActivity){

                ((BakerActivity) context).hideViews(true);
            }

            setControlItemsHidden(false);

            if(context instanceof BakerActivity){

                ((BakerActivity) context).setSeekBars(currentScaleProgress, currentRotationDegrees);
            }
        }else{

            if(context instanceof CakePhotoMakerActivity){

                ((CakePhotoMakerActivity) context).hideControls();
            }

            shortcutsVisible(true);
        }
    }

    /**
     * The corner handle scales by the finger's distance from the sticker centre and rotates by
     * its angle around it, both relative to where the handle was pressed. Example: dragging the
     * handle twice as far from the centre doubles the scale.
     */
    private boolean onHandleTouch(MotionEvent event){

        switch (event.getActionMasked()){

            case MotionEvent.ACTION_DOWN:

                // The pivot is the view centre, so getX() plus half the width stays the centre
                // whatever the scale and rotation are. The parent is assumed untransformed.
                int[] parentLocation = new int[2];

                if(getParent() instanceof View){

                    ((View) getParent()).getLocationOnScreen(parentLocation);
                }

                centreRawX = parentLocation[0] + getX() + getWidth() / 2f;
                centreRawY = parentLocation[1] + getY() + getHeight() / 2f;

                // If the handle is pressed exactly at the centre the distance is 0, and MOVE then
                // skips scaling rather than divide by it.
                handleStartDistance = distanceFromCentre(event);
                handleStartAngle = angleFromCentre(event);
                // Scale is read from the view. The handle never updates currentScaleProgress,
                // which the photo maker does not read back.
                handleStartScale = getScaleX();
                handleStartRotation = getRotation();
                return true;

            case MotionEvent.ACTION_MOVE:

                if(handleStartDistance > 0){

                    // Example: pressed 100 px from the centre at scale 1, a finger 300 px away
                    // gives 3, and one 500 px away gives 5, capped at 4.
                    float scale = handleStartScale * distanceFromCentre(event) / handleStartDistance;
                    applyScale(Math.max(HANDLE_MIN_SCALE, Math.min(HANDLE_MAX_SCALE, scale)));
                }

                // Screen y grows downward, so a growing atan2 angle is clockwise, the same sense
                // as setRotation. The wrap below undoes the jump of atan2 from 180 to -180.
                float rotation = handleStartRotation + angleFromCentre(event) - handleStartAngle;
                // Java's % keeps the sign, hence the added 360: -30 becomes 330 and 400 becomes
                // 40.
                rotation = ((rotation % 360) + 360) % 360;
                // Rounding 359.6 gives 360, which is still inside the rotate bar's 0..360.
                currentRotationDegrees = Math.round(rotation);
                setRotation(rotation);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                return true;

            default:

                return false;
        }
    }

    private float distanceFromCentre(MotionEvent event){

        return (float) Math.hypot(event.getRawX() - centreRawX, event.getRawY() - centreRawY);
    }

    private float angleFromCentre(MotionEvent event){

        // Degrees in -180..180, measured from the positive x axis.
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centreRawY, event.getRawX() - centreRawX));
    }

    private int dpToPx(int dp){

        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
