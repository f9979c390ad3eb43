/*
 * A reusable dialog fragment whose title, content and up to three buttons are built by chained
 * setter calls and then attached to a common layout when the fragment creates its view. The
 * setters inflate child views with no parent and keep them in fields. onCreateView adds only the
 * ones that are non-null, so every setter must run before show. Each button click dismisses the
 * dialog before it calls the caller's listener. When updateStyle is set, applyUpdateStyle restyles
 * the built layout, and it reads views inside the text content, so one of the text content setters
 * must have run.
 */
package com.zalvafen.video.fragment.update;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;

public class DialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * contentTextView is assigned only by the three text content setters, and both
     * setContentGravity and applyUpdateStyle dereference it.
     */
    private TextView titleTextView, contentTextView; // title,content

    /**
     * Each button view stays null until setButton is called with its type. A later call with the
     * same type replaces the earlier view.
     */
    private View firstButtonView, secondButtonView, thirdButtonView, nullButtonView; // Buttons
    /**
     * Both are looked up in onCreateView and read by applyUpdateStyle, so they are null until the
     * view has been created.
     */
    private LinearLayout buttonLayout, firstButtonLayout; // button bar, first button

    private View titleView; // title
    private View titleDivider; // title divider
    private View contentView; // content

    /**
     * Set by setTitle and called from onClick after the layout's own cancel control dismisses the
     * dialog.
     */
    private View.OnClickListener titleClickListener;
    /**
     * Called from onDestroyView with a null view, so an implementation must not use its argument.
     */
    private View.OnClickListener destroyListener;
    private OnDismissListener dismissListener;
    /**
     * When true, onCreateView calls applyUpdateStyle once every child view has been attached.
     */
    protected boolean updateStyle;

    public DialogFragment() {
        super();
    }
    
    /**
     * Marks the dialog for update styling, which is applied later in onCreateView.
     */
    public DialogFragment(boolean updateStyle) {
        super();
        this.updateStyle = updateStyle;
    }

    /**
     * Registers a callback that runs each time this fragment's view is destroyed.
     */
    public DialogFragment(View.OnClickListener listener) {
        super();
        this.destroyListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_common_dialog_layout, container);
        // The base layout must contain a view with this id. It is looked up before the title view,
        // which reuses the same id, has been added.
        view.findViewById(R.id.dialog_factory_bt_cancle).setOnClickListener(this);
        // set title
        if (titleView != null) {
            FrameLayout titleLayout = (FrameLayout) view.findViewById(R.id.layout_title);
            titleLayout.addView(titleView); 
            if(titleDivider != null){
            	titleLayout.addView(titleDivider);
            }
        }
        // set content
        if (contentView != null) {
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            contentLayout.addView(contentView);
        }
        // These are kept in fields because applyUpdateStyle resizes and recolors the button bar
        // after this method returns.
        firstButtonLayout = (LinearLayout) view.findViewById(R.id.layout_button_frist);
        buttonLayout = (LinearLayout) view.findViewById(R.id.layout_button);

        // FIRST
        if (firstButtonView != null) {
            // The whole button bar stays hidden unless a first or second button has been set.
            buttonLayout.setVisibility(View.VISIBLE);
            firstButtonLayout.addView(firstButtonView);
            firstButtonLayout.setVisibility(View.VISIBLE);
        }
        // SECOND
        LinearLayout secondButtonLayout = (LinearLayout) view.findViewById(R.id.layout_button_second);
        if (secondButtonView != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            secondButtonLayout.addView(secondButtonView);
            secondButtonLayout.setVisibility(View.VISIBLE);
        }
        // THIRD
        LinearLayout thirdButtonLayout = (LinearLayout) view.findViewById(R.id.layout_button_third);
        if (thirdButtonView != null) {
            thirdButtonView.setVisibility(View.VISIBLE);
            thirdButtonLayout.addView(thirdButtonView);
            thirdButtonLayout.setVisibility(View.VISIBLE);
        }

        // This must run last, because applyUpdateStyle looks up views inside contentView and
        // secondButtonView, which are attached above.
        if (updateStyle) {
            applyUpdateStyle(view);
        }
        return view;
    }

    /**更新对话框使用的样式*/
    public void applyUpdateStyle(View view) {
        // The update layout replaces the normal title bar with its own close image, and that image
        // also routes to onClick.
        view.findViewById(R.id.img_cancle).setOnClickListener(this);
        view.findViewById(R.id.layout_cancle).setVisibility(View.VISIBLE);
        FrameLayout layout_title_parent = (FrameLayout) view.findViewById(R.id.layout_title);
        layout_title_parent.setVisibility(View.GONE);
        LinearLayout layout_p = (LinearLayout) view.findViewById(R.id.layout_p);
        ViewGroup.LayoutParams params = layout_p.getLayoutParams();
        // Integer division runs before the multiply, so a screen width of 1000 gives width 750 and
        // height 875 (1000 / 8 = 125, times 7).
        params.width = StateViewManager.getInstance().getScreenWidth() / 4 * 3;
        params.height = StateViewManager.getInstance().getScreenWidth() / 8 * 7;
        layout_p.setBackgroundResource(R.drawable.update_bg);
        LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        // A zero height with weight 100 lets the content fill whatever height the fixed panel has
        // left above the buttons.
        layout_content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100f));
        layout_content.setBackgroundResource(R.color.transparent);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.dialog_common_ll_content);
        ll_content.setBackgroundResource(R.color.transparent);
        View sc = contentView.findViewById(R.id.dialog_common_sc);
        sc.setPadding(0, 0, 0, 0);
        TextView dialog_common_tv_content = (TextView) contentView.findViewById(R.id.dialog_common_tv_content_title);
        dialog_common_tv_content.setVisibility(View.VISIBLE);
        contentTextView.setPadding(DensityUtils.dip2px(6), 0, DensityUtils.dip2px(6), 0);
        // The existing button bar params are copied into new LinearLayout params before they are
        // applied back.
        LinearLayout.LayoutParams params_button = new LinearLayout.LayoutParams(buttonLayout.getLayoutParams());
        buttonLayout.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.transparent));
        buttonLayout.setLayoutParams(params_button);
        // Only the second button gets restyled. Its separate divider line is made visible.
        if (secondButtonView != null) {
            Button bt = (Button) secondButtonView.findViewById(R.id.dialog_common_bt_second);
            bt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.exit_dialog_cancle));
            bt.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.transparent));
            LinearLayout ll_bt = (LinearLayout) view.findViewById(R.id.layout_button_second);
            ll_bt.setPadding(0, 0, 0, 0);
            View divider = secondButtonView.findViewById(R.id.dialog_common_bt_second_line);
            divider.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Title text with no extra listener; the close image still dismisses the dialog.
     */
    public DialogFragment setTitle(String tips) {
        return setTitle(tips, null);
    }

    /**
     * Each call inflates a new title view and replaces the previous one. A null or empty tips
     * hides only the text, so the bar and its close image remain. The close image dismisses first
     * and then calls the listener when one is given.
     */
    public DialogFragment setTitle(final String tips, final View.OnClickListener listener) {
        titleClickListener = listener;
        // It is inflated with no parent so that onCreateView can add it to the title container
        // later.
        titleView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.viewsub_common_dialog_title, null);
        titleTextView = (TextView) titleView.findViewById(R.id.dialog_common_tv_title);
        ImageView cancle = (ImageView) titleView.findViewById(R.id.dialog_factory_bt_cancle);
        if (null != tips && !TextUtils.isEmpty(tips)) {
        	titleTextView.setText(tips);
        } else {
        	titleTextView.setVisibility(View.GONE);
        }
        cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener!=null){
					listener.onClick(v);
				}
			}
		});

        return this;
    }

    /**
     * 不带标题文字的标题栏
     */
    public DialogFragment setTitleDefault() {
        // Builds a title bar that has the close image but no text and no listener.
        return setTitleListener(null);
    }

    public DialogFragment setTitleListener(View.OnClickListener listener) {
        return setTitle(null, listener);
    }

    public DialogFragment setTitleWithListener(String tips, View.OnClickListener listener) {
        return setTitle(tips, listener);
    }

   
    /**
     * The alert_top_bg background is applied only when no title view exists yet. setTitle must
     * therefore be called before setContent for the content to keep its default background.
     */
    public DialogFragment setContent(String tips) {
        contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_content, null);
        LinearLayout layout=(LinearLayout)contentView.findViewById(R.id.dialog_common_ll_content);
        if (titleView==null) {
        	layout.setBackgroundResource(R.drawable.alert_top_bg);
		}
        contentTextView = (TextView) contentView.findViewById(R.id.dialog_common_tv_content);
        contentTextView.setText(tips);
        return this;
    }
    
  /**
   * 更新专用，样式比较特殊，直接使用update的方式加入进来
   */
