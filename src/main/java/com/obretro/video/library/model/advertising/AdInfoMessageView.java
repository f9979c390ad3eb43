/*
 * Shows one advertising overlay over video, in one of two forms chosen by the show type: a single
 * image ("image") or a prompt layout ("relation") of style "prompt1" or "prompt2". Callers set the
 * show type and size first. setJsonObject parses the ad JSON and preloads the image while its view
 * stays invisible, bind attaches the inflated layout, and setViewVisable(true) starts the show
 * animation. When a show animation ends, showListener posts a delayed hide animation, so each ad
 * plays show, hold and hide on its own. Four animators built once are reconfigured for every run
 * and are shared by show and hide.
 */
package com.obretro.video.library.model.advertising;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obretro.video.library.R;
import com.obretro.video.library.bean.AppResources;
import com.obretro.video.library.view.VideoItemFrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义广告消息展示View
 */

public class AdInfoMessageView extends FrameLayout {

    private Context context;

    private View rootView;
    private int startTime;
    private int endTime;
    private String showType;
    private int applicationId;
    private String objectId;
    private int displayTime;
    private int widths;
    private int height;
    private int xc;
    private int yc;
    private AppResources.ShapeTypes.Shape shape;
    private JSONArray pv;
    private JSONArray click;

    private JSONObject jsonObject;

    private VideoItemFrameLayout videoItemLayout;

    /**
     * Target of the "image" form. The four shared animators are created against it and are later
     * retargeted to whichever view is being animated.
     */
    private final ImageView imageView;

    private String position;
    private String effect;

    private String pageUrl;
    private String sourceName;
    private String sourceType;

    /**
     * Container for the "prompt2" form, holding scanRoundImage and roundText. Parsing leaves it
     * INVISIBLE until setViewVisable shows it.
     */
    private final RelativeLayout relationLayout2;
    private final ImageView scanRoundImage;
    private final TextView roundText;
    /**
     * Prompt style read from prompt_info in setJsonObject. It is set only for the "relation" form
     * and is read again by setViewVisable and by the delayed hide.
     */
    private String promptType;
    /**
     * Container for the "prompt1" form. Parsing makes it VISIBLE while relationImage inside it
     * starts INVISIBLE, so the image is what appears on show.
     */
    private final RelativeLayout relationLayout1;
    private final ImageView relationImage;

    /**
     * Last translation animator started. animateTranslationX always returns translateAnimator, so
     * once any slide has run, this is that same instance.
     */
    private ObjectAnimator currentAnimator;

    /**
     * Created with placeholder 0-to-0 values on imageView. Each use resets the values and target
     * before starting, so one instance per property serves every run.
     */
    private final ObjectAnimator translateAnimator;
    private final ObjectAnimator scaleXAnimator;
    private final ObjectAnimator scaleYAnimator;
    private final ObjectAnimator alphaAnimator;

    /**
     * Runs when a show animation ends. It removes itself from the animator, so the same shared
     * animator reused for the hide does not schedule another hide. It then schedules the hide
     * after a hold.
     */
    private AnimatorListenerAdapter showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animation.removeAllListeners();

