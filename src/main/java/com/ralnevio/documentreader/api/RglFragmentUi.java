/*
 * Hosts the overlay drawn over a camera preview. It inflates a portrait layout or one of two
 * landscape layouts and rotates it to the requested orientation. It forwards toolbar clicks,
 * touches, readiness and animation start and end to the host activity, which onAttach casts to
 * UICallbacks. Setters such as setCameraFrameShapeType only store values that
 * updateOverlayFrameView reads on the next drawFrame call, while methods that touch views usually
 * return early unless onViewCreated has run and the fragment is added. The frame size chosen by
 * drawFrame then sets the scale of the assist, flip and hologram animations, and a static lock
 * guards the page-turning flag that stops the assist animation from starting during a two-sided
 * flip.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.dynatrace.android.callback.Callback;
import com.ralnevio.common.customization.CustomUiUtil;
import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.documentreader.api.internal.helpers.AnimationHelper;
import com.ralnevio.documentreader.api.internal.helpers.CameraFrameHelper;
import com.ralnevio.documentreader.api.internal.helpers.StatusTextViewHelper;
import com.ralnevio.documentreader.api.internal.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.internal.utils.HologramRectView;
import com.ralnevio.documentreader.api.internal.utils.LayoutUtil;
import com.ralnevio.documentreader.api.internal.utils.PreviewMaskView;
import com.ralnevio.documentreader.api.results.DocLivenessRect;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.util.List;

import org.json.JSONObject;

public class RglFragmentUi extends Fragment {

    /**
     * Implemented by the host activity. Calls from this class are skipped when mCallbacks is null,
     * which it is after onDetach.
     */
    public interface UICallbacks {
        /**
         * Receives the clicked view's id, for example R.id.lightBtn. A custom view whose tag
         * re-clicks a toolbar button also arrives here with that button's id.
         */
        void onButtonClicked(int resourceId);
        void onUiReady();
        void onFragmentTouchEvent(MotionEvent event);
        /**
         * Receives true when an assist or flip animation begins and false when its animator set
         * ends.
         */
        void onAnimationShowing(boolean shown);
    }

    /**
     * Passed to the focus view's setFadeAfter, so each autofocus rectangle clears after this
     * delay.
     */
    private static final int SCREEN_CLEAR_DELAY = 1000;
    /**
     * Static, so one lock is shared by every instance of this fragment. It guards the writes to
     * mPageTurning.
     */
    private static final Object mutex = new Object();
    /**
     * Last touch point on the focus view, in that view's own coordinates. drawAutoFocusRect draws
     * the rectangle there, and both values are 0 before the first touch.
     */
    private int autoFocusX = 0;
    private int autoFocusY = 0;

    private ConstraintLayout mOverlayFrameView;
    private Guideline guideLine;

    private DocumentReaderScenario mSelectedScenario;

    private TextView mMetaDataTv;
    private TextView mMainStatusTv;
    private TextView mMessageStatusTv;
    private TextView mCustomStatusTv;
    private View mPoweredBy;

    private ImageView mFlipInAnimationIv;
    private ImageView mFlipOutAnimationIv;
    private ImageView mSlideInAnimationIv;
    private ImageView mHoloAnimationIv;

    private HologramRectView overlayHologram;
    private ImageButton mSkipPageBtn;
    private ImageView bleStateIv;
    private ImageView mBackgroundIv;
    private ProgressBar mProgressBar;

    private ConstraintLayout mPassportPageForScreeningLayout;
    private ConstraintLayout mPreviewLayout;

    private ConstraintLayout uiAnimationView;
    private ConstraintLayout uiCustomLayout;
    private ConstraintLayout uiCustomBackLayout;

    private ImageButton mLightBtn;
    private ImageButton mCloseBtn;
    private ImageButton mCaptureBtn;
    private ImageButton mChangeFrameBtn;
    private ImageButton mCameraSwapBtn;

    private PreviewMaskView mPreviewMaskView;
    private DrawRectangleView mOverlayFocusView;

    private Drawable customDrawable;

    /**
     * Non-null only from showHologramAnimation until stopHologramAnimation.
     */
    private AnimationHelper.Hologram mHoloAnimationHelper;
    /**
     * True while a two-sided flip runs, set and cleared in showFlipAnimation. showAssistAnimation
     * returns false while it is true.
     */
    private boolean mPageTurning;
    private int multipageButtonBackgroundColor;

    private int cameraFrameLineLength;
    private float frameSpacing;
    private Paint.Cap cameraFrameLineCap;

    private double statusPositionMultiplier;
    private double resultStatusPositionMultiplier;
    private double customStatusPositionMultiplier;

    private double mCameraFrameVerticalPositionMultiplier;

    /**
     * Frame size chosen by the last updateOverlayFrameView run, and zero before that.
     * getScaleFactor and the single-page branch of showFlipAnimation size their images from it.
     */
    private int mCalculatedFrameWidth;
    private int mCalculatedFrameHeight;
    private int mCameraFrameBorderWidth;
    private int mCameraFrameOffsetWidth;

    private boolean isFullScreenPreview;
    /**
     * Set in onViewCreated and read by isFragmentAttached and setBackgroundMaskColor.
     */
    private boolean isViewCreated;

    private UICallbacks mCallbacks;
    /**
     * Passed as-is to CameraFrameHelper.getCameraFrameShape when the frame is drawn.
     */
    private int cameraFrameShapeType = 1;
    private boolean mIsDoublePageSpread = false;

    private float mCornerRadius = 10.0F;
    private int orientation;

    /**
     * Camera preview size stored by setCameraPreviewSize, already swapped for orientation. It is
     * passed to CameraFrameHelper.getFrameSize.
     */
    private int frameHeight;
    private int frameWidth;
    /**
     * Root bounds read from the arguments. For landscape layouts onCreateView swaps width and
     * height, and uses top and bottom as the left and right margins.
     */
    private int rootWidth;
    private int rootHeight;

    private int rootBottom;
    private int rootLeft;
    private int rootRight;
    private int rootTop;

    /**
     * Shared by all six toolbar buttons. The instrumentation enter call is paired with an exit
     * call in finally, so exit runs even when the host's handler throws.
     */
    private View.OnClickListener uiButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Callback.onClick_enter(view);
            try {
                UICallbacks callbacks = mCallbacks;
                if (callbacks != null) {
                    callbacks.onButtonClicked(view.getId());
                }
            } finally {
                Callback.onClick_exit();
            }
        }
    };
    /**
     * Overlay frame view size, captured the first time updateOverlayFrameView sees it non-zero.
     * Later calls reuse it because the same method overwrites that view's layout width and height
     * with the frame size, so reading it again would return the previous frame rather than the
     * available space.
     */
    private int mOverlayFrameViewWidth;
    private int mOverlayFrameViewHeight;
    /**
     * Runs after the frame view's next layout, when its new bounds exist, so the mask gets the
     * final rectangle. It then removes itself, so each updateOverlayFrameView call causes one mask
     * update.
     */
    private final View.OnLayoutChangeListener mOverlayFrameViewListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mPreviewMaskView.setRect(getClippedFrameRect());
            mPreviewMaskView.invalidate();
            mOverlayFrameView.removeOnLayoutChangeListener(this);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity does not implement UICallbacks.
        mCallbacks = (RglFragmentUi.UICallbacks) getActivity();
        frameSpacing = getResources().getDimension(com.ralnevio.common.R.dimen.reg_frame_spacing);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation code and root bounds. A missing bundle or missing key leaves a value at 0,
        // and orientation 0 selects the portrait layout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.orientation = bundle.getInt("Orientation", 0);
            this.rootWidth = bundle.getInt("Width", 0);
            this.rootHeight = bundle.getInt("Height", 0);
            this.rootBottom = bundle.getInt("Bottom", 0);
            this.rootLeft = bundle.getInt("Left", 0);
            this.rootRight = bundle.getInt("Right", 0);
            this.rootTop = bundle.getInt("Top", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutRes = R.layout.ui_layout;
        // Code 2 selects the right-landscape layout and code 1 the left one; any other code keeps
        // the portrait layout.
        if (this.orientation == 2) {
            layoutRes = R.layout.ui_layout_land_right;
        } else if (this.orientation == 1) {
            layoutRes = R.layout.ui_layout_land_left;
        }
        View view = inflater.inflate(layoutRes,
                    container, false);
        // Turns the inflated root by the negative of the orientation's degree value, so the
        // content is counter-rotated against the requested orientation.
        view.setRotation(-LayoutOrientation.getDegreeValue(this.orientation));
        // In landscape the view gets width and height swapped and is centered in the parent. For a
        // 1080x1920 root the view becomes 1920x1080, which a quarter-turn rotation maps back onto
        // the 1080x1920 area. The cast to RelativeLayout params assumes the container is a
        // RelativeLayout.
        if (this.orientation != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.rootHeight, this.rootWidth);
            params.setMargins(this.rootTop,
                    0,
                    this.rootBottom,
                    0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(params);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the status helpers position already laid-out views. They use the multipliers
        // set by the time the runnable runs, and the message text is placed relative to the main
        // status text's id.
        view.post(() -> {
            StatusTextViewHelper.MainStatusTextView.updateViewPosition(mMainStatusTv,
                    statusPositionMultiplier, orientation);
            StatusTextViewHelper.MessageStatusTextView.updateViewPosition(mMessageStatusTv,
                    statusPositionMultiplier, resultStatusPositionMultiplier,
                    orientation,
                    mMainStatusTv.getId());
            StatusTextViewHelper.CustomStatusTextView.updateViewPosition(mCustomStatusTv,
                    customStatusPositionMultiplier);
        });
        // Set before onUiReady, so setters the host calls from that callback pass
        // isFragmentAttached.
        isViewCreated = true;

        getScreensForStore();
        UICallbacks callbacks = mCallbacks;
        if (callbacks != null) {
            callbacks.onUiReady();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mOverlayFocusView.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any running hologram animation and drops its helper; the next showHologramAnimation
        // creates a new one.
        stopHologramAnimation();
    }

    private void initViews(View view) {
        uiAnimationView = view.findViewById(R.id.uiAnimationView);
        uiCustomLayout = view.findViewById(R.id.uiCustomLayout);
        uiCustomBackLayout = view.findViewById(R.id.uiCustomBackLayout);

        mProgressBar = view.findViewById(R.id.loadingPb);

        mMainStatusTv = view.findViewById(R.id.mainStatusTv);
        mMessageStatusTv = view.findViewById(R.id.currentStatusTv);
        mCustomStatusTv = view.findViewById(R.id.customStatusTv);

        mFlipOutAnimationIv = view.findViewById(R.id.flipOutAnimation);
        mFlipInAnimationIv = view.findViewById(R.id.flipInAnimation);
        mSlideInAnimationIv = view.findViewById(R.id.assistAnimationIv);
        mBackgroundIv = view.findViewById(R.id.customFrameDrawable);

        mHoloAnimationIv = view.findViewById(R.id.hologramAnimationIv);
        overlayHologram = view.findViewById(R.id.overlayHologram);

        mLightBtn = view.findViewById(R.id.lightBtn);
        mCloseBtn = view.findViewById(R.id.exitBtn);
        mCaptureBtn = view.findViewById(R.id.captureBtn);
        mChangeFrameBtn = view.findViewById(R.id.changeFrameBtn);
        mCameraSwapBtn = view.findViewById(R.id.swapCameraBtn);
        mSkipPageBtn = view.findViewById(R.id.skipPageBtn);

        mPassportPageForScreeningLayout = view.findViewById(R.id.backgroundLayout);
        mOverlayFocusView = view.findViewById(R.id.overlayFocusView);
        mOverlayFrameView = view.findViewById(R.id.overlayFrameView);
        mPreviewLayout = view.findViewById(R.id.previewLayout);
        mPreviewMaskView = view.findViewById(R.id.previewMaskView);

        bleStateIv = view.findViewById(R.id.bleStateIv);
        mPoweredBy = view.findViewById(R.id.regulaLogoLayout);
        mMetaDataTv = view.findViewById(R.id.metaDataLabel);

        guideLine = view.findViewById(R.id.uiGuideLine);

        mSkipPageBtn.setOnClickListener(uiButtonClickListener);
        mLightBtn.setOnClickListener(uiButtonClickListener);
        mCloseBtn.setOnClickListener(uiButtonClickListener);
        mCaptureBtn.setOnClickListener(uiButtonClickListener);
        mChangeFrameBtn.setOnClickListener(uiButtonClickListener);
        mCameraSwapBtn.setOnClickListener(uiButtonClickListener);

        // Transparent until drawAutoFocusRect sets a stroke color, so nothing is drawn before the
        // first tap.
        mOverlayFocusView.setDrawingColor(Color.TRANSPARENT);
        // Returning true consumes each event, so the whole gesture reaches this listener. Every
        // event is forwarded to the host, and its position is kept for the autofocus rectangle.
        mOverlayFocusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoFocusX = (int) event.getX();
                autoFocusY = (int) event.getY();

                if (mCallbacks != null)
                    mCallbacks.onFragmentTouchEvent(event);

                return true;
            }
        });
    }

    public void toggleLoadingInd(boolean state) {
        if (!isFragmentAttached())
            return;

        // Hiding uses GONE, so the bar takes no layout space while hidden.
        if (state) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setStatusText(String text) {
        if (!isFragmentAttached())
            return;

        mMainStatusTv.setText(text);
    }

    public void setResultStatusText(String text) {
        if (!isFragmentAttached())
            return;

        mMessageStatusTv.setText(text);
    }

    public void setMessageColor(boolean main, int color) {
        if (!isFragmentAttached())
            return;

        if (main) {
            mMainStatusTv.setTextColor(color);
        } else {
            mMessageStatusTv.setTextColor(color);
        }
    }

    public void setMessageTypeface(boolean main, Typeface typeface) {
        if (!isFragmentAttached())
            return;

        if (main) {
            mMainStatusTv.setTypeface(typeface);
        } else {
            mMessageStatusTv.setTypeface(typeface);
        }
    }

    /**
     * The size is applied in scaled pixels, so it follows the user's font-size setting.
     */
    public void setMessageSize(boolean main, int size) {
        if (!isFragmentAttached())
            return;

        if (main) {
            mMainStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        } else {
            mMessageStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setMessageVisibility(boolean main, int visibility) {
        if (!isFragmentAttached())
            return;

        if (main) {
            mMainStatusTv.setVisibility(visibility);
        } else {
            // A request to show the message text is dropped while that text is empty, so an empty
            // label never appears. Hiding always applies.
            if (visibility != View.VISIBLE || !mMessageStatusTv.getText().toString().isEmpty()) {
                mMessageStatusTv.setVisibility(visibility);
            }
        }
    }

    public void setMessageBackColor(boolean main, int color) {
        if (!isFragmentAttached())
            return;

        if (main) {
            // SRC mode makes the filter color replace the background drawable's own color rather
            // than blend with it.
            mMainStatusTv.getBackground().setColorFilter(
                    color, PorterDuff.Mode.SRC);
        } else {
            mMessageStatusTv.getBackground().setColorFilter(
                    color, PorterDuff.Mode.SRC);
        }
    }

    public void setProgressBarColor(int color) {
        if (!isFragmentAttached())
            return;

        // SRC_ATOP keeps the spinner drawable's alpha and replaces only its color.
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setProgressBarSize(int size) {
        // Sizes of zero or less are ignored. The cast requires the progress bar's parent to be a
        // ConstraintLayout.
        if (isFragmentAttached() && size > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mProgressBar.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            mProgressBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only stored; the next drawFrame passes it to CameraFrameHelper.getLayerDrawable.
     */
    public void setCameraFrameBorderWidth(int borderWidth) {
        mCameraFrameBorderWidth = borderWidth;
    }

    /**
     * Errors are logged instead of thrown. MATRIX with a null matrix still sets the MATRIX scale
     * type, keeping whatever image matrix the view already has.
     */
    public void setBorderBackgroundImage(Drawable drawable, ImageView.ScaleType scaleType, Matrix matrix) {
        try {
            customDrawable = drawable;
            mBackgroundIv.setImageDrawable(customDrawable);
            if (scaleType != null) {
                if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                    mBackgroundIv.setScaleType(ImageView.ScaleType.MATRIX);
                    mBackgroundIv.setImageMatrix(matrix);
                } else {
                    mBackgroundIv.setScaleType(scaleType);
                }
            }
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
        }
    }

    /**
     * Only stores the drawable; the frame image view is not changed.
     */
    public void setBorderBackgroundImage1(Drawable drawable) {
        customDrawable = drawable;
    }

    /**
     * Takes effect at the next drawFrame, as do the line length, line cap, corner radius, offset
     * and vertical position setters below.
     */
    public void setCameraFrameShapeType(int frameShapeType) {
        cameraFrameShapeType = frameShapeType;
    }

    public void setCameraFrameLineLength(int lineLength) {
        cameraFrameLineLength = lineLength;
    }

    public void setCameraFrameLineCap(Paint.Cap lineCap) {
        cameraFrameLineCap = lineCap;
    }

    /**
     * Read when onViewCreated's posted positioning runs, so it must be set before then to affect
     * the status text. drawFrame also checks it for -1 when the preview is full screen.
     */
    public void setStatusPositionMultiplier(double positionMultiplier) {
        statusPositionMultiplier = positionMultiplier;
    }

    public void setResultStatusPositionMultiplier(double resultPositionMultiplier) {
        resultStatusPositionMultiplier = resultPositionMultiplier;
    }

    public void setCustomStatusText(SpannableString status) {
        if (!isFragmentAttached()) {
            return;
        }
        if (status != null) {
            mCustomStatusTv.setText(status);
            mCustomStatusTv.setVisibility(View.VISIBLE);
        } else {
            mCustomStatusTv.setVisibility(View.INVISIBLE);
        }
    }

    public void setCustomStatusPositionMultiplier(double customPositionMultiplier) {
        customStatusPositionMultiplier = customPositionMultiplier;
    }

    public void setMultipageButtonBackgroundColor(int color) {
        multipageButtonBackgroundColor = color;
    }

    public void setBackgroundMaskAlpha(float alpha) {
        if (!isFragmentAttached())
            return;

        // Converts a fraction to the 0..255 range, for example 0.5 becomes 127 after truncation.
        mPreviewMaskView.setBackgroundMaskAlpha((int) (alpha * 255));
    }

    public void setBackgroundMaskColor(int color) {
        // Checks only isViewCreated and not isAdded, unlike the other view setters.
        if (!isViewCreated) {
            return;
        }
        mPreviewMaskView.setBackgroundMaskColor(color);
    }

    /**
     * Returns false without animating when the view is not ready or a flip is running. Otherwise
     * it notifies the host at once, schedules the animation and returns true.
     */
    public boolean showAssistAnimation(Drawable drawable, ImageView.ScaleType scaleType, Matrix scaleMatrix) {
        if (!isFragmentAttached()) {
            return false;
        }
        if (mPageTurning)
            return false;

        UICallbacks callbacks = mCallbacks;
        if (callbacks != null) {
            callbacks.onAnimationShowing(true);
        }
        mSlideInAnimationIv.setImageDrawable(drawable);
        if (scaleType != null) {
            if (scaleType == ImageView.ScaleType.MATRIX && scaleMatrix != null) {
                mSlideInAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                mSlideInAnimationIv.setImageMatrix(scaleMatrix);
            } else {
                mSlideInAnimationIv.setScaleType(scaleType);
            }
        }
        // Posted so the image view is laid out with its new drawable before it is centered and its
        // size is read.
        mSlideInAnimationIv.post(() -> {
            mSlideInAnimationIv.clearAnimation();

            LayoutUtil.centerInParent(mSlideInAnimationIv);

            // The image starts at 60% of its final scale, for example growing from 0.6 to 1.0 when
            // the factor is 1.0.
            final float scaleFactor = getScaleFactor(mSlideInAnimationIv);
            mSlideInAnimationIv.setScaleX(0.6f * scaleFactor);
            mSlideInAnimationIv.setScaleY(0.6f * scaleFactor);

            PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f * scaleFactor, scaleFactor);
            PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f * scaleFactor, scaleFactor);
            ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(mSlideInAnimationIv,
                    propertyValuesHolderX, propertyValuesHolderY);

            ObjectAnimator fade = ObjectAnimator.ofFloat(mSlideInAnimationIv, View.ALPHA, 0);
            // Slides in from one and a half widths to the left, for example from -600 px for a 400
            // px wide view.
            ObjectAnimator slide = ObjectAnimator.ofFloat(mSlideInAnimationIv, View.TRANSLATION_X, -1.5f * mSlideInAnimationIv.getWidth(), 0);

            slide.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
            scaleAnim.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));

            fade.setStartDelay(200);
            fade.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
            fade.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    UICallbacks callbacks = mCallbacks;
                    if (callbacks != null) {
                        callbacks.onAnimationShowing(false);
                    }
                    mSlideInAnimationIv.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            final AnimatorSet objAnimatorSet = new AnimatorSet();
            // Runs the slide, then the growth, then a fade that starts after a 200 ms delay. When
            // the fade ends the host gets false and the image is hidden.
            objAnimatorSet.playSequentially(slide, scaleAnim, fade);

            // Starts after half of the scale animation time, on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A previous showing or a flip left the image faded out.
                    mSlideInAnimationIv.setAlpha(1f);
                    mSlideInAnimationIv.setVisibility(View.VISIBLE);
                    objAnimatorSet.start();
                }
            }, getResources().getInteger(R.integer.reg_scale_anim_time) / 2);
        });

        return true;
    }

    private boolean isFragmentAttached() {
        return isViewCreated && isAdded();
    }

    private float getScaleFactor(ImageView imageView) {
        int imageWidth = imageView.getMeasuredWidth();
        int imageHeight = imageView.getMeasuredHeight();
        // An image view not measured yet (its image is set only now) would give an endless or NaN
        // scale, which a view refuses.
        if (imageWidth == 0 || imageHeight == 0) {
            return 0.8f;
        }

        // Fits the image inside the calculated frame, never below 1x, then takes 80% of that. A
        // frame of 800x500 with a 400x400 image gives min(2.0, 1.25) = 1.25, times 0.8 = 1.0. A
        // 200x200 frame gives 0.5, raised to 1, so 0.8, which is also the result before any frame
        // has been drawn.
        final float horizontalScaleFactor = (float) mCalculatedFrameWidth / imageWidth;
        final float verticalScaleFactor = (float) mCalculatedFrameHeight / imageHeight;

        return Math.max(Math.min(horizontalScaleFactor, verticalScaleFactor), 1f) * 0.8f;
    }

    public void showSkipPageBtn() {
        if (!isFragmentAttached()) {
            return;
        }
        // The multipage color is reapplied on every show, so a color set later takes effect the
        // next time the button appears.
        mSkipPageBtn.getBackground().setColorFilter(
                multipageButtonBackgroundColor, PorterDuff.Mode.SRC);
        mSkipPageBtn.setVisibility(View.VISIBLE);
    }

    public void showFlipAnimation(Drawable front, ImageView.ScaleType frontScaleType, Matrix frontScaleMatrix,
                                  Drawable back, ImageView.ScaleType backScaleType, Matrix backScaleMatrix,
                                  int[] annotationLines) {
        if (!isFragmentAttached()) {
            return;
        }
        UICallbacks callbacks = mCallbacks;
        if (callbacks != null) {
            callbacks.onAnimationShowing(true);
        }
        final long startDelay = ProxyParamsCustomization.getNextPageAnimationStartDelay();
        final long endDelay = ProxyParamsCustomization.getNextPageAnimationEndDelay();
        // Exactly one annotation line selects the single-page slide; null or any other length
        // selects the two-sided flip.
        final boolean singlePageDocument = annotationLines != null && annotationLines.length == 1;
        if (singlePageDocument) {
            // For a wide frame the image height is 1.6 times the frame height and the width is
            // half that height divided by 0.71. For a 1000x600 frame, 480 gives a height of 960
            // and a width of (int)(480 / 0.71) = 676.
            if (mCalculatedFrameHeight < mCalculatedFrameWidth) {
                final int imageHalfHeight = (int) (0.8f * mCalculatedFrameHeight);
                mFlipOutAnimationIv.getLayoutParams().height = imageHalfHeight * 2;
                mFlipOutAnimationIv.getLayoutParams().width = (int) (imageHalfHeight / 0.71f);
            } else {
                mFlipOutAnimationIv.getLayoutParams().width = (int) (0.8f * mCalculatedFrameWidth);
                final int imageWidth = mFlipOutAnimationIv.getLayoutParams().width;
                mFlipOutAnimationIv.getLayoutParams().height = (int) (imageWidth * 1.42f);
            }

            mFlipOutAnimationIv.setRotationY(0);
            mFlipOutAnimationIv.setImageDrawable(front);

            // the slide distance is derived from the image width
            final int imageWidth = mFlipOutAnimationIv.getLayoutParams().width;
            // Set to the start position before the animators run, so the fade-in shows the image
            // there. It then moves from -width/2.8 to +width/2.8, about -241 to +241 px for a
            // width of 676.
            mFlipOutAnimationIv.setTranslationY(-imageWidth / 2.8f);
            final ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(mFlipOutAnimationIv,
                    View.TRANSLATION_Y, -imageWidth / 2.8f, imageWidth / 2.8f);

            final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mFlipOutAnimationIv,
                    View.ALPHA, 0, 1f);

            final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mFlipOutAnimationIv,
                    View.ALPHA, 0);

            slideUpAnim.setInterpolator(new AccelerateDecelerateInterpolator());

            final AnimatorSet objAnimatorSet = new AnimatorSet();
            final int halfFlipTime = getResources().getInteger(R.integer.reg_card_flip_time_half);

            fadeIn.setDuration(halfFlipTime);
            fadeOut.setDuration(halfFlipTime);
            fadeOut.setStartDelay(endDelay);

            slideUpAnim.setDuration(1200);
            slideUpAnim.setStartDelay(startDelay);

            // This branch never sets mPageTurning, so showAssistAnimation is not blocked while it
            // runs.
            objAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    UICallbacks callbacks = mCallbacks;
                    if (callbacks != null) {
                        callbacks.onAnimationShowing(false);
                    }
                }
            });
            // Sequence: fade in over half the flip time, wait startDelay, slide for 1200 ms, wait
            // endDelay, then fade out over half the flip time.
            objAnimatorSet.playSequentially(fadeIn, slideUpAnim, fadeOut);

            mFlipOutAnimationIv.setVisibility(View.VISIBLE);
            objAnimatorSet.start();
        } else {
            // Both faces get the same scale so they line up when one replaces the other.
            final float scaleFactor = getScaleFactor(mFlipInAnimationIv);
            mFlipInAnimationIv.setScaleX(scaleFactor);
            mFlipInAnimationIv.setScaleY(scaleFactor);
            mFlipOutAnimationIv.setScaleX(scaleFactor);
            mFlipOutAnimationIv.setScaleY(scaleFactor);

            // Fades out any assist image over 300 ms. ViewPropertyAnimator starts this without an
            // explicit start call.
            mSlideInAnimationIv.clearAnimation();
            mSlideInAnimationIv.animate().alpha(0)
                  .setDuration(300);

            mFlipOutAnimationIv.setImageDrawable(front);
            mFlipInAnimationIv.setImageDrawable(back);

            mFlipOutAnimationIv.setRotationY(0);
            mFlipInAnimationIv.setRotationY(0);

            if (frontScaleType != null) {
                if (frontScaleType == ImageView.ScaleType.MATRIX && frontScaleMatrix != null) {
                    mFlipOutAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                    mFlipOutAnimationIv.setImageMatrix(frontScaleMatrix);
                } else {
                    mFlipOutAnimationIv.setScaleType(frontScaleType);
                }
            }

            if (backScaleType != null) {
                if (backScaleType == ImageView.ScaleType.MATRIX && backScaleMatrix != null) {
                    mFlipInAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                    mFlipInAnimationIv.setImageMatrix(backScaleMatrix);
                } else {
                    mFlipInAnimationIv.setScaleType(backScaleType);
                }
            }

            // While this flag is set, until the flip ends, showAssistAnimation refuses to start and
            // returns false.
            synchronized (mutex) {
                mPageTurning = true;
            }

            final int halfFlipTime = getResources().getInteger(R.integer.reg_card_flip_time_half);
            final int fullFlipTime = getResources().getInteger(R.integer.reg_card_flip_time_full);

            final ObjectAnimator fadeInFront = ObjectAnimator
                    .ofFloat(mFlipOutAnimationIv, View.ALPHA, 0f, 1f);
            fadeInFront.setDuration(halfFlipTime);

            final ObjectAnimator rotateFront = ObjectAnimator
                    .ofFloat(mFlipOutAnimationIv, View.ROTATION_Y, 0f, -180f);
            rotateFront.setDuration(fullFlipTime);

            final ObjectAnimator fadeOutFront = ObjectAnimator
                    .ofFloat(mFlipOutAnimationIv, View.ALPHA, 0f);
            fadeOutFront.setDuration(0);
            fadeOutFront.setStartDelay(halfFlipTime);

            final ObjectAnimator fadeInBack = ObjectAnimator
                    .ofFloat(mFlipInAnimationIv, View.ALPHA, 1f);
            fadeInBack.setDuration(0);
            fadeInBack.setStartDelay(halfFlipTime);

            final ObjectAnimator rotateBack = ObjectAnimator
                    .ofFloat(mFlipInAnimationIv, View.ROTATION_Y, 180f, 0f);
            rotateBack.setRepeatMode(ValueAnimator.REVERSE);
            rotateBack.setDuration(fullFlipTime);

            // Both faces turn together over the full time, the front from 0 to -180 degrees and
            // the back from 180 to 0. After half the flip time the front's alpha jumps to 0 and
            // the back's to 1. If the full time is twice the half time, this happens when both are
            // edge-on at -90 and 90 degrees under the symmetric default interpolator, so the swap
            // is not visible.
            final AnimatorSet flipSet = new AnimatorSet();
            flipSet.setStartDelay(startDelay);
            flipSet.playTogether(rotateFront, fadeOutFront, fadeInBack, rotateBack);

            final ObjectAnimator fadeOutBack = ObjectAnimator
                    .ofFloat(mFlipInAnimationIv, View.ALPHA, 1f, 0f);
            fadeOutBack.setDuration(halfFlipTime);
            fadeOutBack.setStartDelay(endDelay);

            final AnimatorSet finalSet = new AnimatorSet();
            // Total running time is half time + startDelay + full time + endDelay + half time, for
            // example 1200 ms with a 300 ms half time, a 600 ms full time and no delays.
            finalSet.playSequentially(fadeInFront, flipSet, fadeOutBack);

            // The camera distance is scaled by screen density, so the perspective of the turn
            // looks alike across densities.
            final float scale = getResources().getDisplayMetrics().density *
                    getResources().getInteger(R.integer.reg_camera_distance);

            mFlipOutAnimationIv.setCameraDistance(scale);
            mFlipInAnimationIv.setCameraDistance(scale);

            mFlipOutAnimationIv.setVisibility(View.VISIBLE);
            mFlipInAnimationIv.setVisibility(View.VISIBLE);
            finalSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Cleared under the same lock that set it; after this the assist animation can
                    // start again.
                    synchronized (mutex) {
                        mPageTurning = false;
                    }
                    UICallbacks callbacks = mCallbacks;
                    if (callbacks != null) {
                        callbacks.onAnimationShowing(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            finalSet.start();
        }
    }

    public void showBlinkAnimation() {
        // Has no attach check. The overlay is shown opaque, then fades to alpha 0 in 250 ms and
        // stays VISIBLE at zero alpha.
        uiAnimationView.setAlpha(1);
        uiAnimationView.setVisibility(View.VISIBLE);
        uiAnimationView.animate()
                .alpha(0)
                .setDuration(250)
                .start();
    }

    public void stopHologramAnimation() {
        // Does nothing when no hologram animation was started or it has already been stopped.
        if (mHoloAnimationHelper == null) {
            return;
        }
        mHoloAnimationHelper.stopAnimation();

        mHoloAnimationHelper = null;
    }

    public void showHologramRect(List<DocLivenessRect> rects) {
        if (overlayHologram == null)
            return;

        // A null or empty list hides the overlay and stops it.
        if ((rects != null) && (rects.size() > 0)) {
            overlayHologram.setVisibility(View.VISIBLE);
            overlayHologram.setDocLivenessRects(rects);
        } else {
            overlayHologram.setVisibility(View.INVISIBLE);
            overlayHologram.stop();
        }
    }

    public void showHologramAnimation(int flipRequired, Drawable image, double positionMultiplier,
                                      ImageView.ScaleType scaleType, Matrix scaleMatrix) {
        // A new helper is made on every call and replaces any earlier reference.
        mHoloAnimationHelper = new AnimationHelper.Hologram(mHoloAnimationIv, overlayHologram);

        // Returns early without setting the image when the view is not ready; the rest of this
        // method still runs.
        setHologramImageDrawable(image, scaleType, scaleMatrix);

        float scaleFactor = getScaleFactor(mHoloAnimationIv);

        mHoloAnimationIv.setScaleX(scaleFactor);
        mHoloAnimationIv.setScaleY(scaleFactor);

        final float scale = getResources().getDisplayMetrics().density * 3000;
        mHoloAnimationIv.setCameraDistance(scale);

        // A multiplier of 1 keeps the layout's own bias. Any other value sets the bias to half of
        // it, so 1.4 gives 0.7, below the center.
        if (positionMultiplier != 1) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mHoloAnimationIv.getLayoutParams();

            layoutParams.verticalBias = (float) (positionMultiplier * 50 / 100);

            mHoloAnimationIv.setLayoutParams(layoutParams);
        }

        mHoloAnimationHelper.playAnimation(flipRequired);
    }

    public ImageView getBleDeviceImageView() {
        return bleStateIv;
    }

    public void setFlipAnimationVisible(boolean selected) {
        if (!isFragmentAttached()) {
            return;
        }
        // Shows or hides all three animation images together after clearing their view animations.
        mFlipOutAnimationIv.clearAnimation();
        mFlipInAnimationIv.clearAnimation();
        mSlideInAnimationIv.clearAnimation();

        mFlipOutAnimationIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        mFlipInAnimationIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        mSlideInAnimationIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSkipPageVisible(boolean selected) {
        if (!isFragmentAttached()) {
            return;
        }
        mSkipPageBtn.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBleUiVisible(boolean selected) {
        if (!isFragmentAttached()) {
            return;
        }
        bleStateIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBleUiConnected(boolean connected) {
        if (!isFragmentAttached()) {
            return;
        }
        if (connected) {
            // Connecting also shows the icon; disconnecting only swaps the icon and leaves the
            // visibility unchanged.
            setBleUiVisible(true);
        }

        int resourceId = connected ? R.drawable.reg_1110 : R.drawable.reg_1110_disconnect;

        bleStateIv.setImageResource(resourceId);
    }

    public void drawAutoFocusRect(int strokeColor, int rectangleSize, boolean inInnerRect) {
        if (mOverlayFocusView == null)
            return;

        // Each call restarts the fade and draws a square of rectangleSize with a 4-wide stroke at
        // the last touch point.
        mOverlayFocusView.setFadeAfter(SCREEN_CLEAR_DELAY);
        mOverlayFocusView.setStrokeWidth(4);
        mOverlayFocusView.setDrawingColor(strokeColor);
        mOverlayFocusView.drawRect(autoFocusX, autoFocusY, rectangleSize, rectangleSize, inInnerRect);
    }

    public void drawFrame(String cameraFrameDefinition, int borderColor) {
        if (!isFragmentAttached()) {
            return;
        }
        // For a full-screen preview the guideline is moved first and the frame update is posted
        // behind it, so the frame is sized against the moved guideline. Otherwise the frame is
        // updated directly.
        if (isFullScreenPreview && guideLine != null) {
            if (orientation == 0) {
                // Only a multiplier of exactly -1 moves the guideline to the bottom of the main
                // status text. The move is posted so that bottom is already laid out.
                if (statusPositionMultiplier == -1.0f) {
                    mMainStatusTv.post(() -> guideLine.setGuidelineBegin(mMainStatusTv.getBottom()));
                }
            } else if (orientation == 2) {
                // Orientation 2 pins the guideline to the start edge, and any other non-zero code
                // pins it to the end edge.
                guideLine.setGuidelineBegin(0);
            } else {
                guideLine.setGuidelineEnd(0);
            }
            guideLine.post(() -> updateOverlayFrameView(cameraFrameDefinition, borderColor));
        } else {
            updateOverlayFrameView(cameraFrameDefinition, borderColor);
        }
    }

    private void updateOverlayFrameView(String cameraFrameDefinition, int borderColor) {
        // Posted so the frame view and the guideline have been laid out before their sizes are
        // read.
        mOverlayFrameView.post(() -> {

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mOverlayFrameView.getLayoutParams();

            if (mOverlayFrameViewWidth == 0 || mOverlayFrameViewHeight == 0) {
                mOverlayFrameViewWidth = mOverlayFrameView.getWidth();
                mOverlayFrameViewHeight  = mOverlayFrameView.getHeight();
            }

            final double portraitAspectRatio = ProxyParamsCustomization
                    .getCameraFramePortraitAspectRatio(cameraFrameDefinition,
                            mIsDoublePageSpread, mSelectedScenario);
            final double landscapeAspectRatio = ProxyParamsCustomization
                    .getCameraFrameLandscapeAspectRatio(cameraFrameDefinition,
                            mIsDoublePageSpread, mSelectedScenario);

            // The frame size depends on the definition, orientation, available overlay size,
            // preview size, both aspect ratios, spacing and offset. It is stored for
            // getScaleFactor as well as applied to the view.
            final CameraFrameHelper.FrameSize frameSize = CameraFrameHelper
                    .getFrameSize(cameraFrameDefinition, orientation,
                            mOverlayFrameViewWidth, mOverlayFrameViewHeight,
                            frameWidth, frameHeight,
                            portraitAspectRatio, landscapeAspectRatio,
                            frameSpacing, mCameraFrameOffsetWidth);

            layoutParams.width = frameSize.getWidth();
            mCalculatedFrameWidth = layoutParams.width;
            layoutParams.height = frameSize.getHeight();
            mCalculatedFrameHeight = layoutParams.height;

            // Only in portrait and with a definition other than "max" does the vertical multiplier
            // apply. The bias is then the multiplier divided by two, so 0 is the top, 1 the center
            // and 2 the bottom; all other cases are centered.
            if (orientation == 0 &&
                    !cameraFrameDefinition.equals("max")) {
                layoutParams.verticalBias =
                        (float) (mCameraFrameVerticalPositionMultiplier * 50 / 100);
            } else {
                layoutParams.verticalBias = 0.5f;
            }

            mOverlayFrameView.setLayoutParams(layoutParams);

            // The logo is only ever made visible here and never hidden.
            if (DocumentReader.Instance().initializationResponse.isShowLogo()) {
                mPoweredBy.setVisibility(View.VISIBLE);
            }

            // Eight copies of the corner radius are passed to the preview mask so its rounding
            // matches the frame.
            final float[] borderRadius = {mCornerRadius, mCornerRadius,
                                          mCornerRadius, mCornerRadius,
                                          mCornerRadius, mCornerRadius,
                                          mCornerRadius, mCornerRadius};

            final Shape cameraFrameShape =
                    CameraFrameHelper.getCameraFrameShape(cameraFrameShapeType,
                            mCornerRadius,
                            cameraFrameLineLength,
                            frameSize.getWidth(), frameSize.getHeight());

            // With "none" the frame drawable is removed, while the view is still resized and the
            // mask still updated.
            mOverlayFrameView.setBackground(cameraFrameDefinition.equals("none") ? null :
                    CameraFrameHelper.getLayerDrawable(cameraFrameShape,
                            cameraFrameLineCap, mCameraFrameBorderWidth, borderColor));

            mPreviewMaskView.setRadius(borderRadius);

            // Registered after setLayoutParams, so the listener catches the layout that the new
            // size triggers.
            mOverlayFrameView.addOnLayoutChangeListener(mOverlayFrameViewListener);
        });
    }

    /**
     * Returns the frame's bounds in the preview layout's coordinates, or null when the view is not
     * ready. offsetDescendantRectToMyCoords throws when the frame view is not a descendant of the
     * preview layout.
     */
    public Rect getClippedFrameRect() {
        if (!isFragmentAttached() || mOverlayFrameView == null || mPreviewLayout == null) {
            return null;
        }
        Rect maskRect = new Rect();
        mOverlayFrameView.getDrawingRect(maskRect);
        mPreviewLayout.offsetDescendantRectToMyCoords(mOverlayFrameView, maskRect);

        return maskRect;
    }

    public void setCameraPreviewSize(int orientation, int height, int width) {
        // When the orientation equals the degree value of code 0, height and width are swapped
        // before being stored; otherwise they are stored as given.
        if (orientation != LayoutOrientation.getDegreeValue(0)) {
            frameWidth = width;
            frameHeight = height;
        } else {
            frameWidth = height;
            frameHeight = width;
        }
    }

    public void setCameraFrameCornerRadius(float radius) {
        mCornerRadius = radius;
    }

    public void setSelectedScenario(DocumentReaderScenario scenario) {
        mSelectedScenario = scenario;
    }

    public void setDoublePageSpread(Boolean isDouble) {
        // A null value counts as false.
        mIsDoublePageSpread = isDouble != null && isDouble;
    }

    public void setMetaDataText(String labelText) {
        if (!isFragmentAttached()) {
            return;
        }
        mMetaDataTv.setText(labelText);
        setMetaDataVisibility(true);
    }

    public void setMetaDataVisibility(boolean metaDataVisible) {
        if (!isFragmentAttached()) {
            return;
        }
        mMetaDataTv.setVisibility(metaDataVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCameraFrameOffsetWidth(int cameraFrameOffsetWidth) {
        mCameraFrameOffsetWidth = cameraFrameOffsetWidth;
    }

    public void setCameraFrameVerticalPositionMultiplier(double cameraFrameVerticalPositionMultiplier) {
        mCameraFrameVerticalPositionMultiplier = cameraFrameVerticalPositionMultiplier;
    }

    public void setLightBtnImageDrawable(Drawable drawable) {
        if (!isFragmentAttached()) {
            return;
        }
        mLightBtn.setImageDrawable(drawable);
    }

    public void setLightBtnVisible(boolean visible) {
        if (!isFragmentAttached()) {
            return;
        }
        mLightBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setChangeFrameBtnImageDrawable(Drawable drawable) {
        if (!isFragmentAttached()) {
            return;
        }
        mChangeFrameBtn.setImageDrawable(drawable);
    }

    public void setChangeFrameBtnVisible(boolean visible) {
        if (!isFragmentAttached()) {
            return;
        }
        mChangeFrameBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCaptureBtnImageDrawable(Drawable drawable) {
        if (!isFragmentAttached()) {
            return;
        }
        mCaptureBtn.setImageDrawable(drawable);
    }

    public void setCaptureBtnVisible(boolean visible) {
        if (!isFragmentAttached()) {
            return;
        }
        mCaptureBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCaptureBtnEnable(boolean enable) {
        if (!isFragmentAttached()) {
            return;
        }
        mCaptureBtn.setEnabled(enable);
        // A disabled button draws its image at 180 of 255 opacity, about 70%. The swap, close and
        // light buttons below follow the same pattern.
        mCaptureBtn.setImageAlpha(enable ? 255 : 180);
    }

    public void setCameraSwapBtnImageDrawable(Drawable drawable) {
        if (!isFragmentAttached()) {
            return;
        }
        mCameraSwapBtn.setImageDrawable(drawable);
    }

    public void setCameraSwapBtnVisible(boolean visible) {
        if (!isFragmentAttached()) {
            return;
        }
        mCameraSwapBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSwapButtonEnable(boolean enable) {
        if (!isFragmentAttached()) {
            return;
        }
        mCameraSwapBtn.setEnabled(enable);
        mCameraSwapBtn.setImageAlpha(enable ? 255 : 180);
    }

    public void setCloseBtnImageDrawable(Drawable drawable) {
        if (!isFragmentAttached()) {
            return;
        }
        mCloseBtn.setImageDrawable(drawable);
    }

    public void setCloseBtnVisible(boolean visible) {
        if (!isFragmentAttached()) {
            return;
        }
        mCloseBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCloseButtonEnable(boolean enable) {
        if (!isFragmentAttached()) {
            return;
        }
        mCloseBtn.setEnabled(enable);
        mCloseBtn.setImageAlpha(enable ? 255 : 180);
    }

    public void lightButtonCallOnClick() {
        if (!isFragmentAttached()) {
            return;
        }
        // Runs the light button's listener, so the host receives onButtonClicked with that
        // button's id.
        mLightBtn.callOnClick();
    }

    public void setIsFullScreenPreview(boolean fullScreenPreview) {
        isFullScreenPreview = fullScreenPreview;
    }

    public void setLightButtonEnable(boolean enable) {
        if (!isFragmentAttached()) {
            return;
        }
        mLightBtn.setEnabled(enable);
        mLightBtn.setImageAlpha(enable ? 255 : 180);
    }

    public void setHologramImageDrawable(Drawable drawable, ImageView.ScaleType scaleType, Matrix scaleMatrix) {
        if (!isFragmentAttached()) {
            return;
        }
        mHoloAnimationIv.setImageDrawable(drawable);
        if (scaleType != null) {
            if (scaleType == ImageView.ScaleType.MATRIX && scaleMatrix != null) {
                mHoloAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                mHoloAnimationIv.setImageMatrix(scaleMatrix);
            } else {
                mHoloAnimationIv.setScaleType(scaleType);
            }
        }
    }

    public void setToolbarHeight(int toolbarHeight) {
        if (!isFragmentAttached()) {
            return;
        }
        // Makes each toolbar button a square with a side of toolbarHeight pixels by editing its
        // layout params in place.
        mCaptureBtn.getLayoutParams().width = toolbarHeight;
        mCaptureBtn.getLayoutParams().height = toolbarHeight;

        mLightBtn.getLayoutParams().width = toolbarHeight;
        mLightBtn.getLayoutParams().height = toolbarHeight;

        mCameraSwapBtn.getLayoutParams().width = toolbarHeight;
        mCameraSwapBtn.getLayoutParams().height = toolbarHeight;

        mCloseBtn.getLayoutParams().width = toolbarHeight;
        mCloseBtn.getLayoutParams().height = toolbarHeight;

        mChangeFrameBtn.getLayoutParams().width = toolbarHeight;
        mChangeFrameBtn.getLayoutParams().height = toolbarHeight;
    }

    public void setUiCustomizationLayer(JSONObject jsonObject) {
        // Both layers are cleared on every call, so passing null removes all custom views.
        if (uiCustomLayout != null && uiCustomBackLayout != null) {
            uiCustomLayout.removeAllViews();
            uiCustomBackLayout.removeAllViews();
            if (jsonObject != null) {
                // Clicks on the added views are routed to onClickListenerCustomization.
                CustomUiUtil.addViewObjects(uiCustomLayout, uiCustomBackLayout, jsonObject,
                        onClickListenerCustomization);
            }
            uiCustomLayout.requestLayout();
            uiCustomBackLayout.requestLayout();
        }
    }

    /**
     * Custom views call the global listener first. An Integer tag then re-clicks the matching
     * toolbar button, so the host receives that button's id through uiButtonClickListener. Other
     * tags get only the global listener.
     */
    private final View.OnClickListener onClickListenerCustomization = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                if (DocumentReader.Instance().onClickListener != null) {
                    DocumentReader.Instance().onClickListener.onClick(v);
                }
                // custom views forward clicks to the matching toolbar button by tag
                if (v.getTag() instanceof Integer) {
                    switch ((int) v.getTag()) {
                        case 1002:
                            mLightBtn.callOnClick();
                            break;
                        case 1006:
                            mCameraSwapBtn.callOnClick();
                            break;
                        case 1001:
                            mCloseBtn.callOnClick();
                            break;
                        case 1003:
                            mCaptureBtn.callOnClick();
                            break;
                        case 1005:
                            mSkipPageBtn.callOnClick();
                            break;
                        case 1004:
                            mChangeFrameBtn.callOnClick();
                            break;
                    }
                }
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    private void getScreensForStore() {
    }
}