public DialogFragment setUpdateContent(String tips) {
    	
        // Same steps as setContent, but it inflates the update content layout instead.
        contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_content_update, null);
        LinearLayout layout=(LinearLayout)contentView.findViewById(R.id.dialog_common_ll_content);
        if (titleView==null) {
        	layout.setBackgroundResource(R.drawable.alert_top_bg);
		}
        contentTextView = (TextView) contentView.findViewById(R.id.dialog_common_tv_content);
        contentTextView.setText(tips);
        return this;
    }
    
    
    /**
     * Same as setContent, and it also applies the gravity to the text.
     */
    public DialogFragment setContentWithGravity(String tips,final int gravity) {
        contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_content, null);
        LinearLayout layout=(LinearLayout)contentView.findViewById(R.id.dialog_common_ll_content);
        if (titleView==null) {
        	layout.setBackgroundResource(R.drawable.alert_top_bg);
		}
        contentTextView = (TextView) contentView.findViewById(R.id.dialog_common_tv_content);
        contentTextView.setText(tips);
        contentTextView.setGravity(gravity);
        return this;
    }
    
    /**
     * A null view is ignored and the earlier content is kept. contentTextView is not changed here.
     */
    public DialogFragment setContentView(View view) {
        if (null != view) this.contentView = view;
        return this;
    }
    
    
    /**
     * Requires a text content setter to have run first, otherwise contentTextView is null.
     */
    public void setContentGravity(final int gravity) {
        contentTextView.setGravity(gravity);
    }
    
    /**
     * Types 1, 2 and 3 fill the first, second and third slots. Type 0 inflates a view that
     * onCreateView does not attach. Any other value changes nothing. Every click calls
     * dismissAllowingStateLoss, so the dialog still closes after state has been saved, and the
     * listener may be null.
     */
    public DialogFragment setButton(int type, final String tips, final View.OnClickListener listener) {
        switch (type) {
            case 0: 
                nullButtonView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_null_button, null);
                break;
            case 1: 
                firstButtonView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_frist_button, null);
                Button button = (Button) firstButtonView.findViewById(R.id.dialog_common_bt_frist);
                button.setText(tips);
                // 灰色按钮也加一个背景
                button.setBackgroundResource(R.drawable.net_warning_btn_gary);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
                break;
            case 2: 
                secondButtonView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_second_button, null);
                Button button2 = (Button) secondButtonView.findViewById(R.id.dialog_common_bt_second);
                button2.setText(tips);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
                break;
            case 3: 
                // View.inflate with a null root gives the same kind of unattached view as the
                // LayoutInflater calls in the other cases.
                thirdButtonView = View.inflate(StateViewManager.getInstance().getContext(), R.layout.dialog_third_button, null);
                Button button3 = (Button) thirdButtonView.findViewById(R.id.dialog_common_bt_third);
                button3.setText(tips);
                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
                break;

            default:
                break;
        }
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(destroyListener!=null){
        	destroyListener.onClick(null);
        }
    }

    /**
     * Both close controls dismiss the dialog and then notify dismissListener. Only the base cancel
     * control also calls titleClickListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_factory_bt_cancle:
                dismiss();
                if(null!=this.titleClickListener) {
                	this.titleClickListener.onClick(view);
                }
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
                break;
            case R.id.img_cancle:
                dismiss();
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
                break;
        }
    }

    /**
     * The listener is stored only when the fragment's tag equals the given tag. getTag() is null
     * before the dialog is shown with a tag, so calling this earlier throws a
     * NullPointerException.
     */
    public DialogFragment setOnDismissListener(String tag, OnDismissListener dismissListener) {
        if (getTag().equals(tag)) {
            this.dismissListener = dismissListener;
        }
        return this;
    }

    public DialogFragment setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * Another name for setOnDismissListener(OnDismissListener).
     */
    public DialogFragment setDismissListener(OnDismissListener dismissListener) {
        return setOnDismissListener(dismissListener);
    }

    /**
     * 对话框消失的监听事件
     */
    public interface OnDismissListener {
        /**
         * Called after a close control has dismissed the dialog.
         */
        public void onDismiss();
    }
}