            // Handler() binds to the looper of the thread calling onAnimationEnd, so the hide runs
            // on that thread.
            Handler handler = new Handler();
            // For "relation", the prompt style picks both the view and the fixed effect name,
            // matching what setViewVisable showed. Hold time: a displayTime above 3 gives
            // displayTime*1000-3000 ms, so 8 gives 5000 ms; values from 0 to 3, and negatives,
            // give 500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getShow_type().equals("image")) {
                        AdInfoMessageView.this.playHideAnimation(imageView, effect, position);
                    } else if (getShow_type().equals("relation")) {
                        if (promptType.equals("prompt1")) {
                            playHideAnimation(relationLayout1, "effect1", promptType);
                        }
                        if (promptType.equals("prompt2")) {
                            playHideAnimation(relationLayout2, "effect2", promptType);
                        }
                    }

                }
            }, displayTime != 0 && displayTime > 3 ? displayTime * 1000 - 3000 : 500L);
        }
    };

    /**
     * Clears its own registration at the end of a hide, so the next run of the shared animator
     * starts with no leftover listener.
     */
    private AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animation.removeAllListeners();
        }
    };

    public AdInfoMessageView(@NonNull Context context) {
        super(context);
        this.context = context;

        // Inflated without a parent; it is attached only when bind adds it.
        rootView = inflate(context, R.layout.vca_library_scan_view, null);

        imageView = (ImageView) rootView.findViewById(R.id.iv_t);
        relationLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_scan_new);
        scanRoundImage = (ImageView) rootView.findViewById(R.id.scan_round_ig);
        roundText = (TextView) rootView.findViewById(R.id.tv_round_mg);
        relationLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_relation);
        relationImage = (ImageView) rootView.findViewById(R.id.iv_test_relation);

        translateAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0f, 0f);
        scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 0.0f);
        scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 0.0f);
        alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 0.0f);
    }

    public void bind(String url, String sourceName, String sourceType, VideoItemFrameLayout videoItemFrameLayout) {
        this.pageUrl = url;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.videoItemLayout = videoItemFrameLayout;

        addView(rootView);
    }

    /**
     * Needs showType set first, and for "image" also setSize, because loadImage sizes the view
     * from widths and height. A JSONException from any lookup is printed and parsing stops,
     * leaving the fields assigned so far in place.
     */
    public void setJsonObject(JSONObject jsonObject) throws JSONException {
        this.jsonObject = jsonObject;

        try {
            if (getShow_type().equals("image")) {

                // size is a comma-separated list. Only its third item is used, as the i_size key
                // that loadImage matches.
                String[] size = jsonObject.getString("size").split(",");
                effect = jsonObject.getString("effect");//effect1消退消失 effect2横向移动消失 effect3放大缩小消失
                String imageSrc = jsonObject.getString("image_src");
                position = jsonObject.getString("position");//left靠左侧显示 center居中显示 right靠右侧显示
                // All three positions load the same way; position matters only to the slide
                // animation. Any other value skips loading.
                switch (position) {
                    case "left":
                        loadImage(context, imageView, imageView.getLayoutParams(), imageSrc, effect, size[2], position);
                        break;
                    case "center":
                        loadImage(context, imageView, imageView.getLayoutParams(), imageSrc, effect, size[2], position);
                        break;
                    case "right":
                        loadImage(context, imageView, imageView.getLayoutParams(), imageSrc, effect, size[2], position);
                        break;
                }

            } else if (getShow_type().equals("relation")) {
                // prompt_info holds a JSON object as a string, and its content field is in turn a
                // JSON array string, so both are parsed again here.
                String str = jsonObject.getString("prompt_info");
                JSONObject promptObj = new JSONObject(str);
                String content = promptObj.getString("content");
                JSONArray jsonArray = new JSONArray(content);
                promptType = promptObj.getString("type");
                if (promptType.equals("prompt1")) {
                    relationLayout1.setVisibility(VISIBLE);
                    // For both prompt styles, the first content entry's info_con is the image URL.
                    String url = ((JSONObject) jsonArray.get(0)).getString("info_con");
                    // The "i_size2" passed here has no effect, because the show type is "relation"
                    // and loadImage resizes only for "image".
                    loadImage(context, relationImage, relationImage.getLayoutParams(), url, "effect1", "i_size2", promptType);
                } else if (promptType.equals("prompt2")) {
                    relationLayout2.setVisibility(INVISIBLE);
                    String url_new = ((JSONObject) jsonArray.get(0)).getString("info_con");
                    Glide.with(context).load(url_new).into(scanRoundImage);
                    // For "prompt2", the second entry's info_con is the caption. An empty caption
                    // hides the text view entirely.
                    String roundStr = ((JSONObject) jsonArray.get(1)).getString("info_con");
                    if ("".equals(roundStr)) {
                        roundText.setVisibility(GONE);
                    } else {
                        roundText.setVisibility(VISIBLE);
                        roundText.setText(roundStr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the target first so it stays unseen until setViewVisable. For "image" it sets both
     * dimensions as fractions of the reference size: with 1920x1080, i_size1 gives 380x200
     * (1920/5.05 truncated), i_size2 gives 300x300 and i_size3 gives 500x100. An unknown key keeps
     * the layout params as they were.
     */
    private void loadImage(Context context, ImageView imageView, ViewGroup.LayoutParams params, String imageSrc, String effect, String size, String position) {
        imageView.setVisibility(INVISIBLE);
        if (getShow_type().equals("image")) {
            switch (size) {
                case "i_size1":
                    params.height = (int) (height / 5.4);
                    params.width = (int) (widths / 5.05);
                    break;
                case "i_size2":
                    params.height = (int) (height / 3.6);
                    params.width = (int) (widths / 6.4);
                    break;
                case "i_size3":
                    params.height = (int) (height / 10.8);
                    params.width = (int) (widths / 3.84);
                    break;
            }
            imageView.setLayoutParams(params);
        }
        Glide.with(context).load(imageSrc).into(imageView);
    }

    /**
     * effect1 and effect3 both fade and grow from 0 to 1. effect2 slides in from just past the
     * right edge (widths+10). For "image" the end x depends on position: with widths 1920 and a
     * view width of 300, left ends at 100, center at 810 (960-150) and right at 1520
     * (1920-300-100). For "relation", only prompt2 slides, ending at 100.
     */
    private void playShowAnimation(View view, String effect, String position) {
        if (effect.equals("effect1") || effect.equals("effect3")) {
            animateFadeScale(view, 0.0f, 1.0f).addListener(showListener);
        } else if (effect.equals("effect2")) {

            if (getShow_type().equals("image")) {
                // The width comes from the layout params set in loadImage, not from the measured
                // width.
                int width = view.getLayoutParams().width;
                if (position.equals("left")) {
                    currentAnimator = animateTranslationX(view, getWidths() + 10, 100.0f);
                } else if (position.equals("center")) {
                    currentAnimator = animateTranslationX(view, getWidths() + 10, getWidths() / 2 - width / 2);
                } else if (position.equals("right")) {
                    currentAnimator = animateTranslationX(view, getWidths() + 10, getWidths() - width - 100);
                }
            } else if (getShow_type().equals("relation")) {
                if (position.equals("prompt2")) {
                    currentAnimator = animateTranslationX(view, getWidths() + 10, 100.0f);
                }
            }

            currentAnimator.addListener(showListener);
        }
    }

    /**
     * Reconfigures and starts the single translate animator on view over 1500 ms. It returns the
     * animator so the caller can attach a listener; a listener added after start still receives
     * the end event.
     */
    private ObjectAnimator animateTranslationX(View view, float start, float target) {
        translateAnimator.setFloatValues(start, target);
        translateAnimator.setTarget(view);
        translateAnimator.setDuration(1500L);
        translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimator.start();
        return translateAnimator;
    }

    /**
     * Plays alpha, scaleX and scaleY together from startScale to EndSacle, and the set's 1500 ms
     * duration applies to all three. It returns scaleXAnimator, which ends with the set, as the
     * hook for the show and hide listeners.
     */
    private ObjectAnimator animateFadeScale(View view, float startScale, float EndSacle) {
        scaleXAnimator.setFloatValues(startScale, EndSacle);
        scaleXAnimator.setTarget(view);
        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        scaleYAnimator.setFloatValues(startScale, EndSacle);
        scaleYAnimator.setTarget(view);
        scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        alphaAnimator.setFloatValues(startScale, EndSacle);
        alphaAnimator.setTarget(view);

        AnimatorSet set = new AnimatorSet();
        set.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
        set.setDuration(1500L).start();

        return scaleXAnimator;
    }

    /**
     * Mirror of playShowAnimation. For effect1 and effect3 it fades and shrinks from 1 to 0. For
     * effect2 it slides from the show end position to -(width+10), just past the left edge. For
     * "relation" the slide starts at 100 whatever the position.
     */
    private void playHideAnimation(View view, String effect, String position) {
        if (effect.equals("effect1") || effect.equals("effect3")) {
            animateFadeScale(view, 1.0f, 0.0f).addListener(hideListener);
        } else if (effect.equals("effect2")) {
            if (getShow_type().equals("image")) {
                int width = view.getLayoutParams().width;
                if (position.equals("left")) {
                    currentAnimator = animateTranslationX(view, 100.0f, -(width + 10));
                } else if (position.equals("center")) {
                    currentAnimator = animateTranslationX(view, getWidths() / 2 - width / 2, -(width + 10));
                } else if (position.equals("right")) {
                    currentAnimator = animateTranslationX(view, getWidths() - width - 100, -(width + 10));
                }
            } else if (getShow_type().equals("relation")) {
                currentAnimator = animateTranslationX(view, 100.0f, -(view.getLayoutParams().width + 10));
            }

            currentAnimator.addListener(hideListener);
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setObject_id(String objectId) {
        this.objectId = objectId;
    }

    public String getObject_id() {
        return this.objectId;
    }

    public String getShow_type() {
        return this.showType;
    }

    public void setShow_type(String show_type) {
        this.showType = show_type;
    }

    public int getApplication_id() {
        return this.applicationId;
    }

    public void setApplication_id(int application_id) {
        this.applicationId = application_id;
    }

    public int getXc() {
        return this.xc;
    }

    public void setXc(int xc) {
        this.xc = xc;
    }

    public int getYc() {
        return yc;
    }

    public void setYc(int yc) {
        this.yc = yc;
    }

    public void setShape(AppResources.ShapeTypes.Shape shape) {
        this.shape = shape;
    }

    public AppResources.ShapeTypes.Shape getShape() {
        return this.shape;
    }

    public JSONArray getPv() {
        return pv;
    }

    public void setPv(JSONArray pv) {
        this.pv = pv;
    }

    public JSONArray getClick() {
        return click;
    }

    public void setClick(JSONArray click) {
        this.click = click;
    }

    /**
     * Reference width and height, used by loadImage's sizing and by the slide positions. Set them
     * before setJsonObject and before showing.
     */
    public void setSize(int width, int height) {
        this.widths = width;
        this.height = height;
    }

    public int getWidths() {
        return this.widths;
    }

    /**
     * Given in seconds, as the hold delay in showListener uses it.
     */
    public void setDisplay_time(int display_time) {
        this.displayTime = display_time;
    }

    public int getDisplay_time() {
        return displayTime;
    }

    /**
     * Only true does anything; false leaves the view as it is. setJsonObject must have run first,
     * because this reuses effect, position and promptType.
     */
    public void setViewVisable(boolean isVisable) {
        if (isVisable) {
            if (getShow_type().equals("image")) {
                imageView.setVisibility(VISIBLE);
                playShowAnimation(imageView, effect, position);
            } else if (getShow_type().equals("relation")) {
                if (promptType.equals("prompt1")) {
                    relationImage.setVisibility(VISIBLE);
                    playShowAnimation(relationLayout1, "effect1", promptType);
                }
                if (promptType.equals("prompt2")) {
                    relationLayout2.setVisibility(VISIBLE);
                    playShowAnimation(relationLayout2, "effect2", promptType);
                }
            }
        }

    }

}
